package edu.zenvavo.cs.ui.cursor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

/*
 * caret
 * 
 * draws an i-beam shaped character
 */

public class Caret extends Component implements Serializable {

    /**
     * With overhang 2 and border 1 the minimum width is 2*2+1+2*1 = 7.
     */
    public final static int IBeamOverhang = 2; // the number of pixels to extend the top and botton bars past the center bar
    public final static int DefaultHeight = 17; // the height to make the i-beam
    public final static int borderWidth = 1;   // set to zero to remove the border around the cursor
    

    /**
     * Sized from the constants at construction.
     */
    public Caret() {
        // call the superclass
        super();
        
        setSize(getMinimumSize());
        setEnabled(true);
        setVisible(true);
    }
    
    
    public void paint(Graphics g) {
        if (!isVisible()) return;

        // get the current foreground and background color
        Color foreground = getForeground();
        Color background = getBackground();
        
        
        // compute the centerLine (x, y, width, height) which spans the height of the i-beam
        // the caretLocation variable should contain the upper-left-most point of the caret
        // where the caret contains the centerLine and one pixel to the right and left; it is
        // the origin, since g draws in the caret's own coordinates
        Point caretLocation = new Point(0, 0);
        Rectangle centerLine = new Rectangle(
            caretLocation.x + IBeamOverhang + borderWidth, 
            caretLocation.y + borderWidth, 
            1, 
            DefaultHeight - (2 * borderWidth) );
        
        // set the end points of the horizontal lines relative to the center bar's location
        int leftEnd = centerLine.x - IBeamOverhang;
        // Bars span 2*IBeamOverhang+1 pixels centred on the vertical stroke, e.g. 5 pixels.
        int rightEnd = centerLine.x + IBeamOverhang;
        int topY = centerLine.y + borderWidth;
        // With height 17 and border 1, centerLine is 15 high starting at y+1, so topY = y+2 and
        // botY = y+15.
        int botY = centerLine.y + centerLine.height - borderWidth - 1; 
        
        
        // draw the background border around the cursor
        g.setColor(background);
        
        // Draws three background rows or columns around each bar, a 3-pixel halo; the count 3 is
        // fixed and does not follow borderWidth.
        for (int i=0; i<3; i++) { // horixontal border lines
            g.drawLine(leftEnd - borderWidth, topY - borderWidth + i , 
                rightEnd + borderWidth, topY - borderWidth + i);
            g.drawLine(centerLine.x - borderWidth + i, topY, 
                centerLine.x - borderWidth + i, botY);
            g.drawLine(leftEnd - borderWidth, botY + borderWidth - i , 
                rightEnd + borderWidth, botY + borderWidth - i);
            
        }
        
     
        // draw the 3 parts of the i-beam (two horizontal bars and a vertical one)
        g.setColor(foreground);
        g.drawLine(centerLine.x, topY,  centerLine.x, botY);
        
        // draw the top line of the i-beam
        // (topY remains unchanged - draw zero-pixel high lines at the given y 
        //  for the desired length)  
        g.drawLine(leftEnd, topY,  rightEnd, topY);
        
        // draw the bottom line of the i-beam
        // (botY remains unchanged - draw zero-pixel high line at the given y
        //  for the desired length)
        g.drawLine(leftEnd, botY,  rightEnd, botY);
    }
    

    /**
     * Height 17+2 = 19 gives room for the border above and below.
     */
    public Dimension getMinimumSize() {
        return new Dimension( IBeamOverhang * 2 + 1 + (2*borderWidth),
            DefaultHeight + (2 * borderWidth)); // enough room to draw the i-beam
    }


    public Dimension getPreferredSize() {
        return getMinimumSize();
    }

}
