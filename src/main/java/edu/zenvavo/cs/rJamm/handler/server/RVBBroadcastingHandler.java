/*
 * Relays each radar view set-bounds, create, destroy and set-visible message to all clients under
 * the matching JammMessage code, without reading its payload on the server.
 */
package edu.zenvavo.cs.rJamm.handler.server;

import edu.zenvavo.cs.rJamm.handler.RadarViewBoundsHandler;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;
import edu.zenvavo.cs.rJamm.server.Server;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Rebroadcasts radar view messages: set bounds, create, destroy and set visible.
 */
public class RVBBroadcastingHandler
    extends RadarViewBoundsHandler
{
    protected void handleSetViewBounds(DataInput dataInput)
	throws IOException
    {
	debug("handleSetViewBounds");
	// The cast requires the input to be a DataInputStream, here and in the three relays below; any
	// other DataInput throws ClassCastException.
	Server.reDistributeToAll(JammMessage.SET_RADAR_VIEW_BOUNDS,
				 (DataInputStream)dataInput);
    }

    protected void handleCreateView(DataInput dataInput)
	throws IOException
    {
	debug("handleCreateView");
	Server.reDistributeToAll(JammMessage.CREATE_RADAR_VIEW_BOUNDS,
				 (DataInputStream)dataInput);
    }

    protected void handleDestroyView(DataInput dataInput) 
	throws IOException
    {
	debug("handleDestroyView");
	Server.reDistributeToAll(JammMessage.DESTROY_RADAR_VIEW_BOUNDS,
				 (DataInputStream)dataInput);
    }
    
    protected void handleSetVisibleView(DataInput dataInput)
	throws IOException
    {
	debug("handleSetVisibleView");
	Server.reDistributeToAll(JammMessage.SET_VISIBLE_RADAR_VIEW_BOUNDS,
				 (DataInputStream)dataInput);
    }

    /**
     * The constant is false, so debug prints nothing; setting it true traces each relay with the
     * RVBBHandler prefix.
     */
    private final static boolean debug = false;
    private final void debug(String str) {
	if (debug)
	    System.out.println("RVBBHandler: "+str);
    }
}
