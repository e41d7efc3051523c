/*
 * Builds and shows a modal information dialog entirely from its constructor. The dialog is a
 * single-column GridBag layout of labels and clickable link components, holding a title, a version
 * and licence line, the runtime version, credits and support links. The version is read from a
 * settings row through the data access class, and the status is worked out from the main screen's
 * licence manager. Because the dialog is application-modal and made visible at the end of the
 * constructor, construction blocks until the user closes it. The mouse handlers act only on events
 * from the support label field: they change the cursor and font on hover and open a support page
 * on click.
 */
package MainScreen;

import TelvoRia.DataAccessClass;

import global.DateProcessingClass;
import global.LicenceManager;
import global.MyHyperlink;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URI;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

//==========================================================================================
public class AboutForm extends JDialog implements ActionListener, MouseListener {
//==========================================================================================

    char[] chrCopyright = Character.toChars(169);
    /**
     * The mouse handlers compare event sources against this exact reference, so events from every
     * other component are ignored.
     */
    JLabel lblSupportHyperlink;
    // Referenced Classes
    MainScreenGui gui;

//------------------------------------------------------------------------------------------    
    public AboutForm(MainScreenGui guiIn) {
//------------------------------------------------------------------------------------------    
        try {
            // Must be assigned first, because getVersionNumber and getJournalStatus both read gui
            // while the version label is being built.
            gui = guiIn;
            setTitle("About the Resonance Journal");
            setSize(500, 500);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            // The size is set before centring, so setLocationRelativeTo(null) places the full 500
            // by 500 window in the middle of the screen.
            setLocationRelativeTo(null);
            // Application modality keeps the other windows of this application from taking input
            // while the dialog is open.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

            // The icon path is relative, so it is resolved against the working directory of the
            // process.
            ImageIcon icon = new ImageIcon("support_files/zhong.png");
            setIconImage(icon.getImage());

            GridBagLayout gb = new GridBagLayout();
            // One constraints object is reused for every row, and GridBagLayout stores a copy on
            // each add, so each row only has to overwrite the fields it changes.
            GridBagConstraints gc = new GridBagConstraints();
            setLayout(gb);

            Font fntTitle = new Font("SansSerif", Font.BOLD, 24);
            Font fntSubTitle = new Font("SansSerif", Font.BOLD, 16);
            Font fntSmallSubTitle = new Font("SansSerif", Font.BOLD, 12);

            JLabel lblTitle = new JLabel("The Resonance Journal");
            gc.gridx = 0;
            gc.gridy = 0;
            gc.anchor = GridBagConstraints.CENTER;
            lblTitle.setFont(fntTitle);

            add(lblTitle, gc);

            // Both helpers fall back instead of throwing when their lookups fail inside their try
            // blocks: the version becomes Not Known and the status becomes empty text.
            JLabel lblVersion = new JLabel("Version: " + getVersionNumber() + 
                                                ", " + getJournalStatus());
            gc.gridx = 0;
            gc.gridy = 1;
            gc.anchor = GridBagConstraints.CENTER;
            lblVersion.setFont(fntSmallSubTitle);

            add(lblVersion, gc);
            
            // Shows the version of the Java runtime that is currently running.
            JLabel lblJava = new JLabel("[Java: " + System.getProperty("java.version") + "]");
            gc.gridx = 0;
            gc.gridy = 2;
            gc.anchor = GridBagConstraints.CENTER;
            lblJava.setFont(fntSmallSubTitle);

            add(lblJava, gc);

            JLabel lblSoftwareBy = new JLabel("Software by: ");
            gc.gridx = 0;
            gc.gridy = 3;
            // Insets stay in the shared constraints, so every later row sets them again. This
            // 30-pixel top gap separates the credits block from the header rows, which used the
            // default zero insets.
            gc.insets = new Insets(30, 0, 0, 0);
            gc.anchor = GridBagConstraints.WEST;
            lblSoftwareBy.setFont(fntSubTitle);

            add(lblSoftwareBy, gc);

            // Only index 0 of chrCopyright is used. The display text and the link address are
            // supplied separately, through the constructor and setURL.
            MyHyperlink hlSoftwareAuthors = new MyHyperlink(""+ chrCopyright[0] + " Alex Morgan and Sam Taylor");
            hlSoftwareAuthors.setURL("https://www.journal-maker.example/journal-software/");
            gc.gridx = 0;
            gc.gridy = 4;
            gc.insets = new Insets(0, 0, 0, 0);
            gc.anchor = GridBagConstraints.WEST;

            add(hlSoftwareAuthors, gc);

            JLabel lblTranslationsBy = new JLabel("Translations by: ");
            gc.gridx = 0;
            gc.gridy = 5;
            gc.insets = new Insets(10, 0, 0, 0);
            gc.anchor = GridBagConstraints.WEST;
            lblTranslationsBy.setFont(fntSubTitle);

            add(lblTranslationsBy, gc);

            MyHyperlink hlHilary = new MyHyperlink("" + chrCopyright[0] + "  Sam Taylor");
            hlHilary.setURL("https://www.journal-maker.example/");
            gc.gridx = 0;
            gc.gridy = 6;
            gc.insets = new Insets(0, 0, 0, 0);
            gc.anchor = GridBagConstraints.WEST;

            add(hlHilary, gc);

            MyHyperlink hlLiSe = new MyHyperlink("" + chrCopyright[0] + "  Jo Rivers");
            hlLiSe.setURL("http://www.translator-one.example/");
            gc.gridx = 0;
            gc.gridy = 7;
            gc.insets = new Insets(0, 0, 0, 0);
            gc.anchor = GridBagConstraints.WEST;

            add(hlLiSe, gc);

            MyHyperlink hlBradford = new MyHyperlink("" + chrCopyright[0] + "  Chris Doyle");
            hlBradford.setURL("http://translator-two.example");
            gc.gridx = 0;
            gc.gridy = 8;
            gc.insets = new Insets(0, 0, 0, 0);
            gc.anchor = GridBagConstraints.WEST;

            add(hlBradford, gc);

            JLabel lblGlossaryBy = new JLabel("Language of Change Glossary by: ");
            lblGlossaryBy.addMouseListener(this);
            gc.gridx = 0;
            gc.gridy = 9;
            gc.insets = new Insets(10, 0, 0, 0);
            gc.anchor = GridBagConstraints.WEST;
            lblGlossaryBy.setFont(fntSubTitle);

            add(lblGlossaryBy, gc);

            MyHyperlink hlHilaryB = new MyHyperlink("" + chrCopyright[0] + " Sam Taylor");
            hlHilaryB.setURL("https://www.journal-maker.example/shop/language-of-change/");
            gc.gridx = 0;
            gc.gridy = 10;
            gc.insets = new Insets(0, 0, 0, 0);
            gc.anchor = GridBagConstraints.WEST;
                     
            add(hlHilaryB, gc);

            JLabel lblHelpAndSupport = new JLabel("Help & Support: ");
            gc.gridx = 0;
            gc.gridy = 11;
            gc.insets = new Insets(10, 0, 0, 0);
            gc.anchor = GridBagConstraints.WEST;
            lblHelpAndSupport.setFont(fntSubTitle);

            add(lblHelpAndSupport, gc);

            MyHyperlink hlUsersForum = new MyHyperlink("Users' Forum");
            hlUsersForum.setURL("https://www.journal-maker.example/friends/forumdisplay.php?66-Resonance-Journal");
            gc.gridx = 0;
            gc.gridy = 12;
            gc.insets = new Insets(0, 0, 0, 0);
            gc.anchor = GridBagConstraints.WEST;

            add(hlUsersForum, gc);

            MyHyperlink hlHelpDesk = new MyHyperlink("Helpdesk");
            hlHelpDesk.setURL("https://www.journal-maker.example/amember/helpdesk");
            gc.gridx = 0;
            gc.gridy = 13;
            // The 50-pixel bottom inset on the last row leaves space under the links within the
            // fixed 500-pixel height.
            gc.insets = new Insets(0, 0, 50, 0);
            gc.anchor = GridBagConstraints.WEST;
                        
            add(hlHelpDesk, gc);
                         
            // Called last, after every row is added, so the layout is worked out with all
            // components present. Because the dialog is modal, this call returns only when the
            // dialog closes.
            setVisible(true);
        } catch (Exception ex) {
            // A failure anywhere before setVisible leaves the dialog unshown, and the error is
            // only printed to standard error.
            System.err.println("Error at AboutForm.AboutForm: " + ex);
        }
    }

//------------------------------------------------------------------------------------------   
    public String getVersionNumber() {
//------------------------------------------------------------------------------------------   
        String strJournalVersion = "Not Known";

        try {
            // A data access object is created against the main screen for this single settings
            // query.
            DataAccessClass dac = new DataAccessClass(gui);
            String strSQL = "SELECT JOURNAL_VERSION FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1";
            String[][] strJournalSettings = dac.retrieveData(strSQL);
            // Takes the first column of the first returned row. If the query returns no rows or
            // throws, the exception is caught and the default Not Known is kept.
            strJournalVersion = strJournalSettings[0][0];
        } catch (Exception ex) {
            System.err.println("Error at AboutForm.getVersionNumber: " + ex);
        } finally {
            // Returning from finally drops any throwable not handled above, so callers get a
            // string back from this method whatever happens.
            return strJournalVersion;
        }
    }
    
//------------------------------------------------------------------------------------------   
    public String getJournalStatus() {
//------------------------------------------------------------------------------------------   
        String strJournalStatus = "";
        // These two objects are obtained outside the try block, so a failure here goes to the
        // caller and is not turned into the empty status.
        LicenceManager lm = gui.getLicenceManager();
        DateProcessingClass dpc = new DateProcessingClass();
     
        try {
            String strFirstUsed = lm.getFirstUsed();
            // The trial is fixed at 30 days. If dateDifference gives 12 between the first-use date
            // and today, 18 days remain; a result of 30 gives 0, which still counts as trial; a
            // result of 31 gives -1.
            int intDaysRemaining = 30 - dpc.dateDifference(strFirstUsed, dpc.getTodaysDate());
            boolean blnValidKey = lm.checkLicenceKey(lm.getLicenceKey());
            
            // A valid key takes precedence over the day count, which matters only when the key
            // check fails.
            if (blnValidKey == true) {
                strJournalStatus = "Licenced (full version)";
            } else {
                if (intDaysRemaining >= 0) {
                    strJournalStatus = "Trial Version - " + intDaysRemaining + " days remaining";
                } else {
                    strJournalStatus = "Unlicenced (free Version)";
                }
            }
        } catch (Exception e) {
            // do nothing
        } finally {
           // If the licence manager or the date processing throws, the status stays empty, and the
           // version label then shows nothing after its comma.
           return strJournalStatus; 
        }
        
    }
    
