/*
 * Asks for a new translator's surname and first name in a modal dialog, inserts the row and adds
 * the translator to the Entry Tree. If a translation panel is open with its translator combo still
 * enabled, the dialog reloads that combo and selects the new name. gui.tdf holds the dialog from
 * construction until Save succeeds or Cancel is pressed.
 */
package MainScreen;

import TelvoRia.DataAccessClass;
import global.ErrorHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * "New Translator": the surname and first name of a translator. The new translator gets its node
 * in the Entry Tree and is offered in an open translation panel, selected there when that panel
 * is still open to a choice.
 */
public class TranslatorDialogForm extends JDialog implements ActionListener {
    final String THIS_CLASS = "TranslatorDialogForm";
    
    MainScreenGui gui;
    JTextField txfSurname = new JTextField(20);
    JTextField txfFirstName = new JTextField(20);
    JButton btnSave = new JButton("Save");
    JButton btnCancel = new JButton("Cancel");
    
    public TranslatorDialogForm(MainScreenGui guiIn) {
        super(guiIn, "New Translator", true);
        gui = guiIn;
        // Set before setVisible, because a modal setVisible(true) blocks until the dialog is
        // disposed.
        gui.tdf = this;
        try {
            setLayout(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();
            gc.insets = new Insets(8, 10, 8, 10);
            gc.anchor = GridBagConstraints.WEST;
            
            gc.gridx = 0; gc.gridy = 0;
            add(new JLabel("Surname:"), gc);
            gc.gridx = 1;
            add(txfSurname, gc);
            gc.gridx = 0; gc.gridy = 1;
            add(new JLabel("First Name:"), gc);
            gc.gridx = 1;
            add(txfFirstName, gc);
            
            gc.gridx = 0; gc.gridy = 2; gc.anchor = GridBagConstraints.EAST;
            btnSave.addActionListener(this);
            add(btnSave, gc);
            gc.gridx = 1; gc.anchor = GridBagConstraints.WEST;
            btnCancel.addActionListener(this);
            add(btnCancel, gc);
            
            // Applies the label font to every label, field and button before pack, so the packed
            // size fits that font.
            for (java.awt.Component c : getContentPane().getComponents()) c.setFont(gui.fntLabels);
            // Pressing Enter in either field acts as Save.
            getRootPane().setDefaultButton(btnSave);
            pack();
            setLocationRelativeTo(gui);
            setVisible(true);
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "TranslatorDialogForm", ex);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnSave) {
            String strSurname = txfSurname.getText().trim();
            String strFirstName = txfFirstName.getText().trim();
            // A blank name, or one of spaces only since both are trimmed, shows a warning and
            // returns before dispose, so the dialog stays open for correction.
            if (strSurname.isEmpty() || strFirstName.isEmpty()) {
                JOptionPane.showMessageDialog(this, "Please enter the translator's surname and first name.", "Missing Name", JOptionPane.WARNING_MESSAGE);
                return;
            }
            saveTranslator(strSurname, strFirstName);
        }
        // Reached on Cancel or after a save attempt; a failed insert is reported by
        // saveTranslator's ErrorHandler and the dialog still closes.
        gui.tdf = null;
        dispose();
    }
    
    private void saveTranslator(String strSurname, String strFirstName) {
        try {
            DataAccessClass dac = new DataAccessClass(gui);
            dac.runSQL("INSERT INTO TBL_TRANSLATORS (SURNAME, FIRST_NAME) VALUES (?, ?)", strSurname, strFirstName);
            // Reads back the new row's key as the highest TRANSLATOR_ID_PK in the table.
            int intTranslatorId = Integer.valueOf(dac.retrieveData("SELECT MAX(TRANSLATOR_ID_PK) FROM TBL_TRANSLATORS")[0][0]);
            // Uses the same "SURNAME, FIRST_NAME" text that populateTranslators builds, so
            // setSelectedItem below finds the matching combo item.
            gui.treEntries.addTranslatorNode(intTranslatorId, strSurname + ", " + strFirstName);
            
            // a panel whose translator is fixed (a saved translation) keeps it
            YijingTranslationPanel ytp = gui.getYijingTranslationPanel();
            if (ytp != null && ytp.getCmbTranslator().isEnabled()) {
                ytp.populateTranslators();
                // Selecting the item fires the panel's combo listener, which refills the hexagram
                // list for this translator and puts the entry into the edit phase.
                ytp.getCmbTranslator().setSelectedItem(strSurname + ", " + strFirstName);
            }
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "saveTranslator", ex);
        }
    }
}
