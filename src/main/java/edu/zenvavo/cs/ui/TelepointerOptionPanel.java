/*
 * Lays out the telepointer option controls around a shared preview patch and moves option values
 * between them. The patch is created first and handed to every option sub-panel, so edits in any
 * control reach that one preview, whose options object getCurrentOptions returns to the frame's
 * Apply. setOptions goes the other way: it writes each value into both the patch and its matching
 * control, which is how the frame's Cancel restores its snapshot. A main method opens the full
 * option frame on its own so the panel can be tried out.
 */
package edu.zenvavo.cs.ui;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *  TelepointerOptionPanel - provides GUI for setting options associated with
 *  sharing and viewing telepointer information.
 *
 *@see    Telepointer
 *@see    TelepointerOptionFrame
 *@see    TelepointerOptions
 *
 */
public class TelepointerOptionPanel extends JPanel {

    /**
     * Builds a new option panel
     */
    public TelepointerOptionPanel() {
        // This runs after all field initializers, so tpPatch and the five sub-panels already exist
        // when they are added below; currentOptions only receives default values.
        currentOptions = new TelepointerOptions();

        setLayout(new BorderLayout());

        // build control panel

        JPanel leftPanel = new JPanel();
        // The show and activity controls share one etched box, and the name and idle controls
        // stack beneath it in the outer west column, with glue between them that shares out spare
        // height evenly.
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
        leftPanel.setBorder(BorderFactory.createEtchedBorder());
        leftPanel.add(Box.createVerticalGlue());
        leftPanel.add(showOps);
        leftPanel.add(Box.createVerticalGlue());
        leftPanel.add(activityOps);
        leftPanel.add(Box.createVerticalGlue());

        Container leftContainer = new Box(BoxLayout.Y_AXIS);
        leftContainer.add(Box.createVerticalGlue());
        leftContainer.add(leftPanel);
        leftContainer.add(Box.createVerticalGlue());
        leftContainer.add(nameOps);
        leftContainer.add(Box.createVerticalGlue());
        leftContainer.add(idleOps);
        leftContainer.add(Box.createVerticalGlue());
        // The fixed 10-pixel strut after the last glue keeps the bottom control away from the
        // column's lower edge.
        leftContainer.add(Box.createVerticalStrut(10)); // fudge factor

        Container middleContainer = new Box(BoxLayout.Y_AXIS);
        middleContainer.add(Box.createVerticalGlue());
        middleContainer.add(tpPatch);
        middleContainer.add(Box.createVerticalGlue());
        middleContainer.add(outlineOps);
        middleContainer.add(Box.createVerticalGlue());

        // These calls use the string-constraint form of add with BorderLayout, so the controls
        // keep their preferred width on the left and the preview column takes the remaining width.
        add("Center",middleContainer);
        add("West",leftContainer);
    }


    /**
     * Returns the TelepointerOptions object that results from the currently
     * selected options.
     *@return    selected TelepointerOptions
     */
    public TelepointerOptions getSelectedOptions() {
        // may want to translate in some way for storage
        return currentOptions;
    }


    public static void main(String[] args) {
         TelepointerOptionFrame tpFrame = new TelepointerOptionFrame();

        // Exiting the JVM on close is added only in this launcher; the frame's own close listener
        // still runs its cancel handling.
        tpFrame.addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            });

        tpFrame.setVisible(true);
    }



    public void setOptions(TelepointerOptions opts) {

        // Each value is set on the patch and on its control separately so that the preview and the
        // controls agree; for the outline, the color is set before the dynamic flag on both.
        tpPatch.setShowTelepointers(opts.showTelepointers);
        showOps.setShowTelepointers(opts.showTelepointers);

        tpPatch.setHideAfterIdle(opts.hideAfterIdle);
        tpPatch.setIdlePeriod(opts.idlePeriod);
        idleOps.setHideAfterIdle(opts.hideAfterIdle);
        idleOps.setIdlePeriod(opts.idlePeriod);

        tpPatch.setCursorOutline(opts.outlineColor);
        tpPatch.setUseDynamicOutlineColor(opts.useDynamicOutline);
        outlineOps.setCursorOutline(opts.outlineColor);
        outlineOps.setUseDynamicOutlineColor(opts.useDynamicOutline);

        tpPatch.setShowNamesonCarets(opts.showNamesonTelecarets);
        tpPatch.setShowNames(opts.showNamesonTelepointers);
        tpPatch.setTelepointerFont(opts.font);
        nameOps.setShowNamesonCarets(opts.showNamesonTelecarets);
        nameOps.setShowNames(opts.showNamesonTelepointers);
        nameOps.setSelectedFont(opts.font);

        tpPatch.setShowActivity(opts.showActivity);
        activityOps.setShowActivity(opts.showActivity);
    }


    public TelepointerOptions getCurrentOptions() {
        // This reads the preview patch's options, not this panel's currentOptions field, which is
        // what getSelectedOptions returns.
        return tpPatch.currentOptions;
    }


    TelepointerOptions currentOptions;
    /**
     * Declaration order matters: tpPatch is initialized first, so each sub-panel declared below
     * receives it.
     */
    TelepointerPatch tpPatch = new TelepointerPatch();
    TelepointerShowOption showOps = new TelepointerShowOption(tpPatch);
    TelepointerNameOptions nameOps = new TelepointerNameOptions(tpPatch);
    TelepointerActivityOptions activityOps = new TelepointerActivityOptions(tpPatch);
    TelepointerIdleOptions idleOps = new TelepointerIdleOptions(tpPatch);
    TelepointerOutlineOptions outlineOps = new TelepointerOutlineOptions(tpPatch);

}
