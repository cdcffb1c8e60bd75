/*
 * Wraps the platform AWT toolkit so one application's user interface can be shared: every peer
 * creation and toolkit query is forwarded to a native toolkit chosen in the static initializer,
 * while this class adds event-queue interception and a two-way table between components and
 * integer IDs. The constructor pushes rJammEventQueue onto the native system queue and redirects
 * native event posting into it, then watches hierarchy events so lightweight components are
 * registered through createComponent as they become displayable. startSharing reads the registry
 * host, port and session from system properties or a dialog and creates an rJammServer, and
 * setOutputStream wraps a stream in a UnicastSender that it hands to the event queue. The ID
 * tables and counter are static, so every instance shares them, and setComponentIDs, setComponents
 * and setComponentCount can replace them wholesale.
 */
package java.awt;

import edu.zenvavo.cs.collab.message.MessageQueue;
import edu.zenvavo.cs.collab.message.UnicastSender;
import edu.zenvavo.cs.collab.registry.Registry;
import edu.zenvavo.cs.rJamm.server.rJammServer;
import edu.zenvavo.cs.rJamm.ui.SharedComponentWrapper;
import edu.zenvavo.cs.rJamm.ui.rJammConnectionDialog;
import edu.zenvavo.cs.rJamm.util.rJammSecurityManager;
import edu.zenvavo.cs.ui.Telepointer;
import edu.zenvavo.cs.ui.ViewBounds;

import java.awt.datatransfer.Clipboard;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.awt.font.TextAttribute;
import java.awt.im.InputMethodHighlight;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.peer.ButtonPeer;
import java.awt.peer.CanvasPeer;
import java.awt.peer.CheckboxMenuItemPeer;
import java.awt.peer.CheckboxPeer;
import java.awt.peer.ChoicePeer;
import java.awt.peer.DesktopPeer;
import java.awt.peer.DialogPeer;
import java.awt.peer.FileDialogPeer;
import java.awt.peer.FontPeer;
import java.awt.peer.FramePeer;
import java.awt.peer.LabelPeer;
import java.awt.peer.LightweightPeer;
import java.awt.peer.ListPeer;
import java.awt.peer.MenuBarPeer;
import java.awt.peer.MenuItemPeer;
import java.awt.peer.MenuPeer;
import java.awt.peer.PanelPeer;
import java.awt.peer.PopupMenuPeer;
import java.awt.peer.ScrollPanePeer;
import java.awt.peer.ScrollbarPeer;
import java.awt.peer.TextAreaPeer;
import java.awt.peer.TextFieldPeer;
import java.awt.peer.WindowPeer;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import sun.awt.AppContext;
import sun.awt.ComponentFactory;
import sun.awt.SunToolkit;

public class rJammToolkit extends Toolkit
{
    // Peers are created by the native toolkit.
    private static Toolkit nativeToolkit;

    /**
     * Stays null until startSharing succeeds.
     */
    private rJammServer server;
    /**
     * Set by setOutputStream; null before the first call and after a call with a null stream.
     */
    private MessageQueue mq;

    /**
     * These three strings stay null until getRegistryInfo runs.
     */
    private String registryHost;
    private String registryPortString;
    private String sessionName;

    /**
     * Lazily created singleton. The public constructor can still make further instances, and each
     * one pushes its own queue and adds its own listener.
     */
    private static rJammToolkit toolkit;

    /**
     * The project's toolkit. JDK 17 keeps the platform toolkit as the JVM's, so this one is
     * reached here rather than through Toolkit.getDefaultToolkit().
     */
    public static synchronized rJammToolkit getDefaultToolkit() {
	// The method is synchronized, so two threads making the first call still get a single
	// instance.
	if (toolkit == null) {
	    toolkit = new rJammToolkit();
	}
	return toolkit;
    }

