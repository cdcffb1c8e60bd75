package edu.zenvavo.cs.rJamm.ui;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import edu.zenvavo.cs.rJamm.classloader.rJammClassLoader;
import edu.zenvavo.cs.rJamm.util.rJammSecurityManager;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.rJammToolkit;

/**
 * The viewer: shows a shared component (an applet or another component) in a window beside the
 * collaboration controls, and shares it as a session.
 */
public class rJammViewer {
    rJammClassLoader loader = new rJammClassLoader();
    SharedComponentWrapper wrapper = new SharedComponentWrapper(true);
    JFrame frame = new JFrame("rJAMM Viewer");
    JLabel status = new JLabel(" ");

    public rJammViewer() {
	frame.getContentPane().add(wrapper, BorderLayout.CENTER);
	frame.getContentPane().add(new JammControlPanel(this), BorderLayout.EAST);
	frame.getContentPane().add(status, BorderLayout.SOUTH);
	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /**
     * Arguments: the class of the component to share, then name=value parameters for an applet.
     */
    public static void main(String[] args) throws Exception {
	System.setSecurityManager(new rJammSecurityManager());
	rJammToolkit.getDefaultToolkit();
	JammAppletStub stub = new JammAppletStub(args);
	String componentName = stub.getParameter("componentName");
	if (componentName == null) {
	    System.out.println("usage: rJammViewer <component class> [name=value ...]");
	    return;
	}
	rJammViewer viewer = new rJammViewer();
	Component component = (Component)viewer.loader.loadClass(componentName).newInstance();
	if (component instanceof Applet) {
	    stub.setAppletContext(new rJammAppletContext(viewer.loader));
	    ((Applet)component).setStub(stub);
	}
	viewer.setSharedComponent(component, true);
    }

    public ClassLoader getLoader() {
	return loader;
    }

    /**
     * Shows the component in this viewer's window, in place of the one it held. A new component
     * is initialised and started; one from the wire is only started. The window is showing
     * before an applet's init runs, so the components it adds are registered for sharing.
     */
    public void setSharedComponent(final Component component, final boolean isNew) {
	Runnable show = new Runnable() {
		public void run() {
		    wrapper.add(component);
		    if (!frame.isShowing()) {
			frame.pack();
			frame.setVisible(true);
		    }
		    if (component instanceof Applet) {
			if (isNew) {
			    ((Applet)component).init();
			}
			((Applet)component).start();
		    }
		    wrapper.validate();
		    wrapper.repaint();
		}
	    };
	if (SwingUtilities.isEventDispatchThread()) {
	    show.run();
	} else {
	    try {
		SwingUtilities.invokeAndWait(show);
	    } catch (Exception e) {
		throw new RuntimeException(e);
	    }
	}
    }

    /** The Share button: starts the session, and reports a failure in the window. */
    public void initializeSharing() {
	try {
	    rJammToolkit.getDefaultToolkit().startSharing(wrapper);
	    status.setText("Sharing started.");
	} catch (Exception e) {
	    status.setText("Could not start sharing: " + e.getMessage());
	    JammControlPanel.getFloorControlPanel().setEnabled(false);
	    JammControlPanel.getSharePanel().getShareButton().setEnabled(true);
	}
    }
}
