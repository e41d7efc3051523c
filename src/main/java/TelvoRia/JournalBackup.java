package TelvoRia;

import MainScreen.MainScreenGui;

public class JournalBackup {
    MainScreenGui gui;
    
    public JournalBackup(MainScreenGui guiIn) {
        gui = guiIn;
    }
    
    public void dbBackup() {
    }
}
