package edu.zenvavo.cs.rJamm.ui;

import static edu.zenvavo.cs.TestSupport.find;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import edu.zenvavo.cs.ui.Telepointer;

/**
 * A viewer in a process of its own, driven with native input on its own display: it starts
 * rJammViewer.main with its arguments, then answers each command line on standard input with a
 * line "=> result".
 */
public class ViewerDriver {
    static Robot robot;

    public static void main(String[] args) throws Exception {
        rJammViewer.main(args);
        robot = new Robot();
        robot.setAutoDelay(20);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.split(" ", 2);
            String result;
            try {
                result = run(words[0], words.length > 1 ? words[1] : "");
            } catch (Exception e) {
                result = "error " + e;
            }
            System.out.println("=> " + result);
        }
        System.exit(0);
    }

    static Window viewer() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && find(w, SharedComponentWrapper.class, null) != null) return w;
        }
        return null;
    }

    static void click(Component c) {
        Point p = c.getLocationOnScreen();
        robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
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
            click(find(viewer, AbstractButton.class, argument));
            return "ok";
        case "type":
            for (char c : argument.toCharArray()) {
                robot.keyPress(KeyEvent.getExtendedKeyCodeForChar(c));
                robot.keyRelease(KeyEvent.getExtendedKeyCodeForChar(c));
            }
            robot.waitForIdle();
            return "ok";
        case "move":
            Point p = find(copy, JTextArea.class, null).getLocationOnScreen();
            for (int i = 0; i < 10; i++) robot.mouseMove(p.x + 40 + 10 * i, p.y + 60 + 5 * i);
            robot.waitForIdle();
            return "ok";
        case "participants":
            JTable table = find(viewer, JTable.class, null);
            StringBuilder rows = new StringBuilder();
            for (int r = 0; r < table.getRowCount(); r++) {
                rows.append(table.getValueAt(r, 1)).append('=').append(table.getValueAt(r, 3)).append(';');
            }
            return rows.toString();
        case "telepointer":
            for (Enumeration<?> e = Telepointer.getTelepointers(); e.hasMoreElements(); ) {
                Telepointer t = (Telepointer) e.nextElement();
                if (t.isShowing() && argument.equals(t.getParticipant().getName())
                    && SwingUtilities.getWindowAncestor(t) == viewer) {
                    return "showing";
                }
            }
            return "none";
        default:
            return "unknown command";
        }
    }
}
