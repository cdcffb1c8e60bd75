/*
 * Draws a remote participant's mouse cursor as a Swing component: a cursor graphic in the
 * participant's colour, and optionally the participant's name in outlined text and a three-box
 * mouse-button indicator. Instances are kept in a static Hashtable keyed by participant, and
 * getTelepointer returns the registered one or builds a new, disabled one. Each instance observes
 * its Participant and resizes and repaints when that participant notifies. Mouse events given to
 * setActivity update the shown button bits and restart a one-shot Swing Timer built around a
 * ClearActivityIndicator for this instance. The shared default options are applied by the
 * constructors through setOptions, and every repaint is redirected to the parent.
 */
package edu.zenvavo.cs.ui;

import javax.swing.JComponent;
import javax.swing.Timer;

import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.ui.cursor.Arrow;
import edu.zenvavo.cs.ui.cursor.Caret;
import edu.zenvavo.cs.ui.cursor.Hand;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

/**
 * Telepointer.java
 *
 * A telepointer is a graphical representation of a mouse cursor on a shared
 * participant's screen. The graphic includes the cursor and some additional
 * information including participant name, mouse button activity, and a 
 * user-defined label. The telepointer is a Swing component to ease its placement
 * in the GUI. 
 */

public class Telepointer 
    extends JComponent 
    implements Serializable, Observer {
    
    /**
     * Integer.MAX_VALUE, held in one static object shared by every instance.
     */
    public static Integer TELEPOINTER_LAYER = 
	new Integer(Integer.MAX_VALUE);

    /**
     * paint swaps between these two graphics on each call according to isEnabled, so cursor only
     * records the one drawn last.
     */
    protected Component disabledCursor = new Hand();
    protected Component enabledCursor = new Arrow();
    protected Component cursor = enabledCursor;
    boolean showName = true;
    boolean showActivity = false;
    Font font = new Font("Helvetica", Font.BOLD, 12);
    /**
     * Not serialized, so setFont and readObject rebuild it from font; paint and getMinimumSize
     * both dereference it.
     */
    transient FontMetrics fontMetrics = 
	Toolkit.getDefaultToolkit().getFontMetrics(font);

    Participant participant;    

    //
    // Attributes that control default properties of the telepointer and
    // the current telepointer state.
    // 
    private static TelepointerOptions defaultOptions = 
	TelepointerOptions.getDefaultOptions();
    /**
     * Passes the options to the existing shared object's setOptions instead of replacing the
     * reference, so anyone already holding getDefaultOptions keeps the same object.
     */
    public static void setDefaultOptions(TelepointerOptions options) { 
	defaultOptions.setOptions(options);
    }
    public static TelepointerOptions getDefaultOptions() { 
	return defaultOptions;
    }

    // idlePeriod specifies the amount of time (in milliseconds) before
    // telepointers are considered idle.
    //
    int idlePeriod = 15000;
    public int getIdlePeriod() { return idlePeriod; }
    public void setIdlePeriod(int idlePeriod) { 
        this.idlePeriod = idlePeriod;
    }

    // hideAfterIdle specifies if telepointers should be hidden after an
    // idle period
    //
    boolean hideAfterIdle = true;
    public boolean getHideAfterIdle() { return hideAfterIdle; }
    public void setHideAfterIdle(boolean hideAfterIdle) { 
        this.hideAfterIdle = hideAfterIdle; 
    }

    // Registry of telepointers, keyed by participant.
    // 
    static Hashtable telepointers = new Hashtable();
    
    // Enumerates all registered telepointers
    public static Enumeration getTelepointers() {
	// Values only, in Hashtable order; a participant registered twice shows only its latest
	// telepointer.
	return telepointers.elements();
    }

    // The telepointer must be associated with a participant.
    public Telepointer(Participant p) { 
	participant = p;  
	// Needed for update() to resize and repaint when the participant's name or colour changes.
	participant.addObserver(this);
	this.setSize(getMinimumSize());
	// Replaces any telepointer already registered for p.
	telepointers.put(p, this);
	// Runs after the size is first set, so option changes to font or name display resize the
	// component again.
	setOptions(defaultOptions);
    }

    /* 
     * Convenience constructor that allows telepointer to be constructed with
     * a "null" participant, and causes it to be registered in the global
     * telepointers table (defaults to true).  
     */
    public Telepointer() { this(true); }

    Participant nullParticipant;

    public Telepointer(boolean registerAsNull) {
        // nullParticipant is an instance field, so each instance built here creates its own white
        // participant and each registered one adds a separate table entry; this path does not add
        // an observer.
        if(nullParticipant == null) nullParticipant = 
		new Participant("Null Participant", Color.white);
        if(registerAsNull) telepointers.put(nullParticipant, this);
        participant = nullParticipant;
        
	setOptions(defaultOptions);

	this.setSize(getMinimumSize());
        // Runs after setOptions, so names stay hidden whatever the options say.
        setShowName(false);
    }

    public void setOptions(TelepointerOptions options) {
        setShowTelepointer(options.showTelepointers);
        setFont(options.font);
        setHideAfterIdle(options.hideAfterIdle);
        setIdlePeriod(options.idlePeriod);
        setCursorOutline(options.outlineColor);
        setUseDynamicOutlineColor(options.useDynamicOutline);
        // The check reads the current enabled cursor, so a Caret set after construction only gets
        // the caret name flag if setOptions is called again; for a Caret the activity flag is left
        // unchanged.
        if(getEnabledCursor() instanceof Caret) {
            setShowName(options.showNamesonTelecarets);
        } else {
            setShowName(options.showNamesonTelepointers);
            setShowActivity(options.showActivity);
        }
    }


    public void setParticipant(Participant p) { 	
	// Only the reference changes: the registry key, the observer on the old participant and the
	// size stay as they were until the next update or option change.
	participant = p;
	participant.addObserver(this);
    }

    public static Telepointer getTelepointer(Participant p) {
	Telepointer telepointer = (Telepointer) telepointers.get(p);
	if(telepointer == null) {
	    // If no telepointer exists, construct one and disable it to 
	    // indicate it is new.
	    telepointer = new Telepointer(p);
	    // A disabled telepointer paints disabledCursor (the Hand) instead of the Arrow.
	    telepointer.setEnabled(false);
	}
	return telepointer;
    }
    
    Color cursorOutline = Color.black;

    public Color getCursorOutline() { return cursorOutline; }
    public void setCursorOutline(Color outline) { 
        // Compared by reference; repaint(50) is routed to the parent through the repaint override
        // below.
        if(cursorOutline != outline) {
            cursorOutline = outline;
            this.repaint(50);
        }
    }

    boolean useDynamicOutline = false;
    public boolean getUseDynamicOutlineColor() { 
	return useDynamicOutline;
    }
    
    /*******************************************************************************

	sets the cursor outline color to white or black to enhance the contrast
	with the color of the mouse

    **********************************************************************************/
    public void setUseDynamicOutlineColor(boolean use) { 
        if(useDynamicOutline != use) {
            useDynamicOutline = use;
            this.repaint(50);
        }
    }

    boolean fillRect = false;

    /**
     * Number of pixel rings drawn around a name; each ring adds eight offset copies.
     */
    static int nameBrdrWidth = 1;
    
    protected static final int DIAG_INCR = 3;

    public void paint(Graphics g) {
        // Returns before touching participant, so a hidden telepointer does no drawing at all.
        if(!isVisible()) return;
	Color color = participant.getColor();
	Color cursorColor;

	if(useDynamicOutline) {
	    // use luminance >= 128 as threshold
	    cursorColor =
		Math.round(0.3 * color.getRed()
			   + 0.5 * color.getGreen()
			   + 0.2 * color.getBlue()) >= 128
		? Color.black
		: Color.white;
	} else 
	    cursorColor = cursorOutline;
        
        if(isEnabled()) {
            cursor = enabledCursor;
        } else cursor = disabledCursor;

	// The cursor graphic draws its fill in the participant's colour and uses the background as its
	// outline.
	cursor.setForeground(color);
	cursor.setBackground(cursorColor);
	cursor.paint(g);

	Rectangle bounds = cursor.getBounds();
	// The text starts 2 pixels right of the cursor, and its baseline sits below the 10-pixel
	// activity strip; with a 12-pixel cursor and 15-pixel font height this is (14, 25).
	Point textLocation = new Point(bounds.width + 2,
			      activityIndicator.height + fontMetrics.getHeight());
	    
	if(showName) {
	    g.setFont(font);
	    String name = participant.getName();
	    drawOutlinedString(g, 
			       participant.getColor(), cursorColor, 
			       textLocation.x, textLocation.y, name); 
	}
	// A label alone passes this test, but drawActivityIndicator still returns early while
	// activityMods is -1.
	if(showActivity && (activityLabel != null || activityMods != -1)) {
	    // Identity comparison with the Color.black constant: on a black outline the boxes are
	    // filled in the participant's colour, otherwise the two colours swap roles.
	    if(cursorColor == Color.black) {
		drawActivityIndicator(g, 
				      participant.getColor(), cursorColor,
				      textLocation.x);
	    } else {
		drawActivityIndicator(g, 
				      cursorColor, participant.getColor(), 
				      textLocation.x);
	    }
	}
	// Lets JComponent draw borders and children on top of the cursor and text.
	super.paint(g);
    }

    /**
     * -1 means no button state has been received yet, and the indicator is then skipped.
     */
    protected int activityMods = -1;
    Timer timer;
    final static int timerDelay = 3000;

    Timer getClearTimer() {
	// Built lazily once and kept; with repeats off, each restart by setActivity makes it fire
	// once, 3 seconds after the latest event.
	if(timer == null) {
	    timer = new Timer(timerDelay, 
			      new ClearActivityIndicator(this));
	    timer.setRepeats(false);
	    timer.start();
	}
	return timer;
    }

    int findButton(int mods) {
	// If no button bit is set, button 1 is added, so a move with no button still lights the left
	// box: shift alone (1) becomes 17.
	if(((mods & MouseEvent.BUTTON1_MASK) != 0) 
	   || ((mods & MouseEvent.BUTTON2_MASK) != 0) 
	   || ((mods & MouseEvent.BUTTON3_MASK) != 0)) return mods;
	else return (mods | MouseEvent.BUTTON1_MASK);
    }

    public int buttonMods(int mods) {
	// Keeps only the three button bits; setActivity XORs them out on release, so 17 (button 1 plus
	// shift) becomes 1.
	return mods & (MouseEvent.BUTTON1_MASK 
		       | MouseEvent.BUTTON2_MASK
		       | MouseEvent.BUTTON3_MASK);
    }


    public final static int TELEPOINTER_MOVE = 507;

    public void setActivity(MouseEvent event) {
	// start a timer and when it expires clear the modifiers
	// 
	switch(event.getID()) {
	case MouseEvent.MOUSE_PRESSED:
	case Telepointer.TELEPOINTER_MOVE:
	    setActivityModifiers(findButton(event.getModifiers()));
	    timer = getClearTimer();
	    timer.restart();
	    break;
	case MouseEvent.MOUSE_RELEASED:
	    setActivityModifiers(event.getModifiers()
				 ^ buttonMods(event.getModifiers()));
	    timer = getClearTimer();
	    timer.restart();
	    break;
	case MouseEvent.MOUSE_DRAGGED:
	    setActivityModifiers(findButton(event.getModifiers()));
	    timer = getClearTimer();
	    timer.restart();
	    break;
	}
    }
    
    public void setActivityModifiers(int mods) { 
        // Repaints only on a real change.
        if(activityMods != mods) {
            activityMods = mods; 
            this.repaint(50);
        }
    }

    public int getActivityModifiers() { 
        return activityMods; 
    }

    private boolean showTelepointer = true;
    public void setShowTelepointer(boolean show) {
        // Kept separately so the setVisible override can refuse to show a telepointer that the
        // options hid.
        showTelepointer = show;
        setVisible(show);
    }
    public boolean getShowTelepointer() {
        return showTelepointer;
    }
    
    public void setVisible(boolean show) {
        // Visible only when both the caller and the stored flag allow it.
        super.setVisible(show && showTelepointer);
    }
    
    public void setEnabledCursor(Component cursor) { 
	// No repaint here; the next paint picks the new cursor up.
	enabledCursor = cursor;
    }
    public Component getEnabledCursor() {
	return enabledCursor;
    }
    public Component getTeleCursor() {
        if(isEnabled()) return enabledCursor;
	else return disabledCursor;
    }

    /**
     * With a 30×10 strip and 2-pixel inset, each button box is (30-8)/3 = 7 wide and 10-4 = 6
     * high, computed once at construction.
     */
    protected Rectangle activityIndicator = new Rectangle(0,0,30,10);
    protected int aInset = 2;
    int bWidth = (activityIndicator.width - 4 * aInset) / 3;
    int bHeight = activityIndicator.height - 2 * aInset;

    protected String activityLabel;
    private static int instanceCount;
    
    public void drawActivityIndicator(Graphics g, Color color1, Color color2,
				      int indent) {
	// Skips drawing until setActivityModifiers has stored a value other than -1.
	if(activityMods == -1) return; // make sure modifiers have been set
	g.setColor(color1);
	// The body is filled in color1 and outlined in color2; each box below is outlined, and filled
	// too when its button bit is set.
	g.fillRect(indent, 0, 
		   activityIndicator.width, 
		   activityIndicator.height);
	g.setColor(color2);
	g.drawRect(indent, 0, 
		   activityIndicator.width, 
		   activityIndicator.height);
	if((activityMods & MouseEvent.BUTTON1_MASK) != 0) {
	    g.fillRect(indent + aInset, aInset, bWidth, bHeight);
	    g.drawRect(indent + aInset, aInset, bWidth, bHeight);
	} else {
	    g.drawRect(indent + aInset, aInset, bWidth, bHeight);
	}
	if((activityMods & MouseEvent.BUTTON2_MASK) != 0) {
	    // The second box starts at indent+11 (7+4); the third starts at indent+20 and ends at
	    // indent+27, inside the 30-pixel strip.
	    g.fillRect(indent + bWidth + 2 * aInset, 
		       aInset, 
		       bWidth, 
		       bHeight);
	    g.drawRect(indent + bWidth + 2 * aInset, 
		       aInset, 
		       bWidth, 
		       bHeight);
	} else {
	    g.drawRect(indent + bWidth + 2 * aInset, 
		       aInset, 
		       bWidth, 
		       bHeight);
	}
	if((activityMods & MouseEvent.BUTTON3_MASK) != 0) {
	    g.fillRect(indent + 2 * bWidth + 3 * aInset, 
		       aInset, 
		       bWidth, 
		       bHeight);
	    g.drawRect(indent + 2 * bWidth + 3 * aInset, 
		       aInset, 
		       bWidth, 
		       bHeight);
	} else {
	    g.drawRect(indent + 2 * bWidth + 3 * aInset, 
		       aInset, bWidth, bHeight);
	}
    }

    public void setActivityLabel(String label) {
	// A null label set while the current one is null causes no repaint; a non-null current label
	// always compares against the new one.
	if(activityLabel == null || !activityLabel.equals(label)) {
	    activityLabel = label;
	    this.repaint(50);
	}
    }
    
    public String getActivityLabel() { 
	return activityLabel;
    }

    public void setShowActivity(boolean showActivity) { 
        if(this.showActivity != showActivity) {
            this.showActivity = showActivity;
            // Resized because getMinimumSize reserves room for text whenever names or activity are
            // shown.
            this.setSize(getMinimumSize());
            this.repaint(50);
        }
    }
    
    public boolean getShowActivity() { 
        return showActivity;
    }

    public static void drawOutlinedString(Graphics g,
				   Color stringColor, Color outlineColor,
				   int x, int y, String string) {
	g.setColor(outlineColor);
	// With nameBrdrWidth 1 this draws eight copies shifted one pixel in every direction, then the
	// string once on top, which gives a one-pixel halo.
	for(int i=1; i <= nameBrdrWidth; i++) {
	    g.drawString(string, x, y + i);
	    g.drawString(string, x, y - i);
	    g.drawString(string, x - i, y);
	    g.drawString(string, x + i, y);
	    g.drawString(string, x + i, y + i);
	    g.drawString(string, x + i, y - i);
	    g.drawString(string, x - i, y + i);
	    g.drawString(string, x - i, y - i);
	}
	g.setColor(stringColor);
	g.drawString(string, x, y);	    
    }

    public boolean contains(int x, int y) { 
	// Telepointers never take part in hit detection.
	// 
	return false; 
    }
    
    public Color getColor() { return participant.getColor(); }
    public Participant getParticipant() { return participant; }

    public void setShowName(boolean showName) { 
	// Resizes but does not repaint.
	this.showName = showName; 
	setSize(getMinimumSize());
    }

    public boolean getShowName() { return showName; }

    public void setFont(Font font) { 
	// Kept in this field without calling super, so getFont returns this value and paint draws with
	// it.
	this.font = font;
	// must init this cuz it's transient!
	fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
	setSize(getMinimumSize());
    }

    public Font getFont() { return font; }

    /**
     * Returns the size of this component including the
     * participant's name or activity indicator next to the
     * cursor image when either is shown
     */

    public Dimension getMinimumSize() {
	// The disabled cursor's bounds size both states.
	Rectangle boundsRect = disabledCursor.getBounds();
	// Room for text is the name width plus 15 or the strip width plus 5, whichever is larger: a
	// 60-pixel name gives max(75, 35) = 75.
	int nameWidth = (showName || showActivity) ? 
	    Math.max((fontMetrics.stringWidth(participant.getName()) + 15),
		     (activityIndicator.width + 5)) : 0;
	int cursorWidth = boundsRect.width + nameWidth;
	// Height covers two text lines (the strip row and the name row): with a 15-pixel font height
	// this is 35 unless the cursor is taller.
	return new Dimension(cursorWidth, 
			     Math.max((boundsRect.height + 1), 
				      (fontMetrics.getHeight() * 2) + 5));
    }
    
    public Dimension getPreferredSize() { 
	return getMinimumSize(); 
    }

    public void repaint(long tm, int x, int y, int width, int height) {
	// repaint the matching area of the parent instead
	Component parent = getParent();	
	// Repaints the parent over this component's area, moved into parent coordinates, so whatever
	// lies beneath is redrawn as well; tm is replaced by 100, and with no parent nothing happens.
	if(parent != null) {
	    Point location = getLocation();
	    parent.repaint(100, location.x + x, location.y + y, width, height);
	}
    }
    
    public void update(Observable observable, Object object) {
	// Notifications from anything other than a Participant are ignored.
	if(!(observable instanceof Participant)) return;
	// else, assume the participant has requested the update, 
	// so update the rendering and move on ...
	this.setSize(getMinimumSize());
	this.repaint(100);
    }

    public void finalize() {
	// Detaches this instance from its participant's observer list.
	if(participant != null) participant.deleteObserver(this);
    }

    private void writeObject(ObjectOutputStream out) 
	throws IOException {
	debug("writeObject");
	// Writes font and the other non-transient fields; fontMetrics is skipped.
	out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in)  
	throws ClassNotFoundException, IOException {
	debug("readObject()");
	in.defaultReadObject();
        // must init this cuz it's transient!
	fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
    }

    /**
     * Each instance takes the next value of the static counter.
     */
    private int instanceNumber = instanceCount++;
    private final static boolean debug = false;
    private void debug(String str) {
    }
}
