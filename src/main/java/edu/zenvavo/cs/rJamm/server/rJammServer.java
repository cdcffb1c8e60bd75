package edu.zenvavo.cs.rJamm.server;

import edu.zenvavo.cs.collab.acceptor.Acceptor;
import edu.zenvavo.cs.collab.connection.RemoteConnection;
import edu.zenvavo.cs.collab.message.UnicastSender;
import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.handler.server.EditBroadcastingHandler;
import edu.zenvavo.cs.rJamm.handler.server.ParticipantBroadcastingHandler;
import edu.zenvavo.cs.rJamm.handler.server.ParticipantRecordingHandler;
import edu.zenvavo.cs.rJamm.handler.server.RVBBroadcastingHandler;
import edu.zenvavo.cs.rJamm.handler.server.RVBRecordingHandler;
import edu.zenvavo.cs.rJamm.handler.server.ServerEventHandler;
import edu.zenvavo.cs.rJamm.handler.server.ServerFloorControlHandler;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;
import edu.zenvavo.cs.rJamm.ui.SharedComponentWrapper;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**A server class specifically designed to cooperate with collaboration
(networking) through the rJAMM package.  As clients connect, the Server
creates Collab Acceptor.s to accept incoming rJAMM messages from the client
and rJamm-specific net Handlers to distribute the incoming messages and to
keep track of the state of rJAMM revelant objects (namely, the Participants
connected to the session and the User Interface state of
edu.zenvavo.cs.rJamm.ui.rJammViewer objects).  Also, when clients connect,
Connection.s are created to represent those clients and passed to
rJammCatchupProcess to get the clients up to speed with the rest of the
session.
@see edu.zenvavo.cs.collab.acceptor.Acceptor
*/
public class rJammServer extends Server {
    SharedComponentWrapper wrapper;
    ParticipantBroadcastingHandler pBroadcaster = new ParticipantBroadcastingHandler();
    ParticipantRecordingHandler pRecorder = new ParticipantRecordingHandler();
    EditBroadcastingHandler editDistributor = new EditBroadcastingHandler();
    RVBBroadcastingHandler radarVBDistributor =
	new RVBBroadcastingHandler();
    RVBRecordingHandler radarVBRecorder = new RVBRecordingHandler();
	
    FloorManager floorManager = new FloorManager();
	
    //Default Session Name
    public static final String DEFAULT_SESSION = "rJAMM Session";

    /** A basic constructor which starts up a Server.
    * @throws IOException if the Server cannot be started.
    */
    public rJammServer(String serviceName, SharedComponentWrapper wrapper) throws IOException {
	super(serviceName);
	setWrapper(wrapper);
    }

    /**
     * Wakes any attachNewComer call blocked in wait() for a wrapper; a null wrapper leaves them
     * waiting.
     */
    public synchronized void setWrapper(SharedComponentWrapper wrapper) {
	this.wrapper = wrapper;
	notifyAll();
    }
	
	
	
    /**
     * Not read or written anywhere in this class.
     */
    private boolean masterJoined = false;
   

    /** 
    * Listens for clients to connect.  When a client
    * attaches, gives InputStream and OutputStream to attachNewComer
    * to integrate client into the session.
    */
    public void run(){
	// Each client is attached on a thread of its own, so a newcomer that is slow to send its
	// record, or waits for a wrapper, delays no later client.
	for ( ; ; ) {
	    try {
		final Socket soc = ss.accept();

		System.out.println("JAMM Server: Client accepted from " +
				   soc.getInetAddress().getHostName() +
				   " port " +
				   soc.getPort());
		
		//CORRECTNESS:
		//  In the absence of failure, the InputStream and OutputStream
		//  returned by getInput/OutputStream, respectively, will always
		//  be non-null.
		final InputStream in = soc.getInputStream();
		final OutputStream out = soc.getOutputStream();
		new Thread(new Runnable() {
			public void run() {
			    attachNewComer(in, out);
			}
		    }, "JAMM Server: attaching a client").start();
	    }
	    catch(IOException ioe){
		System.err.println("rJAMM Server: Error accepting clients " + ioe);
		ioe.printStackTrace();
		// Only a closed server socket ends the listening loop; other failures drop one client.
		if (ss.isClosed()) return;
	    }
	}
    }

