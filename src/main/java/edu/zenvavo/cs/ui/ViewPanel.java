package edu.zenvavo.cs.ui;

import javax.swing.JPanel;

import java.awt.Component;
import java.awt.Point;

class ViewPanel extends JPanel {

    public void setViewPosition(Point p) {
        // an empty panel has nothing to move
        if (getComponentCount() > 0)
            getComponent(0).setLocation(p);
    }

    public Component getViewedComponent() {
        return getComponent(0);
    }

    // Every added component goes in first, ignoring the given constraints and index.
    protected void addImpl(Component comp, Object constraints, int index) {
        // Always inserting at index 0 puts the newest component first, which is the one
        // getViewedComponent returns.
        super.addImpl(comp, null, 0);
        comp.validate();
    }

    private final void debug(String msg) {
        if (debug)
            System.out.println("ViewPanel: " + msg);
    }

    private final static boolean debug = false;

}
