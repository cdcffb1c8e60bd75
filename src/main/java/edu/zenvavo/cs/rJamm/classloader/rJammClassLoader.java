package edu.zenvavo.cs.rJamm.classloader;

import edu.zenvavo.cs.collab.jar.JarLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class rJammClassLoader extends ClassLoader {
  public rJammClassLoader() {
      super();
      Vector jarNames = getJarNames();
      for(int i = 0; i < jarNames.size(); i++) {
          addJar((String)jarNames.elementAt(i));
      }
  }

    Hashtable jarLoaders = new Hashtable();

  /**
   * A jar that cannot be found is skipped silently, leaving the loader with fewer jars instead of
   * failing construction.
   */
  protected void addJar(String jarName) {
    System.out.println("Loading jar file: " + jarName);
	try {
	    JarLoader jarLoader = new JarLoader(jarName);
	    jarLoader.loadJar();
	    jarLoaders.put(jarName, jarLoader);
	} catch (FileNotFoundException e) {
	}
  }

  private static Vector getJarNames() {
      // The jar directory is a sibling named "jars" of the bin directory's parent, so bin
      // "/app/bin" gives "/app/jars".
      String binString = System.getProperty("jamm.binDir", System.getProperty("user.dir"));
      File binDir = new File(binString);
      String parentString = binDir.getParent();
      // With a root or single-component bin path getParent returns null, and the jars directory is
      // then resolved relative to the working directory.
      File parentDir = (parentString == null) ? null : new File(parentString);
      File jarDir = new File(parentDir, "jars");
      Vector jarNames = new Vector();
      if(jarDir.isDirectory()) {
	  String[] jarFiles = jarDir.list(new FileExtension(".jar"));
	  for (int i = 0; i < jarFiles.length; i++) {
	      jarNames.addElement(jarDir.getPath() + File.separatorChar + jarFiles[i]);
	  }
	  // The suffix match is case-sensitive, so upper-case ".JAR" files need a second pass; a
	  // mixed-case name like ".Jar" matches neither.
	  jarFiles = jarDir.list(new FileExtension(".JAR"));
	  for (int i = 0; i < jarFiles.length; i++) {
	      jarNames.addElement(jarDir.getPath() + File.separatorChar + jarFiles[i]);
	  }
      } else {
	  System.err.println("No jar files loaded; No directory exists named:\n\t" + jarDir);
	  System.err.println("Continuing....");
      }
      return jarNames;
  }

  private final void debug(final String message) {
  }
  private static final boolean debug = false;

  /**
   *  Overridden <code>loadClass</code> method. Searches the loaded jar files
   *  first, then class data found as a system resource or on the class path,
   *  and finally the system class loader.
   *
   * @param  name                       name to resolve.
   * @param  resolve                    true if immediate resolution is needed.
   * @return                            Class 
   * @exception  ClassNotFoundException  if class not found.
   */
  public Class loadClass(final String name, final boolean resolve) throws ClassNotFoundException {
    debug("rJammClassLoader.loadClass(" + name + ", " + resolve + ")");
    Class c = null;
    byte[] cData = null;
    c = findLoadedClass(name);
    if (c == null) {
	// Jars are searched in Hashtable order, not directory order, so a class present in two jars
	// may come from either.
	Enumeration en = jarLoaders.elements();
	JarLoader jarLoader;
	while (en.hasMoreElements()) {
	    jarLoader = (JarLoader)en.nextElement();
	    debug("Searching JarLoader: " + jarLoader);
	    try {
		c = jarLoader.getLoader().loadClass(name);
	    } catch (ClassNotFoundException cnfe) {
		// not in this jar; try the next one
	    }
	    if (c != null) {
		return c;
	    }
	}
    }
    // These prefixes are never defined by this loader, so platform and own-package classes always
    // come from the system loader and keep a single identity.
    if (c == null && !name.startsWith("java.") && 
	!name.startsWith("sun.") && 
	!name.startsWith("javax.swing") &&
	!name.startsWith("edu.zenvavo.cs") &&
	!name.startsWith("sunw.")) {
      cData = getClassData(name);
      if (cData != null) {
	// Classes read from the class path are defined here, so they get this loader's identity rather
	// than the system loader's.
	c = defineClass(name, cData, 0, cData.length);
      }
    }
    if (c == null) {
      // fall back to the system class loader
      c = findSystemClass(name);
    }
    if (c == null) {
      throw new ClassNotFoundException(name);
    }
    if (resolve) {
      resolveClass(c);
    }
    return c;
  }


  /**
   * Return the array of bytes for a requested class, looked up as a system
   * resource or on the class path, or null if it cannot be read.
   */
  private byte[] getClassData(final String className) {
    byte[] data = null;
    int len;
    debug("getClassData(): " + className);
    char separator = System.getProperty("file.separator", "/").charAt(0);
    String inputClassName = className.replace('.', separator)+".class";
    debug("getClassData(): A user defined Class " + inputClassName);
    debug("getClassData(): User defined in = " + data);
    InputStream is = getSystemResourceAsStream(inputClassName);
    debug("getClassData(): User defined in = " + is);
     if (is == null) {
       is = getSystemResourceAsStream("./" + inputClassName);
     }
     debug("getClassData(): User defined in = " + is);
    if (is == null) {
      // as a last attempt, try the entries of the class path directly
      String originalClassPath = System.getProperties().getProperty("java.class.path");
      String classPathSeparator = System.getProperties().getProperty("path.separator");
      StringTokenizer stok = new StringTokenizer(originalClassPath, classPathSeparator);
      // Class path entries are tried in order and the first file that opens wins; open failures
      // just move on to the next entry.
      while (is == null && stok != null && stok.hasMoreTokens()) {
        String token = stok.nextToken();
        try {
          is = new FileInputStream(token+separator+inputClassName);
        } catch (Exception e) { }
      }
    }
    debug("getClassData(): User defined in = " + is);
    if (is != null) {
      try {
        // read until end of stream, not only the bytes reported as available;
        // the buffer grows when the available size is unknown
        len = is.available();
        // When available() reports 0 the size is unknown, so reading starts at 4096 bytes; the
        // buffer doubles when full.
        int buflen = (len == 0) ? 4096 : len;
        
        data = new byte[buflen];

        Thread currentThread = Thread.currentThread();
        int rlen = 0;
        int roff = 0;
        
        while ((rlen = is.read(data, roff, data.length - roff)) >= 0 && !currentThread.isInterrupted()) {
          roff += rlen;

          if (roff == data.length) {
            // available() may report less than the whole class, so a full buffer grows too
            byte[] tmp = new byte[roff * 2];
            System.arraycopy(data, 0, tmp, 0, roff);
            data = tmp;
          }
        }
        debug("getClassData() - data.len=" + data.length + " len=" + len);
        // An interrupt ends the loop early, and the partial data is discarded through the
        // IOException path rather than defined.
        if (currentThread.isInterrupted()) {
          throw new IOException("class loading interrupted: " + className);
        }
        // drop the unused tail of the buffer
        if (roff != data.length) {
          byte[] tmp = new byte[roff];
          System.arraycopy(data, 0, tmp, 0, roff);
          data = tmp;
        }
      } catch (IOException e) {
        System.err.println(this.getClass().getName()+"getClassData() " + e);
        data = null;
      }
      try {
        is.close();
      } catch (IOException e) { }
    }
    return data;
  }


    public URL getResource(String name) {
	return super.getResource(name);
    }

}
