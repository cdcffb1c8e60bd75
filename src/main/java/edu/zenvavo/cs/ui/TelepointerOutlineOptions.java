/*
 * Offers the telepointer outline-color choices as one radio group and passes each choice to the
 * shared preview patch. Black, White and Other set a fixed outline color and turn dynamic
 * outlining off. Other opens a color chooser and keeps the picked color in a small swatch panel,
 * which also displays it. The fourth button turns dynamic outlining on instead. setCursorOutline
 * and setUseDynamicOutlineColor only change the button selection and the swatch, because
 * setSelected fires no action event, so the constructor updates the patch separately.
 */
package edu.zenvavo.cs.ui;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JColorChooser;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TelepointerOutlineOptions extends JPanel {

    public void setCursorOutline(Color c) {
        // Colors are compared by reference, so only the Color.black and Color.white constants
        // select those buttons; any other Color instance, even one with equal RGB, selects Other
        // and recolors the swatch.
        if (c == Color.black) {
            blackButton.setSelected(true);
        } else if (c == Color.white) {
            whiteButton.setSelected(true);
        } else {
            cPatch.setBackground(c); //new color!
            otherButton.setSelected(true);
        }
    }

    public void setUseDynamicOutlineColor(boolean set) {
        // Within the button group, true selects this button and clears whichever color button was
        // selected, so callers set it after setCursorOutline.
        dependsButton.setSelected(set);
    }

    TelepointerOutlineOptions(final TelepointerPatch tpPatch) {
        // The patch is kept in a field so the anonymous listeners below can reach it.
        localTPPatch = tpPatch;

        setBorder(BorderFactory.createEtchedBorder());

        cPatch = new JPanel();
        cPatch.setLayout(new BoxLayout(cPatch,BoxLayout.Y_AXIS));
        // The rigid area gives the otherwise empty swatch its size of 30 by 20 pixels, and the
        // swatch's background is the color it shows.
        cPatch.add(Box.createRigidArea(new Dimension(30,20)));
        cPatch.setBorder(BorderFactory.createLoweredBevelBorder());
        cPatch.setBackground(Telepointer.getDefaultOptions().outlineColor);

        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        // Left alignment lines this panel up with its siblings in the parent's vertical box.
        setAlignmentX(LEFT_ALIGNMENT);
        add(Box.createVerticalGlue());

        Container namePan = new Box(BoxLayout.X_AXIS);
        JLabel nameLab = new JLabel("Cursor Outline Color:");
        nameLab.setForeground(Color.black);
        namePan.add(Box.createHorizontalStrut(3));
        namePan.add(nameLab);
        namePan.add(Box.createHorizontalGlue());
        add(namePan);

        // All four radio buttons join this group, so at most one is selected at a time, the
        // dynamic option included; Black starts selected.
        ButtonGroup outGroup = new ButtonGroup();
        namePan = new Box(BoxLayout.X_AXIS);
        namePan.add(Box.createHorizontalStrut(3));

        blackButton = new JRadioButton("Black", true);
        blackButton.setToolTipText("Click here to use a black outline on all telepointers.");
        blackButton.addActionListener(
            new ActionListener() {
                // Dynamic outlining is turned off before the color is set, so the fixed outline is
                // what takes effect.
                public void actionPerformed(ActionEvent ae) {
                    // desired color
                    localTPPatch.setUseDynamicOutlineColor(false);
                    localTPPatch.setCursorOutline(Color.black);
                }
            });
        outGroup.add(blackButton);
        namePan.add(blackButton);
        namePan.add(Box.createRigidArea(radioSpace));

        whiteButton = new JRadioButton("White", false);
        whiteButton.setToolTipText("Click here to use a white outline on all telepointers.");
        whiteButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // desired color
                    localTPPatch.setUseDynamicOutlineColor(false);
                    localTPPatch.setCursorOutline(Color.white);
                }
            });
        outGroup.add(whiteButton);
        namePan.add(whiteButton);
        namePan.add(Box.createRigidArea(radioSpace));

        otherButton = new JRadioButton("Other", false);
        otherButton.setToolTipText("Click here to choose the outline color to use on all telepointers.");
        otherButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    JRadioButton b = (JRadioButton) ae.getSource();
                    // desired color
                    localTPPatch.setUseDynamicOutlineColor(false);
                    // The chooser is a modal dialog that starts from the swatch's current color,
                    // with the clicked button as its parent.
                    Color newColor = JColorChooser.showDialog(b, "Color Chooser", cPatch.getBackground());
                    // the chooser returns null when cancelled; Other then keeps the swatch's colour
                    if (newColor != null) {
                        cPatch.setBackground(newColor);
                    }
                    // The patch takes the swatch's background, which is either the new pick or the
                    // earlier Other color.
                    localTPPatch.setCursorOutline(cPatch.getBackground());
                    // This asks for a repaint within 50 ms so the swatch shows its new color.
                    cPatch.repaint(50);
                }
            });
        outGroup.add(otherButton);
        namePan.add(otherButton);
        namePan.add(cPatch);

        Container temp = new Box(BoxLayout.Y_AXIS);
        temp.add(namePan);
        dependsButton = new JRadioButton("Depends on Telepointer Color", false);
        dependsButton.setToolTipText("Click here to use a black outline for light-colored telepointers, and a white outline for dark-colored telepointers.");
        dependsButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    JRadioButton b = (JRadioButton) ae.getSource();
                    // Clicking a grouped radio button leaves it selected, so this normally passes
                    // true.
                    localTPPatch.setUseDynamicOutlineColor(b.isSelected());
                }
            });
        outGroup.add(dependsButton);
        Container temp2 = new Box(BoxLayout.X_AXIS);
        temp2.add(Box.createHorizontalGlue());
        temp2.add(dependsButton);
        temp2.add(Box.createHorizontalGlue());
        temp.add(temp2);
        add(temp);

        // When the panel is built, the buttons and the preview patch are both brought into line
        // with the default options.
        TelepointerOptions opts = Telepointer.getDefaultOptions();
        setCursorOutline(opts.outlineColor);
        setUseDynamicOutlineColor(opts.useDynamicOutline);

        localTPPatch.setCursorOutline(opts.outlineColor);
        localTPPatch.setUseDynamicOutlineColor(opts.useDynamicOutline);
    }

    JPanel cPatch;
    TelepointerPatch localTPPatch;
    JRadioButton blackButton;
    JRadioButton whiteButton;
    JRadioButton otherButton;
    JRadioButton dependsButton;
    /**
     * This is the horizontal gap between the color buttons; as a field initializer it exists
     * before the constructor body uses it.
     */
    Dimension radioSpace = new Dimension(10,1);

}
