/*
 * Finds the viewer window afresh for each command by the SharedComponentWrapper it holds, and the
 * shared copy inside it. Each command either reads Swing state back as a short string or acts
 * through one Robot that moves the mouse, clicks and types natively. Before any press, the press
 * method waits for a showing ProgressMonitor window to go away. Each input step waits for the
 * event queue to drain, so a caller that waits for each answer sees the previous step's effect.
 */
package edu.zenvavo.cs.rJamm.ui;

import static edu.zenvavo.cs.TestSupport.find;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import edu.zenvavo.cs.TestSupport;
import edu.zenvavo.cs.ui.JRadarView;
import edu.zenvavo.cs.ui.ProgressMonitor;
import edu.zenvavo.cs.ui.JRadarViewBounds;
import edu.zenvavo.cs.ui.RadarToggleButton;
import edu.zenvavo.cs.ui.RadarViewFrame;
import edu.zenvavo.cs.ui.Telepointer;
import edu.zenvavo.cs.ui.cursor.Caret;

/**
 * A viewer in a process of its own, driven with native input on its own display: it starts
 * rJammViewer.main with its arguments, then answers each command line on standard input with a
 * line "=> result".
 */
public class ViewerDriver {
    /**
     * Created in main only after the viewer has started, and shared by every command; its
     * auto-delay of 20 ms pauses after each generated event.
     */
    static Robot robot;

