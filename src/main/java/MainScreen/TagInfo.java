/*
 * Shows the journal entries that carry one tag, with a count and a table of their dates and
 * titles, and opens an entry on the main screen when its row is clicked. The constructor queries
 * the entries once into strTagEntries. The table shows columns 1 and 2 of that array, and
 * openEntry uses the same row index to read the ID from column 0. No row sorter is installed, so a
 * view row always equals an array index. Closing the frame by the Close button or the window
 * clears gui.ti through the window listener.
 */
package MainScreen;

import TelvoRia.DataAccessClass;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The Tag Info frame: how many journal entries (outside the recycle bin) carry the tag, and which,
 * newest first. Clicking an entry opens it on the main screen.
 */
public class TagInfo extends JFrame implements ActionListener {
    MainScreenGui gui;
    String strTagName;
    /**
     * Filled once in the constructor and never refreshed, so entries changed while the frame is
     * open keep their old date and title here.
     */
    String[][] strTagEntries;														//ENTRY_ID_PK, ENTRY_DATE, TITLE of each entry with the tag
    
    JLabel lblTagName, lblUsage;
    JTable jtbTagEntries;
    JButton btnClose;
    
    Font fntLabels, fntTableText;
    int intRowHeight;
    
    public TagInfo(String strTagName, MainScreenGui guiIn) {
        super("Tag Info");
        gui = guiIn;
        this.strTagName = strTagName;
        
        try {
            setIconImage(new ImageIcon("support_files/zhong.png").getImage());
            setSize(500, 500);
            setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            
            // A frame replaced by a newer one is closed after that one is stored in gui.ti, so
            // only the frame still held there clears it.
            addWindowListener(new WindowAdapter() {
            	public void windowClosed(WindowEvent e) {
            		if (gui.ti == TagInfo.this) gui.killTagInfoForm();
            	}
            });
            
            JPanel pan = new JPanel();
            GridBagLayout gb = new GridBagLayout();
            GridBagConstraints gc = new GridBagConstraints();
            pan.setLayout(gb);
            add(pan);
            
            DataAccessClass dac = new DataAccessClass(gui);
            strTagEntries = dac.retrieveData("SELECT TBL_ENTRIES.ENTRY_ID_PK, TBL_ENTRIES.ENTRY_DATE, TBL_ENTRIES.TITLE FROM TBL_ENTRIES "
            		+ "INNER JOIN JNK_ENTRY_TAGS ON TBL_ENTRIES.ENTRY_ID_PK = JNK_ENTRY_TAGS.ENTRY_ID_FK "
            		+ "WHERE JNK_ENTRY_TAGS.TAG_NAME_FK = ? AND TBL_ENTRIES.RECYCLE_BIN = FALSE "
            		+ "ORDER BY TBL_ENTRIES.ENTRY_DATE DESC, TBL_ENTRIES.ENTRY_TIME DESC", strTagName);
            
            lblTagName = new JLabel("Tag: " + strTagName);
            	gc.gridx = 0; gc.gridy = 0;
            	gc.anchor = GridBagConstraints.WEST;
            	gc.insets = new Insets(10, 0, 5, 0);
            pan.add(lblTagName, gc);
            
            // Zero matches gives "Used in 0 journal entries:", and only exactly one match takes
            // the singular form.
            if (strTagEntries.length == 1) lblUsage = new JLabel("Used in 1 journal entry:");
            else lblUsage = new JLabel("Used in " + strTagEntries.length + " journal entries:");
            	gc.gridy = 1;
            	gc.insets = new Insets(0, 0, 5, 0);
            pan.add(lblUsage, gc);
            
            // Drops the ID column for display, e.g. the row {"17", date, "Morning"} becomes {date,
            // "Morning"}, while the ID stays in strTagEntries for openEntry.
            String[][] strTableData = new String[strTagEntries.length][2];
            for (int i = 0; i <= strTagEntries.length - 1; i++) {
            	strTableData[i][0] = strTagEntries[i][1];
            	strTableData[i][1] = strTagEntries[i][2];
            }
            // Cells are read-only, so a click selects a row instead of starting an edit, and the
            // mouse release goes straight to openEntry.
            jtbTagEntries = new JTable(new DefaultTableModel(strTableData, new String[] {"Date", "Entry Title"}) {
            	public boolean isCellEditable(int intRow, int intColumn) { return false; }
            });
            jtbTagEntries.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The table fills the scroll pane's height, so clicks below the last row reach the
            // table; rowAtPoint then returns -1 and openEntry ignores them.
            jtbTagEntries.setFillsViewportHeight(true);
            jtbTagEntries.getColumnModel().getColumn(0).setMaxWidth(150);
            jtbTagEntries.getColumnModel().getColumn(0).setPreferredWidth(100);
            jtbTagEntries.addMouseListener(new MouseAdapter() {
            	public void mouseReleased(MouseEvent e) {
            		openEntry(e.getPoint());
            	}
            });
            JScrollPane scrTagEntries = new JScrollPane(jtbTagEntries, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrTagEntries.setPreferredSize(new Dimension(440, 340));
            	gc.gridy = 2;
            pan.add(scrTagEntries, gc);
            
            btnClose = new JButton("Close");
            btnClose.addActionListener(this);
            	gc.gridy = 3;
            	gc.anchor = GridBagConstraints.EAST;
            	gc.insets = new Insets(10, 0, 10, 0);
            pan.add(btnClose, gc);
            
            // setSizing reads the font and row-height fields, so initializeSizing must run first;
            // otherwise fntLabels is null, deriveFont throws, and setSizing's catch only prints
            // the error.
            initializeSizing();
            setSizing();
            
            setLocationRelativeTo(gui.panRHSideBar);
            setVisible(true);
        }
        catch (Exception ex) {
            // An exception anywhere above skips setVisible, which is the last step, so the frame
            // is never shown.
            System.err.println("Error at TagInfo.TagInfo: " + ex);
        }
    }
    
    /**
     * Opens the clicked entry on the main screen, saving the one being left first. Clicks are
     * ignored while the last save has failed validation.
     */
    void openEntry(Point pntClicked) {
        int intRowIndex = jtbTagEntries.rowAtPoint(pntClicked);
        // A click below the rows gives index -1 and is ignored.
        if (intRowIndex < 0 || gui.mse.intSaveStatus == gui.mse.SAVE_INVALIDATED) return;
        try {
            gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The ID is parsed before saving, so a bad ID throws before the current entry is
            // touched.
            int intEntryId = Integer.valueOf(strTagEntries[intRowIndex][0]);
            // Saving comes before loading, because getEntryRecord replaces the editor's contents
            // and would lose unsaved edits.
            gui.mse.saveEntry();
            gui.mse.getEntryRecord(intEntryId);
            gui.mse.showSelectedInEntryView(intEntryId);
        }
        catch (Exception ex) {
            System.err.println("Error at TagInfo.openEntry: " + ex);
        }
        finally {
            // Runs even when the save or the load throws, so the main screen never stays on the
            // wait cursor.
            gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    public void initializeSizing() {
        fntLabels = gui.getGuiSizing().getGuiLabelsFont();
        fntTableText = gui.getGuiSizing().getTableTextFont();
        // Row height is the table font size plus 5 pixels, e.g. a 12-point font gives 17-pixel
        // rows.
        intRowHeight = fntTableText.getSize() + 5;
    }
    
    public void setSizing() {
        try {
            lblTagName.setFont(fntLabels.deriveFont(Font.BOLD));
            lblUsage.setFont(fntLabels);
            jtbTagEntries.setFont(fntTableText);
            jtbTagEntries.getTableHeader().setFont(fntTableText);
            jtbTagEntries.setRowHeight(intRowHeight);
            btnClose.setFont(fntLabels);
        }
        catch (Exception ex) {
            System.err.println("Error at TagInfo.setSizing: " + ex);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // dispose fires windowClosed, and the listener there clears gui.ti.
        if (e.getSource() == btnClose) dispose();
    }
}
