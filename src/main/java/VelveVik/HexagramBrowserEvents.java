/*
 * Responds to user actions in a hexagram browser window and fills that window with hexagram data
 * read from a database. initializeFonts chooses text sizes and component dimensions from the
 * user's label size setting, and setSizing applies them and sizes the text area to the frame;
 * setSizing runs again on every resize or window state change. Buttons and combo boxes lead to
 * changeHexagram or selectNewTranslator, and both end in getCurrentRecord, which runs the queries
 * and writes every field. Three flags tell getCurrentRecord whether to re-read the stored default
 * translator, and keep combo selections made by code from starting a second load.
 */
package VelveVik;

import TelvoRia.DataAccessClass;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * One object serves as the action, window, window-state, mouse and component listener for the
 * frame, so every handler checks the event source or ignores events it does not need.
 */
public class HexagramBrowserEvents implements
        ActionListener, WindowListener, MouseListener, WindowStateListener, ComponentListener {
    /**
     * The frame whose components are read and written; initializeFonts also stores its computed
     * dimensions and title font in public fields of this object.
     */
    HexagramBrowserGui gui;
    //VARIABLES REQUIRED BY THE CLASS
    private int prpCurrentHexagram = 1;
    /**
     * Translator id joined into every translation query; getCurrentRecord sets it from the
     * settings row, and selectNewTranslator sets it from the chosen combo entry.
     */
    private int prpTranslator;
    /**
     * True only while windowOpened runs the first load; it makes getCurrentRecord read the default
     * translator, and it makes actionPerformed ignore the translator combo event raised when that
     * combo is selected by code.
     */
    private boolean prpWindowOpening;
    /**
     * True only during changeHexagram's reload, so that moving between hexagrams keeps the current
     * translator instead of re-reading it from the settings table.
     */
    private boolean prpChangingHexagram;
    /**
     * Set around the code-driven selection of the hexagram number combo in getCurrentRecord, so
     * the resulting action event does not call changeHexagram and start the same load again.
     */
    private boolean blnRepeatFilter = false;
    
    /**
     * Pixel sizes written into the CSS of the HTML hexagram text; all three come from the same
     * branch of the size switch in initializeFonts.
     */
    private int intDefaultFontSizeForHText;
    private int intH1FontSizeForHText;
    private int intH2FontSizeForHText;
    /**
     * Font family name used for every CSS rule in the HTML text, taken from the GUI label font.
     */
    private String strFontForHText;
    
    /**
     * Size, style and name of the title font; they are read separately and put back together as
     * gui.fntHTitles at the end of initializeFonts.
     */
    private int intTitleSize;
    private int intBold;
    private String strFontName;
    /**
     * Cached label fonts that setSizing applies to the info panel fields and buttons.
     */
    Font fntStandardLabelFont;
    Font fntReallySmallLabel;
    
    /**
     * Fonts and dimensions are computed here so the CSS sizes exist before the first load; if
     * gui.msGui is not usable yet, the failure is caught inside initializeFonts and only printed.
     */
    public HexagramBrowserEvents(HexagramBrowserGui in) {
        gui = in;
        initializeFonts();
    }
    
    /**
     * Reads the user's sizing settings from gui.msGui, then uses the size descriptor to pick HTML
     * text sizes and the preferred sizes of title, info-panel and button components. The fields it
     * sets are read later by setSizing and by getCurrentRecord.
     */
    public void initializeFonts() {
        try {
            //GET THE PRIMARY LABEL FONT FOR THIS USER
            String strFontSizeDescriptor =
                    gui.msGui.getGuiSizing().getLabelSizeDescriptor();
            strFontForHText =
                    gui.msGui.getGuiSizing().getGuiLabelsFont().getName();
            // Title size and bold flag are taken from the entry title font, but the family comes
            // from the friendly font name below, so the title font can differ in family from the
            // entry title font.
            intTitleSize =
                    gui.msGui.getGuiSizing().getEntryTitleFont().getSize();
            boolean blnTitleBold = 
                    gui.msGui.getGuiSizing().getEntryTitleFont().isBold();
            if (blnTitleBold == true) {
                intBold = Font.BOLD;
            }
            else {
                intBold = Font.PLAIN;
            }
            strFontName = 
                    gui.msGui.getGuiSizing().getFontFriendlyName();
            
            fntStandardLabelFont =
                    gui.msGui.getGuiSizing().getGuiLabelsFont();
            fntReallySmallLabel = gui.msGui.getTinyLabelFont();

            // The descriptor is lower-cased, so "Large" and "large" both match; any other value
            // takes the default branch. The default branch matches "medium" except that its
            // sub-row heights are 25 instead of 30. A null descriptor throws here, which skips the
            // whole switch and leaves gui.fntHTitles unassigned.
            switch (strFontSizeDescriptor.toLowerCase()) {
                // Each branch sets all three text sizes and every gui dimension, so no value from
                // an earlier size setting survives a change of descriptor.
                case"x-small":
                    intDefaultFontSizeForHText = 8;
                    intH1FontSizeForHText = 12; 
                    intH2FontSizeForHText = 10; 
                    
                    gui.dimHNameTitle = new Dimension(300,25);
                    // Only the width of the hexagram number box depends on the platform: 60 on
                    // macOS, 55 elsewhere. The height always matches the name title box.
                    if (!System.getProperty("os.name").toLowerCase().
                            startsWith("mac")) {
                        gui.dimHNumberTitle = new Dimension(55,25);
                    }
                    else {
                        gui.dimHNumberTitle = new Dimension(60,25);
                    }
                    gui.dimHNameSub = new Dimension(200,26);
                    gui.dimHNumberSub = new Dimension(40,26);                    
                    gui.dimContextButton = new Dimension(120,26);              
                    gui.dimSmallButton = new Dimension(115,20);
                    gui.dimTrigramNames = new Dimension(50,12);
                    break;
                case "small":
                    intDefaultFontSizeForHText = 9;
                    intH1FontSizeForHText = 15; 
                    intH2FontSizeForHText = 11; 
                    
                    gui.dimHNameTitle = new Dimension(300,30);
                    if (!System.getProperty("os.name").toLowerCase().
                            startsWith("mac")) {
                        gui.dimHNumberTitle = new Dimension(55,30);
                    }
                    else {
                        gui.dimHNumberTitle = new Dimension(60,30);
                    }
                    gui.dimHNameSub = new Dimension(200,28);
                    gui.dimHNumberSub = new Dimension(40,28);                    
                    gui.dimContextButton = new Dimension(120,28);
                    gui.dimSmallButton = new Dimension(115,23);
                    gui.dimTrigramNames = new Dimension(50,12);
                    break;
                case "medium":                    
                    intDefaultFontSizeForHText = 10;
                    intH1FontSizeForHText = 18; 
                    intH2FontSizeForHText = 12; 
                    
                    gui.dimHNameTitle = new Dimension(300,30);
                    if (!System.getProperty("os.name").toLowerCase().
                            startsWith("mac")) {
                        gui.dimHNumberTitle = new Dimension(55,30);
                    }
                    else {
                        gui.dimHNumberTitle = new Dimension(60,30);
                    }
                    gui.dimHNameSub = new Dimension(200,30);
                    gui.dimHNumberSub = new Dimension(40,30);                    
                    gui.dimContextButton = new Dimension(120,30);
                    gui.dimSmallButton = new Dimension(115,25);
                    gui.dimTrigramNames = new Dimension(50,12);
                    break;
                // Example: "large" gives HTML body text 12px, h1 20px, h2 14px, and small text
                // 9px, because the CSS uses the default size minus 3.
                case "large":
                    intDefaultFontSizeForHText = 12;
                    intH1FontSizeForHText = 20; 
                    intH2FontSizeForHText = 14; 
                    
                    gui.dimHNameTitle = new Dimension(300,32);
                    if (!System.getProperty("os.name").toLowerCase().
                            startsWith("mac")) {
                        gui.dimHNumberTitle = new Dimension(55,32);
                    }
                    else {
                        gui.dimHNumberTitle = new Dimension(60,32);
                    }
                    gui.dimHNameSub = new Dimension(200,32);
                    gui.dimHNumberSub = new Dimension(40,32);                    
                    gui.dimContextButton = new Dimension(120,32);
                    gui.dimSmallButton = new Dimension(115,27);
                    gui.dimTrigramNames = new Dimension(50,12);
                    break;
                case "x-large":
                    intDefaultFontSizeForHText = 14;
                    intH1FontSizeForHText = 22; 
                    intH2FontSizeForHText = 16; 
                    
                    gui.dimHNameTitle = new Dimension(300,36);
                    if (!System.getProperty("os.name").toLowerCase().
                            startsWith("mac")) {
                        gui.dimHNumberTitle = new Dimension(55,36);
                    }
                    else {
                        gui.dimHNumberTitle = new Dimension(60,36);
                    }
                    gui.dimHNameSub = new Dimension(200,34);
                    gui.dimHNumberSub = new Dimension(40,34);                    
                    gui.dimContextButton = new Dimension(120,34);
                    gui.dimSmallButton = new Dimension(115,27);
                    gui.dimTrigramNames = new Dimension(50,14);
                    break;
                // The largest setting also raises the trigram label height to 16, while the first
                // four settings keep it at 12.
                case"xx-large":
                    intDefaultFontSizeForHText = 16;
                    intH1FontSizeForHText = 24; 
                    intH2FontSizeForHText = 18; 
                    
                    gui.dimHNameTitle = new Dimension(300,38);
                    if (!System.getProperty("os.name").toLowerCase().
                            startsWith("mac")) {
                        gui.dimHNumberTitle = new Dimension(55,38);
                    }
                    else {
                        gui.dimHNumberTitle = new Dimension(60,38);
                    }
                    gui.dimHNameSub = new Dimension(200,36);
                    gui.dimHNumberSub = new Dimension(40,36);                    
                    gui.dimContextButton = new Dimension(120,36);
                    gui.dimSmallButton = new Dimension(115,29);
                    gui.dimTrigramNames = new Dimension(50,16);
                    break;
                default:
                    intDefaultFontSizeForHText = 10;
                    intH1FontSizeForHText = 18; 
                    intH2FontSizeForHText = 12; 
                    
                    gui.dimHNameTitle = new Dimension(300,30);
                    if (!System.getProperty("os.name").toLowerCase().
                            startsWith("mac")) {
                        gui.dimHNumberTitle = new Dimension(55,30);
                    }
                    else {
                        gui.dimHNumberTitle = new Dimension(60,30);
                    }
                    gui.dimHNameSub = new Dimension(200,25);
                    gui.dimHNumberSub = new Dimension(40,25);                    
                    gui.dimContextButton = new Dimension(120,25);
                    gui.dimSmallButton = new Dimension(115,25);
                    gui.dimTrigramNames = new Dimension(50,12);                    
                    break;
            }
            //Next line depends on current definition of global variables strFontName, intBold, intTitleSize:
            gui.fntHTitles = new Font(strFontName, intBold, intTitleSize);
        }
        catch (Exception ex) {
            // Any failure ends the method at that point, leaving the fields assigned so far and
            // the older values of the rest; the error is printed to standard error and not
            // rethrown.
            System.err.println("Error at HexagramBrowserEvents.setSizing: " +ex);            
        }
    }
    
    /**
     * Calls initializeFonts again first, so a change to the size descriptor takes effect at the
     * next resize or window state change. Every failure is caught and printed, so a resize never
     * raises an exception out of the listener.
     */
    public void setSizing(){
        try {
            initializeFonts();
            //Set sizes, fonts and colours of components once
            //gui is visible:
            //Set fonts for labels, textfields etc
            
            //Main title area:              
            gui.cboHNumber.setFont(gui.fntHTitles);
            // Both title components share the font built at the end of initializeFonts.
            gui.txfHName.setFont(gui.fntHTitles);
            
            // Preferred sizes only take effect when the layout manager honours them on the next
            // layout pass.
            gui.cboHNumber.setPreferredSize(gui.dimHNumberTitle);
            gui.txfHName.setPreferredSize(gui.dimHNameTitle);
            
            //Info panel:
            gui.lblTrigramPanel.setFont(new Font(fntReallySmallLabel.getFontName(), Font.BOLD,
                    fntReallySmallLabel.getSize() + 1));
            
            // Both trigram name labels share the same preferred size and font so the upper and
            // lower names line up.
            gui.lblUpperName.setPreferredSize(gui.dimTrigramNames);
            gui.lblLowerName.setPreferredSize(gui.dimTrigramNames);
            gui.lblUpperName.setFont(fntReallySmallLabel);
            gui.lblLowerName.setFont(fntReallySmallLabel);           
            
            // The nuclear, paired and opposite rows each have a name field, a number field and a
            // button, and all nine use the standard label font.
            gui.txfNuclearHName.setFont(fntStandardLabelFont);
            gui.txfNuclearHNumber.setFont(fntStandardLabelFont);
            gui.btnNuclear.setFont(fntStandardLabelFont);
            
            gui.txfPairedHName.setFont(fntStandardLabelFont);
            gui.txfCompHNumber.setFont(fntStandardLabelFont);
            gui.btnComp.setFont(fntStandardLabelFont);
            
            gui.txfOppHName.setFont(fntStandardLabelFont);
            gui.txfOppHNumber.setFont(fntStandardLabelFont);
            gui.btnOpp.setFont(fntStandardLabelFont);
            
            //Set size for buttons
            gui.btnPrevious.setPreferredSize(gui.dimSmallButton);
            // The navigation buttons use a smaller font than the info panel buttons, with a size
            // picked by the descriptor.
            gui.btnPrevious.setFont(gui.msGui.getSmallerLabelFont());

            gui.btnNext.setPreferredSize(gui.dimSmallButton);
            gui.btnNext.setFont(gui.msGui.getSmallerLabelFont());            
            
            // The sizes set after this line follow the frame: for a 1000 by 800 frame the centre
            // pane gets 750 by 540, and the scroll pane and text pane each get 750 by 500. A frame
            // shorter than 300 gives them a negative preferred height.
            gui.cboSelectTranslation.setFont(fntStandardLabelFont);
            
            //Size the text area for the window size:
            gui.jtpCentre.setPreferredSize(
                    new Dimension(
                            (int) (gui.getWidth() * .75), gui.getHeight() - 260)
            );
            
            //Size the Scroll pane:
            gui.scrHTPanel.setPreferredSize(new Dimension(
                    (int) (gui.getWidth() * .75), gui.getHeight() - 300)
            );
            
            //Size the text pane:
            gui.txpHexagramText.setPreferredSize(
                    new Dimension(
                            (int)(gui.getWidth() * .75), gui.getHeight() - 300)
            );
        }
        catch (Exception ex) {
            // The message goes to standard error and the method returns, so any components not yet
            // sized keep their earlier settings.
            System.err.println("Error at HexagramBrowserEvents.setSizing: " +ex);
        }
    }
    
    /**
     * Compares the event source with each control in turn; each branch except the translator combo
     * ends in changeHexagram with a hexagram number given as text.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // During windowOpened the stored translator is selected by code, and that selection
            // must not be saved back to the settings table and reloaded.
            if (e.getSource() == gui.cboSelectTranslation) {
                if (prpWindowOpening == false) {
                    selectNewTranslator(gui.cboSelectTranslation.getSelectedIndex());
                }
            }
            else if (e.getSource() == gui.cboHNumber) {
                // Events from getCurrentRecord's own selection of this combo are ignored; only
                // selections made by the user reload the page.
                if (blnRepeatFilter == false) {
                    String strHNumber =
                            String.valueOf(gui.cboHNumber.getSelectedItem());
                    changeHexagram(strHNumber);
                }
            }
            else if (e.getSource() == gui.btnNext) {
                //Increment prpCurrentHexagram
                int x = prpCurrentHexagram;
                // Next wraps around the 64 hexagrams: from 64 the counter reaches 65 and becomes
                // 1.
                if(++x == 65){
                    x = 1;
                }
                changeHexagram(Integer.toString(x));
            }
            else if (e.getSource() == gui.btnPrevious) {
                System.out.println("btnPrevious pressed");
                //Decrement prpCurrentHexagram
                int x = prpCurrentHexagram;
                // Previous wraps the other way: from 1 the counter reaches 0 and becomes 64.
                if(--x == 0){
                    x = 64;
                }
                changeHexagram(Integer.toString(x));
            }
            else if (e.getSource() == gui.btnNuclear) {
                System.out.println("btnNuclear pressed");
                // The nuclear, paired and opposite number fields are filled by getCurrentRecord
                // from the current hexagram record, so these buttons jump to the related hexagram
                // shown next to them.
                String strNuclearHNo = gui.txfNuclearHNumber.getText();
                changeHexagram(strNuclearHNo);
            }
            else if (e.getSource() == gui.btnComp) {
                System.out.println("btnComp pressed");
                String strCompHNo = gui.txfCompHNumber.getText();
                changeHexagram(strCompHNo);
            }
            else if (e.getSource() == gui.btnOpp) {
                System.out.println("btnOpp pressed");
                String strOppHNo = gui.txfOppHNumber.getText();
                changeHexagram(strOppHNo);
            }
        }
        catch (ClassNotFoundException | InstantiationException |
                IllegalAccessException | SQLException ex) {
            // Only the four checked exception types from changeHexagram are logged here; an
            // unchecked exception such as NumberFormatException leaves the handler.
            Logger.getLogger(HexagramBrowserEvents.class.getName()).
                    log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * The flag is raised only around the first load, so getCurrentRecord reads the default
     * translator and selects it in the combo, and actionPerformed ignores that selection.
     */
    @Override
    public void windowOpened(WindowEvent e) { 
        try {
            System.out.println("Frame Opened");
            prpWindowOpening = true;
            getCurrentRecord();
            prpWindowOpening = false;
        }
        catch (ClassNotFoundException | InstantiationException |
                IllegalAccessException | SQLException ex) {
            Logger.getLogger(HexagramBrowserEvents.class.getName()).
                    log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The window, mouse and component methods with empty bodies are required by the listener
     * interfaces, and the frame takes no action for those events.
     */
    @Override
    public void windowClosing(WindowEvent e) {
         
    }

    @Override
    public void windowClosed(WindowEvent e) { 
        
    }

    @Override
    public void windowIconified(WindowEvent e) {
        
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
        
    }

    @Override
    public void windowActivated(WindowEvent e) { 
        
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
        
    }
    
    /**
     * The currently open entry is saved first, the chosen translator is then stored as the default
     * in settings row 1, and the page is reloaded. Because prpChangingHexagram is false,
     * getCurrentRecord reads the new default back and selects it in the combo. The finally block
     * restores the default cursor on both frames even when a step fails.
     */
    private void selectNewTranslator(int argIndexPosition) {
        try {
            gui.msGui.mse.saveEntry();
            gui.msGui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            System.out.print("Select Translation changed to ... "+ 
                    "Index " + argIndexPosition);
            
            // gui.strSelectTranslatorIndex is the array passed to the data access class to map
            // between combo positions and translator ids, in both directions.
            String[] strIndex = gui.strSelectTranslatorIndex;
            DataAccessClass dac2 =  
                    new DataAccessClass(gui.msGui);
            String strId = dac2.getIdFromComboIndex(argIndexPosition, strIndex);
            System.out.println(";"
                    + "\tThe translator id stored at this index is ... " 
                    + strId);        
            // The id is joined into the UPDATE as text, so it must be a plain number for the
            // statement to run.
            String strSQL = "UPDATE  TBL_JOURNAL_SETTINGS  SET "
                    + "DEFAULT_TRANSLATOR = "+ strId +" WHERE SETTINGS_ID = 1";            
            dac2.runSQL(strSQL);
            
            // This parse happens after the UPDATE has run; a non-numeric id therefore throws into
            // the catch below after the setting has already been written.
            prpTranslator = Integer.parseInt(strId);
            prpChangingHexagram = false;
            getCurrentRecord();
            // The open entry is reloaded only when the entry id is not 0, after the hexagram text
            // has been refreshed for the new translator.
            if(gui.msGui.mse.getEntryId() != 0) {
                gui.msGui.mse.getEntryRecord(gui.msGui.mse.getEntryId());
            }
        }
        catch (Exception ex) {
            System.err.println("Error at HexagramBrowserEvents.selectNextTranslator: " +ex);
        }
        finally {
            gui.msGui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    /**
     * Parses the number, points the hexagram diagram and both trigram diagrams at it, and reloads
     * the page while keeping the current translator. Input such as "" or "abc" throws
     * NumberFormatException before any state changes. A number outside 1 to 64 is accepted here
     * and only fails later in the queries.
     */
    public void changeHexagram(String argHNumber) throws 
            ClassNotFoundException, InstantiationException,
            IllegalAccessException, SQLException {
        
        System.out.println("Hexagram Number Changed to " + argHNumber);
        
        //Set current hexagram to the number passed in:
        prpCurrentHexagram = 
                Integer.parseInt(argHNumber);
        
        //Set the new current hexagram throughout:
        //Hexagram diagrams:
        gui.hd.setHNumber(prpCurrentHexagram);
        // Both trigram diagrams receive the hexagram number, not a trigram number, and
        // getCurrentRecord repaints all three diagrams.
        gui.triUpper.setHNumber(prpCurrentHexagram);
        gui.triLower.setHNumber(prpCurrentHexagram);
        
        //Get the current data:
        prpChangingHexagram = true;
        // The flag is true only for this call, so getCurrentRecord skips re-reading the default
        // translator and keeps prpTranslator.
        getCurrentRecord();
        prpChangingHexagram = false;
    }
    
    //METHOD TO GET HEXAGRAM INFORMATION AND DISPLAY IT IN THE BROWSER FRAME
    private void getCurrentRecord() throws
            ClassNotFoundException, InstantiationException,
            IllegalAccessException, SQLException {
        //INITIALISE VARIABLES
        //  CREATE A NEW DATA CONNECTION
        DataAccessClass dac2 = new DataAccessClass(gui.msGui);
        // Loads everything shown for prpCurrentHexagram and prpTranslator. retrieveData returns
        // rows of string columns, and these starting arrays are replaced by its results. A failure
        // in a step without its own try stops the rest of the load and shows an error dialog.
        // Title, text and related-name steps fall back to the unavailable text instead.
        String[][] strTranslator = new String[1][1];
        String strSQL;
        String[][] strHexagramData = new String[1][4];
        String[][] strContextData = new String[1][1];
        String[][] strTranslationData = new String[1][2];
        String[][] strLineTextData = new String[7][1];
        // Fallback shown when a title, text or related name cannot be loaded, or when a user entry
        // is in the recycle bin.
        String strUnavailableText = "Translation not yet available.";
        try {
            //SELECT THE DEFAULT TRANSLATOR FROM SETTINGS:
            if (prpWindowOpening == true || prpChangingHexagram == false) {
                strSQL = "SELECT DEFAULT_TRANSLATOR FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1";
                strTranslator = dac2.retrieveData(strSQL);
                
                // An empty settings result makes the [0][0] access throw, which reaches the dialog
                // at the end before anything else is loaded.
                int intTranslator =
                        Integer.parseInt(strTranslator[0][0]);
                prpTranslator = intTranslator;
                System.out.println("The default translator is " + intTranslator);
                //Find index position on combo box:
                int intIndexPosition =
                        dac2.getComboIndexFromId(intTranslator,
                        gui.strSelectTranslatorIndex);
                // The combo's action event that this selection can raise is ignored by
                // actionPerformed only while prpWindowOpening is true.
                gui.cboSelectTranslation.setSelectedIndex(intIndexPosition);
                System.out.println("Default Translator = "
                        + gui.strSelectTranslatorList[intIndexPosition]);
            }
            
            //Ensure the hexagram diagrams are up to date:
            gui.hd.repaint();
            gui.triUpper.repaint();
            gui.triLower.repaint();
            
            //SQL TO GET THE HEXAGRAM RECORD:
            strSQL = "SELECT "
                    + "HEXAGRAM_ID_PK, "
                    + "NUCLEAR, "
                    + "CONTRASTING, "
                    + "OPPOSITE "
                    + "FROM TBL_HEXAGRAMS "
                    + "WHERE HEXAGRAM_ID_PK = " + prpCurrentHexagram;
            // Columns are used by position below: 0 is the hexagram id, 1 the nuclear number, 2
            // the contrasting number and 3 the opposite number.
            strHexagramData = dac2.retrieveData(strSQL);
            
            //SQL TO GET THE TRANSLATION RECORD:
            strSQL = "SELECT "
                    + "HEXAGRAM_TITLE, "
                    + "HEXAGRAM_TEXT, "
                    + "ENTRY_ID_CROSS_REF "
                    + "FROM TBL_HEXAGRAM_TRANSLATIONS "
                    + "WHERE HEXAGRAM_ID_FK = " + prpCurrentHexagram
                    + " AND TRANSLATOR_ID_FK = " + prpTranslator;
            // Columns: 0 title, 1 text, 2 cross-reference. A cross-reference of "0" marks built-in
            // HTML text; any other value is the id of a user entry whose text replaces column 1.
            strTranslationData = dac2.retrieveData(strSQL);
            
            //SET CONTENT TYPE BASED ON USER OR AUTO-GENERATED CONTENT:
            if(strTranslationData.length != 0) {
                // Integer.valueOf makes a non-numeric cross-reference throw instead of going into
                // the query text.
                if(strTranslationData[0][2].equals("0") == false) {
                    String[][] strUserTranslation = dac2.retrieveData(
                            "SELECT ENTRY " +
                            "FROM TBL_ENTRIES " +
                            "WHERE RECYCLE_BIN = FALSE " +
                            "AND ENTRY_ID_PK = " +
                            Integer.valueOf(strTranslationData[0][2]));
                    // A user entry in the recycle bin gives no row: its text is unavailable.
                    strTranslationData[0][1] = strUserTranslation.length != 0 ? strUserTranslation[0][0] : strUnavailableText;
                    //USE PLAIN TEXT FOR USER GENERATED ENTRY
                    gui.txpHexagramText.setContentType("text/plain");
                }
                else {
                    //USE HTML FOR AUTO-GENERATED ENTRY
                    gui.txpHexagramText.setContentType("text/html");
                }
            }

            //SQL TO GET LINE TRANSLATIONS:
            strSQL = "SELECT "
                    + "TBL_LINE_TRANSLATIONS.LINE_TEXT,"
                    + "TBL_LINE_TRANSLATIONS.ENTRY_ID_CROSS_REF "
                    + " FROM TBL_LINE_TRANSLATIONS "
                    + "INNER JOIN TBL_LINES "
                    + "     ON TBL_LINE_TRANSLATIONS.LINE_ID_FK = "
                    + "     TBL_LINES.LINE_ID_PK "
                    + "WHERE TBL_LINES.HEXAGRAM_ID_FK = " + prpCurrentHexagram
                    + " AND TBL_LINE_TRANSLATIONS.TRANSLATOR_ID_FK = "
                    + prpTranslator;
            // One row per line: 0 is the line text, 1 is the entry cross-reference. The row order
            // is whatever the query returns, since it has no ORDER BY.
            strLineTextData = dac2.retrieveData(strSQL);
            //GET ACTUAL USER ENTRIES FOR LINE TRANSLATION IF AVAILABLE:
            if (strLineTextData.length != 0 ) {
                // Only the first row's cross-reference decides whether every line is replaced by
                // its user entry. This lookup does not filter out the recycle bin, and an entry id
                // with no row makes the [0][0] access throw, which ends the load with the error
                // dialog.
                if (strLineTextData[0][1].equals("0") == false) {
                    for (int i = 0; i <= strLineTextData.length - 1; i++) {
                        String[][] strUserLineTranslation = dac2.retrieveData(
                                "SELECT ENTRY " +
                                "FROM TBL_ENTRIES " +
                                "WHERE ENTRY_ID_PK = " +
                                Integer.valueOf(strLineTextData[i][1]));
                        strLineTextData[i][0] = strUserLineTranslation[0][0];
                    }
                }
            }
            //SET THE VALUE OF THE HEXAGRAM NUMBER COMBO
            //  THIS IS THE MASTER LINK FOR THE TOP OF THE PAGE
            blnRepeatFilter = true;
            // blnRepeatFilter is raised on the line above and lowered on the next line, so the
            // action event from this selection is ignored; the combo then shows the number of the
            // record actually loaded.
            gui.cboHNumber.setSelectedItem(strHexagramData[0][0]);
            blnRepeatFilter = false;
            // These numbers are what the nuclear, paired and opposite buttons pass to
            // changeHexagram.
            gui.txfNuclearHNumber.setText(strHexagramData[0][1]);
            gui.txfCompHNumber.setText(strHexagramData[0][2]);
            gui.txfOppHNumber.setText(strHexagramData[0][3]);
            //Translation:
            try {
                // With no translation row the [0][0] access throws, and the catch shows the
                // unavailable text in the title.
                gui.txfHName.setText(strTranslationData[0][0]);
            }
            catch (Exception ex) {
                gui.txfHName.setText(strUnavailableText);
            }
           try {
                //Entry Text section
                //  >Create complete text from line text array and 
                //      strTranslationData[0][1]
                String strLineText = createLineTextString(strLineTextData);
                // The text stays empty when there is no translation row; in that case the content
                // type also stays as the previous load set it.
                String strFullText = "";
                if(strTranslationData.length != 0) {
                    if (strTranslationData[0][2].equals("0")) {
                        //USE HTML FOR AUTO-GENERATED TRANSLATIONS
                        gui.msGui.mse.getTranslatorName(prpTranslator);
                        
                        // The CSS sizes come from initializeFonts. For example, with the medium
                        // setting h1 is 18px, h2 12px, small 7px and the body div 10px, all in the
                        // label font family.
                        strFullText =
                                "<head><style>" +
                                "h1 {font-size: " + intH1FontSizeForHText + "px; " +
                                "font-family: " + strFontForHText +"} " + 
                                "h2 {font-size: " + intH2FontSizeForHText + "px; " + 
                                "font-family: " + strFontForHText +"} " +
                                "small {font-size: " + (intDefaultFontSizeForHText - 3)
                                + "px; font-family: "+ strFontForHText+"}" +
                                "#default_text {font-size: " + intDefaultFontSizeForHText
                                        + "px; font-family:" +
                                strFontForHText + "}" +
                                "</style></head><body><div id = 'default_text'>";
                        strFullText = strFullText +
                                "<h1>Hexagram Text</h1>" +
                                strTranslationData[0][1] +
                                "<h2>Line Text</h2>" +
                                strLineText +
                                "</div></body></head>";
                        gui.txpHexagramText.setFocusable(true);                     
                    }
                    else {
                        // User text is shown as plain text with fixed headings and a **** divider
                        // between the hexagram text and the line text.
                        strFullText = "Hexagram Text:\n\n" +
                                strTranslationData[0][1] +
                                "\n\n****\n\nLine Text:" + strLineText;
                    }
                }
                gui.txpHexagramText.setText(strFullText);
                // The Serif 15 font is set after the text, on every load.
                gui.txpHexagramText.setFont(new Font("Serif", Font.PLAIN, 15));
                //SCROLL TO TOP OF TEXT
                SwingUtilities.invokeLater(new Runnable() {
                   @Override
                   public void run() {
                       gui.scrHTPanel.getVerticalScrollBar().setValue(0);
                   }
                });
            }
            catch (Exception ex) {
                // Any failure while building or setting the text replaces the whole text with the
                // unavailable message.
                gui.txpHexagramText.setText(strUnavailableText);
            }
            
            // Each of the three related titles is looked up by the number from the hexagram record
            // and has its own try, so a missing title blanks only its own field.
            try {
                //Select nuclear title:
                strSQL = "SELECT "
                        + "HEXAGRAM_TITLE "
                        + "FROM TBL_HEXAGRAM_TRANSLATIONS "
                        + "WHERE HEXAGRAM_ID_FK = " + strHexagramData[0][1]
                        + " AND TRANSLATOR_ID_FK = " + prpTranslator;
                strContextData = dac2.retrieveData(strSQL);
                gui.txfNuclearHName.setText(strContextData[0][0]);
            }
            catch (Exception ex) {
                gui.txfNuclearHName.setText(strUnavailableText);
            }
            
            // The paired title uses column 2, the contrasting hexagram, whose number is shown in
            // the comp number field.
            try {
                //Select paired title:
                strSQL = "SELECT "
                        + "HEXAGRAM_TITLE "
                        + "FROM TBL_HEXAGRAM_TRANSLATIONS "
                        + "WHERE HEXAGRAM_ID_FK = " + strHexagramData[0][2]
                        + " AND TRANSLATOR_ID_FK = " + prpTranslator;
                strContextData = dac2.retrieveData(strSQL);
                gui.txfPairedHName.setText(strContextData[0][0]);
            }
            catch (Exception ex) {
                gui.txfPairedHName.setText(strUnavailableText);
            }       
            
            // The opposite title uses column 3 of the hexagram record.
            try {
                //Select opposite title:
                strSQL = "SELECT "
                        + "HEXAGRAM_TITLE "
                        + "FROM TBL_HEXAGRAM_TRANSLATIONS "
                        + "WHERE HEXAGRAM_ID_FK = " + strHexagramData[0][3]
                        + " AND TRANSLATOR_ID_FK = " + prpTranslator;
                strContextData = dac2.retrieveData(strSQL);
                gui.txfOppHName.setText(strContextData[0][0]);
            }
            catch (Exception ex) {
                gui.txfOppHName.setText(strUnavailableText);
            }
            
            //Trigram panel:   
            //Get upper trigram number:
            strSQL = "SELECT "
                    + "HEXAGRAM_ID_FK, "
                    + "TRIGRAM_FK, "
                    + "TRIGRAM_POSITION_FK "
                    + "FROM JNK_HEXAGRAMS_TRIGRAMS "
                    + "WHERE HEXAGRAM_ID_FK = " + prpCurrentHexagram
                    + "AND TRIGRAM_POSITION_FK = 'Upper'";
            
            // Column 1 is the trigram key, and it is shown as the label text as is; an empty
            // result throws into the error dialog.
            String[][] strTrigramLabels = dac2.retrieveData(strSQL);
            
            gui.lblUpperName.setText(strTrigramLabels[0][1]);

            //Get Lower Trigram Number
            strSQL = "SELECT "
                    + "HEXAGRAM_ID_FK, "
                    + "TRIGRAM_FK, "
                    + "TRIGRAM_POSITION_FK "
                    + "FROM JNK_HEXAGRAMS_TRIGRAMS "
                    + "WHERE HEXAGRAM_ID_FK = " + prpCurrentHexagram
                    + "AND TRIGRAM_POSITION_FK = 'Lower'";
            
            // The lower trigram query has the same shape as the upper one except for its position
            // value.
            strTrigramLabels = dac2.retrieveData(strSQL);
            
            gui.lblLowerName.setText(strTrigramLabels[0][1]);
            //Get Upper Trigram Title:
            strSQL = 
            "SELECT TBL_TRIGRAM_TRANSLATIONS.TRIGRAM_TITLE " +
            "FROM TBL_TRIGRAM_TRANSLATIONS " +
            "INNER JOIN TBL_TRIGRAMS " +
            "     ON TBL_TRIGRAM_TRANSLATIONS.TRIGRAM_FK = TBL_TRIGRAMS.TRIGRAM_PK " +
            "INNER JOIN JNK_HEXAGRAMS_TRIGRAMS " +
            "     ON TBL_TRIGRAMS.TRIGRAM_PK = JNK_HEXAGRAMS_TRIGRAMS.TRIGRAM_FK " +
            "WHERE JNK_HEXAGRAMS_TRIGRAMS.HEXAGRAM_ID_FK = " + prpCurrentHexagram
            + " " +
            "    AND JNK_HEXAGRAMS_TRIGRAMS.TRIGRAM_POSITION_FK = 'Upper' " +
            "     AND TBL_TRIGRAM_TRANSLATIONS.TRANSLATOR_ID_FK = " + prpTranslator;
            
            //Get Lower Trigram Title:
            strSQL = 
            "SELECT TBL_TRIGRAM_TRANSLATIONS.TRIGRAM_TITLE " +
            "FROM TBL_TRIGRAM_TRANSLATIONS " +
            "INNER JOIN TBL_TRIGRAMS " +
            "     ON TBL_TRIGRAM_TRANSLATIONS.TRIGRAM_FK = TBL_TRIGRAMS.TRIGRAM_PK " +
            "INNER JOIN JNK_HEXAGRAMs_TRIGRAMS " +
            "     ON TBL_TRIGRAMS.TRIGRAM_PK = JNK_HEXAGRAMS_TRIGRAMS.TRIGRAM_FK " +
            
            "WHERE JNK_HEXAGRAMS_TRIGRAMS.HEXAGRAM_ID_FK = " + prpCurrentHexagram
            + " " +
            "     AND JNK_HEXAGRAMS_TRIGRAMS.TRIGRAM_POSITION_FK = 'Lower' " +
            "     AND TBL_TRIGRAM_TRANSLATIONS.TRANSLATOR_ID_FK = " + prpTranslator;

        }
        
        //if an error occurs, display it
        catch (Exception ex) {
            // Passing null as the parent means the dialog is not attached to the browser frame;
            // the fields already filled in keep their new values.
            JOptionPane.showMessageDialog(
                    null, "Error at HexagramBrowserEvents.getCurrentRecord: " + ex);
        }
    }

    /**
     * Returns true only when the current translator has a translation row for the given hexagram
     * whose cross-reference is not "0". A missing row or a query failure gives false, because the
     * return in finally discards any exception.
     */
    private boolean isTransUserGenerated(int intPrimary) {
        //Find out if a translation is user generated
        //Variables
        boolean blnUserGenerated = false;
        String[][] strCrossRef = null;
        

        try {
            //Create connection:
            DataAccessClass dac =  
                    new DataAccessClass(gui.msGui);

            //Check if user generated:
            strCrossRef = dac.retrieveData(
                "SELECT ENTRY_ID_CROSS_REF " +
                "FROM TBL_HEXAGRAM_TRANSLATIONS " +
                "WHERE TRANSLATOR_ID_FK = " + prpTranslator +
                " AND HEXAGRAM_ID_FK = " + intPrimary);
            
            if (strCrossRef[0][0].equals("0") == false ) {
                blnUserGenerated = true;
            }
        }
        catch (Exception ex) {
            // blnUserGenerated is still false whenever this runs, so every failure returns false.
            if (strCrossRef == null) {
                blnUserGenerated = false;
            }
        }
        finally {
            return blnUserGenerated;
        }
    }
    
    /**
     * Holds the last number parsed by changeHexagram, starting at 1, and may be read before any
     * load finishes.
     */
    public int getCurrentHexagram() {
        return prpCurrentHexagram;
    }

    /**
     * Hexagrams 1 and 2 take seven lines and all others six; each line text is followed by a blank
     * line, after two leading newlines. For hexagram 5 with six rows the result is "\n\n" followed
     * by six texts, each ending in "\n\n". With fewer rows than expected the loop stops at the
     * first missing index and keeps the lines already added. The return in finally makes sure the
     * text built so far is always returned.
     */
    private String createLineTextString(String[][] argLineText) {
        // METHOD TO CREATE THE LINE TEXT PART OF THE HEXAGRAM TEXT
        String strLText = "\n\n";
        int intLineTotal = 0;
        
        //Set the total number of lines: hexagrams 1 and 2 have seven
        if(prpCurrentHexagram != 1  && prpCurrentHexagram != 2) {
            intLineTotal = 6;
        }
        else {
            intLineTotal = 7;
        }
        
        try {
            for (int i = 0; i <= intLineTotal - 1; i++) {
                strLText = strLText + argLineText[i][0] + 
                        "\n\n";
            }
        }
        catch (ArrayIndexOutOfBoundsException ex){
            System.out.println("Line Translations Not Available");
        }
        finally {
            return strLText;
        }
    }
 
    /**
     * Adds a "regular" style whose parent is the default style, and a "bold" child of regular at
     * 14 points. The SansSerif family is set on sDef itself, which is the default style context's
     * shared default style, so both added styles get it through their parents.
     */
    private void addStylesToDoc(StyledDocument argSDoc) {
        //Initialize some styles.
        Style sDef = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);

        Style regular = argSDoc.addStyle("regular", sDef);
        StyleConstants.setFontFamily(sDef, "SansSerif");

        //Bold style:
        Style sty = argSDoc.addStyle("bold", regular);
        StyleConstants.setBold(sty, true);
        StyleConstants.setFontSize(sty, 14);    
    }
    
    /**
     * Only the two trigram name labels react, and a click only shows a message with the label's
     * current text.
     */
    @Override
    public void mouseClicked(MouseEvent me) {
        if(me.getComponent() == gui.lblUpperName) {
            JOptionPane.showMessageDialog(gui,
                    "Open the Trigram Notes Frame for Upper Trigram: " + gui.lblUpperName.getText());
        }
        else if (me.getComponent() == gui.lblLowerName) {
            JOptionPane.showMessageDialog(gui,
                    "Open the Trigram Notes Frame for Lower Trigram: " + gui.lblLowerName.getText());
        }
    }

    @Override
    public void mousePressed(MouseEvent me) {
        
    }

    @Override
    public void mouseReleased(MouseEvent me) {
        
    }

    @Override
    public void mouseEntered(MouseEvent me) {
        
    }

    @Override
    public void mouseExited(MouseEvent me) {
        
    }
    
    /**
     * Maximising or restoring the window changes its size, and setSizing recomputes the sizes that
     * depend on it.
     */
    @Override
    public void windowStateChanged(WindowEvent e) {
        setSizing();
    }
    
    /**
     * The text area sizes are fractions of the frame size, so every resize recomputes them.
     */
    @Override
    public void componentResized(ComponentEvent e) {
        setSizing();
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        
    }

    @Override
    public void componentShown(ComponentEvent e) {
        
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        
    }
}
