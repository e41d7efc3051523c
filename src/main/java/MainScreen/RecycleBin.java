package MainScreen;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class RecycleBin extends JFrame {
    MainScreenGui gui;
    public boolean blnFormCreated = false;
    public JCheckBox chkAll = new JCheckBox();
    public JTable jtbRecycleList;
    public ListSelectionModel lsm;
    
    public RecycleBin(MainScreenGui guiIn) {
        super("Recycle Bin");
        gui = guiIn;
    }
    
    public void createForm() throws Exception {
    }
    
    public void setTableWidths() {
    }
    
    public void restoreEntries(int intEntryId) throws Exception {
    }
}
