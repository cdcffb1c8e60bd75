/*
 * Makes Observable's protected setChanged public, so other classes can mark a change before
 * notifying observers.
 */
package edu.zenvavo.cs.ui;

import java.util.Observable;

public class ViewObservable extends Observable {
    public void setChanged() {
        super.setChanged();
    }
}
