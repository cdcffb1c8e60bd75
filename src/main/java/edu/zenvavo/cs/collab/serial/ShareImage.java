package edu.zenvavo.cs.collab.serial;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;

import sun.awt.image.OffScreenImageSource;

/**
 * Enables us to send an image over an output stream.
 */
public class ShareImage 
        implements Serializable
{
    // Which is actually just an array of ints its guts.
    /**
     * <code>pixels</code> is a raw data array of pixels, one int per pixel.
     */
    private int[] pixels;
    /**
     * <code>width</code> is the width of the image. defaults to &quot;-1&quot;
     */
    private int width = -1;
    /**
     * <code>height</code> is the height of the image. defaults to &quot;-1&quot;
     */
    private int height = -1;
    /**
     * If true, getImage will return an offscreen image.
     */
    private boolean isOffScreen = false;
    
    /**
     * Set if an error occurred while loading the image data.
     */
    private boolean isErrorAny = false;

    /**
     * Table of id --> image.
     */
    protected static Hashtable images = new Hashtable( );
    
    /**
     * Most image display utilities require a valid image. This method returns a
     * 2x2 image of solid black. This is useful in the event that your image could
     * not be loaded. The image is not cached, each call creates a new image instance.
     *
     * @return a 2x2 black image.
     */
    public static Image makeBogus( )
    {
      // A BufferedImage, since a Canvas that has never been shown returns null from createImage.
      Image img = new BufferedImage( 2, 2, BufferedImage.TYPE_INT_ARGB );
      Graphics g = img.getGraphics( );
      g.setColor( Color.black );
      g.fillRect( 0, 0, 2,2 );
      return img;
    }

    /**
     * Creates a new <code>ShareImage</code> instance.
     * Creates a new ShareImage object. It copies the data of the specified Image
     * to its own data array so it can be sent. Each pixel is an integer in the
     * format 0xAARRGGBB.
     *
     * @param img an <code>Image</code> object that will be coppied.
     * If this image is not loaded fully, then the call blocks until it is fully
     * loaded.
     */
    public ShareImage( Image img )
    {
      // a null image is replaced by a 2x2 black image.

      Component loader = new Canvas( );
      if( img == null ) {
          // Same 2x2 black fallback as makeBogus; it still goes through the pixel grab below, so
          // it is sent like any other image.
          img = new BufferedImage( 2, 2, BufferedImage.TYPE_INT_ARGB );
          Graphics g = img.getGraphics( );
          g.setColor( Color.black );
          g.fillRect( 0,0,2,2 );
      } else {

          MediaTracker imgTracker = new MediaTracker( loader );
          int imageID = 1;
          imgTracker.addImage( img, imageID );
          try {
              // Blocks until the image has loaded or failed, so the width, height and pixels read
              // below are final values.
              imgTracker.waitForID( imageID );
          } catch( InterruptedException e ) {
              e.printStackTrace( );
              System.err.println( "ShareImage(): Media Tracker interrupted: " + e );
              // On interruption the object keeps pixels null and width and height at -1, and is
              // marked as failed, so writeToStream sends the bogus image instead.
              isErrorAny = true;
              return;
          }

          // Check whether it loaded successfully.
          if ( imgTracker.isErrorAny( ) ) {
              isErrorAny = true;
              System.err.println( "ShareImage(): Image not successfully loaded: " + img );
              Object errs[] = imgTracker.getErrorsAny( );
              for ( int i=0; i<errs.length; i++ ) {
                  System.err.println( "Error[" +i+ "]: " + errs[i] );
              }
              (new Exception( ) ).printStackTrace( );
              System.err.println( "Creating a bogus 1x1 image to use." );
              // The fallback is 1x1 opaque black, 0xFF000000 in 0xAARRGGBB.
              width = 1; height = 1; isOffScreen = false;
              pixels = new int[1];
              pixels[0] = 0xFF000000;
              return;
          }
      }

      // get the image width and height
      int width = img.getWidth( loader );
      int height = img.getHeight( loader );

      // Four bytes per pixel; a 100x100 image gives 40000 bytes. The int product can overflow for
      // very large images.
      int byteCount = width*height*4;
      // In seconds: 40000 bytes is 320000 bits, which takes about 5.7 s at 56000 bit/s.
      float seconds56k = (byteCount*8 ) / 56000f;
      // The 3000000 divisor stands for the stated 30% throughput on a T1 line.
      float secondsT1 = (byteCount*8 ) / 3000000f;
      System.out.println( "Notice: An image is being transferred.  Transferring images takes more time\n " +
                          "\tthan most data. This " + width + "x" + height + " image uses " + ( width*height*4 )  + " bytes. " );
      System.out.println( "\tSending this will take approx. " + seconds56k + " mins. at 56kbps" );
      System.out.println( "\tor " + secondsT1 + " mins. at T1 (assuming 30% throughput).\n" );

      // Now, read the pixels into the pixels array.
      if( width >= 0 && height >= 0 ) {

          // Pixels is an array of ints in the format 0xAARRGGBB [Alpha, Red, Green, Blue].
          pixels = new int[ width * height ];
          try {

              PixelGrabber pixelGrabber = new PixelGrabber(
                      img, 0, 0, width, height, pixels, 0, width );
              // grabPixels blocks until all pixels are delivered or the grab is aborted; on abort
              // the array may be only partly filled, but it is still kept.
              pixelGrabber.grabPixels( );
              if( ( pixelGrabber.status( ) & ImageObserver.ABORT ) != 0 )
                  System.err.println( "ShareImage: error fetching image." );

          } catch ( Exception e ) {

              e.printStackTrace( );
              // On failure width and height stay -1, and the object is marked as failed so that
              // writeToStream sends the bogus image instead.
              isErrorAny = true;
              return;

          }

          // And save the width and height.
          this.width = width;
          this.height = height;

          // Records whether the source was an offscreen image so getImage can rebuild one of the
          // same kind; this relies on an internal sun.awt class.
          isOffScreen = img.getSource( ) instanceof OffScreenImageSource;

      }
      return;
    }
  
  // reconstitute an Image out of the pixel data.
  /**
   * A Frame object used to create offscreen images.
   */
  private static Frame imageFrame = null;
  /**
   * Get an Image object from this ShareImage object.
   * You should probably cache this image by its id if possible.
   * @return an <code>Image</code> constructed from this object's data
   */
  public Image getImage( )
  {

    Image img = null;
    // make an image out of pixels and width and height, if we can.
    if( pixels != null && width >= 0 && height >= 0 ) {

      // MemoryImageSource takes scanline stride equal to width, matching the layout used by
      // PixelGrabber when the pixels were grabbed.
      img = Toolkit.getDefaultToolkit().createImage(
              new MemoryImageSource( width, height,
              ColorModel.getRGBdefault( ), pixels, 0, width ) );

      // The original was offscreen, so draw the data into a new offscreen image.
      if( isOffScreen ) {
          // One hidden Frame, made displayable by addNotify, is shared by all instances because
          // createImage on a component needs a peer; it is created lazily and is not synchronized.
          if( imageFrame == null ) {
            imageFrame = new Frame( );
            imageFrame.addNotify( );
          }
          Image newImage = imageFrame.createImage( width, height );
          // A null observer is passed because a MemoryImageSource image can be drawn
          // synchronously.
          newImage.getGraphics( ).drawImage( img, 0, 0, null );
          img = newImage;
      }

    }
    return img;
  }

  
  /**
   * Create an <code>Image</code> object from the specified setup parameters
   * @param pixels array containing the data that will be used to make an <code>Image</code> object
   * @param width of the image.
   * @param height of the image.
   * @return the resulting <code>Image</code> object 
   */
  public static Image getImage( int[] pixels, int width, int height )
  {
    Image img = null;
    // make an image out of specified pixels and width and height, if we can.
    if( pixels != null && width >= 0 && height >= 0 ) {

      img = Toolkit.getDefaultToolkit().createImage(
              new MemoryImageSource( width, height,
              ColorModel.getRGBdefault( ), pixels, 0, width ) );
    }
    return img;
  }
  
  /**
   * Gets the pixel data for the image.
   * @return the array of pixel data.
   */
  public int[] getPixels( ) { return this.pixels; }
  
  /**
   * Return the width of the image.
   * @return the width of the image.
   */
  public int getWidth( ) { return this.width; }
  
  /**
   * Return the height of the image.
   * @return the height of the image.
   */
  public int getHeight( ) { return this.height; } 
  
  /**
   * Get the size of this image.
   * @return a <code>Dimension</code> describing the size of the image.
   */
  public Dimension getSize( ) { return new Dimension( width, height ); };
  
  /**
   * <code>readImage</code> reads an image from an <code>DataInputStream</code>
   * @param dis a <code>DataInputStream</code> that we read data from.
   * @return the image from the <code>DataInputStream</code>
   * @exception IOException if data cannot be read from the <code>DataInputStream</code>
   */
  public static Image readImage( DataInputStream dis )
        throws IOException
  {
    // Wire format: the boolean flag that writeImage and writeToStream emit first (true when a
    // payload follows), int id, then the rest as read by readImage(Integer, DataInputStream).
    // A payload replaces what is cached under its id, so that it is read from the stream.
    boolean isPayload = dis.readBoolean( );
    Integer id = new Integer( dis.readInt( ) );
    if( isPayload ) {
        images.remove( id );
    }
    return readImage( id, dis );
  }
  
  /**
   * <code>readImage</code> reads an image associated with an identifier from a 
   * <code>DataInputStream</code>
   * @param id an identifier associated with the image.
   * @param dis a <code>DataInputStream</code> that we read data from.
   * @return the image from the <code>DataInputStream</code>
   * @exception IOException if data cannot be read from the <code>DataInputStream</code>
   */
  public static Image readImage( Integer id, DataInputStream dis )
        throws IOException
  {
    // A cached id means no width, height or pixels follow in the stream; readImage(DataInputStream)
    // drops the cached image when its flag says a payload follows.
    Image img = getImage( id );
    if( img == null ) {

      debug( "Image " + id + " not found, reading from input stream." );
      // The image was not cached.
      int width = dis.readInt( );
      int height = dis.readInt( );
      debug( "readImage width=" + width + " height=" + height );
      // Rejects negative sizes and sizes whose pixel count would overflow an int before any
      // allocation is made.
      if( width < 0 || height < 0 || (long)width * (long)height > Integer.MAX_VALUE ) {
          throw new IOException( "Invalid image size: " + width + "x" + height );
      }
      // The pixel count is at most Integer.MAX_VALUE here because of the check above.
      int[] pixels = readPixels( dis, width * height );
      img = getImage( pixels, width, height );
      // cache the reconstituted image
      registerImage( img, id );

    } else {

      debug( "Image " + id + " found." );
      // The image was cached.
    }
    return img;

  }
  
  /**
   * Reads the given number of pixels, growing the array as the data arrives.
   */
  private static int[] readPixels( DataInputStream dis, int count )
        throws IOException
  {
    // Starts with at most 4096 ints and doubles as data arrives, so a bogus large header cannot
    // force a huge allocation before the stream supplies the data. For example, count=10000 grows
    // through 4096, 8192 and then 10000.
    int[] pixels = new int[ Math.min( count, 4096 ) ];
    for( int i = 0; i < count; i++ ) {
        if( i == pixels.length ) {
            // The size is capped at count, so the final array length is exactly count.
            int[] grown = new int[ (int)Math.min( (long)count, 2L * pixels.length ) ];
            System.arraycopy( pixels, 0, grown, 0, i );
            pixels = grown;
        }
        pixels[ i ] = dis.readInt( );
    }
    return pixels;
  }

  /**
   * <code>writeImage</code> may decide to reference an image to cut down on 
   * redundant transmission of data. When an already cached image is sent again,
   * only its key is written, telling the readers to reuse the image associated
   * with that key.
   *
   * @param img an <code>Image</code> object to be sent to the destinaion
   * @param dos a <code>DataOutputStream</code> to write to.
   * @exception IOException if something happens to the <code>DataOutputStream</code>
   */
  public static void writeImage( Image img, DataOutput dos ) 
        throws IOException
  {
    // Delegate to the full version:
    writeImage(img, dos, false, false);
  }                              
  
  /**
   * <code>writeImage</code> may decide to reference an image to cut down on 
   * redundant transmission of data. When an already cached image is sent again,
   * only its key is written, telling the readers to reuse the image associated
   * with that key.
   *
   * @param img an <code>Image</code> object being written to an output source.
   * @param dos a <code>DataOutputStream</code> to write to.
   * @param bIsNew if <code>true</code>, an image that is not yet cached is
   *               written as a key only
   * @param bForcePayload force transmitting all the data
   * @exception IOException if something happens to the <code>DataOutputStream</code>
   */
  public static void writeImage( Image img, DataOutput dos, 
                                 boolean bIsNew, boolean bForcePayload ) 
        throws IOException
  {
    // Wire format when a payload is sent: true, id, width, height, then width*height pixels. When
    // only a link is sent: false, id.
    boolean isCached = true;
    // See if this image has been sent already.
    Integer id = getID( img );
    if( id == null ) {

      debug("Image " + id + " not found, registering in cache.");
      // The image was not cached: we want to cache it anyways
      isCached = false;
      // The id is the image's hash code, so two different images with equal hashes overwrite each
      // other in the cache.
      id = new Integer( img.hashCode( ) );
      registerImage( img, id );

    }
    
    // If the image is already cached, only the link is written unless bForcePayload is set. If
    // bIsNew is set, an uncached image is also sent as a link only, and the receiver must already
    // know it.
    if( ( isCached == false && bIsNew == false ) || bForcePayload ) {
        // Write the full image data if it was not cached (unless bIsNew is set),
        // or always when bForcePayload is set.
        writeToStream( img, id, dos );
    } else {

      // just write out a link.
      debug("Image " + id + " found.");
      dos.writeBoolean( false ); // remote user should grab from cache
      dos.writeInt( id.intValue( ) );
    }

  }                              
  
  /**
   * Writes an image to a stream.
   * @param img an image the caller wants to write to a stream.
   * @param id is a source identifier for the image.
   * @param dos a <code>DataOutput</code> stream that we write to.
   * @exception IOException if a problem occurs writing to the stream.
   */
  public static void writeToStream( Image img, Integer id, DataOutput dos )
        throws IOException
  {
    debug("writeToStream( " + img + ", " + id + ", " + dos + " )");

    // write the payload
    dos.writeBoolean( true ); // create this variable once read in
    dos.writeInt( id.intValue( ) );

    ShareImage shareImage;
    // freeMemory excludes heap the VM has yet to grow into, so this check is conservative.
    long freeMem = Runtime.getRuntime( ).freeMemory( );

    /* have to guess at how much we are going to need:
       4 bytes * height * width */
    long requiredMem = 4L * img.getWidth( null ) * img.getHeight( null );


    if ( freeMem < 2 * requiredMem ) {
        // One garbage collection is attempted before giving up, because the copy needs the pixel
        // array plus working space.
        System.gc( );
        freeMem = Runtime.getRuntime( ).freeMemory( );
    }

    if ( freeMem < 2 * requiredMem ) {
        System.out.println( "Not enough mem for image: free=" + freeMem + " Required = " + ( 2 * requiredMem ) );
        // The true flag and id are already written, so a 1x1 payload keeps the stream in a
        // readable shape.
        writeBogusImage( dos );
        return;
    }

    shareImage = new ShareImage( img );
    if( shareImage.isErrorAny( ) ) {
        writeBogusImage( dos );
        return;
    }

    dos.writeInt( shareImage.getWidth( ) );
    dos.writeInt( shareImage.getHeight( ) );
    int[] pixels = shareImage.getPixels( );
    // Pixels are null when the grab failed, and then no pixel data follows the width and height
    // already written. The reader expects width*height ints, so the stream goes out of step.
    if( pixels != null ) {
        System.out.println("writing " + pixels.length + " pixels" );

        for( int i = 0; i < pixels.length; i++ ) {
            dos.writeInt( pixels[i] );
        }

    } else {

        // invalid image.
        System.out.println( "invalid image: " + id );

    }
    return;
  }                              
  
  /**
   * Writes a Bogus Image to a stream.
   * @param dos a <code>DataOutput</code> stream that we write to.
   * @exception IOException if a problem occurs writing to the stream.
   */
  protected static void writeBogusImage( DataOutput dos )
        throws IOException
  {
      // write a bogus image -- just a black pixel
      dos.writeInt( 1 ); // width
      dos.writeInt( 1 ); // height
      // An opaque black 0xFF000000 pixel, like the constructor's error path.
      dos.writeInt( 0xff000000 ); // solid alpha
  }                              
  
  /**
   * <code>isErrorAny</code> returns true iff ANY error was encountered when
   * trying to load the image.
   * @return <code>true</code> if an error occurs.
   */
  public boolean isErrorAny( ) { return isErrorAny; }
  
  // These routines allow us to move ids around as if they were images.
  // Makes serialization easier.
  /**
   * Gets the ID that is associated with an image.
   * @param image the image to get an identifier for.
   * @return the identifier associated with this image.
   */
  public static Integer getID( Image image )
  {
    return ( Integer )identifiers.get( image );
  }
  
  /**
   * Returns the Image associated with an identifier.
   * @param key an identifier used to lookup an Image.
   * @return the image associated with the key.
   */
  public static Image getImage( Integer key ) 
  {
    return ( Image )images.get( key );
  }
  
  /**
   * Map of images to their identifiers.
   */
  protected static Hashtable identifiers = new Hashtable( );
  
  /**
   * Registers an image with this object.
   * This does not handle cache collisions very well.
   * @param key something that identifies the image.
   * @param image the image we want to register with the cache.
   */
  public static void registerImage( Integer key, Image image ) 
  { registerImage( image, key ); }
  
  /**
   * Registers an image with this object
   * This does not handle cache collisions very well.
   * @param img the image we want to register with the cache.
   * @param key something that identifies the image.
   */
  public static void registerImage( Image img, Integer key ) 
  {
      // Both maps are updated together so lookups by id and by image stay inverse. Re-registering
      // a key leaves the old image's entry in identifiers.
      images.put( key, img );
      identifiers.put( img, key );
  }
  
  /**
   * Removes an image from the hashtable.
   * This does not handle cache colisions very well.
   * @param img the image we want to remove from the cache.
   */
  public static void unregisterImage( Image img ) 
  {
      // The image entry is removed even when no id was registered for it; Hashtable rejects null
      // keys, hence the null check before removal.
      Integer id = ( Integer )identifiers.get( img );
      if( id != null ) {
          images.remove( id );
      }
      if ( img != null ) {
          identifiers.remove( img );
      }
  }

  private final static boolean debug = false;

  private static void debug( String s ) {
  }

}
