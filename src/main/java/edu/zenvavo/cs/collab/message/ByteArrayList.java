/*
 * Keeps byte arrays in a singly linked first-in, first-out list with head and tail pointers.
 * Adding an element, removing the first one, or joining a whole list onto the end takes constant
 * time.
 */
package edu.zenvavo.cs.collab.message;

public class ByteArrayList {
    public final void addElement(byte[] o) {
	Link l = new Link(o);
	if (firstLink == null) {
	    firstLink = l;
	} else {
	    lastLink.nextLink = l;
	}
	lastLink = l;	
    }

    public final Link removeFirst() {
	if (isEmpty()) return null;
	Link l = firstLink;
	if (firstLink == lastLink) {
	    firstLink = null;
	    lastLink = null;
	} else {
	    firstLink = l.nextLink;
	}
	l.nextLink = null;
	return l;
    }

    public final byte[] removeFirstElement() { 
	// This throws NullPointerException on an empty list, since removeFirst then returns null, so
	// callers check isEmpty first.
	return (byte[])removeFirst().getObject(); 
    }

    public final boolean isEmpty() { 
	if (firstLink == null) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * The argument's links are joined on, not copied, so both lists then share them.
     */
    public final synchronized void append(ByteArrayList list) { 
	if (list.isEmpty()) return;
	if (isEmpty()) {
	    firstLink = list.firstLink;
	} else {
	    lastLink.nextLink = list.firstLink;
	}
	lastLink = list.lastLink;
    }

    ByteArrayList() {
    }

    private Link firstLink, lastLink;

    class Link {
	Object innerObject;
	Link nextLink;

	Link(Object o) { 
	    innerObject = o; 
	}
	Object getObject() { return innerObject; }
    }
}
