package MainScreen;

import VelveVik.CastHistoryPanel;

import TelvoRia.DataAccessClass;

import global.DateProcessingClass;
import global.ErrorHandler;
import global.TextFormattingClass;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * Handles the main screen's entry life cycle: new, cleared, sub entry and auto saved entries. It
 * also rebuilds the right-hand tabs to match the current entry's type.
 */
public class MainScreenEvents implements ActionListener, PropertyChangeListener, MouseListener, WindowListener, WindowFocusListener, KeyListener, FocusListener, ItemListener {

    MainScreenGui gui;
    /**
     * 0 means no saved entry is loaded. newEntry and clearEntry set it back to 0.
     */
    private int intCurrentEntryId = 0;
    JButton[] btnTag = null;
    
    public int intSaveStatus;

    boolean blnRecyclingFlag = false;
    public boolean blnTypeRetrievalFlag = false;
    boolean blnSaveBypassFlag = false;
    boolean blnSubEntryCreationFlag = false;
    boolean blnTranslationRecordValidationFlag = true;
    
    /**
     * Rebuilds the right-hand tabs for the given entry's type. Errors are only printed, and the
     * finish message always prints.
     */
    public void setRHSideBarPanels(int intEntryId) {
        
        try {

            // An id of 0 means no saved entry. Only the tag tabs are shown, and Insights is
            // brought to the front.
            if (intEntryId != 0) {
                
                System.out.println("\nSetting RH side bar panels\n");
                
                DataAccessClass dac = new DataAccessClass(gui);
                dac.startNetworkServer();
                
                String[][] strEntryType = dac.retrieveData("SELECT ENTRY_TYPE_FK "
                                                         + "FROM TBL_ENTRIES "
                                                         + "WHERE ENTRY_ID_PK = " + intEntryId);
                
                // Yijing cast entry //
                if(strEntryType[0][0].equals("Yijing Reading")) {
                    
                    String[][] strPrimaryHexagram = dac.retrieveData("SELECT HEXAGRAM_ID_FK "
                                                                   + "FROM JNK_READINGS_HEXAGRAMS "
                                                                   + "WHERE ENTRY_ID_FK = " + intEntryId + " "
                                                                   + "AND TYPE = 'PRIMARY'");   
                    String[][] strRelatingHexagram = dac.retrieveData("SELECT HEXAGRAM_ID_FK "
                                                                    + "FROM JNK_READINGS_HEXAGRAMS "
                                                                    + "WHERE ENTRY_ID_FK = " + intEntryId + " "
                                                                    + "AND TYPE = 'RELATING'");
                    String[][] strYinPatternOfChange = dac.retrieveData("SELECT HEXAGRAM_ID_FK "
                                                                      + "FROM JNK_READINGS_HEXAGRAMS "
                                                                      + "WHERE ENTRY_ID_FK = " + intEntryId + " "
                                                                      + "AND TYPE = 'YIN_PATTERN_OF_CHANGE'");
                    String[][] strYangPatternOfChange = dac.retrieveData("SELECT HEXAGRAM_ID_FK "
                                                                       + "FROM JNK_READINGS_HEXAGRAMS "
                                                                       + "WHERE ENTRY_ID_FK = " + intEntryId + " "
                                                                       + "AND TYPE = 'YANG_PATTERN_OF_CHANGE'");
                    String[][] strNuclearHexagram = dac.retrieveData("SELECT HEXAGRAM_ID_FK "
                                                                   + "FROM JNK_READINGS_HEXAGRAMS "
                                                                   + "WHERE ENTRY_ID_FK = " + intEntryId + " "
                                                                   + "AND TYPE = 'NUCLEAR'");
                    String[][] strContrastingHexagram = dac.retrieveData("SELECT HEXAGRAM_ID_FK "
                                                                       + "FROM JNK_READINGS_HEXAGRAMS "
                                                                       + "WHERE ENTRY_ID_FK = " + intEntryId + " "
                                                                       + "AND TYPE = 'CONTRASTING'");
                    String[][] strOppositeHexagram = dac.retrieveData("SELECT HEXAGRAM_ID_FK "
                                                                    + "FROM JNK_READINGS_HEXAGRAMS "
                                                                    + "WHERE ENTRY_ID_FK = " + intEntryId + " "
                                                                    + "AND TYPE = 'OPPOSITE'");
             
                    // Exactly one primary hexagram row means a cast exists. Otherwise a "Create
                    // New Cast" tab is shown. The relating hexagram is optional and becomes 0 when
                    // it has no row. The other five are read from row 0 as given, and a missing
                    // row throws into the outer catch.
                    if (strPrimaryHexagram.length == 1) {

                        int intPrimaryHexagram = Integer.valueOf(strPrimaryHexagram[0][0]);
                        int intRelatingHexagram = 0;
                        if (strRelatingHexagram.length == 1) {intRelatingHexagram = Integer.valueOf(strRelatingHexagram[0][0]);}
                        int intYinPatternOfChange = Integer.valueOf(strYinPatternOfChange[0][0]);
                        int intYangPatternOfChange = Integer.valueOf(strYangPatternOfChange[0][0]);
                        int intNuclearHexagram = Integer.valueOf(strNuclearHexagram[0][0]);
                        int intContrastingHexagram = Integer.valueOf(strContrastingHexagram[0][0]);
                        int intOppositeHexagram = Integer.valueOf(strOppositeHexagram[0][0]);
                        
                        gui.panYijingCast = new YijingCastPanel( gui,
                                                                 intPrimaryHexagram,
                                                                 intRelatingHexagram,
                                                                 intYinPatternOfChange,
                                                                 intYangPatternOfChange,
                                                                 intNuclearHexagram,
                                                                 intContrastingHexagram,
                                                                 intOppositeHexagram);
                        gui.panCastHistory = new CastHistoryPanel(gui, true);
                        
                        gui.getMainScreenMenuBar().mItemInsights.setEnabled(true);
                        
                        // Tabs are cleared and the divider is resized before the cast tabs are
                        // added.
                        gui.tpanRH.removeAll();
                        resetRHSidebarPanelSize();
                        
                        gui.tpanRH.add("Yijing Cast", gui.panYijingCast);
                        gui.tpanRH.add("Cast History", gui.panCastHistory);
                        gui.tpanRH.add("Tag List", gui.panTagList);
                        gui.tpanRH.add("Tag Cloud", gui.panTagCloudPanel);
                        openInsights();
                        
                    }

                    else {
                        
                        gui.getMainScreenMenuBar().mItemInsights.setEnabled(true);
                        
                        gui.tpanRH.removeAll();
                        gui.tpanRH.add("Create New Cast", gui.createEntryMethodPanel());
                        gui.tpanRH.add("Tag List", gui.panTagList);
                        gui.tpanRH.add("Tag Cloud", gui.panTagCloudPanel);
                        openInsights();
                        
                    }
                    
                }

                // Hexagram Translation //
                else if(strEntryType[0][0].equals("Hexagram Translation")) {
                    
                    gui.getMainScreenMenuBar().mItemInsights.setEnabled(true);
                    
                    gui.tpanRH.removeAll();
                    gui.tpanRH.add("Translation", gui.createYijingTranslationPanel(false));
                    gui.tpanRH.add("Tag List", gui.panTagList);
                    gui.tpanRH.add("Tag Cloud", gui.panTagCloudPanel);
                    gui.getYijingTranslationPanel().getTxfHTitleTranslation().setText(gui.txfTitle.getText());
                    openInsights();
                    
                }

                // Line Translation //
                else if(strEntryType[0][0].equals("Line Translation")) {

                    gui.tpanRH.removeAll();
                    
                    gui.getMainScreenMenuBar().mItemInsights.setEnabled(true);
                    
                    gui.tpanRH.add("Translation", gui.createYijingTranslationPanel(true));
                    gui.tpanRH.add("Tag List", gui.panTagList);
                    gui.tpanRH.add("Tag Cloud", gui.panTagCloudPanel);
                    openInsights();
          
                }
                
                else {
                    
                    gui.getMainScreenMenuBar().mItemInsights.setEnabled(true);

                    gui.tpanRH.removeAll();

                    gui.tpanRH.add("Tag List", gui.panTagList);
                    gui.tpanRH.add("Tag Cloud", gui.panTagCloudPanel);
                    openInsights();
                    
                }
                
                dac.shutdownNetworkServer();
                
            }

            else {

                gui.getMainScreenMenuBar().mItemInsights.setEnabled(true);
                
                gui.tpanRH.removeAll();
                gui.tpanRH.add("Tag List", gui.panTagList);
                gui.tpanRH.add("Tag Cloud", gui.panTagCloudPanel);
                openInsights();
                setInsightsTabToCurrent(true);

            }

            setComponentSizes();
            
        }
        
        catch(Exception ex) {System.err.println("Error at MainScreenEvents.setRHSideBarPanels: " + ex);}
        
        finally {
            System.out.println("\nFinished setting RH side bar panels\n");
        }
    
    }

