/*
 * Turns a jar path into a class loader for that jar. The constructor only stores the path, and
 * loadJar checks that the path names a regular file before building a URLClassLoader over it.
 * getLoader returns null until loadJar has succeeded.
 */
package edu.zenvavo.cs.collab.jar;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the classes and resources of one jar file.
 */
public class JarLoader {
    String path;
    ClassLoader loader;

    public JarLoader(String path) {
	this.path = path;
    }

    public void loadJar() throws FileNotFoundException {
	File jarFile = new File(path);
	if (!jarFile.isFile()) {
	    throw new FileNotFoundException(path);
	}
	try {
	    loader = new URLClassLoader(new URL[] { jarFile.toURI().toURL() });
	} catch (MalformedURLException e) {
	    throw new FileNotFoundException(path + ": " + e);
	}
    }

    public ClassLoader getLoader() {
	return loader;
    }
}
