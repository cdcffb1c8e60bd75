/*
 * Each method writes a participant message type code and then lets Participant write the body: its
 * info, location, view bounds or identifier. The set-id and remove messages carry the same body,
 * the identifier, so only the type code tells them apart.
 */
package edu.zenvavo.cs.rJamm.protocol;

import edu.zenvavo.cs.collab.util.Participant;

import java.io.DataOutput;
import java.io.IOException;

public class ParticipantMessageWriter {
    public static void writeParticipantInfoMessage(DataOutput out, Participant p) throws IOException {
    out.writeInt(JammMessage.PARTICIPANT_INFO);
      p.writeInfo(out);
    }

    public static void writeParticipantLocationMessage(DataOutput out, Participant p) throws IOException {
        out.writeInt(JammMessage.PARTICIPANT_LOCATION);
        p.writeLocation(out);
    }

    public static void writeParticipantBoundsMessage(DataOutput out, Participant p) throws IOException {
        out.writeInt(JammMessage.PARTICIPANT_BOUNDS);
        p.writeViewBounds(out);
    }

    public static void writeSetParticipantIdMessage(DataOutput out, Participant p) throws IOException {
        out.writeInt(JammMessage.SET_PARTICIPANT_ID);
        p.writeIdentifier(out);
    }

    /**
     * A reader sees the same bytes as a set-id message, apart from the leading PARTICIPANT_REMOVE
     * code.
     */
    public static void writeRemoveParticipantMessage(DataOutput out, Participant p) throws IOException {
        out.writeInt(JammMessage.PARTICIPANT_REMOVE);
        p.writeIdentifier(out);
    }
}
