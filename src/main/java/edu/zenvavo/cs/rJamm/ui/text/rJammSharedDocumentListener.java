/*
 * Forwards shared-document edits over the session message queue as EDIT_COMMAND messages and sends
 * PLEASE_ACK messages when asked. editOccurred finds the originating text component by scanning
 * the source of the event currently dispatched, then writes the command with that component, which
 * may be null. The message queue is fetched lazily and cached in a transient field; if fetching it
 * throws ClassCastException, the method returns and nothing is sent.
 */
package edu.zenvavo.cs.rJamm.ui.text;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import edu.zenvavo.cs.collab.message.MessageOutputStream;
import edu.zenvavo.cs.collab.message.MessageQueue;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;
import edu.zenvavo.cs.ui.collab.EditCommand;
import edu.zenvavo.cs.ui.collab.SharedDocument;
import edu.zenvavo.cs.ui.collab.SharedDocumentListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.rJammEventQueue;
import java.awt.rJammToolkit;
import java.io.DataOutput;
import java.io.IOException;

public class rJammSharedDocumentListener implements SharedDocumentListener {

    private transient MessageQueue mq;

    public rJammSharedDocumentListener() {
    }

    public void editOccurred(SharedDocument src, EditCommand cmd) {
	JTextComponent comp = null;
	java.awt.AWTEvent evt = ((rJammEventQueue)Toolkit.getDefaultToolkit().
				 getSystemEventQueue()).getCurrentEvent();

	// The edit is matched to whatever component the current event was aimed at, so a non-Container
	// source leaves comp null.
	Component source = (Component)evt.getSource();
	if (source instanceof Container) {
	    Container c = (Container)source;
	    // The text component is found by scanning the source and its subtree for one using this
	    // document; it stays null if none matches.
	    comp = findTextComponent(src, c); // kind of a kludge
	}

	// Cached after the first successful fetch, so later edits reuse the same queue.
	if (mq == null) {
	    try {
		mq = rJammToolkit.getDefaultToolkit().getMessageQueue();
	    } catch (ClassCastException ex) {
		return;
	    }
	}
	    
	MessageOutputStream out = new MessageOutputStream(mq);
	try {
	    // The type code goes first so the command body that follows can be identified.
	    out.writeInt(JammMessage.EDIT_COMMAND);
	    EditCommand.writeEditCommand(out, cmd, comp);
	    out.flush();
	} catch (IOException ex) {
	    System.err.println("Error sending text insert message: "+ex);
	    ex.printStackTrace();
	}
    }
    // This needs to be guided so that the top level container does not
    // have to be searched repeatedly
    public static JTextComponent findTextComponent(Document d, Container c) {
	// Depth-first: checks the container itself, then each child directly before recursing into it,
	// returning the first component whose document equals d.
	if ((c instanceof JTextComponent) && (((JTextComponent)c).getDocument().equals(d)))
	    return (JTextComponent)c;
	Component[] comps = c.getComponents();
	for (int i = 0; i < comps.length; i++) {
	    if ( (comps[i] instanceof JTextComponent) &&
		 (((JTextComponent)comps[i]).getDocument().equals(d)) )
		return (JTextComponent)comps[i];
	    if (comps[i] instanceof Container) {
		JTextComponent foo = findTextComponent(d, (Container)comps[i]);
		if (foo != null)
		    return foo;
	    }
	}
	return null;
    }

    public void requestAcknowledgment(SharedDocument document) {
	if (mq == null) {
	    try {
		mq = rJammToolkit.getDefaultToolkit().getMessageQueue();
	    } catch (ClassCastException ex) {
		return;
	    }
	}
	MessageOutputStream out = new MessageOutputStream(mq);
	try {
	    writePleaseAckMessage(out, document);
	    out.flush();
	} catch (IOException ex) {
	    System.err.println("Error sending a 'please ack' message: "+ex);
	    ex.printStackTrace();
	}
    }

    /**
     * Wire layout: PLEASE_ACK, local global-clock index, document identifier.
     */
    public void writePleaseAckMessage(DataOutput out, SharedDocument doc) throws IOException {
	out.writeInt(JammMessage.PLEASE_ACK);
	// Written in order: type code, local global-clock index, then document identifier.
	out.writeInt(doc.getGlobalClock().getLocalIndex());
	out.writeInt(doc.getIdentifier());
    }


}
