package edu.zenvavo.cs.rJamm.event;

import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 *
 * RemoteMouseEvent implements a MouseEvent and RemoteEvent, wrapping the information
 * for Mouse events going to and from remote nodes.
 *
 * Performs marshalling and unmarshalling to and from data stream
 *
 * @see MouseEvent, RemoteEvent
 **/

public class RemoteMouseEvent
    extends MouseEvent
    implements RemoteEvent {

    private Object remoteSource;

    public RemoteMouseEvent(Object remoteSource,
			  Component source,
			  int id,
			  long when,
			  int modifiers,
			  int x, int y,
			  int clickCount,
			  boolean popupTrigger) {
	super(source, id, when, modifiers,  x, y, clickCount, popupTrigger);
	this.remoteSource = remoteSource;
    }

    public Object getRemoteSource() {
	return remoteSource;
    }

    public static void writeTelepointerMoveEventMessage(DataOutput out, RemoteMouseEvent in, int remoteID)
	throws IOException {
	writeTelepointerMoveEventMessage(out, Participant.getLocalParticipant(), remoteID, in.getID(), in.getWhen(), in.getModifiers(), in.getX(), in.getY(), in.getClickCount(), in.isPopupTrigger());
    }

    public static void writeTelepointerMoveEventMessage(DataOutput out, int remoteID, int id, long when, int modifiers, int x, int y, int clickCount, boolean popupTrigger)
	throws IOException {
	writeTelepointerMoveEventMessage(out, Participant.getLocalParticipant(), remoteID, id, when, modifiers, x, y, clickCount, popupTrigger);
    }

    public static void writeTelepointerMoveEventMessage(DataOutput out, Participant local, int remoteID, int id, long when, int modifiers, int x, int y, int clickCount, boolean popupTrigger)
	throws IOException {
	// The body is identical to a remote mouse event, so only the message type tells them apart.
	out.writeInt(JammMessage.TELEPOINTER_MOVE_EVENT);
	// write the remote component source value
	out.writeInt(remoteID);
	// write the pertinent data required by MouseEvent
	out.writeInt(id);
	// The sender identifier sits between the event id and the timestamp, as in the key event
	// format.
	Participant.writeIdentifier(out, local.getIdentifier());
	out.writeLong(when);
	out.writeInt(modifiers);
	out.writeInt(x);
	out.writeInt(y);
	out.writeInt(clickCount);
	out.writeBoolean(popupTrigger);
    }

    public static void writeRemoteMouseEventMessage(DataOutput out, RemoteMouseEvent in, int remoteID)
	throws IOException {
	writeRemoteMouseEventMessage(out, Participant.getLocalParticipant(), remoteID, in.getID(), in.getWhen(), in.getModifiers(), in.getX(), in.getY(), in.getClickCount(), in.isPopupTrigger());
    }

    public static void writeRemoteMouseEventMessage(DataOutput out, int remoteID, int id, long when, int modifiers, int x, int y, int clickCount, boolean popupTrigger)
	throws IOException {
	writeRemoteMouseEventMessage(out, Participant.getLocalParticipant(), remoteID, id, when, modifiers, x, y, clickCount, popupTrigger);
    }

    public static void writeRemoteMouseEventMessage(DataOutput out, Participant local, int remoteID, int id, long when, int modifiers, int x, int y, int clickCount, boolean popupTrigger)
	throws IOException {
	// An ordinary remote mouse event; its layout matches the telepointer message, so
	// readRemoteMouseEventMessage can parse both.
	out.writeInt(JammMessage.SEND_REMOTE_MOUSE_EVENT);
	// write the remote component source value
	out.writeInt(remoteID);
	// write the pertinent data required by MouseEvent
	out.writeInt(id);
	Participant.writeIdentifier(out, local.getIdentifier());
	out.writeLong(when);
	out.writeInt(modifiers);
	out.writeInt(x);
	out.writeInt(y);
	out.writeInt(clickCount);
	out.writeBoolean(popupTrigger);
    }

    public static RemoteMouseEvent readRemoteMouseEventMessage(DataInput in, Component source)
	throws IOException {
	// Expects the tag and remote id to be read already; fields follow the write order: id, sender
	// identifier, when, modifiers, x, y, click count, popup flag.
	int id = in.readInt();
	// The remote source is the participant that sent the event, not the local component passed in
	// as source.
	Object remoteSource = Participant.lookup(Participant.readIdentifier(in));
	long when = in.readLong();
	int modifiers = in.readInt();
	int x = in.readInt();
	int y = in.readInt();
	int clickCount = in.readInt();
	boolean popupTrigger = in.readBoolean();
	return new RemoteMouseEvent(remoteSource, source, id, when, modifiers, x, y, clickCount, popupTrigger);
    }
}
