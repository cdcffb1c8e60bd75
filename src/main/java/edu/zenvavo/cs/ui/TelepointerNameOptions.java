/*
 * Panel with two checkboxes, for showing names on telepointers and on telecarets (text cursors),
 * and a font chooser with a sample preview string. Each control has a listener that forwards its
 * new value to the TelepointerPatch. The constructor fills all three controls from the shared
 * default options, then pushes only the two name flags to the patch; the font reaches the patch
 * only through the chooser's change listener. The public setters change only the controls, not the
 * patch.
 */
package edu.zenvavo.cs.ui;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import com.sun.java.swing.FontChooser;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TelepointerNameOptions extends JPanel 
{
    TelepointerPatch localTPPatch;
    
    JCheckBox showNames;
    JCheckBox showNamesonCarets;
    /**
     * Built with the instance, before the constructor body runs, so the constructor and
     * setSelectedFont can use it at once.
     */
    FontChooser fChooser = new FontChooser();
    
    public void setShowNamesonCarets(boolean do_it) 
    {
        // JCheckBox.setSelected fires no ActionEvent, so the patch keeps its old value.
        showNamesonCarets.setSelected(do_it);
    }
        
    public void setShowNames(boolean do_it) 
    {
        // As with the caret box, only the control changes here.
        showNames.setSelected(do_it);
    }

    public void setSelectedFont(Font font) 
    {
        fChooser.setSelectedFont(font);
    }

    TelepointerNameOptions(final TelepointerPatch in)
    {
        this.setBorder(BorderFactory.createEtchedBorder());
        
        localTPPatch=in;
                
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setAlignmentX(LEFT_ALIGNMENT);
        this.setAlignmentY(TOP_ALIGNMENT);
        showNames = new JCheckBox("Show Names on Telepointers",
                                  Telepointer.getDefaultOptions().showNamesonTelepointers);

        Box tmpBox = new Box(BoxLayout.X_AXIS);
        tmpBox.add(Box.createHorizontalStrut(3));
        tmpBox.add(showNames);
        tmpBox.add(Box.createHorizontalGlue());
        this.add(tmpBox);

        showNames.setToolTipText("Click here to turn on or off displaying names on telepointers.");
        showNames.setAlignmentX(LEFT_ALIGNMENT);
        //
        // set listener on showNames
        //
        showNames.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Sends the state the box has after the click.
                localTPPatch.setShowNames(showNames.isSelected());
            }
        });
        
        showNamesonCarets = 
            new JCheckBox("Show Names on Telecarets",
                          Telepointer.getDefaultOptions().showNamesonTelecarets);
        tmpBox = new Box(BoxLayout.X_AXIS);
        tmpBox.add(Box.createHorizontalStrut(3));
        tmpBox.add(showNamesonCarets);
        tmpBox.add(Box.createHorizontalGlue());
        this.add(tmpBox);

        showNamesonCarets.setToolTipText("Click here to turn on or off displaying names on telecarets (text cursors).");
        showNamesonCarets.setAlignmentX(LEFT_ALIGNMENT);
        //
        // set listener on showNamesonCarets
        //
        showNamesonCarets.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Telecarets have their own name flag, separate from telepointers.
                localTPPatch.setShowNamesonCarets(showNamesonCarets.isSelected());
            }
        });

        // Set before the change listener is added below, so this initial font is not sent to the
        // patch.
        fChooser.setSelectedFont(Telepointer.getDefaultOptions().font);
        fChooser.setForeground(Color.black);
        fChooser.setPreviewString("Sample: AaBbCcDdLlMmQqUuZz");
        fChooser.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Every font change in the chooser is passed straight to the patch.
                localTPPatch.setTelepointerFont(fChooser.getSelectedFont());
            }
        });

        Box tmpBox2 = new Box(BoxLayout.Y_AXIS);
        // Glue above and below keeps the chooser vertically centred in its box.
        tmpBox2.add(Box.createVerticalGlue());
        tmpBox2.add(fChooser);
        tmpBox2.add(Box.createVerticalGlue());
        this.add(tmpBox2);

        TelepointerOptions options = Telepointer.getDefaultOptions();
        setShowNames(options.showNamesonTelepointers);
        setShowNamesonCarets(options.showNamesonTelecarets);
        // Pushed explicitly because the setters above change only the checkboxes.
        localTPPatch.setShowNames(options.showNamesonTelepointers);
        localTPPatch.setShowNamesonCarets(options.showNamesonTelecarets);    
    }    
}
