package edu.zenvavo.cs.rJamm.ui;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Hashtable;

/** 
 A Java AppletStub.  In other words, a class which will sustain a Java applet.
*/
public class JammAppletStub implements AppletStub {
    Hashtable atts = new Hashtable();
    
    /**
     * Falls back to the loopback address if the local host name cannot be resolved.
     */
    static String localhost = "127.0.0.1";
    static {
	try {
	    localhost = InetAddress.getLocalHost().getHostName();
	}
	catch (UnknownHostException e) { 
	    localhost = "127.0.0.1"; 
	}
    }

    
    static URL baseURL = null;
    
    static
    {
      try
      {
        // Document and code base both resolve to the current directory as a file URL; null only if
        // that URL cannot be built.
        baseURL = new URL("file", null, ".");
      }

      catch (MalformedURLException ure)
      {
        baseURL = null;
      }
    }
    
    AppletContext context;

    //try to use the setAppletContext method instead of passing in the context
    public JammAppletStub(String args[]){
	this(args, null);
    }

    /** Basic constructor for a jammAppletStub.  Arguments of the form
    * name=value become applet parameters; the first argument without
    * a '=' is taken as the componentName parameter.
    * @see java.applet.AppletStub */
    public JammAppletStub(String args[], AppletContext context){

	this.context = context;
	
	if (args.length > 0) {
	    int splitPoint;
	    
	    for (int x = 0 ; x < args.length; x++){
		splitPoint = args[x].indexOf("=");
		if (splitPoint != -1) {
		    // A leading quote is dropped from the name and the last character from the value, e.g.
		    // "\"size=10\"" gives size -> 10.
		    if (args[x].startsWith("\"")) {

			atts.put(args[x].substring(1, splitPoint),
				 args[x].substring(splitPoint+1, args[x].length() - 1));
                    }
		    else {
			atts.put(args[x].substring(0, splitPoint),
				 args[x].substring(splitPoint+1, args[x].length()));
		    }
                }
                else  {
		    // Only the first bare argument counts; later ones are ignored.
		    if (atts.get("componentName") == null) {
			atts.put("componentName", args[x]);
		    }
		}
	    }
	}
    }

    public boolean isActive() {
	return true;
    }
    
    public URL getDocumentBase() {
	return baseURL;
    }
    
    public URL getCodeBase() {
	return baseURL;
    }
    
    public String getParameter(String name) {
	return (String)atts.get(name);
    }
    
    public AppletContext getAppletContext() {
	return context;
    }
    
    public void setAppletContext(AppletContext appletContext) {
	this.context = appletContext;
    }
    
    public void appletResize(int columns, int rows) {
    }



}
