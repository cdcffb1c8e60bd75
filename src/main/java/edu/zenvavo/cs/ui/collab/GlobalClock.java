/*
 * Holds one vector clock: an int count per participant slot, with localIndex marking this
 * process's own slot. Every constructed clock is added to a static registry, so the allClocks
 * methods can apply participant changes to each of them. The vector grows on demand when a
 * participant or local index beyond its length is set, and getTimeStamp hands out copies so
 * callers cannot change the clock. Removing a participant never shrinks the vector; it only
 * records the index in exitedIndices.
 */
package edu.zenvavo.cs.ui.collab;

import java.util.Enumeration;
import java.util.Vector;

public class GlobalClock {

    /**
     * Starting with one slot makes index 0 usable before any participant is added.
     */
    private int[] clockVector = new int[1];
    private int localIndex;

    public GlobalClock() {
	this(0);
    }

    /**
     * Unlike setLocalIndex, this does not grow the vector, so a local index above 0 needs
     * setLocalIndex or addParticipant before incrementLocal or getLocalValue.
     */
    public GlobalClock(int localIndex) {
	this.localIndex = localIndex;
	clocks.addElement(this);
    }

    private static Vector clocks = new Vector();

    int[] exitedIndices;
    private static final boolean debug = true;

    public int[] getTimeStamp() {
	int[] ts = new int[clockVector.length];
	System.arraycopy(clockVector, 0, ts, 0, clockVector.length);
	return ts;
    }
    
    public void setLocalIndex(int i) {
	ensureSizeForIndex(i);
	localIndex = i;
    }
    
    public int getLocalIndex() {
	return localIndex;
    }
	
    public int getLocalValue() {
	return clockVector[localIndex];
    }

    /**
     * Returns -1 for a slot beyond the vector, which keeps an unknown participant apart from a
     * zero count; a negative index still throws.
     */
    public int getIndexedValue(int index) {
	if (index < clockVector.length) {
		return clockVector[index];
	} else {
	    return -1;
	}
    }

    /**
     * Does not grow the vector; index must already be below its length.
     */
    public void setIndexedValue(int index, int val) {
	clockVector[index] = val;
    }

    private void incrementIndex(int index, int incr) {
	clockVector[index] += incr;
    }

    public void incrementLocal() {
	incrementIndex(localIndex, 1);
    }
	
    public void addParticipant(int i, int startingValue){
	ensureSizeForIndex(i);
	clockVector[i] = startingValue;
    }
    
    /**
     * Grows to exactly index + 1 and keeps the old values, with new slots zero. For example,
     * length 1 and index 3 give (v,0,0,0).
     */
    private void ensureSizeForIndex(int index) {
	if (index >= clockVector.length) {
	    // we need to increase our clock vector length
	    int [] newClock = new int[index + 1];
	    System.arraycopy(clockVector, 0, newClock, 0, clockVector.length);
	    clockVector = newClock;
	}
    }
    
    /**
     * Merges only the sender's own slot, keeping the larger value; the other entries of the remote
     * stamp are ignored. The sender's index must already fit this vector.
     */
    public void setRemoteValue(EventIdentifier ei) {
	int[] argsTimeStamp = ei.getTimeStamp();
	int argsLocalIndex = ei.getLocalIndex();
	
	clockVector[argsLocalIndex] = Math.max(clockVector[argsLocalIndex], argsTimeStamp[argsLocalIndex]);
    }
    
    public int[] getExitedParticipants() {
	return exitedIndices;
    }
	
    public void setExitedParticipants(int[] exitedIndices) {
	this.exitedIndices = exitedIndices;
    }

    /**
     * Appends without checking for duplicates, copying into an array one longer each time.
     */
    public void removeParticipant(int index) {
	if (exitedIndices == null) {
	    exitedIndices = new int[1];
	    exitedIndices[0] = index;
	} else {
	    int[] newExited = new int[exitedIndices.length+1];
	    System.arraycopy(exitedIndices, 0, newExited, 0, exitedIndices.length);
	    newExited[exitedIndices.length] = index;
	    exitedIndices = newExited;
	}
    }

    public static void allClocksRemoveParticipant(int index) {
	Enumeration theClocks = clocks.elements();
	while (theClocks.hasMoreElements()) {
	    ((GlobalClock)theClocks.nextElement()).removeParticipant(index);
	}
    }

    public static void allClocksSetLocalIndex(int index) {
	Enumeration theClocks = clocks.elements();
	while (theClocks.hasMoreElements()) {
	    ((GlobalClock)theClocks.nextElement()).setLocalIndex(index);
	}
    }

    public static void allClocksAddParticipant(int index, int startingValue) {
	Enumeration theClocks = clocks.elements();
	while (theClocks.hasMoreElements()) {
	    ((GlobalClock)theClocks.nextElement()).addParticipant(index, startingValue);
	}
    }

    private static final void debug(String msg) {
	System.out.println("GlobalClock: " + msg);
    }
}
