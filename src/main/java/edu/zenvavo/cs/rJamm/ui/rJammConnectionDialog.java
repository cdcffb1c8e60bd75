/*
 * Modal dialog that collects a registry host, a port string and a session name through a
 * ConnectionPanel, with a status label for feedback. The constructor stores the initial values, so
 * the getters return them unchanged if the user never confirms. On connect, checks run in order:
 * host present, host resolves, session name not blank, port parses as an integer; the first
 * failure focuses its field, sets a message, beeps and leaves the dialog open. Only when every
 * check passes are trimmed values stored and the dialog hidden.
 */
package edu.zenvavo.cs.rJamm.ui;

import javax.swing.JLabel;

import edu.zenvavo.cs.ui.ConnectionPanel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * rJammConnectionDialog asks users for host name, port and session info.
 */

public class rJammConnectionDialog extends Dialog
{
 protected ConnectionPanel cp;
 protected JLabel statusLabel;
 protected String registryHost;
 protected String registryPortString;
 protected String sessionName;

 public String getRegistryHost() {
   return registryHost;
 }

 public String getRegistryPortString() {
   return registryPortString;
 }

 public String getSessionName() {
   return sessionName;
 }


 public rJammConnectionDialog(Frame parent,
			      String initRegistryHost,
			      String initRegistryPortString,
			      String initSessionName)
 {
   super(parent, "Session Information", true);
   registryHost = initRegistryHost;
   registryPortString = initRegistryPortString;
   sessionName = initSessionName;

   cp = new ConnectionPanel(initRegistryHost,
			    initRegistryPortString,
			    initSessionName);
   this.setLayout(new BorderLayout());
   this.add("Center", cp);
   this.add("South", statusLabel = new JLabel("Please enter session information"));

   cp.addConnectActionListener(new ActionListener() {
     public void actionPerformed(ActionEvent e) {

       // A null host name skips all checks and goes to the else branch.
       if (cp.getHostName() != null) {

	 /* Check hostname */
	 try {
	   // The lookup result is discarded; only whether the name resolves matters.
	   InetAddress.getByName(cp.getHostName().trim());
	 } catch (UnknownHostException uhe) {
	   cp.getHostNameField().requestFocus();
	   statusLabel.setText("Please check the name of the host");
	   Toolkit.getDefaultToolkit().beep();
	   return;
	 }

	 /* Check session name */
	 if ( (cp.getSessionName() == null) ||
	      ("".equals(cp.getSessionName().trim())) ) {
	   cp.getSessionNameField().requestFocus();
	   statusLabel.setText("Please enter the name of a session.");
	   Toolkit.getDefaultToolkit().beep();
	   return;
	 }

	 try {
	   // Only parsing is checked and the number is dropped; the trimmed string is what gets
	   // stored, e.g. " 1099 " becomes "1099".
	   Integer.parseInt(cp.getHostPort().trim());
	 } catch (NumberFormatException nfe) {
	   cp.getHostPortField().requestFocus();
	   statusLabel.setText("Please enter a number for the host port.");
	   Toolkit.getDefaultToolkit().beep();
	   return;
	 }

	 // Must be OK!

	 // Load variables
	 registryHost       = cp.getHostName().trim();
	 registryPortString = cp.getHostPort().trim();
	 sessionName        = cp.getSessionName().trim();

	 // Hiding the modal dialog returns control to the caller that showed it, which then reads the
	 // getters.
	 setVisible(false);
       } else {
	 cp.getHostNameField().requestFocus();
	 statusLabel.setText("Please enter the name of the host");
	 Toolkit.getDefaultToolkit().beep();
	 return;
       }
     }});

   // Sizes the dialog to the panel and label before resizing is locked.
   pack();
   setResizable(false);
 }
}
