package edu.zenvavo.cs.rJamm.server;

import javax.swing.Timer;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

import edu.zenvavo.cs.collab.connection.RemoteConnection;
import edu.zenvavo.cs.collab.message.BufferQueue;
import edu.zenvavo.cs.collab.message.MessageOutputStream;
import edu.zenvavo.cs.collab.message.MulticastSender;
import edu.zenvavo.cs.collab.message.UnicastSender;
import edu.zenvavo.cs.rJamm.handler.server.ParticipantRecordingHandler;
import edu.zenvavo.cs.rJamm.handler.server.RVBRecordingHandler;
import edu.zenvavo.cs.rJamm.io.rJammObjectOutputStream;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;
import edu.zenvavo.cs.rJamm.ui.AddCaretListener;
import edu.zenvavo.cs.rJamm.ui.SharedComponentWrapper;
import edu.zenvavo.cs.ui.Telepointer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class handles bringing a new participant up to speed with the
 * current session.  See {@link ParticipantRecordingHandler} and 
 * {@link RVBRecordingHandler} for more details concerning what type of
 * information is sent to put the ViewBounds and Telepointers into their 
 * appropriate state.
 *
 */
class rJammCatchupProcess extends Thread {
	Exception e;
	// Delay before the caret listener is added back to a text component.
	public static final int INIT_DELAY = 10000;
	RemoteConnection remoteSource;
	SharedComponentWrapper wrapper;
	static int approxNumObjs = 2000;
	
	public rJammCatchupProcess(RemoteConnection rConn, 
				    SharedComponentWrapper wrapper,
				    ParticipantRecordingHandler person, 
				    RVBRecordingHandler rvbs) {
		this.remoteSource = rConn;
		this.wrapper = wrapper;
	    // Hold onto all the messages we see until the new guy is ready
	    BufferQueue buffer = new BufferQueue();
	    broadcaster.add(buffer);

		// Announce the new connection's number
		MessageOutputStream mos = new MessageOutputStream(broadcaster);
		try { 
			writeConnectionNumberMessage(mos,rConn.getConnectionNumber());
			mos.flush(); 
		} catch (IOException ex) { 
			System.err.println("Error writing connection number: "+
				rConn.getConnectionNumber()); 
			ex.printStackTrace();
		} 


		UnicastSender sender = (UnicastSender)rConn.getMessageQueue();

		try {
		// Send the participant info
		person.sendParticipants(rConn);
		
		sendSharedComponent(sender);

		// Send the ViewBounds information
		rvbs.sendViewBounds(rConn);

		messageBuffer = buffer;
		uSender = sender;
		// run() executes when the broadcaster allows, moving the buffered messages to the client
		// before it receives live traffic.
		broadcaster.blockWhileRunning(this);
		} catch (Exception ex) {
			e = ex;
			ex.printStackTrace();
			// the newcomer gets no live traffic, so nothing more is buffered for it
			broadcaster.remove(buffer);
			return;
		}    
	}
	
    private static void writeConnectionNumberMessage(DataOutput out, int conNum)
		throws IOException {
        out.writeInt(JammMessage.CONNECTION_NUMBER);
	out.writeInt(conNum);
    }

	private MulticastSender broadcaster = Server.getBroadcaster();
	private BufferQueue messageBuffer;
	private UnicastSender uSender;
	
	public void run() {
		// Removing the buffer before replaying and then adding the sender keeps message order with
		// no gap.
		broadcaster.remove(messageBuffer);
		uSender.appendMessages(messageBuffer.getMessages());
		// Add in the sender
		broadcaster.add(uSender);
	}
    
    private void sendSharedComponent(UnicastSender uSender) throws IOException{
		// Detach the telepointers so they are not serialized along with
		// the shared component; they are reattached afterwards.
		Hashtable oldParents = new Hashtable();
		Enumeration enumeration = Telepointer.getTelepointers();
		while(enumeration.hasMoreElements()) {
		    Telepointer tmpTP = (Telepointer)enumeration.nextElement();
		    Container parentTP = tmpTP.getParent();
		    if(parentTP != null) {
			parentTP.remove(tmpTP);
			oldParents.put(tmpTP,parentTP);
		    }
		}

		wrapper.stopAll();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Component c = wrapper.getSharedComponent();
		Container parent = c.getParent();
		// The component is detached from its parent while being serialized and re-added
		// afterwards.
		parent.remove(c);
		rJammObjectOutputStream oos = null;
		try {
			oos = new rJammObjectOutputStream(baos, 
				approxNumObjs, c.getClass().getClassLoader());
	    	oos.writeObject(c);
			oos.writeComponentIDs();
			oos.writeTextSelections();
	    	oos.flush();
	    	// The object count is kept as the size hint for the next catch-up.
	    	approxNumObjs = oos.getNumObjs();
			oos.done();
		} catch (Exception ex) {
	    	e = ex;
	    	System.out.println("Error sending shared component: " + ex);
	    	ex.printStackTrace();
		}

		// Restore the selections and carets of the text components; there are none when the
		// stream could not be made.
		Hashtable textSelections 
		    = (oos == null) ? new Hashtable() : oos.getTextSelections();
		enumeration = textSelections.keys();
		while (enumeration.hasMoreElements()) {
	    	JTextComponent jtc = (JTextComponent) enumeration.nextElement();
	    	Point p = (Point) textSelections.get(jtc);
	    	jtc.setCaret(new DefaultCaret());
	    	jtc.select(p.x, p.y);
			// The caret listener is restored only after INIT_DELAY ms, 10 seconds.
			Timer t = new Timer(INIT_DELAY, new AddCaretListener(jtc));
			t.setRepeats(false);
			t.start();
		}
		
		parent.add(c);
		// Re-added from this thread, the component may have been painted before its new layout.
		c.repaint();
		wrapper.startAll();

		MessageOutputStream out = new MessageOutputStream(uSender);
		out.writeInt(JammMessage.SERIALIZED_COMPONENT);
		byte[] stream = baos.toByteArray();
		// Length-prefixed so the receiver can read exactly this many bytes.
		out.writeInt(stream.length);
		out.write(stream,0,stream.length);
		out.flush();

		// Reattach the telepointers.
		enumeration = oldParents.keys();
		while(enumeration.hasMoreElements()) {
		    Telepointer tmpTP = (Telepointer)enumeration.nextElement();
		    Container parentTP = (Container)oldParents.get(tmpTP);
		    if(parentTP != null)
			parentTP.add(tmpTP);
		}
    }

}
