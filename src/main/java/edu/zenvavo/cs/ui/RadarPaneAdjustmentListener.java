/*
 * Forwards scrollbar adjustment events to a JRadarView: each adjustment marks a radar pane change,
 * which moves the local user's rectangle to the viewport position, and requests a repaint; a null
 * view makes it do nothing.
 */
package edu.zenvavo.cs.ui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.Serializable;

class RadarPaneAdjustmentListener
    implements AdjustmentListener, Serializable {

    static int instanceCounter;

    /**
     * Numbers each instance in creation order; toString shows it.
     */
    int instanceNumber = instanceCounter++;

    JRadarView radarView;

    RadarPaneAdjustmentListener(JRadarView rv) {
        radarView = rv;
    }

    public void adjustmentValueChanged(AdjustmentEvent ae) {
debug("adjustmentValueChanged[" + instanceNumber + "]: " + ae);
        if (radarView != null) {
            radarView.setRadarPaneChange(true);
            radarView.repaint();
        }
    }

    public String toString() {
        return (getClass().getName() + "[" + instanceNumber + "]");
    }

    // DEBUGGING INSTRUMENTATION

    private static final boolean debug = false;

    private final void debug(String s) {
    }
}
