package edu.zenvavo.cs.ui.collab;

/**
 * Implementation of SharedDocumentListener with default behavior.
 * Extend this instead of implementing SharedDocumentListener directly if you don't 
 * need to do anything but respond to edit events.
 * @see SharedDocumentListener
 */
public abstract class DefaultSharedDocumentListener implements 
	SharedDocumentListener{

	/**
	 * edit event occurred.
	 */
	public abstract void editOccurred(SharedDocument source, EditCommand edit);

	/**
	 * Requested acknowledgement. Does nothing by default.
	 */
	public void requestAcknowledgment(SharedDocument source){
	}

}
