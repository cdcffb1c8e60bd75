package edu.zenvavo.cs.ui;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A small frame, centered on the screen, that shows a progress bar and
 * hides itself shortly after <code>done()</code> is called.
 */
public class ProgressMonitor extends JFrame {
    JProgressBar pb;
    
    /**
     * Hides the given component when the timer fires.
     */
    class HideActor implements ActionListener {
        Component component;
        HideActor(Component comp) {
            component = comp;
        }
        public void actionPerformed(ActionEvent ae) {
            component.hide();
            // a finished monitor is not shown again, so its window is released
            if (component instanceof Window) ((Window) component).dispose();
        }
    }

    Dimension mySize = new Dimension(400, 75);

    /**
     * Creates and shows the progress frame with the given title and
     * progress range.
     */
    public ProgressMonitor(JFrame parent, String title, int min, int max) {
        super(title);
        Container pane = getContentPane();
        pane.setLayout(new BorderLayout());
        pb = new JProgressBar();
        JPanel pbPanel = new JPanel(true);
        pbPanel.setLayout(new BorderLayout());
        pbPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        pbPanel.add("Center", pb);
        pb.setMinimum(min);
        pb.setMaximum(max);
        pb.setValue(min);
        pane.add("Center", pbPanel);
        setSize(mySize);
        // Centres the frame on the primary screen using its fixed 400x75 size.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int x = (screenSize.width / 2) - (mySize.width / 2);
        int y = (screenSize.height / 2) - (mySize.height / 2);
        setLocation(x, y);            
        setVisible(true);
    }

    public Dimension getPreferredSize() {
        return mySize;
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
    
    /**
     * Sets the progress bar to the given value and redraws it.
     */
    public void setProgress(int progress) {
        pb.setValue(progress);
        pb.repaint();
    }
    
    /**
     * Completely finishes the progress bar, and hides itself after five
     * seconds -- during which time the progress bar is all filled up. 
     */
    public void done() {
        pb.setValue(pb.getMaximum());
        Timer hider = new Timer(5000, new HideActor(this));
        hider.setRepeats(false);
        hider.start();
    }

}
