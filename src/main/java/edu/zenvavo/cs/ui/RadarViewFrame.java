package edu.zenvavo.cs.ui;

/**
 * A frame suitable for JRadarView (no flickering)
 */
public class RadarViewFrame extends FlickerFreeFrame
{
    /**
     * All flicker handling comes from FlickerFreeFrame.
     */
    public RadarViewFrame()
    {
	super();
    }

    public RadarViewFrame(String title)
    {
	super(title);
    }
}
