package VelveVik;

import MainScreen.MainScreenGui;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class CastHistoryPanel extends JPanel {
    MainScreenGui gui;
    JTextField txfFrom = new JTextField();
    JTextField txfTo = new JTextField();
    CastHistoryResults chr;
    
    public CastHistoryPanel(MainScreenGui guiIn, boolean blnSideBar) {
        gui = guiIn;
    }
    
    public void killCastHistoryResults() { chr = null; }
    
    public CastHistoryResults getCastHistoryResultsPanel() { return chr; }
    
    public void setSizing() {
    }
}
