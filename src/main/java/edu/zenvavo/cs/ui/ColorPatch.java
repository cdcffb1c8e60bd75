/*
 * Panel that reports a fixed 30 by 30 size as both its preferred and minimum size.
 */
package edu.zenvavo.cs.ui;

import javax.swing.JPanel;

import java.awt.Dimension;

/**
 * ColorPatch
 */
public class ColorPatch extends JPanel {

  Dimension mySize = new Dimension(30,30);

  public Dimension getPreferredSize() {

    return mySize;

  }

  public Dimension getMinimumSize() {

    return mySize;

  }

}
