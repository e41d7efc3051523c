package global;

import MainScreen.MainScreenGui;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class TextFormattingClass {
    MainScreenGui gui;
    JTextPane txp;
    
    public TextFormattingClass(MainScreenGui guiIn, JTextPane txpIn) {
        gui = guiIn;
        txp = txpIn;
    }
    
    public StyledDocument getSDoc() { return txp.getStyledDocument(); }
    
    public void removeFormatting() {
    }
    
    public void openImageResizer(int intCaretPosition) {
    }
    
    public void createHyperlink(int intCaretPosition, boolean blnExternal) {
    }
    
    public void createHyperlink(int intCaretPosition, boolean blnExternal, boolean blnFile) {
    }
    
    public void createImage(int intCaretPosition, String strImagePath) {
    }
    
    public void setBypassUpdateIndex(boolean blnBypass) {
    }
    
    public void clearAlImageRecords() {
    }
    
    public void clearAlHyperlinkRecords() {
    }
    
    public void retrieveFormatting(int intEntryId, StyledDocument doc) {
    }
    
    public void createFormattingRecords(int intEntryId) {
    }
    
    public int getDefaultAlignment() { return StyleConstants.ALIGN_LEFT; }
    
    public int getDefaultFontSize() { return 14; }
    
    public String getDefaultFontFamily() { return "SansSerif"; }
    
    public Color getDefaultForeground() { return Color.black; }
}
