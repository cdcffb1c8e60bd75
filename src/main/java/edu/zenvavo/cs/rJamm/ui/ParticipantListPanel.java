/*
 * Shows the session's participants in a four-column table backed by a Vector of ParticipantData
 * rows. addParticipant, removeParticipant, setInformation and update each defer their work to the
 * event dispatch thread with invokeLater, so these methods change the Vector and fire table events
 * on that thread, in the order they were called. Rows are found by comparing participant
 * identifiers. Each added participant is observed by the panel, so a change to it refreshes the
 * table.
 */
package edu.zenvavo.cs.rJamm.ui;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import edu.zenvavo.cs.collab.util.Participant;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Lists the participants of the session: each row shows a participant's telepointer, name,
 * color and information (such as who holds control). Rows hold copies of the participants, so
 * they are matched by identifier.
 */
public class ParticipantListPanel extends JPanel implements Observer {
    /**
     * Column 0 has an empty header because it holds the telepointer icon; this order must match
     * getValueAt and getColumnClass.
     */
    static final String[] columns = { "", "Name", "Color", "Information" };

    Vector rows = new Vector();
    AbstractTableModel model = new AbstractTableModel() {
	    public int getRowCount() { return rows.size(); }
	    public int getColumnCount() { return columns.length; }
	    public String getColumnName(int column) { return columns[column]; }
	    // The column classes choose the renderers: Icon draws the telepointer image, and Color
	    // goes to the swatch renderer set in the constructor.
	    public Class getColumnClass(int column) {
		return column == 0 ? Icon.class : column == 2 ? Color.class : String.class;
	    }
	    public Object getValueAt(int row, int column) {
		ParticipantData data = (ParticipantData)rows.elementAt(row);
		switch (column) {
		case 0: return data.getTelepointerIcon();
		case 1: return data.getName();
		case 2: return data.getColor();
		default: return data.getInformation();
		}
	    }
	};
    JTable table = new JTable(model);

    public ParticipantListPanel() {
	setLayout(new BorderLayout());
	setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
						   "Participants", TitledBorder.LEFT, TitledBorder.TOP,
						   new Font("Serif", Font.BOLD, 14)));
	table.setRowHeight(40);
	table.getColumnModel().getColumn(0).setPreferredWidth(40);
	// Passes an empty string as the value so no text is drawn, then sets the background after
	// super, so the participant's color replaces the selection highlight.
	table.setDefaultRenderer(Color.class, new DefaultTableCellRenderer() {
		public Component getTableCellRendererComponent(JTable t, Object value,
		    boolean selected, boolean focused, int row, int column) {
		    super.getTableCellRendererComponent(t, "", selected, focused, row, column);
		    setBackground((Color)value);
		    return this;
		}
	    });
	JScrollPane scroller = new JScrollPane(table);
	scroller.setPreferredSize(new Dimension(300, 130));
	add(scroller, BorderLayout.CENTER);
    }

    /**
     * A linear search by identifier rather than by reference, since each row holds its own
     * ParticipantData; returns -1 when no row matches.
     */
    int indexOf(Participant p) {
	for (int i = 0; i < rows.size(); i++) {
	    Participant q = ((ParticipantData)rows.elementAt(i)).getParticipant();
	    if (q.getIdentifier().equals(p.getIdentifier())) {
		return i;
	    }
	}
	return -1;
    }

    /** Adds a row for the participant, or shows it in the row it already has. */
    public void addParticipant(final Participant p) {
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    int i = indexOf(p);
		    ParticipantData data = new ParticipantData(p, table);
		    if (i < 0) {
			rows.addElement(data);
		    } else {
			// A participant added again replaces its row's data but keeps the row's information
			// text, so a string set earlier through setInformation isn't lost.
			data.setInformation(((ParticipantData)rows.elementAt(i)).getInformation());
			rows.setElementAt(data, i);
		    }
		    // Registers the panel so that update runs when this participant changes.
		    p.addObserver(ParticipantListPanel.this);
		    model.fireTableDataChanged();
		}
	    });
    }

    /**
     * A null participant is ignored before anything is scheduled; an unknown one is ignored on the
     * event thread without firing an event.
     */
    public void removeParticipant(final Participant p) {
	if (p == null) {
	    return;
	}
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    int i = indexOf(p);
		    if (i >= 0) {
			rows.removeElementAt(i);
			model.fireTableDataChanged();
		    }
		}
	    });
    }

    /**
     * Only the matching row is redrawn; information for a participant that has no row yet is
     * dropped, not kept for later.
     */
    public void setInformation(final Participant p, final String information) {
	if (p == null) {
	    return;
	}
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    int i = indexOf(p);
		    if (i >= 0) {
			((ParticipantData)rows.elementAt(i)).setInformation(information);
			model.fireTableRowsUpdated(i, i);
		    }
		}
	    });
    }

    /** A participant's name or color changed. */
    public void update(Observable o, Object arg) {
	// The observable and its argument aren't used to find a row; the whole table is refreshed.
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    model.fireTableDataChanged();
		}
	    });
    }
}
