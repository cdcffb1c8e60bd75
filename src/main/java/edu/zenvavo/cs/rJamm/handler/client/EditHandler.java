package edu.zenvavo.cs.rJamm.handler.client;

import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.PopupActivator;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

import edu.zenvavo.cs.collab.acceptor.Handler;
import edu.zenvavo.cs.collab.message.MessageOutputStream;
import edu.zenvavo.cs.collab.message.MessageQueue;
import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.rJamm.protocol.JammMessage;
import edu.zenvavo.cs.ui.Telepointer;
import edu.zenvavo.cs.ui.collab.EditCommand;
import edu.zenvavo.cs.ui.collab.GlobalClock;
import edu.zenvavo.cs.ui.collab.SharedDocument;
import edu.zenvavo.cs.ui.cursor.BlinkCursor;
import edu.zenvavo.cs.ui.cursor.Caret;
import edu.zenvavo.cs.ui.cursor.HideTelepointer;

import java.awt.Container;
import java.awt.rJammToolkit;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

public class  EditHandler implements Handler {

    /**
     * handle() must have a case for each type listed here.
     */
    private static int msgTypes[] = {
    JammMessage.CARET_POSITION,
    JammMessage.EDIT_COMMAND,
    JammMessage.CONNECTION_NUMBER,
    JammMessage.PLEASE_ACK,
    JammMessage.ACKING_EDIT,
    JammMessage.CLOCK_REQUEST,
    JammMessage.POPUP_CANCEL,
    JammMessage.CLOCK_VALUE,
    };

    /**
     * For example {3,7,9} gives "(3,7,9)" and an empty array gives "()".
     */
    public static String arrayString(int[] a) {
        String ret = "(";
        for(int i = 0; i < a.length; i++) {
            if (i == 0) 
                ret = ret.concat(Integer.toString(a[i]));
            else 
                ret = ret.concat("," + a[i]);
        }
        return ret.concat(")");
    }

    public int[] getMessageTypes() {
        return msgTypes;
    }

    public boolean handle(int type, DataInput in) throws IOException {
        switch(type) {
        case JammMessage.CARET_POSITION:
            return handleCaretPosition(in);
        case JammMessage.EDIT_COMMAND:
            return handleEdit(in);
        case JammMessage.CLOCK_REQUEST:
            return handleClockRequest(in);
        case JammMessage.CLOCK_VALUE:
            return handleClockValue(in);
        case JammMessage.PLEASE_ACK:
            return handlePleaseAck(in);
        case JammMessage.ACKING_EDIT:
            return handleAckingEdit(in);
        case JammMessage.CONNECTION_NUMBER:
            return handleConnectionNumber(in);
        case JammMessage.POPUP_CANCEL:
            return handlePopupCancel(in);
        }
        // Any type not listed in msgTypes is reported as not handled.
        return false;
    }

