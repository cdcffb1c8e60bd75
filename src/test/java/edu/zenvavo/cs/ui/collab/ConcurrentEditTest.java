package edu.zenvavo.cs.ui.collab;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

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
            doc.setLocalIndex(index);
            doc.addParticipant(0, 0);
            doc.addParticipant(1, 0);
            doc.insertStringLocal(0, text, null);
            doc.addSharedDocumentListener(this);
        }

        public void editOccurred(SharedDocument document, EditCommand edit) {
            sent.add((EditCommand) edit.clone());
        }

        public void requestAcknowledgment(SharedDocument document) {
        }

        void receive(EditCommand edit) {
            EditCommand copy = (EditCommand) edit.clone();
            copy.setDocument(doc);
            doc.applyEdit(copy);
        }

        String text() throws Exception {
            return doc.getText(0, doc.getLength());
        }
    }

    static void serverSendsBothInOrder(Site a, Site b) {
        EditCommand first = a.sent.get(0), second = b.sent.get(0);
        for (Site s : new Site[] {a, b}) {
            s.receive(first);
            s.receive(second);
        }
    }

    @Test
    public void insertsAtTheSamePlaceFromTwoSitesEndInOneText() throws Exception {
        Site a = new Site(0, "xy"), b = new Site(1, "xy");
        a.doc.insertString(1, "a", null);
        b.doc.insertString(1, "b", null);
        serverSendsBothInOrder(a, b);
        assertEquals(a.text(), b.text());
        assertEquals(4, a.text().length());
    }

    @Test
    public void overlappingRemoveAndInsertEndInOneText() throws Exception {
        Site a = new Site(0, "hello world"), b = new Site(1, "hello world");
        a.doc.remove(0, 5);
        b.doc.insertString(3, "XX", null);
        serverSendsBothInOrder(a, b);
        assertEquals(a.text(), b.text());
        assertEquals(" world", a.text().replace("XX", ""));
    }
}
