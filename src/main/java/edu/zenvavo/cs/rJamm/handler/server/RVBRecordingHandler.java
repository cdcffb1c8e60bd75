/*
 * Records on the server which view-bounds objects exist, so they can be replayed to a client that
 * joins later. A create message carries a view id, a participant identifier and a radar view id.
 * From these the handler builds a ViewBounds for that participant and files both the ViewBounds
 * and the radar view id under the view id. A destroy message drops both entries. sendViewBounds
 * writes a create message and a set-bounds message for each complete entry to a connection's
 * queue.
 */
package edu.zenvavo.cs.rJamm.handler.server;

import edu.zenvavo.cs.collab.connection.RemoteConnection;
import edu.zenvavo.cs.collab.message.MessageOutputStream;
import edu.zenvavo.cs.collab.message.MessageQueue;
import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.handler.RadarViewBoundsHandler;
import edu.zenvavo.cs.rJamm.protocol.RadarViewBoundsMessageWriter;
import edu.zenvavo.cs.ui.ViewBounds;

import java.awt.Color;
import java.awt.Component;
import java.io.DataInput;
import java.io.IOException;
import java.util.Enumeration;

public class RVBRecordingHandler extends RadarViewBoundsHandler
{
    protected void handleCreateView(DataInput dataInput)
	throws IOException
    {
	debug("handleCreateView");
	// The fields are read in stream order: view id, participant identifier, then radar view id.
	Integer id = new Integer(dataInput.readInt());
	Object p_id = Participant.readIdentifier(dataInput);
	ViewBounds b = null;
	// If no participant is found for the identifier, a red ViewBounds labelled "unknown" is
	// recorded instead, so the view id still has an entry.
	Participant p = Participant.lookup(p_id);
	if (p != null)
	    b = new ViewBounds(p);
	else {
	    b = new ViewBounds("unknown", Color.red);
	}
	// Keyed by the view id; a repeated create for the same id replaces both earlier entries.
	viewBoundTable.put(id, b);
	Integer radarviewid = new Integer(dataInput.readInt());
	radarViewIDs.put(id, radarviewid);
    }

    protected void handleDestroyView(DataInput dataInput)
	throws IOException
    {
	debug("handleDestroyView");
	Integer id = new Integer(dataInput.readInt());
	radarViewIDs.remove(id);
	viewBoundTable.remove(id);
    }

    /**
     * An entry is sent only if it has both a participant and a radar view id. The create message
     * is flushed before the set-bounds message, so the create is queued ahead of the bounds for
     * the same id.
     */
    public synchronized void sendViewBounds(RemoteConnection rc) {
	debug("**** sendViewBounds");
	MessageQueue outgoingQueue = rc.getMessageQueue();
	Enumeration e = viewBoundTable.keys();
	while (e.hasMoreElements()) {
	    Integer vbid = (Integer) e.nextElement();
	    debug("Gonna send ViewBounds id = "+vbid);
	    ViewBounds vb = (ViewBounds) viewBoundTable.get(vbid);
	    if (vb != null) {
		Participant p = vb.getParticipant();
		Integer creatorID = (Integer) radarViewIDs.get(vbid);
		if (p != null && creatorID != null) {
		    try {
			MessageOutputStream s = 
			    new MessageOutputStream(outgoingQueue);
			RadarViewBoundsMessageWriter.writeCreateRadarViewBounds
			    (s, vbid, p, creatorID);
			s.flush();
			s = 
			    new MessageOutputStream(outgoingQueue);
			RadarViewBoundsMessageWriter.writeSetRadarViewBounds
			    (s, vbid, ((Component)vb).getBounds());
			s.flush();
		    }
		    catch (IOException ioe) {
			System.out.println
			    ("Error sending participant information: "+p);
		    }
		}
	    }
	}
    }
    private final static boolean debug = false;
    private final void debug(String str) {
	if (debug)
	    System.out.println("RVBRHandler: "+str);
    }
}
