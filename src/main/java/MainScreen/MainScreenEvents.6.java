package MainScreen;

import TelvoRia.DataAccessClass;

import global.DateProcessingClass;
import global.ErrorHandler;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.sql.ResultSet;
import javax.swing.JOptionPane;

/**
 * A single listener object handles the main screen's events and holds the save state for the entry
 * being edited.
 */
public class MainScreenEvents extends Object implements ActionListener, PropertyChangeListener, MouseListener, WindowListener, WindowFocusListener, KeyListener, FocusListener, ItemListener {
    
    MainScreenGui gui;
    /**
     * 0 means the screen holds no stored entry, and saveEntry inserts a new row. Any other value
     * is the ENTRY_ID_PK that is updated.
     */
    private int intCurrentEntryId = 0;
    
    //save status: 1 = nothing to save, 2 = new entry selected, 3 = valid and saved, 4 = failed validation
    public int intSaveStatus;
    public boolean blnTypeRetrievalFlag=false;
    boolean blnTranslationRecordValidationFlag=true;
    //when false, the translation record is not reloaded after saving
    boolean blnFilteredEntryListFlag=false;
    //when true, the entry table is not updated after saving
    boolean blnSuspendTitleTooLongMessage=false;
    
    public int saveEntry() throws Exception {
        try {
            gui.getThreadInfo().setMessageText("MainScreenEvents.saveEntry.");
            //receives no parameters, executes the save entry record code and returns the intSaveStatus integer value
        System.out.println("\n\nsaveEntryMethod\n\n");
            DataAccessClass dat = new DataAccessClass(gui);
            DateProcessingClass dpc = new DateProcessingClass();
            ResultSet rs;
            String strSQL = "";
            int intBaseNode=0;
            // Starts at 1. If title, type and text are all empty, nothing is validated or written,
            // and the 1 is returned after the tag, sidebar and button updates below.
            intSaveStatus = 1;
            MainScreenMenuBar msmBar = gui.getMainScreenMenuBar();
            
            //Collect the text from the fields before validating the entry record
            
            String strEntryText=gui.txpEntryText.getText();
            
            //just check to ensure that these fields aren't empty before saving the record
            if (gui.txfTitle.getText().equals("") && gui.cmbType.getSelectedIndex()==0
                    && gui.txpEntryText.getText().equals("")) {
            }else{
                validateEntryRecord();
                
               if (intSaveStatus==3){
                    dat.startNetworkServer();
                    
                    // The negative values are stored in CHILD_OF as the new entry's parent and
                    // passed to treEntries.addNewEntry, so they must match the tree's node ids.
                    // For "Line Translation", the parent is looked up with intCurrentEntryId,
                    // which is still 0 here.
                    if (intCurrentEntryId == 0) {
                        if (gui.cmbType.getSelectedItem().equals("Looseleaf Entry")) {
                            intBaseNode=-8;
                        } else if (gui.cmbType.getSelectedItem().equals("Glossary")) {
                            intBaseNode=-5;
                        } else if (gui.cmbType.getSelectedItem().equals("Hexagram Translation")) {
                            intBaseNode=-6;
                        } else if (gui.cmbType.getSelectedItem().equals("Line Translation")) {
                            intBaseNode=gui.treEntries.getLineTransParentId(intCurrentEntryId, dat);
                        }else{
                            intBaseNode=-9;
                        }
                        //No record to edit - create a new record
                        strSQL="INSERT INTO TBL_ENTRIES (ENTRY_TYPE_FK,ENTRY_DATE, "
                                +"TITLE, ENTRY, RECYCLE_BIN, CHILD_OF, "
                                +"ENTRY_TIME) "
                                
                                +"VALUES ('"+gui.cmbType.getSelectedItem()+"', '"
                                +dpc.getSqlDate(dpc.getDateFromString(gui.txfDate.getText()))+"', '"
                                +gui.txfTitle.getText().replace("'", "´")+"', '"
                                +strEntryText.replace("'", "´")+"', false, "
                                +intBaseNode+", '"
                                +dpc.getTimeTextFromDate(dpc.getDateFromString(gui.txfDate.getText()+" "+gui.txfTime.getText()))+"')";
                        dat.runSQL(strSQL);
                        // The new entry's id is read from the last row this select returns.
                        // rs.last() needs a scrollable result set from getResultSet.
                        strSQL="SELECT ENTRY_ID_PK FROM TBL_ENTRIES";
                        rs=dat.getResultSet(strSQL);
                        rs.last();
                        intCurrentEntryId=Integer.valueOf(rs.getString("ENTRY_ID_PK"));
                        gui.treEntries.addNewEntry(intCurrentEntryId, gui.txfTitle.getText(), intBaseNode);
                        gui.treCalendar.addNewEntry(intCurrentEntryId, gui.txfTitle.getText(), gui.txfDate.getText());
                        
                    }else{
                        //Existing record to be edited.
                        
                        String strSQLCheckNotRecycled="SELECT RECYCLE_BIN FROM TBL_ENTRIES WHERE ENTRY_ID_PK = "+intCurrentEntryId;
                        String[][] strIsRecycled=dat.retrieveData(strSQLCheckNotRecycled);
                        // The entry row is updated only while it is not in the recycle bin, but
                        // the translation tables below are still written for a recycled entry.
                        if (Boolean.valueOf(strIsRecycled[0][0])==false){
                            strSQL="UPDATE TBL_ENTRIES SET ENTRY_TYPE_FK = '"
                                +gui.cmbType.getSelectedItem()+"', ENTRY_DATE = '"
                                +dpc.getSqlDate(dpc.getDateFromString(gui.txfDate.getText()))+"', ENTRY_TIME = '"
                                +dpc.getTimeTextFromDate(
                                dpc.getDateFromString(gui.txfDate.getText()+" "+gui.txfTime.getText())
                                )+"', "
                                + "TITLE = '"+gui.txfTitle.getText().replace("'", "´")+"', ENTRY = '"
                                +strEntryText.replace("'", "´")+"',RECYCLE_BIN = false WHERE ENTRY_ID_PK = "+intCurrentEntryId;
                            dat.runSQL(strSQL);
                            
                        }
                        
                        // Translation rows are written only on this edit branch. A new Hexagram or
                        // Line Translation entry gets its translation row on a later save, once
                        // intCurrentEntryId is non-zero.
                        if (gui.cmbType.getSelectedItem().equals("Hexagram Translation") && gui.getYijingTranslationPanel()!=null){
                            //inserts or updates the entry into the hexagram translation table if the hexagram translation panel exists.
                            if(!blnTypeRetrievalFlag){
                                if(gui.getYijingTranslationPanel().getCmbHexagramNo().getSelectedIndex()==0){
                                    JOptionPane.showMessageDialog(gui, "Please select a hexagram number", "Missing Hexagram Number",JOptionPane.ERROR_MESSAGE);
                                    System.err.println("Hexagram Translation Record Failed Validation at MainScreenEvents.SaveEntry.");
                                    throw new Exception();
                                    
                                }
                                int intTranslatorId=gui.getYijingTranslationPanel().getTranslatorRecordFromIndex(
                                        gui.getYijingTranslationPanel().getCmbTranslator().getSelectedIndex());
                                // Index 0 is rejected above, so the selected item must be a
                                // hexagram number that parses as an integer.
                                int intHexagramNo=Integer.valueOf(String.valueOf(gui.getYijingTranslationPanel().getCmbHexagramNo().getSelectedItem()));
                                String strTitle= gui.getYijingTranslationPanel().getTxfHTitleTranslation().getText();
                                
                                String[][] strAlreadyExists=dat.retrieveData("SELECT HEXAGRAM_TRANSLATION_ID, HEXAGRAM_TITLE FROM TBL_HEXAGRAM_TRANSLATIONS WHERE ENTRY_ID_CROSS_REF = "+intCurrentEntryId);
                                // No row cross-referencing this entry means an insert; otherwise
                                // every matching row is updated.
                                if (strAlreadyExists.length==0){
                                    strSQL="INSERT INTO TBL_HEXAGRAM_TRANSLATIONS (TRANSLATOR_ID_FK, HEXAGRAM_ID_FK, HEXAGRAM_TITLE, "
                                            +"ENTRY_ID_CROSS_REF) "
                                            +"VALUES ("+intTranslatorId+", "+intHexagramNo+", '"+strTitle.replace("'","´")+"', "+intCurrentEntryId+")";
                                    dat.runSQL(strSQL);
                                    
                                }else{
                                    strSQL="UPDATE TBL_HEXAGRAM_TRANSLATIONS SET TRANSLATOR_ID_FK = "
                                            +intTranslatorId+", HEXAGRAM_ID_FK = "+intHexagramNo+", HEXAGRAM_TITLE = '"
                                            +strTitle.replace("'","´")+"' WHERE ENTRY_ID_CROSS_REF = "+intCurrentEntryId;
                                            
                                    dat.runSQL(strSQL);
                                    
                                }
                                msmBar.getNewSubEntryMenuItem().setText("New Line Translation");
                                
                                
                            }
                        }else if (gui.cmbType.getSelectedItem().equals("Line Translation")&&gui.getYijingTranslationPanel()!=null){
                            //this must recognise that this is a line translation and if so update the line translation table (which has its linetransaltions that need to have the right linePK to update it.
                            if(!blnTypeRetrievalFlag){
                                if(gui.getYijingTranslationPanel().getCmbLinePositions().getSelectedIndex()==0){
                                    JOptionPane.showMessageDialog(gui, "Please select a line position", "Missing Line Position",JOptionPane.ERROR_MESSAGE);
                                    System.err.println("Hexagram Translation Record Failed Validation at MainScreenEvents.SaveEntry.");
                                    intSaveStatus=4;
                                    throw new Exception();
                                    
                                }
                                int intTranslatorId=gui.getYijingTranslationPanel().getTranslatorRecordFromIndex(
                                        gui.getYijingTranslationPanel().getCmbTranslator().getSelectedIndex());
                                // Unlike the hexagram branch, there is no check that a hexagram
                                // number is selected. If the item at index 0 does not parse, the
                                // exception goes to the outer catch and the status stays 3.
                                int intHexagramNo=Integer.valueOf(String.valueOf(gui.getYijingTranslationPanel().getCmbHexagramNo().getSelectedItem()));
                                String strTitle= gui.getYijingTranslationPanel().getTxfHTitleTranslation().getText();
                                try{
                                    String strLinePosition=String.valueOf(gui.getYijingTranslationPanel().getCmbLinePositions().getSelectedItem());
                                    int intLinePosition = gui.getYijingTranslationPanel().getLinePositionInteger(strLinePosition);
                                    //now get line_id_fk from tbl_lines
                                    int intLineId = getLineId(dat, intHexagramNo, intLinePosition);
                                    
                                    //I need to check whether this is an existing entry to be updated or
                                    //a new one to be inserted
                                    
                                    String[][] strAlreadyExists=dat.retrieveData("SELECT LINE_TRANSLATION_ID FROM TBL_LINE_TRANSLATIONS WHERE ENTRY_ID_CROSS_REF = "+intCurrentEntryId);
                                    if (strAlreadyExists.length==0){
                                        strSQL="INSERT INTO TBL_LINE_TRANSLATIONS (TRANSLATOR_ID_FK, LINE_ID_FK, "
                                                +"ENTRY_ID_CROSS_REF) "
                                                +"VALUES ("+intTranslatorId+", "+intLineId+", "+intCurrentEntryId+")";
                                                
                                        dat.runSQL(strSQL);
                                        
                                    }else{
                                        strSQL="UPDATE TBL_LINE_TRANSLATIONS SET TRANSLATOR_ID_FK = "
                                                +intTranslatorId+", LINE_ID_FK = "+intLineId+" WHERE "
                                                + "ENTRY_ID_CROSS_REF = "+intCurrentEntryId;
                                                
                                        dat.runSQL(strSQL);
                                    }
                                }catch (NullPointerException exept){
                                    gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                }
                                msmBar.getNewSubEntryMenuItem().setText("New Line Translation");

                            }
                        }
                        
                    }

                    // Reached only when nothing above throws. After an exception, the network
                    // server started at 59 is left running.
                    dat.shutdownNetworkServer();

                    // A filtered entry list is left as shown rather than rebuilt after the save.
                    if (blnFilteredEntryListFlag==false){
                        updateEntryTable();
                    }
                    
                }
                
            }
                
            // Status 2 (the user chose to discard the entry) does neither branch, because newEntry
            // has already reset the screen.
            if (intSaveStatus==4){
                buttonPhase(2);
                
            }else if (intSaveStatus==3||intSaveStatus==1){
                setTagButtonPhase(dat);

                setRHSideBarPanels(intCurrentEntryId);

                // The translation panel is reloaded only when records were not just retrieved by
                // type and translation validation is enabled.
                if (!blnTypeRetrievalFlag && blnTranslationRecordValidationFlag){
                    if (gui.cmbType.getSelectedItem().equals("Hexagram Translation")){
                        gui.getYijingTranslationPanel();
                        //section to update the necessary components of the hexagram translation panel
                        
                        getTranslationRecord("Hexagram Translation");
                    }else if (gui.cmbType.getSelectedItem().equals("Line Translation")) {
                        //section to update the necessary components of the line translation panel
                        
                        getTranslationRecord("Line Translation");
                    }


                }

                buttonPhase(3);
                
                if (blnTypeRetrievalFlag==false){
                    // Formatting records are created after the save so the id, including a newly
                    // inserted one, is set.
                    gui.getTextFormattingClass().createFormattingRecords(this.getEntryId());

                }
                
            }
            
        }catch(Exception ex){
            System.err.println("Error at MainScreenEvents.saveEntry: "+ex);
        }
        finally{
            // Returning from finally means the caller always gets intSaveStatus, even after an
            // exception is caught above. The throw at 150 sets it to 4 first, but the throw at 116
            // leaves it at 3.
            return intSaveStatus;
        }
    }
    /**
     * Returns -1 when TBL_LINES has no row for this hexagram and position, or when the query
     * fails. The -1 is then written into LINE_ID_FK.
     */
    private int getLineId(DataAccessClass dac, int intHexagramId, int intLinePosition){
        //used by saveEntry above to get the line PK from TBL_LINES for the line translation table
        int intLineId=-1;
        try{
            String[][] strLineRecord=dac.retrieveData("SELECT LINE_ID_PK FROM TBL_LINES WHERE HEXAGRAM_ID_FK = "
                    +intHexagramId+" AND LINE_POSITION = "+intLinePosition);
            intLineId=Integer.valueOf(strLineRecord[0][0]);
        }catch(Exception ex){
            System.err.println("Error at MainScreenEvents.getLineId: "+ex);
        }finally{
            return intLineId;
        }
    }
    
