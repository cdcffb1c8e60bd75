package edu.zenvavo.cs.ui;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Interface Scalable.
 *
 * Used by JRadarView for generating scaled views.
 */
public interface Scalable
{
    /**
     * paint self scaled up or down to the specified size
     */
    public void paintScaled(Graphics g, Dimension finalSize);

    /**
     * if we have a far-away object with complex rendering, we may want
     * to optimize it. this routine tells JRadarView if we want scaled
     * renderings or if we want just the origSize view, scaled to the
     * view size.
     */
    public boolean scaleSelf();
}
