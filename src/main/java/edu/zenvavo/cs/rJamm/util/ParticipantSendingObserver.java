/*
 * Observer that turns each change notification from a participant into a participant-info message,
 * written onto the message queue given at construction.
 */
package edu.zenvavo.cs.rJamm.util;

import edu.zenvavo.cs.collab.message.MessageOutputStream;
import edu.zenvavo.cs.collab.message.MessageQueue;
import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.protocol.ParticipantMessageWriter;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

/**
 * ParticipantSendingObserver
 * 
 * This sends participant information.
 * 
 */
public class ParticipantSendingObserver implements Observer {

  MessageQueue mq;

  public ParticipantSendingObserver(MessageQueue mq) {

    this.mq = mq;

  }

  /**
   * Update.  When called, sends updated participant information to the
   * message queue.
   *
   */
  public synchronized void update(Observable o, Object arg) {

    // A fresh stream wraps the shared queue on every update; the method is synchronized, so two
    // updates on this observer write one after the other.
    MessageOutputStream out = new MessageOutputStream(mq);

    try {
      // The observed object must be a Participant; any other Observable makes this cast throw.
      ParticipantMessageWriter.writeParticipantInfoMessage(out, (Participant)o);
      out.flush();
    }
    catch (IOException e) {
      System.out.println("Error sending participant information: " + e);
      e.printStackTrace();
    }
    
  }


}
