package MainScreen;

import TelvoRia.DataAccessClass;
import global.ErrorHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * The recycle bin window: the recycled entries, as MainScreenEvents.populateEntryList puts them in
 * jtbRecycleList (row i is the entry gui.mse.strTableDataIndex[1][i][0]). Clicking a row opens
 * the entry read-only in the main window; the selected rows can be restored.
 */
public class RecycleBin extends JFrame implements ActionListener {
    final String THIS_CLASS = "RecycleBin";
    
    MainScreenGui gui;
    public boolean blnFormCreated = false;
    public JCheckBox chkAll = new JCheckBox("Select All");
    public JTable jtbRecycleList;
    public ListSelectionModel lsm;
    JButton btnRestore = new JButton("Restore Selected");
    JButton btnClose = new JButton("Close");
    
    /**
     * Builds nothing and shows nothing: the window is made by createForm when it is first opened.
     */
    public RecycleBin(MainScreenGui guiIn) {
        super("Recycle Bin");
        gui = guiIn;
    }
    
    public void createForm() throws Exception {
        jtbRecycleList = new JTable();
        // the rows are only selected and opened, never edited
        jtbRecycleList.setDefaultEditor(Object.class, null);
        jtbRecycleList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        lsm = jtbRecycleList.getSelectionModel();
        jtbRecycleList.setFont(gui.fntTableText);
        jtbRecycleList.getTableHeader().setFont(gui.fntTableText);
        
        // the model populateEntryList last made, until the next updateEntryTable replaces it
        String[][] strRecycled = gui.mse.strTableDataIndex[1];
        String[][] strTableData = new String[strRecycled.length][2];
        for (int i = 0; i <= strRecycled.length - 1; i++) {
            strTableData[i][0] = strRecycled[i][1];
            strTableData[i][1] = strRecycled[i][2];
        }
        jtbRecycleList.setModel(new DefaultTableModel(strTableData, new String[] {"Date", "Entry Title"}));
        
        jtbRecycleList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                int intRow = jtbRecycleList.rowAtPoint(e.getPoint());
                // a click with Ctrl or Shift only adds to the selection
                if (intRow < 0 || e.isControlDown() || e.isShiftDown()) return;
                gui.treEntries.openEntry(Integer.valueOf(gui.mse.strTableDataIndex[1][intRow][0]));
            }
        });
        
        chkAll.addActionListener(this);
        btnRestore.addActionListener(this);
        btnClose.addActionListener(this);
        JPanel panButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panButtons.add(chkAll);
        panButtons.add(btnRestore);
        panButtons.add(btnClose);
        
        getContentPane().add(new JScrollPane(jtbRecycleList), BorderLayout.CENTER);
        getContentPane().add(panButtons, BorderLayout.SOUTH);
        setSize(550, 400);
        setLocationRelativeTo(gui);
        setVisible(true);
        setTableWidths();
        blnFormCreated = true;
    }
    
    public void setTableWidths() {
        TableColumn dateCol = jtbRecycleList.getColumnModel().getColumn(0);
        dateCol.setPreferredWidth(100);
        dateCol.setMaxWidth(150);
        jtbRecycleList.setRowHeight(jtbRecycleList.getFontMetrics(gui.fntTableText).getHeight() + 2);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == chkAll) {
            if (chkAll.isSelected() && jtbRecycleList.getRowCount() > 0) {
                lsm.setSelectionInterval(0, jtbRecycleList.getRowCount() - 1);
            } else {
                lsm.clearSelection();
            }
        } else if (e.getSource() == btnRestore) {
            try {
                // the ids are read first: each restore rebuilds the table
                ArrayList<Integer> alIds = new ArrayList<>();
                for (int intRow : jtbRecycleList.getSelectedRows()) {
                    alIds.add(Integer.valueOf(gui.mse.strTableDataIndex[1][intRow][0]));
                }
                for (int intId : alIds) restoreEntries(intId);
                chkAll.setSelected(false);
                gui.tcd.populateTagCloud(false);
            } catch (Exception ex) {
                new ErrorHandler(THIS_CLASS, "actionPerformed", ex);
            }
        } else if (e.getSource() == btnClose) {
            setVisible(false);
        }
    }
    
    /**
     * Takes the entry and all its sub entries out of the recycle bin: the database flag, the
     * tree, the calendar and both lists. A restored entry that is on screen is loaded again, so
     * that it can be edited.
     */
    public void restoreEntries(int intEntryId) throws Exception {
        DataAccessClass dac = new DataAccessClass(gui);
        int[] intEntryIds = gui.mse.getChildEntries(intEntryId);
        
        gui.treCalendar.setIntRestoredEntries(intEntryIds);
        boolean blnCurrentRestored = false;
        // parents come before their sub entries, so each finds its parent already restored
        for (int i = 0; i <= intEntryIds.length - 1; i++) {
            dac.runSQL("UPDATE TBL_ENTRIES SET RECYCLE_BIN = FALSE WHERE ENTRY_ID_PK = ?", intEntryIds[i]);
            gui.treEntries.restoreFromRecycleBinNode(intEntryIds[i], dac);
            if (intEntryIds[i] == gui.mse.getEntryId()) blnCurrentRestored = true;
        }
        gui.mse.updateEntryTable();
        
        if (blnCurrentRestored) {
            gui.mse.blnSaveBypassFlag = true;
            gui.mse.getEntryRecord(gui.mse.getEntryId());
            gui.mse.blnSaveBypassFlag = false;
            gui.mse.buttonPhase(gui.mse.POST_SAVE_PHASE);
            gui.mse.showSelectedInEntryView(gui.mse.getEntryId());
        }
    }
}
