/*
 * Shows a modal dialog for making the current entry a line translation. The constructor loads the
 * hexagram translations whose entry and translator are outside the recycle bin, and lists them
 * below a placeholder. Choosing one refills the line combo with the positions getLinePositionsLeft
 * returns for that translator and hexagram. OK checks both choices, closes the dialog and runs
 * createLineTranslation. Cancel, or closing the window, puts the type combo back.
 */
package MainScreen;

import TelvoRia.DataAccessClass;
import global.ErrorHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Opens when the user chooses the type "Line Translation": the user's own hexagram translation
 * the line belongs to and the line position. OK makes the entry on screen a line translation
 * under that hexagram translation (createSubEntry keeps the form) and saves it with the line;
 * Cancel puts the type back.
 */
public class LineDataDialog extends JDialog implements ActionListener {
    final String THIS_CLASS = "LineDataDialog";
    
    MainScreenGui gui;
    JComboBox<String> cmbHexagramTranslation = new JComboBox<>();
    JComboBox<String> cmbLinePosition = new JComboBox<>();
    JButton btnOk = new JButton("OK");
    JButton btnCancel = new JButton("Cancel");
    String[][] strHexagramTranslations = new String[0][0];      //ENTRY_ID_CROSS_REF, TRANSLATOR_ID_FK, HEXAGRAM_ID_FK of the combo items after the placeholder
    
