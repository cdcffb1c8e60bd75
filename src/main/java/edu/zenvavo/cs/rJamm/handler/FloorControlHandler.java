/*
 * Maps floor control messages (request, grant, release, deny, holder) to five abstract hooks that
 * a subclass fills in. getMessageTypes names the types to register for. handle logs the type when
 * debugging is on, then calls the matching hook, which reads the payload from the stream. Each
 * instance takes a serial number at construction, used only to tag its debug lines.
 */
package edu.zenvavo.cs.rJamm.handler;

import edu.zenvavo.cs.collab.acceptor.Handler;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;

import java.io.DataInput;
import java.io.IOException;

/**
 * Dispatches the floor control messages to abstract hooks; deny is listed before holder, out of
 * the order of their numbers.
 */
public abstract class FloorControlHandler implements Handler {

    /**
     * One static array shared by all instances and returned directly by getMessageTypes.
     */
    private static int[] msgTypes = 
    {
        JammMessage.FLOOR_REQUEST,
        JammMessage.FLOOR_GRANT,
        JammMessage.FLOOR_RELEASE,
        JammMessage.FLOOR_DENY,
        JammMessage.FLOOR_HOLDER
    };

    public int[] getMessageTypes() {
	return msgTypes;
    }

    public FloorControlHandler() { }

    /**
     * Returns true only when a hook ran; for any other type the stream is left unread and false is
     * returned.
     */
    public boolean handle(int type, DataInput in) throws IOException {
	debug("handle: messageType=" + type);

	boolean handled = false;
	
	switch (type) {
	case JammMessage.FLOOR_REQUEST:
            handleFloorRequest(in);
	    handled = true;
	    break;
	case JammMessage.FLOOR_GRANT:
            handleFloorGrant(in);
	    handled = true;
	    break;
	case JammMessage.FLOOR_RELEASE:
            handleFloorRelease(in);
	    handled = true;
	    break;
	case JammMessage.FLOOR_DENY:
            handleFloorDeny(in);
	    handled = true;
	    break;
	case JammMessage.FLOOR_HOLDER:
            handleFloorHolder(in);
	    handled = true;
	    break;
	}
	return handled;
    }

    protected abstract void handleFloorRequest(DataInput in) throws IOException;

    protected abstract void handleFloorGrant(DataInput in) throws IOException;

    protected abstract void handleFloorRelease(DataInput in) throws IOException;

    protected abstract void handleFloorDeny(DataInput in) throws IOException;

    protected abstract void handleFloorHolder(DataInput in) throws IOException;

    
    /**
     * Counts the handlers built so far; the instance initializer below gives each new one the
     * current count, so the first gets 0, the next 1, and so on.
     */
    private static int instanceCount;
    private int instanceNumber;

    {
        instanceNumber = instanceCount++;
    }


    /**
     * When false, debug drops every message, including the one handle builds.
     */
    private static final boolean debug = false;
    private final void debug(String methodName) {
	if (debug) {
	    System.out.println("    FloorControlHandler[" + instanceNumber + "]:  " + methodName);
	}
    }
}
