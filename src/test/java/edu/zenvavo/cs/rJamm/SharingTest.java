/*
 * Tests rJammToolkit's component registry and input forwarding under rJammSecurityManager, using
 * real mouse and key input from a Robot. The toolkit and the robot are set up once and shared by
 * all tests, with a temporary home that holds a saved participant. While an output stream is set,
 * input on registered components is written to it as messages instead of being delivered; Wire
 * decodes those messages. Once the stream is cleared, the same components act normally. The other
 * tests check how component IDs are assigned, and that only components added by code loaded from a
 * jar get registered.
 */
package edu.zenvavo.cs.rJamm;

import static edu.zenvavo.cs.TestSupport.onEdt;
import static edu.zenvavo.cs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.rJammToolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import edu.zenvavo.cs.TestSupport;
import edu.zenvavo.cs.rJamm.classloader.rJammClassLoader;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;
import edu.zenvavo.cs.rJamm.util.rJammSecurityManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** The toolkit and the event queue as the viewer joins them, driven with native input. */
public class SharingTest {
    static rJammToolkit tk;
    static Robot robot;

    @BeforeClass
    public static void toolkit() throws Exception {
        System.setProperty("user.home", TestSupport.participantHome("Tester", "blue").getPath());
        System.setSecurityManager(new rJammSecurityManager());
        tk = rJammToolkit.getDefaultToolkit();
        robot = new Robot();
        // The robot pauses 30 ms after each event it generates, giving the event queue time to
        // receive it.
        robot.setAutoDelay(30);
    }

    /** What the toolkit sends: each message as its ints (type, component ID, event ID, ...). */
    static class Wire extends ByteArrayOutputStream {
        /**
         * Each message is an int length followed by that many body bytes. Only the first three
         * ints of the body are kept, and a body shorter than 12 bytes leaves zeros; for example, a
         * body of type, ID 5, 501 gives {type, 5, 501}.
         */
        synchronized List<int[]> messages() throws Exception {
            List<int[]> all = new ArrayList<>();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(toByteArray()));
            // Stops when fewer than four bytes remain, since no further length can be read.
            while (in.available() >= 4) {
                int[] m = new int[3];
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                DataInputStream b = new DataInputStream(new ByteArrayInputStream(body));
                for (int i = 0; i < 3 && b.available() >= 4; i++) m[i] = b.readInt();
                all.add(m);
            }
            return all;
        }

