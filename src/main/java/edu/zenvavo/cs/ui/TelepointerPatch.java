package edu.zenvavo.cs.ui;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.ui.cursor.Caret;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;

/**
 * Preview panel that shows three sample telepointers over a text area; the setters below change
 * the samples and record each change in currentOptions.
 */
class TelepointerPatch extends JPanel {
  Telepointer tp1 = new Telepointer(new Participant("A. Name", Color.blue));
  Telepointer tp2 = new Telepointer(new Participant("Another Name", Color.orange));
  Telepointer tp3 = new Telepointer(new Participant("A Third Name", Color.gray));

  public TelepointerOptions currentOptions = new TelepointerOptions();

  TelepointerPatch() {
      tp1.setToolTipText("A telepointer shows a remote user's mouse cursor position.");
      tp2.setToolTipText("A telepointer shows a remote user's mouse cursor position.");

      // tp3 is a telecaret
      tp3.setToolTipText("A telecaret shows a remote user's text entry position.");
      // Swapping the enabled cursor for a Caret is what makes tp3 a telecaret; the rest of this
      // class treats tp3 separately from tp1 and tp2 on that basis.
      tp3.setEnabledCursor(new Caret());
      // Overwritten further down by the default options value, so this only holds until then.
      tp3.setShowName(false);

      // Some layout stuff...
      //
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      setAlignmentX(Component.LEFT_ALIGNMENT);
      setAlignmentY(Component.TOP_ALIGNMENT);
      add(Box.createVerticalGlue());

      // A heading
      Box hbox1 = new Box(BoxLayout.X_AXIS);
      JLabel l = new JLabel("Sample Telepointers and a Telecaret:");
      l.setForeground(Color.black);
      hbox1.add(l);
      hbox1.add(Box.createHorizontalGlue());
      add(hbox1);

      // The actual sample code.
      //
      JTextArea ta = new JTextArea();
      ta.setFont(new Font("Courier", Font.PLAIN, 12));
      ta.append("This is a sample.  This is a sample" + "\n" +
        "This is a sample.  This is a sample" + "\n" +
        "This is a sample.  This is a sample" + "\n" +
        "This is a sample.  This is a sample" + "\n" +
        "This is a sample.  This is a sample" + "\n" +
        "This is a sample.  This is a sample" + "\n" +
        "This is a sample.  This is a sample" + "\n" +
        "This is a sample.  This is a sample" + "\n");

      // Create a LayeredPane in which both the JTextArea AND the 3 snazzy Telepointers
      // will be drawn.
      //
      TelepointerLayeredPane layeredPane = new TelepointerLayeredPane(this, ta);
      // The layered pane takes its initial size from myMinSize, which is already set because field
      // initializers run before this constructor body.
      add(layeredPane);
      add(Box.createVerticalGlue());

      // Locating of the Telepointers. :-)
      //
      tp1.setLocation(20,10);
      // Positions are relative to the layered pane, which has no layout manager, so these fixed
      // coordinates stay where they are set.
      tp2.setLocation(60,45);
      tp3.setLocation(40,75);

      // Initial prefences for the Telepointers are stored in a simple Options object
      TelepointerOptions defaultOptions = Telepointer.getDefaultOptions();

      // Setting whether the Telepointers show their 'activity' and what activity
      // modifiers they should use when activity is turned on.
      //
      tp1.setShowActivity(defaultOptions.showActivity);
      tp2.setShowActivity(defaultOptions.showActivity);
      // Each sample gets a different modifier mask so the two activity displays can differ.
      tp1.setActivityModifiers(MouseEvent.BUTTON1_MASK);
      tp2.setActivityModifiers(MouseEvent.BUTTON1_MASK | MouseEvent.BUTTON2_MASK);

      // Whether or not the Telecaret should show its name
      //
      tp3.setShowName(defaultOptions.showNamesonTelecarets);

      // Add telepointers to the layered pane.
      //
      layeredPane.add(tp1, Telepointer.TELEPOINTER_LAYER );
      layeredPane.add(tp2, Telepointer.TELEPOINTER_LAYER );
      // All three go on the telepointer layer so they draw above the text area on the default
      // layer.
      layeredPane.add(tp3, Telepointer.TELEPOINTER_LAYER );

      // Called last so the font is applied to all three and also recorded in currentOptions.
      setTelepointerFont(defaultOptions.font);
  }

  /**
   * Shared with the layered pane, which uses the same object as its own minimum size.
   */
  Dimension myMinSize = new Dimension(140,110);
  public Dimension getMinimumSize() {
      return myMinSize;
  }
  public Dimension getPreferredSize() {
      return getMinimumSize();
  }

