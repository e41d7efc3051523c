/*
 * Paints three lines of a hexagram as a small transparent panel: the hexagram number picks a
 * six-character pattern from HexagramCalculationClass, the position picks its upper or lower half,
 * and HexagramDiagram.paintLine draws each line.
 */
package VelveVik;

import MainScreen.MainScreenGui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Draws the upper (lines 4 to 6) or lower (lines 1 to 3) trigram of a hexagram, bottom line at
 * the bottom.
 */
public class TrigramDiagram extends JPanel {
    int intHexagramNo;
    boolean blnUpper;
    
    public TrigramDiagram(int intHexagramNoIn, String strPosition, MainScreenGui gui) {
        intHexagramNo = intHexagramNoIn;
        blnUpper = strPosition.equalsIgnoreCase("upper");
        setOpaque(false);
        setPreferredSize(new Dimension(50, 30));
        setMinimumSize(new Dimension(50, 30));
    }
    
    public void setHNumber(int intHexagramNoIn) {
        intHexagramNo = intHexagramNoIn;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Numbers outside 1 to 64 leave the panel blank.
        if (intHexagramNo < 1 || intHexagramNo > 64) return;
        String strLines = HexagramCalculationClass.getLinePattern(intHexagramNo).substring(blnUpper ? 3 : 0, blnUpper ? 6 : 3);
        int intWidth = getWidth() - 10;
        int intSlot = getHeight() / 3;
        for (int i = 0; i < 3; i++) {
            // (2 - i) puts character 0 in the lowest slot: at 30 pixels high each slot is 10, so
            // character 0 is drawn at y 22 and character 2 at y 2, each 5 high.
            HexagramDiagram.paintLine(g, 5, (2 - i) * intSlot + intSlot / 4, intWidth, intSlot / 2, strLines.charAt(i) == '1', false);
        }
    }
}
