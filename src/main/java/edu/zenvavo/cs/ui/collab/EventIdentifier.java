/*
 * Identifies one event by the slot index of the participant that produced it and the vector-clock
 * stamp taken at that moment. The constructor ticks the given clock's own slot before copying its
 * stamp, so successive events from one clock get strictly larger own-slot counts. The two
 * comparison methods read these stamps for causal order, while equals compares stamps alone. write
 * and read use a plain int stream: the index, the stamp length, then each entry.
 */
package edu.zenvavo.cs.ui.collab;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

class EventIdentifier implements Serializable {
    
    public int getLocalIndex() {
	return localIndex;
    }
    
    
    int localIndex;             // this is the local event index
    int[] timeStamp;            // this is the timeStamp.
    /**
     * Ticking before capture means a clock at (2,0) with local index 0 yields the stamp (3,0).
     */
    EventIdentifier(GlobalClock c) {
	c.incrementLocal();
	timeStamp = c.getTimeStamp();
	localIndex = c.getLocalIndex();
    }

    private EventIdentifier(int[] ts, int i) {
	timeStamp = ts;
	localIndex = i;
    }

    int[] getTimeStamp() {
	return timeStamp;
    }
    
    /**
     * Compares only the entry for ei's own slot: true when this stamp has counted fewer of that
     * participant's events than ei carries. For example, this (3,1) against ei from slot 1 stamped
     * (0,2) gives 1 < 2, so true. It returns false when either stamp is too short to hold that
     * slot.
     */
    public boolean occurredBeforeReceiptOf(EventIdentifier ei) {
	int[] argsTimeStamp = ei.getTimeStamp();
	int argsLocalIndex = ei.getLocalIndex();

	if (argsLocalIndex >= timeStamp.length)
	    // we've not yet received an event from that remote
	    return false;

	if (argsLocalIndex >= argsTimeStamp.length)
	    return false;
	
	if (timeStamp[argsLocalIndex] < argsTimeStamp[argsLocalIndex])
	    return true;
	return false;
    }
    
    /**
     * Returns 0 when the stamps agree, -1 when ei1 is less than or equal to ei2 in every entry,
     * and 1 when the reverse holds; concurrent stamps also return 0. Only the shorter length is
     * compared, so trailing entries are ignored. For example, (1,2) against (2,2) fails the
     * identity loop, passes the second and returns -1.
     */
    public static int occurrence(EventIdentifier ei1, EventIdentifier ei2) {
	int[] argsTimeStamp1 = ei1.getTimeStamp();
	int[] argsTimeStamp2 = ei2.getTimeStamp();
	boolean match = true;

	int maxIndex;
	if (argsTimeStamp1.length != argsTimeStamp2.length) {
	    maxIndex = Math.min(argsTimeStamp1.length, argsTimeStamp2.length);
	} else {
	    maxIndex = argsTimeStamp1.length;
	}

	// check identity
	match = true;
	for (int i = 0; i < maxIndex; i++) {
	    if (argsTimeStamp1[i] != argsTimeStamp2[i]) {
		match = false;
		break;
	    }
	}
	if (match) return 0;

	// check ei1 -> ei2
	match = true;
	for (int i = 0; i < maxIndex; i++) {
	    if (argsTimeStamp1[i] > argsTimeStamp2[i]) {
		match = false;
		break;
	    }
	}
	if (match) return -1;

	// check  ei2 -> ei1
	match = true;
	for (int i = 0; i < maxIndex; i++) {
	    if (argsTimeStamp2[i] > argsTimeStamp1[i]){
		match = false;
		break;
	    }
	}
	if (match) { 
	    return 1;
	} else {
	    return 0;
	}
    }
    
    /**
     * localIndex takes no part in equality, so two events with the same stamp from different slots
     * compare equal.
     */
    public boolean equals(Object obj) {
	if ((obj == null) ||
	    ! (obj instanceof EventIdentifier) )
	    return false;
	
	int[] argsTimeStamp = ((EventIdentifier)obj).getTimeStamp();
	
	if (argsTimeStamp.length != timeStamp.length)
	    return false;
	for(int i=0; i < timeStamp.length; i++) {
	    if (argsTimeStamp[i] != timeStamp[i])
		return false;
	}
	
	return true;
    }

    public void write(DataOutput out) throws IOException {
	write(out, this);
    }

    public static void write(DataOutput out, EventIdentifier e) throws IOException {
	out.writeInt(e.localIndex);
	int[] ts = e.getTimeStamp();
	out.writeInt(ts.length);
	for (int i = 0; i < ts.length; i++) {
	    out.writeInt(ts[i]);
	}
    }

    /**
     * The header is checked first, so a negative length or an index outside the stamp is rejected
     * before any entries are read. The array starts at no more than 16 slots and doubles, capped
     * at length, only as ints actually arrive. For example, length 40 grows 16, 32, 40.
     */
    public static EventIdentifier read(DataInput in) throws IOException {
	int localIndex = in.readInt();
	int length = in.readInt();
	if (length < 0 || localIndex < 0 || localIndex >= length) {
	    throw new IOException("Invalid event identifier: index " + localIndex + ", length " + length);
	}
	int[] ts = new int[Math.min(length, 16)];
	for (int i = 0; i < length; i++) {
	    if (i == ts.length) {
		int[] grown = new int[(int)Math.min((long)length, (long)ts.length * 2)];
		System.arraycopy(ts, 0, grown, 0, ts.length);
		ts = grown;
	    }
	    ts[i] = in.readInt();
	}
	return new EventIdentifier(ts, localIndex);
    }
    
    /**
     * Formats as (1,2,3); an empty array gives ().
     */
    public static String arrayString(int[] a) {
	String res = "(";
	for (int i = 0; i < a.length; i++) {
	    if (i == 0) {
		res = res.concat(Integer.toString(a[i]));
	    } else {
		res = res.concat("," + a[i]);
	    }
	}
	res = res.concat(")");
	return res;
    }
    
    public String toString() {
	return "EventIdentifier " + localIndex + " " + arrayString(timeStamp);
    }
}
