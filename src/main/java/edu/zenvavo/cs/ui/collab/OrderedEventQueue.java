/*
 * Keeps a FIFO list of events that getNextEvent blocks on, plus one bucket per participant slot
 * that addEvent files each incoming event into by its sender index. addParticipant grows the
 * remote clock array and the bucket array together.
 */
package edu.zenvavo.cs.ui.collab;

import java.util.Vector;

class OrderedEventQueue {
    
    private Vector orderedEvents;
    
    private GlobalClock[] remoteClocks;
    private Vector[] eventsPerRemote;
    
    OrderedEventQueue() {
	orderedEvents = new Vector();
	remoteClocks = new GlobalClock[1];
	eventsPerRemote = new Vector[1];
	System.out.println("This class is not complete.  Started 1/26/98 - Kim");				
    }
    
    public boolean isNextEventReady() {
	boolean event_ready = false;
	if (orderedEvents.size() > 0) {
	    event_ready = true;
	}
	return event_ready;
    }
    
    /**
     * Waits on the list's monitor and rechecks the size after each wake. An interrupt is printed
     * and the wait resumes, so this returns only once an element exists, and it removes and
     * returns the head.
     */
    public Object getNextEvent() {
	while (orderedEvents.size() == 0) {
	    synchronized(orderedEvents) {
		try {
		    orderedEvents.wait();
		} catch(InterruptedException e) {
		    System.out.println("OrderedEventQueue: Error waiting for next event: " + e);
		    e.printStackTrace();
		}
	    }
	}
	
	Object nextEvent = orderedEvents.firstElement();
	orderedEvents.removeElementAt(0);
	return nextEvent;
    }
		
		
    public void addEvent(GlobalEvent event) {
	EventIdentifier eid = event.getIdentifier();
	// The sender slot's bucket must already exist; arrays grown by addParticipant start with null
	// slots.
	eventsPerRemote[eid.getLocalIndex()].addElement(event);
    }
    
    public void addParticipant(int puid) {
	ensureClocksSizeForIndex(puid);
    }
    
    
    
    /**
     * Both arrays are resized in step to index + 1, so they always share one length.
     */
    private void ensureClocksSizeForIndex(int index) {
	if (index >= remoteClocks.length) {
	    // we need to increase our clock vector length
	    GlobalClock [] newClocks = new GlobalClock[index + 1];
	    System.arraycopy(remoteClocks, 0, newClocks, 0, remoteClocks.length);
	    remoteClocks = newClocks;
	    Vector[] newEvents = new Vector[index+ 1];
	    System.arraycopy(eventsPerRemote, 0, newEvents, 0, eventsPerRemote.length);
	    eventsPerRemote = newEvents;
	}
    }
}
