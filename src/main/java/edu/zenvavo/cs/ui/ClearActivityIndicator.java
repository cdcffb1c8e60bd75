package edu.zenvavo.cs.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *	A class to clear a telepointer's activity indicator
 */
public class ClearActivityIndicator implements ActionListener {

    // A reference to the telepointer whose indicator is cleared
    Telepointer tp;

    public ClearActivityIndicator(Telepointer teleP) {
	tp = teleP;
    }

    public void actionPerformed(ActionEvent evt) {
	// Zero leaves no activity modifier set, so the indicator shows nothing.
	tp.setActivityModifiers(0);
    }
}