    /**
     * Does nothing unless Insights is open.
     */
    public void openInsights() {
        
        try {

            if(gui.getInsightsOpen()) {

                boolean blnTabFound = false;

                // Insights is inserted at index 0 only if no tab has that title. This stops
                // duplicate tabs, and displayInsights runs only on that first insertion.
                for(int i=0; i<= gui.tpanRH.getTabCount()-1; i++) {

                    if(gui.tpanRH.getTitleAt(i).equals("Insights")) {

                        setInsightsTabToCurrent(false);
                        blnTabFound = true;
                        break;
                        
                    }
                    
                }

                if(!blnTabFound) {

                    gui.tpanRH.insertTab("Insights", null, gui.getInsightsPanel(), null, 0);

                    gui.getInsightsPanel().displayInsights();
                    
                    setInsightsTabToCurrent(false);
                    
                }
                
            }

        }
        
        catch(Exception ex) {new ErrorHandler("MainScreenEvents", "openInsights", ex);}
 
    }
    
    /**
     * When bln is false this does nothing. Every tab titled "Insights" is selected only when bln
     * is true.
     */
    public void setInsightsTabToCurrent(boolean bln) {
        
        try {

            for(int i=0; i <= gui.tpanRH.getTabCount()-1; i++) {

                if(gui.tpanRH.getTitleAt(i).equals("Insights") && bln) {
                    gui.tpanRH.setSelectedIndex(i);
                }
                
            }
            
        }
        
        catch(Exception ex) {new ErrorHandler("MainScreenEvents", "openInsights", ex);}
        
    }
    
