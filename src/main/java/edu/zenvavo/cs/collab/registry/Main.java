/*
 * Runs a session registry server that maps session names to port numbers. main reads an optional
 * port, listens on it, and starts one thread for each accepted socket. Each thread reads an int
 * request code and passes it to bind or lookup until a read fails, then closes the streams and the
 * socket. All threads share the static sessionTable, a Hashtable, so its puts and gets are
 * synchronized.
 */
package edu.zenvavo.cs.collab.registry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

public class Main {
    private static Hashtable sessionTable = new Hashtable();

    public static void main(String args[]) {
	int port = Registry.DEFAULT_PORT;
	ServerSocket server;

	try { 
	    if (args.length==1) 
		port = Integer.parseInt(args[0]);
	    else if (args.length>1) {
		usage();
		return;
	    }
	} catch (NumberFormatException e) {
	    // A malformed port is reported, but the server still starts on the default port.
	    System.err.println("Registry: Invalid port format.");
	}

	try {
	    server = new ServerSocket(port);
	} catch (IOException e) {
	    System.err.println("Registry: Cannot create server socket: "+e);
	    e.printStackTrace();
	    return;
	}

	System.out.println("Session registry started. Port number: "+port);

	while (true) {
	    final Socket s;
	    try {
		s = server.accept();
	    } catch (IOException e) { continue; }

	    Runnable r = new Runnable() {
		public void run() {
		    DataInputStream dis;
		    DataOutputStream dos;
		    try { dis = new DataInputStream(s.getInputStream()); }
		    catch (IOException e) { return; }
		    try { dos = new DataOutputStream(s.getOutputStream()); }
		    catch (IOException e) { return; }

		    while (true) {
			try {
			    int req = dis.readInt();
			    switch (req) {
				case Registry.LOOKUP :
				    lookup(dis, dos);
				    break;
				case Registry.BIND :
				    bind(dis, dos);
				    break;
				default :
				    System.err.println("Registry: Invalid request "+req);
				    break;
			    }
			} catch (IOException e) {
			    // probably a connection terminated
			    break;
			}
		    }

		    try {
			dis.close();
			dos.close();
			s.close();
		    } catch (IOException e) { }
		}

		void bind(DataInputStream dis, DataOutputStream dos)
		throws IOException {
		    String sessionName = dis.readUTF();
		    int portNumber = dis.readInt();
		    // A second bind to the same name replaces the earlier port, and the port is echoed
		    // back as the acknowledgement.
		    sessionTable.put(sessionName, new Integer(portNumber));
		    dos.writeInt(portNumber);
		}

		void lookup(DataInputStream dis, DataOutputStream dos)
		throws IOException {
		    String sessionName = dis.readUTF();
		    try {
			int port = ((Integer)sessionTable.get(sessionName)).intValue();
			dos.writeInt(port);
		    } catch (NullPointerException e) {
			dos.writeInt(0);
		    }
		}
	    };
	    new Thread(r).start();
	}
    }

    public static void usage() {
	System.out.println("Registry: usage: java edu.zenvavo.cs.collab.registry.Main [port]");
    }
}
