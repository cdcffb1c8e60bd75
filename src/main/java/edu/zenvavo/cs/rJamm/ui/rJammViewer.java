package edu.zenvavo.cs.rJamm.ui;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import edu.zenvavo.cs.collab.acceptor.Acceptor;
import edu.zenvavo.cs.collab.connection.ClientConnection;
import edu.zenvavo.cs.collab.message.MessageOutputStream;
import edu.zenvavo.cs.collab.registry.Registry;
import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.classloader.rJammClassLoader;
import edu.zenvavo.cs.rJamm.handler.RadarViewBoundsHandler;
import edu.zenvavo.cs.rJamm.handler.client.ClientEventHandler;
import edu.zenvavo.cs.rJamm.handler.client.ClientFloorControlHandler;
import edu.zenvavo.cs.rJamm.handler.client.ClientParticipantHandler;
import edu.zenvavo.cs.rJamm.handler.client.EditHandler;
import edu.zenvavo.cs.rJamm.handler.client.SharedComponentHandler;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;
import edu.zenvavo.cs.rJamm.protocol.ParticipantMessageWriter;
import edu.zenvavo.cs.rJamm.util.ParticipantSendingObserver;
import edu.zenvavo.cs.rJamm.util.rJammSecurityManager;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.rJammToolkit;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * The viewer: shows a shared component (an applet or another component) in a window beside the
 * collaboration controls, shares it as a session, or joins a session and shows its live copy.
 */
public class rJammViewer {
    rJammClassLoader loader = new rJammClassLoader();
    JammAppletStub stub;
    SharedComponentWrapper wrapper = new SharedComponentWrapper(true);
    JFrame frame = new JFrame("rJAMM Viewer");
    JLabel status = new JLabel(" ");

