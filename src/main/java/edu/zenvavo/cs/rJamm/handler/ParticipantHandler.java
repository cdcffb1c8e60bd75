/*
 * Reads participant messages into the single Participant held by the handler. handle dispatches on
 * the four participant types, and each hook first reads the participant identifier from the
 * stream. The info hook stores that identifier on the held participant before reading the rest of
 * the info. The location and bounds hooks read the identifier only to move past it and then update
 * the same held participant. The remove hook reads just the identifier.
 */
package edu.zenvavo.cs.rJamm.handler;

import edu.zenvavo.cs.collab.acceptor.Handler;
import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;

import java.io.DataInput;
import java.io.IOException;

public class ParticipantHandler implements Handler 
{

    /**
     * Target of every update. The no-argument constructor leaves it null, so the info, location
     * and bounds hooks need a participant passed in.
     */
    private Participant participant;

    public ParticipantHandler() {
	this(null);
    }

    public ParticipantHandler(Participant p) {
	this.participant = p;
    }

    private static int[] msgTypes = {
         JammMessage.PARTICIPANT_INFO,
         JammMessage.PARTICIPANT_LOCATION,
         JammMessage.PARTICIPANT_BOUNDS,
         JammMessage.PARTICIPANT_REMOVE
    };


    public int[] getMessageTypes() {
	return msgTypes;
    }


    /**
     * False for types outside the four listed, with nothing read from the stream.
     */
    public boolean handle(int type, DataInput in) throws IOException {
	boolean handled = false;
	
	switch (type) {
        case JammMessage.PARTICIPANT_INFO:
            handleParticipantInfo(in);
	    handled = true;
	    break;

        case JammMessage.PARTICIPANT_LOCATION:
            handleParticipantLocation(in);
	    handled = true;
	    break;

        case JammMessage.PARTICIPANT_BOUNDS:
            handleParticipantBounds(in);
	    handled = true;
	    break;

        case JammMessage.PARTICIPANT_REMOVE:
            handleParticipantRemove(in);
	    handled = true;
	    break;
	}
	return handled;
    }

    protected void handleParticipantInfo(DataInput in) throws IOException {
        debug("handleParticipantInfo");

        // The identifier comes first in the message and is copied onto the held participant;
        // readInfo then reads the remaining fields.
        Object id = Participant.readIdentifier(in);
        participant.setIdentifier(id);
        participant.readInfo(in);
        debug("end handleParticipantInfo");
    }

    protected void handleParticipantLocation(DataInput in) throws IOException {
        debug("handleParticipantLocation");

        // The identifier is read only to move the stream past it; whatever it says, the location
        // is applied to the held participant.
        Participant.readIdentifier(in);
        participant.readLocation(in);

        debug("end handleParticipantLocation");
    }

    protected void handleParticipantBounds(DataInput in) throws IOException {
        debug("handleParticipantBounds");

        Participant.readIdentifier(in);
        participant.readViewBounds(in);
        debug("end handleParticipantBounds");
    }

    protected void handleParticipantRemove(DataInput in) throws IOException {
        debug("handleParticipantRemove");

        // Consumes the identifier so the stream stays aligned; nothing is removed here.
        Participant.readIdentifier(in);
        debug("end handleParticipantRemove");
    }

    private static final boolean debug = false;

    private final void debug(String methodName) {
	if (debug) {
	    System.out.println("     ParticipantHandler: " + methodName);
	}
    }
}
