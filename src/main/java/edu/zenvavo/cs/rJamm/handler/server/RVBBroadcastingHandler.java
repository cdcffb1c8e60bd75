package edu.zenvavo.cs.rJamm.handler.server;

import edu.zenvavo.cs.rJamm.handler.RadarViewBoundsHandler;
import edu.zenvavo.cs.rJamm.server.Server;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Rebroadcasts radar view messages: 34 set bounds, 35 create, 36 destroy, 37 set visible.
 */
public class RVBBroadcastingHandler
    extends RadarViewBoundsHandler
{
    protected void handleSetViewBounds(DataInput dataInput)
	throws IOException
    {
	debug("handleSetViewBounds");
	// As elsewhere, the input must really be a DataInputStream for the cast.
	Server.reDistributeToAll(34,
				 (DataInputStream)dataInput);
    }

    protected void handleCreateView(DataInput dataInput)
	throws IOException
    {
	debug("handleCreateView");
	Server.reDistributeToAll(35,
				 (DataInputStream)dataInput);
    }

    protected void handleDestroyView(DataInput dataInput) 
	throws IOException
    {
	debug("handleDestroyView");
	Server.reDistributeToAll(36,
				 (DataInputStream)dataInput);
    }
    
    protected void handleSetVisibleView(DataInput dataInput)
	throws IOException
    {
	debug("handleSetVisibleView");
	Server.reDistributeToAll(37,
				 (DataInputStream)dataInput);
    }

    private final static boolean debug = false;
    private final void debug(String str) {
	if (debug)
	    System.out.println("RVBBHandler: "+str);
    }
}
