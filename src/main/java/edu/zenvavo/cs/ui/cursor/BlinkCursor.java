package edu.zenvavo.cs.ui.cursor;

import edu.zenvavo.cs.ui.Telepointer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *	A class to blink the cursor in an editable text control 
 */
public class BlinkCursor implements ActionListener {
    
    // A reference to the cursor being animated
    Telepointer tp;
    
    // the rate at which the cursor blinks or telepointer moves
    public final static int rate = 500;
    
    
    public BlinkCursor(Telepointer teleP) {
        tp = teleP;
    }
    
    
    /**
     * Each timer tick toggles the cursor component and repaints the owning telepointer so the
     * change shows.
     */
    public void actionPerformed(ActionEvent evt) {
        Component c = tp.getTeleCursor();
        c.setVisible(!c.isVisible());
        tp.repaint();
    }
}
