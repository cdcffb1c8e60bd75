/*
 * Listens to popup menus and, when a popup that is still showing is cancelled, sends a cancel
 * message naming it through the toolkit's message queue. The toolkit is fetched once on first use
 * and kept in a static field shared by all instances and by the static sender.
 */
package edu.zenvavo.cs.rJamm.io;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import edu.zenvavo.cs.collab.message.MessageOutputStream;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;

import java.awt.rJammToolkit;
import java.io.IOException;
import java.io.Serializable;

class PopupCancelDistributor  implements PopupMenuListener, Serializable {

  /**
   * Being static, this field is never written by serialization anyway, so a deserialized listener
   * fetches the toolkit again on first use.
   */
  private static transient rJammToolkit tk = null;

  private static rJammToolkit getJTK() {
    if ( tk == null) tk = rJammToolkit.getDefaultToolkit();
    return tk;
  }

  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
  }

  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
  }

  public void popupMenuCanceled(PopupMenuEvent e) {
    JPopupMenu popup = (JPopupMenu)e.getSource();
    // A cancel event for a popup that is no longer visible sends nothing.
    if (popup.isVisible()) {
      writePopupCancelMessage(popup);
    }
  }

  public static void writePopupCancelMessage(JPopupMenu popup) {
    Integer compID = getJTK().getComponentID(popup);
    MessageOutputStream out = new MessageOutputStream(getJTK().getMessageQueue());
    try {
      // The message is two ints, the type code and then the popup's component ID; flush pushes
      // them into the queue at once.
      out.writeInt(JammMessage.POPUP_CANCEL);
      out.writeInt(compID.intValue());
      out.flush();
    } catch(IOException io) {
      System.err.println("Error sending popup cancel message: " + io);
      io.printStackTrace();
    }
  }

}
