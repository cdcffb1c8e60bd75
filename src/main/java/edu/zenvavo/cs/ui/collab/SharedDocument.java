/*
 * A Swing plain-text document kept in step among participants. Local inserts and removes pass the
 * prefilters, are applied at once, are queued in unacked and are reported to listeners. Remote
 * edits arrive through applyEdit, which either treats the edit as the ack of the oldest pending
 * local edit or undoes the pending edits, applies the remote one, and redoes them with shifted
 * offsets. All document changes run under lockObject. Each instance registers itself by id in a
 * static table so getSharedDocument can find it.
 */
package edu.zenvavo.cs.ui.collab;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SharedDocument extends PlainDocument {
    /**
     * Source of ids for the no-argument constructor.
     */
    private static int instanceCounter = 0;
    
    private Integer id;
    /**
     * Maps id to document; the constructors, setIdentifier and readObject keep each document's
     * entry current.
     */
    private static Hashtable docs = new Hashtable();
    
    private transient GlobalClock globalClock = new GlobalClock();
    
    public SharedDocument() {
	this(new Integer(instanceCounter++));
    }
    
    public SharedDocument(int id) {
	this(new Integer(id));
    }
    
    /**
     * Registering replaces any earlier document held under the same id in the table.
     */
    public SharedDocument(Integer id) {
	this.id = id;
	docs.put(this.id, this);
    }
    
    
    /**
     * Local edits applied but not yet acknowledged, oldest first; isAnAck only ever matches the
     * first one.
     */
    private transient EditCommandVector unacked = new EditCommandVector(50);
    private transient Object lockObject = new Object();
    
    public Object getLockObject() {
	return lockObject;
    }
    
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
	// Filtering, applying and notifying all hold the lock, so a remote applyEdit cannot slip in
	// between applying a local edit and recording it in unacked.
	synchronized (lockObject) {
	    if (! allowInsert(offset, str, a))
		return;
	    EditCommand ec = insertStringCommand(offset, str, a);
	    notifySharedDocListeners(ec);
	}
    }
	
    public void remove(int offset, int len) throws BadLocationException {
	synchronized(lockObject) {
	    // A rejecting prefilter drops the removal, as it does an insert.
	    if (! allowRemove(offset, len))
		return;
	    EditCommand ec = removeCommand(offset, len);
	    notifySharedDocListeners(ec);
	}
    }
    
    /**
     * Records the command once it is applied, so a local insert that throws leaves no
     * unacknowledged command that no ack will match.
     */
    private EditCommand insertStringCommand(int offset, String str, AttributeSet a) throws BadLocationException {
	EditCommand e = new EditCommand(this, offset, str, a);
	insertStringLocal(offset, str, a);
	unacked.addElement(e);
	return e;
    }
    
    private EditCommand removeCommand(int offset, int len) throws BadLocationException {
	EditCommand e = new EditCommand(this, offset, len);
	removeLocal(offset, len);
	unacked.addElement(e);
	return e;
    }
    
    
    /**
     * Goes straight to PlainDocument, with no filtering, recording or notification. The lock is
     * reentrant, so calls from insertString do not block.
     */
    public void insertStringLocal(int offset, String str, AttributeSet a) throws BadLocationException {
	synchronized(lockObject) {
	    super.insertString(offset, str, a);
	}
    }
    
    public void removeLocal(int offset, int len) throws BadLocationException {
	synchronized(lockObject) {
	    super.remove(offset, len);
	}
    }
    
    private transient Adjuster adjuster = new Adjuster();
    private boolean shouldAdjust = true;
    static final int growSize = 10;
    
    /**
     * Turning adjustment off drops the adjuster; turning it back on creates a fresh one.
     */
    public void setShouldAdjust(boolean s) {
	shouldAdjust = s;
	if (shouldAdjust && adjuster == null) {
	    adjuster = new Adjuster();
	} else if (!shouldAdjust) {
	    adjuster = null;
	}
    }
    
    /**
     * Steps run in a fixed order: tick the local clock, adjust the edit, then check for an ack. A
     * non-ack arriving while local edits are pending undoes them newest first, executes the remote
     * edit on the text as it was before those edits, then redoes them with offsets shifted. Only
     * non-acks merge the sender's clock entry.
     */
    public void applyEdit(EditCommand event) {
	synchronized(lockObject) {
	    globalClock.incrementLocal();
	
	    if (shouldAdjust) {
		adjuster.adjustEdit(event);
	    }
	    
	    // an ack of our own edit has already been applied locally
	    if (!isAnAck(event)) {
		if (unacked.size() > 0) {
		    undoUnacked();
		    event.execute();
		    redoUnacked(event);
		} else {
		    event.execute();
		}
		globalClock.setRemoteValue(event.getIdentifier());
	    }
	}
    }

    private boolean cleanupAck = true;
    
    /**
     * Matching uses EventIdentifier.equals, so only the stamps must agree. On a match the head of
     * unacked is consumed, directly or through applyMisMatch, and true is returned so applyEdit
     * does not execute the edit again.
     */
    boolean isAnAck(EditCommand event) {
	EventIdentifier eid = event.getIdentifier();
	if (unacked.size() > 0) {
	    EditCommand firstUnacked = unacked.firstElement();
	    if (firstUnacked != null) {
		EventIdentifier eidu = firstUnacked.getIdentifier();
		if (eid.equals(eidu)) {
		    if (firstUnacked.getOffset() != event.getOffset()) {
			applyMisMatch(event, firstUnacked);
		    } else {
			unacked.removeElementAt(0);
		    }
		    return true;
		}
	    }
	}
	return false;
    }
    
    /**
     * The undo must still include the head, since its text is in the document. The head is dropped
     * only afterwards, so the incoming version replaces it and the redo covers only the rest.
     */
    private void applyMisMatch(EditCommand event, EditCommand firstUnacked) {
	undoMisMatchUnacked();
	unacked.removeElementAt(0);                
	event.execute();
	redoMisMatchedUnacked(event, firstUnacked);
    }
    
    /**
     * Adjacent commands that combine are merged into clones, so the commands in unacked are left
     * as they were. The merged list is undone from the newest back, so each undo sees the offsets
     * it was applied at. The result is the sum of the applied lengths.
     */
    private int undoMisMatchUnacked() {
	EditCommand e = null;
	int retval = 0;
	
	EditCommandVector local = new EditCommandVector(unacked.size());
	boolean first = true;
	EditCommand last = null;
	
	EditCommandTypedVectorEnumerator tve = unacked.typedElements();
	
	while (tve.hasMoreElements()) {
	    if (first) {
		first = false;
		last = tve.nextElement();
		last = (EditCommand)last.clone();
		local.addElement(last);
	    } else {
		EditCommand toCombine = tve.nextElement();
		if(last != null && !last.combine(toCombine)) {
		    last = (EditCommand)toCombine.clone();
		    local.addElement(last);
		}
	    }
	}
	
	e = null;
	
	for (int i = local.size() - 1; i >= 0; i--) {
	    e = local.elementAt(i);
	    e.undo();
	    retval += e.getAppliedLength();
	}
	
	return retval;
    }
    
    /**
     * Rebuilds the same merged clones from what remains in unacked and executes them oldest first.
     */
    void redoMisMatchedUnacked(EditCommand incoming, EditCommand firstUnacked) {
	EditCommand e = null;
	EditCommandVector local = new EditCommandVector(unacked.size());
	EditCommand last = null;
	boolean first = true;
	
	EditCommandTypedVectorEnumerator tve = unacked.typedElements();
	while (tve.hasMoreElements()) {
	    if (first) {
		first = false;
		last = tve.nextElement();
		last = (EditCommand)last.clone();
		local.addElement(last);
	    } else {
		EditCommand toCombine = tve.nextElement();
		if (last != null && !last.combine(toCombine)) {
		    last = (EditCommand)toCombine.clone();
		    local.addElement(last);
		}
	    }
	}
	
	e = null;
	tve = local.typedElements();
	while (tve.hasMoreElements()) {
	    e = tve.nextElement();
	    e.execute();
	}
    }
    
    private int undoUnacked() {
	EditCommand e = null;
	EditCommandVector local = new EditCommandVector(unacked.size());
	int retval = 0;
	boolean first = true;
	EditCommand last = null;
	EditCommandTypedVectorEnumerator tve = unacked.typedElements();
	
	while (tve.hasMoreElements()) {
	    if (first) {
		first = false;
		last = tve.nextElement();
		last = (EditCommand)last.clone();
		local.addElement(last);
	    } else {
		EditCommand toCombine = tve.nextElement();
		if (last != null && !last.combine(toCombine)) {
		    last = (EditCommand)toCombine.clone();
		    local.addElement(last);
		}
	    }
	}
	
	e = null;
	
	for (int i = local.size() - 1; i >= 0; i--) {
	    e = local.elementAt(i);
	    e.undo();
	    retval += e.getAppliedLength();
	}
	return retval;
    }
    
    /**
     * Unlike the mismatch redo, this shifts the original pending commands in unacked before
     * cloning, so they keep matching the document. When adjustOffset reports that a pending
     * command was not shifted, the incoming edit is shifted by that command instead. For example,
     * a remote insert of length 3 placed before a pending edit at 10 may move that edit to 13.
     */
    void redoUnacked(EditCommand incoming) {
	EditCommand e = null;
	EditCommandVector local = new EditCommandVector(unacked.size());
	EditCommand last = null;
	boolean first = true;
	EditCommandTypedVectorEnumerator tve = unacked.typedElements();
	while (tve.hasMoreElements()) {
	    if (first) {
		first = false;
		EditCommand toCombine = tve.nextElement();
		// adjust toCombine
		if (!toCombine.adjustOffset(incoming.getOffset(), incoming.getAppliedLength()) ) {
		    incoming.adjustOffset(toCombine.getOffset(), toCombine.getAppliedLength());
		}
		last = (EditCommand)toCombine.clone();
		local.addElement(last);
	    } else {
		EditCommand toCombine = tve.nextElement();
		if (! toCombine.adjustOffset(incoming.getOffset(), incoming.getAppliedLength())) {
		    incoming.adjustOffset(toCombine.getOffset(), toCombine.getAppliedLength());
		}
		if (last != null && !last.combine(toCombine)) {
		    last = (EditCommand)toCombine.clone();
		    local.addElement(last);
		}
	    }
	}
	
	e = null;
	tve = local.typedElements();
	while (tve.hasMoreElements()) {
	    e = tve.nextElement();
	    e.execute();
	}
    }
    
    public void acking(int max, int local) {
    }
    
    
    public GlobalClock getGlobalClock() {
	return globalClock;
    }
    
    public Integer getIdentifier() {
	return id;
    }
    
    /**
     * Returns the registered document or creates and registers an empty one under that id.
     */
    public static SharedDocument getSharedDocument(Integer id) {
	SharedDocument d = (SharedDocument)docs.get(id);
	if (d == null) {
	    d = new SharedDocument(id);
	}
	return d;
    }
    
    public int getLocalIndex() {
	return globalClock.getLocalIndex();
    }
    
    public void setLocalIndex(int i) {
	globalClock.setLocalIndex(i);
    }
	
	
    /**
     * The same id is a no-op; otherwise the table entry moves to the new key.
     */
    public void setIdentifier(Integer ident) {
	if (ident.equals(id)) return;
	docs.remove(id);
	id = ident;
	docs.put(id, this);
    }
    
    public void setIdentifier(int ident) {
	setIdentifier(new Integer(ident));
    }
    
    public void addParticipant(int puid, int starts_at) {
	globalClock.addParticipant(puid, starts_at);
    }
    
    /**
     * Checked in insertion order; the first filter that rejects stops the edit.
     */
    private transient Vector filters = new Vector();
    
    public void addEditPrefilter(EditPrefilter filter) {
	filters.addElement(filter);
    }
    
    public boolean removeEditPrefilter(EditPrefilter filter) {
	return filters.removeElement(filter);
    }
    
    private boolean allowInsert(int offset, String str, AttributeSet a) {
	Enumeration filts = filters.elements();
	while (filts.hasMoreElements()) {
	    EditPrefilter filter = (EditPrefilter)filts.nextElement();
	    if (!filter.allowInsert(this, offset, str, a))
		return false;
	}
	return true;
    }
    
    private boolean allowRemove(int offset, int len) {
	Enumeration filts = filters.elements();
	while (filts.hasMoreElements()) {
	    EditPrefilter filter = (EditPrefilter)filts.nextElement();
	    if (!filter.allowRemove(this, offset, len))
		return false;
	}
	return true;
    }
    
    private transient Vector docListeners = new Vector();
    
    public void addSharedDocumentListener(SharedDocumentListener l) {
	docListeners.addElement(l);
    }
    
    public boolean removeSharedDocumentListener(SharedDocumentListener l) {
	return docListeners.removeElement(l);
    }
    
    private void notifySharedDocListeners(EditCommand ec) {
	Enumeration listeners = docListeners.elements();
	while (listeners.hasMoreElements()) {
	    SharedDocumentListener listener = (SharedDocumentListener)listeners.nextElement();
	    listener.editOccurred(ec.getDocument(), ec);
	}
    }
    
    private void requestAck() {
	Enumeration listeners = docListeners.elements();
	while (listeners.hasMoreElements()) {
	    SharedDocumentListener listener = (SharedDocumentListener)listeners.nextElement();
	    listener.requestAcknowledgment(this);
	}
    }
    
    
    /**
     * The static id counter travels with each document so ids created after reading do not
     * collide; reading never moves it back.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
	out.defaultWriteObject();
	out.writeInt(instanceCounter);
    }
    
    /**
     * Deserialisation does not run field initializers, so each transient field is rebuilt here: an
     * empty unacked list, a new clock at local index 0, and no listeners or filters. The counter
     * takes the larger value: current 3 and stored 7 give 7, while current 9 stays 9.
     */
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
	in.defaultReadObject();
	docs.put(id, this);
	instanceCounter = Math.max(instanceCounter, in.readInt());
	unacked = new EditCommandVector(50);
	if (shouldAdjust)
	    adjuster = new Adjuster();
	globalClock = new GlobalClock();
	docListeners = new Vector();
	filters = new Vector();
	lockObject = new Object();
    }
	
    private boolean debug = false;
    private final void debug(String msg) {
	if (debug) 
	    System.out.println("SharedDocument[" + id + "]: " + msg);
    }
}