    /**
     * Installs rJammEventQueue as the system event queue and registers lightweight components
     * as they become displayable, which JDK 1.1 did through awt.properties and createComponent.
     */
    public rJammToolkit() {
	debug("Constructor()");
	rJammEventQueue queue = new rJammEventQueue();
	// After the push, events posted to the native system queue are dispatched by rJammEventQueue.
	nativeToolkit.getSystemEventQueue().push(queue);
	try {
	    // native input reaches a pushed queue through the AppContext's pending-event queue
	    Field key = SunToolkit.class.getDeclaredField("POST_EVENT_QUEUE_KEY");
	    key.setAccessible(true);
	    // POST_EVENT_QUEUE_KEY is static, so get(null) reads it, and the lookup uses the current
	    // AppContext, so the constructor must run in the application's context.
	    Object postEventQueue = AppContext.getAppContext().get(key.get(null));
	    Field eventQueue = postEventQueue.getClass().getDeclaredField("eventQueue");
	    eventQueue.setAccessible(true);
	    // Overwriting the private eventQueue field makes events that the platform posts through
	    // this object land in the new queue rather than the one it was created with.
	    eventQueue.set(postEventQueue, queue);
	} catch (ReflectiveOperationException e) {
	    // Any missing field or denied access aborts construction, so no half-installed toolkit is
	    // returned.
	    throw new AWTError("Cannot install rJammEventQueue: " + e);
	}
	// The listener is registered only for HIERARCHY_EVENT_MASK, which is what makes the cast to
	// HierarchyEvent below hold.
	nativeToolkit.addAWTEventListener(new AWTEventListener() {
		public void eventDispatched(AWTEvent e) {
		    HierarchyEvent he = (HierarchyEvent) e;
		    Component c = he.getComponent();
		    // The event must concern the component itself rather than an ancestor, and the
		    // component must now be displayable and lightweight. Heavyweight components are never
		    // registered by this listener.
		    if ((he.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0
			&& he.getChanged() == c && c.isDisplayable() && c.isLightweight()) {
			// The returned peer is discarded; the call is made for its registration step. A
			// component that is re-shown keeps its ID, because registerComponent returns the
			// existing one.
			createComponent(c);
		    }
		}
	    }, AWTEvent.HIERARCHY_EVENT_MASK);
    }

    public rJammServer getServer() {
	return server;
    }

    public MessageQueue getMessageQueue() {
	return mq;
    }

    /**
     * A null stream stops sharing on the event queue. The cast holds once the constructor has
     * pushed rJammEventQueue.
     */
    public void setOutputStream(OutputStream out) {
	try {
	    if (out != null) {
		DataOutputStream dos = new DataOutputStream(
			new BufferedOutputStream(out));
		// Each call replaces mq with a new sender over the given stream; the previous sender is
		// not closed here.
		mq = new UnicastSender(dos);
		((rJammEventQueue) (getSystemEventQueue())).startSharing(mq);
	    } else {
		mq = null;
		((rJammEventQueue) (getSystemEventQueue())).setSharing(false);
	    }
	} catch (java.lang.ClassCastException e) {
	    System.out.println("Unable to initiate sharing.");
	    System.out.println("Make sure that rJAMM classes are in your classpath and the");
	    System.out.println(" <JDK_HOME>/lib/awt.properties file contains the following:");
	    System.out.println("AWT.EventQueueClass=java.awt.rJammEventQueue");
	}
    }

    /**
     * Starts at Registry.DEFAULT_PORT and is replaced only when getRegistryInfo shows the dialog.
     */
    int registryPort = Registry.DEFAULT_PORT;

    /**
     * getRegistryInfo may open a dialog before the server exists. If the rJammServer constructor
     * throws IOException, sharing stays false and server keeps its previous value.
     */
    public synchronized void startSharing(SharedComponentWrapper sharedFrame)
	    throws java.io.IOException {
	getRegistryInfo();
	server = new rJammServer(sessionName, sharedFrame);
	sharing = true;
    }

    /**
     * Set true by startSharing; no method shown sets it back to false.
     */
    boolean sharing = false;

    public boolean isSharing() {
	return sharing;
    }

    public void getRegistryInfo() {
	boolean useDialog = false;
	String defaultHost = "127.0.0.1";
	try {
	    defaultHost = java.net.InetAddress.getLocalHost().getHostName();
	} catch (java.net.UnknownHostException e) {
	}
	registryHost = System.getProperty("jamm.registryHost",
		defaultHost);
	// jamm.registryHost defaults to defaultHost, so equality means it was unset or set to that
	// same name, and only then does jamm.Host get a chance.
	if (defaultHost.equals(registryHost)) {
	    registryHost = System.getProperty("jamm.Host", defaultHost);
	}

	registryPortString = System.getProperty("jamm.registryPort", Integer
		.toString(Registry.DEFAULT_PORT));

	sessionName = System.getProperty("jamm.sessionName",
		rJammServer.DEFAULT_SESSION);
	// The dialog appears only when the session name is missing or equals DEFAULT_SESSION. For
	// example, -Djamm.sessionName=demo skips it and keeps the property values.
	if (rJammServer.DEFAULT_SESSION.equals(sessionName)) {
	    useDialog = true;
	}

	if (useDialog) {
	    rJammConnectionDialog dialog = new rJammConnectionDialog(
		    new Frame(), registryHost,
		    registryPortString, sessionName);
	    dialog.show();
	    registryHost = dialog.getRegistryHost();
	    registryPortString = dialog.getRegistryPortString();
	    // A non-numeric port string from the dialog throws NumberFormatException, which propagates
	    // out of getRegistryInfo and startSharing.
	    registryPort = Integer.parseInt(registryPortString);
	    sessionName = dialog.getSessionName();

	}

    }

    public String getRegistryHost() {
	return registryHost;
    }

    public String getRegistryPortString() {
	return registryPortString;
    }

    public String getSessionName() {
	return sessionName;
    }

    /**
     * The next automatic ID. It starts at 1, so 0 is never handed out automatically.
     */
    private static int componentCount = 1;
    /**
     * Maps each Component to its Integer ID, while components maps each ID back to its Component.
     * registerComponent keeps the two tables inverse.
     */
    private static Hashtable componentIDs = new Hashtable();
    private static Hashtable components = new Hashtable();
    /**
     * Numbers instances only so debug output can tell them apart.
     */
    private static int instanceCounter = 1;

    private int instanceNumber = instanceCounter++;

    /**
     * Accessor methods for the componentID hashtable.
     */

    public Hashtable getComponentIDs() {
	return componentIDs;
    }

    /**
     * The given table is used as is, not copied, and it should be the inverse of the components
     * table, which registerComponent assumes.
     */
    public synchronized void setComponentIDs(Hashtable ids) {
	componentIDs = ids;
    }

    public synchronized void setComponents(Hashtable ids) {
	debug("setComponents: size=" + ids.size());
	components = ids;
    }

    /**
     * registerComponent assigns new IDs from this value, so it has to exceed every ID already
     * present for those IDs to stay unique.
     */
    public void setComponentCount(int count) {
	componentCount = count;
    }

    public int getComponentCount() {
	return componentCount;
    }

    public Integer registerComponent(Component component) {
	// Returns the existing ID for a component that is already registered, and a fresh one
	// otherwise.
	return registerComponent(component, (Integer) null);
    }

    public Integer registerComponent(Component component, int index) {
	return registerComponent(component, new Integer(index));
    }

    /**
     * Without an index, a new component gets componentCount and the counter moves up. For example,
     * with a count of 3 the component gets 3 and the count becomes 4. With an index, an
     * already-registered component is re-mapped to that index. The counter never decreases, and
     * stays above every index given, so a component registered later gets an ID of its own.
     */
    public Integer registerComponent(Component component, Integer index) {
	if (componentIDs.get(component) == null) {
	    if (index == null) {
		index = new Integer(componentCount++);
	    }

	    componentIDs.put(component, index);
	    components.put(index, component);
	    // An explicit index can jump the counter. For example, index 10 with a count of 4 makes
	    // the count 11.
	    componentCount = Math.max(index.intValue() + 1, componentCount);

	    return index;

	} else if (index != null) {
	    // the component's old ID and the index's old component are dropped from the tables
	    components.remove(componentIDs.put(component, index));
	    // Example: A has ID 2 and B has ID 5. Re-mapping A to 5 removes entry 2, maps 5 to A, and
	    // removes B from componentIDs, so B becomes unregistered.
	    Object displaced = components.put(index, component);
	    // If the index already pointed at this component, its own entry must not be removed.
	    if (displaced != null && displaced != component) {
		componentIDs.remove(displaced);
	    }
	    componentCount = Math.max(index.intValue() + 1, componentCount);
	}

	// Reached when the component was already registered and no index was given, and the unchanged
	// ID is returned.
	return (Integer) componentIDs.get(component);
    }

    public Component getComponent(int index) {
	return getComponent(new Integer(index));
    }

    /**
     * An unknown index returns null. A null index throws NullPointerException, because Hashtable
     * rejects null keys.
     */
    public Component getComponent(Integer index) {
	return (Component) components.get(index);
    }

    public Integer getComponentID(Component component) {
	// Returns null for components that were never registered, such as Telepointer and ViewBounds
	// overlays.
	Integer componentID = (Integer) componentIDs.get(component);
	if (componentID == null) {
	    debug("getComponentID: not found: "
		    + component.getClass().getName());
	}
	return componentID;
    }

    public ButtonPeer createButton(Button button) {
	// Heavyweight peers come straight from the native toolkit; none of these create methods
	// registers the component.
	return ((ComponentFactory) nativeToolkit).createButton(button);
    }

    public TextFieldPeer createTextField(TextField textField) {
	return ((ComponentFactory) nativeToolkit).createTextField(textField);
    }

    public LabelPeer createLabel(Label label) {
	return ((ComponentFactory) nativeToolkit).createLabel(label);
    }

    public ListPeer createList(List list) {
	return ((ComponentFactory) nativeToolkit).createList(list);
    }

    public CheckboxPeer createCheckbox(Checkbox checkbox) {
	return ((ComponentFactory) nativeToolkit).createCheckbox(checkbox);
    }

    public ScrollbarPeer createScrollbar(Scrollbar scrollbar) {
	return ((ComponentFactory) nativeToolkit).createScrollbar(scrollbar);
    }

    public ScrollPanePeer createScrollPane(ScrollPane scrollpane) {
	return ((ComponentFactory) nativeToolkit).createScrollPane(scrollpane);
    }

    public TextAreaPeer createTextArea(TextArea textArea) {
	return ((ComponentFactory) nativeToolkit).createTextArea(textArea);
    }

    public ChoicePeer createChoice(Choice choice) {
	return ((ComponentFactory) nativeToolkit).createChoice(choice);
    }

    public FramePeer createFrame(Frame frame) {
	return ((ComponentFactory) nativeToolkit).createFrame(frame);
    }

    public CanvasPeer createCanvas(Canvas canvas) {
	return ((ComponentFactory) nativeToolkit).createCanvas(canvas);
    }

    public PanelPeer createPanel(Panel panel) {
	return ((ComponentFactory) nativeToolkit).createPanel(panel);
    }

    public WindowPeer createWindow(Window window) {
	return ((ComponentFactory) nativeToolkit).createWindow(window);
    }

    public DialogPeer createDialog(Dialog dialog) {
	return ((ComponentFactory) nativeToolkit).createDialog(dialog);
    }

    public MenuBarPeer createMenuBar(MenuBar mb) {
	return ((ComponentFactory) nativeToolkit).createMenuBar(mb);
    }

    public MenuPeer createMenu(Menu menu) {
	return ((ComponentFactory) nativeToolkit).createMenu(menu);
    }

    public PopupMenuPeer createPopupMenu(PopupMenu popupMenu) {
	return ((ComponentFactory) nativeToolkit).createPopupMenu(popupMenu);
    }

    public MenuItemPeer createMenuItem(MenuItem menuItem) {
	return ((ComponentFactory) nativeToolkit).createMenuItem(menuItem);
    }
 
    public FileDialogPeer createFileDialog(FileDialog fileDialog) {
	return ((ComponentFactory) nativeToolkit).createFileDialog(fileDialog);
    }

    public CheckboxMenuItemPeer createCheckboxMenuItem(CheckboxMenuItem chkIt) {
	return ((ComponentFactory) nativeToolkit).createCheckboxMenuItem(chkIt);
    }

    public LightweightPeer createComponent(Component lightweight) {
	SecurityManager sm = System.getSecurityManager();
	// Registration happens only when an rJammSecurityManager is installed and its inClassLoader
	// reports true. Without one, the message below is printed on every call, and the component
	// still gets a native peer.
	if ((sm != null) && (sm instanceof rJammSecurityManager)) {
	    // only register components that are a part of the application;
	    // rJAMM's own overlays (Telepointer, ViewBounds) are skipped.
	    if (((rJammSecurityManager) sm).inClassLoader()
		    && (!(lightweight instanceof Telepointer))
		    && (!(lightweight instanceof ViewBounds))) {
		this.registerComponent(lightweight);
	    } else {
		debug("Not registering component: "
			+ lightweight.getClass().getName());
	    }
	} else {
	    System.out
		    .println("No SecurityManager installed, "
			    + " or not an instance of rJammSecurityManager.");
	}
	return ((ComponentFactory) nativeToolkit).createComponent(lightweight);
    }

    public FontPeer getFontPeer(String name, int style) {
	return ((ComponentFactory) nativeToolkit).getFontPeer(name, style);
    }

    public void loadSystemColors(int[] systemColors) {
	// Forwarding is skipped only for a native toolkit whose class is sun.awt.motif.MToolkit, in
	// which case systemColors is left as passed.
	if (!nativeToolkit.getClass().getName()
		.equals("sun.awt.motif.MToolkit")) {
	    nativeToolkit.loadSystemColors(systemColors);
	}
    }
   
    protected DesktopPeer createDesktopPeer(Desktop target) {throw new AbstractMethodError();}

    public Dimension getScreenSize() {
	return nativeToolkit.getScreenSize();
    }

    public int getScreenResolution() {
	return nativeToolkit.getScreenResolution();
    }

    public ColorModel getColorModel() {
	return nativeToolkit.getColorModel();
    }

    public String[] getFontList() {
	return nativeToolkit.getFontList();
    }

    public FontMetrics getFontMetrics(Font font) {
	return nativeToolkit.getFontMetrics(font);
    }

    public void sync() {
	nativeToolkit.sync();
    }

    public Image getImage(String filename) {
	return nativeToolkit.getImage(filename);
    }

    public Image getImage(URL url) {
	return nativeToolkit.getImage(url);
    }

    public boolean prepareImage(Image image, int width, int height,
	    ImageObserver observer) {
	return nativeToolkit.prepareImage(image, width, height, observer);
    }

    public int checkImage(Image image, int width, int height,
	    ImageObserver observer) {
	return nativeToolkit.checkImage(image, width, height, observer);
    }

    public Image createImage(String filename) {
	return nativeToolkit.createImage(filename);
    }

    public Image createImage(URL url) {
	return nativeToolkit.createImage(url);
    }

    public boolean isModalityTypeSupported(Dialog.ModalityType modalityType) {
	return nativeToolkit.isModalityTypeSupported(modalityType);
    }

    public boolean isModalExclusionTypeSupported(Dialog.ModalExclusionType modalExclusionType) {
	return nativeToolkit.isModalExclusionTypeSupported(modalExclusionType);
    }

    public Map<TextAttribute, ?> mapInputMethodHighlight(InputMethodHighlight highlight) {
	return nativeToolkit.mapInputMethodHighlight(highlight);
    }

    public Image createImage(ImageProducer producer) {
	return nativeToolkit.createImage(producer);
    }

    public Image createImage(byte[] imagedata) {
	return nativeToolkit.createImage(imagedata);
    }

    public Image createImage(byte[] imagedata, int imageoffset,
	    int imagelength) {
	return nativeToolkit.createImage(imagedata, imageoffset, imagelength);
    }

    public PrintJob getPrintJob(Frame frame, String jobtitle,
	    Properties props) {
	return nativeToolkit.getPrintJob(frame, jobtitle, props);
    }

    public void beep() {
	nativeToolkit.beep();
    }

    public Clipboard getSystemClipboard() {
	return nativeToolkit.getSystemClipboard();
    }

    public int getMenuShortcutKeyMask() {
	return nativeToolkit.getMenuShortcutKeyMask();
    }

    public EventQueue getSystemEventQueueImpl() {
	// Because of this forwarding, getSystemEventQueue() on this toolkit returns the native queue,
	// which after the constructor's push is rJammEventQueue. setOutputStream's cast relies on
	// that.
	return nativeToolkit.getSystemEventQueueImpl();
    }

    private final void debug(String message) {
	// Each line is tagged with instanceNumber so output from several instances can be told apart.
	if (debug) {
	    System.out.println("rJammToolkit-" + instanceNumber + ": "
		    + message);
	}
    }

    /**
     * A compile-time constant, so changing it means recompiling this class.
     */
    private static final boolean debug = false;

    static {
	// The platform toolkit, unless jamm.toolkit names another.
	String toolkitClassName = System.getProperty("jamm.toolkit");
	try {
	    // This runs when the class is loaded, which is before any constructor, and the constructor
	    // relies on nativeToolkit already being set. Each of the three checked failures is
	    // reported as an AWTError that names the class.
	    nativeToolkit = (toolkitClassName == null) ? Toolkit.getDefaultToolkit() :
		(Toolkit) (Class.forName(toolkitClassName).newInstance());
	} catch (ClassNotFoundException ce) {
	    throw new AWTError("Toolkit not found: " + toolkitClassName);
	} catch (InstantiationException ie) {
	    throw new AWTError("Could not instantiate Toolkit: "
		    + toolkitClassName);
	} catch (IllegalAccessException iae) {
	    throw new AWTError("Could not access Toolkit: " + toolkitClassName);
	}

    }

}
