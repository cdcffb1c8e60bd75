package edu.zenvavo.cs.collab.message;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A UnicastSender is
 * a messaging utility class for serializing different calls to
 * the same data
 *
 * Once created, a UnicastSender object extracts
 * messages from an internal queue and writes each sequentially to the OutputStream.
 */
public class UnicastSender extends Thread implements MessageQueue {
  public UnicastSender(OutputStream os) {
	super("UnicastSender: " + os);
	this.os = os;
	setPriority(8);
	start();
  }

  public void addMessage(byte[] msg) {
	synchronized (messages) {
	  boolean wasEmpty = messages.isEmpty();
	  messages.addElement(msg);
	  if (wasEmpty)
		messages.notifyAll();
	}
  }

  public void run() {
	byte[] msg;
	while (true) {
	  synchronized (messages) {
		while (messages.isEmpty()) {
		  try {
			// flush os when running out of messages.
			try {
			  // Flushes only when the queue runs dry, so a burst goes out together. A failed flush
			  // ends the thread.
			  os.flush();
			} catch (java.io.IOException ce) {
			  return;
			}
			messages.wait();
		  } catch (InterruptedException ie) {
		  }
		}
		msg = messages.removeFirstElement();
	  }
	  try {
		// Locking os keeps a frame's header and body together if others write to the same stream.
		synchronized (os) {
		  int len = msg.length;
		  if (len > 0) {
			// Frame is a 4-byte big-endian length followed by the bytes; 300 bytes gives the
			// prefix 00 00 01 2C. Empty messages are dropped.
			os.write((len & 0xFF000000) >>> 24);
			os.write((len & 0x00FF0000) >>> 16);
			os.write((len & 0x0000FF00) >>> 8);
			os.write((len & 0x000000FF));
			os.write(msg);
		  }
		}
	  } catch (java.io.IOException ce) {
		System.err.println("UnicastSender: IOException: " + ce);
		ce.printStackTrace();
		return;
	  }
	}
  }

  /** Appends msgs to the end of the message queue. */
  public void appendMessages(ByteArrayList msgs) {
	if (msgs.isEmpty())
	  return;
	synchronized (messages) { // append the argument last
	  boolean wasEmpty = messages.isEmpty();
	  messages.append(msgs);
	  if (wasEmpty)
		messages.notifyAll();
	}
  }

  OutputStream os;
  private ByteArrayList messages = new ByteArrayList();
}
