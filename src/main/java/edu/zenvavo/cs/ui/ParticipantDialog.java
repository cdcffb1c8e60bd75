/*
 * Lets the local participant edit their name and color in a dialog. Each call to setVisible(true)
 * reloads both fields from the participant, so edits left from a cancelled showing don't carry
 * over. The color button only changes the preview patch. OK, or Return in the name field, writes
 * both values to the participant and then hides the dialog. parseColor and getRandomColor are
 * static helpers that turn stored strings into colors.
 */
package edu.zenvavo.cs.ui;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.collab.util.ParticipantUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edits the name and color of the local participant. OK sets them on the
 * participant, whose observers save them; Cancel leaves it as it was.
 */
public class ParticipantDialog extends JDialog implements ActionListener {
    Participant participant;
    JTextField nameField = new JTextField(15);
    ColorPatch colorPatch = new ColorPatch();
    JButton colorButton = new JButton("Change...");
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");

    public ParticipantDialog(Frame frame, Participant participant, boolean modal) {
	super(frame, "Change My Information", modal);
	this.participant = participant;

	colorPatch.setBorder(BorderFactory.createLoweredBevelBorder());
	JPanel fields = new JPanel(new FlowLayout());
	fields.add(new JLabel("Name:"));
	fields.add(nameField);
	fields.add(new JLabel("Color:"));
	fields.add(colorPatch);
	fields.add(colorButton);
	JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	buttons.add(okButton);
	buttons.add(cancelButton);
	getContentPane().add(fields, BorderLayout.CENTER);
	getContentPane().add(buttons, BorderLayout.SOUTH);

	colorButton.addActionListener(this);
	nameField.addActionListener(this);
	okButton.addActionListener(this);
	cancelButton.addActionListener(this);
	getRootPane().setDefaultButton(okButton);
	pack();
    }

    public Participant getParticipant() {
	return participant;
    }

    /** Each showing starts from the participant's current name and color. */
    public void setVisible(boolean b) {
	if (b) {
	    nameField.setText(participant.getName());
	    colorPatch.setBackground(participant.getColor());
	}
	super.setVisible(b);
    }

    public void actionPerformed(ActionEvent e) {
	Object source = e.getSource();
	if (source == colorButton) {
	    // showDialog returns null when the chooser is cancelled, so the patch keeps its color; the
	    // return keeps this dialog open.
	    Color newColor = JColorChooser.showDialog(this, "Choose My Color", colorPatch.getBackground());
	    if (newColor != null) {
		colorPatch.setBackground(newColor);
	    }
	    return;
	}
	// Any other source, which here is Cancel, falls through to hiding the dialog without touching
	// the participant.
	if (source == okButton || source == nameField) {
	    participant.setName(nameField.getText());
	    participant.setColor(colorPatch.getBackground());
	}
	setVisible(false);
    }

    public static Color getRandomColor() {
	// A random hue at full saturation and brightness 0.8; for example, hue 0 gives Color(204, 0,
	// 0).
	return Color.getHSBColor((float)Math.random(), 1.0f, 0.8f);
    }

    /**
     * Parses a color name, such as "black" or "lightGray", or a string that
     * ParticipantUtil stores (Color.toString()). Anything else gives a random color.
     */
    public static Color parseColor(String colorStr) {
	// Strings in the Color.toString form go to ParticipantUtil. Anything else is looked up as a
	// public static field of Color, so "black" gives Color.black; an unknown name makes getField
	// throw and falls back to a random color.
	if (colorStr.startsWith("java.awt.Color[")) {
	    return ParticipantUtil.parseColorString(colorStr);
	}
	try {
	    return (Color)Color.class.getField(colorStr).get(null);
	} catch (Exception e) {
	    return getRandomColor();
	}
    }
}
