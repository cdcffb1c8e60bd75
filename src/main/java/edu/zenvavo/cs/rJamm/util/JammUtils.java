/*
 * Walks a Swing component tree depth first to strip installed UI delegates or text carets from
 * every descendant. Both walks recurse into the children before acting on the component itself.
 * getUIInstance finds a component's delegate by calling its public getUI method reflectively, so
 * any JComponent subclass that exposes one is handled.
 */
package edu.zenvavo.cs.rJamm.util;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.JTextComponent;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Method;

/**
 * Utility functions for Jamm.
 *
 */

public class JammUtils {

  /** Shotgun approach to UI uninstallation */
  public static void uninstallAllUI(Component c)
  {
    if (c instanceof Container)
    {
      Component[] comps = ((Container) c).getComponents();
      for (int i = 0; i < comps.length; i++)
      {
        uninstallAllUI(comps[i]);
      }
    }

    if (c instanceof JComponent)
    {
      ComponentUI ui = getUIInstance((JComponent) c);
      if (ui != null)
      {
        ui.uninstallUI((JComponent) c);
      }
    }
  }

  public static ComponentUI getUIInstance(JComponent c)
  {
    Object retobj = null;
    Class classType = c.getClass();
    try
    {
      // getMethod finds only public methods, inherited ones included; a failed lookup or call is
      // logged and null is returned, so callers must check for null.
      Method getUI = classType.getMethod("getUI");

      retobj = getUI.invoke(c);
    } catch (NoSuchMethodException e)
    {
      System.out.println(" getUI() method not found in " + classType);
    } catch (Exception e)
    {
      System.out.println(" getUI() failed for " + c + " " + e);
    }

    return (ComponentUI) retobj;
  }

  /** Shotgun approach to clipboard copy/past protection. */
  public static void uninstallCarets(Component c)
  {
    if (c instanceof Container)
    {
      Component[] comps = ((Container) c).getComponents();
      for (int i = 0; i < comps.length; i++)
      {
        uninstallCarets(comps[i]);
      }
    }

    if (c instanceof JTextComponent)
    {
      ((JTextComponent) c).setCaret(null);
    }
  }
}
