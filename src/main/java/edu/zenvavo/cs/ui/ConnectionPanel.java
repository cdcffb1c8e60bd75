/*
 * Form panel with host name, host port and session name text fields, built by one of two
 * constructors. The no-argument form lays out labels and stretching fields in a single grid, with
 * Connect and Cancel buttons beneath. The three-argument form fills the fields with given values,
 * puts them in a nested grid and offers only a Connect button. Callers register listeners through
 * addConnectActionListener and addCancelActionListener and read the entered text through the
 * getters.
 */
package edu.zenvavo.cs.ui;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

/**
 * Dialog for connection information
 *
 *
 */
public class ConnectionPanel extends JPanel {

  /**
   * These expose the fields themselves, so callers can change the text or attach listeners
   * directly.
   */
  public JTextField getHostNameField() { return hostNameField; }
  public JTextField getHostPortField() { return hostPortField; }
  public JTextField getSessionNameField() { return sessionNameField; }

  private JTextField hostNameField;
  private JTextField hostPortField;
  private JTextField sessionNameField;

  JButton connect;
  JButton cancel;

  public ConnectionPanel () {
    super(true); // double buffered

    Font serifBold14 = new Font("Serif", Font.BOLD, 14);
    setBorder(
        BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            "Session Information", TitledBorder.LEFT,
            TitledBorder.TOP, serifBold14));

    setLayout(new GridBagLayout());
    // One constraints object is reused for every cell, so each field's settings must be reset
    // before the next label is added.
    GridBagConstraints gbc =  new GridBagConstraints();
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;

    JLabel l;

    add(l = new JLabel("Host name: "), gbc);
    l.setMinimumSize(l.getPreferredSize());
    // REMAINDER ends the row after the field, and a weight of 1.0 lets the field take the panel's
    // extra width while the label keeps its preferred size.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;

    add(hostNameField = new JTextField(), gbc);

    // Back to a one-cell, non-stretching label cell for the next row.
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;

    add(l = new JLabel("Host port: "), gbc);
    l.setMinimumSize(l.getPreferredSize());
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;

    add(hostPortField = new JTextField(), gbc);

    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;

    add(l = new JLabel("Session name: "), gbc);
    l.setMinimumSize(l.getPreferredSize());
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;

    add(sessionNameField = new JTextField(), gbc);

    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.CENTER;

    // The two buttons sit side by side in equal-width cells of a one-row grid, centered as the
    // last row.
    JPanel bp = new JPanel(true);
    bp.setLayout(new GridLayout(1,2));
    connect = (JButton) bp.add(new JButton("Connect"));
    cancel = (JButton) bp.add(new JButton("Cancel"));
    add(bp, gbc);

  }
  

  public ConnectionPanel (String host_name, String host_port, String session_name) {

    super(true); // double buffered

    Font serifBold14 = new Font("Serif", Font.BOLD, 14);
    setBorder(
        BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            "Session Information", TitledBorder.LEFT,
            TitledBorder.TOP, serifBold14));

    setLayout(new BorderLayout());

    JPanel dataPanel = new JPanel();
    dataPanel.setLayout(new GridBagLayout());
    GridBagConstraints gbc =  new GridBagConstraints();
    Font serif14 = new Font("Serif", Font.PLAIN, 14);
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;

    JLabel l;

    dataPanel.add(l = new JLabel("Host name :"), gbc);
		l.setVerticalAlignment(JLabel.TOP);
		l.setHorizontalAlignment(JLabel.RIGHT);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.HORIZONTAL;

    // The column counts set the preferred field widths: 15 for the names and 10 for the port.
    dataPanel.add(hostNameField = new JTextField(host_name, 15), gbc);

    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;

    dataPanel.add(l = new JLabel("Host port :"), gbc);
		l.setVerticalAlignment(JLabel.TOP);
		l.setHorizontalAlignment(JLabel.RIGHT);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.HORIZONTAL;

    dataPanel.add(hostPortField = new JTextField(host_port, 10), gbc);

    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;

    dataPanel.add(l = new JLabel("Session name :"), gbc);
		l.setVerticalAlignment(JLabel.TOP);
		l.setHorizontalAlignment(JLabel.RIGHT);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.HORIZONTAL;

    dataPanel.add(sessionNameField = new JTextField(session_name, 15), gbc);
		
		add("Center", dataPanel);

    JPanel bp = new JPanel();
    bp.setLayout(new FlowLayout());
    // No cancel button is created here, so cancel stays null for panels built this way.
    connect = (JButton) bp.add(new JButton("Connect"));
		add("South", bp);

  }


	/**
	 * The same listener fires on the Connect button and on Enter in any of the three fields, so
	 * handlers should not assume the button was the source.
	 */
	public void addConnectActionListener(ActionListener al) {
		connect.addActionListener(al);
		hostNameField.addActionListener(al);
		hostPortField.addActionListener(al);
		sessionNameField.addActionListener(al);
	}

  public void addCancelActionListener(ActionListener al) {
    // The three-argument constructor makes no cancel button.
    if (cancel != null)
      cancel.addActionListener(al);
  }
	
	/**
	 * The getters return the current field text as typed, possibly empty, with no trimming or
	 * number parsing.
	 */
	public String getHostName() {
		return hostNameField.getText();
	}

	public String getHostPort() {
		return hostPortField.getText();
	}

	public String getSessionName() {
		return sessionNameField.getText();
	}
	

}
