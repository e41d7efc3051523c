package MainScreen;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class JournalCalendar extends JPanel {
    MainScreenGui gui;
    DefaultMutableTreeNode ndeRoot = new DefaultMutableTreeNode(new CalendarNodeInfo(0, "Calendar"));
    DefaultTreeModel dtm = new DefaultTreeModel(ndeRoot);
    public JTree treCalendar = new JTree(dtm);
    
    public JournalCalendar(MainScreenGui guiIn) {
        gui = guiIn;
        add(treCalendar);
    }
    
    public DefaultTreeModel getDefaultTreeModel() { return dtm; }
    
    public DefaultMutableTreeNode getNode(int intEntryId) {
        return new DefaultMutableTreeNode(new CalendarNodeInfo(0, "Dummy Node"));
    }
    
    public CalendarNodeInfo getCalendarNodeInfo(DefaultMutableTreeNode nde) { return (CalendarNodeInfo) nde.getUserObject(); }
    
    public void addNewEntry(int intEntryId, String strTitle, String strDate) {
    }
    
    public void changeDateNode(int intEntryId) {
    }
    
    public void removeRecycledNode(int intEntryId) {
    }
    
    public void setIntRestoredEntries(int[] intEntryIds) {
    }
    
    public void setSizing() {
    }
    
    public class CalendarNodeInfo {
        int intId;
        String strTitle;
        
        public CalendarNodeInfo(int intIdIn, String strTitleIn) {
            intId = intIdIn;
            strTitle = strTitleIn;
        }
        
        public void setTitle(String strTitleIn) { strTitle = strTitleIn; }
        
        @Override
        public String toString() { return strTitle; }
    }
}
