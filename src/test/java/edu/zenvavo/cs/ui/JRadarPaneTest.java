/*
 * Holds three checks. A JRadarPane must survive Java serialization with its view intact and open a
 * radar frame from its corner toggle. A Telepointer's activity modifiers must clear on their own
 * within ten seconds. ScaledGraphics must map client coordinates to radar coordinates while
 * keeping the font size and reporting an unset clip.
 */
package edu.zenvavo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import edu.zenvavo.cs.collab.util.Participant;

import org.junit.Test;

public class JRadarPaneTest {
    @Test
    public void radarPaneKeepsTheViewAcrossSerialization() throws Exception {
        JTextArea text = new JTextArea("shared text", 40, 80);
        JRadarPane pane = new JRadarPane(new JScrollPane(text,
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS));
        assertEquals(text, pane.getViewport().getView());
        assertEquals(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, pane.getVerticalScrollBarPolicy());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The pane is written and read back, so copy is a separate object graph, and the test
        // checks that the text area and its text came through.
        new ObjectOutputStream(bytes).writeObject(pane);
        JRadarPane copy = (JRadarPane) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();
        JFrame frame = new JFrame();
        // The frame is built and shown on the event thread, and invokeAndWait returns only after
        // that is done, so isShowing is checked on a realized frame.
        SwingUtilities.invokeAndWait(() -> {
            frame.getContentPane().add(copy);
            frame.setSize(300, 200);
            frame.setVisible(true);
        });
        JTextArea shown = (JTextArea) copy.getViewport().getView();
        assertEquals("shared text", shown.getText());
        assertTrue(shown.isShowing());

        // The lower-right corner holds a RadarToggleButton, and clicking it must show a
        // RadarViewFrame. The test keeps no reference to that frame, so it scans every open Frame
        // instead.
        SwingUtilities.invokeAndWait(() ->
            ((RadarToggleButton) copy.getCorner(JScrollPane.LOWER_RIGHT_CORNER)).doClick());
        boolean radarShown = false;
        for (Frame f : Frame.getFrames()) {
            radarShown |= f instanceof RadarViewFrame && f.isShowing();
        }
        assertTrue(radarShown);
        frame.dispose();
    }

    @Test
    public void activityIndicatorIsClearedAfterItsTimer() throws Exception {
        Telepointer tp = Telepointer.getTelepointer(new Participant("Ada", Color.red));
        tp.setActivity(new MouseEvent(tp, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK,
                                      1, 1, 1, false));
        assertEquals(InputEvent.BUTTON1_MASK, tp.getActivityModifiers());
        // The loop polls every 100 ms for up to 10 s and stops early once the modifiers read 0. If
        // they never clear, the assert after the loop fails.
        long end = System.currentTimeMillis() + 10000;
        while (tp.getActivityModifiers() != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(0, tp.getActivityModifiers());
    }

    /** The radar view paints its client at half size through a ScaledGraphics. */
    @Test
    public void halfSizePaintingKeepsFontsImageRegionsAndAnUnsetClip() throws Exception {
        BufferedImage radar = new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
        // The client is 200x100 and the radar is 100x50, so both axes scale by one half.
        ScaledGraphics g = new ScaledGraphics(radar.getGraphics(), new Dimension(200, 100),
                                              new Dimension(100, 50));
        // No clip has been set, so both clip getters must give null, as they do for a plain
        // Graphics.
        assertNull(g.getClipBounds());
        assertNull(g.getClip());

        g.setFont(new Font("Serif", Font.PLAIN, 20));
        Graphics copy = g.create();
        // The copy keeps the font at its set size of 20, not at half of it.
        assertEquals(20, copy.getFont().getSize());

        BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        Graphics ig = image.getGraphics();
        ig.setColor(Color.red);
        ig.fillRect(0, 0, 10, 10);
        ig.setColor(Color.blue);
        ig.fillRect(10, 0, 10, 10);
        // the image's right half, drawn at 0,0 in a 20x10 area of the client
        g.drawImage(image, 0, 0, 20, 10, 10, 0, 20, 10, null);
        // Source x 10 to 20 is the blue half of the image. The client destination 0,0 to 20,10
        // becomes 0,0 to 10,5 at half size, so radar pixel (2,2) lies inside it and must be blue.
        assertEquals(Color.blue.getRGB(), radar.getRGB(2, 2));
    }
}
