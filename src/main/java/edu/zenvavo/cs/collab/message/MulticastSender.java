package edu.zenvavo.cs.collab.message;

import java.util.Enumeration;
import java.util.Vector;

/**
 * MulticastSender is
 * a messaging utility class for serializing different calls to
 * the same data
 *
 * Once created, a MulticastSender object extracts
 * messages from a queue and adds them to other message queues
 * in the order it received all message.  Each targeted message queue
 * is added before addMessage() is called.
 */
public class MulticastSender extends Thread implements MessageQueue {
  /**
   * The forwarding thread starts inside the constructor.
   */
  public MulticastSender() {
	super("MulticastSender");
	setPriority(8);
	start();
  }

  public void addMessage(byte[] msg) {
	synchronized (messages) {
	  boolean wasEmpty = messages.isEmpty();
	  messages.addElement(msg);
	  // Only the change from empty wakes the waiter, which drains the queue fully before waiting
	  // again.
	  if (wasEmpty) messages.notifyAll();
	}
  }

  public void add(MessageQueue mq) {
	outgoingQueues.addElement(mq);
  }

  public void remove(MessageQueue mq) {
	outgoingQueues.removeElement(mq);
  }

  public void run() {
	int counter = 0;
	while (true) {
	  byte[] msg;
	  synchronized (messages) {
		while (messages.isEmpty()) {
		  try {
			messages.wait();
		  } catch (InterruptedException ie) {
		  }
		}
		msg = messages.removeFirstElement();
	  }
	  // Holding outgoingQueues during delivery keeps membership fixed for the whole message, so
	  // every target sees the same sequence.
	  synchronized (outgoingQueues) {
		for (Enumeration e = outgoingQueues.elements(); e.hasMoreElements();) {
		  MessageQueue item = (MessageQueue) e.nextElement();
		  item.addMessage(msg);
		}
	  }
	  // Requests garbage collection on the first message and every 10000th after it.
	  if (counter++ % 10000 == 0)
		System.gc();
	}
  }

  /**
   * Runs  runnable while no changes in outgoingQueue membership occurs.
   * This can be used to safely copy local client UI state.
   */
  public void blockWhileRunning(Runnable runnable) {
	synchronized (outgoingQueues) {
	  runnable.run();
	}
  }

  private Vector outgoingQueues = new Vector();
  private ByteArrayList messages = new ByteArrayList();
}
