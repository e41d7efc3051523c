package MainScreen;

import javax.swing.JDialog;

public class TranslatorDialogForm extends JDialog {
    MainScreenGui gui;
    
    public TranslatorDialogForm(MainScreenGui guiIn) {
        gui = guiIn;
    }
}
