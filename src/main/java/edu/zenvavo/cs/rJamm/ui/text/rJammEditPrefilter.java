/*
 * Decides whether an insert into a shared document is accepted: always when the local participant
 * holds the floor, otherwise only when it comes from a local key event being dispatched. The check
 * reads the event the rJammEventQueue is currently dispatching, and RemoteEvent instances are
 * rejected. Removals are always allowed.
 */
package edu.zenvavo.cs.rJamm.ui.text;

import javax.swing.text.AttributeSet;

import edu.zenvavo.cs.rJamm.event.RemoteEvent;
import edu.zenvavo.cs.rJamm.ui.FloorControlPanel;
import edu.zenvavo.cs.rJamm.ui.JammControlPanel;
import edu.zenvavo.cs.ui.collab.EditPrefilter;
import edu.zenvavo.cs.ui.collab.SharedDocument;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.rJammEventQueue;

public class rJammEditPrefilter implements EditPrefilter {

	public boolean allowInsert(SharedDocument src, int offset, String str,
							   AttributeSet attSet) {

		JammControlPanel.getFloorControlPanel();
		if (FloorControlPanel.iHaveFloor()) return true;
		if (insertMatchesCurrentEvent(str)) return true;

		return false;
	}

	public static boolean insertMatchesCurrentEvent(String str) {
		AWTEvent evt = ((rJammEventQueue)Toolkit.getDefaultToolkit().
					getSystemEventQueue()).getCurrentEvent();
		if (evt instanceof KeyEvent) {
			KeyEvent kevt = (KeyEvent)evt;
			if (evt instanceof RemoteEvent)
				return false;
			// A key with a defined code accepts any inserted text; otherwise a one-character
			// insert must equal the typed character, e.g. typed 'a' with "a" passes, with "ab"
			// fails.
			if (kevt.getKeyCode() != KeyEvent.VK_UNDEFINED) {
				// a key with a defined key code
				return true;
			} else if (str.length() == 1 &&
				kevt.getKeyChar() == str.charAt(0)) {
			  return true;
			}
		}
		return false;
	}

	public static boolean localKeyEventCurrent() {
		try {
			AWTEvent evt = ((rJammEventQueue)Toolkit.getDefaultToolkit().
								  getSystemEventQueue()).getCurrentEvent();
			if (evt instanceof RemoteEvent)
				return false;
			if (!(evt instanceof KeyEvent))
				return false;
		} catch (ClassCastException ex) {
			;
		}
		// Also reached when the system queue is not an rJammEventQueue, since the
		// ClassCastException falls through here.
		return true;
	}

	public boolean allowRemove(SharedDocument s, int offset, int length) {
		return true;
	}
}
