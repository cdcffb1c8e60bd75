package edu.zenvavo.cs.rJamm.handler.client;

import javax.swing.text.JTextComponent;

import edu.zenvavo.cs.collab.acceptor.Handler;
import edu.zenvavo.cs.collab.message.MessageOutputStream;
import edu.zenvavo.cs.collab.message.MessageQueue;
import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.io.rJammObjectInputStream;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;
import edu.zenvavo.cs.rJamm.protocol.RadarViewBoundsMessageWriter;
import edu.zenvavo.cs.rJamm.ui.rJammViewer;
import edu.zenvavo.cs.rJamm.util.rJammClientBoundsObserver;
import edu.zenvavo.cs.ui.JRadarViewBounds;
import edu.zenvavo.cs.ui.ViewBounds;

import java.awt.Component;
import java.awt.Point;
import java.awt.rJammToolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A handler for the shared component messages.
 *
 */
public class SharedComponentHandler implements Handler {

    // associated viewer
    rJammViewer viewer;

    /**
     * Only serialized components are handled; handle() returns false for anything else.
     */
    private static int msgTypes[] = {
        JammMessage.SERIALIZED_COMPONENT
    };

    public SharedComponentHandler(rJammViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Returns the message types that this Handler processes.
     */
    public int[] getMessageTypes() {
        return msgTypes;
    }

    public boolean handle(int type, DataInput in) throws IOException {
        switch(type) {
            case JammMessage.SERIALIZED_COMPONENT:
                return handleSharedComponent(in);
        }

        return false;
    }

    private boolean handleSharedComponent(DataInput in) {

        debug("handleSharedComponent");
        
        // Declared outside the try so the selection and focus steps below still run with whatever
        // was read before a failure.
        Object sharedComponent = null;
        Hashtable nameHash = null;
        Vector focusRequests = null;
        rJammToolkit tk = rJammToolkit.getDefaultToolkit();

        try {
            // read the shared component from the wire
            byte[] bytes   = new byte[in.readInt()];
            in.readFully(bytes);
            // Object order must match the writer: shared component, component-to-ID table,
            // selection table, focus list.
            rJammObjectInputStream ois = new rJammObjectInputStream(new BufferedInputStream(new ByteArrayInputStream(bytes), 4096),
                                               viewer.getLoader()); 
            // special: get the shared map independent of the component
            Object o = ois.readObject();
            debug("first object class=" + o.getClass().getName());
            sharedComponent = o;
            o = ois.readObject();

            nameHash = (Hashtable) ois.readObject();

            focusRequests = (Vector) ois.readObject();
            ois.done();

            debug("last object class=" + o.getClass().getName());
            Hashtable idHash = (Hashtable) o;
            Hashtable defaultHash = new Hashtable();

            // should really register our existing (default) components
            // before creating the hashtable of all components and default
            // ID's known in the rJamm toolkit .. need to fix...
            Enumeration keys = idHash.keys();
            // Each received component is registered under the ID the sender gave it, before the
            // component is installed below.
            while(keys.hasMoreElements()) {
                Object k = keys.nextElement();
                tk.registerComponent((Component) k, (Integer) idHash.get(k));
            }

            // registerComponent keeps the component count past every
            // ID registered, so that when the user registers any other
            // objects for sharing they will get assigned the correct ID
            
            // create an observer for JRadarViewBounds
            rJammClientBoundsObserver o2 = new rJammClientBoundsObserver();
            Participant p = Participant.getLocalParticipant();

            // get the message queue
            MessageQueue mq = tk.getMessageQueue();
            
            // 
            // only do this step if this is a "relaxed
            // view" collab (i.e., that allows dfts).  FIX - clean up
            // and replace with client<->client protocol for
            // createradarviewbounds.
            //
            if ("location-relaxed".equals(System.getProperty("jamm.WYSIWIS", "strict")))
            {
            
            Enumeration e = ois.getRadarViews().elements();
            MessageOutputStream mos;
            while(e.hasMoreElements()) {
                Component c = (Component) e.nextElement();
                ClientParticipantHandler.registerRepaintable(c);

                // create a view bounds for the local participant
                ViewBounds vb = new ViewBounds(p);
                
                // add the observer
                vb.addBoundsObserver(o2);
                
                // find the ID of this lost & found object 
                Integer id = tk.getComponentID(c);

                // TODO register these IDs

                // create the create message (maybe use clone instead?)
                // add this viewbounds to the lost & found object
                mos = new MessageOutputStream(mq);
                try {
                    // A failed send is reported and the loop goes on to the other radar views.
                    RadarViewBoundsMessageWriter.writeCreateRadarViewBounds(mos, vb, p, id);
                    mos.flush();
                    // no need to close the message stream
                } catch(IOException ioe) {
                    System.out.println("Error sending view bounds information: " + ioe);
                    ioe.printStackTrace();
                }

                // tell the jradarview object to listen
                try {
                    Class[] paramtypes = new Class[1];
                    paramtypes[0] = JRadarViewBounds.class;
                    // Looked up by reflection; a view without
                    // setLocalParticipant(JRadarViewBounds) lands in the generic catch and is
                    // skipped.
                    Method m = c.getClass().getMethod("setLocalParticipant",
                                    paramtypes);
                    Object[] args = new Object[1];
                    args[0] = vb;
                    m.invoke(c,args);
                } catch(InvocationTargetException ite) {
                    Throwable t = ite.getTargetException();
                    System.err.println("  InvocationTargetException Exception: " + t);
                    t.printStackTrace();
                } catch(Exception ex) {
                    System.out.println("Error adding viewbounds to radar view object: " + ex);
                    ex.printStackTrace();
                }
            }
            }
 
            // A first object that is not a Component is read but not installed.
            if (sharedComponent instanceof Component) {
                viewer.setSharedComponent((Component) sharedComponent, false);
            }
        } catch(Exception e) {
            System.out.println("Error reading from sessionSocket: " + e.getMessage());
            e.printStackTrace();
        }

        // restore text selections and focus requests
        if (nameHash != null) {
        // Maps each text component to a Point whose x and y are the selection start and end.
        Enumeration e = nameHash.keys();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            Point p = (Point) nameHash.get(o);

            ((JTextComponent) o).select(p.x, p.y);
        }
        }

        // Focus is requested in list order, so the last component listed asks last.
        if (focusRequests != null) {
        Enumeration e = focusRequests.elements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();

            ((Component) o).requestFocus();
        }
        }

        // Returns true even when reading failed, since the message type was still consumed.
        return true;
    }


    private final void debug(String msg) {
        if (debug) {
            System.out.println("SharedComponentHandler: " + msg);
        }
    }

    private static final boolean debug = false;
}
