package edu.zenvavo.cs.ui;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * This interface is implemented by the ViewBounds class. It supplies the
 * view bounds, color, label and cursor position that JRadarView draws
 * for a participant.
 */
public interface JRadarViewBounds extends Serializable {
    public Rectangle getViewBounds();
    public Color getColor();
    public String getLabel();
    public Point getCursorPosition();
}
