/*
 * Observer that forwards view-bounds changes as radar view bounds messages to the message queue of
 * the default rJammToolkit, which the constructor looks up once.
 */
package edu.zenvavo.cs.rJamm.util;

import edu.zenvavo.cs.collab.message.MessageOutputStream;
import edu.zenvavo.cs.collab.message.MessageQueue;
import edu.zenvavo.cs.rJamm.protocol.RadarViewBoundsMessageWriter;
import edu.zenvavo.cs.ui.ViewBounds;

import java.awt.Component;
import java.awt.rJammToolkit;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

/**
 * rJammClientBoundsObserver 
 * 
 * This sends shared viewer bounds information to rJamm.  
 * 
 *
 */
public class rJammClientBoundsObserver implements Observer {

  MessageQueue mq;

  public rJammClientBoundsObserver() {

    mq = rJammToolkit.getDefaultToolkit().getMessageQueue();

  }

  public void update(Observable o, Object arg) {

    Component src;

    // Only a notification argument that is both a Component and a ViewBounds is sent; anything
    // else, including null, is ignored, and the Observable itself is not consulted.
    if (arg instanceof Component) {

      src = (Component) arg;

      if (src instanceof ViewBounds) {

        MessageOutputStream out = new MessageOutputStream(mq);

        try {
          RadarViewBoundsMessageWriter.writeSetRadarViewBounds(out, 
            (ViewBounds)src);
          out.flush();
        }
        catch (IOException e) {
          System.out.println("Error sending view bounds information: " + e);
          e.printStackTrace();
        }
      }

    }
    
  }
  
}
