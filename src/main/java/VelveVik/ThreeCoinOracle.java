package VelveVik;

import MainScreen.MainScreenGui;

import javax.swing.JPanel;

public class ThreeCoinOracle extends JPanel {
    MainScreenGui gui;
    public boolean blnCastInProgress = false;
    
    public ThreeCoinOracle(MainScreenGui guiIn) {
        gui = guiIn;
    }
    
    public void setSizing() {
    }
}