    /**
      Reads a new joinee's socket and attaches the newcomer, allowing
      the newcomer to share in the goings on of the jAMM session.
    */
    public void attachNewComer(InputStream in, OutputStream out){
	try{		
	    // The input is buffered at 4096 bytes; the output uses the default buffer, so senders must
	    // flush.
	    DataInputStream dataIn = new DataInputStream
		(new BufferedInputStream(in, 4096));
	    DataOutputStream dataOut = new DataOutputStream
		(new BufferedOutputStream(out));
	    UnicastSender unicastSender = new UnicastSender(dataOut);

	    Object id = null;
	    Participant newcomer = new Participant("Unknown", Color.blue);
			
	    try{
		// The first message is a length-prefixed participant record; the length is discarded
		// because the record's fields are read directly.
		dataIn.readInt(); // skip the message length
				
				
		id = Participant.readIdentifier(dataIn);
		newcomer.setIdentifier(id);
		newcomer.readInfo(dataIn);
		// If reading fails part way, the newcomer keeps its "Unknown"/blue defaults and still gets
		// a connection; it is only recorded if every read succeeded.
		pRecorder.addParticipant(id, newcomer);
	    }
	    catch(IOException ioe){
		System.err.println("Error reading newcomer participant" +
				   " information: " + ioe);
		ioe.printStackTrace();
	    }
			
	    //create a connection to the recently joined participant
	    RemoteConnection connection = new RemoteConnection
		(newcomer, unicastSender);

	    //do the necessary work to update the newcomer
	    //to the current session, once a wrapper is available,
	    //one newcomer at a time
	    synchronized (this) {
		while(wrapper == null) wait();
		// Catch-up runs before the acceptor starts, so the newcomer receives session state
		// before the server handles its incoming messages.
		new rJammCatchupProcess
		    (connection, wrapper, pRecorder, radarVBRecorder);
	    }

	    //Set up the Acceptor, which will take care of all
	    //the listening to the new Client to update the state
	    //of the server
	    Acceptor acceptor = new Acceptor(JammMessage.LAST, dataIn, connection);

	    // a networking handler
	    ServerEventHandler netHandler = new ServerEventHandler(connection);
	    // Handlers are added in this order; every shared handler instance is registered on every
	    // client's acceptor, while netHandler and the floor-control handler are per client.
	    acceptor.addHandler(netHandler);

	    //register the other network handlers
	    acceptor.addHandler(pBroadcaster);
	    acceptor.addHandler(pRecorder);
	    acceptor.addHandler(editDistributor);
	    acceptor.addHandler(radarVBDistributor);
	    acceptor.addHandler(radarVBRecorder);
	    acceptor.addHandler(new ServerFloorControlHandler
				(connection, floorManager));
	    //register the cleanup listeners
	    acceptor.addActionListener(pRecorder);
	    // Both recorders also listen for the acceptor's action events to do cleanup for this
	    // connection.
	    acceptor.addActionListener(radarVBRecorder);
	    //start the newcomer's acceptor
	    acceptor.start(); 
			
	    //check for floor control
	    floorManager.attachNewComer(connection, netHandler);
	    System.out.println("Participant, \"" +
			       connection.getParticipant().getName()+ 
			       ",\" has joined the session");
	}
	catch(Exception e){
	    // Any failure here, including an interrupted wait, drops this client only and closes its
	    // connection; the accept loop keeps running.
	    System.err.println("rJAMM Server: Error while updating client " + e);
	    e.printStackTrace();
	    try {
		in.close();
		out.close();
	    } catch (IOException ioe) {
	    }
	    return;
	}



    }






}
