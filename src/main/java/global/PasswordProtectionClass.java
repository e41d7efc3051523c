package global;

import MainScreen.MainScreenGui;

public class PasswordProtectionClass {
    MainScreenGui gui;
    
    public PasswordProtectionClass(MainScreenGui guiIn) {
        gui = guiIn;
    }
}
