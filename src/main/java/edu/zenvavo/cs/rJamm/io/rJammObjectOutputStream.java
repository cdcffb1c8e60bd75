package edu.zenvavo.cs.rJamm.io;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.JTextComponent;

import edu.zenvavo.cs.collab.serial.ShareFontMetrics;
import edu.zenvavo.cs.collab.serial.ShareImage;
import edu.zenvavo.cs.rJamm.classloader.rJammClassLoader;
import edu.zenvavo.cs.rJamm.ui.SharedComponentWrapper;
import edu.zenvavo.cs.rJamm.ui.text.CaretListener;
import edu.zenvavo.cs.ui.ProgressMonitor;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.rJammToolkit;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Rewrites objects as they are serialized. Wrappers become null, images and font metrics become
 * shareable forms, and classCheck substitutions are applied. Along the way it records component
 * IDs, text selections and focus owners for writing later.
 */
public class rJammObjectOutputStream extends ObjectOutputStream {

  private Hashtable componentIDs = new Hashtable();
  private Hashtable textSelections = new Hashtable();
  private Vector foci = new Vector();

  rJammToolkit tk;
  ClassLoader loader;

  ProgressMonitor progress;

 public rJammObjectOutputStream(OutputStream out) throws IOException {
    this(out, 2000, new rJammClassLoader());
  }

  public rJammObjectOutputStream(OutputStream out, int numObjs) throws IOException {
    this(out, numObjs, new rJammClassLoader());
  }

  public rJammObjectOutputStream(OutputStream out, int numObjs, ClassLoader loader) throws IOException {
    super(out);
    if ((loader == null) || (out == null)) {
      System.out.println("Make sure the shared component is loaded from a jar file in \n" +
		"the <JAMM_HOME>/jars directory");
      throw new IllegalArgumentException("Illegal null argument to rJammObjectOutputStream");
    }
    this.loader = loader;
    enableReplaceObject(true);
    tk = rJammToolkit.getDefaultToolkit();
    // A count of zero or less becomes the toolkit's component count plus 50, used only to scale
    // progress.
    if (numObjs <= 0) numObjs = getJTK().getComponentCount() + 50;
    this.progress = new ProgressMonitor(new JFrame(), "Sending a copy of the shared component.", 0, numObjs);
    // The count must be the first object in the stream, because the reading constructor reads it
    // before anything else.
    writeObject(new Integer(numObjs));
    setupClassTable();
  }

  private rJammToolkit getJTK() {
    if ( tk == null) {
      debug("Getting rJammToolkit");
      tk = rJammToolkit.getDefaultToolkit();
    }
    return tk;
  }

  /* classCheck table holds mappings from original class to
  *  class to use instead IFF (c1 isInstance instance)
  *  AND NOT (c2 isInstance instance)
  */
  private Hashtable classCheck = new Hashtable();

  private void setupClassTable() {
    // JScrollPane is always replaced. PlainDocument is replaced only when jamm.concurrentEdit
    // parses as true, case-insensitively.
    String concurFilter = System.getProperty("jamm.concurrentEdit", "false");
    boolean concurEdit = (new Boolean(concurFilter)).booleanValue();
    try {
      classCheck.put(loader.loadClass("javax.swing.JScrollPane"), 
		     loader.loadClass("edu.zenvavo.cs.ui.JRadarPane"));
      if (!concurEdit) {
        return;
      }
      classCheck.put(loader.loadClass("javax.swing.text.PlainDocument"),
                     loader.loadClass("edu.zenvavo.cs.rJamm.ui.text.rJammSharedDocument"));
    } catch(ClassNotFoundException e) {
      System.out.println("Error setting up class-check table: " + e);
      e.printStackTrace();
    }
  }

  int realNumObjs;
  public int getNumObjs() {
    return realNumObjs;
  }
  /**
   * This flag is shared by all streams. After any stream calls done(), later streams no longer
   * attach popup cancel listeners.
   */
  private static boolean firstRun = true;

