package edu.zenvavo.cs.ui;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.Serializable;
import java.util.Date;

/**
 * This Thread is needed so the prepareImage call's blocking nature
 * doesn't interfere with normal rendering.
 */
class ScaleThread extends Thread implements ImageObserver, Serializable
{
    /**
     * Construct and start a new thread that prepares image and
     * notifies radarView when it is ready.
     */
    ScaleThread(Image image, JRadarView radarView)
    {
	// The fields must be set before start(), because run() reads image on the new thread.
	this.image = image;
	this.radarView = radarView;

	// Lowering the priority is best effort. If a security manager refuses it, the thread runs at
	// the inherited priority.
	try { setPriority(getPriority() - 1); }
	catch (SecurityException e) {}
	// The constructor starts the thread itself, so callers must not call start() again.
	start();
    }
    
    public void run()
    {
	// get the toolkit
	Toolkit t = Toolkit.getDefaultToolkit();

	// run it through the prepareImage methods (which will
	// generate a scaled image as its side-effect)
	debug("pre prepareImage "+ new Date());
	// Width and height of -1 ask for the image at its own size. Any scaling comes from the image
	// itself, and this observer receives the progress callbacks.
	t.prepareImage(image, -1, -1, this);
	debug("post prepareImage "+ new Date());
    }

    /**
     * image to resize and render
     */
    Image image;

    /**
     * view to notify when the image is ready
     */
    JRadarView radarView;

    /**
     * discard
     *
     * stop receiving image updates
     */
    private volatile boolean discard = false;
    /**
     * After discard(), the next imageUpdate returns false, which tells the toolkit to stop sending
     * updates for this image.
     */
    public void discard()
    {
	discard = true;
    }

    /**
     * debug
     *
     * enable debug output
     */
    private static final boolean debug = false;
    private void debug(String astr)
    {
	if (debug)
	{
	    System.err.println(astr);
	}
    }

    /**************************************************************
     * things needed to conform to the ImageObserver interface
     */
    
    public boolean imageUpdate(Image theimg,
			       int infoflags,
			       int x,
			       int y,
			       int width,
			       int height)
    {
	// A discarded thread never notifies radarView, even when the image finishes later.
	if (discard)
	{
	    return false;
	}

	// we need to handle errors? (abort, error flags)

	if (((infoflags & ImageObserver.FRAMEBITS) != 0) ||
	    ((infoflags & ImageObserver.ALLBITS) != 0))
	{

	    // FRAMEBITS (one complete animation frame) or ALLBITS (the whole static image) both count
	    // as ready. ERROR and ABORT flags never signal readiness, so a failed image is never
	    // reported.
	    debug("Image complete.  infoflags=" +
			       infoflags);

	    // finish this image
	    radarView.setScaledImageReady(true, image);
	}
	
	// keep recieving events?
	return true;
    }
}; // end of ScaleThread
