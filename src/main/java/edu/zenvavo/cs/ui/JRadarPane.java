package edu.zenvavo.cs.ui;

import javax.swing.JScrollPane;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * A scroll pane with a radar view of its viewport. The toggle button in its
 * lower right corner shows and hides the radar view in a frame of its own.
 * Clients receive one in place of every JScrollPane of the shared component.
 */
public class JRadarPane extends JScrollPane implements ItemListener {
    JRadarView radarView;
    RadarToggleButton radarButton = new RadarToggleButton();
    /**
     * Not serialized. A copy builds its own frame the first time the button is toggled.
     */
    transient RadarViewFrame radarFrame;

    /** Takes over the view and the scroll bar policies of the original. */
    public JRadarPane(JScrollPane original) {
	// The view moves into this pane's viewport, because a component has only one parent.
	super(original.getViewport().getView(),
	      original.getVerticalScrollBarPolicy(),
	      original.getHorizontalScrollBarPolicy());
	setBounds(original.getBounds());
	radarView = new JRadarView(getViewport());
	// Scrolling either bar updates the radar view.
	RadarPaneAdjustmentListener listener = new RadarPaneAdjustmentListener(radarView);
	getHorizontalScrollBar().addAdjustmentListener(listener);
	getVerticalScrollBar().addAdjustmentListener(listener);
	radarButton.addItemListener(this);
	setCorner(LOWER_RIGHT_CORNER, radarButton);
    }

    /** A copy starts with its radar view hidden, whatever the original showed. */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	in.defaultReadObject();
	// Detached so that deselecting does not run itemStateChanged, which would build and hide a
	// frame while reading.
	radarButton.removeItemListener(this);
	radarButton.setSelected(false);
	radarButton.addItemListener(this);
    }

    public void itemStateChanged(ItemEvent e) {
	// The frame is built lazily on the first toggle.
	if (radarFrame == null) {
	    radarFrame = new RadarViewFrame("Radar View");
	    radarFrame.getContentPane().add(radarView);
	    radarFrame.pack();
	}
	radarFrame.setVisible(radarButton.isSelected());
    }
}
