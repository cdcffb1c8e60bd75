package edu.zenvavo.cs.rJamm.ui;

import javax.swing.text.JTextComponent;

import edu.zenvavo.cs.rJamm.ui.text.CaretListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Used in session to add a CaretListener
 *
 */
public class AddCaretListener implements ActionListener {
    JTextComponent comp;
    public AddCaretListener(JTextComponent comp){
	this.comp = comp;
    }

    /**
     * When action is detected, adds a CaretListener to the JTextComponent
     */
    public void actionPerformed(ActionEvent e){
	// Each action adds another listener, so firing twice attaches two CaretListeners to the same
	// caret.
	comp.getCaret().addChangeListener(new CaretListener(comp));
    }

}
