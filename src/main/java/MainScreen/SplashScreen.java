package MainScreen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * Shown while the journal opens; main disposes it when the main window has been built. It is not
 * modal and does not stay on top, so start-up dialogs are not hidden behind it.
 */
public class SplashScreen extends JWindow {
    
    public SplashScreen(String strVersion) {
        JPanel pan = new JPanel(new BorderLayout(10, 10));
        pan.setBackground(Color.white);
        pan.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray), BorderFactory.createEmptyBorder(20, 30, 20, 30)));
        JLabel lblTitle = new JLabel("The Resonance Journal", new ImageIcon("support_files/zhong.png"), JLabel.CENTER);
        lblTitle.setFont(new Font("SansSerif", Font.BOLD, 20));
        pan.add(lblTitle, BorderLayout.CENTER);
        pan.add(new JLabel("Version " + strVersion + " - loading your journal ...", JLabel.CENTER), BorderLayout.SOUTH);
        setContentPane(pan);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
