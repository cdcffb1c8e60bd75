/*
 * Stand-in for the early Swing com.sun.java.swing.plaf.basic.Spinner, which JDK 17 does not
 * have: a whole-number field with bounds, built on javax.swing.JSpinner, that tells its
 * AdjustmentListeners of every change of its value, with itself as the source.
 */
package com.sun.java.swing.plaf.basic;

import java.awt.AWTEventMulticaster;
import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class Spinner extends JPanel implements Adjustable {
    SpinnerNumberModel model;
    AdjustmentListener listeners;
    int blockIncrement = 10;

    public Spinner(int value) {
	super(new BorderLayout());
	model = new SpinnerNumberModel(Integer.valueOf(value), null, null, Integer.valueOf(1));
	JSpinner spinner = new JSpinner(model);
	((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setColumns(3);
	add(spinner);
	model.addChangeListener(e -> {
	    if (listeners != null) {
		listeners.adjustmentValueChanged(new AdjustmentEvent(this,
		    AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, getValue()));
	    }
	});
    }

    public java.awt.Dimension getMaximumSize() { return getPreferredSize(); }

    public int getValue() { return model.getNumber().intValue(); }

    /** A value outside the bounds is brought to the nearest one. */
    public void setValue(int value) {
	model.setValue(Integer.valueOf(Math.max(getMinimum(), Math.min(getMaximum(), value))));
    }

    public int getMinimum() {
	return model.getMinimum() == null ? Integer.MIN_VALUE : ((Integer)model.getMinimum()).intValue();
    }

    public void setMinimum(int min) {
	model.setMinimum(Integer.valueOf(min));
	if (getValue() < min) setValue(min);
    }

    public int getMaximum() {
	return model.getMaximum() == null ? Integer.MAX_VALUE : ((Integer)model.getMaximum()).intValue();
    }

    public void setMaximum(int max) {
	model.setMaximum(Integer.valueOf(max));
	if (getValue() > max) setValue(max);
    }

    public void addAdjustmentListener(AdjustmentListener l) {
	listeners = AWTEventMulticaster.add(listeners, l);
    }

    public void removeAdjustmentListener(AdjustmentListener l) {
	listeners = AWTEventMulticaster.remove(listeners, l);
    }

    public int getOrientation() { return HORIZONTAL; }
    public int getUnitIncrement() { return model.getStepSize().intValue(); }
    public void setUnitIncrement(int u) { model.setStepSize(Integer.valueOf(u)); }
    public int getBlockIncrement() { return blockIncrement; }
    public void setBlockIncrement(int b) { blockIncrement = b; }
    public int getVisibleAmount() { return 0; }
    public void setVisibleAmount(int v) { }
}
