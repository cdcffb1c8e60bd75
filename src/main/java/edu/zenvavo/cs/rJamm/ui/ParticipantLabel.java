/*
 * Shows one participant's name in a read-only field and color in a patch, and keeps them current
 * by observing that participant. setParticipant moves the observer registration from the old
 * participant to the new one, and update ignores notices from any other observable, so a label
 * reacts only to the participant it currently shows.
 */
package edu.zenvavo.cs.rJamm.ui;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.ui.ColorPatch;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Observable;
import java.util.Observer;

/**
 * Allows a Participant to be displayed graphically in the JammControlPanel
 * 
 *
 */
public class ParticipantLabel extends JPanel implements Observer{
    Participant participant;
    JTextField participantNameField = new JTextField(15);
    ColorPatch participantColorPatch = new ColorPatch();

    public ParticipantLabel(){
	this(null);
    }

    public ParticipantLabel(Participant p){
	// Passing false to the JPanel constructor turns off double buffering for this panel.
	super(false);

	//Initialize look
	this.setLayout(new FlowLayout());

	participantNameField.setEditable(false);
	participantColorPatch.setBorder(BorderFactory.createLoweredBevelBorder());
	JPanel temp = new JPanel(false);
	temp.setLayout(new FlowLayout());
	temp.add(new JLabel("Name:"));
	temp.add(participantNameField);
	this.add(temp);

	temp = new JPanel(false);
	temp.setLayout(new FlowLayout());
	temp.add(new JLabel("Color:"));
	temp.add(participantColorPatch);

	this.add(temp);

	setParticipant(p);
	
    }

    /**
     * Sets participant displayed
     * 
     * @param p Participant to be displayed
     */
    public void setParticipant(Participant p){
	//Disconnect old participant
	if (participant != null){
	    // Dropping the old registration stops a participant that is no longer shown from still
	    // repainting this label.
	    participant.deleteObserver(this);
	}

	//Initialize to new participant
	participant = p;
	if (participant != null){
	    participant.addObserver(this);
	    participantNameField.setText(p.getName());
	    participantColorPatch.setBackground(p.getColor());
	}
	else{
	    // A null participant, as from the no-argument constructor, shows a placeholder name and a
	    // white patch.
	    participantNameField.setText("No participant");
	    participantColorPatch.setBackground(Color.white);
	}

	this.repaint(50);
    }

    public Participant getParticipant(){
	return participant;
    }

    public void update(Observable o, Object arg) {
	if (o != participant){
	    return;
	}

	participantNameField.setText(participant.getName());
	participantColorPatch.setBackground(participant.getColor());
	this.repaint(100);
    }
}
