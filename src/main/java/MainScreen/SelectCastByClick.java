/*
 * Lets the user set a six-line cast by clicking the lines or by picking a hexagram from a list.
 * Both paths share chrLines: a click toggles one line and then setListFromLines selects the
 * matching hexagram, while a pick in the list writes all six lines through setLine. blnSettingList
 * stops the list's own selection event from writing the lines back. Each line icon shows 6, 7, 8
 * or 9 from its line value and its Changing box. Save Cast becomes enabled once no line is blank,
 * and it passes those six values with the current entry id to saveCast.
 */
package MainScreen;

import VelveVik.HexagramCalculationClass;
import VelveVik.HexagramDiagram;

import TelvoRia.DataAccessClass;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import global.ErrorHandler;

/**
 * The "Select From List" entry method: the cast is picked by clicking, either line by line (a click
 * on a line makes it yang, the next yin) or by choosing the hexagram from the list; the changing
 * lines are ticked. Save Cast stores the cast with the current entry.
 */
public class SelectCastByClick extends JPanel implements ActionListener, ListSelectionListener {
    final String THIS_CLASS = "SelectCastByClick";
    static final String[] LINE_NAMES = {"Line 1", "Line 2", "Line 3", "Line 4", "Line 5", "Line 6"};
    /**
     * The pixel size passed to every LineIcon this panel draws.
     */
    static final int LINE_WIDTH = 60;
    static final int LINE_HEIGHT = 10;
    
    MainScreenGui gui;
    
    JLabel lblHexagrams, lblLines;
    JList<String> lstHexagrams;
    JScrollPane scrHexagrams;
    // The six lines and their changing boxes, bottom (index 0) to top
    JLabel[] lblLineSelect = new JLabel[6];
    JCheckBox[] chkChanging = new JCheckBox[6];
    JButton btnSaveCast;
    
    // Lines bottom to top: '1' yang, '0' yin, ' ' not chosen yet
    char[] chrLines = "      ".toCharArray();
    // True while the list is set from the lines, so its selection event is ignored
    boolean blnSettingList = false;
    
    Font fntLabels, fntSmaller;
    Dimension dimButton;
    
