/*
 * Opens each URL given to this stream handler as a new SimpleResourceConnection; the handler keeps
 * no state.
 */
package edu.zenvavo.cs.collab.jar.simpleresource;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {
  public URLConnection openConnection(URL u) throws IOException {
    return new SimpleResourceConnection(u);
  }
}
