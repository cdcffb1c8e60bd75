/*
 * On each viewport change, calls updatePos on every CaretMover in the table it was given, so that
 * remote carets follow the scrolling.
 */
package edu.zenvavo.cs.rJamm.handler.client;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import java.util.Enumeration;
import java.util.Hashtable;

class ViewportWatcher implements ChangeListener {
    private transient Hashtable movers;

    ViewportWatcher(Hashtable movers) {
	this.movers = movers;
    }

    public void stateChanged(ChangeEvent e) {
	if (movers != null) {
	    Enumeration m = movers.elements();
	    
	    while (m.hasMoreElements()) ((CaretMover) m.nextElement()).updatePos();
	}
    }
}