    private int validateEntryRecord() throws Exception {
        if (gui.txfTitle.getText().equals("")) {
            int intResponse = JOptionPane.showConfirmDialog(gui, "Your entry has not been saved because it does not contain a *Title*.\nDo you wish to add a title? \n\nNB Clicking NO will result in lost data.", "Entry Not Saved - Missing Entry Title", JOptionPane.YES_NO_CANCEL_OPTION);
            
            // YES and CANCEL both keep the unsaved entry on screen with status 4. Only NO discards
            // it, through newEntry, with status 2.
            if (intResponse == JOptionPane.YES_OPTION || intResponse == JOptionPane.CANCEL_OPTION) {
                intSaveStatus = 4;
                
               
            }else{
                intSaveStatus=2;
                newEntry();
            }
        }else if(gui.txfTitle.getText().toCharArray().length>250){
            if (blnSuspendTitleTooLongMessage==false){
                JOptionPane.showMessageDialog(gui, "Please enter a title shorter than 250 characters.", "Your entry has not been saved", JOptionPane.WARNING_MESSAGE);
            }
            
            intSaveStatus=4;
            blnSuspendTitleTooLongMessage=true;
        }else if (gui.cmbType.getSelectedIndex() == 0) {
            int intResponse = JOptionPane.showConfirmDialog(gui, "Your entry has not been saved because it does not contain an *Entry Type*.\nDo you wish to select an Entry Type from the drop down list?\n\nNB Clicking NO will result in lost data.", "Entry Not Saved - Missing Entry Type", JOptionPane.YES_NO_CANCEL_OPTION);
            if (intResponse == JOptionPane.YES_OPTION || intResponse == JOptionPane.CANCEL_OPTION) {
                
                intSaveStatus=4;
               
            }else{
                intSaveStatus=2;
                newEntry();
            }
        } else if (checkTimeEntered() == false) {
            JOptionPane.showMessageDialog(null, "Please use the \"HH:MM AM/PM\" format for Entry Time and click \"SAVE ENTRY\".", "Entry Not Saved - Invalid Time", JOptionPane.ERROR_MESSAGE);
            intSaveStatus=4;
            
        } else if (checkDateEntered() == false) {
            JOptionPane.showMessageDialog(null, "Please use the \"YYYY-MM-DD\" format for Entry Date and click \"SAVE ENTRY\".", "Entry Not Saved - Invalid Date", JOptionPane.ERROR_MESSAGE);
            intSaveStatus = 4;
        } else{
            intSaveStatus=3;
            blnSuspendTitleTooLongMessage=false;
        }
        return intSaveStatus;
    }
    
    
    /**
     * Expects exactly "HH:MM AM/PM". For example, "09:45 pm" passes, "13:00 PM" fails because the
     * hour starts with 1 and is followed by more than 2, and "00:30 AM" passes. A string shorter
     * than 8 characters is marked false before indexing throws. The exception is reported and
     * false is returned.
     */
    public boolean checkTimeEntered(){
        boolean blnCheck=true;
        try{
            String strTime=gui.txfTime.getText();
            char[] chrTimeArray=strTime.toCharArray();
            if (chrTimeArray.length!=8){
                blnCheck=false;
            }
            if (chrTimeArray[2]!=':'){
                blnCheck=false;
            }
            if (chrTimeArray[5]!=' '){
                blnCheck=false;
            }
            if (chrTimeArray[6]!='A'&&chrTimeArray[6]!='P'&&chrTimeArray[6]!='a'&&chrTimeArray[6]!='p'){
                blnCheck=false;
            }
            if (chrTimeArray[7]!='M'&&chrTimeArray[7]!='m'){
                blnCheck=false;
            }
            // A non-digit gives -1 or a letter value here. The digit loop at 330 rejects it either
            // way.
            if (Character.getNumericValue(chrTimeArray[0])>1){
                blnCheck=false;
            }
            if (Character.getNumericValue(chrTimeArray[0])==1){
                if (Character.getNumericValue(chrTimeArray[1])>2){
                    blnCheck=false;
                }
            }
            if (Character.getNumericValue(chrTimeArray[3])>5){
                blnCheck=false;
            }
            // Checks that positions 0, 1, 3 and 4 are digits, skipping the colon at 2.
            for (int i = 0; i<=4; i++){
                if ((chrTimeArray[i]<'0'||chrTimeArray[i]>'9')&& i!=2){
                    blnCheck=false;
                }
            }
            
        }catch (Exception ex){
            new ErrorHandler("MainScreenEvents","checkTimeEntered",ex);
        }
        finally{
            return blnCheck;
        }
    }
    
    
    
