/*
 * Filters directory listings to the names ending in a given suffix, and ignores the directory
 * argument.
 */
package edu.zenvavo.cs.rJamm.classloader;

import java.io.File;
import java.io.FilenameFilter;

class FileExtension implements FilenameFilter {
    private String extension;

    public FileExtension (String ext) {
    	super();
	this.extension = ext;
    }

    public boolean accept(File dir, String name) {
	// The match is case-sensitive, so ".jar" does not match ".JAR".
	return name.endsWith(extension);
    }
}
