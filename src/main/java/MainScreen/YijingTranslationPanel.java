package MainScreen;

import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class YijingTranslationPanel extends JPanel {
    MainScreenGui gui;
    boolean blnLineTranslation;
    boolean blnExternalComboPopulation = false;
    JComboBox cmbTranslator = new JComboBox();
    JComboBox cmbHexagramNo = new JComboBox();
    JComboBox cmbLinePositions = new JComboBox();
    JButton btnAddNewTranslator = new JButton("Add New Translator");
    JTextField txfHTitleTranslation = new JTextField();
    ArrayList<String[]> alTranslatorIndexRecord = new ArrayList<>();
    
    public YijingTranslationPanel(MainScreenGui guiIn, boolean blnLineTranslationIn) {
        gui = guiIn;
        blnLineTranslation = blnLineTranslationIn;
    }
    
    public JComboBox getCmbTranslator() { return cmbTranslator; }
    public JComboBox getCmbHexagramNo() { return cmbHexagramNo; }
    public JComboBox getCmbLinePositions() { return cmbLinePositions; }
    public JButton getBtnAddNewTranslator() { return btnAddNewTranslator; }
    public JTextField getTxfHTitleTranslation() { return txfHTitleTranslation; }
    public ArrayList<String[]> getAlTranslatorIndexRecord() { return alTranslatorIndexRecord; }
    
    public int getTranslatorRecordFromIndex(int intComboIndex) { return 0; }
    
    public void createLinePositions(int intTranslatorId, int intHexagramNo) {
    }
    
    public String getLinePositionName(int intPosition) { return ""; }
    
    public int getLinePositionInteger(String strName) { return 0; }
    
    public void setExternalComboPopulation(boolean bln) { blnExternalComboPopulation = bln; }
    public boolean getExternalComboPopulation() { return blnExternalComboPopulation; }
    
    public void initializeFonts() {
    }
    
    public void setSizing() {
    }
}
