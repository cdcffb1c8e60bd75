/*
 * Reuses the Windows look and feel under the name JAMM, reporting itself as supported everywhere
 * and as not native.
 */
package edu.zenvavo.cs.rJamm.ui;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

/**
 * rJammLookAndFeel defines the look & feel of jamm.
 */

public class rJammLookAndFeel extends WindowsLookAndFeel
{
    public boolean isSupportedLookAndFeel() {
	return true;
    }
    
    public String getName() {
	return "JAMM";
    }


    public String getDescription() {
	return "JAMM Look & Feel";
    }
    
    public boolean isNativeLookAndFeel() { 
	return false;
    }
}
