/*
 * Panel with a single checkbox that turns the display of mouse-button activity on or off and
 * forwards each click to the TelepointerPatch. The constructor reads the shared default options
 * into the box and then pushes that value to the patch once, so the patch starts in line with what
 * is shown.
 */
package edu.zenvavo.cs.ui;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TelepointerActivityOptions extends JPanel 
{
    TelepointerPatch localTPPatch;
    JCheckBox showActivity;
    
    /**
     * JCheckBox.setSelected fires no ActionEvent, so this changes only the box and not the patch.
     */
    public void setShowActivity(boolean do_it) 
    {
        showActivity.setSelected(do_it);
    }

    TelepointerActivityOptions(final TelepointerPatch in)
    {
        localTPPatch=in;
        
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setAlignmentX(LEFT_ALIGNMENT);
        this.setAlignmentY(TOP_ALIGNMENT);
        showActivity = new JCheckBox("Show Mouse Button Activity",
                                     Telepointer.getDefaultOptions().showActivity);
        showActivity.setToolTipText("Click here to turn on or off displaying the mouse button activity on telepointers");

        Box tmpBox = new Box(BoxLayout.X_AXIS);
        tmpBox.add(Box.createHorizontalStrut(3));
        tmpBox.add(showActivity);
        tmpBox.add(Box.createHorizontalGlue());
        this.add(tmpBox);

        //
        // set listener on show activity
        //
        showActivity.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Sends the box's state after the click.
                localTPPatch.setShowActivity(showActivity.isSelected());
            }
        });
        
        //
        // Set the option values
        //
        TelepointerOptions options = Telepointer.getDefaultOptions();
        setShowActivity(options.showActivity);
        // Pushed explicitly because setShowActivity above did not reach the patch through the
        // listener.
        localTPPatch.setShowActivity(options.showActivity);        
    }
}
