package MainScreen;

import TelvoRia.DataAccessClass;
import global.DateProcessingClass;
import global.ErrorHandler;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The "Calendar View" tab: the entries that are not recycled, grouped by year, month and day,
 * newest first. The group nodes have negative ids made from their date (-2025, -202512,
 * -20251217), entries their ENTRY_ID_PK. Clicking an entry loads it as the entry list does.
 */
public class JournalCalendar extends JPanel {
    final String THIS_CLASS = "JournalCalendar";
    
    MainScreenGui gui;
    DefaultMutableTreeNode ndeRoot = new DefaultMutableTreeNode(new CalendarNodeInfo(-1, "Calendar"));
    DefaultTreeModel dtm = new DefaultTreeModel(ndeRoot);
    public JTree treCalendar = new JTree(dtm);
    
    public JournalCalendar(MainScreenGui guiIn) {
        gui = guiIn;
        setLayout(new BorderLayout());
        
        try {
            DataAccessClass dac = new DataAccessClass(gui);
            String[][] strEntries = dac.retrieveData("SELECT ENTRY_ID_PK, TITLE, ENTRY_DATE FROM TBL_ENTRIES WHERE RECYCLE_BIN = FALSE "
                    + "ORDER BY ENTRY_DATE DESC, ENTRY_TIME DESC, ENTRY_ID_PK DESC");
            for (int i = 0; i <= strEntries.length - 1; i++) {
                DefaultMutableTreeNode ndeDay = getDayNode(strEntries[i][2]);
                ndeDay.add(new DefaultMutableTreeNode(new CalendarNodeInfo(Integer.valueOf(strEntries[i][0]), strEntries[i][1])));
            }
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "JournalCalendar", ex);
        }
        
        treCalendar.setRootVisible(false);
        treCalendar.setShowsRootHandles(true);
        treCalendar.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // only a user's click loads an entry, not a selection made by showEntryInCalendar
        treCalendar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                if (!SwingUtilities.isLeftMouseButton(e)) return;
                TreePath tp = treCalendar.getPathForLocation(e.getX(), e.getY());
                if (tp == null) return;
                int intId = getCalendarNodeInfo((DefaultMutableTreeNode) tp.getLastPathComponent()).getId();
                if (intId > 0) gui.treEntries.openEntry(intId);
            }
        });
        add(treCalendar, BorderLayout.CENTER);
    }
    
    /**
     * The node of a YYYY-MM-DD date, made with its month and year nodes where they are missing.
     */
    private DefaultMutableTreeNode getDayNode(String strDate) {
        int intYear = Integer.valueOf(strDate.substring(0, 4));
        int intMonth = Integer.valueOf(strDate.substring(5, 7));
        int intDay = Integer.valueOf(strDate.substring(8, 10));
        DefaultMutableTreeNode ndeYear = getGroupNode(ndeRoot, -intYear, String.valueOf(intYear));
        DefaultMutableTreeNode ndeMonth = getGroupNode(ndeYear, -(intYear * 100 + intMonth), new DateProcessingClass().getMonthNameFromNumber(intMonth));
        return getGroupNode(ndeMonth, -(intYear * 10000 + intMonth * 100 + intDay), String.valueOf(intDay));
    }
    
    /**
     * A child with that id, or a new one placed so that later dates come first.
     */
    private DefaultMutableTreeNode getGroupNode(DefaultMutableTreeNode ndeParent, int intId, String strLabel) {
        int intIndex = 0;
        while (intIndex <= ndeParent.getChildCount() - 1) {
            int intChildId = getCalendarNodeInfo((DefaultMutableTreeNode) ndeParent.getChildAt(intIndex)).getId();
            if (intChildId == intId) return (DefaultMutableTreeNode) ndeParent.getChildAt(intIndex);
            if (intChildId > intId) break;
            intIndex++;
        }
        DefaultMutableTreeNode nde = new DefaultMutableTreeNode(new CalendarNodeInfo(intId, strLabel));
        dtm.insertNodeInto(nde, ndeParent, intIndex);
        return nde;
    }
    
    public DefaultTreeModel getDefaultTreeModel() { return dtm; }
    
    /**
     * The entry's node; when there is none, a node outside the tree whose label is "Dummy Node".
     */
    public DefaultMutableTreeNode getNode(int intEntryId) {
        Enumeration<?> enm = ndeRoot.depthFirstEnumeration();
        while (enm.hasMoreElements()) {
            DefaultMutableTreeNode nde = (DefaultMutableTreeNode) enm.nextElement();
            if (getCalendarNodeInfo(nde).getId() == intEntryId) return nde;
        }
        return new DefaultMutableTreeNode(new CalendarNodeInfo(0, "Dummy Node"));
    }
    
    public CalendarNodeInfo getCalendarNodeInfo(DefaultMutableTreeNode nde) { return (CalendarNodeInfo) nde.getUserObject(); }
    
    /**
     * Adds the entry at the top of its day, strDate being YYYY-MM-DD.
     */
    public void addNewEntry(int intEntryId, String strTitle, String strDate) {
        try {
            DefaultMutableTreeNode nde = new DefaultMutableTreeNode(new CalendarNodeInfo(intEntryId, strTitle));
            dtm.insertNodeInto(nde, getDayNode(strDate), 0);
            treCalendar.makeVisible(new TreePath(nde.getPath()));
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "addNewEntry", ex);
        }
    }
    
    /**
     * Moves the entry to the day now saved for it.
     */
    public void changeDateNode(int intEntryId) {
        removeRecycledNode(intEntryId);
        setIntRestoredEntries(new int[] {intEntryId});
    }
    
    /**
     * Removes the entry's node, and the day, month and year nodes it leaves empty.
     */
    public void removeRecycledNode(int intEntryId) {
        DefaultMutableTreeNode nde = getNode(intEntryId);
        while (nde.getParent() != null && nde != ndeRoot && nde.getChildCount() == 0) {
            DefaultMutableTreeNode ndeParent = (DefaultMutableTreeNode) nde.getParent();
            dtm.removeNodeFromParent(nde);
            nde = ndeParent;
        }
    }
    
    /**
     * Adds the restored entries that are not in the calendar yet. It is called before their
     * recycle flag is cleared, and tree node ids (negative) among them are skipped.
     */
    public void setIntRestoredEntries(int[] intEntryIds) {
        if (intEntryIds == null) return;
        DataAccessClass dac = new DataAccessClass(gui);
        for (int i = 0; i <= intEntryIds.length - 1; i++) {
            if (intEntryIds[i] <= 0 || getNode(intEntryIds[i]).getParent() != null) continue;
            String[][] strEntry = dac.retrieveData("SELECT TITLE, ENTRY_DATE FROM TBL_ENTRIES WHERE ENTRY_ID_PK = ?", intEntryIds[i]);
            if (strEntry != null && strEntry.length == 1) addNewEntry(intEntryIds[i], strEntry[0][0], strEntry[0][1]);
        }
    }
    
    public void setSizing() {
        treCalendar.setFont(gui.fntTableText);
        ((DefaultTreeCellRenderer) treCalendar.getCellRenderer()).setFont(gui.fntTableText);
        treCalendar.setRowHeight(treCalendar.getFontMetrics(gui.fntTableText).getHeight() + 4);
    }
    
    /**
     * A calendar node: an entry (its id and title) or a year, month or day group.
     */
    public static class CalendarNodeInfo extends JournalTree.NodeInfo {
        
        public CalendarNodeInfo(int intIdIn, String strTitleIn) {
            super(intIdIn, strTitleIn);
        }
    }
}