    public static void main(String[] args) throws Exception {
        rJammViewer.main(args);
        robot = new Robot();
        robot.setAutoDelay(20);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // Only the first word becomes the command; the rest, spaces included, is the argument,
            // so "click Take Control" clicks the button "Take Control", and a bare command gets an
            // empty argument.
            String[] words = line.split(" ", 2);
            String result;
            try {
                result = run(words[0], words.length > 1 ? words[1] : "");
            } catch (Exception e) {
                // A failing command is answered rather than ending the loop, for example when a
                // component that find did not return is then clicked.
                result = "error " + e;
            }
            System.out.println("=> " + result);
        }
        // When standard input closes, the process ends, even with the viewer's windows still open.
        System.exit(0);
    }

    /**
     * Returns null when no showing window holds a copy, which run answers as "no window".
     */
    static Window viewer() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && find(w, SharedComponentWrapper.class, null) != null) return w;
        }
        return null;
    }

    /**
     * Clicks with the left button at the centre, for example at 50,12 for a 100 by 25 button.
     */
    static void click(Component c) throws Exception {
        press(c, c.getWidth() / 2, c.getHeight() / 2, InputEvent.BUTTON1_DOWN_MASK);
    }

    /** Presses and releases a button there, once no progress window covers the screen. */
    static void press(Component c, int x, int y, int button) throws Exception {
        // The press goes ahead whatever waitFor returns.
        TestSupport.waitFor(() -> {
            for (Window w : Window.getWindows()) if (w.isShowing() && w instanceof ProgressMonitor) return false;
            return true;
        });
        // x and y are relative to the component's top-left corner and are turned into screen
        // coordinates here.
        Point p = c.getLocationOnScreen();
        robot.mouseMove(p.x + x, p.y + y);
        robot.mousePress(button);
        robot.mouseRelease(button);
        // Waits until the event queue has handled the press and release.
        robot.waitForIdle();
    }

    static String run(String command, String argument) throws Exception {
        Window viewer = viewer();
        if (viewer == null) return "no window";
        SharedComponentWrapper copy = find(viewer, SharedComponentWrapper.class, null);
        switch (command) {
        case "notes":
            JTextArea notes = find(copy, JTextArea.class, null);
            return notes == null ? "no copy" : notes.getText().replace("\n", "|");
        case "field":
            click(find(copy, JTextField.class, null));
            return "ok";
        case "click":
            // The argument, such as Add or Take Control, selects the button through find's third
            // parameter, searched across the whole viewer window rather than only the copy.
            click(find(viewer, AbstractButton.class, argument));
            return "ok";
        case "type":
            // Keys go to whichever component holds the focus, so a field or area command usually
            // comes first.
            for (char c : argument.toCharArray()) {
                robot.keyPress(KeyEvent.getExtendedKeyCodeForChar(c));
                robot.keyRelease(KeyEvent.getExtendedKeyCodeForChar(c));
            }
            robot.waitForIdle();
            return "ok";
        case "move":
            Point p = find(copy, JTextArea.class, null).getLocationOnScreen();
            for (int i = 0; i < Integer.parseInt(argument); i++) {
                // i%6-3 runs from -3 to 2, so x steps 400, 300, 200, 100, 200, 300 and repeats
                // every six moves, while y moves half as far, zigzagging the pointer over the
                // notes.
                int x = 100 + 100 * Math.abs(i % 6 - 3);
                robot.mouseMove(p.x + x, p.y + x / 2);
                Thread.sleep(10);
            }
            robot.waitForIdle();
            return "ok";
        case "at":
            Component target = argument.equals("field") ? find(copy, JTextField.class, null)
                : argument.equals("notes") ? find(copy, JTextArea.class, null)
                : find(viewer, AbstractButton.class, argument);
            Point corner = target.getLocationOnScreen();
            return (corner.x + target.getWidth() / 2) + " " + (corner.y + target.getHeight() / 2);
        case "participants":
            JTable table = find(viewer, JTable.class, null);
            TreeMap<String, Object> rows = new TreeMap<>();
            // Column 1 is taken as the name and column 3 as the status; the TreeMap sorts by name,
            // giving for example "Alice=Control Holder;Bob= ;" whatever the table's row order.
            for (int r = 0; r < table.getRowCount(); r++) rows.put((String) table.getValueAt(r, 1), table.getValueAt(r, 3));
            StringBuilder list = new StringBuilder();
            rows.forEach((name, information) -> list.append(name).append('=').append(information).append(';'));
            return list.toString();
        case "telepointer":
            for (Enumeration<?> e = Telepointer.getTelepointers(); e.hasMoreElements(); ) {
                Telepointer t = (Telepointer) e.nextElement();
                // A telepointer counts only when it is showing, belongs to the named participant
                // and sits inside this viewer window.
                if (t.isShowing() && argument.equals(t.getParticipant().getName())
                    && SwingUtilities.getWindowAncestor(t) == viewer) {
                    return "showing";
                }
            }
            return "none";
        case "fill":
            StringBuilder text = new StringBuilder();
            // Eighty long lines make the notes taller and wider than their view, so scrolling and
            // the radar have room to move.
            for (int i = 0; i < 80; i++) text.append("line ").append(i).append(" of a long text, wider than the notes and then wider still, and still wider than that again\n");
            // Text and caret are set on the event thread, and the caret goes back to 0 so the view
            // starts at the top.
            SwingUtilities.invokeAndWait(() -> {
                find(copy, JTextArea.class, null).setText(text.toString());
                find(copy, JTextArea.class, null).setCaretPosition(0);
            });
            return "ok";
        case "area":
            JTextArea area = find(copy, JTextArea.class, null);
            // The argument is a text offset. Pressing one pixel right of its rectangle's left edge
            // at mid-height puts the caret there, for example "area 5" lands before the sixth
            // character.
            Rectangle at = area.modelToView(Integer.parseInt(argument));
            press(area, at.x + 1, at.y + at.height / 2, InputEvent.BUTTON1_DOWN_MASK);
            return "ok";
        case "telecaret":
            for (Enumeration<?> e = Telepointer.getTelepointers(); e.hasMoreElements(); ) {
                Telepointer t = (Telepointer) e.nextElement();
                if (t.isShowing() && t.getEnabledCursor() instanceof Caret
                    && argument.equals(t.getParticipant().getName())) {
                    JTextArea a = find(copy, JTextArea.class, null);
                    // A point just inside the telepointer's corner is mapped into the area's
                    // coordinates and turned back into a text offset.
                    Point tip = SwingUtilities.convertPoint(t.getParent(), t.getX() + 2, t.getY() + 1, a);
                    return String.valueOf(a.viewToModel(tip));
                }
            }
            return "none";
        case "popup":
            JTextArea popupArea = find(copy, JTextArea.class, null);
            // Offsetting from the visible rectangle's corner keeps the right-button press inside
            // the notes however far they are scrolled.
            press(popupArea, popupArea.getVisibleRect().x + 300, popupArea.getVisibleRect().y + 250, InputEvent.BUTTON3_DOWN_MASK);
            return "ok";
        case "popupshowing":
            return String.valueOf(find(copy, JTextArea.class, null).getComponentPopupMenu().isShowing());
        case "radar":
            click(find(copy, RadarToggleButton.class, null));
            return "ok";
        case "radarviews":
            StringBuilder views = new StringBuilder();
            for (Window w : Window.getWindows()) {
                // Each showing RadarViewFrame adds one map from label to the top y of that
                // participant's view bounds, sorted by label, for example "{Alice=0, Bob=412}".
                // With no radar open, the answer is empty.
                JRadarView radar = w.isShowing() && w instanceof RadarViewFrame ? find(w, JRadarView.class, null) : null;
                if (radar == null) continue;
                TreeMap<String, Integer> sorted = new TreeMap<>();
                for (Object o : radar.getViews().values()) {
                    JRadarViewBounds b = (JRadarViewBounds) o;
                    sorted.put(b.getLabel(), b.getViewBounds().y);
                }
                views.append(sorted);
            }
            return views.toString();
        case "radarpress":
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof RadarViewFrame) {
                    JRadarView radar = find(w, JRadarView.class, null);
                    // The argument is a fraction of the radar's height, so 0.9 presses 90 percent
                    // of the way down at the horizontal centre. Every showing radar frame gets the
                    // press.
                    press(radar, radar.getWidth() / 2, (int) (radar.getHeight() * Double.parseDouble(argument)),
                          InputEvent.BUTTON1_DOWN_MASK);
                }
            }
            return "ok";
        case "pagedown":
            JScrollBar bar = ((JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class,
                find(copy, JTextArea.class, null))).getVerticalScrollBar();
            // Presses mid-width in the notes' vertical scroll bar, 25 pixels above its bottom.
            press(bar, bar.getWidth() / 2, bar.getHeight() - 25, InputEvent.BUTTON1_DOWN_MASK);
            return "ok";
        case "viewy":
            // The viewport's y position, which is 0 when the notes are scrolled to the top.
            return String.valueOf(((JViewport) find(copy, JTextArea.class, null).getParent()).getViewPosition().y);
        default:
            return "unknown command";
        }
    }
}
