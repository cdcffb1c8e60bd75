/*
 * Prints a three-line warranty notice built from the given program name, version, year and author.
 */
package edu.zenvavo.cs.util;

/**
 * Prints a short copyright notice for a program.
 */
public class CopyrightNotice
{
    public static void shortNotice(String progname,
				   String progversion,
				   String progyear,
				   String progauthor)
    {
	// Arguments are concatenated unchecked, so a null one appears as the text null.
	String notice =
	    progname + " version " + progversion +
	    ", Copyright (C) " + progyear + " " +
	    progauthor + "\n" +
	    progname + " comes with ABSOLUTELY NO WARRANTY;\n" +
	    " for details see the file 'license.txt'.";
	
	System.out.println(notice);
    }
}
