package edu.zenvavo.cs.collab.acceptor;

import java.io.DataInput;
import java.io.IOException;

/**
 * A handler tells the behavior upon the arrival 
 * of a message.
 */
public interface Handler {
  /**
   * This method is invoked when a message of a type specified for this handler arrives.
   * 
   * @param messageType the int describing the type of message being handled.
   * @param dis the DataInput from which to read the message.
   * @return true if the dis has been modified by this handle method
   */
  public boolean handle(int messageType, DataInput dis) throws IOException;

  /**
   * Returns the message types this handler accepts.
   */
  public int[] getMessageTypes();

}
