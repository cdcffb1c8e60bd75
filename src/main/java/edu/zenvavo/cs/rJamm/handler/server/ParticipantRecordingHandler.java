/*
 * Keeps a server-side table of participants, keyed by identifier and built from incoming
 * participant messages, so it can be replayed to a client that joins later. An info message for an
 * unseen identifier first creates a blue placeholder Participant, then reads the rest of the
 * record into it. Location and bounds messages update only recorded entries, and a removal message
 * drops its entry. sendParticipants writes one info message per recorded participant to a
 * connection's outgoing queue. A "ParticipantRemove" action event also removes its source
 * participant from the table.
 */
package edu.zenvavo.cs.rJamm.handler.server;

import edu.zenvavo.cs.collab.connection.RemoteConnection;
import edu.zenvavo.cs.collab.message.MessageOutputStream;
import edu.zenvavo.cs.collab.message.MessageQueue;
import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.handler.ParticipantHandler;
import edu.zenvavo.cs.rJamm.protocol.ParticipantMessageWriter;
import edu.zenvavo.cs.ui.Telepointer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInput;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

public class ParticipantRecordingHandler extends ParticipantHandler
	implements ActionListener {
    /**
     * Maps identifier objects to Participant; Hashtable synchronizes each single put, get and
     * remove.
     */
    Hashtable participants = new Hashtable();

    public void addParticipant(Participant p)
    {
	addParticipant(p.getIdentifier(), p);
    }

    /**
     * Replaces any participant already stored under the same key.
     */
    public void addParticipant(Object key, Participant p)
    {
	participants.put(key, p);
    }

    public ParticipantRecordingHandler()
    {
    }

    /**
     * Looks up getInstances by reflection through the given class loader; on failure the error is
     * printed and the shared static field keeps its previous value.
     */
    public ParticipantRecordingHandler(ClassLoader cl)
    {
	Class radarViewClass = null;
	try {
	    radarViewClass = cl.loadClass("edu.zenvavo.cs.ui.JRadarView");
	    getInstances = radarViewClass.getMethod("getInstances");
	}
	catch (Exception e) {
	    System.out.println("Error getting method: "+e);
	    e.printStackTrace();
	}
    }

    /**
     * Static, so it is shared by all instances; both the constructor and setRVRef overwrite it.
     */
    static Method getInstances = null;
    protected void handleParticipantInfo(DataInput dataInput)
	throws IOException
    {
	// The identifier comes first in the stream, so it is read before readInfo consumes the rest of
	// the record.
	Object id = Participant.readIdentifier(dataInput);
	Participant p = (Participant) participants.get(id);
	// An unseen identifier gets a placeholder named "Unknown" in blue, stored before readInfo
	// fills it from the stream.
	if (p == null) {
	    p = new Participant("Unknown", Color.blue);
	    p.setIdentifier(id);
	    Telepointer.getTelepointer(p);
	    addParticipant(id, p);
	}
	p.readInfo(dataInput);
	updateRadarViews();
	// Called again once the record is read, so the telepointer lookup sees the participant's
	// updated fields.
	Telepointer.getTelepointer(p);
    }
    
    protected void handleParticipantLocation(DataInput dataInput) 
	throws IOException
    {
	debug("handleParticipantLocation");
	Object id = Participant.readIdentifier(dataInput);
	Participant p = (Participant) participants.get(id);
	// A location for an unrecorded identifier is dropped without reading its remaining fields.
	if (p != null) {
	    p.readLocation(dataInput);
	    updateRadarViews();
	}
    }
    

    protected void handleParticipantBounds(DataInput dataInput)
	throws IOException
    {
	debug("handleParticipantBounds");
	Object id = Participant.readIdentifier(dataInput);
	Participant p = (Participant) participants.get(id);
	if (p != null) {
	    p.readViewBounds(dataInput);
	    updateRadarViews();
	}
    }

    protected void handleParticipantRemove(DataInput dataInput) 
	throws IOException
    {
	debug("handleParticipantRemove");
	Object id = Participant.readIdentifier(dataInput);
	// Removing an absent identifier does nothing, since Hashtable.remove just returns null.
	participants.remove(id);
	updateRadarViews();
    }
    
    
    static Object[] parms = new Object[] { };
    /**
     * Replaces the shared getInstances lookup with the method found on the given object's class;
     * errors are only printed.
     */
    public static void setRVRef(Object o)
    {
	try {
	    getInstances = o.getClass().getMethod("getInstances");
	}
	catch (Exception e) {
	    System.out.println("Error getting method: "+e);
	    e.printStackTrace();
	}
    }
    
    
    protected void updateRadarViews()
    {
    }
    
    
    /**
     * Each participant gets its own MessageOutputStream, flushed before the next, so an
     * IOException on one is printed and the loop goes on with the rest.
     */
    public synchronized void sendParticipants(RemoteConnection rc) {
	debug("**** sendParticipants");
	MessageQueue outgoingQueue = rc.getMessageQueue();
	Enumeration e = participants.elements();
	while (e.hasMoreElements()) {
	    Participant p = (Participant) e.nextElement();
	    debug("gonna send participant: "
		+p.getIdentifier()+" : "+p);
	    try {
		MessageOutputStream s = 
		    new MessageOutputStream(outgoingQueue);
		ParticipantMessageWriter.writeParticipantInfoMessage(s, p);
		s.flush();
	    }
	    catch (IOException ioe) {
		System.out.println
		    ("Error sending participant information: "+p);
	    }
	}
    }
    
    public void actionPerformed(ActionEvent ae) {
	// Comparing the constant to the command makes a null command yield false; the event source
	// must be a Participant or the cast throws.
	if ("ParticipantRemove".equals(ae.getActionCommand())) {
	    removeParticipant((Participant) ae.getSource());
	}
    }
    
    /**
     * Removes by identifier, so whatever entry is stored under that key goes, even if it is a
     * different Participant object.
     */
    protected void removeParticipant(Participant p) {
	Object id = p.getIdentifier();
	debug("Removing participant: "+id+" "+p);
	participants.remove(id);
    }
    
    private final static boolean debug = false;
    private final void debug(String str) {
	if (debug)
	    System.out.println("PRHandler: "+str);
    }
}
