package edu.zenvavo.cs.ui.cursor;

import edu.zenvavo.cs.ui.Telepointer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *	A class to blink a telepointer by toggling its visibility
 */
public class BlinkTelepointer implements ActionListener {
    
    // A reference to the telepointer being animated
    Telepointer tp;
    
    // the rate at which the cursor blinks or telepointer moves
    public final static int rate = 500;
    
    
    public	BlinkTelepointer(Telepointer teleP) {
        tp = teleP;
    }
    
    
    /**
     * Each event flips visibility, so two events restore the original state.
     */
    public void actionPerformed(ActionEvent evt) {
        tp.setVisible(!tp.isVisible());
    }
    
}
