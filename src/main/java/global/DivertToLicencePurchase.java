/*
 * Builds a modal form with a message chosen by mode, a purchase link, a key field and two buttons,
 * and shows it from the constructor, which therefore returns only once the form is closed.
 * Submitting passes the trimmed key to the LicenceManager; only a key it accepts is written to
 * settings row 1 and copied into the manager.
 */
package global;

import TelvoRia.DataAccessClass;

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
 * The licence form: the purchase link and a field for a licence key. Mode 0 is shown when a
 * feature that needs a licence was used after the trial; mode 1 when the user asked for the form.
 * An entered key is checked with the LicenceManager and stored in LICENCE_KEY only when it is
 * accepted.
 */
public class DivertToLicencePurchase extends JDialog implements ActionListener {
    final String THIS_CLASS = "DivertToLicencePurchase";
    
    LicenceManager lm;
    JTextField txfKey;
    JButton btnSubmit, btnCancel;
    
    public DivertToLicencePurchase(LicenceManager lmIn, int intMode) {
        super(lmIn.gui, "Licence Key", true);
        lm = lmIn;
        try {
            setLayout(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();
            // gridx 0 with the default relative gridy puts the message, the link and the key field
            // each on its own row below the last.
            gc.gridx = 0; gc.gridwidth = 2;
            gc.insets = new Insets(10, 15, 5, 15);
            gc.anchor = GridBagConstraints.WEST;
            
            if (intMode == 0) {
                add(new JLabel("This feature is available during the trial period or with a licence."), gc);
            }
            else {
                add(new JLabel("Please enter your licence key below, or purchase a licence."), gc);
            }
            add(new MyHyperlink("Purchase a licence", lm.PURCHASE_URL), gc);
            
            gc.insets = new Insets(10, 15, 10, 15);
            gc.fill = GridBagConstraints.HORIZONTAL;
            txfKey = new JTextField(30);
            add(txfKey, gc);
            
            // Row 3 follows the three rows above; gridwidth 1 lets Submit and Cancel share it in
            // columns 0 and 1.
            gc.gridy = 3; gc.gridwidth = 1; gc.fill = GridBagConstraints.NONE;
            gc.anchor = GridBagConstraints.EAST;
            btnSubmit = new JButton("Submit Key");
            btnSubmit.addActionListener(this);
            add(btnSubmit, gc);
            gc.gridx = 1; gc.anchor = GridBagConstraints.WEST;
            btnCancel = new JButton("Cancel");
            btnCancel.addActionListener(this);
            add(btnCancel, gc);
            
            pack();
            setLocationRelativeTo(null);
            setVisible(true);
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "DivertToLicencePurchase", ex);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnSubmit) {
            String strKey = txfKey.getText().trim();
            // An empty key returns before dispose, so the form stays open for another try.
            if (strKey.isEmpty()) {
                JOptionPane.showMessageDialog(this, "Please enter a licence key.", "Licence Key", JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (lm.checkLicenceKey(strKey) == true) {
                new DataAccessClass(lm.gui).runSQL("UPDATE TBL_JOURNAL_SETTINGS SET LICENCE_KEY = ? WHERE SETTINGS_ID = 1", strKey);
                // Setting the manager's field as well as the table lets its later checks use the
                // new key without rereading the table.
                lm.strLicenceKey = strKey;
                JOptionPane.showMessageDialog(this, "Thank you. Your licence key has been accepted.", "Licence Key", JOptionPane.INFORMATION_MESSAGE);
            }
            else {
                JOptionPane.showMessageDialog(this, "The licence key entered is not valid.", "Invalid Licence Key", JOptionPane.ERROR_MESSAGE);
            }
        }
        // Reached after Cancel and after either key outcome, so a rejected key also closes the
        // form.
        dispose();
    }
}
