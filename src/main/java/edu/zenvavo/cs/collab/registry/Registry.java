/*
 * Speaks the client side of the session registry over one socket per instance: lookup and bind
 * each send an int request code and their arguments, then read one int reply. openConnection opens
 * a new socket to the same host at the port that lookup returns, and treats 0 as not found.
 */
package edu.zenvavo.cs.collab.registry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class Registry {
    public static final int DEFAULT_PORT = 8485;

    final static int firstMessage = 0x00003B13;
    final static int LOOKUP = 0x00003B13;
    final static int BIND = 0x00003B14;

    DataInputStream dis;
    DataOutputStream dos;
    String host;

    public Registry(String host) throws IOException {
	this(host, DEFAULT_PORT);
    }

    public Registry(String host, int port) throws IOException {
	Socket s = new Socket(host, port);
	this.host = host;
	dis = new DataInputStream(s.getInputStream());
	dos = new DataOutputStream(s.getOutputStream());
    }

    public int lookup(String sessionID) {
	try {
	    dos.writeInt(LOOKUP);
	    dos.writeUTF(sessionID);
	    return dis.readInt();
	} catch (IOException e) {
	    return 0; // not found
	}
    }

    public void bind(String sessionID, int portNumber) throws IOException {
	dos.writeInt(BIND);
	// A null ID is sent as the string "null" because writeUTF cannot encode null.
	if (sessionID == null) sessionID = "null";
	dos.writeUTF(sessionID);
	dos.writeInt(portNumber);
	// The echoed port is read and thrown away; reading it only waits for the server to finish the
	// bind.
	dis.readInt();
    }

    public void disconnect() throws IOException {
	if (dis != null) {
	    dis.close();
	    dis = null;
	}
	if (dos != null) {
	    dos.close();
	    dos = null;
	}
    }

    public Socket openConnection(String sessionID) {
	int port = lookup(sessionID);
	if (port != 0) {
	    try {
		return new Socket(host, port);
	    } catch (Exception e) {
		System.err.println(getClass().getName() + ".openConnection(): "+
		    "error opening connection " + e);
	    }
	}
	return null;
    }

    public void finalize() throws Throwable {
	super.finalize();
	disconnect();
    }
}