  //
  // Some simple getters & setters for the sample Telepointers.  Clearly only works
  // in our sample, and is not a generic sample for all cases.  Changes to the sample
  // telepointers are also recorded in currentOptions.
  //

  public Font getTelepointerFont() {
      // tp1 stands for all samples because every setter applies the same value to each of them.
      return tp1.getFont();
  }
  public void setTelepointerFont(Font f) {
      tp1.setFont(f);
      tp2.setFont(f);
      tp3.setFont(f);
      tp1.repaint(50);
      tp2.repaint(50);
      tp3.repaint(50);
      currentOptions.font = f;
  }

  public boolean getShowNames() {
    return tp1.getShowName();
  }
  /**
   * Only tp1 and tp2; the telecaret's name display is set separately in setShowNamesonCarets.
   */
  public void setShowNames(boolean bChecked) {
    tp1.setShowName(bChecked);
    tp2.setShowName(bChecked);
    tp1.repaint(50);
    tp2.repaint(50);
    currentOptions.showNamesonTelepointers = bChecked;
  }
  public void setShowNamesonCarets(boolean bChecked) {
    tp3.setShowName(bChecked);
    tp3.repaint(50);
    currentOptions.showNamesonTelecarets = bChecked;
  }

  public boolean getShowActivity() {
      return tp1.getShowActivity();
  }
  public void setShowActivity(boolean showActivity) {
      tp1.setShowActivity(showActivity);
      tp2.setShowActivity(showActivity);
      tp1.repaint(50);
      tp2.repaint(50);
      currentOptions.showActivity = showActivity;
  }

  public void setCursorOutline(Color outlineColor) {
    tp1.setCursorOutline(outlineColor);
    tp2.setCursorOutline(outlineColor);
    tp3.setCursorOutline(outlineColor);
    tp1.repaint(50);
    tp2.repaint(50);
    tp3.repaint(50);
    currentOptions.outlineColor = outlineColor;
  }
  public Color getCursorOutline() {
    return tp1.getCursorOutline();
  }

  public void setUseDynamicOutlineColor(boolean bChecked) {
    tp1.setUseDynamicOutlineColor(bChecked);
    tp2.setUseDynamicOutlineColor(bChecked);
    tp3.setUseDynamicOutlineColor(bChecked);
    tp1.repaint(50);
    tp2.repaint(50);
    tp3.repaint(50);
    currentOptions.useDynamicOutline = bChecked;
  }
  public boolean getUseDynamicOutlineColor() {
      return tp1.getUseDynamicOutlineColor();
  }

  /**
   * Stored only in the options; no sample telepointer is changed.
   */
  public void setHideAfterIdle(boolean bChecked) {
      currentOptions.hideAfterIdle = bChecked;
  }
  public boolean getHideAfterIdle() {
      return currentOptions.hideAfterIdle;
  }
  public void setIdlePeriod(int idlePeriod) {
    currentOptions.idlePeriod = idlePeriod;
  }
  public int getIdlePeriod() {
    return currentOptions.idlePeriod;
  }

  public void setShowTelepointers(boolean bChecked) {
    tp1.setShowTelepointer(bChecked);
    tp2.setShowTelepointer(bChecked);
    tp3.setShowTelepointer(bChecked);
    tp1.repaint(50);
    tp2.repaint(50);
    tp3.repaint(50);
    currentOptions.showTelepointers = bChecked;
  }
  /**
   * Reads the recorded option rather than a telepointer, unlike most getters here.
   */
  public boolean getShowTelepointer() {
    return currentOptions.showTelepointers;
  }


  //
  // Layered pane holding the sample text component on the default layer,
  // with the telepointers drawn above it.
  //

  static class TelepointerLayeredPane extends JLayeredPane {
      private TelepointerPatch owner;
      Component comp;

      TelepointerLayeredPane(TelepointerPatch out, Component component) {
          this.owner = out;
          this.comp = component;
          // With a null layout, child positions and sizes are set by hand here and in setBounds.
          setLayout(null);
          add(component, JLayeredPane.DEFAULT_LAYER);
          component.setLocation(0,0);
          component.setSize(out.myMinSize);
      }

      // Keep the contained component filling the whole pane.
      public void setBounds(int x, int y, int width, int height) {
          super.setBounds(x, y, width, height);
          // Resizes the text area to match every time the pane is resized, so it always covers the
          // whole pane.
          comp.setBounds(0, 0, width, height);
      }
      public Dimension getMinimumSize() {
          return owner.myMinSize;
      }
      public Dimension getPreferredSize() {
          return getMinimumSize();
      }
  }

}