    public rJammViewer(JammAppletStub stub) {
	this.stub = stub;
	// The applet context gets the same loader that loads the shared component.
	stub.setAppletContext(new rJammAppletContext(loader));
	frame.getContentPane().add(wrapper, BorderLayout.CENTER);
	frame.getContentPane().add(new JammControlPanel(this), BorderLayout.EAST);
	frame.getContentPane().add(status, BorderLayout.SOUTH);
	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /**
     * Arguments: the class of the component to share, then name=value parameters for an applet.
     * Without a component, joins the session that jamm.sessionName names (or the session dialog
     * asks for) at the registry of jamm.registryHost and jamm.registryPort.
     */
    public static void main(String[] args) throws Exception {
	// Installed before any toolkit use, since rJammToolkit asks it which code belongs to the
	// shared application.
	System.setSecurityManager(new rJammSecurityManager());
	rJammToolkit tk = rJammToolkit.getDefaultToolkit();
	JammAppletStub stub = new JammAppletStub(args);
	rJammViewer viewer = new rJammViewer(stub);
	String componentName = stub.getParameter("componentName");
	if (componentName != null) {
	    // A named component is shown, initialised and started here, and main returns without
	    // joining any session.
	    viewer.setSharedComponent((Component)viewer.loader.loadClass(componentName).newInstance(), true);
	    return;
	}
	tk.getRegistryInfo();
	try {
	    // A non-numeric port throws NumberFormatException out of main. Only an IOException prints
	    // and exits with status 1.
	    viewer.join(tk.getRegistryHost(), Integer.parseInt(tk.getRegistryPortString()), tk.getSessionName());
	} catch (IOException e) {
	    System.out.println(e.getMessage());
	    System.exit(1);
	}
	// A joining viewer cannot start sharing, but its floor control panel is enabled.
	JammControlPanel.getSharePanel().getShareButton().setEnabled(false);
	JammControlPanel.getFloorControlPanel().setEnabled(true);
    }

    /**
     * Joins a session: the server first reads the local participant's record, then this viewer
     * sends its input there and acts on what the server sends back.
     */
    void join(String registryHost, int registryPort, String sessionName) throws IOException {
	Socket socket = new ClientConnection(registryHost, registryPort, sessionName).getSessionSocket();
	// A null socket means the registry has no session by that name.
	if (socket == null) {
	    throw new IOException("No session named \"" + sessionName + "\" at the registry on "
				  + registryHost + ":" + registryPort + ".");
	}
	Participant local = Participant.getLocalParticipant();
	// The record is framed by its length. For example, a 20-byte record goes out as the int 20
	// followed by those 20 bytes.
	ByteArrayOutputStream record = new ByteArrayOutputStream();
	local.writeInfo(new DataOutputStream(record));
	DataOutputStream out = new DataOutputStream(socket.getOutputStream());
	out.writeInt(record.size());
	record.writeTo(out);
	// The raw record must reach the server before any message written through the toolkit's queue.
	out.flush();

	rJammToolkit tk = rJammToolkit.getDefaultToolkit();
	// From here on, output goes through the toolkit's message queue over the same socket.
	tk.setOutputStream(socket.getOutputStream());
	MessageOutputStream mos = new MessageOutputStream(tk.getMessageQueue());
	ParticipantMessageWriter.writeParticipantInfoMessage(mos, local);
	mos.flush();
	// Later name or color changes of the local participant are sent to the session.
	local.addObserver(new ParticipantSendingObserver(tk.getMessageQueue()));

	Acceptor acceptor = new Acceptor(JammMessage.LAST, socket.getInputStream());
	acceptor.addHandler(new SharedComponentHandler(this));
	acceptor.addHandler(new ClientEventHandler());
	acceptor.addHandler(new ClientParticipantHandler(getLoader()));
	acceptor.addHandler(new ClientFloorControlHandler());
	acceptor.addHandler(new EditHandler());
	acceptor.addHandler(new RadarViewBoundsHandler());
	// All handlers are added before start, so the first incoming message already finds them.
	acceptor.start();
	status.setText("Joined session \"" + sessionName + "\".");
    }

    public ClassLoader getLoader() {
	return loader;
    }

    /**
     * Shows the component in this viewer's window, in place of the one it held, before it
     * returns. A new component is initialised and started; one from the wire is only started. The
     * window is showing before an applet's init runs, so the components it adds are registered
     * for sharing.
     */
    public void setSharedComponent(final Component component, final boolean isNew) {
	Runnable show = new Runnable() {
		public void run() {
		    wrapper.removeAll();
		    wrapper.add(component);
		    if (!frame.isShowing()) {
			frame.pack();
			frame.setVisible(true);
		    }
		    // The stub is set before init, so getParameter and getAppletContext work inside init.
		    if (component instanceof Applet) {
			((Applet)component).setStub(stub);
			if (isNew) {
			    ((Applet)component).init();
			}
			((Applet)component).start();
		    }
		    wrapper.validate();
		    wrapper.repaint();
		}
	    };
	// On the event thread the task runs directly, because invokeAndWait throws an Error there.
	if (SwingUtilities.isEventDispatchThread()) {
	    show.run();
	} else {
	    try {
		SwingUtilities.invokeAndWait(show);
	    } catch (Exception e) {
		// Any exception from the task reaches the caller as an unchecked exception.
		throw new RuntimeException(e);
	    }
	}
    }

    /**
     * The Share button: starts the session and joins it through the local registry, so that
     * this viewer shows the copy the server serves. A failure is reported in the window.
     */
    public void initializeSharing() {
	try {
	    rJammToolkit tk = rJammToolkit.getDefaultToolkit();
	    tk.startSharing(wrapper);
	    // Joins through the registry on this host at its default port.
	    join(InetAddress.getLocalHost().getHostName(), Registry.DEFAULT_PORT, tk.getSessionName());
	    status.setText("Sharing started.");
	} catch (Exception e) {
	    status.setText("Could not start sharing: " + e.getMessage());
	    // On failure the controls return to the state before sharing.
	    JammControlPanel.getFloorControlPanel().setEnabled(false);
	    JammControlPanel.getSharePanel().getShareButton().setEnabled(true);
	}
    }
}
