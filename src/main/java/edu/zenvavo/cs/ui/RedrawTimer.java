package edu.zenvavo.cs.ui;

/**
 * RedrawTimer
 *
 * Class that forces a clientChanged event at specified times.
 */
class RedrawTimer extends Thread
{
    // a handy increment for instance names
    private static int instanceCount = 0;

    // default time
    public static final int DEFAULT_TIME = 300000;

    // pointer to radarView
    JRadarView radarView;

    // time to wait between updates
    long timeIncr;

    // time for next timer event
    long nextTime;

    /**
     * Construct a new RedrawTimer that fires every timeIncr milliseconds
     */
    RedrawTimer(JRadarView radarView, long timeIncr)
    {
	// instanceCount is a static counter that is not synchronized, so timers built at the same
	// moment on different threads could get the same name.
	super("Redraw Timer[" + (instanceCount++) + "]");

	this.radarView = radarView;
	this.timeIncr = timeIncr;
	// The lowest priority keeps the periodic redraw from competing with event handling.
	setPriority(MIN_PRIORITY);
    }
    
    /**
     * Same thing, except use <tt>DEFAULT_TIME</tt> as the interval
     */
    RedrawTimer(JRadarView radarView)
    {
	// DEFAULT_TIME is in milliseconds, so 300000 means one forced redraw every five minutes.
	this(radarView, DEFAULT_TIME);
    }

    // thread that eventually redraws the radarView
    public void run()
    {
	// figure out when to wake up
	nextTime = System.currentTimeMillis() + timeIncr;

	// main loop
	while (true)
	{
	    // what time is it now?
	    long now = System.currentTimeMillis();

	    // if it is time to fire an event, do so!
	    if (now >= nextTime)
	    {
		// set the clientChanged flag
		radarView.setClientChanged(true);

		// figure a new wakeup time
		setNextTime();
	    }

	    // sleep until shortly after the next timer event
	    try { Thread.sleep(Math.abs(nextTime - now + 10)); }
	    catch (InterruptedException e) {}
	}
    }

    /**
     * set the next wakeup time
     */
    public void setNextTime()
    {
	// The next interval counts from now, not from the previous deadline, so a late wakeup shifts
	// every later event instead of being made up.
	nextTime = System.currentTimeMillis() + timeIncr;
    }
}
