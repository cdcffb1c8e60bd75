package edu.zenvavo.cs.rJamm.server;

import edu.zenvavo.cs.collab.connection.RemoteConnection;
import edu.zenvavo.cs.collab.message.MessageOutputStream;
import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.handler.server.ServerEventHandler;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * FloorManager manages access to the floor.  The floor in our metaphor is
 * the right to interact with the shared components on an AWT level.  Only
 * one user at a time holds the floor.
 * <p>
 * There are two possible states to the floor.  One state is with some
 * <i>floor holder</i> controlling the floor.  In this state, only that
 * user's event handler sends events.  When another user requests the
 * floor, the request is forwarded to the holder, and only that holder may
 * <i>deny</i> it or <i>release</i> the floor, which passes it on to the
 * requester.  Only one request may be pending at a time; further requests
 * are denied.
 *
 * <p>
 * The other state is one in which there is currently no <i>floor holder</i>.
 * In this state, every user's event handler sends events and any request
 * for the floor is granted at once.
 */
public class FloorManager {
    /**
     * Maps each RemoteConnection to its ServerEventHandler.
     */
    private Hashtable sources;
    /**
     * At most one pending request; null when none is pending.
     */
    RemoteConnection floorRequester;
    /**
     * Null means the floor is open.
     */
    RemoteConnection floorHolder;

    /**
     * Create a new FloorManager.  There are no connections managed.
     */
    public FloorManager() {
	sources = new Hashtable();
    }
    
    /**
     * Attach a new connection to the floor manager.  The connection
     * is told who currently holds the floor.
     *
     * @param newConn The newly connected user.
     * @param eventhandler The event handler associated with that user.  It
     *	may be blocked after this call is completed.
     *
     */
    public void attachNewComer(RemoteConnection newConn, 
	                               ServerEventHandler eventhandler) {
	sources.put(newConn,eventhandler);
	// With an open floor the newcomer is told the placeholder holder and may send events;
	// otherwise it is blocked.
	Participant tmpPart = BOGUS_FLOORHOLDER;
	boolean persist = true;
	if(floorHolder != null) {
	    tmpPart = floorHolder.getParticipant();
	    persist = false;
	}
	MessageOutputStream mos = 
	    new MessageOutputStream(newConn.getMessageQueue());
	try { 
	    sendFloorHolderMessage(mos, tmpPart);
	    mos.flush();
	} catch (IOException ex) {
	    System.err.println("Error sending Floor Holder message to all: "+
			    ex);
	    ex.printStackTrace();
	}
	// This runs even if the holder message failed to send.
	eventhandler.setSendEvents(persist);
    }

    /**
     * Request the floor.
     *
     * @param rc The user requesting the floor.
     */
    public void floorRequest(RemoteConnection rc) {
	// An open floor is granted at once with no round trip.
	if(floorHolder == null) {
	    grantFloor(rc);
	    return;
	}

	// A request is already pending, so deny this one
	if(floorRequester != null) {
	    MessageOutputStream mos = 
		    new MessageOutputStream(rc.getMessageQueue());
	    try { 
		sendDenyFloorMessage(mos);
		mos.flush();
	    } catch (IOException ex) { 
		System.err.println("Error sending Floor Deny message to "+rc); 
		System.err.println(ex);
		ex.printStackTrace();
	    }
	    return;
	}
	floorRequester = rc;

	// Send out the request to the floor holder
	MessageOutputStream mos = 
	    new MessageOutputStream(floorHolder.getMessageQueue());
	try { 
	    sendRequestFloorMessage(mos);
	    mos.flush();
	} catch (IOException ex) {
	    System.err.println("Error sending Floor Request message to "
				    +floorHolder);
	    System.err.println(ex);
	    ex.printStackTrace();
	    // If the holder cannot be asked, the floor passes straight to the requester.
	    grantFloor(rc);
	}
    }

    /**
     * Get the user in question to deny a floor request.  Only the
     * floor holder may make this request.
     *
     * @param rc The user denying the floor request.
     */
    public void floorDeny(RemoteConnection rc) {
	// A null holder lets anyone deny, which only matters if a request is pending.
	if(floorHolder != null && rc != floorHolder)
	    return;

	if(floorRequester != null)
	    denyFloor(floorRequester);
    }
    
