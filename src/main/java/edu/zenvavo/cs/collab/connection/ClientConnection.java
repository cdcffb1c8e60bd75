package edu.zenvavo.cs.collab.connection;

import edu.zenvavo.cs.collab.registry.Registry;

import java.io.IOException;
import java.io.Serializable;

/**
 * Connects a client to a session through the registry.
 */
public class ClientConnection implements Serializable {


  private String sessionName;
  private int registryPort; // the port where the registry is located
  private String registryHost; // the host where the registry is located.
  protected java.net.Socket sessionSocket;   // the socket connected to the session

  /**
   * This method identifies the location of the Registry, which is the host
   * and port. The session name identifies the session within the Registry to which
   * this client would like to connect.
   *
   * @param registryHost the name of the registry host
   * @param registryPort the port of the registry
   * @param sessionName the name of the session that this client wants to attach to
   */
  public ClientConnection(String registryHost, int registryPort, String sessionName) {
    // Set before connecting, so getSessionName still works when the connection fails.
    this.sessionName = sessionName;
    // establish contact with the registry
    try {
      // The registry connection only serves to open the session socket and is closed right after.
      Registry registry = new Registry(registryHost, registryPort);
      sessionSocket = registry.openConnection(sessionName);
      registry.disconnect();

    } catch (IOException e) {
      // Failure is only printed; sessionSocket stays null, so callers must check getSessionSocket
      // for null.
      System.err.println(getClass().getName() + " Error connecting: " + e);
    }
  }


  /**
   * This method assumes the default port of 8485 will be where the
   * registryHost is listening for connections.
   */
  public ClientConnection(String registryHost, String sessionName) {
    this(registryHost, Registry.DEFAULT_PORT, sessionName);
  }

  public java.net.Socket getSessionSocket() {
    return sessionSocket;
  }

  public String getSessionName() {
    return sessionName;
  }


}