    public LineDataDialog(MainScreenGui guiIn) {
        super(guiIn, "New Line Translation", true);
        gui = guiIn;
        try {
            // Columns 0 to 2 are kept for later use and columns 3 to 5 only build the combo text,
            // so each row of this array lines up with combo item index plus one.
            strHexagramTranslations = new DataAccessClass(gui).retrieveData("SELECT HT.ENTRY_ID_CROSS_REF, HT.TRANSLATOR_ID_FK, HT.HEXAGRAM_ID_FK, T.SURNAME, T.FIRST_NAME, HT.HEXAGRAM_TITLE "
                    + "FROM TBL_HEXAGRAM_TRANSLATIONS HT INNER JOIN TBL_TRANSLATORS T ON HT.TRANSLATOR_ID_FK = T.TRANSLATOR_ID_PK "
                    + "INNER JOIN TBL_ENTRIES E ON HT.ENTRY_ID_CROSS_REF = E.ENTRY_ID_PK "
                    + "WHERE E.RECYCLE_BIN = FALSE AND T.RECYCLE_BIN = FALSE ORDER BY T.SURNAME, T.FIRST_NAME, HT.HEXAGRAM_ID_FK");
            cmbHexagramTranslation.addItem(" - Select - ");
            // Row i becomes combo item i + 1; for example, row 0 is item 1 because the placeholder
            // takes item 0.
            for (int i = 0; i <= strHexagramTranslations.length - 1; i++) {
                cmbHexagramTranslation.addItem(strHexagramTranslations[i][3] + ", " + strHexagramTranslations[i][4] + ": Hexagram "
                        + strHexagramTranslations[i][2] + ", " + strHexagramTranslations[i][5]);
            }
            cmbLinePosition.addItem(" - Select - ");
            // The listener is added only after the items are in, so filling the combo does not
            // already run actionPerformed.
            cmbHexagramTranslation.addActionListener(this);
            
            setLayout(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();
            gc.insets = new Insets(8, 10, 8, 10);
            gc.anchor = GridBagConstraints.WEST;
            gc.gridx = 0; gc.gridy = 0;
            add(new JLabel("Hexagram Translation:"), gc);
            gc.gridx = 1;
            add(cmbHexagramTranslation, gc);
            gc.gridx = 0; gc.gridy = 1;
            add(new JLabel("Line:"), gc);
            gc.gridx = 1;
            add(cmbLinePosition, gc);
            gc.gridx = 0; gc.gridy = 2; gc.anchor = GridBagConstraints.EAST;
            btnOk.addActionListener(this);
            add(btnOk, gc);
            gc.gridx = 1; gc.anchor = GridBagConstraints.WEST;
            btnCancel.addActionListener(this);
            add(btnCancel, gc);
            
            // Only direct children of the content pane get the label font: both labels, both
            // combos and both buttons.
            for (java.awt.Component c : getContentPane().getComponents()) c.setFont(gui.fntLabels);
            // closing the window is a Cancel
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) { btnCancel.doClick(); }
            });
            pack();
            setLocationRelativeTo(gui);
            // Because the dialog is modal, this call blocks until dispose is called from OK or
            // Cancel.
            setVisible(true);
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "LineDataDialog", ex);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Both the placeholder (index 0) and no selection (index -1) give a negative value, so
        // each branch below treats them as nothing chosen.
        int intIndex = cmbHexagramTranslation.getSelectedIndex() - 1;
        if (e.getSource() == cmbHexagramTranslation) {
            // The line combo is rebuilt on every change, so it never keeps positions from the
            // translation chosen before.
            cmbLinePosition.removeAllItems();
            cmbLinePosition.addItem(" - Select - ");
            if (intIndex < 0) return;
            // Columns 1 and 2 are the translator and hexagram ids, so only positions still open
            // for that pair are offered.
            for (String strName : YijingTranslationPanel.getLinePositionsLeft(gui, Integer.valueOf(strHexagramTranslations[intIndex][1]), Integer.valueOf(strHexagramTranslations[intIndex][2]))) {
                cmbLinePosition.addItem(strName);
            }
        } else if (e.getSource() == btnOk) {
            // On a failed check the message is shown and the dialog stays open for another try.
            if (intIndex < 0) {
                JOptionPane.showMessageDialog(this, "Please select a hexagram translation", "Missing Hexagram Translation", JOptionPane.ERROR_MESSAGE);
            } else if (cmbLinePosition.getSelectedIndex() < 1) {
                JOptionPane.showMessageDialog(this, "Please select a line position", "Missing Line Position", JOptionPane.ERROR_MESSAGE);
            } else {
                // The dialog is closed before the entry is created and saved.
                dispose();
                createLineTranslation(intIndex, String.valueOf(cmbLinePosition.getSelectedItem()));
            }
        } else if (e.getSource() == btnCancel) {
            dispose();
            // the type the entry had before, or none for a new entry
            gui.mse.blnTypeRetrievalFlag = true;
            if (gui.mse.getEntryId() == 0) gui.cmbType.setSelectedIndex(0);
            else gui.cmbType.setSelectedItem(gui.mse.getEntryType(gui.mse.getEntryId()));
            gui.mse.blnTypeRetrievalFlag = false;
        }
    }
    
    private void createLineTranslation(int intIndex, String strLinePosition) {
        try {
            if (gui.txfTitle.getText().isEmpty()) {
                // The 0-based index in LINE_POSITION_NAMES becomes a 1-based line number; for
                // example, the third name gives 3. A name that is not in the array gives -1 + 1 =
                // 0.
                int intPosition = Arrays.asList(YijingTranslationPanel.LINE_POSITION_NAMES).indexOf(strLinePosition) + 1;
                gui.txfTitle.setText("Hexagram: " + strHexagramTranslations[intIndex][2] + "; Line: " + intPosition);
            }
            // Column 0 is the entry of the hexagram translation, which becomes the parent of this
            // entry.
            gui.mse.createSubEntry(Integer.valueOf(strHexagramTranslations[intIndex][0]), true);
            
            // The position is set after createSubEntry and before saveEntry, so the saved entry
            // carries the chosen line.
            gui.getYijingTranslationPanel().getCmbLinePositions().setSelectedItem(strLinePosition);
            gui.mse.saveEntry();
            gui.mse.showSelectedInEntryView(gui.mse.getEntryId());
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "createLineTranslation", ex);
        }
    }
}