    //------------------------------------------------------------------------------------------    
    @Override 
    public void actionPerformed(ActionEvent e) {
    //------------------------------------------------------------------------------------------    
        
    }

    //------------------------------------------------------------------------------------------     
    @Override    
    public void mouseClicked(MouseEvent e) {
    //------------------------------------------------------------------------------------------     
        if (e.getSource() == lblSupportHyperlink) {
            String strSupportAndHelpdeskLink = "https://www.journal-maker.example/journal/support.php"; 
            
            // Uses the platform desktop browse call when it is supported. Otherwise it falls back
            // to launching external commands.
            if (Desktop.isDesktopSupported()) {
                Desktop desktop = Desktop.getDesktop();
                try {
                    desktop.browse(new URI(strSupportAndHelpdeskLink));
                } catch (Exception ex) {
                    // Any browse failure, including a malformed URI, is reported in an error
                    // dialog that has no parent window.
                    JOptionPane.showMessageDialog(null, "Error opening hyperlink.", "Hyperlink Error", JOptionPane.ERROR_MESSAGE);
                }
            } else {
                Runtime runtime = Runtime.getRuntime();
                try {
                    // xdg-open is tried first. open is tried only if starting that process throws,
                    // and the error dialog appears only if both fail to start. A command that
                    // starts but fails later is not detected.
                    runtime.exec("xdg-open " + strSupportAndHelpdeskLink);
                } catch (Exception ex) {
                    try {
                        runtime.exec("open " + strSupportAndHelpdeskLink);
                    } catch (Exception exception) {
                        JOptionPane.showMessageDialog(null, "Error opening hyperlink.", "Hyperlink Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
    }

    /**
     * No press handling is needed; the empty method is required by MouseListener.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        
    }

    //------------------------------------------------------------------------------------------     
    @Override    
    public void mouseEntered(MouseEvent e) {
    //------------------------------------------------------------------------------------------     
        if (e.getSource() == lblSupportHyperlink) {
            // The hand cursor is set on the whole dialog rather than on the label, and the label
            // switches to a bold font while hovered.
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            lblSupportHyperlink.setFont(new Font("Monospaced", Font.BOLD, 12));
        }
    }

    //------------------------------------------------------------------------------------------     
    @Override    
    public void mouseExited(MouseEvent e) {
    //------------------------------------------------------------------------------------------      
        if (e.getSource() == lblSupportHyperlink) {
            // Undoes mouseEntered by restoring the default cursor and a plain font of the same
            // family and size.
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            lblSupportHyperlink.setFont(new Font("Monospaced", Font.PLAIN, 12));
        }

    }
}
