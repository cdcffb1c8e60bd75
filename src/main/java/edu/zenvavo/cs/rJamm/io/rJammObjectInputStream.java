/*
 * Reads a serialized shared component while showing progress. The constructor first reads an
 * Integer object count, which becomes the progress maximum. Every object then passes through
 * resolveObject, which advances the progress, collects radar views, swaps serial wrappers for the
 * real FontMetrics or Image, and schedules caret listeners on text components. Classes, including
 * array classes, load through the supplied class loader. The caller ends the progress display with
 * done().
 */
package edu.zenvavo.cs.rJamm.io;

import javax.swing.JFrame;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import edu.zenvavo.cs.collab.serial.ShareFontMetrics;
import edu.zenvavo.cs.collab.serial.ShareImage;
import edu.zenvavo.cs.rJamm.classloader.rJammClassLoader;
import edu.zenvavo.cs.rJamm.ui.AddCaretListener;
import edu.zenvavo.cs.ui.ProgressMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Array;
import java.util.Vector;

public class rJammObjectInputStream extends ObjectInputStream {

  Vector radarViews = new Vector();

  public Vector getRadarViews() {
    return radarViews;
  }

  public rJammObjectInputStream(InputStream in) throws IOException {
    this(in, new rJammClassLoader());
  }

  ClassLoader loader;
  public static final int INIT_DELAY = 10000;

  public rJammObjectInputStream(InputStream in, ClassLoader loader) throws IOException {
    super(in);
    if ((loader == null) || (in == null))
    throw new IllegalArgumentException("Illegal null argument to rJammObjectInputStream");
    this.loader = loader;
    enableResolveObject(true);
    try {
      // The stream must begin with an Integer count. If its class cannot be found, progress stays
      // null and resolveObject skips progress updates.
      Integer numObjs = (Integer)readObject();
      this.progress = new ProgressMonitor(new JFrame(), "Getting a copy of the shared component.", 0, numObjs.intValue());
    } catch (ClassNotFoundException e) {
      return;
    }
  }

  ProgressMonitor progress;

  /**
   * Starts at 1, so the first resolved object reports progress 1 and the Nth reports N.
   */
  int objCounter = 1;

  protected Object resolveObject(Object obj) throws IOException {
    if (progress != null) progress.setProgress(objCounter++);
    // The test is by exact class name, so a subclass of the radar view is not collected.
    if (obj.getClass().getName().equals("edu.zenvavo.cs.ui.JRadarView")) {
      radarViews.addElement(obj);
    }
    if (obj.getClass().getName().equals("edu.zenvavo.cs.collab.serial.ShareFontMetrics")) {
      /* Convert ShareFontMetrics obj's to FontMetrics */
      return ((ShareFontMetrics)obj).getFontMetrics();
    } 
    if (obj instanceof ShareImage) {
      /* Convert ShareImage obj's to Image */
      return ((ShareImage)obj).getImage();
    }
    /* Add caret listeners to text components after a delay */
    if (obj instanceof JTextComponent) {
      // A one-shot Swing timer runs AddCaretListener once, 10000 ms after this object is read.
      Timer texttimer = new Timer(INIT_DELAY, new AddCaretListener((JTextComponent)obj));
      texttimer.setRepeats(false);
      texttimer.start();
    }
    return obj;
  }

  /**
   * Maps a primitive type letter from an array class name to its class; any other letter gives
   * null.
   */
  private Class primitiveType(char type) {
    switch (type) {
    case 'B': return Byte.TYPE;
    case 'C': return Character.TYPE;
    case 'D': return Double.TYPE;
    case 'F': return Float.TYPE;
    case 'I': return Integer.TYPE;
    case 'J': return Long.TYPE;
    case 'S': return Short.TYPE;
    case 'Z': return Boolean.TYPE;
    default: return null;
    }
  }

  protected Class resolveClass(ObjectStreamClass v) throws IOException, ClassNotFoundException {
    String name = v.getName();
    if (name.startsWith("[")) {
      // Counts the leading '[' characters to get the dimensions, e.g. "[[Ljava.lang.String;" gives
      // idx 2 and the element name "java.lang.String", while "[I" gives idx 1 and int.
      int idx = 1;
      while (name.charAt(idx) == '[') idx++;
      Class c;
      if (name.charAt(idx) == 'L')
      c = loader.loadClass(
        name.substring(idx + 1, name.length() - 1)
      );
      else if (name.length() == idx + 1)
      c = primitiveType(name.charAt(idx));
      else
      throw new ClassNotFoundException(name);
      // A zero-length array with idx dimensions exists only so its class, e.g. String[][], can be
      // returned.
      int[] dims = new int[idx];
      for (int i=0; i<idx; i++)
      dims[i] = 0;
      return Array.newInstance(c, dims).getClass();
    }
    // Classes that are not arrays go straight to the supplied loader.
    return loader.loadClass(name);
  }

  public void done() {
    if (progress != null) {
      progress.done();
      // Clearing the field makes a second call do nothing and stops any later resolveObject call
      // from updating the closed monitor.
      progress = null;
    }
  }
}
