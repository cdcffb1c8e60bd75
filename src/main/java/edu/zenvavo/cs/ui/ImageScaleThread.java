package edu.zenvavo.cs.ui;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.Serializable;
import java.util.Date;

/**
 * ImageScaleThread
 * 
 * This class does scaled image drawing in a separate thread.  This way,
 * the drawing of a scaled image may be delayed until the image is fully
 * loaded, rather than the GUI freezing while waiting to load.  For large
 * images, this becomes important.
 */
class ImageScaleThread extends Thread implements ImageObserver, Serializable {

  Image image;
  ScaledGraphics sg;
  int x;
  int y;

  ImageScaleThread(Image image, ScaledGraphics g, int x, int y) {
    this.image = image;
    this.sg = g;
    this.x = x;
    this.y = y;

    try {
      // Runs one level below the creating thread so scaling does not compete with the GUI; if
      // priority changes are not allowed, it keeps its current priority.
      setPriority(getPriority()-1);
    }
    catch (SecurityException e) {}

    // The thread starts itself once construction finishes.
    start();
  }

  private volatile boolean discard = false;
  public void discard() { discard = true; }

  public void run() {
    Toolkit tk = Toolkit.getDefaultToolkit();

    debug("pre prepareImage " + new Date());
    // This could take a long time
    tk.prepareImage(image, -1, -1, this);
    debug("post prepareImage " + new Date());
  }

  public boolean imageUpdate(Image img, int infoflags, int x, int y,
      int width, int height) {

    // Returning false after discard tells the image producer to stop notifying this observer.
    if (discard) return false;

    // Keep waiting until a complete frame or the whole image is available.
    if ((infoflags & ImageObserver.FRAMEBITS) == 0 &&
         (infoflags & ImageObserver.ALLBITS) == 0) {
      return true;
    }

    debug("Image complete.  infoflags=" + infoflags);
    // Draws at the position stored on construction; the x and y passed to imageUpdate are the
    // updated region's.
    sg.drawScaledImage(this.x, this.y, image);
    return false;

  }

  final static private boolean debug = false;
  final private void debug(String txt) { if (debug)
    System.out.println("ImageScaleThread: " + txt);
  }


}
