/*
 * Tracks the view bounds that remote participants show on local radar views, driven by four radar
 * messages. Create records a ViewBounds and its radar component id under the sender's view id and
 * adds it to that component. Set and set visible update a recorded ViewBounds. Destroy drops both
 * entries and takes it off the radar. As an ActionListener, a "ParticipantRemove" action removes
 * every view belonging to that participant. The two tables are kept in step under the same view
 * id.
 */
package edu.zenvavo.cs.rJamm.handler;

import edu.zenvavo.cs.collab.acceptor.Handler;
import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;
import edu.zenvavo.cs.ui.JRadarView;
import edu.zenvavo.cs.ui.JRadarViewBounds;
import edu.zenvavo.cs.ui.ViewBounds;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.rJammToolkit;
import java.io.DataInput;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

public class RadarViewBoundsHandler implements Handler, ActionListener 
{
    /**
     * View id (Integer) to the ViewBounds drawn for it; filled by handleCreateView and emptied by
     * handleDestroyView and removeParticipant.
     */
    protected Hashtable viewBoundTable = new Hashtable();
    /**
     * Same view id to the toolkit id of the radar component showing it; every put and remove
     * mirrors viewBoundTable.
     */
    protected Hashtable radarViewIDs = new Hashtable();

    private static int[] msgTypes = {
                                 JammMessage.SET_RADAR_VIEW_BOUNDS,
                                 JammMessage.CREATE_RADAR_VIEW_BOUNDS,
                                 JammMessage.DESTROY_RADAR_VIEW_BOUNDS,
                                 JammMessage.SET_VISIBLE_RADAR_VIEW_BOUNDS
    };

    public int[] getMessageTypes() {
	return msgTypes;
    }

    public RadarViewBoundsHandler() {
    }

    public boolean handle(int type, DataInput in) throws IOException {
	    boolean handled = false;
	
        // RADAR_VIEW_BOUNDS_FIRST falls into the default branch, which reports it and still returns
        // true; types outside the group return false.
        if (type >= JammMessage.RADAR_VIEW_BOUNDS_FIRST &&
             type <= JammMessage.RADAR_VIEW_BOUNDS_LAST) {
	        switch (type) {
                  case JammMessage.SET_RADAR_VIEW_BOUNDS:
                       handleSetViewBounds(in);
		       handled = true;
		       break;
                  case JammMessage.CREATE_RADAR_VIEW_BOUNDS:
                       handleCreateView(in);
		       handled = true;
		       break;
                  case JammMessage.DESTROY_RADAR_VIEW_BOUNDS:
                       handleDestroyView(in);
		       handled = true;
		       break;
                  case JammMessage.SET_VISIBLE_RADAR_VIEW_BOUNDS:
                       handleSetVisibleView(in);
			   handled = true;
		       break;
		  default:
                       System.out.println("Received a message type that should be handled, but is not.  Message type: " + type);
                       handled = true;
	       }
        }

	return handled;
    }

    /**
     * The layout is view id, x, y, width, height, all ints. All five are read before the lookup,
     * so an unknown id still consumes the whole message and is then ignored.
     */
    protected void handleSetViewBounds(DataInput in) throws IOException {
        debug("handleSetViewBounds");

	  Integer vid = new Integer(in.readInt());
        
        int x = in.readInt();
        int y = in.readInt();
        int width = in.readInt();
        int height = in.readInt();
	  ViewBounds vb = (ViewBounds) viewBoundTable.get(vid);
	  if (vb != null) {
	      vb.setBounds(x, y, width, height);
         Integer radarViewID = (Integer) radarViewIDs.get(vid);
         if (radarViewID != null) {
            rJammToolkit tk = rJammToolkit.getDefaultToolkit();
            Component radarComponent = tk.getComponent(radarViewID);
            if (radarComponent != null) {
               // Asks for a repaint within 50 ms so the new bounds appear.
               radarComponent.repaint(50);
            }
         }
        }
    }

