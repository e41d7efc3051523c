package Search_Form;

import MainScreen.MainScreenGui;

import javax.swing.JFrame;

public class SearchForm extends JFrame {
    MainScreenGui gui;
    
    public SearchForm(MainScreenGui guiIn) {
        gui = guiIn;
    }
    
    public void initializeSizing() {
    }
    
    public void setSizing() {
    }
}
