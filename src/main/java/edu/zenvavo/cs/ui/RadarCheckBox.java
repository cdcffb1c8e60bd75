/*
 * A package-private JCheckBox subclass whose seven constructors pass their text, icon and
 * selection-state arguments straight to the matching JCheckBox constructors, adding no behaviour
 * of its own.
 */
package edu.zenvavo.cs.ui;

import javax.swing.Icon;
import javax.swing.JCheckBox;

class RadarCheckBox 
        extends JCheckBox {
    RadarCheckBox() {
        super();
    }

    RadarCheckBox(Icon i) {
        super(i);
    }

    RadarCheckBox(Icon i, boolean state) {
        super(i, state);
    }

    RadarCheckBox(String text) {
        super(text);
    }

    RadarCheckBox(String text, boolean state) {
        super(text, state);
    }

    RadarCheckBox(String text, Icon i) {
        super(text, i);
    }

    RadarCheckBox(String text, Icon i, boolean state) {
        super(text, i, state);
    }
}
