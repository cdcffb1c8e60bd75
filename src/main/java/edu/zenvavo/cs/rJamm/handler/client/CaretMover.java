/*
 * Places a telepointer at a text position inside a JTextComponent. updatePos maps the Position's
 * current offset to view coordinates and converts them into the target container. The telepointer
 * is shown only while a caret-sized box lies wholly inside the enclosing JViewport's visible area.
 * If the telepointer sits in another parent, it is moved into the container's telepointer layer.
 * setPosition swaps the tracked position before the next update.
 */
package edu.zenvavo.cs.rJamm.handler.client;

import javax.swing.JLayeredPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

import edu.zenvavo.cs.ui.Telepointer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

class CaretMover {
Telepointer tp;
/**
 * A Swing Position follows its text as the document is edited, so getOffset is read afresh on each
 * update.
 */
Position pos;
JTextComponent tc;
 CaretMover(Telepointer tp, Position pos, JTextComponent tc) {
    this.tp = tp;
    this.pos = pos;
    this.tc = tc;
 }
 public void setPosition(Position pos) {
    this.pos = pos;
 }
 /**
  * Uses the telepointer's current parent as the container, so nothing happens until it has one.
  */
 public void updatePos() {
    if (tp != null) {
       updatePos(tp.getParent()); 
    }
 }
 public void updatePos(Container container) {
     if (container == null) {
        return;
     }
     // Keeps the telepointer's own bounds when modelToView throws BadLocationException.
     Rectangle vr = tp.getBounds();
     try {
          vr = tc.modelToView(pos.getOffset());
     } catch (BadLocationException e) {
     }
     if (vr == null || tc == null) 
        return;
     // The caret point is shifted 2 px left and 1 px up before conversion to container
     // coordinates.
     Point p = SwingUtilities.convertPoint(tc, vr.x-2, vr.y-1, container);
     try {
        Component c = tc;
        while (c != null && !(c instanceof JViewport)) {
           c = c.getParent();
        }
        JViewport vp = null;
        if (c instanceof JViewport) {
            // the nearest ancestor viewport, found above
            vp = (JViewport) c; 
        } else {
           // A text component not inside a JViewport gets no update at all.
           return;
        }
        Rectangle viewRect = vp.getViewRect();
        Dimension d = tp.getTeleCursor().getSize();
        // A box 1 px wide and 4 px shorter than the cursor. With a 20 px cursor it is 16 px tall
        // at the caret, and the telepointer shows only if the intersection equals the whole box.
        Rectangle r = new Rectangle(vr.x, vr.y, 1, d.height-4);
        // hide the telepointer unless the caret is fully inside the visible area
        if (!viewRect.intersection(r).equals(r)) {
           tp.setVisible(false);
        } else {
           tp.setVisible(true);
        }
        // On reparenting, the old parent repaints the vacated area within 50 ms before the
        // telepointer joins the new container in TELEPOINTER_LAYER.
        if(tp.getParent() != container) {
            Container oldParent = tp.getParent();
            if(oldParent != null) {
                Rectangle oldBounds = tp.getBounds();
                oldParent.remove(tp);
                oldParent.repaint(50, oldBounds.x, oldBounds.y, oldBounds.width, oldBounds.height);
            }
            tp.setLocation(p.x, p.y);
            if(container != null) {
                JLayeredPane.putLayer(tp, Telepointer.TELEPOINTER_LAYER);
                container.add(tp);
            }
        } else {
            tp.setLocation(p.x, p.y);
        }
     } catch (ClassCastException ce) {
        return;
     }
}

}
