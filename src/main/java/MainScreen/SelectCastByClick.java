package MainScreen;

import javax.swing.JPanel;

public class SelectCastByClick extends JPanel {
    MainScreenGui gui;
    
    public SelectCastByClick(MainScreenGui guiIn) {
        gui = guiIn;
    }
    
    public void initializeSizing() {
    }
    
    public void setSizing() {
    }
}
