package edu.zenvavo.cs.rJamm.ui;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.collab.util.ParticipantUtil;
import edu.zenvavo.cs.ui.ComponentIcon;
import edu.zenvavo.cs.ui.Telepointer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Allows users to share components.  Shares component and
 * starts the viewer.
 */
public class SharePanel extends JPanel{
    rJammViewer viewer;
    JButton share = new JButton("Share Component");
    JButton editInfo = new JButton("Change My Information");

    public SharePanel(){
	this(null);
    }

    /**
     * @param viewer to be used in the share process
     */
    public SharePanel(rJammViewer viewer){
	setViewer(viewer);

	if (Toolkit.getDefaultToolkit().getClass().getName().equals("sun.awt.motif.MToolkit"))
	    this.setBackground(Color.lightGray);
	else
	    this.setBackground(SystemColor.control);
	
	this.setLayout(new GridLayout(1, 0, 10, 10));
	
	//Setup borders (left justified, title on top)
	Font f = new Font("Serif", Font.BOLD, 14);
	this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder() ,
							"Collaboration Control",
							TitledBorder.LEFT,
							TitledBorder.TOP,
							f ) );	


	//Change Participant Info

	Participant p = new Participant(Participant.getLocalParticipant());
	Participant.getLocalParticipant().addObserver(p);

	editInfo.setIcon(new ComponentIcon(new Telepointer(p), editInfo));
	// text centered horizontally, below the icon
	editInfo.setHorizontalTextPosition(SwingConstants.CENTER);
	editInfo.setVerticalTextPosition(SwingConstants.BOTTOM);
	editInfo.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
		    ParticipantUtil.editParticipant(Participant.getLocalParticipant(), getFrame(), false);
		    ((Component)e.getSource()).repaint();
		}
	    });


	share.setEnabled(true);
	share.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // if we've started sharing, make sure to disable this button.
		    ((Component)e.getSource()).setEnabled(false);
		    JammControlPanel.getFloorControlPanel().setEnabled(true);
		    // Uses the viewer in effect at click time; a null viewer fails here after the button
		    // is already disabled.
		    SharePanel.this.viewer.initializeSharing();
		}
	    });
	
	this.add(share);
	this.add(editInfo);
    }

    /**
     * @param newViewer viewer to be associated with this SharePanel
     */
    public void setViewer(rJammViewer newViewer){
	viewer = newViewer;

	//Enable the share button once there is a viewer

	if (viewer != null){
	    // The button is already enabled from construction, so this never disables it for a null
	    // viewer.
	    share.setEnabled(true);
	}
    }

    public JButton getShareButton(){ return share; }

    /**
     * Finds the JFrame containing this panel, or null if there is none.
     */
    public JFrame getFrame() {
        //try to get a handle on the parent frame
        Component c = this;
        // Climbs parents until a JFrame is found; returns null if the panel is not inside one.
        while(c != null && !(c instanceof JFrame)){
            c = c.getParent();
        }

        return (JFrame)c;
    }



}
