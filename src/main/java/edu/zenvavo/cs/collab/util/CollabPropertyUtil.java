/*
 * Reads the collaboration settings file under the user's home directory once, when the class
 * initializes, into the shared collabProps table, and saveProperties writes that table back to the
 * same file. parseArgs separately turns command-line style name=value arguments into a new
 * Properties.
 */
package edu.zenvavo.cs.collab.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Loads and saves the collaboration properties file.
 */
public class CollabPropertyUtil {

    // Collaboration properties.
    public static Properties collabProps = new Properties();
    static String propsFileName = null;
    static {

	String userHomeDir = System.getProperty("user.home", "");
	propsFileName = userHomeDir + File.separator + ".hotjava" + File.separator +
				    "collaboration.properties";
	
	FileInputStream fis = null;

	// A missing or unreadable file is ignored, so collabProps stays empty and getProperty returns
	// null for every key.
	try {
	    fis = new FileInputStream(propsFileName);
	    collabProps.load(fis);	
	    fis.close();
	} catch(IOException e) {
	    // file not there...
	}
	
    } // end of static {}

    public static Properties parseArgs(String[] args) {
	Properties props = new Properties();
	if(args.length > 0) {
	    int pos = -1;
	    for(int i=0;i<args.length;i++) {
		// Only the first '=' splits, so "a=b=c" gives key "a" and value "b=c"; an argument with no
		// '=' maps to "dummy".
		pos = args[i].indexOf("=");
		if(pos != -1) {
		    props.put(args[i].substring(0, pos), args[i].substring(pos+1, args[i].length()));
		} else {
		    props.put(args[i], "dummy");
		}
	    }
	    return(props);
	}
	return(props);
    }

    public static void saveProperties() {
	try {
	    File propFile = new File(propsFileName);
	    File dirs = new File(new File(propFile.getPath()).getParent());
	    // The message prints only when mkdirs actually created the directory.
	    if(!dirs.isDirectory() && dirs.mkdirs()) {
		System.out.println("Created a directory: " + dirs);
	    }
	    FileOutputStream fos = new FileOutputStream(propFile);
	    collabProps.save(fos, "Collaboration Properties");
	    fos.close();	    
	} catch(IOException ioe) {
	    // Failure is only logged; the in-memory properties remain unchanged.
	    System.out.println("Error saving user name and color to Collaboration properties file: " + 
			       propsFileName);
	    System.out.println("  " + ioe);
	}
    }    
    
} // CollabPropertyUtil
