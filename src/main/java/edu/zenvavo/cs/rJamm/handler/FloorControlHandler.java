package edu.zenvavo.cs.rJamm.handler;

import edu.zenvavo.cs.collab.acceptor.Handler;

import java.io.DataInput;
import java.io.IOException;

/**
 * Dispatches floor control messages 28 to 32 to abstract hooks; deny is 32 and holder is 31, so
 * the listed order does not follow the numbers.
 */
public abstract class FloorControlHandler implements Handler {

    // floor request, grant, release, deny, holder
    private static int[] msgTypes = 
    {
        28,
        29,
        30,
        32,
        31
    };

    public int[] getMessageTypes() {
	return msgTypes;
    }

    public FloorControlHandler() { }

    /**
     * Returns false for unknown types without consuming any input.
     */
    public boolean handle(int type, DataInput in) throws IOException {
	debug("handle: messageType=" + type);

	boolean handled = false;
	
	switch (type) {
	case 28:
            handleFloorRequest(in);
	    handled = true;
	    break;
	case 29:
            handleFloorGrant(in);
	    handled = true;
	    break;
	case 30:
            handleFloorRelease(in);
	    handled = true;
	    break;
	case 32:
            handleFloorDeny(in);
	    handled = true;
	    break;
	case 31:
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

    
    private static int instanceCount;
    private int instanceNumber;

    {
        // Runs before the constructor body; the static counter is not synchronized, so instances
        // made on several threads at once may share a number.
        instanceNumber = instanceCount++;
    }


    private static final boolean debug = false;
    private final void debug(String methodName) {
	if (debug) {
	    System.out.println("    FloorControlHandler[" + instanceNumber + "]:  " + methodName);
	}
    }
}
