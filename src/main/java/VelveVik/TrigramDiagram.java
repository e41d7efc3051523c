package VelveVik;

import MainScreen.MainScreenGui;

import javax.swing.JPanel;

public class TrigramDiagram extends JPanel {
    int intHexagramNo;
    
    public TrigramDiagram(int intHexagramNoIn, String strPosition, MainScreenGui gui) {
        intHexagramNo = intHexagramNoIn;
    }
    
    public void setHNumber(int intHexagramNoIn) { intHexagramNo = intHexagramNoIn; }
}
