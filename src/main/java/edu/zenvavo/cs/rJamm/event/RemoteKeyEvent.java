package edu.zenvavo.cs.rJamm.event;

import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 *
 * RemoteKeyEvent implements a KeyEvent and RemoteEvent, wrapping the information
 * for key events going to and from remote nodes.
 *
 * Performs marshalling and unmarshalling to and from data stream
 *
 * @see KeyEvent, RemoteEvent
 **/

public class RemoteKeyEvent
    extends KeyEvent
    implements RemoteEvent {

    private Object remoteSource;

    public RemoteKeyEvent(Object remoteSource,
			  Component source,
			  int id,
			  long when,
			  int modifiers,
			  int keyCode,
			  char keyChar) {
	super(source, id, when, modifiers, keyCode, keyChar);
	this.remoteSource = remoteSource;
    }

    public RemoteKeyEvent(Object remoteSource,
			  Component source,
			  int id,
			  long when,
			  int modifiers,
			  int keyCode) {
	super(source, id, when, modifiers, keyCode);
	this.remoteSource = remoteSource;
    }

    public Object getRemoteSource() {
	return remoteSource;
    }

    public static void writeRemoteKeyEventMessage(DataOutput out, RemoteKeyEvent in, int remoteID)
	throws IOException {
	writeRemoteKeyEventMessage(out, remoteID, in.getID(), in.getWhen(), in.getModifiers(), in.getKeyCode(), in.getKeyChar());
    }

    public static void writeRemoteKeyEventMessage(DataOutput out, int remoteID, int id, long when, int modifiers, int key, int keyChar)
	throws IOException {
	writeRemoteKeyEventMessage(out, Participant.getLocalParticipant(), remoteID, id, when, modifiers, key, keyChar);
    }

    public static void writeRemoteKeyEventMessage(DataOutput out, Participant local, int remoteID, int id, long when, int modifiers, int key, int keyChar)
	throws IOException {
	// The leading int is the message type; the reader is assumed to have consumed it before
	// calling readRemoteKeyEventMessage.
	out.writeInt(JammMessage.SEND_REMOTE_KEY_EVENT);
	// write the remote component source value
	out.writeInt(remoteID);
	// write the pertinent data required by KeyEvent
	out.writeInt(id);
	// The identifier is written after the event id, so readers must read it in that same position.
	Participant.writeIdentifier(out, local.getIdentifier());
	out.writeLong(when);
	out.writeInt(modifiers);
	out.writeInt(key);
	// keyChar is passed as an int but written as a two-byte char, so values above 0xFFFF are
	// truncated.
	out.writeChar(keyChar);
    }

    public static RemoteKeyEvent readRemoteKeyEventMessage(DataInput in, Component source)
	throws IOException {
	// Expects the type tag and remote id to be read already; fields follow the write order: id,
	// sender identifier, when, modifiers, key code, key char.
	int id = in.readInt();
	// The sending participant becomes the remote source, looked up from the identifier on the
	// wire.
	Object remoteSource = Participant.lookup(Participant.readIdentifier(in));
	long when = in.readLong();
	int modifiers = in.readInt();
	int keyCode = in.readInt();
	char keyChar = in.readChar();
	return new RemoteKeyEvent(remoteSource, source, id, when, modifiers, keyCode, keyChar);
    }
}
