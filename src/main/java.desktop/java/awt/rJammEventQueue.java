package java.awt;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import edu.zenvavo.cs.collab.message.MessageOutputStream;
import edu.zenvavo.cs.collab.message.MessageQueue;
import edu.zenvavo.cs.collab.message.MulticastSender;
import edu.zenvavo.cs.rJamm.event.RemoteEvent;
import edu.zenvavo.cs.rJamm.event.RemoteKeyEvent;
import edu.zenvavo.cs.rJamm.event.RemoteMouseEvent;
import edu.zenvavo.cs.rJamm.server.Server;
import edu.zenvavo.cs.rJamm.ui.FloorControlPanel;
import edu.zenvavo.cs.rJamm.ui.JammControlPanel;
import edu.zenvavo.cs.ui.JRadarPane;
import edu.zenvavo.cs.ui.RadarToggleButton;
import edu.zenvavo.cs.ui.RadarViewFrame;
import edu.zenvavo.cs.ui.collab.SharedDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InvocationEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Hashtable;

/** Event queue for distributed rJamm.
  */
public class rJammEventQueue
    extends EventQueue
{
    private static int threadInitNumber;
    private static synchronized int nextThreadNum() {
        return threadInitNumber++;
    }

    /** If true, several WYSIWIS constraints are relaxed: radar view events
     * and the scroll controls of a radar pane are handled locally.
     * Set by the property jamm.WYSIWIS=location-relaxed.
     */
    protected boolean locationRelaxed = false;
    
    /** If true, jamm's concurrent text editing mechanism is operational */
    protected boolean concurrentEditing = false;

    /** If true, distributed (actually replicated coupled) 
     * event-sharing mode is enabled
     */
    protected boolean sharing = false;
    private MessageQueue mq;

    /** We hold a reference to the event broadcaster, which sits in the server.
     */ 
    private MulticastSender broadcaster;


    /** Cached reference to the AWT toolkit */
    rJammToolkit tk;

    /** Maps <code>java.awt.Component</code> to <code>java.awt.Component</code>.
     * This table is keyed by the local mouse event source and maps to the
     * target component found when the mouse was pressed.
     */
    Hashtable meTargets = new Hashtable();

    /** The number of milliseconds to pass before the local user
     * relinquishes the floor. */
    private static final int RELEASE_TIMEOUT = 5000;

    /** The timer that "tracks" the time that has elapsed in the user's
     * possession of the floor and hence initiates the relinquishing protocol
     * after an elapsed amount of time.
     */
    Timer floorRelease;

    /** A reference to the event source (Object) for the last remote event */
    private Object lastRemoteSource;

    /** A reference to the local actively dispatching event */
    static AWTEvent currentEvent;

    /** Toggles debugging output */
    private static final boolean debug = false;

    public rJammEventQueue() {
	super();
	// Only the exact value "location-relaxed" relaxes; any other value keeps strict mode.
	String wysiwis = System.getProperty("jamm.WYSIWIS", "strict");
	if(wysiwis.equals("location-relaxed"))
	    locationRelaxed = true;
	String concurrentEdit = 
	    System.getProperty("jamm.concurrentEdit", "false");
	// Boolean parsing is case-insensitive "true"; any other text means false.
	concurrentEditing = (new Boolean(concurrentEdit)).booleanValue();
    }


    public void setSharing(boolean on) {
	sharing  = on;
	// The broadcaster is fetched only when sharing turns on; turning it off keeps the old
	// reference.
	if(on)
	    broadcaster = Server.getBroadcaster();
    }
    public boolean getSharing() {
	return sharing;
    }

    public void startSharing(MessageQueue mq) {
	// The queue is set before sharing turns on, so distributed events never write to a stale
	// queue.
	this.mq = mq;
	setSharing(true);
    }

    private rJammToolkit getJTK() {
	if(tk == null) {
	    tk = rJammToolkit.getDefaultToolkit();
	}
	return tk;
    }

    /**
     * Post a <code>java.awt.AWTEvent</code> to the <code>EventQueue</code>.
     * @param theEvent an instance of <code>java.awt.AWTEvent</code>, or a
     *		      subclass of it.
     */
    public void postEvent(AWTEvent theEvent) {
	if(sharing){
	    // Filter out remote event-replicated events
	    // and local (irrelevant) events; we only look
	    // at events of interest. 
	    if(!(theEvent instanceof RemoteEvent) && !(theEvent instanceof MouseWheelEvent) &&
	       (theEvent instanceof MouseEvent || 
	       theEvent instanceof WindowEvent || 
	       theEvent instanceof KeyEvent)) {
		// Distributed when this is dispatched: native input is posted inside the toolkit's
		// flush of pending events, which every other posting thread waits for, and a thread
		// that holds the AWT tree lock while it posts would block the distribution for good.
		super.postEvent(new InvocationEvent(this, new Runnable() {
			public void run() {
			    distributeEvent(theEvent);
			}
		    }));
		return;
	    }
	}
	super.postEvent(theEvent);
    }

    void distributeEvent(AWTEvent theEvent) {
	if(theEvent instanceof MouseEvent)
	    distributeMouseEvent((MouseEvent) theEvent);
	else if(theEvent instanceof KeyEvent)
	    distributeKeyEvent((KeyEvent) theEvent);
	else if(theEvent instanceof WindowEvent)
	    distributeWindowEvent((WindowEvent) theEvent);
	else
	    super.postEvent(theEvent);
	// Each distribute method decides for itself whether the event is also posted locally.
    }

    /**
     * Registers IDs for a window event's source and its components, then
     * posts the event locally.
     */
    void distributeWindowEvent(WindowEvent theEvent) {
	rJammToolkit tk = getJTK();	  
	Component firer  = (Component) theEvent.getSource();
	if(firer instanceof Container) {
	    Component [] c = ((Container) firer).getComponents();
	    // Only direct children and the source itself get IDs, not deeper descendants. The return
	    // values are not needed here.
	    for(int i = 0; i < c.length; i++) {
		tk.getComponentID(c[i]);
	    }
	}
	tk.getComponentID(firer);
	super.postEvent(theEvent);
    }
    void distributeKeyEvent(KeyEvent theEvent) {
	Container container = null;
	Component owner = null;

	Integer idb = null;
	
	// The key event target is the focus owner of the source's window
	Component firer  = (Component) theEvent.getSource();
	if(firer instanceof Container) {
	    container = (Container) firer;
	    // A firer that is not a Container leaves idb null and winid -1, so the event is posted
	    // locally only.
	    owner = container.getContainingWindow().getFocusOwner();
	    idb = getJTK().getComponentID(owner);
	}

	int winid = -1;
	if(idb != null) winid = idb.intValue();
	if(winid == -1) {
	    super.postEvent(theEvent);
	    return;
	}
	// With concurrent editing, keys for a SharedDocument text field are posted locally and not
	// sent.
	if(concurrentEditing && 
	   (owner instanceof JTextArea || owner instanceof JTextField)) {
	    Object odoc = ((JTextComponent) owner).getDocument();
	    if(odoc instanceof SharedDocument) {
		super.postEvent(theEvent);
		return;
	    }
	}
       
	// From here the key event is only written to the message queue and is not posted locally.
	try {
	    MessageOutputStream mos = new MessageOutputStream(mq);
	    // Write the remote key event
	    RemoteKeyEvent.writeRemoteKeyEventMessage(mos, winid,
						      theEvent.getID(),
						      theEvent.getWhen(),
						      theEvent.getModifiers(),
						      theEvent.getKeyCode(),
						      theEvent.getKeyChar());
	    mos.flush();
	} catch (IOException e) {
	    System.err.println("Error sending remote event to participants: " + e);
	    e.printStackTrace();
	}
    }

    void distributeMouseEvent(MouseEvent theEvent) {
	Component retval = null;

	rJammToolkit tk = getJTK();	  
      
	Integer id = null;
	Point p = null;
	// Set when the event is handled locally and only sent as a telepointer move
	boolean tapped = false;
	Component firer = (Component) theEvent.getSource();
	switch(theEvent.getID()) {
	case MouseEvent.MOUSE_RELEASED:
	    // Use the target registered on mouse press, and forget it
	    retval = (Component) meTargets.get(firer);
	    meTargets.remove(firer);
	    break;
	case MouseEvent.MOUSE_DRAGGED:
	    retval = (Component) meTargets.get(firer);
	    break;
	default:
	    // For every other event ID, retval is still null here, so the target is always looked up.
	    if(retval == null) {
		if(!(firer instanceof Container)) {
		    super.postEvent(theEvent);
		    return;
		}
		// Determine the real target; i.e., the component that actually 
		// frames the broadcast mouse event in this container.
		retval = getPotentialMouseEventTarget((Container) firer,
						      theEvent.getX(), theEvent.getY(), theEvent);
		if(retval == null) {
		    super.postEvent(theEvent);
		    return;
		}
	    }
	    break;
	}

	if(retval == null) {
	    super.postEvent(theEvent);
	    return;
	}
	
	id = tk.getComponentID(retval);
	if(id == null) {
	    super.postEvent(theEvent);
	    return;
	}
	// Converts firer coordinates into the target's. For a target at (10,20) inside a panel at
	// (5,5) in the firer, (40,40) becomes (25,15).
	p = getTranslatedPoint(theEvent.getX(), theEvent.getY(), firer, retval);
      
	if(concurrentEditing &&  retval instanceof JTextComponent) {
	    Object odoc = ((JTextComponent) retval).getDocument();
	    if(odoc instanceof SharedDocument) {
		super.postEvent(theEvent);
		tapped = true;
	    }
	}

	// In location-relaxed mode the radar view and the scroll controls of a
	// radar pane are handled locally.
	if (!tapped && locationRelaxed) {
	    String cname = retval.getClass().getName();

	    if (cname.equals("edu.zenvavo.cs.ui.JRadarView") ||
		firer instanceof RadarViewFrame) {
		super.postEvent(theEvent);
		tapped = true;
	    }
	    else {
		if (retval instanceof RadarToggleButton) {
		    super.postEvent(theEvent);
		    tapped = true;
		}
		else if(retval instanceof JButton) {
		    if((retval.getParent()  instanceof JScrollBar) &&
		       (retval.getParent().getParent()  instanceof JRadarPane)) {
			JScrollPane rp1 = (JRadarPane) retval.getParent().getParent();
			if(rp1.getHorizontalScrollBar() ==  retval.getParent() ||
			   rp1.getVerticalScrollBar() == retval.getParent()) {
			    super.postEvent(theEvent);
			    tapped = true;
			}
		    }
		}
		else if(retval instanceof JScrollBar && 
			(retval.getParent()  instanceof JRadarPane)) {
		    JScrollPane rp1 = (JRadarPane) retval.getParent();
		    if(rp1.getHorizontalScrollBar() ==  retval ||
		       rp1.getVerticalScrollBar() == retval) {
			super.postEvent(theEvent);
			tapped = true;
		    }
		}
	    }
	}

	FloorControlPanel fcp = JammControlPanel.getFloorControlPanel();
	if(!tapped) {
	    // Floor control applies only to events that are shared, not to tapped ones.
	    switch(theEvent.getID()) {
	    case MouseEvent.MOUSE_PRESSED:
		// A new press keeps the floor; cancel any pending release.
		if(floorRelease != null) floorRelease.stop();
		if(!FloorControlPanel.iHaveFloor()) {
		    // Acquire floor on a mouse pressed
		    fcp.takeControl();
		    fcp.setKeepFloor(true);
		}
		
		break;

	    case MouseEvent.MOUSE_RELEASED:
		if(floorRelease == null) {
		    
		    // One-shot timer; every later release restarts the full RELEASE_TIMEOUT of 5000 ms.
		    floorRelease = new Timer(RELEASE_TIMEOUT, new FloorReleaser());
		    floorRelease.setRepeats(false);
		    floorRelease.start();
		}
		// each release restarts the floor release timer.
		floorRelease.restart();
		
		break;
	    }
	}

	// Recorded even for tapped presses, so the drag and release that follow reach the same target.
	if(theEvent.getID() == MouseEvent.MOUSE_PRESSED) {
	    // Remember the target so that the following drag and release
	    // events from this firer go to the same component.
	    meTargets.put(firer, retval);
	}
	try {
	    
	    MessageOutputStream mos = new MessageOutputStream(mq);
	    if(tapped)
	    // Handled locally: only the telepointer follows
		RemoteMouseEvent.writeTelepointerMoveEventMessage(mos, id.intValue(), 
						      theEvent.getID(), 
						      theEvent.getWhen(), 
						      theEvent.getModifiers(), 
						      p.x, 
						      p.y, 
						      theEvent.getClickCount(), 
						      theEvent.isPopupTrigger());
	    else
	    // Write the remote mouse event
		RemoteMouseEvent.writeRemoteMouseEventMessage(mos, id.intValue(), 
						      theEvent.getID(), 
						      theEvent.getWhen(), 
						      theEvent.getModifiers(), 
						      p.x, 
						      p.y, 
						      theEvent.getClickCount(), 
						      theEvent.isPopupTrigger());
	    
	    mos.flush();
	    
	} catch (IOException e) {
	    System.err.println("Error sending remote event to participants: " + e);
	    e.printStackTrace();

	}
    }
    /**
     * Return the next <code>java.awt.AWTEvent</code> on the
     * <code>EventQueue</code>.  Block until an event is present.
     */
    public synchronized AWTEvent getNextEvent() throws InterruptedException {
	AWTEvent e = super.getNextEvent();
	setCurrentEvent(e);
	// A local event clears lastRemoteSource to null, so it always refers to the event being
	// dispatched.
	if (e instanceof RemoteEvent) {
	
	    this.lastRemoteSource = ((RemoteEvent) e).getRemoteSource();
	} else lastRemoteSource = null;
	return e;
    }

    /**
     * A replayed key event goes to the component that it names, focused or not: the copies' focus
     * owners may differ. Dispatched as a posted event, it would reach only the focus owner of the
     * focused window.
     */
    protected void dispatchEvent(AWTEvent event) {
	if (event instanceof RemoteKeyEvent) {
	    event.isPosted = false;
	    ((Component) event.getSource()).dispatchEvent(event);
	    return;
	}
	super.dispatchEvent(event);
    }

    public synchronized Object getLastRemoteSource() {
	return lastRemoteSource;
    }

    /** Transforms a location in the child's coordinate system to the
     * coordinate system of the given ancestor. Returns null if parent is
     * not an ancestor of child.
     */
    static Point getFromChildToParent(int x, int y, Component child, Component parent) {
	Component c = child;
	Rectangle r;
	// Adds each component's offset until parent is reached. A child at (10,20) maps (3,4) to
	// (13,24); the parent's own bounds are not added.
	while((c != null)&&(c != parent)) {
	    r = c.getBounds();
	    x += r.x;
	    y += r.y;
	    c = c.getParent();
	}
	if(c != null)
	    return new Point(x, y);
	return null;
    }
    /** Transforms a location in the ancestor's coordinate system to the
     * coordinate system of the target. Returns null if ancestor is not an
     * ancestor of target.
     */
    static Point getTranslatedPoint(int x, int y, Component ancestor, Component target) {
	Component c = target;
	Rectangle r;
	// Subtracts each offset from target up to, but not including, ancestor.
	while((c != null)&&(c != ancestor)) {
	    r = c.getBounds();
	    x -= r.x;
	    y -= r.y;
	    c = c.getParent();
	}
	if(c != null)
	    return new Point(x, y);
	return null;
    }
    /**
     * x and y are in c's coordinates. The result is the first visible lightweight child container
     * containing the point, searched deeper, or c itself; it is never null.
     */
    static Component getPotentialMouseEventTarget(Container c, int x, int y,
						  MouseEvent theEvent) {
	Component retval = null;
	int numComps = c.getComponentCount();
	Component []comps = c.getComponents();
	int i = 0;
	Component c1 = null;

	Class cJMenu = JMenu.class;

	for(i = 0; i < numComps; i++) {
	    // Determine if there is one which strictly contains the mouse
	    // coordinates
	    c1 = comps[i];

	    try {
		ClassLoader cl = c1.getClass().getClassLoader();
		if (cl != null) cl.loadClass("javax.swing.JMenu");
	    }
	    catch (ClassNotFoundException cnfe) {
		cJMenu = JMenu.class;
	    }
	    
	    // Subtracting the child's position converts the point into that child's coordinates, both
	    // for contains and for the recursive call.
	    if(c1 != null && c1.contains(x - c1.x, y - c1.y)) {
		// Descend into visible lightweight containers
		if(c1.isLightweight()) {
		    if(c1.isVisible()) {
			if(c1 instanceof Container ) {
			    retval = getPotentialMouseEventTarget((Container)c1, x - 
								  c1.x, y -
								  c1.y,
								  theEvent);
			    // The recursive call returns at least the child it was given, so the first
			    // matching child ends the search.
			    if(retval != null) break;
			}
		    }
		}
	    }
	}
	if(retval == null) retval = c;
	return retval;
    }

    public void setCurrentEvent(AWTEvent event) {
	currentEvent = event;
    }
    public static AWTEvent getCurrentEvent() {
	return currentEvent;
    }

    private final void debug(String s) {
    }

    class FloorReleaser implements ActionListener {
	FloorControlPanel fcp;
	/**
	 * Runs RELEASE_TIMEOUT after the last shared release. The floor is released if held or
	 * requested, but never during an explicit request.
	 */
	public void actionPerformed(ActionEvent ae) {
	    if(fcp == null)
		fcp = JammControlPanel.getFloorControlPanel();

	    if (FloorControlPanel.iHaveFloor() || fcp.requestInProgress()) {
		// If the floor control panel is for an explicit request, then
		// do not relinquish floor.
		if(fcp.explicitRequest() == false) {
		    FloorControlPanel.sendFloorReleaseMessage();
		}
	    }
	}
    }
}
