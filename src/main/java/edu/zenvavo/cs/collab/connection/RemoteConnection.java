package edu.zenvavo.cs.collab.connection;

import edu.zenvavo.cs.collab.message.MessageQueue;
import edu.zenvavo.cs.collab.util.Participant;

/**
 *
 * A remote connection represents a remote communication endpoint.
 * This remote host should be identified by ID.
 * Contains the Participant representing the participant at this Remote Host
 * Contains the MessageQueue that the remote host would like to reside in
 *
 */

public class RemoteConnection {

   static int instanceCounter = 0;
   /**
    * Numbers are handed out in construction order starting at 0; Acceptor broadcasts this number
    * when the connection closes.
    */
   int instanceNumber = instanceCounter++;
   public int getConnectionNumber() {
     return instanceNumber;
   }

   private Participant participant;
   private MessageQueue mq;

   public RemoteConnection(Participant participant, MessageQueue mq) {

      this.participant = participant;
      this.mq = mq;

   }

   public Participant getParticipant() {
     return participant;
   }
   public MessageQueue getMessageQueue() {

     return mq;
   }

   /**
    * Returns the identifier of the participant, which is identical to the Participant identifier
    */
   public Object getIdentifier() {
     // Throws NullPointerException if this connection was built with a null participant.
     return participant.getIdentifier();
   }

   public String toString() {
     return "RemoteConnection: " + participant;
   }
}
