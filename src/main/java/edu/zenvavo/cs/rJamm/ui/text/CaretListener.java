/*
 * Watches a text component's caret and sends its position to the session message queue, coalescing
 * bursts of changes through a one-shot 25 ms Swing timer so only the position after a pause is
 * sent. Each instance registers itself in a static table keyed by component, which uninstall uses
 * to find and detach it. A message carries the caret type code, the toolkit's ID for the
 * component, the local participant identifier and the caret dot. Sending is skipped when the
 * component has no ID or the toolkit has no message queue.
 */
package edu.zenvavo.cs.rJamm.ui.text;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

import edu.zenvavo.cs.collab.message.MessageOutputStream;
import edu.zenvavo.cs.collab.message.MessageQueue;
import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.rJammToolkit;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

public class CaretListener implements ChangeListener {
    Caret caret;
    JTextComponent comp;
    private static Hashtable textComps = new Hashtable();
    private transient rJammToolkit tk;
    private transient MessageQueue mq;
    private transient Timer sendIt;

    public CaretListener(JTextComponent c) {
	comp = c;
	caret = comp.getCaret();
	// Calling stateChanged directly schedules one send of the starting caret position.
	stateChanged(new ChangeEvent(this)); // 'kick start'
	textComps.put(c, this);
    }

    /**
     * Removes the caret listener and its entry in the static table.
     */
    public static void uninstall(JTextComponent c) {
	CaretListener cl = (CaretListener)textComps.remove(c);
	if (cl != null)
	    cl.caret.removeChangeListener(cl);
    }

    private rJammToolkit getJTK() {
	if (tk == null)
	    tk = rJammToolkit.getDefaultToolkit();
	return tk;
    }
    public void stateChanged(ChangeEvent e) {
	if (sendIt == null) {
	    // Created once and set not to repeat, so it fires once per restart.
	    sendIt = new Timer(25, new ActionListener () {
		    public void actionPerformed(ActionEvent e) {
			sendUpdate();
		    }
		});
	    sendIt.setRepeats(false);
	    sendIt.start(); // begin timer
	}

	// Each restart resets the delay: changes 10 ms apart keep postponing the send until 25 ms
	// after the last one.
	sendIt.restart();  // restart the timer
    }
    private void sendUpdate() {
	Integer cid = getJTK().getComponentID(comp);
	if (cid == null) return;
	mq = getJTK().getMessageQueue();
	if (mq == null) return;
	MessageOutputStream out = new MessageOutputStream(mq);
	try {
	    // The dot is read when the timer fires, not when the change happened.
	    writeCaretPosition(out, Participant.getLocalParticipant(), cid, caret.getDot());
	    out.flush();
	} catch (IOException ex) {
	    System.err.println("Error sending caret position message: "+ex);
	    ex.printStackTrace();
	}
    }

    /**
     * Wire layout: CARET_POSITION, component index, participant identifier, caret offset.
     */
    private static void writeCaretPosition(DataOutput out, Participant p, Integer index, int pos) throws IOException {
	try {
	    out.writeInt(JammMessage.CARET_POSITION);
	    out.writeInt(index.intValue());
	    Participant.writeIdentifier(out, p.getIdentifier());
	    out.writeInt(pos);
	} catch (ClassCastException ex) {
	    ;// ignore for now
	}
    }

}