        /**
         * componentId is unboxed here, so the Integer from registerComponent is compared by value.
         */
        boolean has(int type, Integer componentId, int eventId) throws Exception {
            for (int[] m : messages()) {
                if (m[0] == type && m[1] == componentId && m[2] == eventId) return true;
            }
            return false;
        }
    }

    void clickOn(Component c) {
        Point p = c.getLocationOnScreen();
        // Aims at the center of the component in screen coordinates; waitForIdle waits until the
        // event queue has handled the press and release.
        robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    void type(int key) {
        robot.keyPress(key);
        robot.keyRelease(key);
        robot.waitForIdle();
    }

    @Test
    public void sharedInputIsSentInsteadOfActedOn() throws Exception {
        JFrame frame = new JFrame("sharing");
        JButton shared = new JButton("shared");
        JButton local = new JButton("local");
        JTextField field = new JTextField(10);
        AtomicInteger sharedClicks = new AtomicInteger(), localClicks = new AtomicInteger();
        shared.addActionListener(e -> sharedClicks.incrementAndGet());
        local.addActionListener(e -> localClicks.incrementAndGet());
        onEdt(() -> {
            frame.getContentPane().setLayout(new FlowLayout());
            frame.getContentPane().add(shared);
            frame.getContentPane().add(field);
            frame.getContentPane().add(local);
            frame.setBounds(100, 100, 400, 120);
            frame.setVisible(true);
        });
        robot.waitForIdle();
        // Registered only after the frame is showing. The local button and the frame stay
        // unregistered, so their input is handled normally.
        Integer buttonId = tk.registerComponent(shared);
        Integer fieldId = tk.registerComponent(field);
        // Focus goes to the field before forwarding starts, so the later key press is aimed at the
        // registered field.
        clickOn(field);
        assertTrue(waitFor(field::isFocusOwner));

        Wire wire = new Wire();
        // From here on, input on registered components is expected to go to the wire.
        tk.setOutputStream(wire);
        clickOn(shared);
        type(KeyEvent.VK_X);
        assertTrue(waitFor(() -> wire.has(JammMessage.SEND_REMOTE_MOUSE_EVENT, buttonId, MouseEvent.MOUSE_PRESSED)
                               && wire.has(JammMessage.SEND_REMOTE_MOUSE_EVENT, buttonId, MouseEvent.MOUSE_RELEASED)
                               && wire.has(JammMessage.SEND_REMOTE_KEY_EVENT, fieldId, KeyEvent.KEY_PRESSED)));
        // Neither the click nor the X reached the components: no action fired and the field is
        // still empty.
        assertEquals(0, sharedClicks.get());
        assertEquals("", field.getText());
        // The unregistered button still works while forwarding is on.
        clickOn(local);
        assertEquals(1, (int) waitFor(() -> localClicks.get() == 1 ? 1 : null));

        // Clearing the stream turns forwarding off, so the same clicks and keys act locally:
        // typing y fills the field and the shared button fires.
        tk.setOutputStream(null);
        clickOn(field);
        type(KeyEvent.VK_Y);
        clickOn(shared);
        assertEquals("y", waitFor(() -> field.getText().isEmpty() ? null : field.getText()));
        assertEquals(1, (int) waitFor(() -> sharedClicks.get() == 1 ? 1 : null));
        onEdt(frame::dispose);
    }

    @Test
    public void componentIdRules() {
        Component a = new Canvas(), b = new Canvas(), c = new Canvas();
        // IDs are measured from the current count, so registrations from other tests don't matter.
        int start = tk.getComponentCount();
        Integer id = tk.registerComponent(a);
        assertEquals(start, (int) id);
        assertEquals(start + 1, tk.getComponentCount());
        // Registering the same component again returns its existing ID and leaves the count alone.
        assertEquals(id, tk.registerComponent(a));
        assertEquals(start + 1, tk.getComponentCount());

        // An explicit index raises the count to one past it: start + 10 gives a count of start +
        // 11.
        assertEquals(start + 10, (int) tk.registerComponent(b, start + 10));
        assertEquals(start + 11, tk.getComponentCount());
        // Registering a at start + 3 moves it there, and the count stays at start + 11.
        assertEquals(start + 3, (int) tk.registerComponent(a, start + 3));
        assertEquals(a, tk.getComponent(start + 3));
        assertEquals(start + 3, (int) tk.getComponentID(a));
        assertEquals(start + 11, tk.getComponentCount());
        assertNull(tk.getComponentID(c));
        // a component registered after one with a given index gets an ID of its own
        assertEquals(start + 11, (int) tk.registerComponent(c));
        assertEquals(b, tk.getComponent(start + 10));
    }

    @Test
    public void onlyComponentsAddedByJarCodeAreRegistered() throws Exception {
        // Compiles Probe into a jar and sets jamm.binDir beside it, so the rJammClassLoader below
        // can load it. Probe adds a button, a Telepointer and a ViewBounds to the container, then
        // reports whether inClassLoader saw jar code on the stack.
        TestSupport.jarsWith("Probe",
            "public class Probe implements java.util.function.Function<java.awt.Container, Boolean> {"
            + " public Boolean apply(java.awt.Container c) {"
            + "  c.add(new javax.swing.JButton(\"from jar\"));"
            + "  c.add(new edu.zenvavo.cs.ui.Telepointer());"
            + "  c.add(new edu.zenvavo.cs.ui.ViewBounds(\"\", java.awt.Color.red));"
            + "  return ((edu.zenvavo.cs.rJamm.util.rJammSecurityManager) System.getSecurityManager())"
            + "   .inClassLoader(); } }");
        @SuppressWarnings("unchecked")
        Function<Container, Boolean> probe = (Function<Container, Boolean>)
            new rJammClassLoader().loadClass("Probe").getDeclaredConstructor().newInstance();

        JFrame frame = new JFrame("jar code");
        JPanel panel = new JPanel();
        boolean[] inJar = new boolean[1];
        JButton ours = new JButton("ours");
        // Runs with the frame already showing. The probe's additions happen with jar code on the
        // stack; the later add of ours does not.
        onEdt(() -> {
            frame.getContentPane().add(panel);
            frame.pack();
            frame.setVisible(true);
            inJar[0] = probe.apply(panel);
            panel.add(ours);
        });
        assertTrue(inJar[0]);
        // When called from test code, no class from the jar is on the stack, so the check is
        // false.
        assertFalse(((rJammSecurityManager) System.getSecurityManager()).inClassLoader());
        assertNotNull(tk.getComponentID(TestSupport.find(panel, JButton.class, "from jar")));
        // Telepointer and ViewBounds stay unregistered even though jar code added them.
        assertNull(tk.getComponentID(TestSupport.find(panel, edu.zenvavo.cs.ui.Telepointer.class, null)));
        assertNull(tk.getComponentID(TestSupport.find(panel, edu.zenvavo.cs.ui.ViewBounds.class, null)));
        // Neither the button the test added nor the panel itself gets an ID.
        assertNull(tk.getComponentID(ours));
        assertNull(tk.getComponentID(panel));
        onEdt(frame::dispose);
    }
}
