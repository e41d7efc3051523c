package MainScreen;

import TelvoRia.DataAccessClass;
import global.ErrorHandler;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The "Translation" tab of a Hexagram Translation or Line Translation entry: the translator, the
 * hexagram number, for a line translation the line position, and the hexagram title (a copy of the
 * entry title). Index 0 of each combo is a placeholder. The hexagram combo offers the hexagrams
 * the chosen translator has not translated yet, the line combo the lines not translated yet.
 * While MainScreenEvents fills the combos (setExternalComboPopulation(true)) the panel's own
 * listeners do nothing.
 */
public class YijingTranslationPanel extends JPanel implements ActionListener {
    final String THIS_CLASS = "YijingTranslationPanel";
    static final String[] LINE_POSITION_NAMES = {"Beginning Line", "Second Line", "Third Line", "Fourth Line", "Fifth Line", "Top Line", "All Lines"};
    
    MainScreenGui gui;
    boolean blnLineTranslation;
    boolean blnExternalComboPopulation = false;
    JComboBox cmbTranslator = new JComboBox();
    JComboBox cmbHexagramNo = new JComboBox();
    JComboBox cmbLinePositions = new JComboBox();
    JButton btnAddNewTranslator = new JButton("Add New Translator");
    JTextField txfHTitleTranslation = new JTextField(20);
    JLabel lblTranslator = new JLabel("Translator:");
    JLabel lblHexagramNo = new JLabel("Hexagram:");
    JLabel lblLinePosition = new JLabel("Line:");
    JLabel lblTitle = new JLabel("Title:");
    ArrayList<String[]> alTranslatorIndexRecord = new ArrayList<>();    //one {TRANSLATOR_ID_PK, SURNAME, FIRST_NAME} a translator, in combo order
    Font fntLabels, fntFields;
    
    public YijingTranslationPanel(MainScreenGui guiIn, boolean blnLineTranslationIn) {
        gui = guiIn;
        blnLineTranslation = blnLineTranslationIn;
        
        setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(5, 5, 5, 5);
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        
        gc.gridx = 0; gc.gridy = 0;
        add(lblTranslator, gc);
        gc.gridx = 1;
        add(cmbTranslator, gc);
        gc.gridx = 1; gc.gridy = 1;
        add(btnAddNewTranslator, gc);
        gc.gridx = 0; gc.gridy = 2;
        add(lblHexagramNo, gc);
        gc.gridx = 1;
        add(cmbHexagramNo, gc);
        if (blnLineTranslation) {
            gc.gridx = 0; gc.gridy = 3;
            add(lblLinePosition, gc);
            gc.gridx = 1;
            add(cmbLinePositions, gc);
        }
        gc.gridx = 0; gc.gridy = 4;
        add(lblTitle, gc);
        gc.gridx = 1;
        add(txfHTitleTranslation, gc);
        // the rest of the height stays empty below the fields
        gc.gridy = 5; gc.weighty = 1;
        add(new JPanel(), gc);
        
        // the title is a copy of the entry title and is written in the title field
        txfHTitleTranslation.setEditable(false);
        
        populateTranslators();
        cmbHexagramNo.addItem(" - Select - ");
        if (blnLineTranslation) cmbLinePositions.addItem(" - Select - ");
        
        cmbTranslator.addActionListener(this);
        cmbHexagramNo.addActionListener(this);
        cmbLinePositions.addActionListener(this);
        btnAddNewTranslator.addActionListener(this);
        
        initializeFonts();
        setSizing();
    }
    
