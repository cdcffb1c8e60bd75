/*
 * Holds one set of telepointer display settings and converts it to and from the collaboration
 * properties. getDefaultOptions builds a shared instance from those properties on its first call,
 * using a built-in fallback for each missing key, and returns that cached instance on later calls.
 * saveOptions writes each field back under the same keys, uses the paired parseBoolean and
 * parseFontStyle helpers to turn booleans and font styles into text, and then asks the property
 * utility to save. The field initializers match the property fallbacks for the booleans, the idle
 * period and the font.
 */
package edu.zenvavo.cs.ui;

import edu.zenvavo.cs.collab.util.CollabPropertyUtil;
import edu.zenvavo.cs.collab.util.ParticipantUtil;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
 *  TelepointerOptions - container class for Telepointer options
 *
 *@see    Telepointer
 *@see    TelepointerOptionFrame
 *@see    TelepointerOptionPanel
 */
public class TelepointerOptions implements Serializable {

    public boolean showTelepointers = true;
    public boolean showActivity = true;
    public boolean showNamesonTelepointers = true;
    public boolean showNamesonTelecarets = false;
    public Font font = new Font("Helvetica",Font.BOLD,12);
    public boolean hideAfterIdle = true;
    /**
     * The value is in milliseconds, as the property key for it states, so 15000 is 15 seconds.
     */
    public int idlePeriod = 15000;
    public Color outlineColor = Color.black;
    public boolean useDynamicOutline = false;


    /**
     * Standard constructor. Sets default values.
     */
    public TelepointerOptions() {
    }

    /**
     * Standard constructor. Sets the given values.
     */
    public TelepointerOptions(boolean showT, boolean showA,
                              boolean showNperson, boolean showNplace,
                              Font f, boolean idleHide, int idlePeriod,
                              Color outlineColor, boolean useDynamicOutline) {
        // The given font and color references are stored as they are.
        this.showTelepointers = showT;
        this.showActivity = showA;
        this.showNamesonTelepointers = showNperson;
        this.showNamesonTelecarets = showNplace;
        this.font = f;
        this.hideAfterIdle = idleHide;
        this.idlePeriod = idlePeriod;
        this.outlineColor = outlineColor;
        this.useDynamicOutline = useDynamicOutline;
    }


    /**
     * Copies the option settings from another TelepointerOptions object to
     * this one.
     */
    public void setOptions(TelepointerOptions opts) {
        // This is a field-by-field copy; font and outlineColor end up as shared references to the
        // source's objects.
        showTelepointers = opts.showTelepointers;
        showActivity = opts.showActivity;
        showNamesonTelepointers = opts.showNamesonTelepointers;
        showNamesonTelecarets = opts.showNamesonTelecarets;
        font = opts.font;
        hideAfterIdle = opts.hideAfterIdle;
        idlePeriod = opts.idlePeriod;
        outlineColor = opts.outlineColor;
        useDynamicOutline = opts.useDynamicOutline;
    }


    /**
     * The cache is filled by the first getDefaultOptions call; null means the properties have not
     * been read yet.
     */
    private static TelepointerOptions defaultOptions = null;


    /**
     * Returns the static default TelepointerOptions object, which is read
     * from the collaboration properties on first use.
     */
    public static TelepointerOptions getDefaultOptions() {
        // Only the first call reads the properties, so later property changes, including the ones
        // saveOptions writes, do not alter this cached object.
        if (defaultOptions == null) {
            // on first call retrieve options from collaboration properties
            boolean showTelepointers, showActivity,
                showNamesOnTelepointers, showNamesOnTelecarets,
                hideAfterIdle, useDynamicOutline;
            int idlePeriod;
            Color outlineColor;

            // Each lookup passes a fallback, so a missing key yields the built-in default; a
            // stored value other than true in any letter case reads as false.
            showTelepointers = parseBoolean(CollabPropertyUtil.collabProps.getProperty(
                "telepointerOption.showTelepointers", "true"));

            showActivity = parseBoolean(CollabPropertyUtil.collabProps.getProperty(
                "telepointerOption.showActivity", "true"));

            showNamesOnTelepointers = parseBoolean(CollabPropertyUtil.collabProps.getProperty(
                "telepointerOption.showNamesOnTelepointers", "true"));

            showNamesOnTelecarets = parseBoolean(CollabPropertyUtil.collabProps.getProperty(
                "telepointerOption.showNamesOnTelecarets", "false"));

            hideAfterIdle = parseBoolean(CollabPropertyUtil.collabProps.getProperty(
                "telepointerOption.hideAfterIdle", "true"));

            // Integer.parseInt throws NumberFormatException for text such as "15s"; nothing here
            // catches it, so the cache stays null and the next call reads the properties again.
            idlePeriod = Integer.parseInt(CollabPropertyUtil.collabProps.getProperty(
                "telepointerOption.idlePeriodMilliseconds", "15000"));

            outlineColor = ParticipantUtil.parseColorString(
                CollabPropertyUtil.collabProps.getProperty(
                    "telepointerOption.cursorOutlineColor", "black"));

            useDynamicOutline = parseBoolean(CollabPropertyUtil.collabProps.getProperty(
                "telepointerOption.useDynamicOutlineColor", "false"));


            String fontName, fontStyleName;
            int fontStyle, fontSize;

            fontName = CollabPropertyUtil.collabProps.getProperty(
                "telepointerOption.cursorNameFontName", "Helvetica");
            fontStyleName = CollabPropertyUtil.collabProps.getProperty(
                "telepointerOption.cursorNameFontStyle", "BOLD");
            // For example, "bold-italic" gives Font.BOLD|Font.ITALIC, which is 1|2 = 3, and an
            // unknown name gives Font.PLAIN.
            fontStyle = parseFontStyle(fontStyleName);
            fontSize = Integer.parseInt(CollabPropertyUtil.collabProps.getProperty(
                "telepointerOption.cursorNameFontHeight", "12"));

            Font font = new Font(fontName, fontStyle, fontSize);

            defaultOptions = new TelepointerOptions(showTelepointers,
                showActivity, showNamesOnTelepointers, showNamesOnTelecarets,
                font, hideAfterIdle, idlePeriod, outlineColor, useDynamicOutline);
        }
        return defaultOptions;
    }


