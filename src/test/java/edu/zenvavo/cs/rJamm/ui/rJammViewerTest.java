/*
 * Starts the viewer on the example and argument given to main, then types into it with real mouse
 * and key events from java.awt.Robot, which needs a display. It then shares the component and
 * checks that the registry maps the session name to the port of the server's socket. The system
 * properties are set before main is called so they are already in place when the viewer starts.
 */
package edu.zenvavo.cs.rJamm.ui;

import static edu.zenvavo.cs.TestSupport.find;
import static edu.zenvavo.cs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.rJammToolkit;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import edu.zenvavo.cs.TestSupport;
import edu.zenvavo.cs.collab.registry.Registry;
import edu.zenvavo.cs.rJamm.server.Server;

import org.junit.Test;

public class rJammViewerTest {
    @Test
    public void viewerShowsTheExampleAndSharesItUnderTheSessionName() throws Exception {
        System.setProperty("user.home", TestSupport.participantHome("Master", "red").getPath());
        System.setProperty("jamm.binDir", "bin");
        // The nanoTime suffix gives each run its own session name, so an entry left by an earlier
        // run cannot satisfy the final lookup.
        String session = "viewer-test-" + System.nanoTime();
        System.setProperty("jamm.sessionName", session);
        rJammViewer.main(new String[] {"NotesApplet", "greeting=Hello"});

        Window frame = TestSupport.window(JFrame.class, JTextArea.class);
        JTextArea notes = find(frame, JTextArea.class, null);
        assertEquals("Hello\n", notes.getText());
        Robot robot = new Robot();
        // A 30 ms pause after each robot event gives the event queue time to deliver it before the
        // next one.
        robot.setAutoDelay(30);
        Point p = find(frame, JTextField.class, null).getLocationOnScreen();
        // The +5 offset moves the pointer inside the field, and the click gives the field focus so
        // the typed key lands there.
        robot.mouseMove(p.x + 5, p.y + 5);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.keyPress(KeyEvent.VK_A);
        robot.keyRelease(KeyEvent.VK_A);
        p = find(frame, JButton.class, "Add").getLocationOnScreen();
        robot.mouseMove(p.x + 5, p.y + 5);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // The supplier returns null until the text is longer than the 6 characters of "Hello\n",
        // so the wait ends only once the added line has appeared.
        assertEquals("Hello\na\n", waitFor(() -> notes.getText().length() > 6 ? notes.getText() : null));

        TestSupport.click(frame, "Share Component");
        assertTrue(waitFor(() -> find(frame, JLabel.class, "Sharing started.") != null));
        // The socket is read through reflection from the field ss, and its local port must equal
        // the port the registry returns for the session.
        Field ss = Server.class.getDeclaredField("ss");
        ss.setAccessible(true);
        int port = ((ServerSocket) ss.get(rJammToolkit.getDefaultToolkit().getServer())).getLocalPort();
        assertEquals(port, new Registry("localhost").lookup(session));
    }
}