    /**
     * Fills the translator combo: the placeholder, then every translator as "SURNAME, FIRST_NAME".
     */
    void populateTranslators() {
        try {
            String[][] strTranslators = new DataAccessClass(gui).retrieveData("SELECT TRANSLATOR_ID_PK, SURNAME, FIRST_NAME FROM TBL_TRANSLATORS ORDER BY SURNAME, FIRST_NAME");
            alTranslatorIndexRecord.clear();
            cmbTranslator.removeAllItems();
            cmbTranslator.addItem(" - Select - ");
            for (int i = 0; i <= strTranslators.length - 1; i++) {
                alTranslatorIndexRecord.add(strTranslators[i]);
                cmbTranslator.addItem(strTranslators[i][1] + ", " + strTranslators[i][2]);
            }
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "populateTranslators", ex);
        }
    }
    
    /**
     * Fills the hexagram combo with the hexagrams the translator has no translation of; with no
     * translator only the placeholder is left, so that a save asks for a hexagram number.
     */
    void populateHexagramNumbers(int intTranslatorId) {
        cmbHexagramNo.removeAllItems();
        cmbHexagramNo.addItem(" - Select - ");
        if (intTranslatorId == 0) return;
        String[][] strTranslated = new DataAccessClass(gui).retrieveData("SELECT HEXAGRAM_ID_FK FROM TBL_HEXAGRAM_TRANSLATIONS WHERE TRANSLATOR_ID_FK = ?", intTranslatorId);
        boolean[] blnTranslated = new boolean[65];
        for (int i = 0; i <= strTranslated.length - 1; i++) blnTranslated[Integer.valueOf(strTranslated[i][0])] = true;
        for (int intHexagramNo = 1; intHexagramNo <= 64; intHexagramNo++) {
            if (!blnTranslated[intHexagramNo]) cmbHexagramNo.addItem(intHexagramNo);
        }
    }
    
    public JComboBox getCmbTranslator() { return cmbTranslator; }
    public JComboBox getCmbHexagramNo() { return cmbHexagramNo; }
    public JComboBox getCmbLinePositions() { return cmbLinePositions; }
    public JButton getBtnAddNewTranslator() { return btnAddNewTranslator; }
    public JTextField getTxfHTitleTranslation() { return txfHTitleTranslation; }
    public ArrayList<String[]> getAlTranslatorIndexRecord() { return alTranslatorIndexRecord; }
    
    /**
     * The TRANSLATOR_ID_PK at that index of the translator combo; 0 for the placeholder.
     */
    public int getTranslatorRecordFromIndex(int intComboIndex) {
        if (intComboIndex < 1 || intComboIndex > alTranslatorIndexRecord.size()) return 0;
        return Integer.valueOf(alTranslatorIndexRecord.get(intComboIndex - 1)[0]);
    }
    
    /**
     * Fills the line combo with the placeholder and the positions left to translate. Only a line
     * translation panel has the combo.
     */
    public void createLinePositions(int intTranslatorId, int intHexagramNo) {
        if (!blnLineTranslation) return;
        boolean blnExternal = blnExternalComboPopulation;
        blnExternalComboPopulation = true;
        cmbLinePositions.removeAllItems();
        cmbLinePositions.addItem(" - Select - ");
        for (String strName : getLinePositionsLeft(gui, intTranslatorId, intHexagramNo)) cmbLinePositions.addItem(strName);
        blnExternalComboPopulation = blnExternal;
    }
    
    /**
     * The names of the positions of the hexagram (7, all lines, for hexagrams 1 and 2) that the
     * translator has not translated yet.
     */
    static ArrayList<String> getLinePositionsLeft(MainScreenGui gui, int intTranslatorId, int intHexagramNo) {
        ArrayList<String> alNames = new ArrayList<>();
        try {
            String[][] strTranslated = new DataAccessClass(gui).retrieveData("SELECT TBL_LINES.LINE_POSITION FROM TBL_LINE_TRANSLATIONS "
                    + "INNER JOIN TBL_LINES ON TBL_LINE_TRANSLATIONS.LINE_ID_FK = TBL_LINES.LINE_ID_PK "
                    + "WHERE TBL_LINE_TRANSLATIONS.TRANSLATOR_ID_FK = ? AND TBL_LINES.HEXAGRAM_ID_FK = ?", intTranslatorId, intHexagramNo);
            boolean[] blnTranslated = new boolean[8];
            for (int i = 0; i <= strTranslated.length - 1; i++) blnTranslated[Integer.valueOf(strTranslated[i][0])] = true;
            int intLastPosition = (intHexagramNo == 1 || intHexagramNo == 2) ? 7 : 6;
            for (int intPosition = 1; intPosition <= intLastPosition; intPosition++) {
                if (!blnTranslated[intPosition]) alNames.add(LINE_POSITION_NAMES[intPosition - 1]);
            }
        } catch (Exception ex) {
            new ErrorHandler("YijingTranslationPanel", "getLinePositionsLeft", ex);
        }
        return alNames;
    }
    
    public String getLinePositionName(int intPosition) {
        if (intPosition < 1 || intPosition > 7) return "";
        return LINE_POSITION_NAMES[intPosition - 1];
    }
    
    /**
     * The position (1 to 7) of a name from getLinePositionName; 0 for any other text.
     */
    public int getLinePositionInteger(String strName) {
        for (int i = 0; i <= LINE_POSITION_NAMES.length - 1; i++) {
            if (LINE_POSITION_NAMES[i].equals(strName)) return i + 1;
        }
        return 0;
    }
    
    public void setExternalComboPopulation(boolean bln) { blnExternalComboPopulation = bln; }
    public boolean getExternalComboPopulation() { return blnExternalComboPopulation; }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnAddNewTranslator) {
            new TranslatorDialogForm(gui);
            return;
        }
        if (blnExternalComboPopulation) return;
        // A line shown before its translator is the stored one of a line translation being loaded
        // (getTranslationRecord fills the line first), not a choice of the user's.
        if (e.getSource() == cmbLinePositions && cmbTranslator.getSelectedIndex() < 1) return;
        try {
            blnExternalComboPopulation = true;
            if (e.getSource() == cmbTranslator) {
                populateHexagramNumbers(getTranslatorRecordFromIndex(cmbTranslator.getSelectedIndex()));
                if (blnLineTranslation) {
                    cmbLinePositions.removeAllItems();
                    cmbLinePositions.addItem(" - Select - ");
                }
            } else if (e.getSource() == cmbHexagramNo && cmbHexagramNo.getSelectedIndex() > 0) {
                createLinePositions(getTranslatorRecordFromIndex(cmbTranslator.getSelectedIndex()), Integer.valueOf(String.valueOf(cmbHexagramNo.getSelectedItem())));
            } else if (e.getSource() == cmbLinePositions && cmbLinePositions.getSelectedIndex() > 0) {
                setLineInTitle(getLinePositionInteger(String.valueOf(cmbLinePositions.getSelectedItem())));
            }
            // a choice of the user's is a change to save
            gui.mse.buttonPhase(gui.mse.EDIT_PHASE);
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "actionPerformed", ex);
        } finally {
            blnExternalComboPopulation = false;
        }
    }
    
    /**
     * A title "Hexagram: N; Line: _" gets the chosen line number in place of the "_" (or of the
     * number chosen before), in the entry title, this panel and the entry's tree and calendar
     * nodes. Any other title is the user's and stays.
     */
    void setLineInTitle(int intPosition) {
        String strTitle = gui.txfTitle.getText();
        if (!strTitle.matches("Hexagram: \\d+; Line: \\S+")) return;
        strTitle = strTitle.substring(0, strTitle.lastIndexOf(' ') + 1) + intPosition;
        gui.txfTitle.setText(strTitle);
        txfHTitleTranslation.setText(strTitle);
        int intEntryId = gui.mse.getEntryId();
        if (intEntryId == 0) return;
        DefaultMutableTreeNode nde = gui.treEntries.getNode(intEntryId, gui.treEntries.getTreeRoot());
        gui.treEntries.getNodeInfo(nde).setTitle(strTitle);
        gui.treEntries.getDefaultTreeModel().reload(nde);
        nde = gui.treCalendar.getNode(intEntryId);
        gui.treCalendar.getCalendarNodeInfo(nde).setTitle(strTitle);
        gui.treCalendar.getDefaultTreeModel().reload(nde);
    }
    
    public void initializeFonts() {
        fntLabels = gui.fntLabels;
        fntFields = gui.fntTableText;
    }
    
    public void setSizing() {
        lblTranslator.setFont(fntLabels);
        lblHexagramNo.setFont(fntLabels);
        lblLinePosition.setFont(fntLabels);
        lblTitle.setFont(fntLabels);
        btnAddNewTranslator.setFont(fntLabels);
        cmbTranslator.setFont(fntFields);
        cmbHexagramNo.setFont(fntFields);
        cmbLinePositions.setFont(fntFields);
        txfHTitleTranslation.setFont(fntFields);
    }
}
