package edu.zenvavo.cs.rJamm.handler.server;

import edu.zenvavo.cs.collab.acceptor.Handler;
import edu.zenvavo.cs.rJamm.server.Server;
import edu.zenvavo.cs.ui.collab.Adjuster;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Forwards edit-related messages to every client unchanged; the server keeps no edit state of its
 * own here.
 */
public class EditBroadcastingHandler implements Handler {
    private static int[] msgTypes = {
        39,
        40,
        46,
        45,
        26,
        41,
        42,
        15,
        43,
        44
    };

    public int[] getMessageTypes() {
        return msgTypes;
    }

    /**
     * Returns true only for the listed types; any other type falls through and returns false so
     * another handler may take it.
     */
    public boolean handle(int msgType, DataInput dataInput) throws IOException {
        switch (msgType) {
            case 15: 
            case 26: 
            case 39: 
            case 40: 
            case 41: 
            case 42: 
            case 43: 
            case 44: 
            case 45: 
                Server.reDistributeToAll(msgType, (DataInputStream) dataInput);
                return true;

            // Type 46 goes through handleEdit but is still rebroadcast like the others.
            case 46:
                return handleEdit(dataInput);
        }
        return false;
    }

    Adjuster adjuster = new Adjuster();

    private boolean handleEdit(DataInput dataInput) throws IOException {
        Server.reDistributeToAll(46, (DataInputStream) dataInput);
        return true;
    }

}
