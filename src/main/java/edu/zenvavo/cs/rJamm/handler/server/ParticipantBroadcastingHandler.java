/*
 * Relays each incoming participant info, location, view-bounds and removal message to all clients
 * under the matching JammMessage code, without reading its contents on the server.
 */
package edu.zenvavo.cs.rJamm.handler.server;

import edu.zenvavo.cs.rJamm.handler.ParticipantHandler;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;
import edu.zenvavo.cs.rJamm.server.Server;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Rebroadcasts participant messages to all clients, each under its own message type.
 */
public class ParticipantBroadcastingHandler
    extends ParticipantHandler
{
    protected void handleParticipantInfo(DataInput dataInput)
	throws IOException
    {
	debug("handleParticipantInfo");
	// The cast requires the input to be a DataInputStream, here and in the three relays below; any
	// other DataInput throws ClassCastException before anything is sent.
	Server.reDistributeToAll(JammMessage.PARTICIPANT_INFO,
				 (DataInputStream)dataInput);
    }

    protected void handleParticipantLocation(DataInput dataInput)
	throws IOException
    {
	debug("handleParticipantLocation");
	Server.reDistributeToAll(JammMessage.PARTICIPANT_LOCATION,
				 (DataInputStream)dataInput);
    }

    protected void handleParticipantBounds(DataInput dataInput)
	throws IOException
    {
	debug("handleParticipantBounds");
	Server.reDistributeToAll(JammMessage.PARTICIPANT_BOUNDS,
				 (DataInputStream)dataInput);
    }

    protected void handleParticipantRemove(DataInput dataInput)
	throws IOException
    {
	debug("handleParticipantRemove");
	Server.reDistributeToAll(JammMessage.PARTICIPANT_REMOVE,
				 (DataInputStream)dataInput);
    }

    /**
     * The constant is false, so debug prints nothing; setting it true traces each relay on
     * standard output with the PBHandler prefix.
     */
    private final static boolean debug = false;
    private final void debug(String str) {
	if (debug)
	    System.out.println("PBHandler: "+str);
    }
}
