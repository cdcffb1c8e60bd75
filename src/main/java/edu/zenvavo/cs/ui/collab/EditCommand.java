package edu.zenvavo.cs.ui.collab;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import edu.zenvavo.cs.collab.util.Participant;

import java.awt.rJammToolkit;

/**
 * Represents an edit command and parameters on it being sent locally.
 * This class is used to encapsulate the edits for the document.
 * 
 */
public class EditCommand implements Cloneable,GlobalEvent,java.io.Serializable{

	/**
	 * constant used to tell EditCommand.getType() that this is an undefined edit
	 */
	public static final int UNDEFINED = 0;

	/**
	 * constant used to tell EditCommand.getType() that this is a remove edit
	 */
	public static final int REMOVE = 1;

	/**
	 * constant used to tell EditCommand.getType() that this is an insert edit
	 */
	public static final int INSERT = 2;

	/**
	 * constant used to tell EditCommand.getType() that this is an acknowledge (no op)
	 */
	public static final int NO_OP = 3;

	protected int type = EditCommand.UNDEFINED;
	protected transient SharedDocument doc;
	protected int offset;
	protected int origOffset;
	protected int length;
	protected String str;
	protected AttributeSet a;
	protected EventIdentifier eventID;
	protected transient Participant participant;
	protected transient java.awt.Component comp;
	boolean[] rcvrs;


	/**
	 * Construct a default edit command.
	 */
	protected EditCommand( SharedDocument doc ){
		this(EditCommand.NO_OP, doc, 0,0, "", null);
	}

	protected EditCommand( SharedDocument doc, int offset, int len ){
		this(EditCommand.REMOVE, doc, offset, len, null, null);
	}

	protected EditCommand( SharedDocument doc, 
			int offset, String insertStr, AttributeSet a ){
		this(EditCommand.INSERT, doc, offset, insertStr.length(), insertStr, a );
	}

	private EditCommand( int type, SharedDocument doc,
			int offset, int len, String insertStr, AttributeSet a ){
		this.type = type;
		this.doc = doc;
		this.offset = offset;
		this.origOffset = offset;
		this.length = len;
		this.str = insertStr;
		this.a = a;
		// Every edit takes a fresh identifier from the document's global clock at construction
		// time.
		this.eventID = new EventIdentifier( doc.getGlobalClock());
		if( type==REMOVE ){
			// For a remove, the removed text is kept so undo can reinsert it; this must run before
			// the text is actually removed.
			try{
				this.str = doc.getText( offset, len );
			}catch(BadLocationException e){
				// fall back to placeholder text of the removed length
				System.err.println("Error construction a EditCommand of type=REMOVE");
				System.err.println(e);
				// On failure, a run of 'x' of the same length keeps getAppliedLength and undo
				// consistent in size.
				char[] ca = new char[len];
				for(int i=0;i<len;i++){
					ca[i] = 'x';
				}
				str = new String( ca );
			}
		}
	}

	/**
	 * Construct for serialization.
	 */
	private EditCommand( int type, SharedDocument doc,
			int offset, int origOffset, 
			int len, String insertStr, AttributeSet a, EventIdentifier id){
		this.type = type;
		this.doc = doc;
		this.offset = offset;
		this.origOffset = origOffset;
		this.length = len;
		this.str = insertStr;
		this.a = a;
		this.eventID = id;
	}


	/**
	 * Execute this command on the given document.
	 */
	public void execute(){
		switch(type){
		case EditCommand.REMOVE:
			try{
				doc.removeLocal(offset, length);
			}catch(BadLocationException e){
				System.err.println("Error executing a EditCommand: "+this);
				System.err.println(e);
				e.printStackTrace();
			};
			break;
		case EditCommand.INSERT:
			try{
				doc.insertStringLocal(offset, str, a );
			}catch(BadLocationException e){
				System.err.println("Error executing a EditCommand: "+this);
				System.err.println(e);
				e.printStackTrace();
			};
			break;
		case EditCommand.NO_OP:
			break;
		}
	}

	/**
	 * Undo this command on the given document.
	 */
	public void undo(){
		switch(type){
		case EditCommand.REMOVE:
			try{
				doc.insertStringLocal(offset, str, a);
			}catch(BadLocationException e){
				System.err.println("Error undoing a EditCommand: "+this);
				System.err.println(e);
				e.printStackTrace();
			};
			break;
		case EditCommand.INSERT:
			try{
				doc.removeLocal(offset, length);
			}catch(BadLocationException e){
				System.err.println("Error undoing a EditCommand: "+this);
				System.err.println(e);
				e.printStackTrace();
			};
			break;
		case EditCommand.NO_OP:
			break;
		default:
			break;
		}
	}



	/**
	 * Clone this object.
	 */
	public synchronized Object clone(){
		// Uses the identifier-preserving constructor, so the clone shares eventID and keeps
		// origOffset but gets no receivers, participant or component.
		return new EditCommand( type, doc,
			offset, origOffset, 
			length, str, a, eventID);
	}

