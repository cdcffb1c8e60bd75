package edu.zenvavo.cs.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

// ability to scale a graphics object
public class ScaledGraphics extends Graphics
{
    // graphics to scale
    Graphics origG;

    // scaling values
    double horizScale, vertScale;

    // size of source, size of destination (final)
    Dimension origSize, finalSize;

    // original font, scaled font
    Font origFont, scaledFont;

    // constructor
    public ScaledGraphics(Graphics g,
			  Dimension origSize,
			  Dimension finalSize)
    {
	// original Graphics object to scale
	this.origG = g;

	// original, final size
	this.origSize = origSize;
	// A zero width or height in origSize gives an infinite or NaN scale. Casting that to int gives
	// Integer.MAX_VALUE or 0 for every coordinate.
	this.finalSize = finalSize;

	// calculate horizontal, vertical scales
	horizScale = ((double) finalSize.width) / origSize.width;
	// The two axes scale independently. For example, origSize 200x100 with finalSize 100x100 gives
	// horizScale 0.5 and vertScale 1.0.
	vertScale = ((double) finalSize.height) / origSize.height;
    }

    // -----------------------------------------------------------------
    // scaling functions
    // -----------------------------------------------------------------
    /**
     * scale
     *
     * scale an int by a double
     */
    public static final int scale(int i, double d)
    {
	// The cast truncates toward zero. For example, 5 * 0.5 = 2.5 becomes 2 and -5 * 0.5 becomes
	// -2, so adjacent shapes can leave one-pixel gaps.
	return (int) (i * d);
    }

    /**
     * scaleHoriz
     *
     * scale an int by horizonal scale
     */
    public final int scaleHoriz(int i)
    {
	return scale(i, horizScale);
    }

    /**
     * scaleVert
     *
     * scale an int by vertical scale
     */
    public final int scaleVert(int i)
    {
	return scale(i, vertScale);
    }

    // -----------------------------------------------------------------
    // methods
    // -----------------------------------------------------------------
    // create a copy
    public Graphics create()
    {
	// The copy wraps a fresh copy of origG with the same sizes and fonts; origG's copy already
	// holds the scaled font, so the copy must not scale it again.
	Graphics newGraphics = origG.create();
	ScaledGraphics copy = new ScaledGraphics(newGraphics, origSize, finalSize);
	copy.origFont = origFont;
	copy.scaledFont = scaledFont;
	return copy;
    }

    // translate
    public void translate(int x, int y)
    {
	int newX = scaleHoriz(x),
	    newY = scaleVert(y);
	// This changes origG's origin in final-size units. Later coordinates are scaled before origG
	// adds its translation, so both stay in the same space.
	origG.translate(newX, newY);
    }

    // get current color
    public Color getColor()
    {
	return origG.getColor();
    }

    // set current color
    public void setColor(Color c)
    {
	origG.setColor(c);
    }

    // set paint mode
    public void setPaintMode()
    {
	origG.setPaintMode();
    }

    // set XOR mode (custom)
    public void setXORMode(Color c)
    {
	origG.setXORMode(c);
    }

    // get the current font
    public Font getFont()
    {
	// fakeout: if getFont() was called before setFont(), then
	// origG.getFont() would be returned, which would be meaningless
	// ie: set scale 0.5, call setFont(Font f1) then call getFont()
	// f1 size 16 would decrease to size 8. 
	if (origFont == null)
	    setFont(origG.getFont());
	
	// origFont is the unscaled font the caller set. Returning it keeps getFont/setFont round trips
	// from shrinking the size each time.
	return origFont;
    }

    // set the current font
    public void setFont(Font f)
    {
	origFont = f;
	// Font size is scaled by horizScale only. Under non-uniform scaling, text height therefore
	// does not follow vertScale.
	scaledFont = new Font(f.getName(),
			      f.getStyle(),
			      scaleHoriz(f.getSize()));

	// set font
	origG.setFont(scaledFont);
    }
    
