package MainScreen;

import javax.swing.JFrame;

public class TagInfo extends JFrame {
    MainScreenGui gui;
    
    public TagInfo(String strTagName, MainScreenGui guiIn) {
        super("Tag Info");
        gui = guiIn;
    }
    
    public void initializeSizing() {
    }
    
    public void setSizing() {
    }
}
