/*
 * Builds a one-checkbox panel that switches telepointer and telecaret visibility on a shared
 * TelepointerPatch sample. The checkbox starts from the default options. Each click passes its new
 * selected state to the patch, which updates its three sample pointers and records the value in
 * its currentOptions. The constructor ends by syncing both the checkbox and the patch to the
 * default visibility, so the checkbox field must exist before setShowTelepointers is called.
 */
package edu.zenvavo.cs.ui;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TelepointerShowOption extends JPanel {
  TelepointerPatch localTPPatch;

  TelepointerShowOption(TelepointerPatch tpPatch) {
      localTPPatch = tpPatch;
      // Some layout stuff...
      //
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      setAlignmentX(Component.LEFT_ALIGNMENT);
      setAlignmentY(Component.TOP_ALIGNMENT);

      // Telepointer visibility
      //
      showTelepointers = new JCheckBox("Show Telepointers and Telecarets",Telepointer.getDefaultOptions().showTelepointers);
      showTelepointers.setToolTipText("Click here to turn on or off displaying telepointers (remote mouse cursors) and telecarets (remote text cursors)");
      Box hbox4 = new Box(BoxLayout.X_AXIS);
      hbox4.add(Box.createHorizontalStrut(3));
      hbox4.add(showTelepointers);
      hbox4.add(Box.createHorizontalGlue());
      add(hbox4);
      showTelepointers.addActionListener(new ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            localTPPatch.setShowTelepointers(showTelepointers.isSelected());
                                        }
                                      }
      );

    // Set initial visibility.
    //
    TelepointerOptions defaultOptions = Telepointer.getDefaultOptions();
    setShowTelepointers(defaultOptions.showTelepointers);
    // setSelected on a JCheckBox fires no ActionEvent, so the listener above does not run here and
    // the patch has to be updated directly.
    localTPPatch.setShowTelepointers(defaultOptions.showTelepointers);
  }

  // Used to track whether telepointer are currently visible or not.
  //
  JCheckBox showTelepointers;
  public void setShowTelepointers(boolean bChecked) {
    showTelepointers.setSelected(bChecked);
  }
}
