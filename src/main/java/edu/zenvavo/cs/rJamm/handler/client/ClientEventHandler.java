/*
 * Client side of EventHandler. Each message starts with a component id that the toolkit resolves
 * to a local component. Remote key events are rebuilt for that component and posted to the system
 * event queue. Remote mouse events are posted too, after the participant's telepointer is moved,
 * and a JMenuItem target is retargeted to its window. Telepointer move messages only move the
 * telepointer. The telepointer lives in the top-level window's layered pane, found once per
 * component and cached in layeredPanes, and a per-telepointer one-shot Timer in hiders hides it
 * after its idle period.
 */
package edu.zenvavo.cs.rJamm.handler.client;

import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.event.RemoteKeyEvent;
import edu.zenvavo.cs.rJamm.event.RemoteMouseEvent;
import edu.zenvavo.cs.rJamm.handler.EventHandler;
import edu.zenvavo.cs.ui.Telepointer;
import edu.zenvavo.cs.ui.cursor.HideTelepointer;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.rJammToolkit;
import java.io.DataInput;
import java.io.IOException;
import java.util.Hashtable;

public class ClientEventHandler extends EventHandler {

    public ClientEventHandler() { }

    /**
     * Telepointer to its pending one-shot hide Timer; updateTelepointer keeps at most one timer
     * per telepointer here.
     */
    Hashtable hiders = new Hashtable();
    public static final int FADE_TIME = 15000;
    /**
     * Static cache from component to its layered pane, shared by all instances; entries are added
     * and never removed here.
     */
    static Hashtable layeredPanes = new Hashtable();

    protected void handleIncomingEvent(DataInput in) throws IOException {
        debug("handleIncomingEvent");
    }

    protected void handleRemoteKeyEvent(DataInput in) throws IOException {
        // The target component id comes first; the event fields follow and are read only when the
        // component is found.
        Integer compId = new Integer(in.readInt());
        rJammToolkit tk = rJammToolkit.getDefaultToolkit();
        Component component = tk.getComponent(compId);
        
        if (component != null) {

            // key events go to the component that they name: the focus owner in the sender's copy
            RemoteKeyEvent rke = RemoteKeyEvent.readRemoteKeyEventMessage(in, component);
            
            debug("client end: RemoteKeyEvent = " + rke);
            if (rke != null) {
                tk.getSystemEventQueue().postEvent(rke);
            }
        } else {
            System.err.println("No component target found for remote key event: " + 
                               compId);
        }
    }

    protected void handleRemoteMouseEvent(DataInput in) throws IOException {
        Integer compId = new Integer(in.readInt());
        rJammToolkit tk = rJammToolkit.getDefaultToolkit();
        Component component = tk.getComponent(compId);
        // Walks up to the nearest Window ancestor; with none, the component itself serves as the
        // parent.
        Component sourceParent = component;
        while (sourceParent != null && !(sourceParent instanceof Window)) {
            sourceParent = sourceParent.getParent();
        }
        if (sourceParent == null) { 
            sourceParent = component;
        }
                     
        if (component != null) {

            RemoteMouseEvent rme = 
                RemoteMouseEvent.readRemoteMouseEventMessage(in, component);
            
            updateTelepointer(rme);

            // A menu item's event is re-expressed in its window's coordinates and targeted at the
            // window. When the window is not an ancestor, the original coordinates are kept.
            if(component instanceof JMenuItem) {
                Point p =
                    getFromChildToParent(rme.getX(), rme.getY(), component, sourceParent);
                if(p == null) {
                    p = new Point(rme.getX(), rme.getY());
                }
               rme = new RemoteMouseEvent(rme.getRemoteSource(),
                                         sourceParent,
                                         rme.getID(),
                                         rme.getWhen(),
                                         rme.getModifiers(),
                                         p.x,
                                         p.y,
                                         rme.getClickCount(),
                                         rme.isPopupTrigger());                               
            }

            if (rme != null) {
                tk.getSystemEventQueue().postEvent(rme);
            }
        } else {
            System.err.println("No component target found for remote mouse event: " +
                               compId);
        }
    }

    /**
     * Adds the bounds origin of each component from currentParent up to, but not counting,
     * sourceParent. For example, an item at (10,40) inside a menu at (0,20), with event point
     * (5,5), gives (15,65). Returns null when sourceParent is not reached; returns the point
     * unchanged when both are the same component.
     */
    static Point getFromChildToParent(int childX,
                                      int childY,
                                      Component currentParent,
                                      Component sourceParent) {
        /* given a source component, and a child coordinate frame, 
           determine the coordinate frame from the top level parent */
        
        int x = childX;
        int y = childY;
        Component c = currentParent; 
        while(c != null && c != sourceParent) {
            Rectangle r = c.getBounds();
            x += r.x;
            y += r.y;
            c = c.getParent();
        }
        if(c != null) {
            return new Point(x, y);
        } else {
            return null;
        }
    }
    
