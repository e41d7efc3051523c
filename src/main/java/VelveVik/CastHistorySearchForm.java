package VelveVik;

import MainScreen.MainScreenGui;

import global.ErrorHandler;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Yijing > Cast History Search: the cast history search of the Cast History
 * tab in a window of its own.
 */
public class CastHistorySearchForm extends JFrame {
    
    CastHistoryPanel chp;
    
    public CastHistorySearchForm(MainScreenGui gui) {
        
        try {
            setTitle("Cast History Search");
            setIconImage(new ImageIcon("support_files/zhong.png").getImage());
            setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            
            chp = new CastHistoryPanel(gui, false);
            add(chp);
            
            pack();
            setLocationRelativeTo(gui);
            setVisible(true);
        } catch (Exception ex) {
            new ErrorHandler("CastHistorySearchForm", "CastHistorySearchForm", ex);
        }
    }
}
