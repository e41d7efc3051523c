package global;

import javax.swing.UIManager;

/**
 * The journal's look and feel, Nimbus.
 */
public class MyLookAndFeel {
    
    public static void setLookAndFeel() throws Exception {
        UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
    }
}
