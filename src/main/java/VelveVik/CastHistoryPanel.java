package VelveVik;

import MainScreen.MainScreenGui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.MaskFormatter;

/**
 * CastHistoryPanel holds the cast history search: From and To dates
 * (yyyy-mm-dd, both inclusive, a blank one sets no limit) and a Search button
 * that passes the criteria to CastHistoryResults. It is the Cast History tab
 * of a reading (blnSideBar true) and the content of CastHistorySearchForm.
 */
public class CastHistoryPanel extends JPanel implements ActionListener {
    
    MainScreenGui gui;
    
    JLabel lblFrom, lblTo;
    JFormattedTextField txfFrom, txfTo;
    JButton btnSearch;
    
    CastHistoryResults chr;                 //the open results window
    
    public CastHistoryPanel(MainScreenGui guiIn, boolean blnSideBar) throws Exception {
        
        gui = guiIn;
        
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        setLayout(gb);
        
        gc.insets = new Insets(5, 5, 5, 5);
        gc.anchor = GridBagConstraints.WEST;
        
        lblFrom = new JLabel("From (yyyy-mm-dd): ");
        add(lblFrom, gc);
        
        gc.gridx = 1;
        txfFrom = new JFormattedTextField(createDateMask());
        txfFrom.setColumns(10);
        txfFrom.setFocusLostBehavior(JFormattedTextField.COMMIT);     //keep a partly typed date to refuse it
        add(txfFrom, gc);
        
        gc.gridx = 0;
        gc.gridy = 1;
        lblTo = new JLabel("To (yyyy-mm-dd): ");
        add(lblTo, gc);
        
        gc.gridx = 1;
        txfTo = new JFormattedTextField(createDateMask());
        txfTo.setColumns(10);
        txfTo.setFocusLostBehavior(JFormattedTextField.COMMIT);
        add(txfTo, gc);
        
        gc.gridx = 1;
        gc.gridy = 2;
        gc.anchor = GridBagConstraints.EAST;
        btnSearch = new JButton("Search");
        btnSearch.addActionListener(this);
        add(btnSearch, gc);
        
        //in the side bar keep the fields at the top of the tab
        if (blnSideBar) {
            gc.gridy = 3;
            gc.weighty = 1;
            add(new JLabel(), gc);
        }
        
        setSizing();
    }
    
    private MaskFormatter createDateMask() throws Exception {
        
        MaskFormatter mf = new MaskFormatter("####-##-##");
        mf.setPlaceholderCharacter('_');
        mf.setValidCharacters("1234567890");
        return mf;
    }
    
    /**
     * Returns the date typed in the field, "" for a blank field, or null for
     * a partly typed or impossible date.
     */
    private String getDate(JFormattedTextField txf) {
        
        String strDate = txf.getText();
        
        if (strDate.replaceAll("[-_]", "").isEmpty()) {
            return "";
        }
        if (strDate.contains("_")) {
            return null;
        }
        
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setLenient(false);
            sdf.parse(strDate);
            return strDate;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Builds the criteria from the From and To fields and opens the results
     * window. A badly formed date is refused with a message.
     */
    public void searchCastHistory() {
        
        String strFrom = getDate(txfFrom);
        String strTo = getDate(txfTo);
        
        if (strFrom == null || strTo == null) {
            JOptionPane.showMessageDialog(this,
                    "Please enter a valid date.", "Invalid Date", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        //the dates are checked above, so only digits and dashes reach the SQL
        String strSQLAnd = " AND JNK_READINGS_HEXAGRAMS.TYPE LIKE 'PRIMARY' ";
        String strCriteriaMessage = "";
        
        if (!strFrom.isEmpty()) {
            strSQLAnd += " AND TBL_ENTRIES.ENTRY_DATE >= '" + strFrom + "'";
            strCriteriaMessage += "<b>From:</b> " + strFrom + "<br>";
        }
        
        if (!strTo.isEmpty()) {
            strSQLAnd += " AND TBL_ENTRIES.ENTRY_DATE <= '" + strTo + "'";
            strCriteriaMessage += "<b>To:</b> " + strTo + "<br>";
        }
        
        if (strFrom.isEmpty() && strTo.isEmpty()) {
            strCriteriaMessage += "<b>Time Frame:</b> All time<br>";
        }
        
        strCriteriaMessage += "<b>Hexagram Type(s): </b><i>Primary</i> hexagrams only<br>";
        
        chr = new CastHistoryResults(this, strSQLAnd, strCriteriaMessage);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        
        if (e.getSource() == btnSearch) {
            searchCastHistory();
        }
    }
    
    /**
     * Called when the results window closes, is minimised or loses the focus.
     */
    public void killCastHistoryResults() {
        chr = null;
    }
    
    public CastHistoryResults getCastHistoryResultsPanel() {
        return chr;
    }
    
    /**
     * Applies the profile font to the labels, fields and button
     */
    public void setSizing() {
        
        try {
            lblFrom.setFont(gui.getSmallerLabelFont());
            lblTo.setFont(gui.getSmallerLabelFont());
            txfFrom.setFont(gui.getSmallerLabelFont());
            txfTo.setFont(gui.getSmallerLabelFont());
            btnSearch.setFont(gui.getSmallerLabelFont());
        } catch (Exception ex) {
            System.err.println("Error at CastHistoryPanel.setSizing: " + ex);
        }
    }
}
