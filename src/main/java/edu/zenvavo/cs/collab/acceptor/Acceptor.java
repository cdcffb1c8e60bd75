/*
 * Reads length-framed messages from a stream on its own thread and passes each one to every
 * handler registered for that message's type. Handlers are gathered with addHandler before the
 * thread starts. run then freezes them into a per-type array and loops until a read fails. When
 * the stream ends and a remote connection is attached, it broadcasts a participant-removal message
 * and tells action listeners. Two static helpers read a length-prefixed serialized object, plain
 * or gzip-compressed, through a class filter.
 */
package edu.zenvavo.cs.collab.acceptor;

import edu.zenvavo.cs.collab.connection.RemoteConnection;
import edu.zenvavo.cs.collab.message.MessageOutputStream;
import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.protocol.ParticipantMessageWriter;
import edu.zenvavo.cs.rJamm.server.Server;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * An acceptor reads length-prefixed messages from an input stream and
 * dispatches each one to the handlers registered for its message type.<br>
 * An acceptor holds an array of handlers per message type. You can add more
 * than one handler for each type of message.
 */
public class Acceptor extends Thread {

    /**
     * Growable per-type handler lists filled by addHandler, indexed by message type, with null
     * where no handler was added.
     */
    Vector[] tempHandlers;
    /**
     * Fixed snapshot of tempHandlers built when run starts; once it is non-null, addHandler
     * refuses further handlers.
     */
    Handler[][] handlers;
    DataInputStream dis;
    RemoteConnection remoteSource;

    public Acceptor(int numMessageTypes, DataInputStream input, RemoteConnection remoteSource) {
        tempHandlers = new Vector[numMessageTypes];
        dis = input;
        this.remoteSource = remoteSource;
        setPriority(Thread.NORM_PRIORITY + 3);
    }

    public Acceptor(int numMessageTypes, InputStream input, RemoteConnection remoteSource) {
        this(numMessageTypes, new DataInputStream(input), remoteSource);
    }



    public Acceptor(int numMessageTypes, InputStream input) {
        this(numMessageTypes, new DataInputStream(input), null);
    }

    public Acceptor(int numMessageTypes, DataInputStream input) {
        this(numMessageTypes, input, null);
    }

    transient ActionListener actionListener;

