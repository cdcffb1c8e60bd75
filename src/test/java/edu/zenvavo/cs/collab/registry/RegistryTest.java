/*
 * Runs the registry's Main on a free port in a daemon thread and checks its protocol over real
 * sockets. startRegistry picks the port by opening and closing a ServerSocket on port 0, then
 * tries up to 100 times, 50 ms apart, until the registry accepts a connection. One test binds a
 * name through one Registry client and looks it up through another, expecting 0 for a name that
 * was never bound. The other sends an unknown request code and checks that it is reported on
 * standard error and that the same connection still answers a lookup.
 */
package edu.zenvavo.cs.collab.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

public class RegistryTest {
    static int port;

    @BeforeClass
    public static void startRegistry() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Runs as a daemon thread so the test JVM can exit while the registry is still running.
        Thread t = new Thread(() -> Main.main(new String[] {String.valueOf(port)}));
        t.setDaemon(true);
        t.start();
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("localhost", port)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void sessionBoundByOneClientIsFoundByAnother() throws Exception {
        new Registry("localhost", port).bind("demo", 4711);
        Registry other = new Registry("localhost", port);
        assertEquals(4711, other.lookup("demo"));
        assertEquals(0, other.lookup("never-bound"));
    }

    @Test
    public void unknownRequestIsReportedAndConnectionStillAnswers() throws Exception {
        new Registry("localhost", port).bind("kept", 5000);
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try (Socket s = new Socket("localhost", port)) {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            DataInputStream in = new DataInputStream(s.getInputStream());
            out.writeInt(42);
            out.writeInt(Registry.LOOKUP);
            out.writeUTF("kept");
            assertEquals(5000, in.readInt());
        } finally {
            System.setErr(err);
        }
        assertTrue(captured.toString(), captured.toString().contains("Invalid request 42"));
    }
}
