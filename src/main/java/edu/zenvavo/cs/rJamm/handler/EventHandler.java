package edu.zenvavo.cs.rJamm.handler;

import edu.zenvavo.cs.collab.acceptor.Handler;

import java.io.DataInput;
import java.io.IOException;

/**
 * Dispatches message types 17 to 20 to the four abstract hooks; a subclass only supplies how each
 * payload is read.
 */
public abstract class EventHandler implements Handler {

    // incoming event, remote key event, remote mouse event, telepointer move
    private static int[] msgTypes = 
    {
        17,
        18,
        19,
        20
    };

    /**
     * The shared static array itself is returned, so a caller that writes into it changes the
     * types every instance reports.
     */
    public int[] getMessageTypes() {
	return msgTypes;
    }

    public EventHandler() { }

    public boolean handle(int type, DataInput in) throws IOException {
	boolean handled = false;
	
	switch (type) {
	case 17:
            handleIncomingEvent(in);
	    handled = true;
	    break;
	case 18:
            handleRemoteKeyEvent(in);
	    handled = true;
	    break;
	case 19:
            handleRemoteMouseEvent(in);
	    handled = true;
	    break;
	case 20:
            handleTelepointerMoveEvent(in);
	    handled = true;
	    break;
	}
	// Returns false for any type outside 17 to 20, leaving the stream unread.
	return handled;
    }

    protected abstract void handleIncomingEvent(DataInput in) throws IOException;

    protected abstract void handleRemoteKeyEvent(DataInput in) throws IOException;

    protected abstract void handleRemoteMouseEvent(DataInput in) throws IOException;

    protected abstract void handleTelepointerMoveEvent(DataInput in) throws IOException;



    private static final boolean debug = false;

    private final void debug(String methodName) {
	if (debug) {
	    System.out.println("     EventHandler: " + methodName);
	}
    }
}
