/*
 * Hosts the option panel in a window with apply, apply-and-close and cancel-and-close buttons, and
 * keeps restoreOptions as the snapshot that a cancel reverts to. Apply reads the preview options
 * from the panel, saves them to the collaboration properties, makes them the Telepointer default
 * and pushes them to each existing telepointer, then takes a new snapshot. Cancel, from its button
 * or from the window's close box, loads the snapshot back into the panel's controls and preview
 * and hides the window. The snapshot is first taken when the frame is built and again each time it
 * is shown.
 */
package edu.zenvavo.cs.ui;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;

/**
 *  TelepointerOptionFrame - provides a GUI for setting options associated with
 *  sharing and viewing telepointer information.
 *
 *@see    Telepointer
 *@see    TelepointerOptionPanel
 *@see    TelepointerOptions
 */
public class TelepointerOptionFrame extends JFrame {

    /**
     * Standard constructor.
     */
    public TelepointerOptionFrame() {
        super("Telepointer Options");
        TelepointerOptionPanel tpPanel = new TelepointerOptionPanel();
        Container container = new Box(BoxLayout.Y_AXIS);
        Container buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());

        JButton saveButton = new JButton("Apply Changes and Close");
        // All the listeners share one panel instance, so each one reads and resets the same
        // controls and preview.
        saveButton.addActionListener(new ApplyAndCloseActionListener(tpPanel));
        buttonPanel.add(saveButton);

        saveButton = new JButton("Apply Changes");
        saveButton.addActionListener(new ApplyActionListener(tpPanel));
        buttonPanel.add(saveButton);

        JButton cancelButton = new JButton("Cancel Changes and Close");
        cancelButton.addActionListener(new CancelAndCloseActionListener(tpPanel));
        buttonPanel.add(cancelButton);

        container.add(tpPanel);
        container.add(new JSeparator());
        container.add(buttonPanel);
        getContentPane().add(container);

        // pack comes first because a frame only reports real insets once it is displayable;
        // setLocation then moves the window away from the screen origin by its own border widths.
        pack();
        Insets ins = getInsets();
        setLocation(ins.left, ins.top);

        // Closing through the window decoration goes to the same cancel logic, so edits that were
        // not applied are discarded the same way.
        addWindowListener(new CloseWindowListener(tpPanel));
    }

    /**
     * Sets the visibility of this TelepointerOptionFrame. On becoming visible,
     * restoreOptions is initialized with the options that are currently in
     * effect.
     * @param show true to show, false to hide
     */
    public void setVisible(boolean show) {
        // The snapshot is taken again on every show, even if the frame is already visible; hiding
        // leaves it alone, so a cancel reverts to what was in effect at that opening or at the
        // last Apply.
        if (show) {
            // save in case of cancel
            restoreOptions = Telepointer.getDefaultOptions();
        }
        super.setVisible(show);
    }

    class ApplyActionListener implements ActionListener {

        TelepointerOptionPanel tpPanel;

        ApplyActionListener(TelepointerOptionPanel tpp) {
            tpPanel = tpp;
        }

        public void actionPerformed(ActionEvent ae) {

            TelepointerOptions newOptions = tpPanel.getCurrentOptions();
            // The options are written to the collaboration properties first, then set as the
            // default and pushed to each telepointer that the enumeration returns.
            newOptions.saveOptions();

            Telepointer.setDefaultOptions(newOptions);
            Enumeration tpEnum = Telepointer.getTelepointers();
            while (tpEnum.hasMoreElements()) {
                ((Telepointer)tpEnum.nextElement()).setOptions(newOptions);
            }

            // set restoreOptions to store current options; newOptions is the preview patch's own
            // object, which later edits change
            restoreOptions = Telepointer.getDefaultOptions();
        }
    }


    class ApplyAndCloseActionListener extends ApplyActionListener {

        ApplyAndCloseActionListener(TelepointerOptionPanel tpp) {
            super(tpp);
        }

        public void actionPerformed(ActionEvent ae) {

            // Apply runs in full before hiding, and setVisible(false) takes no new snapshot, so
            // restoreOptions keeps the value Apply stored.
            super.actionPerformed(ae);
            TelepointerOptionFrame.this.setVisible(false);
        }
    }


    class CancelAndCloseActionListener implements ActionListener {

        TelepointerOptionPanel tpPanel;

        CancelAndCloseActionListener(TelepointerOptionPanel tpp) {
            tpPanel = tpp;
        }

        public void actionPerformed(ActionEvent ae) {

            // Only the panel's controls and preview patch are reset here; the Telepointer default
            // and the live telepointers keep whatever the last Apply gave them.
            tpPanel.setOptions(restoreOptions);

            TelepointerOptionFrame.this.setVisible(false);
        }
    }


    /**
     * Handles closing through the window decoration. In this case the
     * CancelAndCloseActionListener behaviour is invoked.
     */
    class CloseWindowListener extends CancelAndCloseActionListener implements WindowListener {

        CloseWindowListener(TelepointerOptionPanel tpp) {
            super(tpp);
        }

        public void windowClosing(WindowEvent we) {
            // A synthetic event, with this listener as its source and id 1, reuses the cancel
            // handler, which ignores what the event contains.
            actionPerformed(new ActionEvent(this, 1, "cancel action"));
        }

        public void windowOpened(WindowEvent we) {}
        public void windowClosed(WindowEvent we) {}
        public void windowIconified(WindowEvent we) {}
        public void windowDeiconified(WindowEvent we) {}
        public void windowActivated(WindowEvent we) {}
        public void windowDeactivated(WindowEvent we) {}
    }


    /**
     * The field initializer runs before the constructor body, so a snapshot exists even before the
     * first setVisible(true).
     */
    TelepointerOptions restoreOptions = Telepointer.getDefaultOptions();


}