  protected Object replaceObject(Object orig_obj) throws IOException {
    Object obj = orig_obj;
    // This counts every object passed in, including those replaced or written as null.
    realNumObjs ++;
    if (progress != null) progress.setProgress(realNumObjs);
    if (obj instanceof SharedComponentWrapper) {
      System.err.println("***** got a SharedComponentWrapper object****");
      /* wrapper objects are written as null */
      return null;
    }
    /* Convert Image obj's to ShareImage objs */
    if (obj instanceof Image) {
      obj = new ShareImage((Image)obj);
    }
    /* Convert FontMetrics obj's to ShareFontMetrics objs */
    if (obj instanceof FontMetrics) {
      obj = new ShareFontMetrics((FontMetrics)obj);
    }
    /* track popup cancel events so they are sent out through the
     * toolkit's message queue.
     */
    if ((obj instanceof JPopupMenu) && (firstRun)) {
      ((JPopupMenu)obj).addPopupMenuListener(new PopupCancelDistributor());
    }

    /* Create the correct type of objects specified in classCheck */
    Enumeration classes = classCheck.keys();
    while (classes.hasMoreElements()) {
      Class c1 = (Class)classes.nextElement();
      Class c2 = (Class)classCheck.get(c1);
      // Substitution happens only if the object is not already the target type. It needs a public
      // constructor on c2 that takes c1. On failure the original object is kept.
      if (c1.isInstance(obj) && ! c2.isInstance(obj)) {
        try {
          Constructor constr = c2.getConstructor(new Class[] { c1 });
          obj = constr.newInstance(new Object[] { obj });
        } catch (InvocationTargetException e) {
          Throwable e2 = e.getTargetException();
          System.err.println("  InvocationTargetException Exception: " + e2);
          e2.printStackTrace();
        } catch (Exception e) {
          System.err.println("Error replacing object: " + e);
          System.err.println("Unable to replace instance of class: " + c1 + "\n" +
                             "             with instance of class: " + c2);
          e.printStackTrace();
        }
      }
    }
    /* extract and serialize component ID's */
    if (obj instanceof Component) {
      Integer id = getJTK().getComponentID((Component)obj);
      if (id == null) {
        id = getJTK().registerComponent((Component)obj);
      }
      componentIDs.put(obj, id);
    }
    if (obj instanceof JTextComponent) {
      // The selection is saved as (start, end) before it is cleared and the caret removed.
      // Reversing this order would record 0,0.
      textSelections.put(obj, new Point(((JTextComponent)obj).getSelectionStart(), ((JTextComponent)obj).getSelectionEnd()));
      foci.addElement(obj);
      CaretListener.uninstall((JTextComponent)obj);
      ((JTextComponent)obj).select(0,0);
      ((JTextComponent)obj).setCaret(null);
    }
    /* extract and serialize focus */
    if (obj instanceof Window) {
      Component awtfocus = ((Window) obj).getFocusOwner();
      // A focus owner is listed once, even if it was already added as a text component.
      if (awtfocus!=null && !foci.contains(awtfocus)) {
        foci.addElement(awtfocus);
      }
    }
    return obj;
  }

  public static Window getWindow(Component component) {
    Component c = component;
    while (c != null) {
      if (c instanceof Window) {
        return((Window)c);
      }
      c = c.getParent();
    }
    return null;
  }

  /**
   * Creates a fresh UI through the look-and-feel's static createUI. It returns null when no UI
   * class is found or any reflective call fails.
   */
  public static ComponentUI getUI(JComponent comp) {
    Class uiClass = UIManager.getDefaults().getUIClass(comp.getUIClassID());
    ComponentUI componentUI = null;
    if (uiClass != null) {
      try {
        Method makeUI = uiClass.getMethod("createUI",
			   new Class[] { JComponent.class });
        componentUI = (ComponentUI)makeUI.invoke(null, new Object[] { comp });
      } catch(NoSuchMethodException e ) {
      } catch(Exception e2) {
      }
    }
    return componentUI;
  }

  public static void uninstallUI(JComponent comp) {
    ComponentUI componentUI = getUI(comp); 
    if (componentUI != null) {
      componentUI.uninstallUI(comp);
    }
  }

  public void writeComponentIDs() throws IOException {
    // Writing a clone gives a fresh snapshot each call instead of a back-reference to an object
    // already written.
    writeObject(componentIDs.clone());
  }

  public void writeTextSelections() throws IOException {
    // Selections are written before foci, and the reader must take them in that order.
    writeObject(textSelections.clone());
    writeObject(foci.clone());
  }

  public Hashtable getTextSelections() {
    return textSelections;
  }

  public void done() {
    // This ends popup listener attachment for every later stream, not just this one.
    firstRun = false;
    if (progress != null) {
      progress.done();
      progress = null;
    }
  }

  private static final boolean debug = false;
  private final void debug(String s) {
    if (debug) System.out.println("DEBUG:" + s);
  }

}