    /**
     * Get the floor holder to release the floor.  Only the
     * floor holder may make this request.
     *
     * @param rc The floor holder.
     */
    public void floorRelease(RemoteConnection rc) {
	if(floorHolder != null && rc != floorHolder)
	    return;

	// With no pending request this passes null, which opens the floor to everyone.
	grantFloor(floorRequester);
    }

    /**
     * Get the current floor holder.
     *
     * @return The current floor holder or null if the floor is open.
     */
    RemoteConnection getFloorHolder() { return floorHolder; }

    // Called if the floor holder denies a request
    void denyFloor(RemoteConnection rc) { 
	floorRequester = null;
	MessageOutputStream mos = new MessageOutputStream(rc.getMessageQueue());
	try { 
	    sendDenyFloorMessage(mos);
	    mos.flush(); 
	} catch (IOException ex) { 
	    System.err.println("Error sending Floor Deny message to "+rc); 
	    System.err.println(ex);
	    ex.printStackTrace();
	}
    }
    
    /**
     * This placeholder Participant stands for "no holder" in FLOOR_HOLDER messages.
     */
    public final static Participant BOGUS_FLOORHOLDER = 
		    new Participant("No one. Control is open.",Color.white);
    // Called when a new floor holder is established
    void grantFloor(RemoteConnection rc) {
	Object tmpH = null;
	// The New Floor Holder:
	floorHolder = rc;
	// Granting always clears the pending request.
	floorRequester = null;
	if(floorHolder == null) {
	    // Blast out to all a new floor holder with the bogus value.
	    MessageOutputStream mos = 
		    new MessageOutputStream(Server.getBroadcaster());
	    try { 
		sendFloorHolderMessage(mos, BOGUS_FLOORHOLDER);
		mos.flush();
	    } catch (IOException ex) { 
		System.err.println("Error sending Floor Holder message to all: "+ex); 
		ex.printStackTrace();
	    }

	    // Let the events fly
	    Enumeration enumeration = sources.elements();
	    while(enumeration.hasMoreElements())
		((ServerEventHandler)enumeration.nextElement()).setSendEvents(true);
	    return;
	}

	Object tmpF = null;

	// Stop the events
	Enumeration enumeration = sources.elements(); 
	// Every handler is blocked first, then only the holder's handler is enabled.
	while(enumeration.hasMoreElements())
	    ((ServerEventHandler)enumeration.nextElement()).setSendEvents(false);

	// Start the appropriate set 
	((ServerEventHandler)sources.get(rc)).setSendEvents(true);

	// Tell the new holder that it has been granted the floor
	MessageOutputStream mos = new MessageOutputStream(rc.getMessageQueue());
	try { 
	    sendGrantFloorMessage(mos);
	    mos.flush();
	} catch (IOException ex) {
	    System.err.println("Error sending Floor Grant message to "+rc); 
	    System.err.println(ex);
	    ex.printStackTrace();
	}

	// Then send out a message to everyone telling them who the
	// new floor holder is
	mos = new MessageOutputStream(Server.getBroadcaster());
	// The grant goes to the new holder before the broadcast naming it.
	try { 
	    sendFloorHolderMessage(mos, rc.getParticipant());
	    mos.flush();
	} catch (IOException ex) { 
	    System.err.println("Error sending Floor Holder message to all: "+ex); 
	    ex.printStackTrace();
	}
    }

    public static void sendGrantFloorMessage(DataOutput out) 
		    throws IOException {
        out.writeInt(JammMessage.FLOOR_GRANT);
    }
    
    public static void sendReleaseFloorMessage(DataOutput out) 
		    throws IOException {
        out.writeInt(JammMessage.FLOOR_RELEASE);
    }
    
    public static void sendRequestFloorMessage(DataOutput out) 
		    throws IOException {
        out.writeInt(JammMessage.FLOOR_REQUEST);
    }
    
    public static void sendDenyFloorMessage(DataOutput out) 
		    throws IOException {
        out.writeInt(JammMessage.FLOOR_DENY);
    }
    
    public static void sendFloorHolderMessage(DataOutput out, 
		    			Participant floorHolder) 
				throws IOException {
        out.writeInt(JammMessage.FLOOR_HOLDER);
	floorHolder.writeIdentifier(out);
    }
}
