/*
 * Paints a flat arrow pointer as an AWT component, using fixed polygons built once in static
 * initializers and shared by every Arrow. A static outside reference selects the small or big
 * outline. setSmall and setBig repoint it for all instances, and getMinimumSize reads its bounds,
 * so the size set in the constructor depends on which outline was current then. When enabled,
 * paint fills and outlines that shape. When disabled, it draws short line segments from a flat
 * coordinate array and then only the outline.
 */
package edu.zenvavo.cs.ui.cursor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Arrow
 * 
 * draws a flat arrow, horizontal and vertical crosshatching
 */

public class Arrow extends Component implements Serializable {

    /**
     * outside is the shape that paint and getMinimumSize use; it starts at smallOutside, and
     * setSmall and setBig switch it between the two outlines.
     */
    static Polygon outside, smallOutside, bigOutside;
    
    /**
     * Vertex count for both outlines; each array below gets exactly this many i++ writes, so
     * adding a vertex without raising it makes static initialization fail with an index out of
     * bounds.
     */
    static int outsidePoints = 13;
    static int bigOutsideX[], bigOutsideY[], 
        smallOutsideX[], smallOutsideY[]; // array containing the points that make up the arrow

    // draws little lines in and around the arrow for when it is disabled
    static int crossHatch3[], 
        bigCrossHatch3[], smallCrossHatch3[], bigCrossHatch2[]; 
    
    
    static {
        bigOutsideX = new int[outsidePoints];
        bigOutsideY = new int[outsidePoints];
        smallOutsideX = new int[outsidePoints];
        smallOutsideY = new int[outsidePoints];
        int i;
        i = 0;
        // Vertices run in order around the arrow, and the last repeats the first, (0,0); this
        // outline spans 0..20 on both axes.
        bigOutsideX[i++] = 0;
        bigOutsideX[i++] = 0;
        bigOutsideX[i++] = 9; 
        bigOutsideX[i++] = 10; 
        bigOutsideX[i++] = 10; 
        bigOutsideX[i++] = 17; 
        bigOutsideX[i++] = 20; 
        bigOutsideX[i++] = 20; 
        bigOutsideX[i++] = 13; 
        bigOutsideX[i++] = 18; 
        bigOutsideX[i++] = 19; 
        bigOutsideX[i++] = 1; 
        bigOutsideX[i++] = 0;
        i = 0;
        bigOutsideY[i++] = 0; 
        bigOutsideY[i++] = 1; 
        bigOutsideY[i++] = 18;
        bigOutsideY[i++] = 18; 
        bigOutsideY[i++] = 13;
        bigOutsideY[i++] = 20;
        bigOutsideY[i++] = 20;
        bigOutsideY[i++] = 17; 
        bigOutsideY[i++] = 10;
        bigOutsideY[i++] = 10;
        bigOutsideY[i++] = 9; 
        bigOutsideY[i++] = 0; 
        bigOutsideY[i++] = 0;
        bigOutside = new Polygon(bigOutsideX, bigOutsideY, outsidePoints);
        
        i = 0;
        // The same 13-vertex shape scaled down; its coordinates span 0..15 on both axes.
        smallOutsideX[i++] = 0;
        smallOutsideX[i++] = 0;
        smallOutsideX[i++] = 6; 
        smallOutsideX[i++] = 7; 
        smallOutsideX[i++] = 7; 
        smallOutsideX[i++] = 13; 
        smallOutsideX[i++] = 15; 
        smallOutsideX[i++] = 15; 
        smallOutsideX[i++] = 9; 
        smallOutsideX[i++] = 13; 
        smallOutsideX[i++] = 13; 
        smallOutsideX[i++] = 1; 
        smallOutsideX[i++] = 0;
        i = 0;
        smallOutsideY[i++] = 0; 
        smallOutsideY[i++] = 1; 
        smallOutsideY[i++] = 13;
        smallOutsideY[i++] = 13; 
        smallOutsideY[i++] = 9;
        smallOutsideY[i++] = 15;
        smallOutsideY[i++] = 15;
        smallOutsideY[i++] = 13; 
        smallOutsideY[i++] = 7;
        smallOutsideY[i++] = 7;
        smallOutsideY[i++] = 6; 
        smallOutsideY[i++] = 0; 
        smallOutsideY[i++] = 0;
        smallOutside = new Polygon(smallOutsideX, smallOutsideY, outsidePoints);
        // The small outline is the default until setBig is called.
        outside = smallOutside;
        
        bigCrossHatch3 = new int[] {
            2, 3, 3, 2,	
            3, 5, 5, 3,
            4, 7, 7, 4,
            5, 9, 9, 5,
            6, 11, 11, 6,
            7, 13, 13, 7,
            8, 15,
            9, 14,
            11, 12,
            12, 11,
            14, 9,
            15, 8,		
            12, 14,	
            14, 12,	
            14, 15, 
            15, 14, 	
            15, 17, 
            17, 15,	
            17, 18,	
            18, 17
            };
        // Segments are stored flat as x1, y1, x2, y2, so the length must stay a multiple of four
        // for paint's stride-4 loop; these 36 values make 9 segments, the first from (2,3) to
        // (3,2).
        smallCrossHatch3 = new int[] {
            2, 3, 3, 2,	
            3, 5, 5, 3,	
            4, 7, 7, 4,	
            5, 9, 9, 5,	
            6, 11, 11, 6,
            9, 11, 11, 9, 
            11, 12, 12, 11, 
            12, 14, 14, 12, 
            14, 15, 15, 14
            };
        // paint reads only crossHatch3, so this assignment decides the disabled pattern.
        crossHatch3 = smallCrossHatch3;
            
        bigCrossHatch2 = new int[] {
            1, 1, 1, 1,
            1, 3, 3, 1,
            2, 4, 4, 2,
            3, 5, 5, 3,
            4, 6, 6, 4,
            4, 8, 8, 4,
            5, 9, 9, 5,
            6, 10, 10, 6,
            6, 12, 12, 6,
            7, 13, 13, 7,
            8, 14, 8, 14, 
            10, 12, 11, 11, 
            14, 8, 14, 8, 
            9, 15, 9, 15, 
            11, 13, 12, 12, 
            15, 9, 15, 9, 
            12, 14, 13, 13,
            13, 15, 14, 14, 
            14, 16, 15, 15, 
            15, 17, 16, 16,
            16, 18, 17, 17,
            17, 19, 18, 18	
            };
    }
    
