/*
 * Builds a non-modal preview dialog of the entry on screen and prints its contents when asked. The
 * constructor builds something only for the mode "SingleEntry". createPreview fills a read-only
 * text pane with a heading, a grey details line and the body copied by TextFormattingClass, then
 * shows the dialog. Button clicks come back through actionPerformed, which prints through
 * printEntry or closes the dialog; both read the pane and dialog fields that createPreview sets.
 */
package global;

import MainScreen.MainScreenGui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A preview of what will be printed. "SingleEntry": the entry on screen, its title, type, date and
 * time above its formatted text; Print hands the preview to the Java print system.
 */
public class PrintPreview implements ActionListener {
    final String THIS_CLASS = "PrintPreview";
    
    MainScreenGui gui;
    JDialog jdPreview;
    JTextPane txpPreview;
    JButton btnPrint, btnClose;
    
    public PrintPreview(String strMode, MainScreenGui guiIn) {
        gui = guiIn;
        try {
            if (strMode.equals("SingleEntry")) {
                createPreview();
            }
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "PrintPreview", ex);
        }
    }
    
    private void createPreview() throws Exception {
        txpPreview = new JTextPane();
        txpPreview.setEditable(false);
        txpPreview.setBackground(Color.white);
        StyledDocument doc = txpPreview.getStyledDocument();
        TextFormattingClass tfc = gui.getTextFormattingClass();
        
        // getDefaultStyle returns a new set on each call, so making it bold and larger leaves the
        // body's default untouched; with the default size of 14 the heading is 18.
        SimpleAttributeSet attHeading = tfc.getDefaultStyle();
        StyleConstants.setBold(attHeading, true);
        StyleConstants.setFontSize(attHeading, tfc.getDefaultFontSize() + 4);
        doc.insertString(0, gui.getEntryTitle() + "\n", attHeading);
        SimpleAttributeSet attDetails = tfc.getDefaultStyle();
        StyleConstants.setForeground(attDetails, Color.gray);
        // Appended at the current length, after the heading; the blank line separates the details
        // from the body.
        doc.insertString(doc.getLength(), gui.getEntryTypeValue() + ", " + gui.getEntryDate() + " " + gui.txfTime.getText() + "\n\n", attDetails);
        // The body lands after the details, since the copy always inserts at the preview's end.
        tfc.copyFormattedText(doc);
        
        // Non-modal, so the constructor returns once the dialog shows and the main window stays
        // usable.
        jdPreview = new JDialog(gui, "Print Preview", false);
        jdPreview.setLayout(new BorderLayout());
        // With no horizontal scroll bar the text wraps to the pane's width.
        JScrollPane jspPreview = new JScrollPane(txpPreview, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jspPreview.setPreferredSize(new Dimension(640, 760));
        jdPreview.add(jspPreview, BorderLayout.CENTER);
        
        JPanel panButtons = new JPanel();
        btnPrint = new JButton("Print");
        btnPrint.addActionListener(this);
        panButtons.add(btnPrint);
        btnClose = new JButton("Close");
        btnClose.addActionListener(this);
        panButtons.add(btnClose);
        btnPrint.setFont(gui.getGuiSizing().getGuiLabelsFont());
        btnClose.setFont(gui.getGuiSizing().getGuiLabelsFont());
        jdPreview.add(panButtons, BorderLayout.SOUTH);
        
        jdPreview.pack();
        jdPreview.setLocationRelativeTo(gui);
        // Puts the view at the top; after the inserts the caret sits at the end.
        txpPreview.setCaretPosition(0);
        jdPreview.setVisible(true);
    }
    
    /**
     * The print dialog lets the user pick the printer; without one the print system says so.
     */
    private void printEntry() {
        try {
            PrinterJob pjEntry = PrinterJob.getPrinterJob();
            pjEntry.setJobName(gui.getEntryTitle());
            // No header; the footer pattern receives the page number, so each page is numbered at
            // the bottom.
            pjEntry.setPrintable(txpPreview.getPrintable(null, new MessageFormat("{0}")));
            // printDialog returns false on cancel, which leaves the preview open; it closes only
            // after print returns without an exception.
            if (pjEntry.printDialog()) {
                pjEntry.print();
                jdPreview.dispose();
            }
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "printEntry", ex);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnPrint) {
            printEntry();
        } else if (e.getSource() == btnClose) {
            jdPreview.dispose();
        }
    }
}