    // get font metrics
    public FontMetrics getFontMetrics(Font f)
    {
	// Metrics are measured for the font passed in, without scaling. Text measured with the
	// unscaled font will not match the scaled drawing.
	return origG.getFontMetrics(f);
    }

    // get unscaled clip bounds
    public Rectangle getClipBounds()
    {
	Rectangle theRect = origG.getClipBounds();

	// This maps back to original-size units by dividing by the scale. Truncating twice can lose a
	// pixel, for example 7 → 3 → 6 at scale 0.5. With no clip set, origG returns null, and so
	// does this.
	if (theRect == null)
	    return null;
	return new Rectangle(scale(theRect.x, 1.0 / horizScale),
			     scale(theRect.y, 1.0 / vertScale),
			     scale(theRect.width, 1.0 / horizScale),
			     scale(theRect.height, 1.0 / vertScale));
    }
    
    // set clip
    public void clipRect(int x, int y, int width, int height)
    {
	origG.clipRect(scaleHoriz(x),
		       scaleVert(y),
		       scaleHoriz(width),
		       scaleVert(height));
    }
    
    // set clip
    public void setClip(int x, int y, int width, int height)
    {
	origG.setClip(scaleHoriz(x),
		      scaleVert(y),
		      scaleHoriz(width),
		      scaleVert(height));
    }
    
    // get unscaled clip bounds
    public Shape getClip()
    {
	Shape s = origG.getClip();
	// no clip set
	if (s == null)
	    return null;

	// Only the bounding rectangle is kept, so a non-rectangular clip comes back as its bounds.
	Rectangle theRect = s.getBounds();

	return new Rectangle(scale(theRect.x, 1.0 / horizScale),
			     scale(theRect.y, 1.0 / vertScale),
			     scale(theRect.width, 1.0 / horizScale),
			     scale(theRect.height, 1.0 / vertScale));
    }
    
    // set clip
    public void setClip(Shape clip)
    {
	// Non-rectangular clip shapes are reduced to their bounds before scaling.
	Rectangle r = clip.getBounds();
	Rectangle s = new Rectangle(scaleHoriz(r.x),
				    scaleVert(r.y),
				    scaleHoriz(r.width),
				    scaleVert(r.height));

	origG.setClip(s);
    }
    
    // copy area
    public void copyArea(int x, int y, int width, int height, int dx, int dy)
    {
	origG.copyArea(scaleHoriz(x),
		       scaleVert(y),
		       scaleHoriz(width),
		       scaleVert(height),
		       scaleHoriz(dx),
		       scaleVert(dy));
    }
    
    // draw line
    public void drawLine(int x1, int y1, int x2, int y2)
    {
	origG.drawLine(scaleHoriz(x1),
		       scaleVert(y1),
		       scaleHoriz(x2),
		       scaleVert(y2));
    }
    
    // fill rect
    public void fillRect(int x, int y, int width, int height)
    {
	origG.fillRect(scaleHoriz(x),
		       scaleVert(y),
		       scaleHoriz(width),
		       scaleVert(height));
    }
    
    // draw rect
    public void drawRect(int x, int y, int width, int height)
    {
	origG.drawRect(scaleHoriz(x),
		       scaleVert(y),
		       scaleHoriz(width),
		       scaleVert(height));
    }
    
    // clear rect
    public void clearRect(int x, int y, int width, int height)
    {
	origG.clearRect(scaleHoriz(x),
			scaleVert(y),
			scaleHoriz(width),
			scaleVert(height));
    }
    
    // draw round rect
    public void drawRoundRect(int x, int y, int width, int height, 
			      int arcWidth, int arcHeight)
    {
	origG.drawRoundRect(scaleHoriz(x),
			    scaleVert(y),
			    scaleHoriz(width),
			    scaleVert(height),
			    scaleHoriz(arcWidth),
			    scaleVert(arcHeight));
    }
    
