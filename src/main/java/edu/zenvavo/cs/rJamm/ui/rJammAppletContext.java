/*
 * Implements AppletContext by serving audio clips and images for URLs, keeping applets by name and
 * input streams by key, and printing status text to standard output. Image lookups go through
 * getLocalResource first, which consults static URL-keyed tables: a recorded MIME string decides
 * whether stored bytes become an image producer, a cached audio clip or a buffered stream. Audio
 * clips are cached in a static table, so each URL yields one clip object shared by every context
 * instance. Document requests start an external browser process.
 */
package edu.zenvavo.cs.rJamm.ui;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import sun.awt.image.URLImageSource;

/**
 * rJammAppletContext provides a basic AppletContext implementation.
 */

public class rJammAppletContext
    implements AppletContext
{
    /**
     * Note that the class loader is not currently used.
     */
    public rJammAppletContext(ClassLoader loader)
    {
    }

    /**
     * Checks connect permission for the URL's host and port, then returns the cached clip or
     * creates one and caches it, so repeated calls with the same URL return the same object.
     */
    public AudioClip getAudioClip(URL url)
    {
	System.getSecurityManager().checkConnect(url.getHost(), url.getPort());
	AudioClip clip = (AudioClip)audioHash.get(url);
	if (clip == null)
	{
	    clip = Applet.newAudioClip(url);
	    audioHash.put(url, clip);
	}
	return clip;
    }

    public Image getImage(URL url)
    {
	ImageProducer producer = null;
	// A null result means the URL has no local entry and the image is loaded from the URL itself;
	// a local entry that is not an ImageProducer, such as a stream for a text type, yields null.
	Object res = getLocalResource(url);
	if (res != null) {
	    if (!(res instanceof ImageProducer))
		return null;
	    producer = (ImageProducer)res;
	} else {
	    producer = new URLImageSource(url);
	}
	Image image = Toolkit.getDefaultToolkit().createImage(producer);
	if (image != null) return image;
	// try again
	return Toolkit.getDefaultToolkit().getImage(url);
    }

    /*
     * Image, audio and resource caches.
     */
    private static Hashtable imgHash = new Hashtable();
    /**
     * Keyed by URL and static, so contents are shared by all context instances.
     */
    private static Hashtable audioHash = new Hashtable();
    private static Hashtable resourceHash = new Hashtable();
    private static Hashtable mimeHash = new Hashtable();

    /*
     * Get a resource stream from the JAR file
     */
    public static synchronized Object getLocalResource (URL url)
    {
	System.getSecurityManager().checkConnect(url.getHost(), url.getPort());
	Object obj = null;
	Object smime = mimeHash.get(url);
	// A URL without a MIME entry counts as not local, whatever the other tables hold.
	if (smime == null)
	    return null;
	String mime = (String)smime;
	if(mime.startsWith ("audio")) {
	    // Audio types return a cached clip when present; without one they fall through to the raw
	    // bytes.
	    obj = audioHash.get(url);
	    if (obj != null)
		return obj;
	}
	byte [] data = (byte [])resourceHash.get(url);
	InputStream in = new BufferedInputStream (new ByteArrayInputStream(data));
	// Image types decode the stored bytes and return their producer; every other type, including
	// audio with no cached clip, gets the buffered stream built just above.
	if (mime.startsWith ("image")) {
	    obj = Toolkit.getDefaultToolkit().createImage(data).getSource();
	} else {
	    obj = in;
	}
	return obj;
    } 

    Hashtable applets = new Hashtable();

    public Applet getApplet(String name)
    {
	return (Applet)applets.get(name);
    }

    public Enumeration getApplets()
    {
	return applets.elements();
    }

    public void showDocument(URL url)
    {
	// The two-argument form does not use the target, so this name has no effect.
	showDocument(url, "defaultTarget");
    }

    public void showDocument(URL url, String target)
    {
	// should update this to allow any browser to be called
	try {
	    // pass the URL as a single argument so it cannot add options
	    Runtime.getRuntime().exec(new String[] { "netscape", url.toExternalForm() });
	} catch (IOException e) {
	    System.out.println("ERROR NetscapeTask: Cannot run Netscape");
	}
    }

    Hashtable streams = new Hashtable();

    public void setStream(String key, InputStream stream)
    {
	// A null stream removes the key, so it disappears from getStreamKeys and getStream returns
	// null for it.
	if (stream == null)
	    streams.remove(key);
	else
	    streams.put(key, stream);
    }

    public InputStream getStream(String key)
    {
	return (InputStream)streams.get(key);
    }

    public Iterator getStreamKeys()
    {
	return streams.keySet().iterator();
    }

    public void showStatus(String status)
    {
	System.out.println(status);
    }
}
