package edu.zenvavo.cs.collab.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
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
        System.setProperty("user.home", home.getPath());
    }

    static Window showing(Class<?> type, String containing) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && type.isInstance(w) && find(w, containing) != null) {
                    return w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    /** The first component of the class named, or the button with that text. */
    static Component find(Component c, String what) {
        if (c.getClass().getSimpleName().equals(what)
            || (c instanceof AbstractButton && what.equals(((AbstractButton) c).getText()))) {
            return c;
        }
        if (c instanceof Container) {
            for (Component kid : ((Container) c).getComponents()) {
                Component found = find(kid, what);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(Window w, String button) throws Exception {
        AbstractButton b = (AbstractButton) find(w, button);
        SwingUtilities.invokeAndWait(b::doClick);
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
        Window dialog = showing(ParticipantDialog.class, "JTextField");
        SwingUtilities.invokeAndWait(() -> ((JTextField) find(dialog, "JTextField")).setText("Ada"));
        SwingUtilities.invokeLater(() -> ((AbstractButton) find(dialog, "Change...")).doClick());
        Window chooser = showing(JDialog.class, "JColorChooser");
        SwingUtilities.invokeAndWait(() -> ((JColorChooser) find(chooser, "JColorChooser")).setColor(Color.red));
        click(chooser, "OK");
        click(dialog, "OK");
        assertEquals("Ada", local.getName());
        assertEquals("Ada", saved().getProperty("collab.userName"));
        assertEquals(Color.red, ParticipantUtil.parseColorString(saved().getProperty("collab.userColor")));

        ParticipantUtil.editParticipant(local, null, false);
        SwingUtilities.invokeAndWait(() -> ((JTextField) find(dialog, "JTextField")).setText("Bob"));
        click(dialog, "Cancel");
        assertEquals("Ada", local.getName());
        assertEquals("Ada", saved().getProperty("collab.userName"));

        ParticipantUtil.editParticipant(local, null, false);
        SwingUtilities.invokeAndWait(() -> ((JTextField) find(dialog, "JTextField")).setText("Bob"));
        click(dialog, "OK");
        assertEquals("Bob", saved().getProperty("collab.userName"));
    }

    @Test
    public void colorsParseFromNamesAndStoredStrings() {
        assertEquals(Color.black, ParticipantDialog.parseColor("black"));
        assertEquals(new Color(1, 2, 3), ParticipantDialog.parseColor("java.awt.Color[r=1,g=2,b=3]"));
        assertEquals(new Color(1, 2, 3), ParticipantUtil.parseColorString(new Color(1, 2, 3).toString()));
        assertNotNull(ParticipantDialog.parseColor("no such colour"));
    }
}
