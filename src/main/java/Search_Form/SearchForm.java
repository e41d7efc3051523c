package Search_Form;

import MainScreen.MainScreenGui;

import TelvoRia.DataAccessClass;

import global.DivertToLicencePurchase;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.time.LocalDate;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The Advanced Search window (the Advanced Search button, or Entries > Advanced Search Form). Its
 * criteria are those the entry list's query joins make available: words of the title or the
 * entry text, a date range, the entry type, a tag, a hexagram of a reading's cast and its role,
 * and a trigram of such a hexagram and its position. Search hands them to
 * MainScreenEvents.updateEntryTable(strAnd, ...), which lists the matching entries; the Clear
 * button of the main screen lists all entries again. Closing the window tells the main screen.
 */
public class SearchForm extends JFrame implements ActionListener {
    final String THIS_CLASS = "SearchForm";
    
    static final String ANY = " - Any - ";
    // The hexagram roles of a reading's cast as shown, and the JNK_READINGS_HEXAGRAMS.TYPE of each
    static final String[] ROLES = {ANY, "Primary", "Relating", "Nuclear", "Contrasting", "Opposite",
            "Yin Pattern of Change", "Yang Pattern of Change"};
    static final String[] ROLE_TYPES = {"", "PRIMARY", "RELATING", "NUCLEAR", "CONTRASTING", "OPPOSITE",
            "YIN_PATTERN_OF_CHANGE", "YANG_PATTERN_OF_CHANGE"};
    
    MainScreenGui gui;
    Font fntLabels;
    
    JPanel panCriteria;
    JTextField txfWords;
    JCheckBox chkEntryText;
    JTextField txfFrom;
    JTextField txfTo;
    JComboBox<String> cmbType;
    JComboBox<String> cmbTag;
    JComboBox<String> cmbHexagram;
    JComboBox<String> cmbRole;
    JComboBox<String> cmbTrigram;
    JComboBox<String> cmbPosition;
    JButton btnSearch;
    JButton btnClose;
    
