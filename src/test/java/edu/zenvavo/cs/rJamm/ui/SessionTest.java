package edu.zenvavo.cs.rJamm.ui;

import static edu.zenvavo.cs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import edu.zenvavo.cs.TestSupport;
import edu.zenvavo.cs.collab.registry.Registry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Two viewers, each a process of its own on a display of its own, in one session: the master
 * shares the example applet and another participant joins.
 */
public class SessionTest {
    /**
     * Xvfb processes, destroyed after the viewers in stop().
     */
    static List<Process> displays = new ArrayList<>();
    static String display2, display3;
    static List<Viewer> viewers = new ArrayList<>();

    /** A viewer process and its driver's answers. */
    static class Viewer {
        Process process;
        PrintStream commands;
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        /**
         * A StringBuffer, because the reader thread appends while the test thread reads it.
         */
        StringBuffer output = new StringBuffer();
        String settings;

        /** options: the viewer's jamm.* settings, separated by spaces. */
        Viewer(String display, String name, String options, String... args) throws Exception {
            File home = TestSupport.participantHome(name, name.equals("Alice") ? "red" : "blue");
            List<String> cmd = new ArrayList<>();
            cmd.add(System.getProperty("java.home") + "/bin/java");
            // Each whitespace-separated word of runtime.layout becomes one JVM option.
            cmd.addAll(Arrays.asList(System.getProperty("runtime.layout").trim().split("\\s+")));
            cmd.addAll(Arrays.asList("-cp", "target/test-classes", "-Duser.home=" + home,
                "-Djamm.binDir=bin"));
            // Options are split on single spaces. share appends extra settings with a leading
            // space so that each becomes its own argument.
            cmd.addAll(Arrays.asList(options.split(" ")));
            // Joiners reuse this string, which gives them the same session name and settings.
            settings = options;
            cmd.add(ViewerDriver.class.getName());
            cmd.addAll(Arrays.asList(args));
            // stderr is merged into the output, so failure messages and "No session named" can be
            // found there.
            ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
            pb.environment().put("DISPLAY", display);
            process = pb.start();
            // Autoflush, so each command reaches the driver as soon as it is printed.
            commands = new PrintStream(process.getOutputStream(), true);
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        output.append(line).append('\n');
                        // Only answer lines are queued, while everything else is kept in output
                        // for error reports.
                        if (line.startsWith("=> ")) lines.add(line.substring(3));
                    }
                } catch (Exception e) {
                    // the process ended
                }
            });
            // Daemon, so a reader blocked on a live process cannot keep the JVM running.
            reader.setDaemon(true);
            reader.start();
            viewers.add(this);
        }

        /** Types the text into the applet's field and presses Add. */
        void add(String text) throws Exception {
            ask("field");
            ask("type " + text);
            ask("click Add");
        }

        /** The centre on screen of the field, the notes or the button with that text. */
        Point at(String what) throws Exception {
            String[] xy = ask("at " + what).split(" ");
            return new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
        }

        /** The settings that join this viewer's session. */
        String sessionOptions() {
            return settings;
        }

        /**
         * Takes one answer per command, in order. A command sent with commands.println alone
         * leaves its answer queued, and the caller must poll that answer before the next ask.
         */
        String ask(String command) throws Exception {
            commands.println(command);
            String answer = lines.poll(30, TimeUnit.SECONDS);
            if (answer == null) throw new AssertionError("no answer to " + command + ":\n" + output);
            return answer;
        }

        /** Asks until the answer is the one expected, for up to twenty seconds; returns the last. */
        String awaitLong(String command, String expected) throws Exception {
            String last = await(command, expected);
            // A second ten-second round runs only when the first did not reach the expected
            // answer.
            return expected.equals(last) ? last : await(command, expected);
        }

        /** Asks until the answer is the one expected, for up to ten seconds; returns the last. */
        String await(String command, String expected) throws Exception {
            String[] last = new String[1];
            // The answer is stored inside the condition, so last[0] holds the final one even if
            // waitFor gives up.
            waitFor(() -> expected.equals(last[0] = ask(command)));
            return last[0];
        }
    }

    /** Starts an X server of its own and returns its display name. */
    static String startDisplay() throws Exception {
        // Starts at :90 and skips every display whose lock file already exists.
        int n = 90;
        while (new File("/tmp/.X" + n + "-lock").exists()) n++;
        displays.add(new ProcessBuilder("Xvfb", ":" + n, "-screen", "0", "1280x1024x24", "-nolisten", "tcp")
            .redirectErrorStream(true).redirectOutput(new File("target/xvfb" + n + ".log")).start());
        File socket = new File("/tmp/.X11-unix/X" + n);
        // Waits for the socket so that viewers can connect before the display is used.
        assertTrue(waitFor(socket::exists));
        return ":" + n;
    }

    @BeforeClass
    public static void displays() throws Exception {
        display2 = startDisplay();
        display3 = startDisplay();
    }

    @AfterClass
    public static void stop() {
        // Viewers are stopped before the displays they run on.
        for (Viewer v : viewers) v.process.destroyForcibly();
        for (Process d : displays) d.destroyForcibly();
    }

    /**
     * Alice opens the example applet in a new session with these settings, runs the setup
     * commands, and shares it.
     */
    static Viewer share(String options, String... setup) throws Exception {
        // nanoTime gives each test a session name of its own. Alice runs on the test's own
        // display.
        Viewer alice = new Viewer(System.getenv("DISPLAY"), "Alice",
            "-Djamm.sessionName=session-" + System.nanoTime() + options, "NotesApplet", "greeting=Hello");
        // "Hello|" shows that the applet has loaded with the greeting parameter.
        assertEquals("Hello|", alice.await("notes", "Hello|"));
        for (String command : setup) alice.ask(command);
        alice.ask("click Share Component");
        // A list holding only Alice, with blank information, shows that sharing has started.
        alice.await("participants", "Alice= ;");
        return alice;
    }

    @Test
    public void twoParticipantsShareTheExampleApplet() throws Exception {
        Viewer alice = share("");
        // a client that connects and sends nothing keeps no one else from joining
        Registry registry = new Registry("localhost");
        Socket silent = new Socket("localhost",
            registry.lookup(alice.sessionOptions().substring("-Djamm.sessionName=".length())));
        registry.disconnect();
        Viewer bob = new Viewer(display2, "Bob", alice.sessionOptions());
        assertEquals("Hello|", bob.await("notes", "Hello|"));

        // the floor holder's typing and clicks reach both copies
        alice.add("one");
        assertEquals("Hello|one|", alice.await("notes", "Hello|one|"));
        assertEquals("Hello|one|", bob.await("notes", "Hello|one|"));
        assertEquals("Alice=Control Holder;Bob= ;", alice.await("participants", "Alice=Control Holder;Bob= ;"));
        assertEquals("Alice=Control Holder;Bob= ;", bob.await("participants", "Alice=Control Holder;Bob= ;"));
        assertEquals("showing", bob.await("telepointer Alice", "showing"));

        // the floor opens a while after the holder's last click; then Bob takes it with a press
        bob.await("participants", "Alice= ;Bob= ;");
        bob.ask("field");
        bob.await("participants", "Alice= ;Bob=Control Holder;");
        // his keys reach the field in both copies, though Alice's focus moves to her Take Control,
        // which his kept floor denies
        alice.ask("click Take Control");
        bob.ask("type two");
        bob.ask("click Add");
        assertEquals("Hello|one|two|", bob.await("notes", "Hello|one|two|"));
        assertEquals("Hello|one|two|", alice.await("notes", "Hello|one|two|"));
        assertEquals("showing", alice.await("telepointer Bob", "showing"));

        // the former holder's keys are dropped and its clicks only move its telepointer
        alice.add("xyz");
        // There is nothing to await here, so the sleep gives any wrongly accepted input time to
        // show before checking that nothing changed.
        Thread.sleep(2000);
        assertEquals("Hello|one|two|", alice.ask("notes"));
        assertEquals("Hello|one|two|", bob.ask("notes"));
        assertEquals("Alice= ;Bob=Control Holder;", alice.ask("participants"));

        // a participant who leaves is dropped from the other's list
        bob.process.destroy();
        assertEquals("Alice= ;", alice.await("participants", "Alice= ;"));
        // Closed only now, so the silent client stayed connected through the whole session.
        silent.close();
    }

    @Test
    public void theSharerKeepsAnsweringWhileTelepointersMove() throws Exception {
        Viewer alice = share("");
        Viewer bob = new Viewer(display2, "Bob", alice.sessionOptions());
        bob.await("notes", "Hello|");

        // While her own and Bob's pointer moves arrive, Alice moves, presses in the field, types
        // and presses Add and Take Control; her input comes from outside her viewer, as a user's
        // does (the driver's robot waits for the viewer's event thread after each step)
        Point notes = alice.at("notes"), field = alice.at("field"), add = alice.at("Add"),
            take = alice.at("Take Control");
        Robot robot = new Robot();
        // Sent without ask, so Bob's 500 moves run during Alice's loop. Its answer is taken after
        // the loop to keep Bob's queue in step.
        bob.commands.println("move 500");
        String lines = "Hello|";
        for (int i = 1; i <= 10; i++) {
            // Four moves per round, at x offsets of -150, -50, 50 and 150.
            for (int x = -150; x <= 150; x += 100) {
                robot.mouseMove(notes.x + x, notes.y);
                Thread.sleep(20);
            }
            click(robot, field);
            for (char c : ("line" + i).toCharArray()) {
                robot.keyPress(KeyEvent.getExtendedKeyCodeForChar(c));
                robot.keyRelease(KeyEvent.getExtendedKeyCodeForChar(c));
                Thread.sleep(30);
            }
            click(robot, add);
            // Take Control moves focus away, so the next round presses the field again first.
            click(robot, take);
            lines += "line" + i + "|";
        }
        bob.lines.poll(30, TimeUnit.SECONDS);
        assertEquals(lines, alice.await("notes", lines));
        assertEquals(lines, bob.await("notes", lines));
    }

    static void click(Robot robot, Point at) throws Exception {
        robot.mouseMove(at.x, at.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        Thread.sleep(150);
    }

    @Test
    public void joiningASessionThatIsNotRegisteredIsReported() throws Exception {
        Viewer lost = new Viewer(display2, "Carol", "-Djamm.sessionName=no-such-session-" + System.nanoTime());
        // The viewer must exit by itself within 30 seconds.
        assertTrue(lost.process.waitFor(30, TimeUnit.SECONDS));
        assertTrue(lost.output.toString(), lost.output.toString().contains("No session named"));
    }

    @Test
    public void concurrentEditingAndTeleCarets() throws Exception {
        // The leading space makes the setting a separate JVM argument.
        Viewer alice = share(" -Djamm.concurrentEdit=true");
        Viewer bob = new Viewer(display2, "Bob", alice.sessionOptions());
        bob.await("notes", "Hello|");

        // both type into the same line at once, without taking the floor
        alice.ask("area 5");
        bob.ask("area 5");
        // Both commands are sent before either answer is read, so the typing overlaps. The two
        // polls after this take those answers.
        alice.commands.println("type aaaa");
        bob.commands.println("type bbbb");
        alice.lines.poll(30, TimeUnit.SECONDS);
        bob.lines.poll(30, TimeUnit.SECONDS);
        String[] last = new String[2];
        waitFor(() -> (last[0] = alice.ask("notes")).equals(last[1] = bob.ask("notes"))
                      && last[0].length() == "Hello|".length() + 8);
        assertEquals(last[0], last[1]);
        // Removing a and b leaves the original text: only the typed characters were added, in
        // whatever interleaving.
        assertEquals("Hello|", last[0].replace("a", "").replace("b", ""));
        assertEquals("Alice= ;Bob= ;", alice.ask("participants"));

        // each sees the other's caret, and it moves as the other clicks and types
        // (caret listeners start ten seconds after a copy arrives)
        bob.ask("area 2");
        assertEquals("2", alice.awaitLong("telecaret Bob", "2"));
        bob.ask("type cc");
        // The caret starts at offset 2, and the two typed characters move it to 4.
        assertEquals("4", alice.awaitLong("telecaret Bob", "4"));
        alice.ask("area 1");
        assertEquals("1", bob.awaitLong("telecaret Alice", "1"));
    }

    @Test
    public void relaxedViewsRadarAndPopupCancel() throws Exception {
        // The "fill" step runs before sharing, so every copy starts with 80 long lines and can
        // scroll.
        Viewer alice = share(" -Djamm.WYSIWIS=location-relaxed", "fill");
        Viewer bob = new Viewer(display2, "Bob", alice.sessionOptions());
        bob.await("participants", "Alice= ;Bob= ;");
        alice.ask("radar");
        bob.ask("radar");
        // Each entry is a participant's view y, and both views start at the top.
        assertEquals("{Alice=0, Bob=0}", alice.await("radarviews", "{Alice=0, Bob=0}"));

        // Bob scrolls his own view only; Alice's radar shows where he is
        bob.ask("pagedown");
        String bobY = bob.ask("viewy");
        assertTrue(bobY, Integer.parseInt(bobY) > 0);
        // location-relaxed: Bob's scrolling leaves Alice's view where it was.
        assertEquals("0", alice.ask("viewy"));
        assertEquals("{Alice=0, Bob=" + bobY + "}", alice.await("radarviews", "{Alice=0, Bob=" + bobY + "}"));

        // moving his own rectangle in his radar view scrolls Bob's view only
        bob.ask("radarpress 0.9");
        String moved = bob.ask("viewy");
        assertTrue(moved, Integer.parseInt(moved) > Integer.parseInt(bobY));
        assertEquals("0", alice.ask("viewy"));

        // a participant who joins later gets the view bounds of the others
        Viewer carol = new Viewer(display3, "Carol", alice.sessionOptions());
        carol.await("participants", "Alice= ;Bob= ;Carol= ;");
        // Carol's own view must be at the top before her radar is compared.
        carol.await("viewy", "0");
        carol.ask("radar");
        assertEquals("{Alice=0, Bob=" + moved + ", Carol=0}",
            carol.await("radarviews", "{Alice=0, Bob=" + moved + ", Carol=0}"));

        // a popup of the shared applet cancelled by the floor holder is cancelled in every copy
        alice.ask("popup");
        assertEquals("true", bob.await("popupshowing", "true"));
        // A click outside the popup cancels it in Alice's copy, and that cancel is expected to
        // reach Bob's.
        alice.ask("click Take Control");
        assertEquals("false", alice.await("popupshowing", "false"));
        assertEquals("false", bob.await("popupshowing", "false"));
    }
}
