package edu.zenvavo.cs.rJamm.ui;

import static edu.zenvavo.cs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import edu.zenvavo.cs.TestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Two viewers, each a process of its own on a display of its own, in one session: the master
 * shares the example applet and another participant joins.
 */
public class SessionTest {
    static Process secondDisplay;
    static String display2;
    static List<Viewer> viewers = new ArrayList<>();

    /** A viewer process and its driver's answers. */
    static class Viewer {
        Process process;
        PrintStream commands;
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        StringBuffer output = new StringBuffer();

        Viewer(String display, String name, String session, String... args) throws Exception {
            File home = TestSupport.participantHome(name, name.equals("Alice") ? "red" : "blue");
            List<String> cmd = new ArrayList<>();
            cmd.add(System.getProperty("java.home") + "/bin/java");
            cmd.addAll(Arrays.asList(System.getProperty("runtime.layout").trim().split("\\s+")));
            cmd.addAll(Arrays.asList("-cp", "target/test-classes", "-Duser.home=" + home,
                "-Djamm.binDir=bin", "-Djamm.sessionName=" + session, ViewerDriver.class.getName()));
            cmd.addAll(Arrays.asList(args));
            ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
            pb.environment().put("DISPLAY", display);
            process = pb.start();
            commands = new PrintStream(process.getOutputStream(), true);
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        output.append(line).append('\n');
                        if (line.startsWith("=> ")) lines.add(line.substring(3));
                    }
                } catch (Exception e) {
                    // the process ended
                }
            });
            reader.setDaemon(true);
            reader.start();
            viewers.add(this);
        }

        String ask(String command) throws Exception {
            commands.println(command);
            String answer = lines.poll(30, TimeUnit.SECONDS);
            if (answer == null) throw new AssertionError("no answer to " + command + ":\n" + output);
            return answer;
        }

        /** Asks until the answer is the one expected, for up to ten seconds; returns the last. */
        String await(String command, String expected) throws Exception {
            String[] last = new String[1];
            waitFor(() -> expected.equals(last[0] = ask(command)));
            return last[0];
        }
    }

    @BeforeClass
    public static void secondDisplay() throws Exception {
        int n = 90;
        while (new File("/tmp/.X" + n + "-lock").exists()) n++;
        display2 = ":" + n;
        secondDisplay = new ProcessBuilder("Xvfb", display2, "-screen", "0", "1280x1024x24", "-nolisten", "tcp")
            .redirectErrorStream(true).redirectOutput(new File("target/xvfb" + n + ".log")).start();
        File socket = new File("/tmp/.X11-unix/X" + n);
        assertTrue(waitFor(socket::exists));
    }

    @AfterClass
    public static void stop() {
        for (Viewer v : viewers) v.process.destroyForcibly();
        secondDisplay.destroyForcibly();
    }

    @Test
    public void twoParticipantsShareTheExampleApplet() throws Exception {
        String session = "session-test-" + System.nanoTime();
        Viewer alice = new Viewer(System.getenv("DISPLAY"), "Alice", session, "NotesApplet", "greeting=Hello");
        assertEquals("Hello|", alice.await("notes", "Hello|"));
        alice.ask("click Share Component");
        alice.await("participants", "Alice= ;");
        Viewer bob = new Viewer(display2, "Bob", session);
        assertEquals("Hello|", bob.await("notes", "Hello|"));

        // the floor holder's typing and clicks reach both copies
        alice.ask("field");
        alice.ask("type one");
        alice.ask("click Add");
        assertEquals("Hello|one|", alice.await("notes", "Hello|one|"));
        assertEquals("Hello|one|", bob.await("notes", "Hello|one|"));
        assertEquals("Alice=Control Holder;Bob= ;", alice.await("participants", "Alice=Control Holder;Bob= ;"));
        assertEquals("Bob= ;Alice=Control Holder;", bob.await("participants", "Bob= ;Alice=Control Holder;"));
        assertEquals("showing", bob.await("telepointer Alice", "showing"));

        // the floor opens a while after the holder's last click; then Bob takes it with a press
        bob.await("participants", "Bob= ;Alice= ;");
        bob.ask("field");
        bob.await("participants", "Bob=Control Holder;Alice= ;");
        bob.ask("field");
        bob.ask("type two");
        bob.ask("click Add");
        assertEquals("Hello|one|two|", bob.await("notes", "Hello|one|two|"));
        assertEquals("Hello|one|two|", alice.await("notes", "Hello|one|two|"));
        assertEquals("showing", alice.await("telepointer Bob", "showing"));

        // the former holder's keys are dropped and its clicks only move its telepointer
        alice.ask("field");
        alice.ask("type xyz");
        alice.ask("click Add");
        Thread.sleep(2000);
        assertEquals("Hello|one|two|", alice.ask("notes"));
        assertEquals("Hello|one|two|", bob.ask("notes"));
        assertEquals("Alice= ;Bob=Control Holder;", alice.ask("participants"));

        // a participant who leaves is dropped from the other's list
        bob.process.destroy();
        assertEquals("Alice= ;", alice.await("participants", "Alice= ;"));
    }

    @Test
    public void joiningASessionThatIsNotRegisteredIsReported() throws Exception {
        Viewer lost = new Viewer(display2, "Carol", "no-such-session-" + System.nanoTime());
        assertTrue(lost.process.waitFor(30, TimeUnit.SECONDS));
        assertTrue(lost.output.toString(), lost.output.toString().contains("No session named"));
    }
}
