package MainScreen;
import VelveVik.CastHistoryResults;

import TelvoRia.DataAccessClass;
import global.DivertToLicencePurchase;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Single listener for the main screen: each handler compares the event source with a known
 * component of gui and runs the matching branch, so every component must be registered with this
 * same instance.
 */
public class MainScreenEvents  implements ActionListener, PropertyChangeListener, MouseListener, WindowListener, WindowFocusListener, KeyListener, FocusListener, ItemListener {

    MainScreenGui gui;
        
    String[][][] strTableDataIndex;
    
    String[][] strTagList;
    
    private int intCurrentEntryId = 0;
    int intCurrentSubEntryChildId = 0;    
    String strSelectedTag;
    
    JButton[] btnTag = null;
    
    public final int SAVE_PENDING = 1;
    public final int SAVE_BYPASSED = 2;
    public final int SAVE_VALIDATED = 3;
    public final int SAVE_INVALIDATED = 4;
    
    final int MAIN_ENTRY_LIST = 0;
    final int RECYCLE_BIN_LIST = 1;
    
    public final int NEW_PHASE = 1;
    final public int EDIT_PHASE = 2;
    public final int POST_SAVE_PHASE = 3;
    final int RECYCLE_PHASE = 4;

    final int INITIAL_TAG_FILTER_STATE = 1;
    final int TAG_FILTER_APPLIED = 2;
    
    /**
     * Holds one of the SAVE_* values; actionPerformed reads it after saveEntry() to decide whether
     * the entry table is refreshed.
     */
    public int intSaveStatus;
    int intEntryStatus;
    boolean blnRecyclingFlag = false;
    
    int intLeft;
    int intRight;
    public int intRH;   // row height
    
    boolean cmbAddTagIsDirty = false;
    public boolean blnTypeRetrievalFlag = false;
    
    boolean blnSaveBypassFlag = false;    
    boolean blnSubEntryCreationFlag = false;    
    boolean blnTranslationRecordValidationFlag = true;
    boolean blnFilteredEntryListFlag = false;
    boolean blnTitleEditFlag = false;
    boolean blnSuspendTitleTooLongMessage = false;
    
    public CastHistoryResults chrp = null;
    
    public boolean blnRetrievingEntryRecord = false;
    
    public MainScreenEvents(MainScreenGui in) {

        System.out.println("\n\n**** "+Thread.currentThread().getName()+" ("+SwingUtilities.isEventDispatchThread()+"): MainScreenEvents constructor ****\n\n");
        
        gui = in; // allows access to public variables in MainScreen        
        
        strTableDataIndex = null;
        strSelectedTag = null;
        
    }
  
    public Dimension showScreenSize() {
    	Dimension dimScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
    	return dimScreenSize;    	
    }
      
