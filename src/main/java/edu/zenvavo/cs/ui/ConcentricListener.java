package edu.zenvavo.cs.ui;

import javax.swing.Timer;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class ConcentricListener extends MouseAdapter implements ComponentListener,
	MouseMotionListener, ActionListener {
    protected ViewPanel view;
    
    protected Timer scrollTimer;

    Point relativeMove;

    public ConcentricListener (ViewPanel view)
    {
	this.view = view;
	// Fires every 100 ms while the mouse is held, repeating the last computed move.
	scrollTimer = new Timer(100, this);
    }

    public void mousePressed (MouseEvent e) {
	// Press records the direction at once; the timer applies it until release.
	relativeMove = getRelativeMove(e);
	scrollTimer.start();
    }

    public void mouseReleased (MouseEvent e) {
	if (relativeMove != null) {
	    // One last step on release, so even a click shorter than one timer period scrolls.
	    actionPerformed(new ActionEvent(this, 0, null));
	    relativeMove = null;
	}
	scrollTimer.stop();
    }

    public void mouseDragged (MouseEvent e) {
	relativeMove = getRelativeMove(e);
    }

    public void mouseMoved (MouseEvent e) {}


    /**
     * Returns the per-tick move for a pointer in the border: (0,0) inside the view, otherwise a
     * step toward the view's nearest edge along the line to the pane centre.
     */
    public Point getRelativeMove(MouseEvent e) {
	int x = e.getX();
	int y = e.getY();

	Rectangle vr = view.getBounds();
	
	// Points inside the view do not scroll.
	if (vr.contains(x,y))
	    return new Point(0,0);
	
	// The event source must be a ConcentricScrollPane; coordinates are taken relative to it.
	Rectangle br = ((ConcentricScrollPane)e.getSource()).getBounds();
	/*
          The gui looks something like this:

                    T T T T T T T T T T T T
                  L T       class         R
                  L T    pane (view)      R
                  L T                     R
                  L T                     R
                    B B B B B B B B B B B B

	  So we'll try to find out which oct contains the pointer
	  and will scroll accordingly. 
	*/
	float slope;

	if (y <= vr.y) {
	    if (x <= vr.x) {
		// A click at x = 0 divides by zero, giving an infinite float rather than an exception.
		float clickSlope = (float)y / (float)x;
		float tlslope    = (float)vr.y / (float)vr.x;
		debug ("clickSlope = " + clickSlope
			      + " TLSlope = " + tlslope);
		if (clickSlope > tlslope) {
		    debug ("dy = " +
			       getdy(vr, br, x, y));
		    return getdy(vr, br, x, y);
		} else {
		    debug ("dx = " +
			       getdx(vr, br, x, y));
		    return getdx(vr, br, x, y);
		}
	    } else if (x <= vr.x+vr.width) {
		// Top
		debug ("Top");
		debug ("dx = " +
			   getdx(vr, br, x, y));
		return getdx(vr, br, x, y);
	    } else {
		// Top Right
		debug ("TR");

		// Let's find out if the point is in the first or second half of
		// the TR.

		int xoffs = x - (vr.x + vr.width);
		// Corner regions are split along the diagonal from the view's corner to the pane's corner;
		// the side of that line picks getdy or getdx.
		slope = slope(-(vr.y - y), xoffs);
		if (slope > (float)(-vr.y) / (br.width-(vr.x + vr.width))) {
		    // We're in the first half
		    debug ("dy = " +
			       getdy(vr, br, x, y));
		    return getdy(vr, br, x, y);
		} else {
		    // We're in the second half (or right on the edge)
		    debug ("dx = " +
			       getdx(vr, br, x, y));
		    return getdx(vr, br, x, y);
		}
	    }
	} else if (y < vr.y+vr.height) {
	    if (x <= vr.x) {
		// Left
		debug ("Left");
		debug ("dy = " +
			   getdy(vr, br, x, y));
		return getdy(vr, br, x, y);
	    } else if (x >= vr.x + vr.width) {
		// Right
		debug ("Right");
		debug("dy = " +
			  getdy(vr, br, x, y));
		return getdy(vr, br, x, y);
	    } else {
		// Can't find any.
		System.out.println ("Can't find click octant. Event = " + e);
		return new Point(0,0);
	    }
	} else { // y >= vr.y + vr.height
	    if (x <= vr.x) {
		// Bottom Left
		debug ("BL");

		// Let's find out if we're in the first or second half of 
		// the BL.
		slope = slope(br.height - y, x);
		if (slope > slope(br.height - (vr.y + vr.height), vr.x)) {
		    // We're in the first half
		    debug ("dy = " +
			       getdy(vr, br, x, y));
		    return getdy(vr, br, x, y);
		} else {
		    // We're in the second half
		    debug ("dx = " +
			       getdx(vr, br, x, y));
		    return getdx(vr, br, x, y);
		}
	    } else if (x <= vr.x + vr.width) {
		// Bottom
		debug ("Bottom");
		debug("dx = " +
			  getdx(vr, br, x, y));
		return getdx(vr, br, x, y);
	    } else {
		// Bottom Right
		debug ("BR");

		// Let's find out if we're in the first or second half of
		// the BR.
		float clickSlope =
		    slope(y - (vr.y + vr.height),
				      x - (vr.x + vr.width));
		float brSlope =
		    slope(br.height - (vr.y + vr.height),
				      br.width - (vr.x + vr.width));
		debug ("clickSlope = " + clickSlope
			      + " BRSlope = " + brSlope);
		debug ("sizes = " + vr + "   " + br);
		if (clickSlope < brSlope) {
		    debug("dy = " +
			      getdy(vr, br, x, y));
		    return getdy(vr, br, x, y);
		} else {
		    // We're in the second half
		    debug("dx = " +
			      getdx(vr, br, x, y));
		    return getdx(vr, br, x, y);
		}
	    }
	}
    }

    
    public Point getdx (Rectangle vr,
			Rectangle br,
			int x, int y)
    {
	// The pane centre; with a 200x100 pane it is (100,50).
	int cx = br.width / 2;
	int cy = br.height / 2;

	int delx = cx - x;
	int dely = cy - y;

	int newx = 0;
	int newy = 0;

	/*
	  The y displacement is the distance from the click to the
	  nearer horizontal edge of the view; the x displacement is
	  scaled along the line from the click towards the center.
	  */

	if (y <= vr.y)
	{
	    newy = vr.y-y;
	} else {
	    newy = -(y - (vr.y + vr.height));
	}

	// x is scaled by the same ratio as y along the line to the centre: delx 80, dely 30, newy 10
	// gives newx 27. A click level with the centre (dely 0) divides by zero.
	newx = Math.round((float)delx *
			  ((float)newy /
			   (float)dely));
	return new Point(newx, newy);
    }


    public Point getdy (Rectangle vr,
			Rectangle br,
			int x, int y)
    {
	int cx = br.width / 2;
	int cy = br.height / 2;

	int delx = cx - x;
	int dely = cy - y;

	int newx = 0;
	int newy = 0;

	if (x <= vr.x) {
	    newx = vr.x-x;
	} else {
	    newx = -(x - (vr.x + vr.width));
	}

	// Same scaling with the roles swapped; delx 0 divides by zero.
	newy = Math.round((float)dely * ((float)newx / (float)delx));
	return new Point(newx, newy);
    }


    final static public float slope(float y, float x) {
	return y / x;
    }


    

    private int scrollMultiplier = 1;


    public void setScrollMultiplier(int value) {
        scrollMultiplier = value;
    }

    public int getScrollMultiplier(){
        return scrollMultiplier;
    }
    
    final static private boolean debug = false;
    final private void debug (String txt) { if (debug) System.out.println(txt); }

    public void moveViewedComponent(int dx, int dy)
    {
        if (view != null) {
	    Component vc = view.getViewedComponent();
	    if (vc != null) {
		Point loc = vc.getLocation();
		// The multiplier scales every step, including those from the timer.
		int newx = loc.x + dx * scrollMultiplier;
		int newy = loc.y + dy * scrollMultiplier;
		// Clamps the position to [view size - component size, 0], so the component never leaves a
		// gap at the left or top edge; if the component is smaller than the view it is pinned at
		// 0.
		int maxx = Math.max(newx, view.getSize().width - vc.getSize().width);
		int maxy = Math.max(newy, view.getSize().height - vc.getSize().height);
		int minx = Math.min(maxx, 0);
		int miny = Math.min(maxy, 0);

                view.setViewPosition(new Point(minx, miny));
            }
        }
    }


    public void moveViewedComponent(Point move) {
        moveViewedComponent(move.x, move.y);
    }


    // ComponentListener
    public void componentResized(ComponentEvent ce) {
        // A resize re-applies the clamp so the component stays within range for the new view size.
        moveViewedComponent(0, 0);
    }

    public void componentMoved  (ComponentEvent ce) {} 
    
    public void componentShown  (ComponentEvent ce) {}
    
    public void componentHidden (ComponentEvent ce) {}


    // ActionListener
    public void actionPerformed (ActionEvent ae) {
        // relativeMove is null outside a press, so stray timer ticks do nothing.
        if (relativeMove != null) {
            moveViewedComponent(relativeMove);
	}
    }
    
}
