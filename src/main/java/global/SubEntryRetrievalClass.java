package global;

import MainScreen.MainScreenGui;

public class SubEntryRetrievalClass {
    MainScreenGui gui;
    int[] intSubEntries = new int[0];
    
    public SubEntryRetrievalClass(MainScreenGui guiIn) {
        gui = guiIn;
    }
    
    public void retrieve(int intEntryId) {
    }
    
    public int[] getSubEntryArray() { return intSubEntries; }
}
