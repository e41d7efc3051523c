package MainScreen;

import javax.swing.JDialog;

public class LineDataDialog extends JDialog {
    MainScreenGui gui;
    
    public LineDataDialog(MainScreenGui guiIn) {
        gui = guiIn;
    }
}
