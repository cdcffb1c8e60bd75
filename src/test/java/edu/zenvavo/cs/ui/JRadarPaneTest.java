package edu.zenvavo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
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
        new ObjectOutputStream(bytes).writeObject(pane);
        JRadarPane copy = (JRadarPane) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.getContentPane().add(copy);
            frame.setSize(300, 200);
            frame.setVisible(true);
        });
        JTextArea shown = (JTextArea) copy.getViewport().getView();
        assertEquals("shared text", shown.getText());
        assertTrue(shown.isShowing());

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
        long end = System.currentTimeMillis() + 10000;
        while (tp.getActivityModifiers() != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(0, tp.getActivityModifiers());
    }
}
