/*
 * Callbacks a SharedDocument uses to report each accepted local edit and to request an
 * acknowledgment.
 */
package edu.zenvavo.cs.ui.collab;

public interface SharedDocumentListener {
    public void editOccurred(SharedDocument document, EditCommand editCommand);
    
    public void requestAcknowledgment(SharedDocument document);
}
