/*
 * Builds the vertical control column from three panels held in static fields, so every instance
 * and every caller of the static getters share one share panel, one floor control panel and one
 * participant list.
 */
package edu.zenvavo.cs.rJamm.ui;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Contains the SharePanel, the FloorControlPanel, and the ParticipantListPanel
 */
public class JammControlPanel extends JPanel {
    static SharePanel sharePanel = new SharePanel();
    static FloorControlPanel fcp = new FloorControlPanel();
    static ParticipantListPanel pList = new ParticipantListPanel();

    public JammControlPanel(rJammViewer viewer){

	sharePanel.setViewer(viewer);
	// Floor control stays disabled until the share button is pressed, which re-enables it through
	// getFloorControlPanel.
	fcp.setEnabled(false);
	this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	this.add(Box.createVerticalGlue());
	this.add(sharePanel);
	this.add(Box.createVerticalGlue());

	this.add(fcp);
	this.add(Box.createVerticalGlue());

	this.add(pList);
	this.add(Box.createVerticalGlue());
    }

    public static SharePanel getSharePanel(){
	return sharePanel;
    }

    public static FloorControlPanel getFloorControlPanel(){
	return fcp;
    }


    public static ParticipantListPanel getParticipantListPanel(){
	return pList;
    }

}