    public synchronized void addActionListener(ActionListener l) {
        // AWTEventMulticaster chains listeners into one; the field stays null when none are
        // registered, which notifyOfParticipantRemove checks before firing.
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public synchronized void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    protected void notifyOfParticipantRemove(Participant p) {
        // The removed participant is the event source, with id 1 and command "ParticipantRemove".
        ActionEvent e = new ActionEvent(p, 1, "ParticipantRemove");
        if (actionListener != null) {
            actionListener.actionPerformed(e);
        }
    }

    /**
     * Must be called before the thread starts, and each type the handler names must lie between 0
     * and numMessageTypes minus 1, or indexing tempHandlers throws.
     */
    public void addHandler(Handler handler) {
        if (handlers != null) {
            throw new IllegalStateException("Cannot add Handler after Acceptor is running");
        }
        // A handler is added once per listed type, so one that lists type 3 twice is called twice
        // for each type-3 message.
        int [] types = handler.getMessageTypes();
        for (int i = 0; i < types.length; i++) {
            Vector v = tempHandlers[types[i]];
            if (v == null) {
                v = new Vector();
                tempHandlers[types[i]] = v;
            }
            v.addElement(handler);
        }
    }

    private void initializeHandlers() {
        handlers = new Handler[tempHandlers.length][];
        for (int i = 0; i < handlers.length; i++) {
            Vector v = tempHandlers[i];
            if (v == null) {
                handlers[i] = null;
            } else {
                handlers[i] = new Handler[v.size()];
                // copyInto keeps registration order, so the handlers for a type run in the order
                // they were added.
                v.copyInto(handlers[i]);
            }
        }
    }

    public void run() {
        initializeHandlers();
        try {
            while (true) {
                // Each frame is a four-byte length and then that many bytes, the first four of
                // which hold the message type; a frame of length 12 carries the type plus 8
                // payload bytes. A length of zero or less reads nothing more, and the loop moves
                // on to the next length.
                int numBytes = dis.readInt();
                if (numBytes > 0) {
                    byte[] messageBytes = new byte[numBytes];
                    dis.readFully(messageBytes);
                    ByteArrayInputStream bais = new ByteArrayInputStream(messageBytes);
                    DataInputStream messageIn = new DataInputStream(bais);
                    int messageType = messageIn.readInt();
                    // rewind point for each handler: just past the message type
                    bais.mark(4);
                    // messageType must be below numMessageTypes; messages of a type with no
                    // handlers are read and dropped.
                    Handler[] ha = handlers[messageType];
                    if (ha != null) {
                        for (int i = 0; i < ha.length; i++) {
                            try {
                                ha[i].handle(messageType, messageIn);
                            } catch (Exception e) {
                                System.err.println("An error occured while handling an incoming message: ");
                                System.err.println(e);
                                e.printStackTrace();
                                System.err.println("Ignoring the error and continuing processing....");
                            }
                            // Rewinds to the mark after every handler, even one that threw, so
                            // each handler reads the payload from its start whatever the previous
                            // one consumed.
                            bais.reset();
                        }
                    }
                    // Gives other threads a turn between messages.
                    Thread.yield();
                }
            }
        } catch (java.io.IOException e) {
            //its okay, the client closed
            if (remoteSource != null) {
                // Reached when a read fails, such as readInt hitting end of stream; the removal is
                // broadcast as the participant message followed by this connection's number.
                Participant p = remoteSource.getParticipant();
                System.out.println("Participant, \"" + p.getName() + ",\" has left the group. ");
                System.out.println("Notifying remaining participants that  \"" + p.getName() + "\" has left.");
                MessageOutputStream broadcastMos = new MessageOutputStream(Server.getBroadcaster());
                try {
                    ParticipantMessageWriter.writeRemoveParticipantMessage(broadcastMos, p);
                    broadcastMos.writeInt(remoteSource.getConnectionNumber());
                    broadcastMos.flush();
                } catch (IOException e2) {
                    //remote connection could have been broken
                    return;
                }
                // Listeners hear of the removal only after the broadcast was flushed; a failed
                // broadcast returns before reaching this.
                notifyOfParticipantRemove(p);
            } else {
                System.out.println("A remote connection has been broken.  No longer receiving from that remote source.");
            }
        }
    }

    /**
     * The classes the helpers below may create: this program's own and the platform's.
     */
    static final ObjectInputFilter OBJECT_FILTER =
            ObjectInputFilter.Config.createFilter("edu.zenvavo.**;java.**;javax.**;!*");

    /**
     * a static helper method that reads a java object specially 
     * formated for this package.
     */
    public static Object readObject(DataInput input)
            throws IOException, ClassNotFoundException {
        // The expected format is a four-byte length and then that many bytes of Java serialization
        // output.
        int len = input.readInt();
        byte[] bytes = new byte[len];
        input.readFully(bytes);
        ByteArrayInputStream bais =
                new ByteArrayInputStream(bytes);
        ObjectInputStream ois = new ObjectInputStream(bais);
        // Set before readObject so that every class named in the stream is checked against
        // OBJECT_FILTER.
        ois.setObjectInputFilter(OBJECT_FILTER);
        Object object = ois.readObject();
        ois.close();
        return object;
    }
    /**
     * a static helper method that reads a java object specially 
     * formated for this package.
     */
    public static Object readGZIPObject(DataInput input)
            throws IOException, ClassNotFoundException {
        int len = input.readInt();
        byte[] bytes = new byte[len];
        input.readFully(bytes);
        ByteArrayInputStream bais =
                new ByteArrayInputStream(bytes);
        // Here the length counts the gzip-compressed bytes, which are inflated as the object is
        // read.
        ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(bais));
        ois.setObjectInputFilter(OBJECT_FILTER);
        Object object = ois.readObject();
        ois.close();
        return object;
    }
}
