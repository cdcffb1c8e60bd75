/*
 * Writes a create message and a set radar-view-bounds message with RadarViewBoundsMessageWriter
 * and feeds both to one RVBRecordingHandler. It then checks that sendViewBounds replays them to a
 * newly built connection, in the order they arrived and with the same fields.
 */
package edu.zenvavo.cs.rJamm.handler.server;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import edu.zenvavo.cs.collab.connection.RemoteConnection;
import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;
import edu.zenvavo.cs.rJamm.protocol.RadarViewBoundsMessageWriter;

import org.junit.Test;

public class RVBRecordingHandlerTest {
    interface Writer {
        void write(DataOutputStream out) throws Exception;
    }

    /**
     * Captures whatever the writer puts out and returns it as a stream positioned at its first
     * byte.
     */
    static DataInputStream message(Writer w) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        w.write(new DataOutputStream(bytes));
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    /**
     * The leading int is read off as the message type before handle gets the stream, so the
     * handler reads only the body, starting at the id 77.
     */
    static void handle(RVBRecordingHandler h, Writer w) throws Exception {
        DataInputStream in = message(w);
        h.handle(in.readInt(), in);
    }

    @Test
    public void lateJoinerGetsTheRecordedViewBounds() throws Exception {
        Participant dana = new Participant("Dana", Color.red);
        RVBRecordingHandler recorder = new RVBRecordingHandler();
        handle(recorder, out -> RadarViewBoundsMessageWriter.writeCreateRadarViewBounds(out, 77, dana, 5));
        handle(recorder, out -> RadarViewBoundsMessageWriter.writeSetRadarViewBounds(out, 77, new Rectangle(10, 20, 30, 40)));

        List<byte[]> sent = new ArrayList<>();
        // The method reference collects, in order, each byte array the connection is given to
        // send.
        recorder.sendViewBounds(new RemoteConnection(new Participant("Late", Color.blue), sent::add));
        assertEquals(2, sent.size());
        DataInputStream create = new DataInputStream(new ByteArrayInputStream(sent.get(0)));
        assertEquals(JammMessage.CREATE_RADAR_VIEW_BOUNDS, create.readInt());
        assertEquals(77, create.readInt());
        assertEquals(dana.getIdentifier(), Participant.readIdentifier(create));
        assertEquals(5, create.readInt());
        DataInputStream bounds = new DataInputStream(new ByteArrayInputStream(sent.get(1)));
        // After the type and the id, the set message carries the rectangle as x, y, width and
        // height, each a plain int, so 10, 20, 30 and 40 follow 77.
        int[] expected = {JammMessage.SET_RADAR_VIEW_BOUNDS, 77, 10, 20, 30, 40};
        for (int value : expected) assertEquals(value, bounds.readInt());
    }
}
