/*
 * Panel that edits the idle behaviour: a checkbox to hide telepointers after an idle period and a
 * spinner giving that period in seconds. The checkbox's action listener and the spinner's
 * adjustment listener forward each change to the TelepointerPatch, and the spinner value is
 * converted to milliseconds on the way. The constructor fills both controls from the shared
 * default options and then pushes both values to the patch from the controls' current state, so
 * the patch matches what is displayed.
 */
package edu.zenvavo.cs.ui;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import com.sun.java.swing.plaf.basic.Spinner;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class TelepointerIdleOptions extends JPanel 
{
    TelepointerPatch localTPPatch;
    JCheckBox hideIdle;
    /**
     * Holds whole seconds; the patch works in milliseconds.
     */
    Spinner period;

    TelepointerIdleOptions(final TelepointerPatch in)
    {
           this.setBorder(BorderFactory.createEtchedBorder());
        TelepointerOptions options = Telepointer.getDefaultOptions();        
        localTPPatch=in;
        
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setAlignmentX(LEFT_ALIGNMENT);
        this.setAlignmentY(TOP_ALIGNMENT);

        //
        // set idle checkbox to hide telepointers after idle period
        //
        hideIdle = new JCheckBox("Hide Telepointers after idle period", 
                                 options.hideAfterIdle);
        Box tmpBox = new Box(BoxLayout.X_AXIS);
        tmpBox.add(Box.createHorizontalStrut(3));
        tmpBox.add(hideIdle);
        tmpBox.add(Box.createHorizontalGlue());
        this.add(tmpBox);
        
        hideIdle.setToolTipText("Click here to turn on or off hiding " +
                                "telepointers after they have been idle "+
                                "for a period");

        //
        // set listener on hide idle 
        //
        hideIdle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                localTPPatch.setHideAfterIdle(hideIdle.isSelected());
            }
        });
        
        // center the idle period input between glue on both sides.
        //
        Box idlePeriod = new Box(BoxLayout.X_AXIS);
        idlePeriod.add(Box.createHorizontalGlue());

        Box originBox = new Box(BoxLayout.X_AXIS);
        JLabel tmp; 
        tmp = new JLabel("idle period: ");
        tmp.setForeground(Color.black);
        originBox.add(tmp);

        // The period for telepointers to be idle is specified in
        // milliseconds; the spinner shows seconds
        //
        period = new Spinner(Math.round(options.idlePeriod / 1000));
        period.setMinimum(0);
        // The spinner range is 0 to 999 seconds.
        period.setMaximum(999);
        originBox.add(period);
        tmp = new JLabel("seconds");
        tmp.setForeground(Color.black);
        originBox.add(tmp);

        idlePeriod.add(originBox);
        idlePeriod.add(Box.createHorizontalGlue());

        this.add(idlePeriod);

        //
        // set listener on idle period
        //
        period.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent evt) {
                // Seconds back to milliseconds: 15 becomes 15000.
                localTPPatch.setIdlePeriod(period.getValue() * 1000);
            }
        });
        
        //
        // Set the default options.  Adjustment listener should be set up
        // before this.
        //        
        setHideAfterIdle(options.hideAfterIdle);
        // This rounds with float division, so 15500 ms shows 16 here, where the initial value
        // above showed 15.
        setIdlePeriod(options.idlePeriod);
        // Read back from the widgets, so the patch gets exactly what the panel now shows, in
        // milliseconds.
        localTPPatch.setHideAfterIdle(hideIdle.isSelected());
        localTPPatch.setIdlePeriod(period.getValue() * 1000);
    }

    public void setHideAfterIdle(boolean hideAfterIdle) 
    {
        // No ActionEvent is fired, so the patch is not told.
        hideIdle.setSelected(hideAfterIdle);
    }
        
    public void setIdlePeriod(int idlePeriod) 
    {
        // Float division then rounding: 15000 gives 15, 1499 gives 1 and 1500 gives 2.
        period.setValue(Math.round(idlePeriod / 1000f));
    }
}
