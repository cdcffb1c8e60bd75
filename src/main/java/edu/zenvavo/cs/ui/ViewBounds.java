package edu.zenvavo.cs.ui;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import edu.zenvavo.cs.collab.util.Participant;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Observer;

/**
 * This is the generic rectangular region component that populates the JRadar.
 * <p>
 * This is a very simple component that remembers a name, some color, and
 * some outlineWidth as well as having its own region/bounds.
 */
public class ViewBounds extends JComponent implements JRadarViewBounds {
  /////////
  //
  // If only default constructor is called, default outline width will be used
  //
  public ViewBounds() {
    this(null);
  }

  /////////
  //
  // Construct a ViewBound given only a desired outlineWidth (id is given by system)
  //
  public ViewBounds(int outlineWidth) {
    this(null, outlineWidth);
  }

  /////////
  //
  // Given a particular participant, construct this
  //
  public ViewBounds(Participant participant) {
    // A null participant leaves the color random and the label at "No Label Set".
    this(participant, DEFAULT_OUTLINE_WIDTH);
  }

  /////////
  //
  // Given a participant and some outlineWidth, construct this
  //
  public ViewBounds(Participant participant, int outlineWidth) {
    // Field initializers have already run, so color and label keep their defaults unless a
    // participant supplies them.
    this.participant = participant;
    if (participant != null) {
      this.color = participant.getColor();
      this.label = participant.getLabel();
    }
    this.outlineWidth = outlineWidth;
    // getIdentifier defaults to this object's hashCode.
    debug("ViewBounds <init>: identifier = " + getIdentifier() + " participant = " + participant);
  }

  /////////
  //
  // Convenience constructor for constructing a ViewBounds given some name and color
  // and some outlineWidth
  //
  public ViewBounds(String initialLabel, Color initialColor, int initialOutlineWidth) {
    // The cast picks the Participant constructor, since a bare null would be ambiguous.
    this((Participant) null, initialOutlineWidth);
    this.color = initialColor;
    this.label = initialLabel;
  }

  /////////
  //
  // Convenience constructor for constructing a ViewBounds given some name and color
  //
  public ViewBounds(String name, Color color) {
    this((Participant) null);
    this.color = color;
    this.label = name;
  }


  public void setOutlineWidth(int outlineWidth) {
      this.outlineWidth = outlineWidth;
  }
  public int getOutlineWidth() {
      return this.outlineWidth;
  }
  private int outlineWidth = DEFAULT_OUTLINE_WIDTH;
  public static final int DEFAULT_OUTLINE_WIDTH = 2;

  /////////
  //
  // This ViewBound will reflect the state of this participant
  //
  public void setParticipant(Participant participant) {
    this.participant = participant;
  }

  /////////
  //
  // The participant whose colors, names, and cursor locations this ViewBounds
  // reflects, or null if none.
  //
  public Participant getParticipant() {
    return participant;
  }
  private Participant participant;


  /////////
  //
  // Draw a rectangle outline of color that's the size of this Component.
  //
  public void paint(Graphics g) {
    Dimension d = getSize();
    g.setColor(getColor());
    for (int i=0; i<outlineWidth; i++) {
      // Each pass draws one pixel further in, so width 2 on a 10x10 component draws rects at 0,0
      // 9x9 and 1,1 7x7.
      g.drawRect(i,i,d.width-2*i-1,d.height-2*i-1);
    }
  }

  /////////
  //
  // Sets the color of the outline for this collaborator.  If a participant is
  // associated, its color is updated as well.
  //
  public void setColor(Color newColor) {
    this.color = newColor;
    // When a participant is set, it holds the color getColor actually returns; the local field is
    // only used without one.
    if (participant != null)
    participant.setColor(newColor);
  }
  public Color getColor() {
    if (participant != null)
      return participant.getColor();
    return color;
  }
  private Color color = ParticipantDialog.getRandomColor();

  /////////
  //
  // Where's the cursor being displayed?  Origin if no participant is associated.
  //
  public Point getCursorPosition() {
      if (participant!= null)
          return participant.getCursorPosition();
      return new Point(0,0);
  }

  /////////
  //
  // Where's the region being shared?
  //
  public Rectangle getViewBounds() {
      return getBounds();
  }

  /////////
  //
  // The label of the region this ViewBounds represents.  If a participant is
  // associated with a ViewBounds, the participant's name is used.  Similarly, for color.
  //
  public void setLabel(String l) {
    label = l;
    if (participant != null)
      participant.setName(l);
  }
  public String getLabel() {
    if (participant != null)
      return participant.getName();
    return label;
  }
  private String label = "No Label Set";

  /////////
  //
  // Observers notified whenever the bounds of this ViewBounds change.
  //
  ViewObservable boundsObservers = new ViewObservable();
  public void addBoundsObserver(Observer observer) {
    boundsObservers.addObserver(observer);
  }

  public int getIdentifier() {
    debug("getIdentifier( " + identifier + " )");
    return identifier;
  }
  public void setIdentifier(int identifier) {
    debug("setIdentifier( " + identifier + " )");
    this.identifier = identifier;
  }
  /**
   * Computed when the object is built, so it stays the same unless setIdentifier replaces it.
   */
  private int identifier = this.hashCode();

  /////////
  //
  // Only when the bounds actually change: mark changed, move, repaint the union
  // of old and new regions in the parent, and notify the bounds observers.
  //
  public void setBounds(int x, int y, int width, int height) {
    Rectangle r = getBounds();
    // Skipping equal bounds avoids needless repaints and observer notifications.
    if (r.x != x || r.y != y || r.width != width || r.height != height) {
      // Observable only notifies after setChanged, which is why ViewObservable makes it public.
      boundsObservers.setChanged();
      super.setBounds(x, y, width, height);
      // After this, r is the union of the old and new bounds, so the parent repaints both the
      // vacated and the new area.
      SwingUtilities.computeUnion(x, y, width, height, r);
      if (getParent() != null) {
        getParent().repaint(r.x, r.y, r.width, r.height);
      }
      boundsObservers.notifyObservers(this);
    }
  }


  private final void debug(String msg) {
    if (debug)
      System.out.println("ViewBounds for " + label + ": " + msg);
  }
  private static final boolean debug = false;
}