    private void resetRHSidebarPanelSize() {

        try {
            
            int intScreenWidth = showScreenSize().width;

            // Screens narrower than 1280 use the standard divider layout instead of the 66 percent
            // split.
            if(intScreenWidth < 1280) {
                setGuiDividers();
            }

            else {
                int intLHDividerLocation = gui.splPan.getDividerLocation();
                // Integer division runs before the multiply, so the width is cut to whole hundreds
                // first. For example, a 1920 screen with the left divider at 300 gives (1620 /
                // 100) * 66 = 16 * 66 = 1056, not 1069.
                int intRHDividerLocation = ((intScreenWidth - intLHDividerLocation) / 100) * 66;
                gui.splPanNested.setDividerLocation(intRHDividerLocation);   
            }
            
        }
        
        catch (Exception ex) {System.err.println("Error at MainScreenEvents.resetRHSidePanelSize: " + ex);}
        
    }

    /**
     * Saves pending work, then resets every field and the tag state to a blank entry. The cursor
     * is restored in every case.
     */
    public void newEntry() throws Exception {

        // Display users that program is running //
        gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        /////////////////////////////////////////
        
        DateProcessingClass dpc = new DateProcessingClass();

        try {
            
            // When translation validation has failed, this throw skips the whole reset. The catch
            // then prints the validation message instead of a general error.
            if(!blnTranslationRecordValidationFlag) {throw new Exception();}
            
            // First save any work in progress //
            if(!blnRecyclingFlag && intSaveStatus != 2) {saveEntry();}
            /////////////////////////////////////
            
            if(intSaveStatus != 4 && intSaveStatus != 2) {

                if(intCurrentEntryId != 0 && !blnRecyclingFlag) {saveEntry();}

                intCurrentEntryId = 0;

                gui.txfTitle.setText("");
                gui.txfDate.setText(dpc.getTodaysDate());
                gui.txfTime.setText(dpc.getCurrentTime());
                // The flag is held true only while the type combo is reset from code.
                blnTypeRetrievalFlag = true;
                gui.cmbType.setEnabled(true);
                gui.cmbType.setSelectedIndex(0);
                blnTypeRetrievalFlag = false;
                // The bypass is on only while the text is cleared, and it is turned off straight
                // after.
                gui.getTextFormattingClass().setBypassUpdateIndex(true);
                gui.txpEntryText.setText("");
                gui.getTextFormattingClass().setBypassUpdateIndex(false);
                gui.lblTags.setEnabled(false);
                btnTag = null;
                gui.popEntryTags = null;
                gui.mItemTags = null;
                gui.txpTags.setText("");
                
                gui.lblTitle.setText("Title/Question:");

                StyledDocument sDoc = gui.txpEntryText.getStyledDocument();
                TextFormattingClass tfcDefaultSettings = gui.getTextFormattingClass();
                tfcDefaultSettings.clearAlImageRecords();
                tfcDefaultSettings.clearAlHyperlinkRecords();
                
                Style styDefault = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
                Style styBespoke = sDoc.addStyle("Regular", styDefault);
                
                StyleConstants.setAlignment(styBespoke, tfcDefaultSettings.getDefaultAlignment());
                StyleConstants.setFontSize(styBespoke, tfcDefaultSettings.getDefaultFontSize());
                StyleConstants.setFontFamily(styBespoke, tfcDefaultSettings.getDefaultFontFamily());
                StyleConstants.setForeground(styBespoke, tfcDefaultSettings.getDefaultForeground());

                // A zero-length range at offset 0 targets the first paragraph. With true, its
                // attributes are replaced, so new typing in the empty document uses the default
                // style.
                sDoc.setParagraphAttributes(0, 0, styBespoke, true);
                
                buttonPhase(1);
                
                DataAccessClass dac = new DataAccessClass(gui);
                dac.startNetworkServer();
                
                setTagButtonPhase(dac);
                
                dac.shutdownNetworkServer();
                
                setRHSideBarPanels(intCurrentEntryId);
                
                gui.txfTitle.requestFocusInWindow();
                
            }
            
        }
        
        catch(Exception ex) {
            if(!blnTranslationRecordValidationFlag) {
                System.err.println("MainScreenEvents.newEntry: Translation Record Failed Validation.");
            }
            else {System.err.println("Error at MainscreenEvents.getEntryRecord: " + ex);}
        }
        
        finally {
            
            // Stop process displaying user that program is running //
            gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            ////////////////////////////////////////////////////////
            
        }
     
    }

