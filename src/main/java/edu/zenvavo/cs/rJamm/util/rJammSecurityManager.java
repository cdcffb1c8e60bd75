package edu.zenvavo.cs.rJamm.util;

import java.security.Permission;

/**
 * The security manager of the viewer. It grants every permission; rJammToolkit asks it whether
 * code of the shared application is running, so that only the application's own components are
 * registered for sharing.
 */
public class rJammSecurityManager extends SecurityManager {

    /**
     * Makes no check, so every permission is granted.
     */
    public void checkPermission(Permission perm) {
    }

    public void checkPermission(Permission perm, Object context) {
    }

    /**
     * True when a class on the stack was loaded by a loader other than the boot, platform and
     * system loaders, that is, from the shared application's jar.
     */
    public boolean inClassLoader() {
	// getClassLoader returns null for boot classes. Those, together with platform and system
	// classes (the viewer's own), count as not shared.
	ClassLoader platform = ClassLoader.getPlatformClassLoader();
	ClassLoader system = ClassLoader.getSystemClassLoader();
	// getClassContext lists the classes of the methods on the current stack.
	Class[] stack = getClassContext();
	for (int i = 0; i < stack.length; i++) {
	    ClassLoader loader = stack[i].getClassLoader();
	    if (loader != null && loader != platform && loader != system) {
		return true;
	    }
	}
	return false;
    }
}