    public SelectCastByClick(MainScreenGui guiIn) {
        gui = guiIn;
        try {
            setLayout(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();
            
            lblLines = new JLabel("Click each line, tick the changing lines ...");
            gc.gridx = 0;
            gc.gridy = 0;
            gc.gridwidth = 2;
            gc.insets = new Insets(0, 0, 8, 0);
            add(lblLines, gc);
            
            gc.gridwidth = 1;
            gc.insets = new Insets(0, 0, 0, 0);
            // One adapter serves all six labels and finds the clicked line by its source. A blank
            // or yin line becomes yang, and a yang line becomes yin, so the first click on a blank
            // line always gives yang.
            MouseAdapter maLines = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    for (int i = 0; i < 6; i++) {
                        if (e.getSource() == lblLineSelect[i]) setLine(i, chrLines[i] == '1' ? '0' : '1');
                    }
                    setListFromLines();
                }
            };
            for (int i = 5; i >= 0; i--) {
                lblLineSelect[i] = new JLabel(LINE_NAMES[i], new HexagramDiagram.LineIcon(0, LINE_WIDTH, LINE_HEIGHT), JLabel.LEFT);
                lblLineSelect[i].setHorizontalTextPosition(JLabel.LEADING);
                lblLineSelect[i].setIconTextGap(12);
                lblLineSelect[i].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                lblLineSelect[i].addMouseListener(maLines);
                gc.gridx = 0;
                gc.gridy = 6 - i;
                add(lblLineSelect[i], gc);
                chkChanging[i] = new JCheckBox("Changing");
                chkChanging[i].addActionListener(this);
                gc.gridx = 1;
                add(chkChanging[i], gc);
            }
            
            lblHexagrams = new JLabel("... or choose the hexagram");
            gc.gridx = 0;
            gc.gridy = 7;
            gc.gridwidth = 2;
            gc.insets = new Insets(15, 0, 5, 0);
            add(lblHexagrams, gc);
            
            // List index k holds hexagram k + 1; setListFromLines and valueChanged both depend on
            // this.
            lstHexagrams = new JList<>(getHexagramList());
            lstHexagrams.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            lstHexagrams.addListSelectionListener(this);
            scrHexagrams = new JScrollPane(lstHexagrams);
            gc.gridy = 8;
            gc.insets = new Insets(0, 0, 0, 0);
            add(scrHexagrams, gc);
            
            btnSaveCast = new JButton("Save Cast");
            btnSaveCast.addActionListener(this);
            gc.gridy = 9;
            gc.insets = new Insets(15, 0, 0, 0);
            add(btnSaveCast, gc);
            
            // All lines start blank, so Save Cast starts disabled. initializeSizing has to come
            // before setSizing, which reads the fonts and button size it sets.
            setButtonEnableds();
            initializeSizing();
            setSizing();
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "SelectCastByClick", ex);
        }
    }
    
    /** The 64 hexagrams by number, each with its title in the default translation where there is one. */
    private String[] getHexagramList() {
        // Every hexagram starts as its plain number, so one with no title in the default
        // translation is still listed.
        String[] strList = new String[64];
        for (int i = 0; i < 64; i++) strList[i] = String.valueOf(i + 1);
        String[][] strTitles = new DataAccessClass(gui).retrieveData("SELECT HEXAGRAM_ID_FK, HEXAGRAM_TITLE FROM TBL_HEXAGRAM_TRANSLATIONS "
                + "WHERE TRANSLATOR_ID_FK = (SELECT DEFAULT_TRANSLATOR FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1)");
        for (String[] strTitle : strTitles) {
            int intNo = Integer.parseInt(strTitle[0]);
            // Rows with a number outside 1 to 64 or a null title are skipped. For example, row
            // ("23", "T") sets index 22 to "23  T". A non-numeric id throws, and the constructor's
            // catch handles it.
            if (intNo >= 1 && intNo <= 64 && strTitle[1] != null) strList[intNo - 1] = intNo + "  " + strTitle[1];
        }
        return strList;
    }
    
    /**
     * The icon value reads the Changing box as well, so this method also redraws a line after its
     * box is toggled.
     */
    private void setLine(int intLine, char chrLine) {
        chrLines[intLine] = chrLine;
        lblLineSelect[intLine].setIcon(new HexagramDiagram.LineIcon(getLineValue(intLine), LINE_WIDTH, LINE_HEIGHT));
    }
    
    /** 6, 7, 8 or 9 for a chosen line, 0 for one not chosen yet. */
    private int getLineValue(int intLine) {
        // Yang ticked gives 9 and unticked gives 7; yin ticked gives 6 and unticked gives 8.
        if (chrLines[intLine] == ' ') return 0;
        boolean blnChanging = chkChanging[intLine].isSelected();
        if (chrLines[intLine] == '1') return blnChanging ? 9 : 7;
        return blnChanging ? 6 : 8;
    }
    
    /** Selects the hexagram of the lines in the list once all six are chosen. */
    private void setListFromLines() {
        // The guard is set before the selection is changed, because setSelectedIndex and
        // clearSelection fire valueChanged.
        blnSettingList = true;
        int intHexagramNo = HexagramCalculationClass.getHexagramNo(new String(chrLines));
        // When getHexagramNo gives 0, any earlier selection is cleared, so the list never shows a
        // hexagram the lines no longer match.
        if (intHexagramNo == 0) {
            lstHexagrams.clearSelection();
        }
        else {
            lstHexagrams.setSelectedIndex(intHexagramNo - 1);
            lstHexagrams.ensureIndexIsVisible(intHexagramNo - 1);
        }
        blnSettingList = false;
        setButtonEnableds();
    }
    
    private void setButtonEnableds() {
        btnSaveCast.setEnabled(new String(chrLines).indexOf(' ') < 0);
    }
    
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Events caused by setListFromLines, and a cleared selection (index -1), are ignored.
        if (blnSettingList || lstHexagrams.getSelectedIndex() < 0) return;
        String strLines = HexagramCalculationClass.getLinePattern(lstHexagrams.getSelectedIndex() + 1);
        // The pattern is applied bottom to top. The Changing boxes keep their state, so each
        // redrawn icon still shows whether its line changes.
        for (int i = 0; i < 6; i++) setLine(i, strLines.charAt(i));
        setButtonEnableds();
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == btnSaveCast) {
                int[] intLineValues = new int[6];
                // Save Cast is enabled only when no line is blank, so each value here comes from
                // the 6 to 9 cases.
                for (int i = 0; i < 6; i++) intLineValues[i] = getLineValue(i);
                new HexagramCalculationClass(gui).saveCast(gui.mse.getEntryId(), intLineValues);
            }
            else {
                for (int i = 0; i < 6; i++) {
                    // Setting the line to its own value only redraws the icon with the new
                    // Changing state; a blank line stays at value 0.
                    if (e.getSource() == chkChanging[i]) setLine(i, chrLines[i]);
                }
            }
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "actionPerformed", ex);
        }
    }
    
    public void initializeSizing() {
        try {
            fntLabels = gui.getGuiSizing().getGuiLabelsFont();
            fntSmaller = gui.getSmallerLabelFont();
            // The height grows with the label font; for example, size 12 gives 175 x 30.
            dimButton = new Dimension(175, fntLabels.getSize() * 2 + 6);
        }
        catch (Exception ex) {
            // Failures are only printed, leaving the fonts null for setSizing.
            System.err.println("Error at SelectCastByClick.initializeSizing: " + ex);
        }
    }
    
    public void setSizing() {
        try {
            lblHexagrams.setFont(fntLabels);
            lblLines.setFont(fntLabels);
            lstHexagrams.setFont(fntSmaller);
            // The list area scales with the font; for example, size 11 gives 198 x 132.
            scrHexagrams.setPreferredSize(new Dimension(fntSmaller.getSize() * 18, fntSmaller.getSize() * 12));
            for (int i = 0; i < 6; i++) {
                lblLineSelect[i].setFont(fntSmaller);
                chkChanging[i].setFont(fntSmaller);
            }
            btnSaveCast.setFont(fntLabels);
            btnSaveCast.setPreferredSize(dimButton);
            // Lays the panel out again so the new fonts and sizes take effect.
            revalidate();
        }
        catch (Exception ex) {
            System.err.println("Error at SelectCastByClick.setSizing: " + ex);
        }
    }
}
