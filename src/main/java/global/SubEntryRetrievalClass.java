package global;

import MainScreen.MainScreenGui;
import TelvoRia.DataAccessClass;

import java.util.ArrayList;

/**
 * Finds every entry below an entry in the entry hierarchy (TBL_ENTRIES.CHILD_OF), on all levels
 * and whether recycled or not. The id may also be a tree node id such as a translator's -105.
 */
public class SubEntryRetrievalClass {
    MainScreenGui gui;
    int[] intSubEntries = new int[0];
    
    public SubEntryRetrievalClass(MainScreenGui guiIn) {
        gui = guiIn;
    }
    
    /**
     * Fills the sub-entry array level by level, parents before their children; the id itself is
     * not included.
     */
    public void retrieve(int intEntryId) {
        DataAccessClass dac = new DataAccessClass(gui);
        ArrayList<Integer> alSubEntries = new ArrayList<>();
        
        // each pass reads the children of the next id found so far
        int intNext = -1;
        int intParentId = intEntryId;
        do {
            String[][] strChildren = dac.retrieveData("SELECT ENTRY_ID_PK FROM TBL_ENTRIES WHERE CHILD_OF = ? ORDER BY ENTRY_ID_PK", intParentId);
            for (int i = 0; i <= strChildren.length - 1; i++) {
                alSubEntries.add(Integer.valueOf(strChildren[i][0]));
            }
            intNext++;
            if (intNext <= alSubEntries.size() - 1) intParentId = alSubEntries.get(intNext);
        } while (intNext <= alSubEntries.size() - 1);
        
        intSubEntries = new int[alSubEntries.size()];
        for (int i = 0; i <= intSubEntries.length - 1; i++) {
            intSubEntries[i] = alSubEntries.get(i);
        }
    }
    
    public int[] getSubEntryArray() { return intSubEntries; }
}
