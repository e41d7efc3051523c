package global;

import TelvoRia.DataAccessClass;
import TelvoRia.XML_DocumentBuilder;

import MainScreen.MainScreenGui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.w3c.dom.Document;

/**
 * start-up.xml in the working folder says whether the journal is password protected. When it is,
 * the password is asked for before the database opens and handed to the gui, so that
 * OpenDbConnection logs in as admin with it. The settings dialog turns the protection on and off
 * here: Derby's BUILTIN authentication holds the password of the user admin.
 */
public class PasswordProtectionClass {
    final String THIS_CLASS = "PasswordProtectionClass";
    final String START_UP_FILE = "start-up.xml";
    final String SET_PROPERTY = "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(?, ?)";
    
    MainScreenGui gui;
    
    /**
     * Cancelling the password prompt ends the program, since the journal can't be opened without
     * it.
     */
    public PasswordProtectionClass(MainScreenGui guiIn) {
        gui = guiIn;
        try {
            if (isPasswordProtected() == true) {
                JPasswordField pwfPassword = new JPasswordField(20);
                JOptionPane op = new JOptionPane(new Object[] {"Please enter the password of your journal:", pwfPassword},
                        JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                JDialog dlg = op.createDialog("Password");
                // The field, not the OK button, takes the first key stroke.
                dlg.addWindowFocusListener(new WindowAdapter() {
                    @Override public void windowGainedFocus(WindowEvent e) { pwfPassword.requestFocusInWindow(); }
                });
                dlg.setVisible(true);
                dlg.dispose();
                
                if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(op.getValue())) System.exit(0);
                gui.setPasswordSet(true);
                gui.setPassword(new String(pwfPassword.getPassword()));
            }
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "PasswordProtectionClass", ex);
        }
    }
    
    /**
     * The root's first child holds true or false. A missing file means no protection.
     */
    boolean isPasswordProtected() {
        boolean blnProtected = false;
        try {
            if (Files.exists(Paths.get(START_UP_FILE))) {
                Document doc = new XML_DocumentBuilder().getDocument(START_UP_FILE);
                blnProtected = Boolean.valueOf(doc.getDocumentElement().getFirstChild().getFirstChild().getNodeValue());
            }
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "isPasswordProtected", ex);
        }
        return blnProtected;
    }
    
    /**
     * On: user admin with the password and authentication required. Off: authentication no longer
     * required. Derby applies either at the next start, when start-up.xml decides whether to ask.
     */
    void setPasswordProtection(boolean blnProtect, String strPassword) throws Exception {
        DataAccessClass dac = new DataAccessClass(gui);
        if (blnProtect == true) {
            dac.runSQL(SET_PROPERTY, "derby.authentication.provider", "BUILTIN");
            dac.runSQL(SET_PROPERTY, "derby.user.admin", strPassword);
        }
        dac.runSQL(SET_PROPERTY, "derby.connection.requireAuthentication", String.valueOf(blnProtect));
        Files.writeString(Paths.get(START_UP_FILE), "<startup><passwordSet>" + blnProtect + "</passwordSet></startup>\n");
        gui.setPasswordSet(blnProtect);
        gui.setPassword(strPassword);
    }
}