    private boolean handleEdit(DataInput in) throws IOException {
        // The whole command is read on the reading thread; invokeAndWait blocks until the edit is
        // applied, so the next message is read only after it.
        final EditCommand ec = EditCommand.readEditCommand(in);
        // Applied on the event thread, the only one whose document changes move the carets of
        // the text components (JDK 1.1 carets followed every change).
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        ec.getDocument().applyEdit(ec);
                    }
                });
        } catch (Exception e) {
            // Interruption or an exception thrown by the edit reaches the caller as an
            // IOException.
            throw new IOException("Cannot apply an edit: " + e);
        }
        return true;
    }

    private transient rJammToolkit tk;
    Hashtable carets = new Hashtable();
    Hashtable movers = new Hashtable();
    Hashtable viewListeners = new Hashtable();

    private boolean handleCaretPosition(DataInput in) throws IOException {
        // read the wire
        Integer componentID = new Integer(in.readInt());
        Object   ID = Participant.readIdentifier(in);
        int     pos = in.readInt();
        if (tk == null)
            tk = rJammToolkit.getDefaultToolkit();
        // The cast assumes the component ID names a text component.
        JTextComponent t = (JTextComponent)tk.getComponent(componentID);
        Participant p = Participant.lookup(ID);
        Document dArg = t.getDocument();
        Container parent = ClientEventHandler.getTelepointerContainer(t);

        // update or create caret for Participant p
        Telepointer tp = (Telepointer) carets.get(p);
        Position startPosition;

        if (tp == null) {
            tp = new Telepointer();
            carets.put(p, tp);

            // Kept as the fallback when pos is outside the document.
            startPosition = dArg.getStartPosition();
            try {
            startPosition = dArg.createPosition(pos);
            }
            catch(BadLocationException ble) {
            // do nothing, ble is thrown if position is out of bounds;
            // but then it doesn't matter whether position is startPosition
            // or endPosition, so don't do anything
            }
           
            // The mover is created only together with a new telepointer; later messages reuse it.
            movers.put(p, new CaretMover(tp, startPosition, t));

            tp.setParticipant(p);

                tp.setEnabledCursor(new Caret());
            tp.setOptions(Telepointer.getDefaultOptions());
            new Timer(BlinkCursor.rate, (new BlinkCursor(tp))).start();
        }
        // Check if this telepointer has hide-after-idle enabled and if so,
        // set it up to eventually hide.
        if (tp.getHideAfterIdle()) {
            // Retrieve or create the timer...
            Timer t2 = (Timer) hiders.get(tp);

            // One-shot timer per telepointer, restarted on every caret message, so it hides the
            // pointer only after a full idle period with no messages.
            int delay = tp.getIdlePeriod();
            if (t2 == null) {
            t2 = new Timer(delay, new HideTelepointer(tp));
            hiders.put(tp, t2);
            t2.setRepeats(false);
            t2.start();
            } else {
            // A changed idle period replaces the timer with one using the new delay, after
            // stopping the old one.
            if (t2.getDelay() != delay) {
                t2.stop();
                t2 = new Timer(delay, new HideTelepointer(tp));
                hiders.put(tp, t2);
                t2.setRepeats(false);
                t2.start();
            }
            t2.restart();
            }
        }

        CaretMover mover = (CaretMover) movers.get(p);
        // the participant's caret is in the component this message names
        mover.tc = t;

        // The position is recomputed on every message, so an existing caret follows the latest
        // offset.
        startPosition = dArg.getStartPosition();
        try {
            startPosition = dArg.createPosition(pos);
        }
        catch(BadLocationException ble) {
            // do nothing, ble is thrown if position is out of bounds;
            // but then it doesn't matter whether position is startPosition
            // or endPosition, so don't do anything
        }
        
        // The position must be set before updatePos, which places the telepointer from it.
        mover.setPosition(startPosition);
        mover.updatePos(parent);
 
        // Install viewport listeners.  Messy as the hierarchy may not
        // be stable when the component first arrives, so go retrieve
        // the containing viewport again.
        ChangeListener cl;

        cl = (ChangeListener) viewListeners.get(t);
        // When the parent is not a JViewport yet, nothing is stored, so the next message tries
        // again; the new watcher is still invoked below.
        if (cl == null) {
            cl = new ViewportWatcher(movers);

            // install viewport listener if we have one
            Container viewport = t.getParent();
            if (viewport instanceof JViewport) {
                ((JViewport) viewport).addChangeListener(cl);

                // Remember, that's one viewport per component!
                viewListeners.put(t, cl);
            }
        }

        // Invoke the listener so that any change while off the wire
        // will be immediately accounted for.  The component is the
        // source, since it may not have a parent yet.
        ChangeEvent evt = new ChangeEvent(t);

        // Moves every caret now instead of waiting for the next viewport change.
        cl.stateChanged(evt);

        return true;
    } // handleCaretPosition

    // boolean to keep track of whether the local participant has
    // been updated with the connection number
    private boolean localConnectionNumberSet = false;

    private boolean handleConnectionNumber(DataInput in) throws IOException {
        int cnum = in.readInt();

        // if this is the local account, set up the index into the arrays
        if(!localConnectionNumberSet) {
            localConnectionNumberSet = true;
            GlobalClock.allClocksSetLocalIndex(cnum);
        }

        // add it to the clock
        GlobalClock.allClocksAddParticipant(cnum,0);
        return true;
    }

    private boolean handlePleaseAck(DataInput in) throws IOException {
        readPleaseAck(in); 
        return true;
    }

    private boolean handleAckingEdit(DataInput in) throws IOException {
        readAckingEdit(in);
        return true;
    }

    private boolean handleClockRequest(DataInput in) throws IOException {
        readClockRequest(in);
        return true;
    }

    private boolean handleClockValue(DataInput in) throws IOException {
        readClockValue(in);
        return true;
    }

    private boolean handlePopupCancel(DataInput in) throws IOException {

    Integer componentID = new Integer(in.readInt());
    JPopupMenu menu = (JPopupMenu)rJammToolkit.getDefaultToolkit().getComponent(componentID);

    // Only a visible menu is cancelled; cancel listeners run before the menu is hidden.
    if (menu.isVisible()) {
        PopupActivator.firePopupMenuCanceled(menu);
        menu.setVisible(false);
    }
    return true;
    }

    /**
     * Shared by both reply methods and fetched on first use.
     */
    static MessageQueue mq = null;

    /**
     * Writes the identifier of <i>this</i> Client and sequence of the
     * edit this ack belongs to.
     */
    static void readPleaseAck(DataInput in) throws IOException {
        int readIndex = in.readInt();
        Integer documentID = new Integer(in.readInt());
        SharedDocument doc = SharedDocument.getSharedDocument(documentID);
        GlobalClock clock = doc.getGlobalClock();
        int clockValue = clock.getIndexedValue(readIndex);

         try {
             if (mq == null) {
                 mq = rJammToolkit.getDefaultToolkit().getMessageQueue();
             }

             MessageOutputStream m = new MessageOutputStream(mq);

             try {
                 writeAckingEdit(m, clock.getLocalIndex(), readIndex, clockValue, documentID);
                 m.flush();
             } catch(IOException e) {
                   System.err.println("Error sending an \'ack edit\' message: "+e);
                   e.printStackTrace();
             }
         } catch(ClassCastException e) { // default toolkit is not an rJammToolkit
         }
    }

    /**
     * Writes the identifiers of <i>this</i> Client and the Client
     * that sent the initial edit.
     */
    public static void writeAckingEdit(DataOutput out, 
                     int localIndex, int readIndex, int clockValue, int documentID)
        throws IOException {
        // Layout is the type followed by four ints; readAckingEdit reads the four in the same
        // order after the type.
        out.writeInt(JammMessage.ACKING_EDIT);
        out.writeInt(localIndex);
        out.writeInt(readIndex);
        out.writeInt(clockValue);
        out.writeInt(documentID);
    }

    public static void readAckingEdit(DataInput in) throws IOException {
        int senderIndex = in.readInt();
        int readIndex = in.readInt();
        int clockValue = in.readInt();
        Integer documentID = new Integer(in.readInt());
        SharedDocument doc = SharedDocument.getSharedDocument(documentID);
        GlobalClock clock = doc.getGlobalClock();
        // Acks addressed to another client's index are ignored.
        if(readIndex == clock.getLocalIndex()) {
            doc.acking(senderIndex, clockValue);
        } 
    }

    /**
     * Handles a clock request.  This is a message sent from a peer requesting
     * that the local value of the clock be broadcast.
     */
    public static void readClockRequest(DataInput in) throws IOException {
        // Wire order: document ID only; the reply is this client's index and value for that
        // document's clock.
        Integer documentID = new Integer(in.readInt());
        SharedDocument doc = SharedDocument.getSharedDocument(documentID);
        GlobalClock clock = doc.getGlobalClock();
         try {
             if (mq == null) {
             mq = rJammToolkit.getDefaultToolkit().getMessageQueue();
             }

             MessageOutputStream m = new MessageOutputStream(mq);

             try {
                 writeClockValue(m, clock.getLocalIndex(), clock.getLocalValue(), documentID);
                 m.flush();
             } catch(IOException e) {
               System.err.println("Error sending an \'clock value\' message: "+e);
               e.printStackTrace();
             }
         } catch(ClassCastException e) { // default toolkit is not an rJammToolkit
         }
    }

    /**
     * Writes the local index and local clock value of this client
     * for the given shared document.
     */
    public static void writeClockValue(DataOutput out, int localIndex, int localValue, int documentID)
        throws IOException {
        // Layout is the type followed by three ints; readClockValue reads them in the same order.
        out.writeInt(JammMessage.CLOCK_VALUE);
        out.writeInt(localIndex);
        out.writeInt(localValue);
        out.writeInt(documentID);
    }

    /**
     * Handles a clock value.  Records the global value of the clock of the
     * given client for the given shared document.
     */
    public static void readClockValue(DataInput in) throws IOException {
        int indexedIndex = in.readInt();
        int indexedValue = in.readInt();
        Integer documentID = new Integer(in.readInt());
        SharedDocument doc = SharedDocument.getSharedDocument(documentID);
        GlobalClock clock = doc.getGlobalClock();
        // Records the sender's clock value at the sender's index.
        clock.setIndexedValue(indexedIndex, indexedValue);
    }
    
    /**
     * Hide timers, keyed by telepointer.
     */
    Hashtable hiders = new Hashtable();
}
