/*
 * Shows a modal dialog that asks whether the program may send monthly usage statistics, and keeps
 * the answer as a number for the caller to read afterwards. The constructor sets the look and
 * feel, stores usIn and calls createDialog. createDialog builds a message pane above a row of
 * three buttons, then shows the dialog. Because the dialog is modal, showing it blocks until
 * actionPerformed stores the choice in intResponse and hides the dialog. Links in the message are
 * handed to hyperlinkUpdate, which opens them in a way that depends on the operating system.
 */
package global;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ConsentDialog extends JDialog implements HyperlinkListener, ActionListener{
    
    /**
     * Holds 1 for yes, 2 for no and 0 for ask later. A JDialog hides by default when its window is
     * closed, so closing it without pressing a button leaves the starting 0, which reads as ask
     * later.
     */
    int intResponse;

    JButton btnYes;
    JButton btnNo;
    JButton btnAskLater;
    
    final String THIS_CLASS = "ConstentDialog";
    
    UsageCount us;
    
    public ConsentDialog(UsageCount usIn) {
        System.out.println("**********************\nOpening Consent Dialog\n**********************");
        try{

            // UIManager.setLookAndFeel applies to the whole process, so this choice also affects
            // every Swing component created later, not only this dialog.
            if (System.getProperty("os.name").toLowerCase().startsWith("win")) {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");

            } else {
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());

            }
            
            us = usIn;
            
            ImageIcon icon = new ImageIcon("support_files/zhong.png");
            this.setIconImage(icon.getImage());
            // 0 = ask later / awaiting a response
            intResponse = 0;
            // createDialog ends by showing the modal dialog, so this call, and the constructor,
            // return only after the dialog has been hidden.
            createDialog();
        } catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "ConsentDialog", ex);
        }
    }
    
    private void createDialog(){
        try{
            this.setTitle("Usage Statistics");
            this.setSize(550, 400);
            this.setModal(true);
            
            GridBagLayout gb = new GridBagLayout();
            GridBagConstraints gc = new GridBagConstraints();
            
            this.setLayout(gb);
            // Centring on the screen comes after setSize, so the final 550 by 400 size is used to
            // place the dialog.
            this.setLocationRelativeTo(null);
            
            gc.gridx = 0;
            gc.gridy = 0;
            gc.gridwidth = 3;
            gc.fill = GridBagConstraints.HORIZONTAL;
            gc.insets = new Insets(5, 5, 15, 5);
            
            JTextPane txpMessage = new JTextPane();
            txpMessage.setOpaque(false);
            txpMessage.setContentType("text/html");
            txpMessage.addHyperlinkListener(this);
            // A JEditorPane fires hyperlink events only while it is not editable, so this line is
            // also what makes the links respond to clicks.
            txpMessage.setEditable(false);
            txpMessage.setText("<html>" +
                    "<div style = 'font-size: 22; font-family: Sans-serif'>" +
                        "<b>May we count you as a user?</b>" +
                    "</div> " +
                    "<br>" +
                    "<div style = 'font-size: 14; font-family: Sans-serif'>" +
                    "If you click \u2018Yes\u2019, then once a month your journal will ping the Clarity website to tell us:" + 
                        "<ul>" +
                            "<li>what version it is</li>" +
                            "<li>whether it\u2019s licensed</li>" +
                            "<li>how long it\u2019s been installed for, and</li>" +
                            "<li>whether it\u2019s on a Windows or Mac computer</li>" +
                        "</ul>" +
                    "(It will never transmit any information about you or your journal entries.)" +
                    "</div>" +
                "</html>");
            this.add(txpMessage, gc);
            
            gc.gridx = 0;
            gc.gridy = 1;
            // The constraints object is reused, so the fill and insets from the message row carry
            // over. The ipadx and ipady set here also apply to the No and Ask me later buttons.
            gc.gridwidth = 1;
            gc.ipadx = 20;
            gc.ipady = 5;
            btnYes = new JButton("<html>" +
                    "<div style = 'font-size: 12; font-family: Sans-serif'>" +
                        "<b>Yes</b>" +
                    "</div>");
            btnYes.addActionListener(this);
            btnYes.setMinimumSize(new Dimension(80, 28));
            this.add(btnYes, gc);
            
            gc.gridx = 1;
            gc.gridy = 1;
            gc.gridwidth = 1;
            btnNo = new JButton("<html>" +
                    "<div style = 'font-size: 12; font-family: Sans-serif'>" +
                        "<b>No</b>" +
                    "</div>");
            btnNo.addActionListener(this);
            btnNo.setMinimumSize(new Dimension(80, 28));
            this.add(btnNo, gc);
            
            gc.gridx = 2;
            gc.gridy = 1;
            gc.gridwidth = 1;
            btnAskLater = new JButton("<html>" +
                    "<div style = 'font-size: 12; font-family: Sans-serif'>" +
                        "<b>Ask me later</b>" +
                    "</div>");
            btnAskLater.addActionListener(this);
            btnAskLater.setMinimumSize(new Dimension(100, 28));
            this.add(btnAskLater, gc);
            
            this.setVisible(true);
        } catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "createDialog", ex);
        }
    }
    
    public int getResponse(){        
        return this.intResponse;
    } 

    // Opens an activated hyperlink in the system browser.
    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
	// Only ACTIVATED events, which are clicks, open anything; hover events are ignored. The raw
	// href text from getDescription is used rather than getURL.
	if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // Windows uses Desktop.browse and macOS runs the open command. On any other system
            // nothing is opened and the link is only printed.
            if (System.getProperty("os.name").toLowerCase().startsWith("win")) {
                Desktop desktop = Desktop.getDesktop();
                try {
                    desktop.browse(new URI(e.getDescription()));
                } catch (Exception ex){
                    JOptionPane.showMessageDialog(null, "Error opening hyperlink." + ex, "Hyperlink Error", JOptionPane.ERROR_MESSAGE);
                }

            } else if(System.getProperty("os.name").toLowerCase().startsWith("mac")){
                Runtime runtime = Runtime.getRuntime();
                try {
                    System.out.println("Opening Hyperlink: " + e.getDescription());
                    runtime.exec("open " + e.getDescription());
                } catch (Exception ex){
                    JOptionPane.showMessageDialog(null, "Error opening hyperlink.", "Hyperlink Error", JOptionPane.ERROR_MESSAGE);
                }
            }
		System.out.println(e.getDescription());
	}
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // 1 = yes, 2 = no, 0 = ask later
        if(e.getSource() == btnYes){
            intResponse = 1;
        } else if (e.getSource() == btnNo){
            intResponse = 2;
        } else if(e.getSource() == btnAskLater){
            intResponse = 0;
        }
        // Hiding the modal dialog releases the blocked setVisible(true) in createDialog, so the
        // constructor returns to its caller with intResponse already set.
        this.setVisible(false);
        System.out.println("Response = " + getResponse());
    }
    
}
