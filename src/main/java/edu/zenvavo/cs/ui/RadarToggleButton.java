/*
 * Subclasses JToggleButton without adding behavior; each constructor forwards its arguments
 * unchanged to the matching JToggleButton constructor.
 */
package edu.zenvavo.cs.ui;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Toggle button for JRadarView
 */
public class RadarToggleButton extends JToggleButton 
{
    /**
     * Implicitly calls JToggleButton's no-argument constructor, giving an unselected button with
     * no text or icon.
     */
    public RadarToggleButton()
    {
    }

    public RadarToggleButton(Icon icon)
    {
	super(icon);
    }

    public RadarToggleButton(Icon icon, boolean selected)
    {
	super(icon, selected);
    }

    public RadarToggleButton(String text)
    {
	super(text);
    }

    public RadarToggleButton(String text, boolean selected)
    {
	super(text, selected);
    }

    public RadarToggleButton(String text, Icon icon)
    {
	super(text, icon);
    }

    public RadarToggleButton(String text, Icon icon, boolean selected)
    {
	super(text, icon, selected);
    }
}
