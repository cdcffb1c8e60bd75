/*
 * Lets callers outside javax.swing fire a popup menu's canceled event by reaching JPopupMenu's
 * protected method from inside the package.
 */
package javax.swing;

public class PopupActivator {

public static void firePopupMenuCanceled(JPopupMenu invoker) {
   invoker.firePopupMenuCanceled();
}

}