    /**
     * This resets the form without saving, without the type flag, and without resetting the time
     * field.
     */
    public void clearEntry() throws Exception {

        DateProcessingClass dpc = new DateProcessingClass();

        gui.txfTitle.setText("");
        gui.txfDate.setText(dpc.getTodaysDate());
        gui.cmbType.setSelectedIndex(0);
        gui.txpEntryText.setText("");
        gui.txpTags.setText("");

        intCurrentEntryId = 0;

        buttonPhase(1);

        gui.txfTitle.requestFocusInWindow();
        
    }

    /**
     * Inserts a child row under intParentId, saves it, and adds it to the entry table and both
     * trees.
     */
    public void createSubEntry(int intParentId, boolean blnManualLineTransCreation) throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException, Exception {

        String[][] strParentEntry = (String[][]) null;
        DataAccessClass dac = new DataAccessClass(gui);
        
        // For a normal sub entry, newEntry first saves any work in progress and resets the form. A
        // manual line translation keeps the current form.
        if(!blnManualLineTransCreation) {newEntry();}
        
        try {
        
            // While this flag is true, autoSave does nothing. Setting the title, type and text
            // here would otherwise start saves of a half-built entry.
            blnSubEntryCreationFlag = true;
            
            DateProcessingClass dpc = new DateProcessingClass();

            dac.startNetworkServer();
            
            // A parent id of -100 or less means a new hexagram translation for a translator, not a
            // real parent entry. No TBL_ENTRIES row is read, and only columns 1 (type) and 4 are
            // filled in.
            if(intParentId <= -100){
                strParentEntry = new String[1][5];
                strParentEntry[0][1] = "Hexagram Translation";
                strParentEntry[0][4] = "Translator";
            }
            
            else {strParentEntry = dac.retrieveData("SELECT * " +
                                                             "FROM TBL_ENTRIES " +
                                                             "WHERE ENTRY_ID_PK = " + intParentId);
            }
            
            if(!blnManualLineTransCreation) {gui.txfTitle.setText("Sub Entry of " + strParentEntry[0][4]);}
            gui.txfDate.setText(dpc.getTodaysDate());
            blnTypeRetrievalFlag = true;
            gui.cmbType.setSelectedItem(strParentEntry[0][1]);
            
            // A hexagram translation parent with a real id gets a line translation child. Column 1
            // is overwritten here, so the finally block below treats this case the same as a line
            // translation parent.
            if(strParentEntry[0][1].equals("Hexagram Translation") && intParentId >= 0) {
                
                strParentEntry[0][1] = "Line Translation";
                gui.cmbType.setSelectedItem(strParentEntry[0][1]);
                populateLineTranslationComboBoxes(dac, intParentId, blnManualLineTransCreation);

            }
            
            else if(intParentId <= -100) {
                gui.cmbType.setSelectedItem("Hexagram Translation");
            }
            
            blnTypeRetrievalFlag = false;
            gui.txpEntryText.setText("");
            gui.txpTags.setText("");
            buttonPhase(2);
            gui.txfTitle.requestFocusInWindow();

            // Quotes in the title are doubled so they stay inside the SQL literal //
            String strInsertSQL =  "INSERT INTO TBL_ENTRIES (ENTRY_TYPE_FK, " +
                                                             "ENTRY_DATE, " +
                                                             "TITLE, " +
                                                             "CHILD_OF) VALUES (" +
                                                             "'" + strParentEntry[0][1] + "', " +
                                                             "'" + dpc.getTodaysDate() + "', " +
                                                             "'" + gui.txfTitle.getText().replace("'", "''") + "', " +
                                                             intParentId + ")";
        
            dac.runSQL(strInsertSQL);
            // The new entry's id is read from the last row of an unfiltered select over all entry
            // ids.
            ResultSet rs = dac.getResultSet("SELECT ENTRY_ID_PK FROM TBL_ENTRIES");
            rs.last();
            intCurrentEntryId = Integer.valueOf(rs.getString("ENTRY_ID_PK"));

            saveEntry();

            // Update the Journal display table with the new entry //
            updateEntryTable();

            // Update the Journal display tree with the new entry //
            gui.treEntries.addNewEntry(intCurrentEntryId, gui.txfTitle.getText(), intParentId);
            gui.treCalendar.addNewEntry(intCurrentEntryId, gui.txfTitle.getText(), gui.txfDate.getText());
            
            dac.shutdownNetworkServer();
            
        }
        
        catch(Exception ex) {System.err.println("Error at MainScreenEvents.createSubEntry: " + ex);}
        
        finally {
            
            // The side bar is rebuilt after the insert so its tabs match the new entry's type. The
            // translation combo boxes are then filled again, into the panel from this rebuild.
            setRHSideBarPanels(intCurrentEntryId);
            
            if(strParentEntry[0][1].equals("Line Translation")) {populateLineTranslationComboBoxes(dac, intParentId, blnManualLineTransCreation);}
            else if (intParentId <= -100) {populateHexagramTranslationComboBox(dac, intParentId);}
            blnSubEntryCreationFlag = false;
            
        }

    }
    
