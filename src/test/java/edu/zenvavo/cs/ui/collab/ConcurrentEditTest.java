/*
 * Each Site wraps a SharedDocument and records clones of the edits its listener receives. Incoming
 * edits are applied as clones rebound to the site's own document. serverSendsBothInOrder plays the
 * server by delivering the first recorded edit of each site to both sites, a's before b's. The
 * tests cover concurrent inserts, a remove overlapping an insert, filtered and failed edits, two
 * pending local edits against one remote edit, and identifiers after deserialization.
 */
package edu.zenvavo.cs.ui.collab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import org.junit.Test;

/**
 * Two sites edit copies of one document at once; the server hands every edit, in one order, to
 * both (its own edit comes back to a site as the acknowledgment). Both must end with one text.
 */
public class ConcurrentEditTest {
    static class Site implements SharedDocumentListener {
        SharedDocument doc = new SharedDocument();
        List<EditCommand> sent = new ArrayList<>();

        Site(int index, String text) throws Exception {
            // Both participants are registered at every site, and each site differs only in its
            // local index.
            doc.setLocalIndex(index);
            doc.addParticipant(0, 0);
            doc.addParticipant(1, 0);
            // The text is seeded before the listener is added, so the seed never enters sent and
            // sent.get(0) is the first edit a test makes.
            doc.insertStringLocal(0, text, null);
            doc.addSharedDocumentListener(this);
        }

        public void editOccurred(SharedDocument document, EditCommand edit) {
            sent.add((EditCommand) edit.clone());
        }

        public void requestAcknowledgment(SharedDocument document) {
        }

        void receive(EditCommand edit) {
            // Each receiving site gets its own clone bound with setDocument to its own document,
            // so one recorded edit can be applied at both sites without the sites sharing an
            // object.
            EditCommand copy = (EditCommand) edit.clone();
            copy.setDocument(doc);
            doc.applyEdit(copy);
        }

        String text() throws Exception {
            return doc.getText(0, doc.getLength());
        }
    }

    static void serverSendsBothInOrder(Site a, Site b) {
        // a's edit is ordered first, so at a it comes back as the acknowledgment of a's own edit,
        // while at b it arrives as a remote edit concurrent with b's.
        EditCommand first = a.sent.get(0), second = b.sent.get(0);
        for (Site s : new Site[] {a, b}) {
            s.receive(first);
            s.receive(second);
        }
    }

    /** Each of the two sites inserts at offset 1 of its "xy"; both must end with one text. */
    static void bothInsertAtOnePlace(Site a, Site b) throws Exception {
        a.doc.insertString(1, "a", null);
        b.doc.insertString(1, "b", null);
        serverSendsBothInOrder(a, b);
        assertEquals(a.text(), b.text());
        // "xy" plus one inserted character from each site gives length 4, so neither insert is
        // lost.
        assertEquals(4, a.text().length());
    }

    @Test
    public void insertsAtTheSamePlaceFromTwoSitesEndInOneText() throws Exception {
        bothInsertAtOnePlace(new Site(0, "xy"), new Site(1, "xy"));
    }

    @Test
    public void overlappingRemoveAndInsertEndInOneText() throws Exception {
        Site a = new Site(0, "hello world"), b = new Site(1, "hello world");
        a.doc.remove(0, 5);
        b.doc.insertString(3, "XX", null);
        serverSendsBothInOrder(a, b);
        assertEquals(a.text(), b.text());
        // a removes "hello" (offsets 0 to 5), and b inserts XX at offset 3, inside that range.
        // Whether or not XX survives, taking it out must leave " world", so the removed characters
        // are gone at both sites.
        assertEquals(" world", a.text().replace("XX", ""));
    }

    @Test
    public void aFilteredRemoveOrAFailedInsertSendsNothingAndLeavesNoPendingEdit() throws Exception {
        Site a = new Site(0, "xy"), b = new Site(1, "xy");
        a.doc.addEditPrefilter(new EditPrefilter() {
            public boolean allowInsert(SharedDocument source, int offset, String str, AttributeSet at) {
                return true;
            }

            public boolean allowRemove(SharedDocument source, int offset, int len) {
                return false;
            }
        });
        // The prefilter refuses every remove, so the text stays "xy". Offset 9 lies past the end
        // of "xy" (length 2), so the insert throws. Neither edit may reach sent, and the later
        // convergence check shows that no edit is left pending.
        a.doc.remove(0, 1);
        assertEquals("xy", a.text());
        try {
            a.doc.insertString(9, "z", null);
        } catch (BadLocationException expected) {
        }
        assertTrue(a.sent.isEmpty());
        bothInsertAtOnePlace(a, b);
    }

    @Test
    public void twoPendingInsertsAtOneOffsetOutliveARemoteEdit() throws Exception {
        Site a = new Site(0, "abcdef"), b = new Site(1, "abcdef");
        // At a, XY at 4 gives "abcdXYef", then Q at 3 gives "abcQdXYef". At b, Z at 0 gives
        // "Zabcdef". The server delivers b's edit first, then a's two edits, and Z shifts both of
        // a's edits right by one.
        a.doc.insertString(4, "XY", null);
        a.doc.insertString(3, "Q", null);
        b.doc.insertString(0, "Z", null);
        for (Site s : new Site[] {a, b}) {
            s.receive(b.sent.get(0));
            s.receive(a.sent.get(0));
            s.receive(a.sent.get(1));
        }
        assertEquals("ZabcQdXYef", a.text());
        assertEquals("ZabcQdXYef", b.text());
    }

    @Test
    public void aCopyOfADocumentLeavesNewDocumentsTheirOwnIds() throws Exception {
        SharedDocument original = new SharedDocument();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(original);
        SharedDocument later = new SharedDocument();
        // A document is read back between two new ones, and the result is discarded. The next new
        // document must still get an identifier different from later's, and the lookup must still
        // find later.
        new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        SharedDocument newest = new SharedDocument();
        assertNotEquals(later.getIdentifier(), newest.getIdentifier());
        assertEquals(later, SharedDocument.getSharedDocument(later.getIdentifier()));
    }
}
