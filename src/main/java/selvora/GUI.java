/*
 * Shows the importer's progress window: a fixed-size, centred frame holding a label above a
 * progress bar. The SelvoRa instance is registered to hear the bar's property changes. Closing the
 * frame ends the whole application.
 */
package selvora;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class GUI extends JFrame{
    SelvoRa ti;
    JProgressBar pBar;
    
    public GUI(SelvoRa tiIn){
        super("Translation Importer");
        ti = tiIn;
        
        setSize(400, 140);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setLocationRelativeTo(null);
        
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        
        setLayout(gb);
        
        gc.gridy = 0;
        gc.insets = new Insets(10, 5, 10, 5);
        JLabel lbl = new JLabel("Importing updated Yijing translation for Jordan Avery ...");
        add(lbl, gc);
        
        gc.gridy = 1;
        // The range 0 to 64 gives one step per hexagram, matching the import loop's progress
        // updates.
        pBar = new JProgressBar(0, 64);
        pBar.addPropertyChangeListener(ti);
        pBar.setPreferredSize(new Dimension(300, 14));
        pBar.setStringPainted(true);
        add(pBar, gc);
        setVisible(true);
    }
    
    public JProgressBar getPBar(){
        return pBar;
    }
}