    public int getEntryId() {
        return intCurrentEntryId;
    }
         
    
    @Override
    public void actionPerformed(ActionEvent e) {

        gui.getThreadInfo().setMessageText("Starting MainScreenEvents.actionPerformed.");
         
        if (e.getSource() == gui.btnRecycle) {
            boolean blnRestoreEntry = false;
            // The label is read before recycleEntry() runs because restoring changes it from
            // "Restore Entry" back to "Recycle".
            if (gui.btnRecycle.getText().equals("Restore Entry")) blnRestoreEntry = true;
            try {                
                recycleEntry();                
            } catch (Exception ex) {
                Logger.getLogger(MainScreenEvents.class.getName()).log(Level.SEVERE, null, ex);
            }
            
            if (!blnRestoreEntry) System.out.println("\nRecycle Button Click triggering tree and calendar updates\n");
        } else if (e.getSource() == gui.btnSave) {
            try {
                System.out.println("\n********\nSave Entry Button Clicked\n********\n");
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));                          
                blnSuspendTitleTooLongMessage = false;

                
                saveEntry();
            } catch (Exception ex) {
                Logger.getLogger(MainScreenEvents.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            try {            
                // A bypassed or invalidated save leaves the entry table untouched; an invalidated
                // one is reset to SAVE_PENDING so the next save is validated again.
                if (intSaveStatus == SAVE_BYPASSED || intSaveStatus == SAVE_INVALIDATED) {
                    if (intSaveStatus == SAVE_INVALIDATED) intSaveStatus = SAVE_PENDING;
                } else {
                    // A filtered list is not rebuilt, so the rows matched by the filter stay on
                    // screen after saving.
                    if (!blnFilteredEntryListFlag) {                       
                        updateEntryTable();                        
                        // The row index is looked up by entry id after the refresh, because the
                        // rebuilt table can place the current entry on a different row.
                        int intListIndex = getListIndexFromId(MAIN_ENTRY_LIST, intCurrentEntryId);
                        gui.jtbEntryList.getSelectionModel().setSelectionInterval(intListIndex, intListIndex);
                    }
                }                            
            } catch (Exception ex) {
                System.err.println("Save Button Action Performed: "+ex);
            }
        } else if (e.getSource() == gui.btnNew) {
            try {
                System.out.println("********\nNew Entry Button Clicked\n********\n");
                
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                
                newEntry();
                
                // update insights
                gui.getInsightsPanel().displayInsights();                
            } catch (Exception ex) {
                Logger.getLogger(MainScreenEvents.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        } else if (e.getSource() == gui.cmbType) {

            // blnTypeRetrievalFlag suppresses the dialog, so the dialog only opens when "Line
            // Translation" is chosen while that flag is false.
            if (gui.cmbType.getSelectedItem().equals("Line Translation") && !blnTypeRetrievalFlag) {                    
                new LineDataDialog(gui);
            } else {
                // autosave any changes
                autoSave(false);
                
                // do not allow user to change an entry containing a hexagram cast
                // to anything but a Yijing Reading 
                if (!gui.cmbType.getSelectedItem().equals("Yijing Reading")) {
                    try {
                        // An entry id of 0 skips the hexagram check entirely.
                        if (intCurrentEntryId != 0 && checkHexagram(intCurrentEntryId)) {
                            // The popup is closed first so it does not stay open behind the
                            // message dialog; the type is then forced back and saved.
                            gui.cmbType.hidePopup();
                            JOptionPane.showMessageDialog(gui, "There is at least one hexagram associated with this entry.\n Please delete the hexagram(s) before changing entry status from Yijing Reading");                                      
                            gui.cmbType.setSelectedItem("Yijing Reading");
                            saveEntry(); 
                        } 
                    } catch (Exception ex) {
                        System.err.println("Error at MainScreenEvents.itemStateChanged: "+ex);
                    }    
                }
            }            
            
            // The label is set after any forced revert above, so it always matches the final
            // selection.
            if (gui.cmbType.getSelectedItem().equals("Yijing Reading")) {
                gui.lblTitle.setText("Question:");
            } else {
                gui.lblTitle.setText("Title:");
            }
            
        } else if (e.getSource() == gui.btnFilter) {            
            
            // Filtering needs a valid licence; otherwise the purchase prompt is shown and the
            // typed filter is cleared.
            if (gui.getLicenceManager().isValid()) {
                
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // Apostrophes become ´ so the typed text cannot close the quoted literal early,
                // and the % on both sides match anywhere in the title, e.g. Tom's gives '%Tom´s%'.
                String strSearch = "'%"+(gui.txfFilter.getText()).replace("'", "´")+"%'";

                // filter on entry titles only
                String strAnd = " AND (UPPER(TBL_ENTRIES.TITLE) LIKE UPPER("+strSearch+") ";

                strAnd += ")";

                updateEntryTable(strAnd);

                gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                
            } else {
                new DivertToLicencePurchase(gui.getLicenceManager(), 0);
                gui.txfFilter.setText("");
            }
                
                    
        } else if (e.getSource() == gui.btnRemoveFilter) {
            try {
                updateEntryTable();
                gui.txfFilter.setText("");
                showSelectedInEntryView(getEntryId());
            } catch (Exception ex) {
                System.err.println("Error at MainScreenEvents.ActionPerformed attempting to remove filter: "+ex);
            }
        } else if (e.getSource() == gui.btnAdvanced) {
            // The search form is created once; later clicks restore it from a minimised state and
            // raise it.
            if (gui.getSearchForm() == null) {
                gui.createSearchForm();
            } else {
                gui.getSearchForm().setExtendedState(Frame.NORMAL);
                gui.getSearchForm().toFront();
            }
        } else if (e.getSource() == gui.btnAddTag) {
            
            try {
                
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                
                addTagToEntry();

            } catch (Exception ex) {
                System.err.println("MainScreenEvents.ActionPerformed: \nError adding tag to entry: \n" + ex);
            } finally {
                
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                
            }
            
        } else if (e.getSource() == gui.btnAddTagCTA) {

            try {
                
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                
                addTagFromCTA();

            } catch (Exception ex) {
                System.err.println("MainScreenEvents.ActionPerformed: \nError adding tag from CTA: \n" + ex);
            } finally {
                
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                
            }            
            
        } else if (e.getSource() == gui.btnCreateTag) {

            try {
                
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                
                createTag();

            } catch (Exception ex) {
                System.err.println("MainScreenEvents.ActionPerformed: \nError creating new tag: \n" + ex);
            } finally {
                
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                
            }
        
        } else if (e.getSource() == gui.btnEditTag) {

            try {

                gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                editTag(strSelectedTag);
                
            } catch (Exception ex) {
                System.err.println("MainScreenEvents.ActionPerformed: \nError editing existing tag: \n" + ex);
            } finally {
                
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                
            }            

        } else if (e.getSource() == gui.btnDeleteTag) {

            try {
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                
                deleteTag();

            } catch (Exception ex) {
                System.err.println("MainScreenEvents.ActionPerformed: \nError deleting tag from database: \n" + ex);
            } finally {
                
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                
            }
        } else if (e.getSource() == gui.btnTagInfo) {

            // *** TagInfo Frame ***
            try {

                gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // Only one TagInfo frame is kept: the previous one is disposed, and the
                // NullPointerException raised when none exists yet is ignored.
                try {gui.ti.dispose();} catch (NullPointerException npe) {};
                gui.ti = new TagInfo(strSelectedTag, gui);                
                
            } catch (Exception ex) {
                System.err.println("MainScreenEvents.ActionPerformed: \nError creating TagInfo: \n" + ex);
            } finally {
                
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                
            }
        } else if (e.getSource() == gui.mItemRemoveTag) {
            
            try {
                
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                
                removeTagFromEntry(gui.mItemRemoveTag.getActionCommand());
                
            } catch (Exception ex) {
                System.err.println("Error at MainScreenEvents.ActionPerformed whilst removing tag from entry"+ex);
            } finally {
                
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                
            }
            
        } else if (e.getSource() == gui.btnTagFilter) {
            
            // filter tag list
            
            try {                
                
                if (gui.getLicenceManager().isValid()) {                                       

                    gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));                
                    
                    populateTagList(true);
                    // The filter state constant switches which tag filter controls are enabled;
                    // INITIAL_TAG_FILTER_STATE restores them when the filter is removed.
                    filterComponentEnableds(TAG_FILTER_APPLIED);
                    
                } else {                    
                    gui.txfTagFilter.setText("");  
                    new DivertToLicencePurchase(gui.getLicenceManager(), 0);                                        
                }
            } catch (Exception ex) {
                System.err.println("Error at MainScreenEvents.ActionPerformed whilst applying filter to tag list"+ex);
            } finally {
                
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                
            }            
            
        } else if (e.getSource() == gui.btnRemoveTagFilter) {
            try {
                
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                
                populateTagList(false);
                gui.txfTagFilter.setText("");
                filterComponentEnableds(INITIAL_TAG_FILTER_STATE);
            } catch (Exception ex) {
                System.err.println("Error at MainScreenEvents.ActionPerformed whilst applying filter to tag list "+ex);
            } finally {
                
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                
            }
        } 
    
        // Tag menu items are checked after the branches above, only while the entry tag popup
        // exists; the loop stops at the first item that matches the source.
        if (gui.popEntryTags != null) {
            for (int i = 0; i <= gui.mItemTags.length-1; i++) {
                if (e.getSource() == gui.mItemTags[i]) {

                    try {
                        
                        gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            
                        // Commands starting with "remove" remove the tag from the entry; any other
                        // command is a tag name and opens its TagInfo frame.
                        if (!e.getActionCommand().startsWith("remove")) {
                            // *** TagInfo Frame ***
                            try {gui.ti.dispose();} catch (NullPointerException npe) {};
                            gui.ti = new TagInfo(gui.mItemTags[i].getActionCommand(), gui);                                
                        } else {                                
                            // remove tag from current entry 
                            String strTagName = gui.mItemTags[i].getActionCommand().substring(7);
                            
                            removeTagFromEntry(strTagName);
                        }
                            
                    } catch (Exception ex) {
                        System.err.println("Error at MainScreenEvents.ActionPerformed whilst opening the tag info frame " + ex);
                    } finally {
                        
                        gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        
                    }
                    break;
                }                    
                    
            }
        } 
            
        
        gui.getThreadInfo().setMessageText("Finished MainScreenEvents.actionPerformed.");        
    }

