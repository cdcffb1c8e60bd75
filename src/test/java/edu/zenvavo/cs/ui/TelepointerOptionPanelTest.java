/*
 * Checks that TelepointerOptionPanel shows given options in its controls and reports control
 * changes through getCurrentOptions. It also checks that TelepointerOptionFrame's Apply stores the
 * options as the defaults and in the collab properties, while Cancel hides the frame and puts back
 * the last applied values. A fresh temporary user.home is set once before all tests, so they start
 * from an empty home directory.
 */
package edu.zenvavo.cs.ui;

import static edu.zenvavo.cs.TestSupport.click;
import static edu.zenvavo.cs.TestSupport.find;
import static edu.zenvavo.cs.TestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import com.sun.java.swing.FontChooser;
import com.sun.java.swing.plaf.basic.Spinner;

import edu.zenvavo.cs.collab.util.CollabPropertyUtil;

import org.junit.BeforeClass;
import org.junit.Test;

public class TelepointerOptionPanelTest {
    @BeforeClass
    public static void temporaryHome() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
    }

    @Test
    public void optionsShowInTheControlsAndControlsChangeThePreview() throws Exception {
        TelepointerOptionPanel panel = new TelepointerOptionPanel();
        Font serif = new Font("Serif", Font.PLAIN, 18);
        onEdt(() -> panel.setOptions(new TelepointerOptions(true, false, false, true,
            serif, true, 30000, Color.red, false)));
        // The options carry the idle period in milliseconds (30000) and the spinner shows seconds
        // (30). Setting the spinner to 20 below must give 20000.
        assertEquals(30, find(panel, Spinner.class, null).getValue());
        assertEquals(serif, find(panel, FontChooser.class, null).getSelectedFont());
        assertFalse(find(panel, JCheckBox.class, "Show Names on Telepointers").isSelected());
        assertTrue(find(panel, JCheckBox.class, "Show Names on Telecarets").isSelected());
        TelepointerOptions preview = panel.getCurrentOptions();
        assertEquals(30000, preview.idlePeriod);
        assertEquals(Color.red, preview.outlineColor);
        assertEquals(serif, preview.font);
        assertFalse(preview.showNamesonTelepointers);
        assertFalse(preview.showActivity);

        onEdt(() -> find(panel, Spinner.class, null).setValue(20));
        assertEquals(20000, panel.getCurrentOptions().idlePeriod);
        // The test takes the chooser's first child and uses that row's second component as the
        // style box.
        Container fontControls = (Container) find(panel, FontChooser.class, null).getComponent(0);
        onEdt(() -> ((JComboBox<?>) fontControls.getComponent(1)).setSelectedItem("Bold Italic"));
        // Choosing "Bold Italic" gives style BOLD|ITALIC, and the size stays at the 18 set
        // earlier.
        assertEquals(Font.BOLD | Font.ITALIC, panel.getCurrentOptions().font.getStyle());
        assertEquals(18, panel.getCurrentOptions().font.getSize());
    }

    @Test
    public void applySavesAndCancelPutsBackTheOptionsInEffect() throws Exception {
        TelepointerOptionFrame frame = new TelepointerOptionFrame();
        onEdt(() -> frame.setVisible(true));
        Spinner period = find(frame, Spinner.class, null);
        // The spinner value 33 becomes 33000 ms once applied, both in the defaults and as the
        // string "33000" under the idle-period property.
        onEdt(() -> period.setValue(33));
        click(frame, "Apply Changes");
        assertEquals(33000, Telepointer.getDefaultOptions().idlePeriod);
        assertEquals("33000",
            CollabPropertyUtil.collabProps.getProperty("telepointerOption.idlePeriodMilliseconds"));

        // The value 44 is never applied, so Cancel must hide the frame, set the spinner back to 33
        // and leave the default at 33000.
        onEdt(() -> period.setValue(44));
        click(frame, "Cancel Changes and Close");
        assertFalse(frame.isVisible());
        assertEquals(33, period.getValue());
        assertEquals(33000, Telepointer.getDefaultOptions().idlePeriod);

        onEdt(() -> frame.setVisible(true));
        // A second cancel after reopening must again restore 33, the applied value, not anything
        // left over from the earlier cancel.
        onEdt(() -> period.setValue(55));
        click(frame, "Cancel Changes and Close");
        assertEquals(33, period.getValue());
        frame.dispose();
    }
}
