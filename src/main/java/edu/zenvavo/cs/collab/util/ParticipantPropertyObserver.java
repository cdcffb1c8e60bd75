package edu.zenvavo.cs.collab.util;

import java.util.Observable;
import java.util.Observer;

/**
 * Saves a participant's name and color to the collaboration properties
 * whenever the participant changes.
 */
public class ParticipantPropertyObserver
	implements Observer
{

    public ParticipantPropertyObserver() {
	
    }

    /**
     * Saves the observed participant's name and color.
     * @param o an <code>Observable</code> value
     * @param arg an <code>Object</code> value
     */    
    synchronized public void update(Observable o, Object arg) {
	// Assumes the observable is a Participant; any other Observable throws ClassCastException.
	ParticipantUtil.updateParticipantProps((Participant)o);
    }

} // ParticipantPropertyObserver
