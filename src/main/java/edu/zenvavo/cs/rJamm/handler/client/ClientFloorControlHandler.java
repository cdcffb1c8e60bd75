/*
 * Updates the floor-control panel when floor-control messages arrive from the server. A grant or a
 * deny notifies the panel, a request calls its releaseFloorRequested, and a release is ignored.
 * Only the holder message reads from the stream: it takes a participant identifier and shows the
 * matching participant as the one in control. Each instance takes a sequence number that only
 * labels debug output, and that output stays off because the flag is a constant false.
 */
package edu.zenvavo.cs.rJamm.handler.client;

import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.handler.FloorControlHandler;
import edu.zenvavo.cs.rJamm.server.FloorManager;
import edu.zenvavo.cs.rJamm.ui.JammControlPanel;

import java.io.DataInput;
import java.io.IOException;

/**
 * A handler for the Floor Control server messages.
 *
 */
public class  ClientFloorControlHandler extends FloorControlHandler {

    static private int instanceCount = 0;

    protected void handleFloorRequest(DataInput in)
        throws IOException {

        debug("handleFloorRequest");

        JammControlPanel.getFloorControlPanel().releaseFloorRequested();
    }

    protected void handleFloorGrant(DataInput in)
        throws IOException {

        debug("handleFloorGrant");
        JammControlPanel.getFloorControlPanel().floorGranted();
    }

    protected void handleFloorRelease(DataInput in)
        throws IOException {

        debug("handleFloorRelease");
        // does the client care?
    }

    protected void handleFloorDeny(DataInput in)
        throws IOException {

        debug("handleFloorDeny");
        JammControlPanel.getFloorControlPanel().floorDenied();
    }

    protected void handleFloorHolder(DataInput in)
        throws IOException {

        debug("handleFloorHolder");
        Object floorHolderID = Participant.readIdentifier(in);
        Participant floorHolder = Participant.lookup(floorHolderID);

        // don't panic: create a fake identifer
        if (floorHolder == null) {
            // An unknown identifier falls back to FloorManager's placeholder participant, which is
            // given the received identifier so the panel still has a holder to show.
            floorHolder = FloorManager.BOGUS_FLOORHOLDER;
            floorHolder.setIdentifier(floorHolderID);
        }

        JammControlPanel.getFloorControlPanel().setControllingParticipant(floorHolder);
    }

    private int instanceNumber;

    public ClientFloorControlHandler() {
        super();

        // Post-increment numbers the instances from zero, so the first gets 0 and the second gets
        // 1.
        instanceNumber = instanceCount++;
    }
    private void debug(String msg) {
        if (debug) {
            StringBuffer buf = new StringBuffer();

            buf.append("ClientFloorControlHandler ")
                .append(instanceNumber)
                .append(": ")
                .append(msg);
            System.out.println(buf.toString());
        }
    }

    private static final boolean debug = false;
}
