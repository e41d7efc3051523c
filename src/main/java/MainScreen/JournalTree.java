package MainScreen;

import TelvoRia.DataAccessClass;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class JournalTree extends JPanel {
    MainScreenGui gui;
    DefaultMutableTreeNode ndeRoot = new DefaultMutableTreeNode(new NodeInfo(0, "Journal"));
    DefaultTreeModel dtm = new DefaultTreeModel(ndeRoot);
    public JTree tre = new JTree(dtm);
    
    public JournalTree(MainScreenGui guiIn) {
        gui = guiIn;
        add(tre);
    }
    
    public DefaultTreeModel getDefaultTreeModel() { return dtm; }
    
    public DefaultMutableTreeNode getTreeRoot() { return ndeRoot; }
    
    public DefaultMutableTreeNode getNode(int intId, DefaultMutableTreeNode ndeStart) {
        return new DefaultMutableTreeNode(new NodeInfo(0, "Dummy Node"));
    }
    
    public NodeInfo getNodeInfo(DefaultMutableTreeNode nde) { return (NodeInfo) nde.getUserObject(); }
    
    public void addNewEntry(int intEntryId, String strTitle, int intParentId) {
    }
    
    public void placeInRecycleBinNode(int intEntryId) {
    }
    
    public int getLineTransParentId(int intCurrentEntryId, DataAccessClass dac) {
        return -9;
    }
    
    public void setSizing() {
    }
    
    public class NodeInfo {
        int intId;
        String strTitle;
        
        public NodeInfo(int intIdIn, String strTitleIn) {
            intId = intIdIn;
            strTitle = strTitleIn;
        }
        
        public int getId() { return intId; }
        
        public void setTitle(String strTitleIn) { strTitle = strTitleIn; }
        
        @Override
        public String toString() { return strTitle; }
    }
}
