package edu.zenvavo.cs.ui.collab;

import java.util.Vector;

/**
 * Compute offsets for EditCommands using the time vector in each
 * @see EditCommand
 * @see EditCommand#adjustOffset
 */
public class Adjuster {

	private static int instanceCounter;
	private Integer id;

	/**
	 * Mapping from sites to their current offset
	 */
	private int[] siteOffsets;

	/**
	 * Grows the array so index inx is valid, keeping existing offsets; new slots start at zero.
	 * Example: length 1 and inx 3 gives length 4.
	 */
	private void ensureSizeForIndex(int inx){
		if(inx>=siteOffsets.length){
			int[] t = new int[inx+1];
			System.arraycopy(siteOffsets, 0, t, 0, siteOffsets.length);
			siteOffsets=t;
		}
	}

	/**
	 * Mapping from sites to their last processed edit
	 */
	private EditCommand[] lastEdits;

	/**
	 * Same growth rule as ensureSizeForIndex, for lastEdits; new slots start null.
	 */
	private void ensureLastEditsSizeForIndex(int inx){
		if(inx>=lastEdits.length){
			EditCommand[] t = new EditCommand[inx+1];
			System.arraycopy(lastEdits, 0, t, 0, lastEdits.length);
			lastEdits=t;
		}
	}

	EditCommandVector rcvdEdits = new EditCommandVector(50);


	public Adjuster(){
		id = new Integer(instanceCounter++);
		siteOffsets = new int[1];		
		lastEdits = new EditCommand[1];
	}

	/**
	 * Adjust offset for an incoming edit (arguments are in time vector order)
	 * @param edit the modified (remote) edit, where the offset on the edit reflects the original intention.
	 * @see SharedDocument
	 */
	public void adjustEdit(EditCommand edit){
		// Sized from the time stamp length so that any site index in this edit's vector can be
		// used below.
		ensureSizeForIndex(edit.getIdentifier().getTimeStamp().length-1);
		ensureLastEditsSizeForIndex(edit.getIdentifier().getTimeStamp().length-1);
		int inx = edit.getIdentifier().getLocalIndex();
		// received edits that all participants have seen, removed at the end
		Vector flush = null;
		{
			// adjust this edit against the received edits
			// and collect any that are ready to be flushed
			int siteOffset = 0;
			// First pass: shift the incoming edit past each stored edit it did not see, and mark
			// stored edits it did see as received by its site.
			for(EditCommandTypedVectorEnumerator e = rcvdEdits.typedElements(); 
			e.hasMoreElements(); ){
				EditCommand a = e.nextElement();
				if(edit.occurredBeforeReceiptOf(a)){
					int t = siteOffsets[inx];
					// Compares against the offset as it stood before this pass's shifts, excluding
					// the length already added in this loop.
					int myOffsetFrom = t - siteOffset;
					boolean rv = edit.adjustOffset( myOffsetFrom, a );
					if(rv) {
						int len = a.getAppliedLength();
						// Accumulates net applied length (negative for removes) so later
						// comparisons in this pass stay in the edit's original frame.
						siteOffset+=len;
					}
				} else {
					// the edit's site has now received this one
					a.rcvdBy(inx);
				}
				// Collected but not removed here, since removing would disturb the enumeration in
				// progress.
				if(a.allParticipantsRcvd()){
					if(flush==null)flush=new Vector();
					flush.addElement(a);
				}
			}
			// Both per-site records are updated only after the whole first pass, so the loop reads
			// the values from the previous call.
			lastEdits[inx] = edit;
			siteOffsets[inx] = siteOffset;
		}
		// adjust the received edits that occurred before receipt of this one
		{
			for(EditCommandTypedVectorEnumerator e = rcvdEdits.typedElements(); e.hasMoreElements(); ){
				EditCommand c = e.nextElement();
				// Second pass: stored edits concurrent with this one are shifted by its applied
				// length; this must follow the first pass, which relies on their unshifted
				// offsets.
				if(c.occurredBeforeReceiptOf(edit)){
					c.adjustOffset(edit.getOffset(),  edit.getAppliedLength() );
				}
			}
		}
		// add this one to the list
		{
			// A clone is stored so later shifts of stored edits do not change the caller's edit.
			EditCommand c = (EditCommand)edit.clone();
			rcvdEdits.addElement(c);
		}

		// now flush
		if(flush!=null){
			java.util.Enumeration e = flush.elements();
			while(e.hasMoreElements()){
				EditCommand c = (EditCommand)e.nextElement();
				rcvdEdits.removeElement(c);
			}
		}

	}

}