    private void populateLineTranslationComboBoxes(DataAccessClass dac, int intParentId, boolean blnManualLineTransCreation) {
        
        try {

            String[][] strParent = dac.retrieveData("SELECT TRANSLATOR_ID_FK, HEXAGRAM_ID_FK " +
                                                    "FROM TBL_HEXAGRAM_TRANSLATIONS " +
                                                    "WHERE ENTRY_ID_CROSS_REF = " + intParentId);

            int intTranslatorId = Integer.valueOf(strParent[0][0]);
            int intHexagramNo = Integer.valueOf(strParent[0][1]);
            
            String[][] strTranslatorRecord = dac.retrieveData("SELECT SURNAME, FIRST_NAME " +
                                                              "FROM TBL_TRANSLATORS " +
                                                              "WHERE TRANSLATOR_ID_PK = " + intTranslatorId);
            
            YijingTranslationPanel ytp = gui.getYijingTranslationPanel();
            
            String strTranslator = strTranslatorRecord[0][0] + ", " + strTranslatorRecord[0][1];
                
            JComboBox cmbTranslator = ytp.getCmbTranslator();
            cmbTranslator.addItem(strTranslator);
            cmbTranslator.setSelectedItem(strTranslator);
            cmbTranslator.setEnabled(false);
            ytp.getBtnAddNewTranslator().setEnabled(false);

            JComboBox cmbHexagramNo = ytp.getCmbHexagramNo();
            // This combo holds Integer items, unlike the translator combo, which holds strings.
            cmbHexagramNo.addItem(intHexagramNo);
            cmbHexagramNo.setSelectedItem(intHexagramNo);
            cmbHexagramNo.setEnabled(false);
            
            JTextField txfLineTranslationTitle = ytp.getTxfHTitleTranslation();
            // The underscore holds the line number until it is set in the title.
            String strLineTitleTranslation = "Hexagram: " + intHexagramNo + "; Line: _";
            
            if(!blnManualLineTransCreation) {
                gui.txfTitle.setText(strLineTitleTranslation); 
                txfLineTranslationTitle.setText(strLineTitleTranslation);
            }
            
            else {txfLineTranslationTitle.setText(gui.getEntryTitle());}
            
            gui.getYijingTranslationPanel().createLinePositions(intTranslatorId, intHexagramNo);
            
        }

        catch(Exception ex) {System.err.println("Error at MainScreenEvents.populateLineTranslationComboBoxes: " + ex);}
        
    }
    