    /**
     * The layout is view id (int), owner identifier, then radar component id (int).
     */
    protected void handleCreateView(DataInput in) throws IOException {
        debug("handleCreateView");

        Integer vid = new Integer(in.readInt());
	  Object pid = Participant.readIdentifier(in);
	  Integer radarViewID = new Integer(in.readInt());
	  ViewBounds vb = null;
	  Participant p = null;
	  // Views owned by the local participant are ignored, after the whole message is read; the
	  // identifier is cast to String, so any other identifier type throws ClassCastException.
	  if (((String) pid).equals(Participant.getLocalParticipant().getIdentifier()))
	      return;
	  // An owner not known locally still gets a placeholder entry labelled "unknown" in red, so
	  // later set and destroy messages for this view id find it.
	  p = Participant.lookup(pid);
	  if (p != null) {
	      vb = new ViewBounds(p);
	  } else {
	      vb = new ViewBounds("unknown", Color.red);
	  }
        // Both tables are filled before the component lookup, so the view is tracked even when no
        // radar component is registered under that id.
        viewBoundTable.put(vid, vb);
        radarViewIDs.put(vid, radarViewID);


        rJammToolkit tk = rJammToolkit.getDefaultToolkit();
        Component radarComponent = tk.getComponent(radarViewID);
        if (radarComponent != null) {
           try {
               // addParticipant(Object, JRadarViewBounds) is found on the component's runtime
               // class by reflection. The key is the boxed vb.hashCode(), the same key the removal
               // paths pass to removeParticipant. Failures are printed rather than thrown, and the
               // repaint below still runs.
               Class[] pTypes = new Class[] { Object.class, JRadarViewBounds.class };
               Method addMeth = radarComponent.getClass().getMethod("addParticipant", pTypes);
               Object[] args = new Object[] { new Integer(vb.hashCode()), vb };
               addMeth.invoke(radarComponent, args);
           } catch (InvocationTargetException ite) {
                    Throwable t = ite.getTargetException();
                    System.err.println("  InvocationTargetException Exception: " + t);
                    t.printStackTrace();
           } catch (Exception e) {
                   System.out.println("Error adding viewbounds to radar view object: " + e);
                   e.printStackTrace();
           }
           radarComponent.repaint(50);
        }
    }

    protected void handleDestroyView(DataInput in) throws IOException {
        debug("handleDestroyView");

        // Both entries are removed even if the ViewBounds is missing. The radar component found
        // must be a JRadarView for the cast below.
        Integer vid = new Integer(in.readInt());
        Integer radarViewID = (Integer) radarViewIDs.remove(vid);
	  ViewBounds vb = (ViewBounds) viewBoundTable.remove(vid);
	  if (vb != null) {
           rJammToolkit tk = rJammToolkit.getDefaultToolkit();
           Component radarComponent = tk.getComponent(radarViewID);
           if (radarComponent != null) {
              ((JRadarView) radarComponent).removeParticipant(new Integer(vb.hashCode()));
           }
        }
    }

    protected void handleSetVisibleView(DataInput in) throws IOException {
        debug("handleSetVisibleView");

        // The layout is view id (int) then a boolean; an unknown id is ignored after both are
        // read.
        Integer vid = new Integer(in.readInt());
        boolean visible = in.readBoolean();
	  ViewBounds vb = (ViewBounds) viewBoundTable.get(vid);
	  if (vb != null) {
	      vb.setVisible(visible);
	  }
    }

    /**
     * Only the "ParticipantRemove" command acts, and the event source must be the Participant to
     * remove.
     */
    public void actionPerformed(ActionEvent ae) {
       if ("ParticipantRemove".equals(ae.getActionCommand())) {
          removeParticipant((Participant) ae.getSource());
       }
    } 

    protected void removeParticipant(Participant p) {
        Object id = p.getIdentifier();
        debug("Removing participant: " + id + " " + p);
        // Removes through the Hashtable while enumerating its keys, with the radar view id and the
        // radar component's entry, as handleDestroyView does.
        rJammToolkit tk = rJammToolkit.getDefaultToolkit();
        for (Enumeration keys = viewBoundTable.keys(); keys.hasMoreElements();) {
            Object key = keys.nextElement();
            ViewBounds vb = (ViewBounds) viewBoundTable.get(key);
            Participant p2 = vb.getParticipant();
            if (p2 != null) {
                Object id2 = p2.getIdentifier();
                // Views with no participant are skipped. A null identifier on either side never
                // matches, so such participants' views are kept.
                if (id != null && id2 != null && id.equals(id2)) {
                    viewBoundTable.remove(key);
                    Component radarComponent = tk.getComponent((Integer) radarViewIDs.remove(key));
                    if (radarComponent != null) {
                        ((JRadarView) radarComponent).removeParticipant(new Integer(vb.hashCode()));
                    }
                }
            }
        }
    }

    /**
     * Keeps debug silent while false.
     */
    private static final boolean debug = false;

    private final void debug(String methodName) {
	if (debug) { 
	    System.out.println("     RadarViewBoundsHandler: " + methodName);
	}
    }
}