    /**
     * The match ignores letter case, and any unrecognized string, including null, maps to
     * Font.PLAIN (0).
     */
    public static int parseFontStyle(String s) {
        if ("BOLD".equalsIgnoreCase(s))
            return Font.BOLD;
        else if ("ITALIC".equalsIgnoreCase(s))
            return Font.ITALIC;
        else if ("BOLD-ITALIC".equalsIgnoreCase(s))
            return Font.BOLD|Font.ITALIC;
        else
            return Font.PLAIN;
    }


    /**
     * This is the inverse of the string form: 1 gives BOLD, 2 gives ITALIC, 3 gives BOLD-ITALIC
     * and anything else gives PLAIN, so the written text reads back as the same style.
     */
    public static String parseFontStyle(int i) {
        if (i == Font.BOLD)
            return "BOLD";
        else if (i == Font.ITALIC)
            return "ITALIC";
        else if (i == (Font.BOLD|Font.ITALIC))
            return "BOLD-ITALIC";
        else
            return "PLAIN";
    }


    public static String parseBoolean(boolean b) {
        return b ? "true" : "false";
    }


    /**
     * Only "true" in any letter case is true; null, "yes" and "1" all give false.
     */
    public static boolean parseBoolean(String s) {
        return "true".equalsIgnoreCase(s);
    }


    /**
     * Saves this TelepointerOption object's values to the collaboration properties.
     */
    public void saveOptions() {
        saveOptions(this);
    }


    /**
     * Saves values from the given TelepointerOption object to the collaboration properties.
     */
    public static void saveOptions(TelepointerOptions options) {
        // The keys are the ones getDefaultOptions reads, and booleans and the font style are
        // written in the text forms its parsers accept.
        CollabPropertyUtil.collabProps.put("telepointerOption.showTelepointers",
            parseBoolean(options.showTelepointers));
        CollabPropertyUtil.collabProps.put("telepointerOption.showActivity",
            parseBoolean(options.showActivity));
        CollabPropertyUtil.collabProps.put("telepointerOption.showNamesOnTelepointers",
            parseBoolean(options.showNamesonTelepointers));
        CollabPropertyUtil.collabProps.put("telepointerOption.showNamesOnTelecarets",
            parseBoolean(options.showNamesonTelecarets));
        CollabPropertyUtil.collabProps.put("telepointerOption.hideAfterIdle",
            parseBoolean(options.hideAfterIdle));
        CollabPropertyUtil.collabProps.put("telepointerOption.idlePeriodMilliseconds",
            Integer.toString(options.idlePeriod));
        CollabPropertyUtil.collabProps.put("telepointerOption.cursorOutlineColor",
            options.outlineColor.toString());
        CollabPropertyUtil.collabProps.put("telepointerOption.useDynamicOutlineColor",
            parseBoolean(options.useDynamicOutline));
        CollabPropertyUtil.collabProps.put("telepointerOption.cursorNameFontName",
            options.font.getName());
        CollabPropertyUtil.collabProps.put("telepointerOption.cursorNameFontStyle",
            parseFontStyle(options.font.getStyle()));
        CollabPropertyUtil.collabProps.put("telepointerOption.cursorNameFontHeight",
            Integer.toString(options.font.getSize()));
        // Saving happens once, after all eleven values have been put, and not after each key.
        CollabPropertyUtil.saveProperties();
    }
}
