package edu.zenvavo.cs.rJamm.handler.client;

import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.handler.server.ParticipantRecordingHandler;
import edu.zenvavo.cs.rJamm.ui.JammControlPanel;
import edu.zenvavo.cs.ui.JRadarView;
import edu.zenvavo.cs.ui.Telepointer;
import edu.zenvavo.cs.ui.ViewBounds;
import edu.zenvavo.cs.ui.collab.GlobalClock;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ClientParticipantHandler extends ParticipantRecordingHandler {

    public ClientParticipantHandler(ClassLoader loader) {
        super(loader);
    }   

    /**
     * Static, so it is shared by every handler in the process; the shown code only adds to it.
     */
    static Vector repaintables = new Vector();

    // Register a compoent to be repainted when anyting changes...
    public static void registerRepaintable (Component c) {
    repaintables.addElement(c);
    }

    /**
     * Radar views are refreshed by repainting every registered component.
     */
    protected void updateRadarViews () {
    repaintRegistered();
    }

    /**
     * Update the local version of this participant
     * and add it to the GUI's list of participants.
     */
    public void addParticipant(Object identifier, Participant participant) {

        // The base class records the participant first; the copy below is made from the argument
        // afterwards.
        super.addParticipant(identifier, participant);

        // we must duplicate the remote participant for
        // both the list of participants and the local
        // participant structure that's gaining promotion
        Participant p = new Participant(participant);

        // update the participant information
        participant.addObserver(p);

        // The panel gets the copy, so its entry changes only through the observer link set up
        // above.
        JammControlPanel.getParticipantListPanel()
                    .addParticipant(p);
    }
    

    public static void repaintRegistered()
    {
    Enumeration f;
    Component c;
    f = repaintables.elements();
    while(f.hasMoreElements())
        {
        c = (Component) f.nextElement();
        c.repaint();
        }
    }

    /**
     * Tear down the local version of this participant
     */
    protected void handleParticipantRemove(DataInput in) throws IOException {

        Object identifier = Participant.readIdentifier(in);
        // Read even though lookup uses only the identifier, to keep the wire order; the clock is
        // keyed by this number, not by the identifier.
        int participantNumber = in.readInt();

        // strip all evidence of this guy
        Participant p = Participant.lookup(identifier);

        // remove the telepointers from the JammComponent
        Component tp = Telepointer.getTelepointer(p);

        if (tp != null) {
            // The parent is null when the telepointer was never added to a container.
            Container parent = tp.getParent();
            // May not have been painted
            if (parent != null) {
            parent.remove(tp);
            
            // remove any other telepointers for this participant
            Component[] kids = parent.getComponents();

            // getComponents returns an array, so removing children inside the loop does not skip
            // entries.
            for(int i = 0; i < kids.length; i++) {
                if (kids[i] instanceof Telepointer) {
                Telepointer t = (Telepointer)kids[i];
                Participant tp_p = t.getParticipant();
                if (tp_p.equals(p)) {
                    parent.remove(t);
                }
                }
            }
            // Asks for a repaint within 50 ms rather than at once.
            parent.repaint(50);
            }
        }
        // remove this participant from the clock
        GlobalClock.allClocksRemoveParticipant(participantNumber);

        // remove the participant from the Control Panel's list
        JammControlPanel.getParticipantListPanel()
        .removeParticipant(p);

        // Remove any associated radarview bounds
        removeRadarViewBounds(p);

    }

    /**
     * Remove any radar view bounds for this participant
     */
    protected void removeRadarViewBounds(Participant p) {

        Enumeration instances;
        Hashtable   list;
        JRadarView  rdr;
        
        // A participant that lookup did not find removes nothing here.
        if (p != null) {
            
            instances = JRadarView.getInstances().elements();
            while(instances.hasMoreElements()) {
                rdr = (JRadarView) instances.nextElement();
                 list = rdr.getViews();
                 Enumeration keys = list.keys();
                 while(keys.hasMoreElements()) {
                    Object key = keys.nextElement();
                    ViewBounds vb = (ViewBounds) list.get(key);
                    Participant part = vb.getParticipant();

                    // remove this view if it is for the departing participant
                    if (part != null) {
                        Object id = p.getIdentifier();
                        Object tmp = part.getIdentifier();
                        // Matched by identifier rather than object identity, so a copied
                        // Participant with the same identifier also matches.
                        if (id != null && tmp != null && id.equals(tmp)) {
                            list.remove(key);
                        }
                    }
                 }
            } // while
        } // if p != null
    } // end of removeRadarViewBounds

}
