/*
 * Shared document wired into the rJamm session: each instance gets a listener that broadcasts
 * edits and a prefilter that gates inserts, with adjustment turned on. The PlainDocument
 * constructor copies that document's full text in through insertStringLocal. After deserialization
 * the listener and prefilter are added again and a clock request carrying the document identifier
 * is sent on the toolkit's message queue.
 */
package edu.zenvavo.cs.rJamm.ui.text;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import edu.zenvavo.cs.collab.message.MessageOutputStream;
import edu.zenvavo.cs.collab.message.MessageQueue;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;
import edu.zenvavo.cs.ui.collab.SharedDocument;

import java.awt.rJammToolkit;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class rJammSharedDocument extends SharedDocument {

	public static final boolean ADJUST_AT_BROADCASTER = false;

	public rJammSharedDocument() {
		super();
		this.addSharedDocumentListener(new rJammSharedDocumentListener());
		addEditPrefilter(new rJammEditPrefilter());
		setShouldAdjust(true);
	}

	public rJammSharedDocument(PlainDocument doc) {
		this();
		try {
			// Copies the whole range from 0 to getLength into offset 0 of this empty document.
			insertStringLocal(0, doc.getText(0, doc.getLength()), null);
		} catch (BadLocationException bl) {
			System.err.println("Error initializing content of SharedDocument: "+bl);
			bl.printStackTrace();
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in)
		throws ClassNotFoundException, IOException {

		in.defaultReadObject();

		// Reinstall listeners
		this.addSharedDocumentListener(new rJammSharedDocumentListener());
		addEditPrefilter(new rJammEditPrefilter());

		// Runs after defaultReadObject so the identifier read by writeClockRequest is already
		// restored.
		requestClocks(this);
	}

	private static void requestClocks(SharedDocument src) {
		// Fetched on every call rather than cached.
		MessageQueue mq = rJammToolkit.getDefaultToolkit().getMessageQueue();
		MessageOutputStream out = new MessageOutputStream(mq);
		try {
			writeClockRequest(out, src);
			out.flush();
		} catch (IOException ex) {
			System.err.println("Error writing clock request");
			ex.printStackTrace();
		}
	}

	/**
	 * Wire layout: CLOCK_REQUEST, then the document identifier.
	 */
	private static void writeClockRequest(DataOutput out,
										  SharedDocument src)
		throws IOException {
		out.writeInt(JammMessage.CLOCK_REQUEST);
		out.writeInt(src.getIdentifier());
	}
}
