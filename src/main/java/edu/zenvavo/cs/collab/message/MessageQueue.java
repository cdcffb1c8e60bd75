/*
 * Accepts whole messages as byte arrays; implementers decide where they go.
 */
package edu.zenvavo.cs.collab.message;

public interface MessageQueue {
  public void addMessage(byte[] b);
}
