/*
 * Draws a shrunken copy of a JViewport's view, or of a given component, and overlays one rectangle
 * per participant, keyed in a Hashtable; the entry under the local user key follows the viewport's
 * view position and extent. Viewport change events and container events refresh that entry and
 * request repaints, while paint rebuilds the scaled snapshot only when clientChanged is set and
 * then composites every participant's outline, hatching, cross-hair and label into an offscreen
 * image. Mouse presses and drags move the local rectangle and convert its radar position back into
 * view coordinates for setViewPosition, using the clientSize and imgSize recorded by the last
 * paint. Every constructed or deserialized instance is added to a static vector.
 */
package edu.zenvavo.cs.ui;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import edu.zenvavo.cs.collab.util.Participant;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * A JRadarView is a miniature screenshot of the screen (or some portion of it),
 * which shows the user not only what's on their screen (through a scaled
 * screenshot), but also shows them where the portion of the screen that's
 * visible in their window is located, in relation to the entire screen.
 * This is especially useful in applications where the user can move a window
 * around a large expanse (brainstorming apps with seemingly unlimited space,
 * CAD tools, etc.), or wants to know where he or she is relative to where he
 * or she previously was.
 */
public class JRadarView 
        extends JPanel
        implements Observer,
                   Serializable,
                   ChangeListener,
                   ContainerListener,
                   MouseListener,
                   MouseMotionListener {

    /**
     * Shared by all instances: init and readObject append each one, and getInstances hands out
     * this vector itself rather than a copy.
     */
    private static Vector instanceVector = new Vector();

    /**
     * Divisor used by getMinimumSize to shrink the view's width; the height uses this plus 3.
     */
    public static final int defaultScaleFactor = 5;

    /**
     * Number of nested one-pixel rectangles that form each participant's outline; labels are also
     * inset by this plus 5 pixels.
     */
    public int outlineWidth = 2;

    /**
     * Half-length in pixels of each arm of a participant's cursor cross-hair.
     */
    public int crossHairSize = 2;

    /**
     * Transient fields are not serialized; readObject restarts the timer and rebuilds
     * participants, while the images stay null until paint recreates them.
     */
    private transient RedrawTimer redrawTimer;
    /**
     * Buffer that the snapshot and rectangles are composed in before one copy to the screen; null
     * means paint must reallocate it at the current size.
     */
    transient Image offscreen;
    private transient Image bgImage;
    private transient Image scaledBgImage;
    private transient Image oldScaledBgImage;
    /**
     * Maps keys to JRadarViewBounds entries; keys are matched by equals.
     */
    public transient Hashtable participants = new Hashtable();

    /**
     * Makes drawUserRects position the local rectangle once before its first draw.
     */
    protected boolean localUserSet = false;
    protected boolean drawCursors = true;
    protected boolean drawLabels = false;

    /**
     * Each constructor sets exactly one of these two; every branch in this class tests viewport
     * first and falls back to viewedComponent.
     */
    JViewport viewport;
    JComponent viewedComponent;

    /** creates a JRadarView of the given <code>JViewport</code>. */
    public JRadarView(JViewport viewport) {
        super();
        this.viewport = viewport;
        // init runs before the listeners are added, so the local entry and timer exist before the
        // first event arrives.
        init();
        viewport.addChangeListener(this);
        // Registering for container events too means children added to the viewport mark the
        // snapshot stale.
        viewport.addContainerListener(this);
    }

    private void init() {
        // Field initializers have already run here, so the first local entry uses the current
        // localUserColor, black unless changed before this point.
        setLocalParticipant(new ViewBounds("", localUserColor));
        addMouseListener(this);
        addMouseMotionListener(this);
        instanceVector.addElement(this);
        redrawTimer = new RedrawTimer(this);
        redrawTimer.start();
    }

    /** creates a radar view of the given component */
    public JRadarView(JComponent comp) {
        super();
        this.viewedComponent = comp;
        init();
        // Without a viewport there are no change events, so only added or removed children trigger
        // a refresh.
        comp.addContainerListener(this);
    }

    public static Vector getInstances() {
        return instanceVector;
    }

    public Hashtable getViews() {
        return participants;
    }

    /**
     * Fired by the viewport when its view position or size changes; the 50 ms delayed repaint lets
     * several quick changes collapse into one redraw.
     */
    public void stateChanged(ChangeEvent e) {
debug("stateChanged");
        updateLocalUserPosition();
        repaint(50);
    }

    /**
     * Repaints the region this component covers on an ancestor instead of on itself: it adds each
     * component's offset while climbing, stops below a Window, and stops after stepping onto a
     * JLayeredPane. For example, this at (5,5) in a panel at (10,20) whose parent is a
     * JLayeredPane repaints that pane at (15,25) with this component's width and height.
     */
    public void repaint(long l) {
        Component comp = this;
        Rectangle bounds = getBounds();
        bounds.x = bounds.y = 0;
        Component parent = comp.getParent();
        while (parent != null) {
            if (parent instanceof Window) {
                break;
            }
            Rectangle rect = comp.getBounds();
            bounds.x += rect.x;
            bounds.y += rect.y;
            comp = parent;
            parent = comp.getParent();
            if (comp instanceof JLayeredPane) {
                break;
            }
        }
        // If the immediate parent is a Window or there is no parent, comp is still this and the
        // offsets stay zero.
        comp.repaint(l, bounds.x, bounds.y, bounds.width, bounds.height);
    }

    /**
     * Routes every plain repaint() through the ancestor-based version with a 50 ms delay.
     */
    public void repaint() {
        repaint(50);
    }

    /**
     * Listening to each added child container makes changes deep in the hierarchy also mark the
     * snapshot stale.
     */
    public void componentAdded(ContainerEvent e) {
debug("componentAdded");
        Component kid = e.getChild();
        if (kid instanceof Container) {
            ((Container)kid).addContainerListener(this);
        }
        setClientChanged(true);
    }

    /**
     * Mirrors componentAdded so removed subtrees stop reporting to this radar.
     */
    public void componentRemoved(ContainerEvent e) {
debug("componentRemoved");
        Component kid = e.getChild();
        if (kid instanceof Container) {
            ((Container)kid).removeContainerListener(this);
        }
        setClientChanged(true);
    }

    /**
     * Starts true so the first paint builds the scaled snapshot.
     */
    boolean clientChanged = true;

    /**
     * Passing true refreshes the local rectangle, repaints, and either starts a new RedrawTimer if
     * none exists or calls setNextTime on the current one; false only stores the flag.
     */
    public void setClientChanged(boolean b) {
        clientChanged = b;
        if (clientChanged) {
            updateLocalUserPosition();
            repaint();
            if (redrawTimer == null) {
                redrawTimer = new RedrawTimer(this);
                redrawTimer.start();
            } else {
                redrawTimer.setNextTime();
            }
        }
    }

    private boolean radarPaneChange = false;

    /**
     * View size and radar size at the last completed paint, used to turn radar pixels back into
     * view pixels.
     */
    Dimension clientSize, oldSize;

    int imgX, imgY, imgWidth, imgHeight;

    Dimension imgSize;

    Graphics scaledBgGraphics;

    /**
     * Passing true moves the local rectangle to the viewport's current position and repaints;
     * false only stores the flag.
     */
    public void setRadarPaneChange(boolean b) {
        radarPaneChange = b;
        if (radarPaneChange) {
            updateLocalUserPosition();
            repaint();
        }
    }

    public void setDrawCursors(boolean b) {
        drawCursors = b;
    }

    public void setDrawLabels(boolean b) {
        drawLabels = b;
    }

    /**
     * paint fills the whole area from the offscreen image, so update calls it directly.
     */
    public void update(Graphics g) {
        paint(g);
    }

    boolean scaledImageReady = false;

    transient ScaleThread scaleThread;

    transient Image scaledClientImage;

    /**
     * Stores the flag, drops the scaleThread reference and repaints.
     */
    void setScaledImageReady(boolean b, Image img) {
        scaledImageReady = b;
        scaleThread = null;
        repaint();
    }

    /**
     * Dropping the buffer makes the next paint reallocate both images at the new size and rebuild
     * the snapshot.
     */
    public void invalidate() {
        super.invalidate();
        offscreen = null;
    }

    /**
     * Builds the result in two layers: the scaled snapshot of the view, redrawn only when
     * clientChanged is true, and the participant rectangles drawn over a copy of it on every call.
     */
    public void paint(Graphics g) {
        if (!isShowing()) {
            return;
        }
        Dimension size = getSize();
        Component comp = null;
        if (viewport != null) {
            comp = viewport.getView();
        } else {
            comp = viewedComponent;
        }
debug("viewport component = " + comp);
        // With nothing to show the area is cleared; a view of size 0x0 instead returns without
        // drawing, leaving the previous pixels.
        if (comp == null) {
debug("comp == null:" + (comp == null));
            g.clearRect(0, 0, size.width, size.height);
            return;
        }
        if (comp.getSize().equals(new Dimension(0, 0))) {
debug("child size = 0,0");
            return;
        }
        // Both images are sized to this component, and forcing clientChanged fills the freshly
        // allocated snapshot.
        if (offscreen == null) {
            offscreen = createImage(size.width, size.height);
            scaledClientImage = createImage(size.width, size.height);
            clientChanged = true;
        }
        if (clientChanged) {
            Graphics sg = scaledClientImage.getGraphics();
            sg.setClip(0, 0, size.width, size.height);
            // A Scalable view draws its own scaled form, and only when scaleSelf returns true;
            // otherwise the whole component tree is painted through a ScaledGraphics built from
            // the view size and the radar size.
            if (comp instanceof Scalable) { // hook for scaling our own way
debug("calling Scalable");
                if (((Scalable)comp).scaleSelf()) {
                    ((Scalable)comp).paintScaled(sg, size);
                }
            } else {
                paintAllScaled(comp, new ScaledGraphics(sg,
                                           comp.getSize(),
                                           size),
                                   this);
                sg.dispose();
            }
            clientChanged = false;
            sg.dispose();
        }
        if (offscreen != null) {
            // Drawing into offscreen first and copying it once keeps the snapshot and rectangles
            // from appearing in separate steps.
            Graphics sg = offscreen.getGraphics();
            sg.setClip(0, 0, size.width, size.height);
            sg.drawImage(scaledClientImage,
                         0, 0,
                         null);
            drawUserRects(sg);
            g.drawImage(offscreen, 0, 0, null);

            sg.dispose();

            // These sizes let moveBox scale radar positions back to the view, and the mouse
            // handlers do nothing until they are set.
            clientSize = comp.getSize();
            imgSize = new Dimension(size.width, size.height);
        }
    }

    /**
     * Lightweight components paint straight into g; heavyweight ones are printed into an image of
     * g's clip size over their background colour, and that image is then drawn. If the image
     * cannot be created, a repaint is scheduled in five seconds and the children are skipped.
     */
    private void paintAllScaled(Component comp, Graphics g,
                                    JRadarView observer) {
        if (comp.isLightweight()) {
            comp.paint(g);
        } else {
            Rectangle gClip = g.getClip().getBounds();
            Image child = comp.createImage(gClip.width, gClip.height);
            if (child == null) {
                repaint(5000);
                return;
            }
            Graphics cg = child.getGraphics();
            cg.setColor(comp.getBackground());
            cg.fillRect(0, 0, gClip.width, gClip.height);
            comp.printAll(cg);
            cg.dispose();
            g.drawImage(child, 0, 0, observer);
        }
        // Children are visited from last index to first, so the component at index 0, topmost in
        // AWT's order, is painted last and ends up on top. Each child gets a Graphics clipped and
        // translated to its bounds, disposed even if painting throws.
        if (comp instanceof Container &&
            (comp.isShowing())) {
            Component[] kids = ((Container)comp).getComponents();
            int ncomponents = kids.length;
            g.getClipRect();
            for (int i = ncomponents - 1 ; i >= 0; --i) {
                Component kid = kids[i];
                if (kid != null) {
                    Rectangle v = kid.getBounds();
                    // Yes, there should be a g.getChild(x, y, w, h)
                    Graphics cg = g.create(v.x, v.y, v.width, v.height);
                    try {
                        paintAllScaled(kid, cg, observer);
                    } finally {
                        cg.dispose();
                    }
                }
            }
        }
    }

    /**
     * Hashtable compares keys by equals, so a caller key equal to this string would replace the
     * local entry.
     */
    private String localUserKey = new String("localUserKey");

    /**
     * Only used when a new local ViewBounds is created; setLocalUserColor does not recolor an
     * existing local entry.
     */
    private Color localUserColor = Color.black;

    /**
     * Set the color of the local user rectangle.
     */
    public void setLocalUserColor(Color color) {
        localUserColor = color;
        repaint();
    }

    /** <code>updateLocalUserPosition()</code> updates the local user 
     * Participant to reflect the contents of the accompanying JScrollPane's
     * Viewport.
     */
    public void updateLocalUserPosition() {
// When the local entry is a Participant it is left untouched; any other entry must be a Component,
// since its bounds are set directly. Without a viewport the rectangle is fixed at (10,10) with
// size 100x50, the same 100x50 reference size used when scaling.
debug("updateLocalUserPosition");
        Component comp = null;
        if (viewport != null) {
            comp = viewport.getView();
        } else {
            comp = viewedComponent;
        }
        JRadarViewBounds localUser = 
            (JRadarViewBounds)participants.get(localUserKey);
        if (localUser != null) {
            if (localUser instanceof Participant) {
                return;
            }
        }
        Component jViewer = null;
        // Happens when the entry was removed, for example after deserialization empties
        // participants.
        if (localUser == null) {        // no local user yet
            jViewer = new ViewBounds("",
                                     localUserColor);
            setLocalParticipant((ViewBounds)jViewer);
        } else {
            // A local entry that is neither a Participant nor a Component makes this cast throw
            // ClassCastException.
            jViewer = (Component)localUser;
        }
        Point location = null;
        if (viewport != null) {
            location = viewport.getViewPosition();
        } else {
            location = new Point(10,10);
        }
        Dimension size = null;
        if (viewport != null) {
            size = viewport.getExtentSize();
        } else {
            size = new Dimension(100, 50);
        }
        jViewer.setBounds(location.x, location.y, size.width, size.height);
        repaint();
    }

    /**
     * Maps rect from oldSize to newSize by separate float ratios per axis, rounding each value and
     * trimming width and height so the far edge stays at most size minus one, the last pixel
     * drawRect can reach. Any null argument returns null. Example: new 200x100 and old 1000x500
     * give ratio 0.2, so (100,50,500,250) becomes (20,10,100,50); (900,0,500,250) gives x 180 and
     * width 100, trimmed to 19.
     */
    public static Rectangle scaleRectangle(Rectangle rect, 
                                               Dimension newSize, 
                                               Dimension oldSize) {
        if (rect == null || newSize == null || oldSize == null) {
            return null;
        }
        float scaleX = ((float)newSize.width / (float)oldSize.width);
        float scaleY = ((float)newSize.height / (float)oldSize.height);
        int scaledX = Math.round((float)rect.x * scaleX);
        int scaledWidth = Math.round((float)rect.width * scaleX);
        if (scaledX + scaledWidth > newSize.width - 1) {
            scaledWidth = newSize.width - 1 - scaledX;
        }
        int scaledY = Math.round((float)rect.y * scaleY);
        int scaledHeight = Math.round((float)rect.height * scaleY);
        if (scaledY + scaledHeight > newSize.height - 1) {
            scaledHeight = newSize.height - 1 - scaledY;
        }
        return new Rectangle(scaledX,
                             scaledY,
                             scaledWidth,
                             scaledHeight);
    }

    /**
     * scale a Point from an Dimension of oldSize
     * to an Dimension of newSize
     */
    public static Point scalePoint(Point point, 
                                               Dimension newSize, 
                                               Dimension oldSize) {
        // Uses the same per-axis ratios as scaleRectangle but does not clamp, so a point outside
        // oldSize lands outside newSize. A null point returns null, and drawUserRect then skips
        // the cross-hair.
        if (point == null || newSize == null || oldSize == null) {
            return null;
        }
        float scaleX = ((float)newSize.width / (float)oldSize.width);
        float scaleY = ((float)newSize.height / (float)oldSize.height);
        int scaledX = Math.round((float)point.x * scaleX);
        int scaledY = Math.round((float)point.y * scaleY);
        return new Point(scaledX, scaledY);
    }

    /** <code>clearLocalUser()</code> removes the "localUser" key entry
     * from the "participants" list.
     */
    private void clearLocalUser() {
        participants.remove(localUserKey);
    }

    /** <code>addParticipant</code> adds a 
     * <code>Participant</code> to this radarview using the supplied key and
     * <code>Participant</code> object. If the <code>Participant</code> is
     * <code>Observable</code>, this radarview is registered as its observer.
     */
    public void addParticipant(Object key, JRadarViewBounds participant) {
        // Putting under an existing key replaces that entry; Hashtable throws NullPointerException
        // for a null key or participant.
        participants.put(key, participant);
        if (participant instanceof Observable) {
                ((Observable)participant).addObserver(this);
        }
        repaint();
    }

    /** <code>setLocalParticipant</code> adds a 
     * <code>Participant</code> to this radarview using the special
     * local user key, replacing any previous local user entry.
     */
    public synchronized void setLocalParticipant(JRadarViewBounds participant) {
        // Synchronized on this radar; because it goes through addParticipant, an Observable local
        // entry is also observed and the radar repaints.
        addParticipant(localUserKey, participant);
    }

    /** <code>removeParticipant(Object key)</code> removes the participant
     * specified by <code>key</code> from the participant list of this 
     * radarview
     */
    public void removeParticipant(Object key) {
        // Removing the local key makes updateLocalUserPosition create a new default local entry on
        // its next call.
        participants.remove(key);
        repaint();
    }

    private void drawUserRects(Graphics g) {
debug("drawUserRects");
        // On the first call the local rectangle is positioned from the viewport before anything is
        // drawn.
        if (!localUserSet) {
            updateLocalUserPosition();
            localUserSet = true;
        }
        
        // Iterating over a clone means participants added or removed on other threads during
        // drawing do not disturb the enumeration.
        Hashtable participants2 = (Hashtable)participants.clone();
        JRadarViewBounds localUser = (JRadarViewBounds)participants2.get(localUserKey);
        Enumeration elements = participants2.elements();
        JRadarViewBounds userBounds;
        while (elements.hasMoreElements()) {
            userBounds = (JRadarViewBounds)elements.nextElement();
            if (userBounds != localUser) {
                drawUserRect(g, userBounds);
            }
        }
        // the local user is drawn last so it stays on top
        drawUserRect(g, localUser);
debug("end drawUserRects");
    }

    protected boolean drawDiagonals = true;

    public void setDrawDiagonals(boolean b) {
        drawDiagonals = b;
    }

    protected static final int DIAG_INCR = 10;

    /**
     * Converts the entry's view bounds to radar pixels, then draws an outline, optional 45-degree
     * hatching, an optional cursor cross-hair and an optional label, all in the entry's colour.
     * Without a viewport the bounds are scaled from a fixed 100x50 reference size.
     */
    protected void drawUserRect(Graphics g, JRadarViewBounds userBounds) {
        if (userBounds == null) {
            return;
        }
        Rectangle userRect = null;
        if (viewport != null) {
            userRect =
                scaleRectangle(userBounds.getViewBounds(),
                               this.getSize(),
                               viewport.getView().getSize());
        } else {
            userRect =
                scaleRectangle(userBounds.getViewBounds(),
                               this.getSize(),
                               new Dimension(100, 50));
        }
        // The caller's clip is saved here and restored at the end, since hatching, cursor and
        // label are clipped to the rectangle.
        Shape clip = g.getClip();
                g.setColor(userBounds.getColor());
debug("userRect scaled = " + userRect);
                if (userRect != null) {
                    // Each pass insets by one pixel on every side; with outlineWidth 2 and a
                    // 100x50 rectangle it draws 100x50 at its origin and 98x48 one pixel in.
                    for (int i=0; i < outlineWidth; ++i) {
                        g.drawRect(userRect.x + i,
                                   userRect.y + i, 
                                   userRect.width - (2 * i),
                                   userRect.height - (2 * i));
                    }
                }
                g.setClip(userRect);
                if (drawDiagonals && userRect != null) {
                    // Starting height pixels left of the rectangle lets lines that enter through
                    // its left edge fill the lower-left corner too.
                    Rectangle diagBounds =
                        new Rectangle(userRect.x - userRect.height,
                                      userRect.y,
                                      userRect.width + userRect.height, 
                                      userRect.height);
                    int starty = userRect.y;
                    int finishy = starty + userRect.height;
                    Point p1, p2;
                    for (int startx = diagBounds.x; 
                                 startx < (diagBounds.x + diagBounds.width); 
                                 startx = startx + DIAG_INCR) {
                        p1 = new Point(startx, starty);
                        // Each line drops height pixels over height pixels, a 45-degree slope;
                        // lines start every DIAG_INCR pixels and the clip trims whatever falls
                        // outside the rectangle.
                        p2 = new Point(startx + userRect.height, finishy);
                        g.drawLine(p1.x, p1.y, p2.x, p2.y);
                    }
                }
                Point curPosition = null;
                if (drawCursors) {
                    if (viewport != null) {
                        curPosition =
                            scalePoint(userBounds.getCursorPosition(), 
                                           this.getSize(),
                                           viewport.getView().getSize());
                    } else {
                        curPosition =
                            scalePoint(userBounds.getCursorPosition(), 
                                           this.getSize(),
                                           new Dimension(100, 50));
                    }
                    if (curPosition != null) {
                        // Two perpendicular lines of length 2*crossHairSize centred on the scaled
                        // cursor point.
                        g.drawLine(curPosition.x, 
                                   curPosition.y + crossHairSize,
                                   curPosition.x,
                                   curPosition.y - crossHairSize);
                        g.drawLine(curPosition.x - crossHairSize,
                                   curPosition.y,
                                   curPosition.x + crossHairSize,
                                   curPosition.y);
                    }
                }
                if (drawLabels) {
                    String label = userBounds.getLabel();
                    if (label != null && userRect != null) {
                            // Places the label's baseline outlineWidth plus 5 pixels in from the
                            // rectangle's left and bottom edges.
                            g.drawString(label,
                                         userRect.x + outlineWidth + 5,
                                         userRect.y + userRect.height
                                           - (outlineWidth + 5));
                    }
                }
                g.setClip(clip);
    }

    /**
     * Shrinks the view by the scale factor but never below 150 in either direction; with no
     * viewport or view it is 200x200. Example: a 1000x800 view gives 1000/5 = 200 wide and 800/8 =
     * 100, raised to 150 high.
     */
    public Dimension getMinimumSize() {
        Dimension size;
        if (viewport != null && viewport.getView() !=  null) {
            Dimension innerSize = viewport.getView().getSize();
            size = new Dimension(Math.max(innerSize.width/defaultScaleFactor, 150),
                                 Math.max(innerSize.height/(defaultScaleFactor + 3), 150));
        } else {
            size = new Dimension(200, 200);
        }
debug("getMinimumSize() returning " + size);
        return size;
    }

    /**
     * Same as the minimum, so layouts that honour preferences give the radar exactly that size.
     */
    public Dimension getPreferredSize() {
debug("getPreferredSize()");
        return getMinimumSize();
    }

    /**
     * Without a drag anchor the local rectangle is centred on the pointer; with one it keeps its
     * offset from the press. Example: a press at (30,20) with the box at (25,15), then a drag to
     * (40,22), moves the box to (35,17).
     */
    private void relativeMove(int x, int y) {
        JRadarViewBounds localUser = (JRadarViewBounds)participants.get(localUserKey);
        Rectangle localUserRect = null;
        if (localUser != null) {
            if (viewport != null) {
                localUserRect =
                    scaleRectangle(((JRadarViewBounds)participants.get(localUserKey)).getViewBounds(),
                                                 this.getSize(),
                                               viewport.getView().getSize());
            } else {
                localUserRect =
                    scaleRectangle(((JRadarViewBounds)participants.get(localUserKey)).getViewBounds(),
                                                 this.getSize(),
                                                 new Dimension(100, 50));
            }
        }
        if (localUserRect != null) {
            if (mouseDown == null) {
                moveBox(x - (localUserRect.width/2),
                        y - (localUserRect.height/2));
            } else {
                moveBox(initialUserRectLoc.x + (x - mouseDown.x), 
                        initialUserRectLoc.y + (y - mouseDown.y));
            }
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Set only by a non-meta press inside the local rectangle and cleared on release, so a press
     * outside it centres the box instead of dragging.
     */
    Point mouseDown, initialUserRectLoc;

    public void mousePressed(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        // Before the first full paint there are no sizes for turning radar pixels back into view
        // pixels.
        if (clientSize == null || imgSize == null) {
            return;
        }
        // Shift-click rebuilds the snapshot instead of moving the view.
        if (e.isShiftDown()) {
debug("shift Down");
            setClientChanged(true);
            return;
        }
        JRadarViewBounds localUser = (JRadarViewBounds)participants.get(localUserKey);
        Rectangle localUserRect = null;
        if (localUser != null) {
            if (viewport != null) {
                localUserRect =
                    scaleRectangle(((JRadarViewBounds)participants.get(localUserKey)).getViewBounds(),
                                                 this.getSize(),
                                               viewport.getView().getSize());
            } else {
                localUserRect =
                    scaleRectangle(((JRadarViewBounds)participants.get(localUserKey)).getViewBounds(),
                                                 this.getSize(),
                                                 new Dimension(100, 50));
            }
        }
        if (localUserRect != null && localUserRect.contains(x, y)) {
            if (!e.isMetaDown()) {
debug("inside box");
                mouseDown = new Point(x, y);
                initialUserRectLoc = new Point(localUserRect.x, 
                                               localUserRect.y);
            }
        }
        // Moves the view immediately on press: with the anchor just set the delta is zero and the
        // box stays put; otherwise it jumps to centre on the pointer.
        relativeMove(x, y);
    }

    /**
     * Mirrors mousePressed's guards but always clears the drag anchor so the next press starts
     * fresh.
     */
    public void mouseReleased(MouseEvent e) {
if (clientSize == null || imgSize == null) {
    mouseDown = null;
    initialUserRectLoc = null;
    return;
}
if (e.isShiftDown()) {
    mouseDown = null;
    initialUserRectLoc = null;
    return;
}
        // A final move to the release point before the anchor is dropped.
        relativeMove(e.getX(), e.getY());
        mouseDown = null;
        initialUserRectLoc = null;
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Same guards as the press; each drag event moves the box again.
     */
    public void mouseDragged(MouseEvent e) {
if (clientSize == null || imgSize == null) {
    return;
}
if (e.isShiftDown()) {
    return;
}
        relativeMove(e.getX(), e.getY());
    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Clamps the requested top-left so the local rectangle stays within this component, then
     * scales it back to view coordinates with the sizes recorded by paint and scrolls the viewport
     * there. Example: clientSize 1000x500 and imgSize 200x100 give ratio 5, so radar (20,10)
     * becomes view position (100,50).
     */
    private void moveBox(int x, int y) {
        JRadarViewBounds localUser = (JRadarViewBounds)participants.get(localUserKey);
        Rectangle localUserRect = null;
        if (localUser != null) {
            if (viewport != null) {
                localUserRect =
                    scaleRectangle(((JRadarViewBounds)participants.get(localUserKey)).getViewBounds(),
                                                 this.getSize(),
                                               viewport.getView().getSize());
            } else {
                localUserRect =
                    scaleRectangle(((JRadarViewBounds)participants.get(localUserKey)).getViewBounds(),
                                                 this.getSize(),
                                                 new Dimension(100, 50));
            }
        }
        // Negative coordinates become zero before the right and bottom edges are capped.
        int newX = Math.max(x, 0);
        if (localUserRect != null) {
            newX = Math.min(newX, this.getSize().width - localUserRect.width);
        }
debug("getSize().width = " + this.getSize().width
+ " localUser.width = " + localUserRect.width
+ " x = " + newX);
        int newY = Math.max(y, 0);
        if (localUserRect != null) {
            newY = Math.min(newY, this.getSize().height - localUserRect.height);
        }
        float scaleX = (float)clientSize.width / (float)imgSize.width;
        float scaleY = (float)clientSize.height / (float)imgSize.height;
        int scaledX = Math.round((float)newX * scaleX);
        int scaledY = Math.round((float)newY * scaleY);
debug("scaledX = " + scaledX + ", scaledY = " + scaledY);
        // Without a viewport there is nothing to scroll; only the local rectangle refresh and
        // repaint below happen.
        if (viewport != null) {
            viewport.setViewPosition(new Point(scaledX, scaledY));
        }
        setRadarPaneChange(true);
        repaint(50);
    }

    /** <code>update</code> is called by Participants that use
     * the JRadarView as an observer to update their radar
     * positions.
     */
    public void update(Observable o,
                           Object arg) {
        // Whichever participant notified and whatever it passed, the whole radar is repainted.
        repaint();
    }

    /**
     * Requests a repaint on every visibility change, so the radar redraws when shown again.
     */
    public void setVisible(boolean b) {
        super.setVisible(b);
        repaint();
    }

    /**
     * Default reading leaves the transient fields null, so the participant table is recreated
     * empty, the timer restarted and the instance registered again; the local entry returns on the
     * next updateLocalUserPosition call.
     */
    private void readObject(ObjectInputStream in) throws IOException, 
                 ClassNotFoundException {
        in.defaultReadObject();
        participants = new Hashtable();
        redrawTimer = new RedrawTimer(this);
        redrawTimer.start();
        instanceVector.addElement(this);
    }

    /**
     * Writes only the non-transient fields; images, the timer, the scaling thread and participants
     * are not stored.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    // --------------------- DEBUG INSTRUMENTATION ---------------------

    private int instanceNumber = instances++;

    /**
     * Shared counter behind each instance's instanceNumber.
     */
    private static int instances = 0;

    private static final boolean debug = false;

    /**
     * Has an empty body, so every debug call above does nothing, though its string argument is
     * still built.
     */
    private final void debug(String s) {
    }


}
