package VelveVik;

import TelvoRia.DataAccessClass;

import MainScreen.MainScreenGui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;

import global.ErrorHandler;

/**
 * Draws a hexagram's six lines from the bottom (line 1) to the top (line 6). intSize is the width
 * of a line in pixels; the diagram is as high as it is wide. Given the entry id of a cast, the
 * changing lines of that cast's primary hexagram are drawn in red and marked, an old yang line
 * with a circle and an old yin line with a cross.
 */
public class HexagramDiagram extends JPanel {
    final String THIS_CLASS = "HexagramDiagram";
    
    static final Color LINE_COLOUR = Color.DARK_GRAY;
    static final Color CHANGING_COLOUR = new Color(170, 20, 20);
    
    int intHexagramNo;
    int intSize;
    // true where the cast's line changes, bottom to top
    boolean[] blnChanging = new boolean[6];
    
    public HexagramDiagram(int intHexagramNoIn, int intSizeIn, int intEntryId, MainScreenGui gui) {
        intHexagramNo = intHexagramNoIn;
        intSize = intSizeIn;
        setOpaque(false);
        setPreferredSize(new Dimension(intSize + intSize / 3, intSize));
        if (intEntryId != 0) {
            try {
                String[][] strLines = new DataAccessClass(gui).retrieveData("SELECT " + String.join(", ", HexagramCalculationClass.LINE_COLUMNS)
                        + " FROM JNK_READINGS_HEXAGRAMS WHERE ENTRY_ID_FK = ? AND TYPE = 'PRIMARY'", intEntryId);
                for (int i = 0; i < 6; i++) blnChanging[i] = strLines[0][i].equals("true");
            }
            catch (Exception ex) {
                new ErrorHandler(THIS_CLASS, "HexagramDiagram", ex);
            }
        }
    }
    
    public void setHNumber(int intHexagramNoIn) {
        intHexagramNo = intHexagramNoIn;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (intHexagramNo < 1 || intHexagramNo > 64) return;
        String strLines = HexagramCalculationClass.getLinePattern(intHexagramNo);
        int intSlot = intSize / 6;
        for (int i = 0; i < 6; i++) {
            // line 1 at the bottom
            int intY = (5 - i) * intSlot + intSlot / 5;
            paintLine(g, 0, intY, intSize, intSlot * 3 / 5, strLines.charAt(i) == '1', blnChanging[i]);
        }
    }
    
    /**
     * Draws one line in the box at x, y of width w and height h: yang whole, yin broken in the
     * middle; a changing line in red with its mark (circle or cross) to the right of the box.
     */
    public static void paintLine(Graphics g, int x, int y, int w, int h, boolean blnYang, boolean blnChanging) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(blnChanging ? CHANGING_COLOUR : LINE_COLOUR);
        int intHeight = Math.max(h, 2);
        if (blnYang) {
            g2.fillRect(x, y, w, intHeight);
        }
        else {
            int intGap = w / 5;
            int intHalf = (w - intGap) / 2;
            g2.fillRect(x, y, intHalf, intHeight);
            g2.fillRect(x + w - intHalf, y, intHalf, intHeight);
        }
        if (blnChanging) {
            int intMark = Math.max(intHeight + 2, 6);
            int intMarkX = x + w + Math.max(w / 12, 3);
            int intMarkY = y + intHeight / 2 - intMark / 2;
            g2.setStroke(new BasicStroke(Math.max(intMark / 5f, 1.5f)));
            if (blnYang) {
                g2.drawOval(intMarkX, intMarkY, intMark, intMark);
            }
            else {
                g2.drawLine(intMarkX, intMarkY, intMarkX + intMark, intMarkY + intMark);
                g2.drawLine(intMarkX, intMarkY + intMark, intMarkX + intMark, intMarkY);
            }
        }
        g2.dispose();
    }
    
    /**
     * One line of a cast as an icon, for the entry methods: 6 old yin, 7 yang, 8 yin, 9 old yang,
     * and 0 an empty place still to be filled.
     */
    public static class LineIcon implements Icon {
        int intValue;
        int intWidth;
        int intHeight;
        
        public LineIcon(int intValueIn, int intWidthIn, int intHeightIn) {
            intValue = intValueIn;
            intWidth = intWidthIn;
            intHeight = intHeightIn;
        }
        
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            if (intValue == 0) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setColor(Color.LIGHT_GRAY);
                g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {4f, 4f}, 0f));
                g2.drawRect(x, y + 2, intWidth - 1, intHeight - 1);
                g2.dispose();
            }
            else {
                paintLine(g, x, y + 2, intWidth, intHeight, intValue == 7 || intValue == 9, intValue == 6 || intValue == 9);
            }
        }
        
        @Override
        public int getIconWidth() {
            return intWidth + intHeight + intWidth / 6;
        }
        
        @Override
        public int getIconHeight() {
            return intHeight + 4;
        }
    }
}
