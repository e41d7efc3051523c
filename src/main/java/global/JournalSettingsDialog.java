/*
 * Builds a modal settings dialog and shows it from its constructor, with every control acting on
 * the main window's objects through one listener. A text size choice is stored by GuiSizing and
 * then pushed through the main screen, the default entry type panel and this dialog in turn. The
 * password box asks for a new password before switching protection on and removes protection when
 * unticked.
 */
package global;

import MainScreen.MainScreenGui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Tools > Settings: the text size, the default entry type and the password protection. Each
 * change takes effect as soon as it is made; the password protection from the next start.
 */
public class JournalSettingsDialog extends JDialog implements ActionListener {
    final String THIS_CLASS = "JournalSettingsDialog";
    final String[] TEXT_SIZES = {"x-small", "small", "medium", "large", "x-large", "xx-large"};
    
    MainScreenGui gui;
    JLabel lblTextSize;
    JComboBox<String> cmbTextSize;
    JCheckBox chkPassword;
    JButton btnClose;
    
    public JournalSettingsDialog(MainScreenGui guiIn) {
        super(guiIn, "Settings", true);
        gui = guiIn;
        try {
            setLayout(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();
            gc.insets = new Insets(15, 15, 10, 15);
            gc.anchor = GridBagConstraints.WEST;
            
            gc.gridy = 0;
            lblTextSize = new JLabel("Text size:");
            add(lblTextSize, gc);
            cmbTextSize = new JComboBox<>(TEXT_SIZES);
            // Setting the current size before adding the listener keeps this initial selection
            // from storing the size again.
            cmbTextSize.setSelectedItem(gui.getGuiSizing().getLabelSizeDescriptor());
            cmbTextSize.addActionListener(this);
            add(cmbTextSize, gc);
            
            // The panel stores the default entry type itself whenever the user picks one.
            gc.gridy = 1;
            gc.gridwidth = 2;
            gc.anchor = GridBagConstraints.CENTER;
            add(gui.getDET().setDefaultEntryTypePanel(), gc);
            // Sizes the borrowed panel after it is built, with the current fonts.
            gui.getDET().setSizing();
            
            gc.gridy = 2;
            gc.anchor = GridBagConstraints.WEST;
            chkPassword = new JCheckBox("Password protect this journal", gui.getPasswordSet());
            chkPassword.addActionListener(this);
            add(chkPassword, gc);
            
            gc.gridy = 3;
            gc.anchor = GridBagConstraints.EAST;
            btnClose = new JButton("Close");
            btnClose.addActionListener(this);
            add(btnClose, gc);
            
            setSizing();
            setLocationRelativeTo(gui);
            // The dialog is modal, so the constructor returns only after Close or the window is
            // closed.
            setVisible(true);
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "JournalSettingsDialog", ex);
        }
    }
    
    private void setSizing() {
        lblTextSize.setFont(gui.getGuiSizing().getGuiLabelsFont());
        cmbTextSize.setFont(gui.getEvenSmallerLabelFont());
        chkPassword.setFont(gui.getGuiSizing().getGuiLabelsFont());
        btnClose.setFont(gui.getEvenSmallerLabelFont());
        // pack refits the dialog to the new fonts, so a larger size grows it.
        pack();
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == cmbTextSize) {
                // The descriptor is stored first because the calls that follow read their fonts
                // from GuiSizing; this dialog is resized last.
                gui.getGuiSizing().storeDescriptor((String) cmbTextSize.getSelectedItem());
                gui.mse.setComponentSizes();
                gui.setSizing();
                gui.getDET().setSizing();
                setSizing();
            }
            else if (e.getSource() == chkPassword) {
                if (chkPassword.isSelected() == true) {
                    String strPassword = askNewPassword();
                    // setSelected fires no ActionEvent, so unticking the box here does not reach
                    // the removal branch below and changes no protection.
                    if (strPassword == null) chkPassword.setSelected(false);
                    else gui.getPasswordProtectionClass().setPasswordProtection(true, strPassword);
                }
                else {
                    // Unticking removes the protection without asking for a password.
                    gui.getPasswordProtectionClass().setPasswordProtection(false, null);
                }
            }
            else if (e.getSource() == btnClose) {
                dispose();
            }
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "actionPerformed", ex);
        }
    }
    
    /**
     * The new password is typed twice. Returns null when cancelled, left empty or not matched.
     */
    private String askNewPassword() {
        JPasswordField pwfPassword = new JPasswordField(20);
        JPasswordField pwfRepeat = new JPasswordField(20);
        int intOption = JOptionPane.showConfirmDialog(this, new Object[] {"New password:", pwfPassword, "Type it again:", pwfRepeat},
                "Set Password", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Cancel, closing the dialog or an empty first field all give null without a message.
        if (intOption != JOptionPane.OK_OPTION || pwfPassword.getPassword().length == 0) return null;
        // Arrays.equals compares the two char arrays element by element, so both fields must hold
        // the same characters.
        if (!Arrays.equals(pwfPassword.getPassword(), pwfRepeat.getPassword())) {
            JOptionPane.showMessageDialog(this, "The passwords do not match.", "Set Password", JOptionPane.WARNING_MESSAGE);
            return null;
        }
        return new String(pwfPassword.getPassword());
    }
}