	/**
	 * Get the identifier of this event.
	 * For EditCommands, this is the global time vector in a EventIdentifier,
	 * a time index mapping the operations as they occurred in local
	 * time relative to participants' operations.
	 * @return the EventIdentifer for this EditCommand
	 */
	public EventIdentifier getIdentifier(){
		return eventID;
	}

	/**
	 * Get the current offset this edit represents.
	 * @return the current offset this edit represents.
	 */
	public int getOffset(){
		return offset;
	}

	/**
	 * Get the original offset this edit represents.
	 * @return the original offset this edit represents.
	 */
	public int getOriginalOffset(){
		return origOffset;
	}

	/**
	 * get the string affected for the edit if an insert.
	 * @return the string to be inserted
	 */
	public String getString(){
		return str;
	}

	/**
	 * Get the type of this edit command.
	 * @return the type of this edit command.
	 */
	public int getType(){
		return type;
	}

	boolean adjustOffset( int inx, int offset ){
		// An edit at or before this offset (ties included) pushes this edit by the given amount;
		// the return value tells the caller whether it shifted.
		if(inx<=this.offset){
			this.offset+=offset;
			return true;
		}
		return false;
	}

	boolean adjustOffset( EditCommand incomingEdit ){
		int inx = incomingEdit.getOffset();
		int len = incomingEdit.getAppliedLength();
		if(inx<=offset){
			offset+=len;
			return true;
		}
		return false;
	}

	boolean adjustOffset( int extraOffset, EditCommand incomingEdit ){
		int inx = incomingEdit.getOffset();
		int len = incomingEdit.getAppliedLength();
		// extraOffset lets the caller compare against a position in another frame without changing
		// the stored offset until a shift applies.
		if(inx<=(offset+extraOffset)){
			offset+=len;
			return true;
		}
		return false;
	}
	

	/**
	 * Get the length of the edit as applied to the document.
	 * This is the number of characters inserted for inserts, and the
	 * negated number of characters affected for removes.
	 * This should equate to the size difference after the edit it is applied.
	 * @return the length of the edit.
	 * @see #getOriginalOffset()
	 */
	public int getAppliedLength(){
		if(type == EditCommand.REMOVE){
			return -length;
		}
		return length;
	}

	/**
	 * Get the component initiating the edit.
	 * @return the component that initiated the edit,
	 * or <code>null</code> if initiated by a remote participant.
	 */
	public java.awt.Component getComponent(){
		return comp;
	}

	/**
	 * Initiate reference to document.
	 */
	public void setDocument( SharedDocument doc){
		this.doc = doc;
	}

	/**
	 * Retrieve the document this command refers to.
	 */
	public SharedDocument getDocument(){
		return doc;
	}

	/**
	 * Retrieve the participant that originated this command.
	 */
	public Participant getParticipant(){
		if(participant==null)participant = Participant.getLocalParticipant();
		return participant;
	}

	/**
	 * Check if all participants have received the event.
	 */
	boolean allParticipantsRcvd(){
		// With no receiver record yet, no site has been marked, so the edit is never reported as
		// fully received.
		if(rcvrs==null)return false;
		// Sites that have left count as having received, so they never block flushing.
		int[] cc = doc.getGlobalClock().getExitedParticipants();
		if( cc!=null ){
			for(int i=0;i<cc.length;i++){
				// sites that joined after this edit have no slot in it
				if( cc[i] < rcvrs.length) rcvrs[cc[i]] = true;
			}
		}
		for(int i=0;i<rcvrs.length;i++){
			if(rcvrs[i]==false)return false;
		}
		return true;
	}

	private void initRcvrs(){
		// One slot per site in the time stamp; the originating site has seen its own edit.
		rcvrs = new boolean[getIdentifier().getTimeStamp().length];
		for(int i=0;i<rcvrs.length;i++){
			rcvrs[i] = false;
		}
		rcvrs[getIdentifier().getLocalIndex()] = true;
		int[] cc = doc.getGlobalClock().getExitedParticipants();
		if( cc!=null ){
			for(int i=0;i<cc.length;i++){
				// sites that joined after this edit have no slot in it
				if( cc[i] < rcvrs.length) rcvrs[cc[i]] = true;
			}
		}
		return;
	}

	void rcvdBy( int inx ){
		if(rcvrs==null)initRcvrs();
		// Site indexes beyond the time stamp length are ignored instead of growing the array.
		if( inx < rcvrs.length){
			rcvrs[inx] = true;
		}
	}


	boolean occurredBeforeReceiptOf(EditCommand c){
		return getIdentifier().occurredBeforeReceiptOf(c.getIdentifier());
	}

