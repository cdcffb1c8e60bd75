package edu.zenvavo.cs.collab.util;

import edu.zenvavo.cs.ui.ParticipantDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.util.Observable;
import java.util.Observer;

/**
 * Helpers for creating, editing and saving the local participant.
 */

public class ParticipantUtil
	implements Observer
{

    public ParticipantUtil() {
	
    }

    // edit the local participant's name/color 
    private static ParticipantDialog participantDialog = null;
    public static void editParticipant(Participant aLocalParticipant, Frame frame, boolean modal) {

	// The dialog is reused only for an equal participant, which means the same name and color, not
	// the same instance.
	if(participantDialog == null || !participantDialog.getParticipant().equals(aLocalParticipant)) {
	    // figure out if there is a frame to attach dialog too.
	    Component parentFrame = frame;
	    // Walks up the parents until it finds a Frame. The parameter is already a Frame, so the
	    // loop only matters when it is null, and then a new hidden Frame is used.
	    while( !( parentFrame instanceof Frame ) && parentFrame != null ) {
		parentFrame = parentFrame.getParent( );
	    }
	    if( parentFrame == null ) {
		parentFrame = new Frame( );
	    }

	    // make new one
	    participantDialog = new ParticipantDialog( (Frame)parentFrame, aLocalParticipant, modal );
	}

	participantDialog.setModal(modal);

	Dimension screenSize = Toolkit.getDefaultToolkit( ).getScreenSize( );
	Dimension dimension = participantDialog.getSize( );
	// Centers the dialog on the screen using its current size.
	participantDialog.setLocation( screenSize.width / 2 - dimension.width / 2, 
				       screenSize.height / 2 - dimension.height / 2 );
								
	participantDialog.setVisible(true);
    }

    // createLocalParticipant builds the local participant from the saved properties,
    // opening the edit dialog if the name or color is missing.
    public static synchronized Participant createLocalParticipant(Frame frame) {
	String userName = CollabPropertyUtil.collabProps.getProperty("collab.userName");
	String userColorStr = CollabPropertyUtil.collabProps.getProperty("collab.userColor");
	boolean editPlease = false;
	if(userName == null || userColorStr == null) {
	    editPlease = true;
	    if(userName == null) {
		userName = "NoName";
	    }
	}
	// A null color string gives a random color, which the edit dialog then offers to change.
	Participant aLocalParticipant = new Participant(userName, parseColorString(userColorStr));
	// Every change to the participant rewrites the properties file through update.
	aLocalParticipant.addObserver( new ParticipantUtil());
	
	if(editPlease) {
	    editParticipant(aLocalParticipant, frame, false);
	}

	return aLocalParticipant;
    }


    // parse a color string into a color
    public static Color parseColorString(String colorStr) {
	Color colorObj = null;
	if( colorStr == null ) {
	    colorObj = ParticipantDialog.getRandomColor();
	} else if( !colorStr.startsWith( "java.awt.Color[" ) ) {
	    colorObj = ParticipantDialog.parseColor( colorStr );
	} else {
	    // format is java.awt.Color[r=R,g=G,b=B]
	    String redStr = colorStr.substring( colorStr.indexOf( '=' ) + 1 );
	    // Parses the Color.toString form "java.awt.Color[r=R,g=G,b=B]", for example
	    // "java.awt.Color[r=255,g=0,b=0]" gives 255, 0, 0. Any other layout throws at parse time.
	    int r = Integer.parseInt( redStr.substring( 0, redStr.indexOf( ',' ) ) );

	    String greenStr = redStr.substring( redStr.indexOf( '=' ) + 1 );
	    int g = Integer.parseInt( greenStr.substring( 0, greenStr.indexOf( ',' ) ) );

	    String blueStr = greenStr.substring( greenStr.indexOf( '=' ) + 1 );
	    int b = Integer.parseInt( blueStr.substring( 0, blueStr.indexOf( ']' ) ) );

	    // Maps to the shared constants, which are equal in value to a new Color of the same
	    // components.
	    if( r == 0 && g == 0 && b == 0 ) {
		colorObj = Color.black; // black
	    } else if( r == 255 && g == 255 && b == 255 ) {
		colorObj = Color.white; // white
	    } else {
		colorObj = new Color( r, g, b );
	    }
	}
	return(colorObj);
    }

    /**
     * Saves the observed participant's name and color.
     * @param o an <code>Observable</code> value
     * @param arg an <code>Object</code> value
     */
    synchronized public void update(Observable o, Object arg) {
	updateParticipantProps((Participant)o);
    }


    // update properties from participant
    public static void updateParticipantProps(Participant aLocalParticipant) {
	CollabPropertyUtil.collabProps.put("collab.userName", aLocalParticipant.getName());
	// Stores Color.toString so that parseColorString can read it back through the java.awt.Color[
	// branch.
	CollabPropertyUtil.collabProps.put("collab.userColor", aLocalParticipant.getColor().toString());
	CollabPropertyUtil.saveProperties();
    }


} // ParticipantUtil
