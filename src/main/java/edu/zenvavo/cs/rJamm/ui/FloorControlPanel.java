package edu.zenvavo.cs.rJamm.ui;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

import edu.zenvavo.cs.collab.message.MessageOutputStream;
import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.server.FloorManager;
import edu.zenvavo.cs.ui.Telepointer;
import edu.zenvavo.cs.ui.cursor.Caret;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.rJammToolkit;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Allows participants to take control of the session so that they can
 * perform actions, and to keep that control.
 */
public class FloorControlPanel extends JPanel {
    JToggleButton take = new JToggleButton("Take Control");
    JCheckBox keep = new JCheckBox("Keep Control", false);
    JLabel status = new JLabel();

    ParticipantLabel controllingParticipant = new ParticipantLabel();
    
    boolean requestInProgress = false;
    /**
     * Static, so every panel instance in the process shares one floor-held flag.
     */
    static boolean haveFloor;
    
	/**
	 * Set only when the Take button is pressed down; cleared whenever the floor is lost, released
	 * or denied.
	 */
	private boolean explicitHold = false;
	
	/**
	 * Constructs the Floor Control Panel.
	 */
    public FloorControlPanel(){
	take.addActionListener(new TakeActionListener());
	// Under the Motif toolkit a fixed light gray is used; other toolkits use the system control
	// color.
	if (Toolkit.getDefaultToolkit().getClass().getName().equals("sun.awt.motif.MToolkit"))
	    this.setBackground(Color.lightGray);
	else
	    this.setBackground(SystemColor.control);
	this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	
	this.add(Box.createVerticalGlue());       
	
	//Setup borders (left justified, title on top)
	Font f = new Font("Serif", Font.BOLD, 14);
	this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder() ,
							"Input Control",
							TitledBorder.LEFT,
							TitledBorder.TOP,
							f ) );	
	
	JPanel pan = new JPanel();
	pan.setBorder(BorderFactory.createLoweredBevelBorder());
	pan.setLayout(new FlowLayout());
	pan.add(take);
	
	JPanel leftPan = new JPanel();
	leftPan.setLayout(new BorderLayout());
	leftPan.add("Center", keep);
	pan.add(leftPan);
	
	
	this.add(pan);
	this.add(Box.createVerticalGlue());
	
	JPanel statusPan = new JPanel();
	statusPan.setLayout(new BorderLayout());
	statusPan.add("West", new JLabel(" "));
	statusPan.add("Center", status);
	this.add(statusPan);
	
	JPanel cpPan = new JPanel();
	// left justified, title below the top line
	cpPan.setBorder(BorderFactory.createTitledBorder
					(BorderFactory.createLoweredBevelBorder(),
					 "Control is held by: ",
					 TitledBorder.LEFT,
					 TitledBorder.BELOW_TOP)
					);
	cpPan.setLayout(new BorderLayout());
	cpPan.add("Center", controllingParticipant);
	this.add(cpPan);
	this.add(Box.createVerticalGlue());
    }
	
	/**
	 * Enables or disables all controls of this panel.
	 */	
    public void setEnabled(boolean f){
	take.setEnabled(f);
	keep.setEnabled(f);
	status.setEnabled(f);
	controllingParticipant.setEnabled(f);
    }
	
	/**
	 * Returns if this Participant currently holds control.
	 * @return boolean
	 */
    public static boolean iHaveFloor(){ return haveFloor; }
	
	/**
	 * This Participant is granted control.
	 */
    public void floorGranted(){
	// Clears the pending flag first so takeControl can issue a new request after this one.
	requestInProgress = false;
	status.setText("You have control.");
	setControllingParticipant(Participant.getLocalParticipant());
	haveFloor = true;
	take.setSelected(true);
    }
	
	/**
	 * This Participant releases control.
	 */
    public void floorReleased(){
	requestInProgress = false;
	haveFloor = false;
	explicitHold = false;
	status.setText("You have released control.");
	take.setSelected(false);
	keep.setSelected(false);
    }
	
	/**
	 * This Participant's control request was denied.
	 */
    public void floorDenied(){
	requestInProgress = false;
	haveFloor = false;
	explicitHold = false;
	status.setText("Your control request was denied.");
	take.setSelected(false);
    }
	
	/**
	 * @param p Participant who has control now
	 */
    public void setControllingParticipant(Participant p){
	// When someone else takes control, local floor state is reset and both checkboxes are cleared.
	if (!p.getIdentifier().equals(Participant.getLocalParticipant().getIdentifier())){
	    haveFloor = false;
	    explicitHold = false;
	    status.setText("You have released control.");
	    take.setSelected(false);
	    keep.setSelected(false);
	}
	
	ParticipantListPanel pListPanel =
	    JammControlPanel.getParticipantListPanel();
	// Clears the "Control Holder" note from the previous holder before the label switches to p.
	pListPanel.setInformation(controllingParticipant.getParticipant(), " ");

	status.setText("Input control held by: " + p.getName());
	controllingParticipant.setParticipant(p);
	
	//Disable previous Controlling Participant
	//Enable current controlling participant
	
	Enumeration e = Telepointer.getTelepointers();
	while(e.hasMoreElements()){
	    Telepointer t = (Telepointer)e.nextElement();
	    // Caret telepointers are left as they are; only non-caret pointers follow the floor
	    // holder.
	    if(! (t.getEnabledCursor() instanceof Caret)) {
		if (t.getParticipant().getIdentifier().equals(p.getIdentifier())){
		    t.setEnabled(true);
		}
		else{
		    t.setEnabled(false);
		}
	    }
	    // Runs once per telepointer although it does not depend on t; the result is the same each
	    // time.
	    pListPanel.setInformation
		(controllingParticipant.getParticipant(), "Control Holder");
	    t.repaint(50);
	}
    }
	
	/**
	 * Checks whether this Participant has chosen to keep control.
	 * @return boolean
	 */
    public boolean keepFloor(){
	return keep.isSelected();
    }
    
	/**
	 * Sets a Participant to keep control.
	 */
	public void setKeepFloor(boolean f) {
		if (f != keep.isSelected()) {
			keep.setSelected(f);
		}
	}
    
	/**
	 * Whether this Participant took control explicitly with the
	 * take button.
	 * 
	 * @return boolean
	 */
	public boolean explicitRequest(){
		return explicitHold;
	}
	
	/**
	 * Take control of the session.
	 */
    public void takeControl(){
	//Already have control
	if (haveFloor){
	    status.setText("You have control");
	}
	else if (requestInProgress){
	    status.setText("Your request for control is being checked.");
	}
	//Need to get control
	else{
	    status.setText("You have requested control.  Please wait....");
	    rJammToolkit jammTk =
		rJammToolkit.getDefaultToolkit();
	    MessageOutputStream mos =
		new MessageOutputStream(jammTk.getMessageQueue());
	    try{
		// Set before sending so a second click while the request is in flight shows a wait message
		// instead of sending again.
		requestInProgress = true;
		FloorManager.sendRequestFloorMessage(mos);
		mos.flush();
	    }
	    catch(IOException ioe){
		requestInProgress = false;
		status.setText("There was an error sending your request.");
		System.err.println("Error requesting input control: " + ioe);
		ioe.printStackTrace();
	    }
	}
    }
    
	/**
	 * Basic check to see if control request in progress.
	 * @return boolean
	 */
    public boolean requestInProgress(){ return requestInProgress; }
    
	/**
	 * When some other participant requests control.
	 * Releases control if it is held and not kept; otherwise
	 * denies the request.
	 * 
	 * @return boolean 
	 */
    public boolean releaseFloorRequested(){
	// Releases only when holding the floor without Keep checked; in every other case, including
	// not holding it, a deny message goes out.
	if (iHaveFloor() && !keepFloor()){
	    floorReleased();
	    sendFloorReleaseMessage();
	    return true;
	}
	else{
	    sendDenyFloorMessage();
	    return false;
	}
    }

	/**
	 * @see edu.zenvavo.cs.rJamm.server.FloorManager
	 */    
    public static void sendFloorReleaseMessage(){
	rJammToolkit jammTk =
	    rJammToolkit.getDefaultToolkit();
	MessageOutputStream mos =
	    new MessageOutputStream(jammTk.getMessageQueue());
	try{
	    FloorManager.sendReleaseFloorMessage(mos);
	    mos.flush();
	}
	catch(IOException ioe){
	    System.err.println("Error sending floor release message: " + ioe);
	    ioe.printStackTrace();
	}
    }
    
	/**
	 * @see edu.zenvavo.cs.rJamm.server.FloorManager
	 */
    public static void sendDenyFloorMessage(){
	rJammToolkit jammTk =
	    rJammToolkit.getDefaultToolkit();
	MessageOutputStream mos =
	    new MessageOutputStream(jammTk.getMessageQueue());
	try{
	    FloorManager.sendDenyFloorMessage(mos);
	    mos.flush();
	}
	catch(IOException ioe){
	    System.err.println("Error sending floor deny message: " + ioe);
	    ioe.printStackTrace();
	}
    }
    
    class TakeActionListener implements ActionListener{
	public void actionPerformed(ActionEvent e){
	    // The toggle has already changed state when this runs, so selected means the user just
	    // pressed Take.
	    if (((JToggleButton)e.getSource()).isSelected()) {
		explicitHold = true;
		takeControl();
	    }
	    else if (requestInProgress) {
		// the request stands until it is granted or denied
		take.setSelected(true);
	    }
	    else {
		floorReleased();
		sendFloorReleaseMessage();
	    }
	}
    }
}