    static Polygon inside = null;
    static int insidePoints = 9;
    static int insideX[], insideY[]; // array containing the points that make up the arrow
    static {
        insideX = new int[insidePoints];
        insideY = new int[insidePoints];
        int i;
        i = 0;
        insideX[i++] = 0;
        insideX[i++] = 9;
        insideX[i++] = 8; 
        insideX[i++] = 18; 
        insideX[i++] = 19; 
        insideX[i++] = 19; 
        insideX[i++] = 10; 
        insideX[i++] = 18; 
        insideX[i++] = 0; 
        i = 0;
        insideY[i++] = 0; 
        insideY[i++] = 17;
        insideY[i++] = 9; 
        insideY[i++] = 19; 
        insideY[i++] = 19;
        insideY[i++] = 17;
        insideY[i++] = 8;
        insideY[i++] = 9; 
        insideY[i++] = 0; 
        inside = new Polygon(insideX, insideY, insidePoints);  
    }
    
    /**
     * From now on, getMinimumSize and getPreferredSize report the small bounds for every Arrow.
     */
    public void setSmall() {
        outside = smallOutside;
    }
    
    public void setBig() {
        // setSmall() and setBig() switch the arrow shape shared by all
        // arrows; they do not resize the component.
        outside = bigOutside;
    }
    
    /**
     * Takes its size from the current outline's bounds: 15 by 15 by default, or 20 by 20 if setBig
     * was called earlier on any Arrow.
     */
    public Arrow() {
        setSize(getMinimumSize());
        setEnabled(true);
        setVisible(true);
    }
    
    
    public void paint(Graphics g) {
        if (!isVisible()) return;
        
        if (isEnabled()) {
            // paint an enabled pointer
            
            // set the paint color and fill the arrow
            g.setColor(getForeground());
            // The fill comes first so the background-colored outline drawn next lies over the
            // fill's edge.
            g.fillPolygon(outside);
            
            // switch the paint color and draw the arrow's border
            g.setColor(getBackground());
            g.drawPolygon(outside);
            
        } else {
            // paint a disabled pointer
            
            // draw the crosshatch to show telepointers aren't active
            g.setColor(getForeground());
            // Steps four values per segment; a length that is not a multiple of four would index
            // past the end on the last pass.
            for (int i = 0; i < crossHatch3.length; i += 4) {
                g.drawLine(crossHatch3[i], crossHatch3[i + 1], 
                    crossHatch3[i + 2], crossHatch3[i + 3]);
            }
            
            // a white background gets a light gray border, any other a dark gray one
            g.setColor(Color.white.equals(getBackground())? 
                Color.lightGray : Color.darkGray);
            // Only the outline is drawn, with no fill, so the crosshatch lines stay visible inside
            // it.
            g.drawPolygon(outside);
        }
    }
    
    
    public Dimension getMinimumSize() {
        // The size is the outline's bounding box, max minus min per axis; for the small outline,
        // 15 minus 0 gives 15 by 15.
        Rectangle r = outside.getBounds();
        return new Dimension(r.width, r.height);
    }
    
    
    public Dimension getPreferredSize() {
        // Preferred equals minimum, so a layout that honors it keeps the arrow at its outline's
        // size.
        return getMinimumSize();
    }
    
    
}  // Arrow