    /**
     * Reads the two filter options from the journal settings table. The return inside finally also
     * ends the method after a failure, so callers get null instead of an exception.
     */
    private String[][] getEntryFilterSettings() {
        // retrieve journal settings
        String[][] strFilterSettings = null;
        
        try {
            DataAccessClass dac = new DataAccessClass(gui);
            dac.startNetworkServer();        

            strFilterSettings = dac.retrieveData("SELECT INCLUDE_ENTRY_TEXT_IN_FILTER, INCLUDE_TAGS_IN_FILTER FROM TBL_JOURNAL_SETTINGS");                                                     

        }   catch (Exception ex) {
            System.err.println("Error at MainScreenEvents.getEntryFilterSettings: "+ex);
        } finally {
            return strFilterSettings;
        }
        
        
        
    }
    
    
    /**
     * The recycle button label selects the mode: "Recycle" moves the entry and its sub entries to
     * the recycle bin, "Restore Entry" restores it. Failures in the recycle branch are caught
     * here, so callers only see exceptions from the restore branch or the tag cloud refresh.
     */
    public void recycleEntry() throws Exception {
        
        // moves selected entry from view and updates db to flag entry as recycled
         
        if (gui.btnRecycle.getText().equals("Recycle")) {                

            try {
                
                String strFontName = gui.fntLabels.getName();
                int intFontSize = gui.fntLabels.getSize();
                String strMessage = "<html><div style='font-size: "+intFontSize+"; font-family: "+strFontName+";'>";
                strMessage += "You are about to move an entry into the recycle bin.<br/>NB Any related sub entries (ie those below the entry to be recycled) will also be moved.<br/>Do you want to proceed?";                
                strMessage += "</div></html>";

                // Only Yes proceeds; No, Cancel or closing the dialog leave the entry unchanged.
                int intResponse = JOptionPane.showConfirmDialog (gui, strMessage, "Recycle", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

                if (intResponse == JOptionPane.YES_OPTION) {                       

                    gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    
                    DataAccessClass dac = new DataAccessClass(gui);                
                    dac.startNetworkServer();

                    // Pending edits are saved before the entry is flagged, so they are not lost
                    // when the view moves on to a new entry.
                    saveEntry();

                    // blnRecyclingFlag stays true through the child updates, table refresh and
                    // newEntry() below, and is cleared after them.
                    blnRecyclingFlag = true;
                    
                    // flag any child entries as recycled and remove them from the calendar
                    int[] intChildEntries = getChildEntries(intCurrentEntryId);
                    // getChildEntries() must return an array, possibly empty; an empty array skips
                    // the loop.
                    int intChildCount = intChildEntries.length;

                    if (intChildCount > 0) {
                        for(int i = 0; i <= intChildCount-1; i++) {
                            String strSQL = "UPDATE TBL_ENTRIES SET RECYCLE_BIN = TRUE WHERE ENTRY_ID_PK = "+intChildEntries[i];
                            dac.runSQL(strSQL);
                            gui.treCalendar.removeRecycledNode(intChildEntries[i]);                                               
                        }
                    }

                    // The table is refreshed only after every child row has been flagged, so the
                    // rebuilt list reflects all of them.
                    updateEntryTable();
                    
                    // move to recycle bin
                    gui.treEntries.placeInRecycleBinNode(intCurrentEntryId);
                    
                    // After recycling, the screen switches to a blank new entry in NEW_PHASE.
                    newEntry();

                    blnRecyclingFlag = false;

                    buttonPhase(NEW_PHASE);
                }
            } catch (Exception ex) {
            } finally {
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }            
            
        } else if (gui.btnRecycle.getText().equals("Restore Entry")) {
            
            gui.recBin.restoreEntries(intCurrentEntryId);                       
            gui.btnRecycle.setText("Recycle");            
            
        } 
        
        // The tag cloud is rebuilt in both modes, including when the recycle prompt was declined.
        gui.tcd.populateTagCloud(false);        
      
    }        
    
    
    
    
    /**
     * blnRecycle true moves the translator and its entries to the recycle bin; false restores
     * them.
     */
    public void recycleTranslator(int intTranslatorNodeId, boolean blnRecycle) {
        // translator id is derived from the tree node id

        String[][] strChildEntry = null;
        int[] intChildEntries = null;
        // The translator id is the absolute value of the node id plus 100, e.g. node id -105 gives
        // translator id 5.
        int intTranslatorId = Math.abs(intTranslatorNodeId + 100);

        try {
            DataAccessClass dac = new DataAccessClass(gui);
            dac.startNetworkServer();
            
            // Child entries are read from the tree node id, not from the derived translator id.
            intChildEntries = getChildEntries(intTranslatorNodeId);
            
            JournalCalendar treCalendar = gui.getTreCalendar();

            // when restoring, pass the restored entries to the calendar
            if (!blnRecycle) {
                // The restored entries are handed to the calendar before their flags are cleared
                // in the database.
                treCalendar.setIntRestoredEntries(intChildEntries);
            }            
            
            // The boolean is written as the quoted text 'true' or 'false'; the translator row is
            // updated before its entries.
            dac.runSQL("UPDATE TBL_TRANSLATORS SET RECYCLE_BIN = '"+blnRecycle+"' WHERE TRANSLATOR_ID_PK = "+intTranslatorId);            
            
            for (int i = 0; i <= intChildEntries.length - 1; i++) {
                dac.runSQL("UPDATE TBL_ENTRIES SET RECYCLE_BIN = '"+blnRecycle+"' WHERE ENTRY_ID_PK = "+intChildEntries[i]);
            }            
       } catch (Exception ex) {
            System.err.println("Error at MainScreenEvent.recycleTranslator: " + ex);
       }
        
    }    
    
    /**
     * Permanently deletes the translator row and every entry under its tree node after
     * confirmation.
     */
    public void deleteTranslator(int intTranslatorNodeId, DefaultTreeModel dtm, DefaultMutableTreeNode ndeTranslator) {
        // translator id is derived from the tree node id

        String[][] strChildEntry = null;
        int[] intChildEntries = null;
        // Same derivation as in recycleTranslator, e.g. node id -105 gives translator id 5.
        int intTranslatorId = Math.abs(intTranslatorNodeId + 100);
         
        String strMessage = "This will permanently delete the translator and all hexagram/line translations. Do you wish to proceed?";
        int intResponse = JOptionPane.showConfirmDialog(gui, strMessage, "Delete Translator", JOptionPane.YES_NO_CANCEL_OPTION);
        
        // 0 is JOptionPane.YES_OPTION; No, Cancel or closing the dialog delete nothing.
        if (intResponse == 0) {
            try {
                DataAccessClass dac = new DataAccessClass(gui);
                dac.startNetworkServer();

                // Children are collected before any row is deleted.
                intChildEntries = getChildEntries(intTranslatorNodeId);
                
                dac.runSQL("DELETE FROM TBL_TRANSLATORS WHERE TRANSLATOR_ID_PK = "+intTranslatorId);

                for (int i = 0; i <= intChildEntries.length - 1; i++) {
                    dac.runSQL("DELETE FROM TBL_ENTRIES WHERE ENTRY_ID_PK = "+intChildEntries[i]);
                }            

                // The tree node is removed only after all deletes have run; an exception in any of
                // them leaves the node in the tree.
                dtm.removeNodeFromParent(ndeTranslator);

            } catch (Exception ex) {
                System.err.println("Error at MainScreenEvent.recycleTranslator: " + ex);
            }
        }
    }    

    
}
