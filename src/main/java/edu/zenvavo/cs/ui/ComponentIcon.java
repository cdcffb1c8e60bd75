package edu.zenvavo.cs.ui;

import javax.swing.Icon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * ComponentIcon - Wraps any component to turn it into an Icon.
 *
 *
 */
public class ComponentIcon extends Container implements Icon {

  Component comp;
  Component parent;

  public ComponentIcon(Component c) {
    this(c, null);
  }

  public ComponentIcon(Component c, Component parent) {
    super();

    this.comp = c;
    this.parent = parent;
    setLayout(new BorderLayout());
    // The wrapped component is added as a child, which removes it from any container it was in
    // before.
    add("Center", comp);
  }

  public Dimension getPreferredSize() {
    return comp.getPreferredSize();
  }

  public Dimension getMinimumSize() {
    return comp.getMinimumSize();
  }

  /**
   * Repaint the parent component if it exists.
   */
  public void repaint(long tm, int x, int y, int width, int height) {
    if (parent != null) {
      // Any repaint request, whatever its area, becomes a repaint of the whole parent within 100
      // ms.
      parent.repaint(100);
    } else {
      super.repaint(tm, x, y, width, height);
    }
  }

  // Icon interface
  public int getIconWidth() {
    // Icon size follows the component's current size, which is zero until it has been laid out.
    return comp.getSize().width;
  }

  public int getIconHeight() {
    return comp.getSize().height;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    // This creates a new graphics object, translated by (x,y), and passes
    // it to the component's paint method.
    Rectangle bounds = g.getClipBounds();
    // The new context is clipped to the remaining clip area; with a clip of 100x50 at offset (2,2)
    // it is 98x48. A null clip would throw here.
    Graphics newg = g.create(x, y, bounds.width - x, bounds.height - y);
    comp.paint(newg);
    // The derived context is disposed here because it was created here.
    newg.dispose();
  }

  public void paint(Graphics g) {
    super.paint(g);
    // FIXME : hard-coded parameters 2,2
    paintIcon(comp, g, 2, 2);
  }

}
