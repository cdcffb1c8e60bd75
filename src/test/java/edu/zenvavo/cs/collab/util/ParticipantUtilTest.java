/*
 * Tests the participant dialog and color parsing against a temporary home directory, so the saved
 * properties land in a fresh .hotjava/collaboration.properties. The dialog test creates the local
 * participant, waits for ParticipantDialog to show, types a name, picks red in the color chooser,
 * and checks both the participant and the saved file. It then reopens the dialog twice, to check
 * that Cancel changes nothing and that OK saves the new name.
 */
package edu.zenvavo.cs.collab.util;

import static edu.zenvavo.cs.TestSupport.click;
import static edu.zenvavo.cs.TestSupport.find;
import static edu.zenvavo.cs.TestSupport.onEdt;
import static edu.zenvavo.cs.TestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import edu.zenvavo.cs.ui.ParticipantDialog;

import org.junit.BeforeClass;
import org.junit.Test;

public class ParticipantUtilTest {
    static File home;

    @BeforeClass
    public static void temporaryHome() throws Exception {
        home = Files.createTempDirectory("home").toFile();
        // saved() later reads the properties file from this same directory.
        System.setProperty("user.home", home.getPath());
    }

    static Properties saved() throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(
                new File(home, ".hotjava/collaboration.properties"))) {
            p.load(in);
        }
        return p;
    }

    @Test
    public void dialogEditsAndSavesTheLocalParticipant() throws Exception {
        Participant local = ParticipantUtil.createLocalParticipant(null);
        Window dialog = window(ParticipantDialog.class, JTextField.class);
        onEdt(() -> find(dialog, JTextField.class, null).setText("Ada"));
        // invokeLater rather than invokeAndWait, because the Change... click opens a modal color
        // chooser whose call doesn't return until the chooser closes, and the test has to drive
        // that chooser.
        SwingUtilities.invokeLater(() -> find(dialog, AbstractButton.class, "Change...").doClick());
        Window chooser = window(JDialog.class, JColorChooser.class);
        onEdt(() -> find(chooser, JColorChooser.class, null).setColor(Color.red));
        click(chooser, "OK");
        click(dialog, "OK");
        assertEquals("Ada", local.getName());
        assertEquals("Ada", saved().getProperty("collab.userName"));
        assertEquals(Color.red, ParticipantUtil.parseColorString(saved().getProperty("collab.userColor")));

        // The test keeps driving the window it found above, so editParticipant has to show that
        // same dialog again; setVisible reloads "Ada" into it.
        ParticipantUtil.editParticipant(local, null, false);
        onEdt(() -> find(dialog, JTextField.class, null).setText("Bob"));
        click(dialog, "Cancel");
        assertEquals("Ada", local.getName());
        assertEquals("Ada", saved().getProperty("collab.userName"));

        ParticipantUtil.editParticipant(local, null, false);
        onEdt(() -> find(dialog, JTextField.class, null).setText("Bob"));
        click(dialog, "OK");
        assertEquals("Bob", saved().getProperty("collab.userName"));
    }

    @Test
    public void colorsParseFromNamesAndStoredStrings() {
        assertEquals(Color.black, ParticipantDialog.parseColor("black"));
        // Color.toString gives the stored form for (1, 2, 3), and that form parses back to the
        // same color. An unknown name still yields some color.
        assertEquals(new Color(1, 2, 3), ParticipantDialog.parseColor("java.awt.Color[r=1,g=2,b=3]"));
        assertEquals(new Color(1, 2, 3), ParticipantUtil.parseColorString(new Color(1, 2, 3).toString()));
        assertNotNull(ParticipantDialog.parseColor("no such colour"));
    }
}
