package MainScreen;

import TelvoRia.DataAccessClass;
import global.ErrorHandler;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The "Entry Tree" tab: every entry under its parent (TBL_ENTRIES.CHILD_OF), which is another
 * entry or one of the base nodes below. Translators are nodes -(100 + TRANSLATOR_ID_PK) under the
 * Hexagram Translation node, and recycled entries sit under the recycle-bin node. Clicking an
 * entry node loads the entry as the entry list does.
 */
public class JournalTree extends JPanel {
    final String THIS_CLASS = "JournalTree";
    
    // node ids of the base nodes; entries have their ENTRY_ID_PK
    final int ROOT_NODE = -1;
    final int RECYCLE_BIN_NODE = -2;
    final int GLOSSARY_NODE = -5;
    final int HEXAGRAM_TRANSLATION_NODE = -6;
    final int LOOSELEAF_NODE = -8;
    final int ENTRIES_NODE = -9;
    
    MainScreenGui gui;
    DefaultMutableTreeNode ndeRoot = new DefaultMutableTreeNode(new NodeInfo(ROOT_NODE, "Journal"));
    DefaultMutableTreeNode ndeRecycleBin = new DefaultMutableTreeNode(new NodeInfo(RECYCLE_BIN_NODE, "Recycle Bin"));
    DefaultTreeModel dtm = new DefaultTreeModel(ndeRoot);
    public JTree tre = new JTree(dtm);
    JPopupMenu popTranslator;                                       //the popup of the translator node last right-clicked
    
