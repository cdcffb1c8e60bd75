/*
 * Relays input events that arrive from one client's connection on to all clients. Telepointer
 * moves are always forwarded. Key events go out only while sendEvents is true. Mouse events go out
 * as real mouse events when sendEvents is true and as telepointer moves when it is false. A
 * DataInputStream is forwarded byte for byte. Any other DataInput is decoded into a RemoteKeyEvent
 * or RemoteMouseEvent against the component that rJammToolkit finds by id, then re-encoded onto
 * the server's broadcaster. setSendEvents switches between these modes at run time.
 */
package edu.zenvavo.cs.rJamm.handler.server;

import edu.zenvavo.cs.collab.connection.RemoteConnection;
import edu.zenvavo.cs.collab.message.MessageOutputStream;
import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.event.RemoteKeyEvent;
import edu.zenvavo.cs.rJamm.event.RemoteMouseEvent;
import edu.zenvavo.cs.rJamm.handler.EventHandler;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;
import edu.zenvavo.cs.rJamm.server.Server;

import java.awt.Component;
import java.awt.rJammToolkit;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class ServerEventHandler extends EventHandler {
    /**
     * The connection this handler serves and its participant, both taken at construction.
     */
    RemoteConnection remoteSource;
    Participant participant;

    public ServerEventHandler(RemoteConnection rc) {
        remoteSource = rc;
        participant = remoteSource.getParticipant();
    }
    
    /**
     * Only traces the call; the payload is not read here.
     */
    protected void handleIncomingEvent(DataInput input) throws IOException {
        debug("handleIncomingEvent");
    }

    protected void handleTelepointerMoveEvent(DataInput dataInput)
        throws IOException
    {
        debug("handleTelepointerMoveEvent");
        Server.reDistributeToAll(JammMessage.TELEPOINTER_MOVE_EVENT,
                                 (DataInputStream)dataInput);
    }

    protected void handleRemoteKeyEvent(DataInput dataInput)
        throws IOException
    {
        // While sendEvents is false, key events are dropped entirely and none of their bytes are
        // read.
        if (! sendEvents)
            return;
            
        debug("------------ handleRemoteKeyEvent");
        // A stream can be relayed without decoding; other inputs must be decoded and rewritten
        // before they can be broadcast.
        if (dataInput instanceof DataInputStream) {
            Server.reDistributeToAll(JammMessage.SEND_REMOTE_KEY_EVENT,
                                     (DataInputStream)dataInput);
        }
        else {
            // The component id comes first and selects the component the event is rebuilt against.
            Integer id = new Integer(dataInput.readInt());
            rJammToolkit tk = rJammToolkit.getDefaultToolkit();
            RemoteKeyEvent revt = RemoteKeyEvent.
                readRemoteKeyEventMessage(dataInput,
                                          tk.getComponent(id));
            MessageOutputStream s = new MessageOutputStream(Server.getBroadcaster());
            RemoteKeyEvent.writeRemoteKeyEventMessage(s, revt,
                                                      tk.getComponentID((Component)(revt.getSource())).intValue()); // awt.KeyEvent
            s.flush();
        }
    }

    protected void handleRemoteMouseEvent(DataInput dataInput)  
        throws IOException
    {
        debug("------------ handleRemoteMouseEvent");
        // With sendEvents off, mouse input still goes out, but as a telepointer move, not as a real
        // mouse event.
        if (dataInput instanceof DataInputStream) {
            // The same incoming bytes go out under either code, depending on sendEvents.
            if (sendEvents)
                Server.reDistributeToAll(JammMessage.SEND_REMOTE_MOUSE_EVENT,
                                         (DataInputStream)dataInput);
            else
                Server.reDistributeToAll(JammMessage.TELEPOINTER_MOVE_EVENT,
                                         (DataInputStream)dataInput);
        }
        else {
            Integer id = new Integer(dataInput.readInt());
            rJammToolkit tk = rJammToolkit.getDefaultToolkit();
            RemoteMouseEvent remote = RemoteMouseEvent.
                readRemoteMouseEventMessage(dataInput,
                                            tk.getComponent(id));
            MessageOutputStream s = new MessageOutputStream(Server.getBroadcaster());
            // As with key events, the outgoing component id comes from the rebuilt event's source.
            int cid = tk.getComponentID((Component)(remote.getSource()));
            if (sendEvents)
                RemoteMouseEvent.writeRemoteMouseEventMessage(s, remote,cid); // awt.MouseEvent
            else
                RemoteMouseEvent.writeTelepointerMoveEventMessage(s,remote,cid);
            s.flush();
            debug("------------ handleRemoteMouseEvent event sent: "+
                   remote);
        }
    }
    
    /**
     * Starts false, so until setSendEvents(true) is called, key events are dropped and mouse
     * events go out as telepointer moves.
     */
    boolean sendEvents = false;
    
    public synchronized void setSendEvents(boolean value) {
        sendEvents = value;
    }

    public boolean getSendEvents() {
        return sendEvents;
    }

    private final static boolean debug = false;
    private void debug(String str) {
        if (debug)
            System.out.println("ServerEventHandler: "+str);
    }
}
