/*
 * Reads one command-line number as milliseconds since the epoch and prints it as a date.
 */
package edu.zenvavo.cs.util;

import java.util.Date;

public class ParseDate
{
    public static void main(String [] args)
    {
	long millis = 0;
	if (args.length != 1) {
	    System.out.println("usage ParseDate <long>");
	    // Exits with status 10 unless exactly one argument is given.
	    System.exit(10);
	}
	
	String millisStr = args[0];
	System.out.println("millisStr: " + millisStr);
	
	try {
	    millis = Long.parseLong(millisStr);
	}
	catch (NumberFormatException e) {
	    System.out.println("not a valid long" + millisStr);
	    return;
	}
	
	Date d = new Date(millis);
	System.out.println("Long: " + millisStr + " = " + d);
    }
}
