import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * An example applet to share: the Add button (or Return) appends the text field's line to the
 * notes; the notes' popup menu clears them or opens the README. The parameter "greeting" gives
 * the first line.
 */
public class NotesApplet extends JApplet implements ActionListener {
    JTextField entry = new JTextField(20);
    JButton add = new JButton("Add");
    JTextArea notes = new JTextArea(12, 30);
    JPopupMenu popup = new JPopupMenu();
    JMenuItem clear = new JMenuItem("Clear");
    JMenuItem readme = new JMenuItem("Open README");

    public void init() {
	String greeting = getParameter("greeting");
	if (greeting != null) {
	    // Without the parameter the notes start empty.
	    notes.setText(greeting + "\n");
	}
	JPanel top = new JPanel();
	top.add(entry);
	top.add(add);
	getContentPane().add(top, BorderLayout.NORTH);
	getContentPane().add(new JScrollPane(notes), BorderLayout.CENTER);
	popup.add(clear);
	popup.add(readme);
	notes.setComponentPopupMenu(popup);
	entry.addActionListener(this);
	add.addActionListener(this);
	clear.addActionListener(this);
	readme.addActionListener(this);
	showStatus("NotesApplet ready");
    }

    public void actionPerformed(ActionEvent e) {
	if (e.getSource() == clear) {
	    notes.setText("");
	} else if (e.getSource() == readme) {
	    try {
		// The README is resolved against the page's document base, so it is looked up beside the
		// page.
		getAppletContext().showDocument(new URL(getDocumentBase(), "README.md"));
	    } catch (MalformedURLException ex) {
		System.err.println("Cannot open the README: " + ex);
	    }
	} else {
	    // Any source other than clear and readme lands here, so both Return in the field and the
	    // Add button append the line. An empty field still adds a blank line.
	    notes.append(entry.getText() + "\n");
	    entry.setText("");
	}
    }
}
