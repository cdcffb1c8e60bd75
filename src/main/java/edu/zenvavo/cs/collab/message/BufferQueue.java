package edu.zenvavo.cs.collab.message;

/**
 * A BufferQueue is a MessageQueue that enqueues messages in an
 * internal buffer ({@link #getMessages() messages}).  This can be used
 * in several ways.  For example, you can add a number of 
 * UnicastSender objects and a BufferQueue object, to 
 * a MulticastSender object.  Then you can use 
 * {@link #getMessages() getMessages()} to extract the messages
 * in the BufferQueue and append the messages to each of the
 * UnicastSender object.
 */
public class BufferQueue implements MessageQueue {
  public BufferQueue() {
  }

  /**
   * Messages are only collected here and never sent; getMessages returns the live list, not a
   * copy.
   */
  public void addMessage(byte[] msg) {
	messages.addElement(msg);
  }

  public ByteArrayList getMessages() { return messages; }

  private ByteArrayList messages = new ByteArrayList();
}
