/*
 * Collects primitive writes in a memory buffer and hands each flushed batch to a MessageQueue as
 * one byte-array message. Every write goes through a DataOutputStream that wraps the private
 * ByteArrayOutputStream, so the bytes follow DataOutput encoding. On flush, pending bytes are
 * pushed, the buffer is copied into the queue and then emptied, so the next message starts fresh.
 */
package edu.zenvavo.cs.collab.message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

public class MessageOutputStream extends FilterOutputStream 
    implements DataOutput {
  public MessageOutputStream(MessageQueue mq) {
	// The superclass gets null because out is set on the next line, once baos already exists;
	// field initialisers run right after super returns.
	super(null);
	this.out = new DataOutputStream(baos);
	this.mq = mq;
  }

  public void write(int b) throws IOException { ((DataOutputStream)out).write(b); }
  public void write(byte b[]) throws IOException { ((DataOutputStream)out).write(b); }
  public void write(byte b[], int off, int len) throws IOException { ((DataOutputStream)out).write(b, off, len); }

  public void writeBoolean(boolean v) throws IOException { ((DataOutputStream)out).writeBoolean(v); }
  public void writeByte(int v) throws IOException { ((DataOutputStream)out).writeByte(v); }
  public void writeShort(int v) throws IOException { ((DataOutputStream)out).writeShort(v); }
  public void writeChar(int v) throws IOException { ((DataOutputStream)out).writeChar(v); }
  public void writeInt(int v) throws IOException { ((DataOutputStream)out).writeInt(v); }
  public void writeLong(long v) throws IOException { ((DataOutputStream)out).writeLong(v); }
  public void writeFloat(float v) throws IOException { ((DataOutputStream)out).writeFloat(v); }
  public void writeDouble(double v) throws IOException { ((DataOutputStream)out).writeDouble(v); }
  public void writeBytes(String s) throws IOException { ((DataOutputStream)out).writeBytes(s); }
  public void writeChars(String s) throws IOException { ((DataOutputStream)out).writeChars(s); }
  public void writeUTF(String s) throws IOException { ((DataOutputStream)out).writeUTF(s); }

  /**
   * This counts bytes written since construction, not since the last flush, because reset clears
   * only the buffer.
   */
  public int size() { return ((DataOutputStream)out).size(); }
  public void flush() throws IOException { 
	((DataOutputStream)out).flush(); 
	// A flush with nothing written still queues a zero-length message.
	mq.addMessage(baos.toByteArray());
	baos.reset();
  }
	
  private ByteArrayOutputStream baos = new ByteArrayOutputStream();
  private MessageQueue mq;
}