    // fill rounded rect
    public void fillRoundRect(int x, int y, int width, int height, 
			      int arcWidth, int arcHeight)
    {
	origG.fillRoundRect(scaleHoriz(x),
			    scaleVert(y),
			    scaleHoriz(width),
			    scaleVert(height),
			    scaleHoriz(arcWidth),
			    scaleVert(arcHeight));
    }
    
    // draw 3d rect
    public void draw3DRect(int x, int y, int width, int height, boolean raised)
    {
	origG.draw3DRect(scaleHoriz(x),
			 scaleVert(y),
			 scaleHoriz(width),
			 scaleVert(height),
			 raised);
    }
    
    // fill 3d rect
    public void fill3DRect(int x, int y, int width, int height, boolean raised)
    {
	origG.fill3DRect(scaleHoriz(x),
			 scaleVert(y),
			 scaleHoriz(width),
			 scaleVert(height),
			 raised);
    }

    // draw oval
    public void drawOval(int x, int y, int width, int height)
    {
	origG.drawOval(scaleHoriz(x),
		       scaleVert(y),
		       scaleHoriz(width),
		       scaleVert(height));
    }

    // fill oval
    public void fillOval(int x, int y, int width, int height)
    {
	origG.fillOval(scaleHoriz(x),
		       scaleVert(y),
		       scaleHoriz(width),
		       scaleVert(height));
    }

    // draw arc
    public void drawArc(int x, int y, int width, int height,
			int startAngle, int arcAngle)
    {
	// Angles are in degrees and do not change with scale. Only the bounding box is scaled.
	origG.drawArc(scaleHoriz(x),
		      scaleVert(y),
		      scaleHoriz(width),
		      scaleVert(height),
		      startAngle,
		      arcAngle);
    }

    // fill arc
    public void fillArc(int x, int y, int width, int height,
			int startAngle, int arcAngle)
    {
	origG.fillArc(scaleHoriz(x),
		      scaleVert(y),
		      scaleHoriz(width),
		      scaleVert(height),
		      startAngle,
		      arcAngle);
    }
		   
    // draw polyline
    public void drawPolyline(int xPoints[], int yPoints[], int nPoints)
    {
	// scale the x points
	int newXPoints[] = new int[xPoints.length];
	// Every array element is scaled, not just the first nPoints. A shorter array then fails inside
	// origG rather than here, and a null array fails here.
	for (int i = 0; i < newXPoints.length; i++)
	    newXPoints[i] = scaleHoriz(xPoints[i]);
	
	// scale the y points
	int newYPoints[] = new int[yPoints.length];
	for (int i = 0; i < newYPoints.length; i++)
	    newYPoints[i] = scaleVert(yPoints[i]);

	// draw it
	origG.drawPolyline(newXPoints, newYPoints, nPoints);
    }

    // draw polygon
    public void drawPolygon(int xPoints[], int yPoints[], int nPoints)
    {
	// scale the x points
	int newXPoints[] = new int[xPoints.length];
	for (int i = 0; i < newXPoints.length; i++)
	    newXPoints[i] = scaleHoriz(xPoints[i]);
	
	// scale the y points
	int newYPoints[] = new int[yPoints.length];
	for (int i = 0; i < newYPoints.length; i++)
	    newYPoints[i] = scaleVert(yPoints[i]);

	// draw it
	origG.drawPolygon(newXPoints, newYPoints, nPoints);
    }
    
    // fill polygon
    public void fillPolygon(int xPoints[], int yPoints[], int nPoints)
    {
	// scale the x points
	int newXPoints[] = new int[xPoints.length];
	for (int i = 0; i < newXPoints.length; i++)
	    newXPoints[i] = scaleHoriz(xPoints[i]);
	
	// scale the y points
	int newYPoints[] = new int[yPoints.length];
	for (int i = 0; i < newYPoints.length; i++)
	    newYPoints[i] = scaleVert(yPoints[i]);

	// draw it
	origG.fillPolygon(newXPoints, newYPoints, nPoints);
    }
    
