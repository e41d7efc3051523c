package global;

import TelvoRia.DataAccessClass;

import MainScreen.MainScreenGui;

import java.awt.Font;

/**
 * Holds the user's text size (x-small, small, medium, large, x-large or xx-large, stored in
 * TBL_JOURNAL_SETTINGS.GUI_TEXT_SIZE) and the fonts that follow from it. The default is medium.
 */
public class GuiSizing {
    final String THIS_CLASS = "GuiSizing";
    final String FONT_FRIENDLY_NAME = "SansSerif";
    
    MainScreenGui gui;
    String strLabelSizeDescriptor = "medium";
    int intFontSize = 14;
    
    public GuiSizing(MainScreenGui guiIn) {
        gui = guiIn;
        try {
            DataAccessClass dac = new DataAccessClass(gui);
            String[][] strSize = dac.retrieveData("SELECT GUI_TEXT_SIZE FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1");
            setDescriptor(strSize[0][0]);
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "GuiSizing", ex);
        }
    }
    
    /**
     * x-small is 10 point and each step up adds 2, so medium is 14 and xx-large 20. An unknown
     * descriptor leaves the size as it was.
     */
    void setDescriptor(String strDescriptor) {
        String[] strDescriptors = {"x-small", "small", "medium", "large", "x-large", "xx-large"};
        for (int i = 0; i < strDescriptors.length; i++) {
            if (strDescriptors[i].equalsIgnoreCase(strDescriptor)) {
                strLabelSizeDescriptor = strDescriptors[i];
                intFontSize = 10 + 2 * i;
            }
        }
    }
    
    /**
     * Makes a new text size current and stores it. gui.setSizing() then applies it.
     */
    void storeDescriptor(String strDescriptor) {
        setDescriptor(strDescriptor);
        new DataAccessClass(gui).runSQL("UPDATE TBL_JOURNAL_SETTINGS SET GUI_TEXT_SIZE = ? WHERE SETTINGS_ID = 1", strLabelSizeDescriptor);
    }
    
    public Font getGuiLabelsFont() { return new Font(FONT_FRIENDLY_NAME, Font.PLAIN, intFontSize); }
    
    public Font getTableTextFont() { return new Font(FONT_FRIENDLY_NAME, Font.PLAIN, intFontSize); }
    
    public Font getEntryTitleFont() { return new Font(FONT_FRIENDLY_NAME, Font.BOLD, intFontSize + 2); }
    
    public String getLabelSizeDescriptor() { return strLabelSizeDescriptor; }
    
    public String getFontFriendlyName() { return FONT_FRIENDLY_NAME; }
    
    public int getFontSize() { return intFontSize; }
}
