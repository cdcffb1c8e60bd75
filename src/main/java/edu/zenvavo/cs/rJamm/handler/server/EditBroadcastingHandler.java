/*
 * Forwards editing, caret, acknowledgement, popup-cancel, connection-number and clock messages
 * that reach the server on to every client, unchanged. A caller learns the codes this handler
 * takes from getMessageTypes and passes each such message to handle. For every listed code, handle
 * gives the rest of the stream to Server.reDistributeToAll and returns true. Any other code
 * returns false.
 */
package edu.zenvavo.cs.rJamm.handler.server;

import edu.zenvavo.cs.collab.acceptor.Handler;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;
import edu.zenvavo.cs.rJamm.server.Server;
import edu.zenvavo.cs.ui.collab.Adjuster;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class EditBroadcastingHandler implements Handler {
    /**
     * Every code here has a case in handle, so each advertised type is forwarded; a code added
     * here without a matching case would make handle return false.
     */
    private static int[] msgTypes = {
        JammMessage.EDIT_INSERT_STRING,
        JammMessage.EDIT_REMOVE,
        JammMessage.EDIT_COMMAND,
        JammMessage.CARET_POSITION,
        JammMessage.CONNECTION_NUMBER,
        JammMessage.PLEASE_ACK,
        JammMessage.ACKING_EDIT,
        JammMessage.POPUP_CANCEL,
        JammMessage.CLOCK_REQUEST,
        JammMessage.CLOCK_VALUE
    };

    /**
     * Returns the shared static array itself, so a caller that changes an element changes the list
     * for every instance.
     */
    public int[] getMessageTypes() {
        return msgTypes;
    }

    public boolean handle(int msgType, DataInput dataInput) throws IOException {
        switch (msgType) {
            case JammMessage.POPUP_CANCEL:
            case JammMessage.CONNECTION_NUMBER:
            case JammMessage.EDIT_INSERT_STRING:
            case JammMessage.EDIT_REMOVE:
            case JammMessage.PLEASE_ACK:
            case JammMessage.ACKING_EDIT:
            case JammMessage.CLOCK_REQUEST:
            case JammMessage.CLOCK_VALUE:
            case JammMessage.CARET_POSITION:
                // The cast requires the caller to pass a DataInputStream; any other DataInput
                // throws ClassCastException before anything is sent.
                Server.reDistributeToAll(msgType, (DataInputStream) dataInput);
                return true;

            // EDIT_COMMAND goes through handleEdit but is still rebroadcast like the others.
            case JammMessage.EDIT_COMMAND:
                return handleEdit(dataInput);
        }
        // Reached only for codes with no case above, signalling that the message was not handled
        // here.
        return false;
    }

    Adjuster adjuster = new Adjuster();

    /**
     * Sends under the EDIT_COMMAND constant, which equals the incoming code because only that case
     * calls this method.
     */
    private boolean handleEdit(DataInput dataInput) throws IOException {
        Server.reDistributeToAll(JammMessage.EDIT_COMMAND, (DataInputStream) dataInput);
        return true;
    }

}
