package VelveVik;

import MainScreen.MainScreenGui;

import javax.swing.JPanel;

public class HexagramDiagram extends JPanel {
    int intHexagramNo;
    
    public HexagramDiagram(int intHexagramNoIn, int intSize, int intEntryId, MainScreenGui gui) {
        intHexagramNo = intHexagramNoIn;
    }
    
    public void setHNumber(int intHexagramNoIn) { intHexagramNo = intHexagramNoIn; }
}
