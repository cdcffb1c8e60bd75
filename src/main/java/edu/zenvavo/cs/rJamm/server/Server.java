package edu.zenvavo.cs.rJamm.server;

import edu.zenvavo.cs.collab.message.MessageOutputStream;
import edu.zenvavo.cs.collab.message.MulticastSender;
import edu.zenvavo.cs.collab.registry.Main;
import edu.zenvavo.cs.collab.registry.Registry;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;

/**
 * This is the abstract superclass of all JammServers.
 * 
 * A JammServer is responsible for creating the session on the
 * <code>registry</code> so that clients will be able to join, and for
 * accepting connections from clients.
 */
public abstract class Server implements Runnable {
    public static final String DEFAULT_SESSION = "JAMM";
    					    
    /**
     * The server socket used to listen for connections from clients.
     */
    protected ServerSocket ss; 

    /**
     * Create a new server object.
     * @exception IOException if an I/O problem is encountered.
     */
    public Server() throws IOException {
	this(DEFAULT_SESSION);
    }
    public static int connectionTries = 5;

    /**
     * Create a new server with a given session name.  If the registry
     * cannot be reached, it is started in a background thread.
     *
     * @param serverName - the name of the session.
     */
    public Server(String serverName) throws IOException {
		Registry reg = null;
		boolean started = false;
		String host = "127.0.0.1";
		int port = 0;
		// Only one server per session per machine so just start on
		// any port.
		try {
			// Port 0 lets the system pick a free port, which is later registered under the session
			// name.
			ss = new ServerSocket(0);
			port = ss.getLocalPort();
	
	
			try {
			host = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException uhe) {
				host = "127.0.0.1";
			}
			reg = new Registry(host);
			started = true;
		} catch (IOException e) {
			// Presume the registry needs to be started....
			Thread registry = new Thread() {
				public void run() {
					Main.main(new String[0]);
					System.out.println("Registry shutting down");
				}
			};
			
			registry.setPriority(Thread.MIN_PRIORITY);
			registry.start();
		
	    
			// Retries up to connectionTries times, 2 seconds apart; with the default of 5 that is
			// about 10 seconds.
			for(int i = 1; !started&&i <= connectionTries; i++) {
	    	// Try maybe once more...
			try {
				reg = new Registry(host);
				started = true;
			} catch (IOException exxed) {
			}
			if(!started) {
				try { Thread.sleep(2*1000);
				} catch (InterruptedException ie) {
				}
			} 
		}}
		
		boolean bound = false;
		
		if(started) {
		// Register the server's name and port
		try {
			reg.bind(serverName,port);
			reg.disconnect();
			bound = true;
			// Start accepting connections...
			Thread thread = new Thread(this,"JAMM Toolkit Server");
			// A daemon thread, so the accept loop does not keep the JVM alive.
			thread.setDaemon(true);
			thread.start(); 
		} catch (IOException ie) {
			System.err.println(
				"Unable to bind session: "+serverName+
				" on port: "+port);
			try { reg.disconnect(); } catch (IOException ioe) {}
		}
		}
	
		// The socket is closed before the exception so a failed start does not leak the port.
		if(!bound) {
			try { ss.close(); } catch (IOException ioe) {}
			System.err.println("Could not create session.");	
			System.err.println(
				"The registry may not be running.  "+
				"Please check and (re)start the registry, if needed."
			);	
			Main.usage();	
			System.err.println("Server not started");
			throw new IOException("Cannot create session: "+serverName);
		}
    }
    
    private static MulticastSender msender = new MulticastSender();
    public static MulticastSender getBroadcaster() { return msender; }

    public static void reDistributeToAll(int messageType,DataInputStream dis) throws IOException {
	// Read all and pass on!
	byte[] subArray = new byte[dis.available()]; 
	dis.readFully(subArray);
	MessageOutputStream mos = 
		    new MessageOutputStream(Server.getBroadcaster());
	// The type is written again because it was consumed before this call.
	mos.writeInt(messageType);
	mos.write(subArray);
	mos.flush();
    }

    /**
     * Starting accepting connections.
     */
    public abstract void run();
}
