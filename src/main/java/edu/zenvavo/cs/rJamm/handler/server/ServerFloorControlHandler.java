/*
 * Turns floor-control messages from one client connection into calls on a shared FloorManager,
 * passing that connection as the party asking. Requests, releases and denials reach the manager,
 * while grant and holder messages are only traced. No message payload is read here.
 */
package edu.zenvavo.cs.rJamm.handler.server;

import edu.zenvavo.cs.collab.connection.RemoteConnection;
import edu.zenvavo.cs.rJamm.handler.FloorControlHandler;
import edu.zenvavo.cs.rJamm.server.FloorManager;

import java.io.DataInput;
import java.io.IOException;

public class ServerFloorControlHandler
    extends FloorControlHandler
{
    RemoteConnection remoteSource;
    FloorManager floorManager;

    public ServerFloorControlHandler(RemoteConnection rc, FloorManager fm)
    {
	remoteSource = rc;
	floorManager = fm;
    }

    protected void handleFloorRequest(DataInput dataInput)  
	throws IOException
    {
	debug("handleFloorRequest");
	// The message body is ignored; the requester is identified only by the connection given at
	// construction.
	floorManager.floorRequest(remoteSource);
    }

    protected void handleFloorGrant(DataInput dataInput)  
	throws IOException
    {
	debug("handleFloorGrant");
    }

    protected void handleFloorRelease(DataInput dataInput)  
	throws IOException
    {
	debug("handleFloorRelease");
	floorManager.floorRelease(remoteSource);
    }

    protected void handleFloorDeny(DataInput dataInput)   
	throws IOException
    {
	debug("handleFloorDeny");
	floorManager.floorDeny(remoteSource);
    }

    protected void handleFloorHolder(DataInput dataInput)    
	throws IOException
    {
	debug("handleFloorHolder");
    }

    /**
     * Shared by all instances; each new handler takes the next number, which tags its debug
     * output.
     */
    private static int instanceCount = 0;
    private int instanceNumber = instanceCount++;
    private final static boolean debug = false;
    private void debug(String str) {
	if (debug)
	    System.out.println("SFCHandler:"+instanceNumber+": "+str);
    }
}