    // scaled drawString
    public void drawString(String str, int x, int y)
    {
	// The scaled font is set up lazily before the first string, so text is drawn at the scaled
	// size even if setFont was never called.
	if (origFont == null)
	    setFont(origG.getFont());

	// draw string with scaled x,y
	origG.drawString(str, scaleHoriz(x), scaleVert(y));
    }

    // scaled drawString of attributed text
    public void drawString(AttributedCharacterIterator iterator, int x, int y)
    {
	if (origFont == null)
	    setFont(origG.getFont());
	origG.drawString(iterator, scaleHoriz(x), scaleVert(y));
    }

    // draw image at a scaled position, without scaling its size
    public void drawScaledImage(int x, int y, Image image)
    {
	// The image keeps its own pixel size. Only its position moves to scaled coordinates.
	if (origG != null)
	    origG.drawImage(image,
			    scaleHoriz(x),
			    scaleVert(y),
			    null);
    }

    // paint scaled image
    public boolean drawImage(Image img, 
			     int x, int y,
			     ImageObserver observer)
    {
	// If the image size is not yet known, getWidth and getHeight return -1. That scales to 0 or
	// -1, so nothing is drawn until the observer is called again.
	int newWidth = scaleHoriz(img.getWidth(observer)),
	    newHeight = scaleVert(img.getHeight(observer));

	// draw the image with the default width, height
	boolean imageDone = origG.drawImage(img,
					    scaleHoriz(x),
					    scaleVert(y),
					    newWidth,
					    newHeight,
					    observer);

	return imageDone;
    }
      
    // draw image with forced width, height
    public boolean drawImage(Image img,
			     int x, int y,
			     int width, int height,
			     ImageObserver observer)
    {
	return origG.drawImage(img,
			       scaleHoriz(x),
			       scaleVert(y),
			       scaleHoriz(width),
			       scaleVert(height),
			       observer);
    }
	
    // paint scaled image (background color for transparent pixels)
    public boolean drawImage(Image img, 
			     int x, int y,
			     Color color,
			     ImageObserver observer)
    {
	int newWidth = scaleHoriz(img.getWidth(observer)),
	    newHeight = scaleVert(img.getHeight(observer));

	// draw the image with the default width, height
	boolean imageDone = origG.drawImage(img,
					    scaleHoriz(x),
					    scaleVert(y),
					    newWidth,
					    newHeight,
					    color,
					    observer);

	return imageDone;
    }
      
    // draw image with forced width, height (background color for transparent pixels)
    public boolean drawImage(Image img,
			     int x, int y,
			     int width, int height,
			     Color color,
			     ImageObserver observer)
    {
	return origG.drawImage(img,
			       scaleHoriz(x),
			       scaleVert(y),
			       scaleHoriz(width),
			       scaleVert(height),
			       color,
			       observer);
    }
	
    // draw scaled image (specific destination/source corners)
    public boolean drawImage(Image img,
			     int dx1, int dy1, int dx2, int dy2,
			     int sx1, int sy1, int sx2, int sy2,
			     ImageObserver observer)
    {
	// The source corners address the image's own pixels, so only the destination is scaled.
	return origG.drawImage(img,
			       scaleHoriz(dx1),
			       scaleVert(dy1),
			       scaleHoriz(dx2),
			       scaleVert(dy2),
			       sx1, sy1, sx2, sy2,
			       observer);
    }
    
    // draw scaled image w/specific destination/source corners, background color
    public boolean drawImage(Image img,
			     int dx1, int dy1, int dx2, int dy2,
			     int sx1, int sy1, int sx2, int sy2,
			     Color color,
			     ImageObserver observer)
    {
	return origG.drawImage(img,
			       scaleHoriz(dx1),
			       scaleVert(dy1),
			       scaleHoriz(dx2),
			       scaleVert(dy2),
			       sx1, sy1, sx2, sy2,
			       color,
			       observer);
    }
    
    public void dispose()
    {
	// This releases the wrapped origG, so it must not be used after this call.
	origG.dispose();
    }
}
// end of class ScaledGraphics