    private void populateHexagramTranslationComboBox(DataAccessClass dac, int intTranslatorId) {
        
        try {

            // A translator id arrives encoded as a parent id of -100 minus the translator id. For
            // example, -105 gives abs(-105 + 100) = 5, and -100 gives 0.
            intTranslatorId = Math.abs(intTranslatorId + 100);
  
            String[][] strTranslatorRecord = dac.retrieveData("SELECT SURNAME, FIRST_NAME " +
                                                              "FROM TBL_TRANSLATORS " +
                                                              "WHERE TRANSLATOR_ID_PK = " + intTranslatorId);
            
            String strTranslator = strTranslatorRecord[0][0] + ", " + strTranslatorRecord[0][1];
                
            JComboBox cmbTranslator = gui.getYijingTranslationPanel().getCmbTranslator();
            cmbTranslator.addItem(strTranslator);
            cmbTranslator.setSelectedItem(strTranslator);
            // The title shows first name then surname, while the combo item shows "surname, first
            // name".
            gui.txfTitle.setText("New Hexagram Translation for " + strTranslatorRecord[0][1] + " " + strTranslatorRecord[0][0]);
            cmbTranslator.setEnabled(false);
            
        }

        catch(Exception ex) {System.err.println("Error at MainScreenEvents.populateLineTranslationComboBoxes: " + ex);}
        
    }
    
    /**
     * Saves only when a title, a date and a type are present. blnDateChanged also moves the
     * entry's calendar node.
     */
    public void autoSave(boolean blnDateChanged) {

        try {

            // Only save if a title has been entered AND a date AND an entry type //
            if(!blnSaveBypassFlag && !blnSubEntryCreationFlag && !gui.txfTitle.getText().isEmpty() && !gui.txfDate.getText().isEmpty() && gui.cmbType.getSelectedIndex() != 0) {

                gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // An unsaved entry (id 0) has no calendar node to move, so a date change is
                // handled as a plain save.
                if(intCurrentEntryId == 0) {blnDateChanged = false;}
                if(!blnDateChanged) {

                    System.out.println("\n\nAuto-saving !!!\n\n");
                    saveEntry();
                    
                }

                if(blnDateChanged) {

                    System.out.println("\n\nAuto-saving !!!\n\n");

                    saveEntry();

                    // Move existing record //
                    gui.treCalendar.changeDateNode(intCurrentEntryId);
                   
                }
                
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                
            }
            
        }
        
        catch (Exception ex) {System.err.println("Error at MainScreenEvents.autoSave: " + ex);}
        
    }
    
}
