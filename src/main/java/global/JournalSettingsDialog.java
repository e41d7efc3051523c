package global;

import MainScreen.MainScreenGui;

import javax.swing.JDialog;

public class JournalSettingsDialog extends JDialog {
    MainScreenGui gui;
    
    public JournalSettingsDialog(MainScreenGui guiIn) {
        gui = guiIn;
    }
}