    /**
     * Expects exactly "YYYY-MM-DD". The month may be 00–12 and the day 00–31, whatever the month,
     * so "2023-02-31" passes and "2023-13-01" fails. An input that is too short is marked false
     * before indexing throws.
     */
    public boolean checkDateEntered(){
        
        boolean blnCheck=true;
        try{
            String strDate=gui.txfDate.getText();
            char[] chrDate = strDate.toCharArray();
            if (chrDate.length!=10){
                blnCheck=false;
            }
            if (chrDate[4]!='-' || chrDate[7]!='-'){
                blnCheck=false;
            }
            if (Character.getNumericValue(chrDate[5])>1){
                blnCheck=false;
            }
            if (Character.getNumericValue(chrDate[5])==1){
                if (Character.getNumericValue(chrDate[6])>2){
                    blnCheck=false;
                }
            }
            if (Character.getNumericValue(chrDate[8])>3){
                blnCheck=false;
            }
            if (Character.getNumericValue(chrDate[8])==3){
                if (Character.getNumericValue(chrDate[9])>1){
                    blnCheck=false;
                }
            }
            for (int i = 0; i <= chrDate.length-1; i++){
                if (i != 4 && i != 7){
                    if (chrDate[i]<'0' || chrDate[i]>'9'){
                        blnCheck=false;
                    }
                }
            }
            
        }catch (Exception ex){
            new ErrorHandler("MainScreenEvents","checkDateEntered",ex);
        }finally{
            return blnCheck;
        }
    }
    /**
     * Returns "" when the entry is not found or the query fails.
     */
    private String getEntryType(int intEntryId, DataAccessClass dac){
        String strEntryType = "";
        try{
            String[][] strEntry=dac.retrieveData("SELECT ENTRY_TYPE_FK FROM TBL_ENTRIES WHERE ENTRY_ID_PK = "+intEntryId);
            strEntryType = strEntry[0][0];
        }catch(Exception ex){
            System.err.println("Error at MainScreenEvents.getEntryType: "+ex);
        }
        finally{
            return strEntryType;
        }
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Uses mousePressed rather than mouseClicked. The popup is placed at the press point relative
     * to the label or button that was pressed.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (e.getSource()==gui.lblTags){
            try{
                gui.createEntryTagListPopup(e.getX(), e.getY(), gui.lblTags);
            }catch(Exception ex){
                System.err.println("Error at MainScreenEvents.MousePressed attempting to open the Entry Tags popup "+ex);
            }
        }
        if (e.getSource()==gui.btnRemoveTag){
            try{
                gui.createEntryTagListPopup(e.getX(), e.getY(), gui.btnRemoveTag);
            }catch(Exception ex){
                System.err.println("Error at MainScreenEvents.MousePressed attempting to open the Entry Tags popup "+ex);
            }
        }
    }

}