	boolean combine(EditCommand edit ){
		switch(type){
		case EditCommand.UNDEFINED :
			if(edit.type == EditCommand.UNDEFINED)return true;
			break;
		case EditCommand.REMOVE:
			break;
		case EditCommand.INSERT:
			if(edit.type == INSERT){
				// Merges adjacent inserts: an insert that starts right where this ends is
				// appended. Example: offset 5 length 3 plus an insert at 8 gives offset 5 length
				// 6.
				if( offset+length==edit.offset){
					str = str.concat(edit.str);
					length+=edit.length;
					return true;
				}
				// An insert at exactly this offset goes before this one's text, so it is
				// prepended; the combined edit starts at its offset.
				if( edit.offset==offset ){
					offset = edit.offset;
					length+=edit.length;
					str = edit.str.concat(str);
					return true;
				}
			}
			break;
		case EditCommand.NO_OP:
			if(edit.type == NO_OP)return true;
			break;
		}
		return false;
	}

	private static int instanceCounter;
	static {
		instanceCounter=0;
	}
	private Integer id = new Integer(instanceCounter++);


	public String toString(){
		String t= null;
		switch(type){
		case EditCommand.REMOVE: t= "REMOVE";break;
		case EditCommand.INSERT: t= "INSERT";break;
		case EditCommand.NO_OP: t= "NO_OP";break;
		case EditCommand.UNDEFINED : t= "UNDEFINED";break;
		}
		return "EditCommand["+id+"] "+t+" "+offset+" "+length
		+" '"+str+"' "+doc.getIdentifier()+" "+getIdentifier();
	}


	/**
	 * Serializes a EditCommand by writing to a DataOutput.
	 * @param out the DataOutput to which to write the EditCommand
	 * @param edit the EditCommand to be written to the DataOutput
	 */
	public static void writeEditCommand( java.io.DataOutput out, EditCommand edit )
	throws java.io.IOException{
		writeEditCommand( out, edit, null );
	}
	public static void writeEditCommand( java.io.DataOutput out, EditCommand edit, java.awt.Component c )
	throws java.io.IOException{
		// Field order here must match both readEditCommand methods exactly.
		out.writeInt(edit.type);
		out.writeInt( edit.doc.getIdentifier());
		out.writeInt(edit.offset);
		out.writeInt(edit.origOffset);
		out.writeInt(edit.length);
		// writeUTF throws if str is null, so a remove must have captured its text.
		out.writeUTF(edit.str);
		edit.getIdentifier().write(out);
		Participant.writeIdentifier(out, edit.getParticipant().getIdentifier());
		if( c!=null ){
			// -1 marks "no component"; a reader restores comp as null for it.
			out.writeInt(rJammToolkit.getDefaultToolkit().getComponentID(c) );
		}else{
			out.writeInt(-1);
		}
	}
	public void writeEditCommand( java.io.DataOutput out )
	throws java.io.IOException{
		writeEditCommand(out, this);
	}

	/**
	 * Creates a new EditCommand by reading from a DataInput.
	 * @return a new EditCommand having the values taken from the DataInput
	 * @param in the DataInput from which to read the EditCommand
	 */
	public static EditCommand readEditCommand( java.io.DataInput in )
	throws java.io.IOException {
		int type = in.readInt();
		Integer docID = new Integer(in.readInt());
		int offset = in.readInt();
		int origOffset = in.readInt();
		int len = in.readInt();
		String insertStr = in.readUTF();
		EventIdentifier id = EventIdentifier.read(in);
		// The attribute set is not written, so read edits always have null attributes.
		SharedDocument doc = SharedDocument.getSharedDocument(docID);
		EditCommand rv = 
		new EditCommand(type,doc,offset, origOffset, len, insertStr, null, id );
		rv.participant = Participant.lookup(Participant.readIdentifier(in));
		Integer componentID = new Integer(in.readInt());
		if(componentID.intValue()==-1){
			rv.comp = null;
		}else{
			rv.comp = rJammToolkit.getDefaultToolkit().getComponent(componentID);
		}
		return rv;
	}
	public static void readEditCommand( java.io.DataInput in, EditCommand edit )
	throws java.io.IOException {
		edit.type = in.readInt();
		Integer docID = new Integer(in.readInt());
		edit.offset = in.readInt();
		edit.origOffset = in.readInt();
		edit.length = in.readInt();
		edit.str = in.readUTF();
		edit.eventID = EventIdentifier.read(in);
		edit.doc = SharedDocument.getSharedDocument(docID);
		edit.participant = Participant.lookup(Participant.readIdentifier(in));
		Integer componentID = new Integer(in.readInt());
		if(componentID.intValue()==-1){
			edit.comp = null;
		}else{
			edit.comp = rJammToolkit.getDefaultToolkit().getComponent(componentID);
		}
		return;
	}

	/**
	 * Java serialization goes through the same DataOutput format as the network form.
	 */
	private void writeObject(java.io.ObjectOutputStream out)
	throws java.io.IOException{
		writeEditCommand( new java.io.DataOutputStream( out ), this );
	}
	private void readObject(java.io.ObjectInputStream in)
	throws java.lang.ClassNotFoundException, java.io.IOException{
		readEditCommand( new java.io.DataInputStream(in), this);
	}

		private final static void debug(String s){
		} 
	private final static boolean debug = false;

}
