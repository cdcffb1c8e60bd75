/*
 * Stand-in for the early Swing com.sun.java.swing.FontChooser, which JDK 17 does not have:
 * picks a font from the families the GraphicsEnvironment offers, with style and size, shows
 * the preview string in it and tells its ChangeListeners of every change.
 */
package com.sun.java.swing;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FontChooser extends JPanel {
    static final String[] STYLES = { "Plain", "Bold", "Italic", "Bold Italic" };

    JComboBox family = new JComboBox(new DefaultComboBoxModel(
	GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
    JComboBox style = new JComboBox(STYLES);
    SpinnerNumberModel size = new SpinnerNumberModel(12, 1, 200, 1);
    JLabel preview = new JLabel("AaBbCc", JLabel.CENTER);
    Font selectedFont;
    boolean updating;

    public FontChooser() {
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	JPanel controls = new JPanel(new FlowLayout());
	controls.add(family);
	controls.add(style);
	controls.add(new JSpinner(size));
	add(controls);
	add(preview);
	family.addActionListener(e -> choose());
	style.addActionListener(e -> choose());
	size.addChangeListener(e -> choose());
	setSelectedFont(preview.getFont());
    }

    void choose() {
	if (!updating) {
	    select(new Font((String)family.getSelectedItem(), style.getSelectedIndex(),
			    size.getNumber().intValue()));
	}
    }

    void select(Font font) {
	selectedFont = font;
	preview.setFont(font);
	ChangeEvent event = new ChangeEvent(this);
	for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) {
	    l.stateChanged(event);
	}
    }

    public Font getSelectedFont() {
	return selectedFont;
    }

    public void setSelectedFont(Font font) {
	updating = true;
	if (((DefaultComboBoxModel)family.getModel()).getIndexOf(font.getFamily()) < 0) {
	    family.addItem(font.getFamily());
	}
	family.setSelectedItem(font.getFamily());
	style.setSelectedIndex(font.getStyle());
	size.setValue(Integer.valueOf(font.getSize()));
	updating = false;
	select(font);
    }

    public void setPreviewString(String text) {
	preview.setText(text);
    }

    public void setForeground(Color color) {
	super.setForeground(color);
	if (preview != null) preview.setForeground(color);
    }

    public void addChangeListener(ChangeListener l) {
	listenerList.add(ChangeListener.class, l);
    }
}
