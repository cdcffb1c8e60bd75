/*
 * Paints a flat hand icon as a fixed 23 by 23 AWT component. Static polygons and a flat list of
 * line segments are built once and shared by every Hand. paint fills and outlines the hand, draws
 * the segment list over it in the background color, and then fills and outlines the sleeve last so
 * the sleeve sits on top.
 */
package edu.zenvavo.cs.ui.cursor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.io.Serializable;

/**
 * Hand
 * 
 * draws a flat hand icon
 */

public class Hand extends Component implements Serializable {
	static Polygon hand = null;
    static Polygon sleeve = null;
    static Polygon cuff = null;
    static Polygon sleeveAndCuff = null;
    static {
        // The arrays are sized to the hand's 22 vertices, and Polygon takes its count from i, so
        // the vertex list and the array size must change together. The last vertex repeats the
        // first, (1,0).
        int[] x = new int[22];
        int[] y = new int[22];
        int i = 0, j = 0;
        
        x[i++] = 1; y[j++] = 0;
        x[i++] = 2; y[j++] = 0;
        x[i++] = 12; y[j++] = 7;
        x[i++] = 13; y[j++] = 7;
        x[i++] = 14; y[j++] = 8;
        x[i++] = 14; y[j++] = 9;
        x[i++] = 15; y[j++] = 10;
        x[i++] = 15; y[j++] = 12;
        x[i++] = 17; y[j++] = 13;
        x[i++] = 13; y[j++] = 19;
        x[i++] = 11; y[j++] = 18;
        x[i++] = 8; y[j++] = 18;
        x[i++] = 1; y[j++] = 12;
        x[i++] = 2; y[j++] = 9;
        x[i++] = 4; y[j++] = 9;
        x[i++] = 4; y[j++] = 7;
        x[i++] = 5; y[j++] = 7;
        x[i++] = 6; y[j++] = 8;
        x[i++] = 7; y[j++] = 7;
        x[i++] = 0; y[j++] = 2;
        x[i++] = 0; y[j++] = 1;
        x[i++] = 1; y[j++] = 0;
        hand = new Polygon(x, y, i);

        // The sleeve is a closed quadrilateral: four corners plus the repeated start, spanning x
        // 12..21 and y 12..22.
        x = new int[5]; y = new int[5];
        i = 0; j = 0;
        x[i++] = 18; y[j++] = 12;
        x[i++] = 21; y[j++] = 14;
        x[i++] = 15; y[j++] = 22;
        x[i++] = 12; y[j++] = 20;
        x[i++] = 18; y[j++] = 12;
        sleeve = new Polygon(x, y, i);
        
        x = new int[7]; y = new int[7];
        i = 0; j = 0;
        x[i++] = 21; y[j++] = 14;
        x[i++] = 23; y[j++] = 15;
        x[i++] = 16; y[j++] = 25;
        x[i++] = 13; y[j++] = 23;
        x[i++] = 17; y[j++] = 18;
        x[i++] = 18; y[j++] = 19;
        x[i++] = 21; y[j++] = 14;
        cuff = new Polygon(x, y, i);
        
        x = new int[7]; y = new int[7];
        i = 0; j = 0;
        x[i++] = 18; y[j++] = 12;
        x[i++] = 23; y[j++] = 15;
        x[i++] = 16; y[j++] = 25;
        x[i++] = 13; y[j++] = 23;
        x[i++] = 14; y[j++] = 22;
        x[i++] = 12; y[j++] = 20;
        x[i++] = 18; y[j++] = 12;
        sleeveAndCuff = new Polygon(x, y, i);
    }
    
    /**
     * paint reads this list four values at a time, so its length must stay a multiple of four; 68
     * values give 17 segments, the first from (7,7) to (12,7).
     */
    static int[] handLines = new int[] {
        // line segments as x1, y1, x2, y2
        7, 7, 	12, 7,
        6, 8,	6, 9,
        6, 9,	7, 10,
        7, 10,	11, 10,
        9, 13,	12, 14,
        
        4, 9,	4, 10,
        4, 10,	5, 11,
        5, 11,	5, 12,
        5, 12,	8, 14,
        8, 14,	9, 13,
        
        9, 13,	9, 12,
        2, 9,	2, 10,
        2, 10,	3, 12,
        3, 12,	3, 13,
        3, 13,	6, 15, 
        
        6, 15,	7, 15,
        7, 15,	8, 14
    };
    
    
    /**
     * The size is a fixed 23 by 23 and is not derived from the polygons.
     */
    public Hand() {
        setSize(getMinimumSize());
        setEnabled(true);
        setVisible(true);
    }
    
    
    public void paint(Graphics g) {
        if (!isVisible()) return;

        Color foreground = getForeground();
        Color background = getBackground();

        // fill the hand
        g.setColor(foreground);
        g.fillPolygon(hand);
        
        g.setColor(background);
        g.drawPolygon(hand);
        
        
        // There is no setColor before this loop, so the detail lines use the background color left
        // by the outline draw and show as lines cut into the filled hand.
        for (int i = 0; i < handLines.length; i += 4) {
            g.drawLine(handLines[i], handLines[i + 1], 
                handLines[i + 2], handLines[i + 3]);
        }
        
        
        // The sleeve is painted after the hand and its lines, so it is on top wherever the two
        // meet.
        g.setColor(foreground);
        g.fillPolygon(sleeve);
       
        g.setColor(background);
        g.drawPolygon(sleeve);
    }
    
    
    public Dimension getMinimumSize() {
        // The size is hard-coded; the sleeve's farthest points, x 21 and y 22, must stay below 23,
        // or the part of its outline outside the component is clipped.
        return new Dimension(23, 23);
    }
    
    
    public Dimension getPreferredSize() {
        return getMinimumSize();
    }
    
    
}  // hand
