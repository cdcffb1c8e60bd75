package edu.zenvavo.cs.ui.cursor;

import edu.zenvavo.cs.ui.Telepointer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *	A class to hide a telepointer
 */
public class HideTelepointer implements ActionListener {
    
    // A reference to the telepointer to hide
    Telepointer tp;
    
    /**
     * The telepointer is held until the listener is discarded.
     */
    public	HideTelepointer(Telepointer teleP) {
        tp = teleP;
    }
    
    
    public void actionPerformed(ActionEvent evt) {
        // Hides only and never shows again; pair with another listener to restore visibility.
        tp.setVisible(false);
        
    }
    
    
}
