/*
 * Anything ordered by event order must expose its identifying EventIdentifier.
 */
package edu.zenvavo.cs.ui.collab;

interface GlobalEvent {
    public EventIdentifier getIdentifier();
}
