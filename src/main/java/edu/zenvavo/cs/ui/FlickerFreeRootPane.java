/*
 * Root pane whose update paints directly without first clearing the background.
 */
package edu.zenvavo.cs.ui;

import javax.swing.JRootPane;

import java.awt.Graphics;

public class FlickerFreeRootPane extends JRootPane {

  public void update(Graphics g) {
    paint(g);
  }

}
