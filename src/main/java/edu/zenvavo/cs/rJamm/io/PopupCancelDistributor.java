package edu.zenvavo.cs.rJamm.io;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import edu.zenvavo.cs.collab.message.MessageOutputStream;

import java.awt.Toolkit;
import java.awt.rJammToolkit;
import java.io.IOException;
import java.io.Serializable;
import java.util.EventObject;

class PopupCancelDistributor  implements PopupMenuListener, Serializable {

  private static transient rJammToolkit tk = null;

  private static rJammToolkit getJTK() {
    if ( tk == null) tk = (rJammToolkit)rJammToolkit.getDefaultToolkit();
    return tk;
  }

  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
  }

  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
  }

  public void popupMenuCanceled(PopupMenuEvent e) {
    JPopupMenu popup = (JPopupMenu)((EventObject)e).getSource();
    if (popup.isVisible()) {
      writePopupCancelMessage(popup);
    }
  }

  public static void writePopupCancelMessage(JPopupMenu popup) {
    Integer compID = getJTK().getComponentID(popup);
    MessageOutputStream out = new MessageOutputStream(getJTK().getMessageQueue());
    try {
      out.writeInt(15);
      out.writeInt(compID.intValue());
      out.flush();
    } catch(IOException io) {
      System.err.println("Error sending popup cancel message: " + io);
      io.printStackTrace();
    }
  }

}
