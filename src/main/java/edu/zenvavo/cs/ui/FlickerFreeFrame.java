package edu.zenvavo.cs.ui;

import javax.swing.JFrame;
import javax.swing.JRootPane;

import java.awt.Graphics;

/**
 * This class extends JFrame to avoid flicker caused by the JFrame: update()
 * paints directly without clearing the background first.
 *
 *
 */
public class FlickerFreeFrame extends JFrame {

  public FlickerFreeFrame() {
    super();
  }

  public FlickerFreeFrame(String s) {
    super(s);
  }

  /**
   * Paints straight over the old content, skipping the background clear that causes flicker.
   */
  public void update(Graphics g) {
    paint(g);
  }

   protected JRootPane createRootPane() {
     // Uses a root pane that also skips clearing on update.
     return new FlickerFreeRootPane();
   }

}
