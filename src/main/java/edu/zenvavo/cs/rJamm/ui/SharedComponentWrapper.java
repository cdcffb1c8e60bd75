package edu.zenvavo.cs.rJamm.ui;

import javax.swing.JFrame;
import javax.swing.JPanel;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * SharedComponentWrapper provides global access to its component and in
 * particular to the active (first) component, which may be an Applet.
 * The first added component is centered in the available real estate;
 * it must be the first component added for getSharedComponent().
 */

public class SharedComponentWrapper extends JPanel
{
    public SharedComponentWrapper() {
	// should not use this
    }

    public SharedComponentWrapper(boolean doubleBuffered) {
	super(doubleBuffered);
	// we are only allowing a BorderLayout to be used, namely
	// making the first component added centered - add of a second
	// component will clobber the center
	super.setLayout(new BorderLayout());
    }

    /**
     * Every add goes to the center at index 0, whatever constraints or index the caller passed, so
     * a later add replaces the center child and getSharedComponent() sees the newest one.
     */
    protected void addImpl(Component comp, Object constraints, int index) {
	super.addImpl(comp, BorderLayout.CENTER, 0);
	validate();
    }

    /**
     * Prints the tree under c to stdout and returns the total number of descendants counted
     * recursively, not counting c itself.
     */
    public static int listComponents(Container c) {
	Component[] comps = c.getComponents();
	if (comps.length == 1)
	    System.out.println("\nThere is ["+comps.length+"] component in container: "+
			       c.hashCode()+", "+c);
	else
	    System.out.println("\nThere are ["+comps.length+"] components in container: "+
			       c.hashCode()+", "+c);
	int count = comps.length;  
	for (int i = 0; i < comps.length; i++) {
	    System.out.println("\tComponent: "+comps[i]);
	    if (comps[i] instanceof Container)
		count += listComponents((Container)comps[i]);
	}
	System.out.println("\n");
	return count;
    }

    /**
     * Ignored so the BorderLayout set in the constructor stays in place, since addImpl relies on
     * its center slot.
     */
    public void setLayout(LayoutManager manager) {
	// cowardly not allowed
    }

    /////////////////////////////

    public void stopAll() {
	// this a violation of mvc but admit it
	Component comp = this.getComponent(0);
	if ( (comp != null) && (comp instanceof Applet) ) {
	    ((Applet)comp).stop();
	}
    }

    /**
     * getComponent(0) throws rather than returning null when the wrapper is empty, so call this
     * only after a component has been added.
     */
    public void startAll() {
	Component comp = this.getComponent(0);
	if ( (comp != null) && (comp instanceof Applet) ) {
	    ((Applet)comp).start();
	}
    }

    /////////////////////////////

    public JFrame getFrame() {
	// Walks up the parents and returns null when no JFrame encloses this panel.
	Component par = this;
	while ( (par != null) && !(par instanceof JFrame) ) {
	    par = par.getParent();
	}
	return (JFrame)par;
    }

    public Component getSharedComponent() {
	if (this.getComponentCount() != 0)
	    return this.getComponent(0);
	return null;
    }

    private Dimension mySize = new Dimension(580, 500);
    /**
     * Falls back to 580x500 when there is no child or the child is below 50 pixels on either side,
     * e.g. an applet sized 0x0 before layout.
     */
    public Dimension getPreferredSize() {
	Component c = getSharedComponent();
	if (c == null)
	    return mySize;
	Dimension d = c.getSize();
	if ( (d.width <50) || (d.height < 50) )
	    return mySize;
	return d;
    }

    public Dimension getMinimumSize() {
	Component c = getSharedComponent();
	if (c == null)
	    return mySize;
	Dimension d = c.getSize();
	if ( (d.width <50) || (d.height < 50) )
	    return mySize;
	return d;
    }
}