    public JournalTree(MainScreenGui guiIn) {
        gui = guiIn;
        setLayout(new BorderLayout());
        
        createTree();
        
        tre.setRootVisible(false);
        tre.setShowsRootHandles(true);
        tre.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Only a user's click loads an entry: showEntryInTree selects nodes by code, and that
        // must not load the entry a second time.
        tre.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                if (!SwingUtilities.isLeftMouseButton(e)) return;
                TreePath tp = tre.getPathForLocation(e.getX(), e.getY());
                if (tp == null) return;
                int intId = getNodeInfo((DefaultMutableTreeNode) tp.getLastPathComponent()).getId();
                if (intId > 0) openEntry(intId);
            }
        });
        // the translator nodes have their actions on a popup
        tre.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) showTranslatorPopup(e);
            }
            
            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) showTranslatorPopup(e);
            }
        });
        add(tre, BorderLayout.CENTER);
    }
    
    private void createTree() {
        try {
            DataAccessClass dac = new DataAccessClass(gui);
            HashMap<Integer, DefaultMutableTreeNode> hmNodes = new HashMap<>();
            // ids of the recycled entries and translators: their nodes belong to the recycle bin
            HashSet<Integer> hsRecycled = new HashSet<>();
            
            String[] strBaseNames = {"Journal Entries", "Looseleaf Entries", "Hexagram Translations", "Glossary"};
            int[] intBaseIds = {ENTRIES_NODE, LOOSELEAF_NODE, HEXAGRAM_TRANSLATION_NODE, GLOSSARY_NODE};
            for (int i = 0; i <= intBaseIds.length - 1; i++) {
                DefaultMutableTreeNode nde = new DefaultMutableTreeNode(new NodeInfo(intBaseIds[i], strBaseNames[i]));
                ndeRoot.add(nde);
                hmNodes.put(intBaseIds[i], nde);
            }
            ndeRoot.add(ndeRecycleBin);
            
            String[][] strTranslators = dac.retrieveData("SELECT TRANSLATOR_ID_PK, SURNAME, FIRST_NAME, RECYCLE_BIN FROM TBL_TRANSLATORS ORDER BY SURNAME, FIRST_NAME");
            for (int i = 0; i <= strTranslators.length - 1; i++) {
                int intNodeId = -(100 + Integer.valueOf(strTranslators[i][0]));
                DefaultMutableTreeNode nde = new DefaultMutableTreeNode(new NodeInfo(intNodeId, strTranslators[i][1] + ", " + strTranslators[i][2]));
                hmNodes.put(intNodeId, nde);
                if (Boolean.valueOf(strTranslators[i][3])) {
                    hsRecycled.add(intNodeId);
                    ndeRecycleBin.add(nde);
                } else {
                    hmNodes.get(HEXAGRAM_TRANSLATION_NODE).add(nde);
                }
            }
            
            // newest first under each parent, as in the entry list
            String[][] strEntries = dac.retrieveData("SELECT ENTRY_ID_PK, TITLE, CHILD_OF, RECYCLE_BIN, ENTRY_TYPE_FK FROM TBL_ENTRIES "
                    + "ORDER BY ENTRY_DATE DESC, ENTRY_TIME DESC, ENTRY_ID_PK DESC");
            for (int i = 0; i <= strEntries.length - 1; i++) {
                int intId = Integer.valueOf(strEntries[i][0]);
                hmNodes.put(intId, new DefaultMutableTreeNode(new NodeInfo(intId, strEntries[i][1])));
                if (Boolean.valueOf(strEntries[i][3])) hsRecycled.add(intId);
            }
            for (int i = 0; i <= strEntries.length - 1; i++) {
                int intId = Integer.valueOf(strEntries[i][0]);
                int intParentId = Integer.valueOf(strEntries[i][2]);
                DefaultMutableTreeNode ndeParent = hmNodes.get(intParentId);
                if (hsRecycled.contains(intId)) {
                    // a recycled entry stays below a recycled parent, otherwise it heads the bin
                    if (!hsRecycled.contains(intParentId)) ndeParent = ndeRecycleBin;
                } else if (ndeParent == null || hsRecycled.contains(intParentId)) {
                    ndeParent = hmNodes.get(getBaseNodeId(strEntries[i][4]));
                }
                ndeParent.add(hmNodes.get(intId));
            }
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "createTree", ex);
        }
    }
    
    /**
     * The base node of an entry type, as saveEntry chooses it for a new entry.
     */
    private int getBaseNodeId(String strType) {
        if (strType.equals("Looseleaf Entry")) return LOOSELEAF_NODE;
        if (strType.equals("Glossary")) return GLOSSARY_NODE;
        if (strType.equals("Hexagram Translation") || strType.equals("Line Translation")) return HEXAGRAM_TRANSLATION_NODE;
        return ENTRIES_NODE;
    }
    
    /**
     * Saves the entry on screen, then loads this one, as a click in the entry list does.
     */
    void openEntry(int intEntryId) {
        // while the last save failed validation the unsaved entry stays on screen
        if (gui.mse.intSaveStatus == gui.mse.SAVE_INVALIDATED) return;
        try {
            gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            gui.mse.saveEntry();
            gui.mse.blnSaveBypassFlag = true;
            gui.mse.getEntryRecord(intEntryId);
            gui.mse.blnSaveBypassFlag = false;
            if (gui.cmbType.getSelectedItem().equals("Hexagram Translation") || gui.cmbType.getSelectedItem().equals("Line Translation")) {
                gui.mse.buttonPhase(gui.mse.POST_SAVE_PHASE);
            }
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "openEntry", ex);
        } finally {
            gui.mse.showSelectedInEntryView(gui.mse.getEntryId());
            gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    public DefaultTreeModel getDefaultTreeModel() { return dtm; }
    
    public DefaultMutableTreeNode getTreeRoot() { return ndeRoot; }
    
    /**
     * The node with that id below ndeStart; when there is none, a node outside the tree whose
     * label is "Dummy Node", so that callers need not test for null.
     */
    public DefaultMutableTreeNode getNode(int intId, DefaultMutableTreeNode ndeStart) {
        Enumeration<?> enm = ndeStart.breadthFirstEnumeration();
        while (enm.hasMoreElements()) {
            DefaultMutableTreeNode nde = (DefaultMutableTreeNode) enm.nextElement();
            if (getNodeInfo(nde).getId() == intId) return nde;
        }
        return new DefaultMutableTreeNode(new NodeInfo(0, "Dummy Node"));
    }
    
    public NodeInfo getNodeInfo(DefaultMutableTreeNode nde) { return (NodeInfo) nde.getUserObject(); }
    
    /**
     * Adds a new entry at the top of its parent's children; an unknown parent means the entries
     * node.
     */
    public void addNewEntry(int intEntryId, String strTitle, int intParentId) {
        DefaultMutableTreeNode ndeParent = getNode(intParentId, ndeRoot);
        if (ndeParent.getParent() == null && ndeParent != ndeRoot) ndeParent = getNode(ENTRIES_NODE, ndeRoot);
        DefaultMutableTreeNode nde = new DefaultMutableTreeNode(new NodeInfo(intEntryId, strTitle));
        dtm.insertNodeInto(nde, ndeParent, 0);
        tre.makeVisible(new TreePath(nde.getPath()));
    }
    
    /**
     * Moves the entry's node, with its sub entries, under the recycle-bin node.
     */
    public void placeInRecycleBinNode(int intEntryId) {
        DefaultMutableTreeNode nde = getNode(intEntryId, ndeRoot);
        if (nde.getParent() == null) return;
        dtm.removeNodeFromParent(nde);
        dtm.insertNodeInto(nde, ndeRecycleBin, 0);
    }
    
    /**
     * Puts a restored entry back under its parent, or under its type's base node while the parent
     * is still recycled or gone; an entry already below its parent stays where it is.
     */
    public void restoreFromRecycleBinNode(int intEntryId, DataAccessClass dac) {
        DefaultMutableTreeNode nde = getNode(intEntryId, ndeRoot);
        if (nde.getParent() == null) return;
        String[][] strEntry = dac.retrieveData("SELECT CHILD_OF, ENTRY_TYPE_FK FROM TBL_ENTRIES WHERE ENTRY_ID_PK = ?", intEntryId);
        DefaultMutableTreeNode ndeParent = getNode(Integer.valueOf(strEntry[0][0]), ndeRoot);
        if (ndeParent.getParent() == null || ndeRecycleBin.isNodeDescendant(ndeParent)) {
            ndeParent = getNode(getBaseNodeId(strEntry[0][1]), ndeRoot);
        }
        if (nde.getParent() == ndeParent) return;
        dtm.removeNodeFromParent(nde);
        dtm.insertNodeInto(nde, ndeParent, 0);
        tre.makeVisible(new TreePath(nde.getPath()));
    }
    
    /**
     * The parent of a line translation saved as a new entry. New Line Translation and the line
     * data dialog make a line translation below its hexagram translation through createSubEntry,
     * which inserts the entry itself; any other goes under the Hexagram Translations node.
     */
    public int getLineTransParentId(int intCurrentEntryId, DataAccessClass dac) {
        return HEXAGRAM_TRANSLATION_NODE;
    }
    
    /**
     * New translator node -(100 + TRANSLATOR_ID_PK) under the Hexagram Translations node.
     */
    public void addTranslatorNode(int intTranslatorId, String strName) {
        insertTranslatorNode(new DefaultMutableTreeNode(new NodeInfo(-(100 + intTranslatorId), strName)));
    }
    
    /**
     * Puts a translator node among the translators, which come first under the Hexagram
     * Translations node, in the order of their names.
     */
    private void insertTranslatorNode(DefaultMutableTreeNode nde) {
        DefaultMutableTreeNode ndeParent = getNode(HEXAGRAM_TRANSLATION_NODE, ndeRoot);
        int intIndex = 0;
        while (intIndex <= ndeParent.getChildCount() - 1) {
            NodeInfo niSibling = getNodeInfo((DefaultMutableTreeNode) ndeParent.getChildAt(intIndex));
            if (niSibling.getId() > -100 || niSibling.toString().compareTo(nde.toString()) > 0) break;
            intIndex++;
        }
        dtm.insertNodeInto(nde, ndeParent, intIndex);
        tre.makeVisible(new TreePath(nde.getPath()));
    }
    
    /**
     * The popup of a translator node: a new hexagram translation for the translator, recycle (or,
     * in the recycle bin, restore) and delete.
     */
    void showTranslatorPopup(MouseEvent e) {
        TreePath tp = tre.getPathForLocation(e.getX(), e.getY());
        if (tp == null) return;
        DefaultMutableTreeNode nde = (DefaultMutableTreeNode) tp.getLastPathComponent();
        int intNodeId = getNodeInfo(nde).getId();
        if (intNodeId > -100) return;
        tre.setSelectionPath(tp);
        boolean blnRecycled = nde.getParent() == ndeRecycleBin;
        
        popTranslator = new JPopupMenu();
        if (!blnRecycled) {
            JMenuItem mItemNew = new JMenuItem("New Hexagram Translation");
            mItemNew.addActionListener(ae -> newHexagramTranslation(intNodeId));
            popTranslator.add(mItemNew);
        }
        JMenuItem mItemRecycle = new JMenuItem(blnRecycled ? "Restore Translator" : "Recycle Translator");
        mItemRecycle.addActionListener(ae -> recycleTranslator(nde, !blnRecycled));
        popTranslator.add(mItemRecycle);
        JMenuItem mItemDelete = new JMenuItem("Delete Translator");
        mItemDelete.addActionListener(ae -> deleteTranslator(nde));
        popTranslator.add(mItemDelete);
        popTranslator.show(tre, e.getX(), e.getY());
    }
    
    private void newHexagramTranslation(int intNodeId) {
        if (gui.mse.intSaveStatus == gui.mse.SAVE_INVALIDATED) return;
        try {
            gui.mse.createSubEntry(intNodeId, false);
            gui.mse.showSelectedInEntryView(gui.mse.getEntryId());
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "newHexagramTranslation", ex);
        }
    }
    
    /**
     * Moves the translator node with its translations into the recycle bin node, or back under
     * the Hexagram Translations node with the translations that were recycled on their own; the
     * calendar and the entry list follow.
     */
    private void recycleTranslator(DefaultMutableTreeNode nde, boolean blnRecycle) {
        if (gui.mse.intSaveStatus == gui.mse.SAVE_INVALIDATED) return;
        try {
            int intNodeId = getNodeInfo(nde).getId();
            gui.mse.saveEntry();
            int[] intEntryIds = gui.mse.getChildEntries(intNodeId);
            gui.mse.recycleTranslator(intNodeId, blnRecycle);
            
            DataAccessClass dac = new DataAccessClass(gui);
            dtm.removeNodeFromParent(nde);
            if (blnRecycle) {
                dtm.insertNodeInto(nde, ndeRecycleBin, 0);
                for (int i = 1; i <= intEntryIds.length - 1; i++) gui.treCalendar.removeRecycledNode(intEntryIds[i]);
            } else {
                insertTranslatorNode(nde);
                for (int i = 1; i <= intEntryIds.length - 1; i++) restoreFromRecycleBinNode(intEntryIds[i], dac);
            }
            refreshEntries(intEntryIds, false);
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "recycleTranslator", ex);
        }
    }
    
    /**
     * Deletes the translator with its translations once the user confirms; the calendar and the
     * entry list follow, and a deleted entry on screen gives way to a new one.
     */
    private void deleteTranslator(DefaultMutableTreeNode nde) {
        try {
            int intNodeId = getNodeInfo(nde).getId();
            int[] intEntryIds = gui.mse.getChildEntries(intNodeId);
            gui.mse.deleteTranslator(intNodeId, dtm, nde);
            // the node stays when the user did not confirm
            if (nde.getParent() != null) return;
            for (int i = 1; i <= intEntryIds.length - 1; i++) gui.treCalendar.removeRecycledNode(intEntryIds[i]);
            refreshEntries(intEntryIds, true);
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "deleteTranslator", ex);
        }
    }
    
    /**
     * Rebuilds the entry list; the entry on screen, when it is one of the translator's, is shown
     * again from the database (recycled or restored) or, when deleted, replaced by a new entry.
     */
    private void refreshEntries(int[] intEntryIds, boolean blnDeleted) throws Exception {
        gui.mse.updateEntryTable();
        for (int i = 1; i <= intEntryIds.length - 1; i++) {
            if (intEntryIds[i] != gui.mse.getEntryId()) continue;
            if (blnDeleted) {
                gui.mse.newEntry();
            } else {
                gui.mse.blnSaveBypassFlag = true;
                gui.mse.getEntryRecord(intEntryIds[i]);
                gui.mse.blnSaveBypassFlag = false;
            }
        }
    }
    
    public void setSizing() {
        tre.setFont(gui.fntTableText);
        ((DefaultTreeCellRenderer) tre.getCellRenderer()).setFont(gui.fntTableText);
        tre.setRowHeight(tre.getFontMetrics(gui.fntTableText).getHeight() + 4);
    }
    
    public static class NodeInfo {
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