    public SearchForm(MainScreenGui guiIn) {
        super("Advanced Search");
        gui = guiIn;
        DataAccessClass dac = new DataAccessClass(gui);
        
        txfWords = new JTextField(24);
        chkEntryText = new JCheckBox("Search the entry text too");
        txfFrom = new JTextField(10);
        txfTo = new JTextField(10);
        // Glossary entries are never listed, so they are not offered
        cmbType = new JComboBox<>(withAny(dac.retrieveData("SELECT TYPE_PK FROM TBL_ENTRY_TYPE WHERE TYPE_PK <> ?", "Glossary")));
        cmbTag = new JComboBox<>(withAny(dac.retrieveData("SELECT TAG_NAME_PK FROM TBL_TAGS ORDER BY TAG_NAME_PK")));
        cmbHexagram = new JComboBox<>(withAny(dac.retrieveData("SELECT HEXAGRAM_ID_PK FROM TBL_HEXAGRAMS ORDER BY HEXAGRAM_ID_PK")));
        cmbRole = new JComboBox<>(ROLES);
        cmbTrigram = new JComboBox<>(withAny(dac.retrieveData("SELECT TRIGRAM_PK FROM TBL_TRIGRAMS")));
        cmbPosition = new JComboBox<>(new String[] {ANY, "Upper", "Lower"});
        btnSearch = new JButton("Search");
        btnSearch.addActionListener(this);
        btnClose = new JButton("Close");
        btnClose.addActionListener(this);
        
        panCriteria = new JPanel(new GridBagLayout());
        addRow(0, "Words:", txfWords, null, chkEntryText);
        addRow(1, "From (YYYY-MM-DD):", txfFrom, "To:", txfTo);
        addRow(2, "Entry type:", cmbType, null, null);
        addRow(3, "Tag:", cmbTag, null, null);
        addRow(4, "Hexagram:", cmbHexagram, "Role:", cmbRole);
        addRow(5, "Trigram:", cmbTrigram, "Position:", cmbPosition);
        addRow(6, null, btnSearch, null, btnClose);
        add(panCriteria);
        getRootPane().setDefaultButton(btnSearch);
        
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                gui.killSearchForm();
            }
        });
        initializeSizing();
        setSizing();
        setLocationRelativeTo(gui);
        setVisible(true);
    }
    
    private static String[] withAny(String[][] strRows) {
        String[] strItems = new String[strRows.length + 1];
        strItems[0] = ANY;
        for (int i = 0; i < strRows.length; i++) strItems[i + 1] = strRows[i][0];
        return strItems;
    }
    
    private void addRow(int intRow, String strLabel, Component cmp, String strLabel2, Component cmp2) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridy = intRow;
        gc.insets = new Insets(4, 6, 4, 6);
        gc.anchor = GridBagConstraints.WEST;
        if (strLabel != null) panCriteria.add(new JLabel(strLabel), gc);
        gc.gridx = 1;
        panCriteria.add(cmp, gc);
        gc.gridx = 2;
        if (strLabel2 != null) panCriteria.add(new JLabel(strLabel2), gc);
        gc.gridx = 3;
        if (cmp2 != null) panCriteria.add(cmp2, gc);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnClose) {
            dispose();
        } else if (e.getSource() == btnSearch) {
            // Searching needs a valid licence, as the main screen's filter does
            if (!gui.getLicenceManager().isValid()) {
                new DivertToLicencePurchase(gui.getLicenceManager(), 0);
                return;
            }
            String strAnd;
            try {
                strAnd = getSqlAnd();
            }
            catch (Exception ex) {
                JOptionPane.showMessageDialog(this, "Please use the \"YYYY-MM-DD\" format for the dates From and To, e.g. 2024-03-01.",
                        "Invalid Date", JOptionPane.ERROR_MESSAGE);
                return;
            }
            boolean blnIsTrigramSearch = cmbTrigram.getSelectedIndex() != 0 || cmbPosition.getSelectedIndex() != 0;
            boolean blnIsYijingReadingsSearch = blnIsTrigramSearch || cmbHexagram.getSelectedIndex() != 0 || cmbRole.getSelectedIndex() != 0;
            gui.mse.updateEntryTable(strAnd, blnIsYijingReadingsSearch, blnIsTrigramSearch);
        }
    }
    
    /**
     * The conditions of the chosen criteria, each " AND ... " with qualified columns. Words are
     * matched as the filter matches them (any case, ' stored as ´); every word must be found.
     * Throws when a date is not YYYY-MM-DD.
     */
    String getSqlAnd() {
        String strAnd = "";
        for (String strWord : txfWords.getText().trim().split("\\s+")) {
            if (strWord.isEmpty()) continue;
            String strSearch = "UPPER('%" + strWord.replace("'", "´") + "%')";
            if (chkEntryText.isSelected()) {
                strAnd += " AND (UPPER(TBL_ENTRIES.TITLE) LIKE " + strSearch + " OR UPPER(TBL_ENTRIES.ENTRY) LIKE " + strSearch + ") ";
            } else {
                strAnd += " AND UPPER(TBL_ENTRIES.TITLE) LIKE " + strSearch + " ";
            }
        }
        if (!txfFrom.getText().trim().isEmpty()) {
            strAnd += " AND TBL_ENTRIES.ENTRY_DATE >= '" + LocalDate.parse(txfFrom.getText().trim()) + "' ";
        }
        if (!txfTo.getText().trim().isEmpty()) {
            strAnd += " AND TBL_ENTRIES.ENTRY_DATE <= '" + LocalDate.parse(txfTo.getText().trim()) + "' ";
        }
        if (cmbType.getSelectedIndex() > 0) {
            strAnd += " AND TBL_ENTRIES.ENTRY_TYPE_FK = '" + literal(cmbType) + "' ";
        }
        if (cmbTag.getSelectedIndex() > 0) {
            strAnd += " AND JNK_ENTRY_TAGS.TAG_NAME_FK = '" + literal(cmbTag) + "' ";
        }
        if (cmbHexagram.getSelectedIndex() > 0) {
            strAnd += " AND JNK_READINGS_HEXAGRAMS.HEXAGRAM_ID_FK = " + Integer.parseInt((String) cmbHexagram.getSelectedItem()) + " ";
        }
        if (cmbRole.getSelectedIndex() > 0) {
            strAnd += " AND JNK_READINGS_HEXAGRAMS.TYPE = '" + ROLE_TYPES[cmbRole.getSelectedIndex()] + "' ";
        }
        if (cmbTrigram.getSelectedIndex() > 0) {
            strAnd += " AND JNK_HEXAGRAMS_TRIGRAMS.TRIGRAM_FK = '" + literal(cmbTrigram) + "' ";
        }
        if (cmbPosition.getSelectedIndex() > 0) {
            strAnd += " AND JNK_HEXAGRAMS_TRIGRAMS.TRIGRAM_POSITION_FK = '" + literal(cmbPosition) + "' ";
        }
        return strAnd;
    }
    
    // Quotes doubled for use in an SQL literal, as the tag queries do
    private static String literal(JComboBox<String> cmb) {
        return ((String) cmb.getSelectedItem()).replace("'", "''");
    }
    
    public void initializeSizing() {
        fntLabels = gui.getGuiSizing().getGuiLabelsFont();
    }
    
    public void setSizing() {
        for (Component cmp : panCriteria.getComponents()) cmp.setFont(fntLabels);
        pack();
    }
}
