/*
 * Message type codes that are written as the first int of every rJamm message. The codes are
 * grouped by topic into component, event, participant, floor, radar view bounds and edit. Each
 * group is bracketed by _FIRST and _LAST constants, so a reader can sort a code into its group
 * with range checks. Every code except NULL_ID is offset by startNumber.
 */
package edu.zenvavo.cs.rJamm.protocol;

/**
 * Types of rJamm messages
 */

public class JammMessage {

	/**
	 * Because this is added to every code except NULL_ID, changing it moves all message codes
	 * together while NULL_ID stays 0.
	 */
	private static final int startNumber = 0; 

	/**
	 * This stream contains serialized objects.
	 */
	public static final int OBJECT_STREAM = 1 + startNumber;	
	
	/**
	 * Written in place of an identifier when there is no parent or container, as in the
	 * create-component message.
	 */
	public static final int NULL_ID = 0;

	/**
	 * COMPONENT_FIRST equals CREATE_COMPONENT and COMPONENT_LAST equals SET_BOUNDS, so the range
	 * test FIRST <= type <= LAST covers codes 10 to 16.
	 */
	public static final int COMPONENT_FIRST = 10 + startNumber;
	public static final int CREATE_COMPONENT = 10 + startNumber;
	public static final int SET_VISIBLE = 11 + startNumber;
	public static final int TO_FRONT = 12 + startNumber;
	public static final int TO_BACK = 13 + startNumber;
	public static final int SERIALIZED_COMPONENT = 14 + startNumber;
	public static final int POPUP_CANCEL = 15 + startNumber;
	public static final int SET_BOUNDS = 16 + startNumber;
	public static final int COMPONENT_LAST = 16 + startNumber;
	
	/**
	 * The event group spans codes 17 to 21, and its bounds equal SEND_EVENT and SEND_REMOTE_EVENT.
	 */
	public static final int EVENT_FIRST = 17 + startNumber;
	public static final int SEND_EVENT = 17 + startNumber;
	public static final int SEND_REMOTE_KEY_EVENT = 18 + startNumber;
	public static final int SEND_REMOTE_MOUSE_EVENT = 19 + startNumber;
	public static final int TELEPOINTER_MOVE_EVENT = 20 + startNumber;
	public static final int SEND_REMOTE_EVENT = 21 + startNumber;
	public static final int EVENT_LAST = 21 + startNumber;
	
	/**
	 * The participant group spans 22 to 27 and also includes CONNECTION_NUMBER at 26.
	 */
	public static final int PARTICIPANT_FIRST = 22 + startNumber;
	public static final int PARTICIPANT_INFO = 22 + startNumber;
	public static final int PARTICIPANT_BOUNDS = 23 + startNumber;
	public static final int PARTICIPANT_LOCATION = 24 + startNumber;
	public static final int PARTICIPANT_REMOVE = 25 + startNumber;
	public static final int CONNECTION_NUMBER = 26 + startNumber;
	public static final int SET_PARTICIPANT_ID = 27 + startNumber;
	public static final int PARTICIPANT_LAST = 27 + startNumber;
	
	/**
	 * The floor group spans 28 to 32, from FLOOR_REQUEST to FLOOR_DENY.
	 */
	public static final int FLOOR_FIRST = 28 + startNumber;
	public static final int FLOOR_REQUEST = 28 + startNumber;
	public static final int FLOOR_GRANT = 29 + startNumber;
	public static final int FLOOR_RELEASE = 30 + startNumber;
	public static final int FLOOR_HOLDER = 31 + startNumber;
	public static final int FLOOR_DENY = 32 + startNumber;
	public static final int FLOOR_LAST = 32 + startNumber;

	/**
	 * This range spans 33 to 37, but the named radar codes start at 34.
	 */
	public static final int RADAR_VIEW_BOUNDS_FIRST = 33 + startNumber;
	public static final int SET_RADAR_VIEW_BOUNDS = 34 + startNumber;
	public static final int CREATE_RADAR_VIEW_BOUNDS = 35 + startNumber;
	public static final int DESTROY_RADAR_VIEW_BOUNDS = 36 + startNumber;
	public static final int SET_VISIBLE_RADAR_VIEW_BOUNDS = 37 + startNumber;
	public static final int RADAR_VIEW_BOUNDS_LAST = 37 + startNumber;
    
	// Edit messages
	public static final int EDIT_FIRST = 38 + startNumber;
	/**
	 * EDIT_FIRST is 38, so the edit range spans 38 to 46, with named codes 39 to 46 that include
	 * acknowledgement, clock and caret codes.
	 */
	public static final int EDIT_INSERT_STRING = 39 + startNumber;
	public static final int EDIT_REMOVE = 40 + startNumber;
	public static final int PLEASE_ACK = 41 + startNumber;
	public static final int ACKING_EDIT = 42 + startNumber;
	public static final int CLOCK_REQUEST = 43 + startNumber;
	public static final int CLOCK_VALUE = 44 + startNumber;
	public static final int CARET_POSITION = 45 + startNumber;
    public static final int EDIT_COMMAND = 46 + startNumber;
	public static final int EDIT_LAST = 46 + startNumber;

    /**
     * At 47, LAST is one more than the highest code, EDIT_COMMAND at 46.
     */
    public static final int LAST = 47 + startNumber;
}
