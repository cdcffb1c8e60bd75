/*
 * Panel that holds an inner ViewPanel, inset by a navigation border, and redirects every add call
 * to it so children land in the view. A ConcentricListener takes mouse presses and drags on the
 * border area, plus component events from the view, and pans the view's content. doLayout places
 * the view by hand because the panel has no layout manager.
 */
package edu.zenvavo.cs.ui;

import javax.swing.JPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.Serializable;

/**
   <p>
   This class is a scrollpane that allows panning when the mouse hovers just
   outside thescollpane's scroll area.
   </p>

 **/
public class ConcentricScrollPane extends JPanel implements Serializable {

    public static final int DEFAULT_BORDER = 20;
    
    private int navBorderWidth = DEFAULT_BORDER;

    private ViewPanel   view;

    public ConcentricScrollPane () { this(DEFAULT_BORDER); }

    public ConcentricScrollPane (int borderWidth)
    {
	super(true);  // Double buffered

	this.navBorderWidth = borderWidth;

        setLayout(null);

	this.view = new ViewPanel();
        view.setLayout(null);
	// addImpl is called directly because this class's add overloads forward to the view, which
	// would otherwise add the view to itself.
	addImpl(view, null, 0);

	ConcentricListener cl = new ConcentricListener(view);
	view.addComponentListener(cl);
	addMouseListener(cl);
	addMouseMotionListener(cl);

	this.setInsets(new Insets(navBorderWidth,
		navBorderWidth,
		navBorderWidth,
		navBorderWidth));
    }
    

    Insets insets = new Insets(0,0,0,0);
    /** For insets of the component (the actual view) */
    public void setInsets(Insets i) {
	this.insets = i;
    }
    public Insets getInsets() {
	return this.insets;
    }
    
    public void doLayout ()
    {
        Dimension d = getSize();

        debug ("doLayout " + getSize());
	// With a 200 by 150 pane and the default border of 20, the view gets bounds (20, 20, 160,
	// 110).
	view.setBounds(navBorderWidth, navBorderWidth,
                d.width - 2 * navBorderWidth, d.height - 2 * navBorderWidth);
    }
    

    public void paint (Graphics g) {

	debug ("CSP " + "paint " + getSize());

	super.paint(g);
	Rectangle br = getBounds();
	Rectangle vr = view.getBounds();

	g.setColor(getBackground());
        // Draws a raised frame around the whole pane and a sunken one just outside the view's
        // edges.
        g.draw3DRect(0, 0, br.width-1, br.height-1, true);
        g.draw3DRect(vr.x-1, vr.y-1, vr.width+1, vr.height+1, false);
    }


    public Component add (Component c)
    {
	return view.add(c);
    }
    public Component add (String name, Component c)
    {
	return view.add(name, c);
    }
    public Component add (Component c, int i)
    {
	return view.add(c, i);
    }
    public void add (Component c, Object o)
    {
	view.add(c, o);
    }
    public void add (Component c, Object o, int i)
    {
	view.add(c, o, i);
    }


    /** Get the actual viewport that shows the viewed component */
    public Component getView() {
	return view;
    }

    final static private boolean debug = false;
    final private void debug (String txt) { if (debug) System.out.println(txt); }

}