    /**
     * Only the telepointer moves; no event is posted.
     */
    protected void handleTelepointerMoveEvent(DataInput in) throws IOException {
        debug("handleTelepointerMoveEvent");

        Integer compId = new Integer(in.readInt());
        rJammToolkit tk = rJammToolkit.getDefaultToolkit();
        Component component = tk.getComponent(compId);

        if (component != null) {

            RemoteMouseEvent rme = 
                RemoteMouseEvent.readRemoteMouseEventMessage(in, component);

            updateTelepointer(rme);
        }
    }

    /**
     * The point is converted from the source component into its layered pane. With no layered
     * pane, the point stays at the telepointer's current location, and the telepointer is taken
     * out of its old parent without being added anywhere.
     */
    void updateTelepointer(RemoteMouseEvent rme) {
        Component c = (Component) rme.getSource();
        Container container = getTelepointerContainer(c);
        Telepointer tp = Telepointer.getTelepointer((Participant) rme.getRemoteSource());
        Point p = tp.getLocation();

        if(container != null) {
            try {
                p = SwingUtilities.convertPoint(c,rme.getX(),rme.getY(),container);
            } catch (AWTError ae) {
                return;
            }
        }

        tp.setShowActivity(true);
        tp.setActivity(rme);
        tp.setVisible(true);

        // With an idle period of 3000 ms, the first event starts a one-shot 3000 ms timer and each
        // later event restarts it, so HideTelepointer fires 3000 ms after the last event. If the
        // period has become 5000 ms, the old timer is stopped and replaced first.
        if(tp.getHideAfterIdle()) {
            /* See if we have an outstanding request to hide the telepointer */
            Timer t = (Timer)hiders.get(tp);
            int idlePeriod = tp.getIdlePeriod();
            if (t == null) {  //No pending timer yet: create one
                t = new Timer(idlePeriod, new HideTelepointer(tp));
                hiders.put(tp, t);
                t.setRepeats(false);
                t.start();
            }
            else {  //Pending timer exists: replace it if the idle period changed,
                //then restart it
                if (t.getDelay() != idlePeriod) {
                    t.stop();
                    t = new Timer(idlePeriod, new HideTelepointer(tp));
                    hiders.put(tp, t);
                    t.setRepeats(false);
                    t.start();
                }
                t.restart();
            }
        }

        // Reparenting removes the telepointer from its old parent, repaints the vacated area
        // within 50 ms, then adds it to the new container in TELEPOINTER_LAYER.
        if(tp.getParent() != container) {
            Container oldParent = tp.getParent();
            if(oldParent != null) {
                Rectangle r = tp.getBounds();
                oldParent.remove(tp);
                oldParent.repaint(50, r.x, r.y, r.width, r.height);
            }
            tp.setLocation(p.x, p.y);
            if(container != null) {
                JLayeredPane.putLayer(tp, Telepointer.TELEPOINTER_LAYER);
                container.add(tp);
            }
        } else {
            tp.setLocation(p.x, p.y);
        }
    }

    /**
     * Walks up from c until it reaches a JFrame, JApplet, JDialog or JWindow, matching these
     * classes as loaded here or as loaded by c's class loader. getLayeredPane is then called by
     * reflection, so it works whichever loader defined the window. Only non-null results are
     * cached, so a failed lookup is retried on the next call.
     */
    public static Container getTelepointerContainer(Component c) {
        /* Determine what component this component should be added to
         * 1. Locate the JFrame, JApplet, JDialog or JWindow.
         * 2. Call its getLayeredPane method to produce the JLayeredPane
         */
        Container container = (Container) layeredPanes.get(c);
        if (container == null) {
            Component comp = c;
            Class jFrameClass = JFrame.class;
            Class jAppletClass = JApplet.class;
            Class jDialogClass = JDialog.class;
            Class jWindowClass = JWindow.class;

            try {
                ClassLoader compClassLoader = c.getClass().getClassLoader();
                // A null loader leaves the locally loaded classes in place; a missing class is
                // reported and the remaining ones keep their defaults.
                if (compClassLoader != null) {
                    jFrameClass = compClassLoader.loadClass("javax.swing.JFrame");
                    jAppletClass = compClassLoader.loadClass("javax.swing.JApplet");
                    jDialogClass = compClassLoader.loadClass("javax.swing.JDialog");
                    jWindowClass = compClassLoader.loadClass("javax.swing.JWindow");
                }
            } catch (ClassNotFoundException e) {
                System.err.println("Error, initializing class: " + e);
            }

            while (comp != null && !(comp instanceof JFrame) &&
                   !(comp instanceof JApplet) &&
                   !(comp instanceof JDialog) &&
                   !(comp instanceof JWindow) &&
                   !jFrameClass.isInstance(comp) &&
                   !jAppletClass.isInstance(comp) &&
                   !jDialogClass.isInstance(comp) &&
                   !jWindowClass.isInstance(comp)) {
                comp = comp.getParent();
            }
            
            try {
                if (comp == null) {
                    return null;
                }
                // Reflection failures are printed and leave container null, so null is returned
                // and nothing is cached.
                container = (Container) comp.getClass().getMethod("getLayeredPane", new Class[0]).invoke(comp);
            } catch (Exception e) {
                System.err.println("Error getting layered pane: " + e);
                e.printStackTrace();
            }
            if (container != null) {
                layeredPanes.put(c, container);
            }
        }
        return container;
    }

    private void debug(String methodName) {
    }

}
