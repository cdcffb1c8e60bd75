/*
 * Routes the four event message types to four abstract hooks: getMessageTypes reports which types
 * this handler accepts, and handle switches on the type and passes the stream to the matching
 * hook. That hook must read the message's payload itself. A true result means a hook consumed the
 * message.
 */
package edu.zenvavo.cs.rJamm.handler;

import edu.zenvavo.cs.collab.acceptor.Handler;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;

import java.io.DataInput;
import java.io.IOException;

/**
 * Dispatches the four event message types to the four abstract hooks; a subclass only supplies
 * how each payload is read.
 */
public abstract class EventHandler implements Handler {

    /**
     * Static and returned as is by getMessageTypes, so every instance shares this one array.
     */
    private static int[] msgTypes = 
    {
        JammMessage.SEND_EVENT,
        JammMessage.SEND_REMOTE_KEY_EVENT,
        JammMessage.SEND_REMOTE_MOUSE_EVENT,
        JammMessage.TELEPOINTER_MOVE_EVENT
    };

    public int[] getMessageTypes() {
	return msgTypes;
    }

    public EventHandler() { }

    /**
     * Any IOException thrown by a hook while it reads its payload propagates to the caller.
     */
    public boolean handle(int type, DataInput in) throws IOException {
	boolean handled = false;
	
	switch (type) {
	case JammMessage.SEND_EVENT:
            handleIncomingEvent(in);
	    handled = true;
	    break;
	case JammMessage.SEND_REMOTE_KEY_EVENT:
            handleRemoteKeyEvent(in);
	    handled = true;
	    break;
	case JammMessage.SEND_REMOTE_MOUSE_EVENT:
            handleRemoteMouseEvent(in);
	    handled = true;
	    break;
	case JammMessage.TELEPOINTER_MOVE_EVENT:
            handleTelepointerMoveEvent(in);
	    handled = true;
	    break;
	}
	// Returns false for any other type, leaving the stream unread.
	return handled;
    }

    protected abstract void handleIncomingEvent(DataInput in) throws IOException;

    protected abstract void handleRemoteKeyEvent(DataInput in) throws IOException;

    protected abstract void handleRemoteMouseEvent(DataInput in) throws IOException;

    protected abstract void handleTelepointerMoveEvent(DataInput in) throws IOException;



    /**
     * While this constant is false, debug prints nothing.
     */
    private static final boolean debug = false;

    private final void debug(String methodName) {
	if (debug) {
	    System.out.println("     EventHandler: " + methodName);
	}
    }
}
