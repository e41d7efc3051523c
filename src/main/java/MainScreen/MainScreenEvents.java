/*
 * Handles the user events of the journal's main window and holds the state of the entry being
 * edited. The Swing listeners it implements route clicks, key strokes, focus changes and window
 * events into methods that read and write the journal database through DataAccessClass. Those
 * methods then redraw the entry table, tag list, tag buttons and right-hand panels of the
 * MainScreenGui passed to the constructor. The current entry id, the save status and the button
 * phase are shared across these methods: saveEntry sets intSaveStatus, and actionPerformed,
 * newEntry, getEntryRecord, mouseReleased and windowClosing read it to decide whether to go on.
 * Code that fills the form itself raises blnTypeRetrievalFlag, and mouseReleased raises
 * blnSaveBypassFlag, so the listeners fired by those changes do not autosave half-loaded data.
 */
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
import global.ErrorHandler;
import global.SubEntryRetrievalClass;
import java.beans.PropertyChangeEvent;
import javax.swing.JSplitPane;
import javax.swing.table.TableColumn;
import java.sql.SQLException;
import javax.swing.JComboBox;
import javax.swing.table.DefaultTableModel;
import global.DateProcessingClass;
import java.util.ArrayList;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import VelveVik.CastHistoryPanel;
import global.TextFormattingClass;
import java.sql.ResultSet;
import javax.swing.JTextField;
import java.awt.event.MouseEvent;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import javax.swing.JViewport;
import javax.swing.tree.TreePath;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MainScreenEvents  implements ActionListener, PropertyChangeListener, MouseListener, WindowListener, WindowFocusListener, KeyListener, FocusListener, ItemListener {

    /**
     * The window whose public components and helper objects every handler here reads and changes.
     * It is set once in the constructor and never replaced.
     */
    MainScreenGui gui;
        
    // strTableDataIndex[0] holds the main list, strTableDataIndex[1] the recycle list
    String[][][] strTableDataIndex;
    
    /**
     * Rows of the last tag-list query made by populateTagList, one tag name in column 0 of each
     * row. mouseReleased maps a clicked row of jtbTagList straight to strTagList[row][0], so the
     * table model and this array must come from the same query.
     */
    String[][] strTagList;
    
    /**
     * Primary key of the entry on screen, or 0 when the form holds an entry not yet in the
     * database. saveEntry inserts a new row when it is 0 and updates the row otherwise, and many
     * queries splice it straight into their WHERE clause.
     */
    private int intCurrentEntryId = 0;
    int intCurrentSubEntryChildId = 0;    
    String strSelectedTag;												// Tag currently selected in the tag List
    
	JButton[] btnTag = null;										// Tag buttons of the current entry in the Tag Panel (if there are any)
    
    /**
     * Values stored in intSaveStatus. saveEntry starts each run at SAVE_PENDING,
     * validateEntryRecord moves it to one of the other three, and an exception inside saveEntry
     * forces SAVE_INVALIDATED.
     */
    public final int SAVE_PENDING = 1;
    public final int SAVE_BYPASSED = 2;
    public final int SAVE_VALIDATED = 3;
    public final int SAVE_INVALIDATED = 4;
    
    /**
     * Indexes into the first dimension of strTableDataIndex, as passed to getListIndexFromId and
     * used by convertToTableIndex's two lists.
     */
    final int MAIN_ENTRY_LIST = 0;
    final int RECYCLE_BIN_LIST = 1;
    
    /**
     * Phases passed to buttonPhase and kept in intEntryStatus. addTagToEntry and
     * removeTagFromEntry act only in POST_SAVE_PHASE, and keyTyped moves any other phase to
     * EDIT_PHASE.
     */
    public final int NEW_PHASE = 1;
    final public int EDIT_PHASE = 2;
    public final int POST_SAVE_PHASE = 3;
    final int RECYCLE_PHASE = 4;

    /**
     * States passed to filterComponentEnableds for the tag-list filter controls.
     */
    final int INITIAL_TAG_FILTER_STATE = 1;
    final int TAG_FILTER_APPLIED = 2;
    
    /**
     * Holds one of the SAVE_* values; actionPerformed reads it after saveEntry() to decide whether
     * the entry table is refreshed.
     */
    //save status: 1 = nothing to save, 2 = new entry selected, 3 = valid and saved, 4 = failed validation
    public int intSaveStatus;
	/**
	 * Last phase given to buttonPhase. getEntryRecord passes it to buttonPhaseForInsertMenu, and
	 * editTag saves first only when it equals EDIT_PHASE.
	 */
	int intEntryStatus;												// Integer to hold the status of the current entry
    /**
     * Raised by recycleEntry around its own saveEntry and newEntry calls, so newEntry neither
     * saves again nor touches the entry being moved to the recycle bin.
     */
    boolean blnRecyclingFlag = false;
    
    /**
     * intLeft and intRight mirror the outer and nested split-pane divider positions as last read
     * by setComponentSizes. intRH below is the width left to the right of both.
     */
    int intLeft;
    int intRight;
    public int intRH;   // right-hand width
    
    boolean cmbAddTagIsDirty = false;
    /**
     * Raised while code, not the user, sets cmbType (getEntryRecord, newEntry, populateTypeList,
     * createSubEntry). While it is set, actionPerformed skips the autosave and the Line
     * Translation dialog, and saveEntry skips writing the translation tables and the formatting
     * records.
     */
    public boolean blnTypeRetrievalFlag = false;
    
	boolean blnSaveBypassFlag = false;								// Boolean to enable bypassing of the save routine if it isn't needed
    /**
     * True while createSubEntry builds a sub entry. autoSave does nothing while it is set, so the
     * field changes made there do not start a separate save.
     */
    boolean blnSubEntryCreationFlag = false;    
    /**
     * When false, newEntry and getEntryRecord stop at their first line by throwing. saveEntry also
     * skips reloading the translation record after it saves.
     */
    boolean blnTranslationRecordValidationFlag = true;
    //when false, the translation record is not reloaded after saving
    boolean blnFilteredEntryListFlag = false;
    //when true, the entry table is not updated after saving
    boolean blnSuspendTitleTooLongMessage = false;
    /**
     * Set when the title of a stored entry is typed in (keyPressed) or replaced by
     * populateHexagramTranslationComboBox. focusLost on the title field then copies the new title
     * into the entry's tree and calendar nodes and clears the flag.
     */
    boolean blnTitleEditFlag = false;
    
	public CastHistoryResults chrp = null;							// Reference to a CastHistoryResultsPanel
    
    /**
     * True from the start of getEntryRecord until a runnable queued at its end runs, so text
     * changes made by the load can be told apart from the user's edits. The catch in
     * getEntryRecord clears it at once when the load fails.
     */
    public boolean blnRetrievingEntryRecord = false;
    
    /**
     * Keeps the window reference. The tables, the tag list and the selected tag start empty until
     * populateEntryList, populateTagList and a tag-list click fill them.
     */
    public MainScreenEvents(MainScreenGui in) {

        // Logs the calling thread's name and whether it is the Swing event dispatch thread.
        System.out.println("\n\n**** "+Thread.currentThread().getName()+" ("+SwingUtilities.isEventDispatchThread()+"): MainScreenEvents constructor ****\n\n");
        
        gui = in; // allows access to public variables in MainScreen        
        
        strTableDataIndex = null;
        strSelectedTag = null;
        
    }
  
    /**
     * Screen size in pixels from the default toolkit. setGuiDividers, setComponentSizes and
     * resetRHSidebarPanelSize base their widths and heights on it.
     */
    public Dimension showScreenSize() {
    	return Toolkit.getDefaultToolkit().getScreenSize();
    }
      
    public int getEntryId() {
        return intCurrentEntryId;
    }
         
    
    /**
     * One listener serves every button and combo box of the window. The if-else chain picks the
     * handler by comparing the event source with each component, and a separate loop afterwards
     * checks the entry-tag popup menu items. Most branches show a wait cursor and restore the
     * default in a finally block, so a failing handler still leaves the cursor normal. The
     * thread-info messages at the start and end bracket the whole dispatch.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        gui.getThreadInfo().setMessageText("Starting MainScreenEvents.actionPerformed.");
         
        if (e.getSource() == gui.btnRecycle) {
            boolean blnRestoreEntry = false;
            // The label is read before recycleEntry runs, because restoring sets it back to
            // "Recycle". The saved flag keeps what the click meant.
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
                // Cleared on every explicit save, so validateEntryRecord shows the title-too-long
                // warning again even after an earlier autosave showed it and suppressed repeats.
                blnSuspendTitleTooLongMessage = false;

                
                saveEntry();
            } catch (Exception ex) {
                Logger.getLogger(MainScreenEvents.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            try {            
                // A bypassed or failed save leaves the entry table as it is. A failed status is
                // turned back to SAVE_PENDING here because getEntryRecord refuses to load and
                // mouseReleased ignores list clicks while the status is SAVE_INVALIDATED. The
                // reset lets the next selection go ahead once the user has seen the error.
                if (intSaveStatus == SAVE_BYPASSED || intSaveStatus == SAVE_INVALIDATED) {
                    if (intSaveStatus == SAVE_INVALIDATED) intSaveStatus = SAVE_PENDING;
                } else {
                    // A filtered entry list is left as it is. Otherwise the table is rebuilt and
                    // the saved entry's row is selected again; for a new entry this is the row of
                    // the id saveEntry has just assigned.
                    if (!blnFilteredEntryListFlag) {                       
                        updateEntryTable();                        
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
                
                // newEntry saves the current entry first and clears the form only when that save
                // neither failed nor was bypassed.
                newEntry();
                
                // update insights
                gui.getInsightsPanel().displayInsights();                
            } catch (Exception ex) {
                Logger.getLogger(MainScreenEvents.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        } else if (e.getSource() == gui.cmbType) {

            // Choosing "Line Translation" by hand opens LineDataDialog instead of saving. When a
            // record load is setting the type (blnTypeRetrievalFlag), the normal path runs and
            // autoSave is skipped.
            if (gui.cmbType.getSelectedItem().equals("Line Translation") && !blnTypeRetrievalFlag) {                    
                new LineDataDialog(gui);
            } else {
                // autosave any changes, unless the type is being filled in by a record load
                if (!blnTypeRetrievalFlag) autoSave(false);
                
                // do not allow user to change an entry containing a hexagram cast
                // to anything but a Yijing Reading 
                if (!gui.cmbType.getSelectedItem().equals("Yijing Reading")) {
                    try {
                        // Only an entry already in the database can own hexagrams, so id 0 skips
                        // the query. When hexagrams exist, the type is put back to "Yijing
                        // Reading" and saved at once, so the stored type matches the combo again.
                        if (intCurrentEntryId != 0 && checkHexagram(intCurrentEntryId)) {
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
            
            // The label follows whatever type ends up selected, including the reset made just
            // above.
            if (gui.cmbType.getSelectedItem().equals("Yijing Reading")) {
                gui.lblTitle.setText("Question:");
            } else {
                gui.lblTitle.setText("Title:");
            }
            
        } else if (e.getSource() == gui.btnFilter) {            
            
            if (gui.getLicenceManager().isValid()) {
                
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // Single quotes in the filter text become the acute accent, the same substitution
                // saveEntry makes when it stores titles, so a typed apostrophe matches a stored
                // one. The percent signs make it a contains-match: typing it's yields LIKE
                // UPPER('%it´s%').
                String strSearch = "'%"+(gui.txfFilter.getText()).replace("'", "´")+"%'";

                // filter on entry titles only
                String strAnd = " AND (UPPER(TBL_ENTRIES.TITLE) LIKE UPPER("+strSearch+") ";

                // The clause starts with AND because populateEntryList(String) appends it after
                // its own WHERE conditions. Both sides are upper-cased, so case is ignored.
                strAnd += ")";

                // This overload also sets blnFilteredEntryListFlag, so later saves leave the
                // filtered list in place.
                updateEntryTable(strAnd);

                gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                
            } else {
                // Without a valid licence the filter is not run. The typed text is cleared and the
                // purchase prompt is shown instead.
                new DivertToLicencePurchase(gui.getLicenceManager(), 0);
                gui.txfFilter.setText("");
            }
                
                    
        } else if (e.getSource() == gui.btnRemoveFilter) {
            try {
                // Rebuilding without a clause also clears blnFilteredEntryListFlag and re-enables
                // the filter buttons through updateEntryTable. The current entry is then selected
                // again in whichever entry view is showing.
                updateEntryTable();
                gui.txfFilter.setText("");
                showSelectedInEntryView(getEntryId());
            } catch (Exception ex) {
                System.err.println("Error at MainScreenEvents.ActionPerformed attempting to remove filter: "+ex);
            }
        } else if (e.getSource() == gui.btnAdvanced) {
            // Only one search form is kept. The first click creates it, and later clicks restore
            // and raise the existing one.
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
                
                // addTagToEntry saves first and adds the tag only if the entry ends in
                // POST_SAVE_PHASE.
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
                
                // Adds the tag typed or picked in the add-tag combo rather than the one selected
                // in the tag list.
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

                // editTag receives the tag last clicked in the tag list. It is null when none has
                // been picked since the last create, edit or delete.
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
                
                // deleteTag also works on strSelectedTag and asks for confirmation before removing
                // anything.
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

                // Any earlier TagInfo window is closed first, so only one is open. The empty catch
                // covers the case where none has been created yet.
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
                
                // The menu item's action command holds the name of the tag to remove.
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
                
                // Tag filtering needs a valid licence. Without one, the typed filter text is
                // cleared and the purchase prompt opens.
                if (gui.getLicenceManager().isValid()) {                                       

                    gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));                
                    
                    populateTagList(true);
                    // The controls switch to the filtered state only after the list loads, so a
                    // query failure leaves them as they were.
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
                
                // Reloads the unfiltered list, which hides tags whose names start with '#', and
                // returns the filter controls to their initial state.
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
    
        // The entry-tag popup items are checked after the main chain, so this runs for every
        // action event. popEntryTags and mItemTags are set to null together by getTagsForEntry and
        // newEntry.
        if (gui.popEntryTags != null) {
            for (int i = 0; i <= gui.mItemTags.length-1; i++) {
                if (e.getSource() == gui.mItemTags[i]) {

                    try {
                        
                        gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            
                        // Items whose action command begins with "remove" detach the tag. Any
                        // other item opens TagInfo for the tag named by its command.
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
                    // At most one item can match the source, so the loop stops there.
                    break;
                }                    
                    
            }
        } 
            
        
        gui.getThreadInfo().setMessageText("Finished MainScreenEvents.actionPerformed.");        
    }

    /**
     * Reads the two filter settings from TBL_JOURNAL_SETTINGS in one query. Because it returns
     * from finally, an exception is logged and the caller gets null.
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
     * Handles both meanings of the recycle button, chosen by its label. "Recycle" asks for
     * confirmation, saves, flags the entry and all its sub entries as recycled, takes the sub
     * entries off the calendar, refreshes the table, moves the entry's tree node into the recycle
     * bin node and clears the form. "Restore Entry" hands the entry to the recycle bin window and
     * resets the label. Both paths end by rebuilding the tag cloud.
     */
    public void recycleEntry() throws Exception {
        
        // moves selected entry from view and updates db to flag entry as recycled
         
        if (gui.btnRecycle.getText().equals("Recycle")) {                

            try {
                
                String strFontName = gui.fntLabels.getName();
                int intFontSize = gui.fntLabels.getSize();
                // The message is wrapped in HTML so the dialog uses the same font family and size
                // as the window's labels.
                String strMessage = "<html><div style='font-size: "+intFontSize+"; font-family: "+strFontName+";'>";
                strMessage += "You are about to move an entry into the recycle bin.<br/>NB Any related sub entries (ie those below the entry to be recycled) will also be moved.<br/>Do you want to proceed?";                
                strMessage += "</div></html>";

                int intResponse = JOptionPane.showConfirmDialog (gui, strMessage, "Recycle", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

                // NO, CANCEL and closing the dialog all leave the entry untouched.
                if (intResponse == JOptionPane.YES_OPTION) {                       

                    gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    
                    DataAccessClass dac = new DataAccessClass(gui);                
                    dac.startNetworkServer();

                    // Pending edits are written before the entry is flagged, so the recycled row
                    // holds the latest text.
                    saveEntry();

                    blnRecyclingFlag = true;
                    
                    // flag any child entries as recycled and remove them from the calendar
                    int[] intChildEntries = getChildEntries(intCurrentEntryId);
                    // getChildEntries puts the entry itself at index 0, so this loop flags the
                    // entry as well as every sub entry. For an entry with sub entries 12 and 15 it
                    // runs three UPDATEs. A null result from getChildEntries throws here and ends
                    // the branch.
                    int intChildCount = intChildEntries.length;

                    if (intChildCount > 0) {
                        for(int i = 0; i <= intChildCount-1; i++) {
                            String strSQL = "UPDATE TBL_ENTRIES SET RECYCLE_BIN = TRUE WHERE ENTRY_ID_PK = "+intChildEntries[i];
                            dac.runSQL(strSQL);
                            gui.treCalendar.removeRecycledNode(intChildEntries[i]);                                               
                        }
                    }

                    // The table is rebuilt after the flags are written, so the recycled rows move
                    // from the main list to the recycle list.
                    updateEntryTable();
                    
                    // move to recycle bin
                    gui.treEntries.placeInRecycleBinNode(intCurrentEntryId);
                    
                    // Clears the form to a blank entry. blnRecyclingFlag is still true here, so
                    // newEntry does not save.
                    newEntry();

                    blnRecyclingFlag = false;

                    // The phase is set again after newEntry, so the buttons match a blank form
                    // even if newEntry returned early.
                    buttonPhase(NEW_PHASE);
                }
            } catch (Exception ex) {
            } finally {
                // The cursors are restored whether the user confirmed, declined or an exception
                // ended the branch.
                gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }            
            
        } else if (gui.btnRecycle.getText().equals("Restore Entry")) {
            
            // The recycle bin window restores the current entry.
            gui.recBin.restoreEntries(intCurrentEntryId);                       
            gui.btnRecycle.setText("Recycle");            
            
        } 
        
        // Runs for both labels, so the tag cloud reflects entries that have left or come back.
        gui.tcd.populateTagCloud(false);        
      
    }        
    
    
    
    
    /**
     * Flags or unflags a translator and its entries. Translator node ids are -100 or below
     * (createSubEntry uses the same test), and the key is derived from them: node id -103 gives
     * Math.abs(-103 + 100) = 3. The child list comes from getChildEntries with the node id, so
     * index 0 holds the node id itself and the rest are its sub entries.
     */
    public void recycleTranslator(int intTranslatorNodeId, boolean blnRecycle) {
        // translator id is derived from the tree node id

        String[][] strChildEntry = null;
        int[] intChildEntries = null;
        int intTranslatorId = Math.abs(intTranslatorNodeId + 100);

        try {
            DataAccessClass dac = new DataAccessClass(gui);
            dac.startNetworkServer();
            
            intChildEntries = getChildEntries(intTranslatorNodeId);
            
            JournalCalendar treCalendar = gui.getTreCalendar();

            // when restoring, pass the restored entries to the calendar
            if (!blnRecycle) {
                // On restore the calendar is given the ids of the entries coming back before the
                // database rows change.
                treCalendar.setIntRestoredEntries(intChildEntries);
            }            
            
            // blnRecycle is concatenated into the SQL, so RECYCLE_BIN receives the text 'true' or
            // 'false'.
            dac.runSQL("UPDATE TBL_TRANSLATORS SET RECYCLE_BIN = '"+blnRecycle+"' WHERE TRANSLATOR_ID_PK = "+intTranslatorId);            
            
            for (int i = 0; i <= intChildEntries.length - 1; i++) {
                dac.runSQL("UPDATE TBL_ENTRIES SET RECYCLE_BIN = '"+blnRecycle+"' WHERE ENTRY_ID_PK = "+intChildEntries[i]);
            }            
       } catch (Exception ex) {
            System.err.println("Error at MainScreenEvent.recycleTranslator: " + ex);
       }
        
    }    
    
    /**
     * Deletes a translator row, every id in its child list and its tree node, after a YES answer.
     * The key is derived as in recycleTranslator: node -101 gives translator 1. The tree node is
     * removed only after every delete has finished without an exception.
     */
    public void deleteTranslator(int intTranslatorNodeId, DefaultTreeModel dtm, DefaultMutableTreeNode ndeTranslator) {
        // translator id is derived from the tree node id

        String[][] strChildEntry = null;
        int[] intChildEntries = null;
        int intTranslatorId = Math.abs(intTranslatorNodeId + 100);
         
        String strMessage = "This will permanently delete the translator and all hexagram/line translations. Do you wish to proceed?";
        int intResponse = JOptionPane.showConfirmDialog(gui, strMessage, "Delete Translator", JOptionPane.YES_NO_CANCEL_OPTION);
        
        // No, Cancel or closing the dialog delete nothing.
        if (intResponse == JOptionPane.YES_OPTION) {
            try {
                DataAccessClass dac = new DataAccessClass(gui);
                dac.startNetworkServer();

                intChildEntries = getChildEntries(intTranslatorNodeId);
                
                dac.runSQL("DELETE FROM TBL_TRANSLATORS WHERE TRANSLATOR_ID_PK = "+intTranslatorId);

                for (int i = 0; i <= intChildEntries.length - 1; i++) {
                    dac.runSQL("DELETE FROM TBL_ENTRIES WHERE ENTRY_ID_PK = "+intChildEntries[i]);
                }            

                // Removing the node through the model notifies the tree, so the view drops it at
                // once.
                dtm.removeNodeFromParent(ndeTranslator);

            } catch (Exception ex) {
                System.err.println("Error at MainScreenEvent.recycleTranslator: " + ex);
            }
        }
    }    

    

    /**
     * For the specified entry, this method finds the ids of the entry and its
     * direct children that are descendants of it in the entry tree.
     * @param intEntryId the id of the parent entry
     * @return the ids found, or null if the lookup failed early
     */
    
        public int[] retrieveChildEntries(int intEntryId) {
        
        // Stays null unless both passes complete, so a failing query or tree lookup gives callers
        // null. The array is sized by a first pass that counts qualifying rows and filled by a
        // second pass that repeats the same test.
        int[] intChildEntries = null;
        
        try {
            DefaultMutableTreeNode ndeRoot = (DefaultMutableTreeNode)gui.treEntries.getDefaultTreeModel().getRoot();
            // getNode searches the whole tree from the root for the node carrying this id.
            DefaultMutableTreeNode ndeParent = gui.treEntries.getNode(intEntryId, ndeRoot);

            @SuppressWarnings("UnusedAssignment")
            DefaultMutableTreeNode ndeCheckNode = null;
            int intCheckId;
            
            //Create DataAccessClass object to perform sorted query
            DataAccessClass dac = new DataAccessClass(gui);
            
            dac.startNetworkServer();
            
            //Write sorted query for ordering data
            String strSQL = "SELECT ENTRY_ID_PK, TITLE, CHILD_OF, RECYCLE_BIN "
                    + "FROM TBL_ENTRIES "
                    + "WHERE (CHILD_OF = " + intEntryId + " OR ENTRY_ID_PK = " + intEntryId + ") "
                    + "ORDER BY CHILD_OF, ENTRY_ID_PK";
            // Rows come back ordered by CHILD_OF and then by id, and the result keeps that order.
            String strSortedList[][] = dac.retrieveData(strSQL);
            int intListCount = strSortedList.length;
            int intCount = 0;
            
            for (int i = 0 ; i <= intListCount - 1 ; i++) {
              intCheckId = Integer.valueOf(strSortedList[i][0]);

              ndeCheckNode = gui.treEntries.getNode(intCheckId, ndeRoot);
              // DefaultMutableTreeNode.isNodeDescendant counts a node as its own descendant, so
              // the parent's own row passes this test; a row whose tree node lies elsewhere is
              // left out. A null parent node throws before the array exists, so null is returned.
              if (ndeParent.isNodeDescendant(ndeCheckNode)) {
                  //If this is a descendant of the parent node, include it
                  intCount = intCount + 1;
              }
            }
            intChildEntries = new int[intCount];
            intCount = -1;
            for (int i = 0 ; i <= intListCount - 1 ; i++) {
              intCheckId = Integer.valueOf(strSortedList[i][0]);
              
              ndeCheckNode = gui.treEntries.getNode(intCheckId, ndeRoot);
              if (ndeParent.isNodeDescendant(ndeCheckNode)) {
                  //If this is a descendant of the parent node, include it
                  intCount = intCount + 1;
                  Object objInfo = ndeCheckNode.getUserObject();
                  JournalTree.NodeInfo thisNode = (JournalTree.NodeInfo)objInfo;
                  // The id stored comes from the tree node's NodeInfo, not from the string in the
                  // query row.
                  intChildEntries[intCount] = thisNode.getId();
              }
            }

            // Reached only when both passes succeed.
            dac.shutdownNetworkServer();
            
        }
        catch (Exception ex) {
            System.err.println("Error at MainScreenEvents.getChildEntries: " + ex);
        }
        finally {
            return intChildEntries;
        }
    }
        
    /**
     * Builds the result from SubEntryRetrievalClass: the requested id first, then the ids it
     * found, each shifted one place. With intEntryId 7 and sub entries {12, 15} the result is {7,
     * 12, 15}; with no sub entries it is {7}. An exception leaves the result null.
     */
    public int[] getChildEntries(int intEntryId) {
    /*
        This method returns the specified intEntryId followed by the ids of
        its sub-entries.
    */
       
        int[] intChildEntryIds = null;
        
        try {
            
            SubEntryRetrievalClass serc = new SubEntryRetrievalClass(gui);
            serc.retrieve(intEntryId);
        
            int[] intSubEntryIds = serc.getSubEntryArray();
            int intNewArraySize = intSubEntryIds.length + 1;
            intChildEntryIds = new int[intNewArraySize];
            intChildEntryIds[0] = intEntryId;
            
            for (int i = 1 ; i <= intNewArraySize - 1 ; i++) {
                intChildEntryIds[i] = intSubEntryIds[i - 1];
            }
            
        }
        catch (Exception ex) {
            System.err.println("Error at MainScreenEvents.getChildEntries1: " + ex);
        }
        finally {
            return intChildEntryIds;
        }
        
    }
    
        /**
         * Places both dividers from the screen width in whole-percent steps. Each division by 100
         * truncates before multiplying: at 1920 pixels the left divider goes to 19 * 28 = 532 and
         * the nested one to ((1920 - 532) / 100) * 66 = 13 * 66 = 858. Below 1440 the nested
         * divider moves 30 pixels further left, so at 1366 it is 10 * 66 - 30 = 630.
         */
        public void setGuiDividers() {
        /*
        This sets the separation of the GUI panels from the screen width.
        */ 
        
        int intScreenWidth = showScreenSize().width;
        int intLeft = (intScreenWidth / 100) * 28;
        int intRight = ((intScreenWidth - intLeft) / 100) * 66;
        if (intScreenWidth < 1440) {
            intRight = intRight - 30;
        }

        gui.splPan.setDividerLocation(intLeft);
        gui.splPanNested.setDividerLocation(intRight);
    }

    /**
     * Shows the current positions of both dividers in a message dialog.
     */
    public void showDividerLocations() {
        JOptionPane.showMessageDialog(gui, "Left = " + gui.splPan.getDividerLocation()
                + "\nRight = " + gui.splPanNested.getDividerLocation());
    }
    
    
    /**
     * Only split panes can be sources, because the cast runs before the property name is checked
     * and any other source would throw. Resizing happens only for "lastDividerLocation", which
     * JSplitPane updates whenever its divider is set.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        /*
        This detects when the lastDividerLocation property is changed by moving
        the divider between the GUI frames and resizes the components.
        */
        JSplitPane sourceSplitPane = (JSplitPane)evt.getSource();
        if (evt.getPropertyName().equals("lastDividerLocation")) {
            setComponentSizes();   
        }
    }
    
    /*
        setComponentSizes sets the sizes of the GUI components from the screen
        size, the divider locations and the chosen font sizes.
        */


    public void setComponentSizes() {
        // Reads the divider positions into intLeft, intRight and intRH, then sets preferred and
        // minimum sizes for the centre, left and right components. With a 1920-pixel screen and
        // dividers at 532 and 858, intRH = 1920 - (858 + 532) = 530.
        int intScreenHeight = showScreenSize().height;
        int intScreenWidth = showScreenSize().width;
        intLeft = gui.splPan.getDividerLocation();
        intRight = gui.splPanNested.getDividerLocation();
        intRH = intScreenWidth - (gui.splPanNested.getDividerLocation() + intLeft);
            
            //Resize components as needed

            int intComWidth = (intRight + intLeft) - 120 - intLeft;
            int intWidth = 0;    
            // Width for the title field, entry text and tag strip, by screen-width band. At 1920
            // with intRight 858 it is 858 - 130 = 728. From 1280 to 1439 the margin is 110, and
            // below 1280 it is 60.
            if (intScreenWidth >= 1440) {
                intWidth = intRight - 130;
            }
            else if ((intScreenWidth >= 1280) && (intScreenWidth < 1440)) {
                intWidth = intRight - 110;
            }
            else if (intScreenWidth < 1280) {
                intWidth = intRight - 60;
            }

            int intTitleHeight = 30;
            int intEntryTextSizeMultiplyer = 55;
            // The two largest label sizes get a taller title field (35 instead of 30) and an entry
            // text area one percent of the screen height shorter.
            if (gui.getGuiSizing().getLabelSizeDescriptor().equalsIgnoreCase("xx-large") ||
                gui.getGuiSizing().getLabelSizeDescriptor().equalsIgnoreCase("x-large")) {
                intTitleHeight = 35;
                intEntryTextSizeMultiplyer = 54;
            }

            // A divider at 0 or below means the nested split pane has no usable position yet, so
            // fixed widths are used instead.
            if (intRight > 0) {
                gui.txfTitle.setPreferredSize(new Dimension(intWidth, intTitleHeight));
                // The entry text height is a share of the screen height: at 1080 pixels with the
                // default multiplier, (1080 / 100) * 53 = 10 * 53 = 530.
                gui.scrEntryText.setPreferredSize(new Dimension(intWidth, (intScreenHeight / 100) * (intEntryTextSizeMultiplyer - 2)));
                gui.txpTags.setPreferredSize(new Dimension(intWidth - 20, 30));
            }
            else {
                gui.txfTitle.setPreferredSize(new Dimension(363, intTitleHeight));
                gui.scrEntryText.setPreferredSize(new Dimension(intWidth, (intScreenHeight / 100) * 55));
                gui.txpTags.setPreferredSize(new Dimension(345, 30));
            }

            //Format table for date and time column sizing
            int intRowHeight = 16; // default
            TableColumn dateCol = null;
            TableColumn titleCol = null;
            dateCol = gui.jtbEntryList.getColumnModel().getColumn(0);
            int intWinPreferredWidth = 75; // default
            int intMacPreferredWidth = 90; // default
            
            // Date column width and row height for each table font size. Sizes not listed keep the
            // defaults of 75 and 16.
            switch (gui.getGuiSizing().getTableTextFont().getSize()) {
                case 10 : 
                    intWinPreferredWidth = 65;
                    intRowHeight = 14;
                    break;
                case 12 :
                    intWinPreferredWidth = 75;
                    intRowHeight = 16;
                    break;
                case 14 :
                    intWinPreferredWidth = 90;
                    intRowHeight = 18;
                    break;
                case 16 :
                    intWinPreferredWidth = 100;
                    intRowHeight = 20;
                    break;
                case 18 :
                    intWinPreferredWidth = 110;
                    intRowHeight = 22;
                    break;
                case 20 :
                    intWinPreferredWidth = 120;
                    intRowHeight = 24;
                    break;
            }

            //Increase the preferred width of column 0 depending on the font family and platform
            if (
                // Complicated if statement because Comic Sans needs extra space,
                    // unless it's smaller than 16 pts
                ((gui.getGuiSizing().getFontFriendlyName().toLowerCase().equals("comic sans ms")) && (gui.getGuiSizing().getTableTextFont().getSize() >= 16))
                    // OR we're running on a Mac
                || (System.getProperty("os.name" ).toLowerCase().startsWith("mac"))) {
                // The listed font family at 16 points or larger, or any font when os.name starts
                // with "mac", gets 20 more pixels; 16-point text then gives 100 + 20 = 120.
                intWinPreferredWidth = intWinPreferredWidth + 20;
            }

            dateCol.setMinWidth(0);
            dateCol.setPreferredWidth(intWinPreferredWidth); // Different for Win and Mac!
            // The date column may shrink to nothing and grow to at most 150 pixels; the preferred
            // width is only its starting size.
            dateCol.setMaxWidth(150);
            // One pixel is added to the row height from the switch, so 14-point table text gives
            // rows of 19 in both tables.
            gui.jtbEntryList.setRowHeight(intRowHeight + 1);
            gui.jtbTagList.setRowHeight(intRowHeight + 1);

            titleCol = gui.jtbEntryList.getColumnModel().getColumn(1);
            // The title column never gets narrower than 120 pixels, so the date column gives way
            // first.
            titleCol.setMinWidth(120);

            // Left-panel sizes are set only once the left divider is past 100 pixels. The two
            // largest label sizes leave 20 more pixels of margin beside the filter field and the
            // search button.
            if (intLeft > 100) {
                gui.jtbEntryList.setPreferredScrollableViewportSize
                    (new Dimension(gui.jtbEntryList.getWidth() - 20, gui.jtbEntryList.getHeight()));
                //Adjust component widths if font set to xx-large or x-large
                if (gui.getGuiSizing().getLabelSizeDescriptor().equalsIgnoreCase("x-large") ||
                    gui.getGuiSizing().getLabelSizeDescriptor().equalsIgnoreCase("xx-large")) {
                    gui.txfFilter.setPreferredSize(new Dimension(intLeft - 140, gui.getFilterBoxHeight()));
                    gui.btnAdvanced.setPreferredSize(new Dimension(intLeft - 140, 28));
                    gui.tpanEntries.setPreferredSize(new Dimension(intLeft - 40, (intScreenHeight / 100) * 80));
                    gui.tpanEntries.setMinimumSize(new Dimension((intScreenWidth / 100) * 5, (intScreenHeight / 100) * 80));
                    gui.scrEntryList.setPreferredSize(new Dimension(intLeft - 40, ((intScreenHeight / 100) * 81) - 37));
                }
                else {
                    gui.tpanEntries.setPreferredSize(new Dimension(intLeft - 20, (intScreenHeight / 100) * 81));
                    gui.tpanEntries.setMinimumSize(new Dimension((intScreenWidth / 100) * 5, (intScreenHeight / 100) * 81));
                    gui.scrEntryList.setPreferredSize(new Dimension(intLeft - 20, ((intScreenHeight / 100) * 81) - 37));
                    gui.txfFilter.setPreferredSize(new Dimension(intLeft - 120, gui.getFilterBoxHeight()));
                    gui.btnAdvanced.setPreferredSize(new Dimension(intLeft - 120, 28));
                }
            }
        
            //Set scrollbar for right side (RH)
            int intRHScrollThreshold = 0;
            int intHeightAdjustment = 10;
            
            // Threshold and borders for the right side, by screen-width band. Exactly 1280 falls
            // in the middle band, so the last test catches only widths below 1280, which also
            // switch the tag buttons to compact two-line labels.
            if (intScreenWidth >= 1440) {
                intRHScrollThreshold = 375;
                intHeightAdjustment = 0;
            }
            else if (((intScreenWidth >= 1280) & (intScreenWidth < 1440))) {
                intRHScrollThreshold = 340;
                //Remove borders around tag and cloud lists
                gui.panTagList.setBorder(null);
                gui.panTagCloudPanel.setBorder(null);
            }
            else if (intScreenWidth <= 1280) {
                intRHScrollThreshold = 0;
                //Remove borders around tag and cloud lists
                gui.panTagList.setBorder(null);
                gui.panTagCloudPanel.setBorder(null);
                setTagButtonFormat();
            }
            
            // The right-hand sizes apply only when intRH reaches the band's threshold; below 1280
            // the threshold is 0, so they always apply there. Screens under 900 pixels tall give
            // the tabbed pane 88 percent of the height instead of 81.
            if (intRH >= intRHScrollThreshold) {
                
                if (intScreenHeight < 900) {
                    gui.tpanRH.setPreferredSize(new Dimension(intRH - 50, ((intScreenHeight / 100) * 88) + intHeightAdjustment));
                    gui.tpanRH.setMinimumSize(new Dimension((intScreenWidth / 100) * 4, ((intScreenHeight / 100) * 88) + intHeightAdjustment));
                }
                else {
                    gui.tpanRH.setPreferredSize(new Dimension(intRH - 50, ((intScreenHeight / 100) * 81) + intHeightAdjustment));
                    gui.tpanRH.setMinimumSize(new Dimension((intScreenWidth / 100) * 4, ((intScreenHeight / 100) * 81) + intHeightAdjustment));
                }
                // The tag list takes half the right-hand width; the tag cloud and insights take
                // almost all of it.
                gui.scrTagList.setPreferredSize(new Dimension(intRH / 2, ((intScreenHeight / 100) * 81) - 100));
                gui.scrTagList.setMinimumSize(new Dimension(intRH / 2, ((intScreenHeight / 100) * 81) - 100));
                gui.scrTagCloud.setPreferredSize(new Dimension(intRH - 72, ((intScreenHeight / 100) * 81) - 100));
                gui.scrTagCloud.setMinimumSize(new Dimension(intRH - 72, ((intScreenHeight / 100) * 81) - 100));
                gui.getInsightsPanel().getInsightsScrollPane().setPreferredSize(new Dimension(intRH - 72, ((intScreenHeight / 100) * 72) - 120));
                gui.getInsightsPanel().getInsightsScrollPane().setMinimumSize(new Dimension(intRH - 72, ((intScreenHeight / 100) * 72) - 120));
                // The Yijing cast panel exists only after an entry with a cast has been shown. A
                // NullPointerException from it skips just this block.
                try {
                    gui.panYijingCast.tpanHInfo.setPreferredSize(new Dimension(intRH - 72, ((intScreenHeight / 100) * 71) - 150));
                    gui.panYijingCast.tpanHInfo.setMinimumSize(new Dimension(intRH - 72, ((intScreenHeight / 100) * 71) - 150));
                    gui.panYijingCast.scrHText.setPreferredSize(new Dimension(intRH - 80, ((intScreenHeight / 100) * 71) - 200));
                    gui.panYijingCast.scrHText.setMinimumSize(new Dimension(intRH - 80, ((intScreenHeight / 100) * 71) - 200));
                    gui.panYijingCast.cmbTranslator.setPreferredSize(new Dimension(intRH - 160, gui.panYijingCast.intComboHeight));
                    //Get font size for hexagram primary title
                    int intPrimaryFontTitleSize = gui.getGuiSizing().getEntryTitleFont().getSize();
                    int intPrimaryTitleHeight = 30; //Default size
                    if (intPrimaryFontTitleSize >= 18) {
                        intPrimaryTitleHeight = 36;
                    }
                    else if ((intPrimaryFontTitleSize >= 16) && (intPrimaryFontTitleSize > 14)) {
                        intPrimaryTitleHeight = 34;
                    }
                    else if (intPrimaryFontTitleSize <= 14) {
                        intPrimaryTitleHeight = 30;
                    }
                }
                catch (NullPointerException e) {
                    //Do nothing
                }
                //Separate out the sizing so that if the Hexagram panel has not
                // been initialized yet, it won't mess up the sizing of the rest
                // of the items in the right panel.
                gui.ecp.dnd.setPreferredSize(new Dimension(intRH - 88, ((intScreenHeight / 100) * 84) - 101));
                // The panel and its dnd component get the same sizes, 88 pixels narrower than the
                // right side.
                gui.ecp.dnd.setMinimumSize(new Dimension(intRH - 88, ((intScreenHeight / 100) * 84) - 101));
                gui.ecp.setPreferredSize(new Dimension(intRH - 88, ((intScreenHeight / 100) * 84) - 101));
                gui.ecp.setMinimumSize(new Dimension(intRH - 88, ((intScreenHeight / 100) * 84) - 101));
                
            }
    
    }    

    /**
     * Switches the tag buttons to compact two-line HTML labels at 65 by 40 pixels and shortens the
     * filter button texts. setComponentSizes calls it on screens narrower than 1280 pixels.
     */
    public void setTagButtonFormat() {
        /*
        This method sets the text for the small tag buttons on the right-hand
        side used when the entry list, tag database, and insights panel are
        under minimum resolution to display the text and button panels.
        */
        try {
            //Define new size
            Dimension dimSmallerTagButtons = new Dimension(65, 40);
            
            gui.lblTagEntries.setText("<html>Journal<br>&nbsp;&nbsp;Entry</html>");
            
            gui.btnAddTag.setText("<html>Add</div><br>Tag</html>");
            gui.btnAddTag.setPreferredSize(dimSmallerTagButtons);
            
            gui.btnRemoveTag.setText("<html>Remove<br>&nbsp;&nbsp;&nbsp;Tag</html>");
            gui.btnRemoveTag.setPreferredSize(dimSmallerTagButtons);
            
            gui.lblTagDatabase.setText("<html>&nbsp;&nbsp;&nbsp;&nbsp;Tag<br>Database</html>");
            
            gui.btnCreateTag.setText("<html>Create<br>&nbsp;&nbsp;&nbsp;Tag</html>");
            gui.btnCreateTag.setPreferredSize(dimSmallerTagButtons);
            
            gui.btnEditTag.setText("<html>Edit<br>Tag</html>");
            gui.btnEditTag.setPreferredSize(dimSmallerTagButtons);
            
            gui.btnDeleteTag.setText("<html>Delete<br>&nbsp;&nbsp;&nbsp;Tag</html>");
            gui.btnDeleteTag.setPreferredSize(dimSmallerTagButtons);
            
            gui.btnTagInfo.setText("<html>&nbsp;Tag<br>&nbsp;Info</html>");
            gui.btnTagInfo.setPreferredSize(dimSmallerTagButtons);
            
            gui.btnTagFilter.setPreferredSize(new Dimension(70, 28));
            gui.btnTagFilter.setText("Filter");

            gui.btnRemoveTagFilter.setPreferredSize(new Dimension(70, 28));
            gui.btnRemoveTagFilter.setText("Remove");

        }
        catch (Exception ex) {
            System.err.println("Error at MainScreenEvents.setTagButtonFormat.");
        }
        
    }

    /**
     * Right-hand width from the last setComponentSizes run; it stays 0 until that method has run
     * once.
     */
    public int getRHWidth() {
        return intRH;
    }
    
    /**
     * Sets the enabled state of the entry buttons and menu items for one of the four phases and
     * records it in intEntryStatus. Any other value changes only the insert menu. The insert menu
     * is updated on every call.
     */
    public void buttonPhase(int intPhase) {   
        /*
        This method enables or disables the entry buttons and menu items
        for the given phase.
        */
        switch (intPhase) {
            // With nothing to act on, only the recycle-bin menu stays available.
            case NEW_PHASE : //New entry not created; nothing is selected
                intEntryStatus = NEW_PHASE;
                gui.btnRecycle.setEnabled(false);
                gui.btnSave.setEnabled(false);
                gui.msmBar.mItemSaveEntry.setEnabled(false);
                gui.btnNew.setEnabled(false);
                gui.msmBar.mItemNewEntry.setEnabled(false);
                gui.msmBar.mItemNewSubEntry.setEnabled(false);
                gui.msmBar.mItemRecycleBin.setEnabled(true);
                gui.msmBar.mItemPrint.setEnabled(false);
                break;
            case EDIT_PHASE : //Some text in the title or entry field, but user has not pressed save yet
                intEntryStatus = EDIT_PHASE;
                gui.btnRecycle.setEnabled(false);
                //Allow saving if not in the middle of a cast
                if (gui.tco != null) {
                    if (gui.tco.blnCastInProgress == false) {
                        gui.btnSave.setEnabled(true);
                        gui.getMainScreenMenuBar().mItemSaveEntry.setEnabled(true);
                    }
                    else {
                        gui.btnSave.setEnabled(false);
                        gui.getMainScreenMenuBar().mItemSaveEntry.setEnabled(false);
                    }
                }
                else {
                    gui.btnSave.setEnabled(true);
                    gui.msmBar.mItemSaveEntry.setEnabled(true);
                }
                gui.btnNew.setEnabled(false);
                gui.msmBar.mItemNewEntry.setEnabled(false);
                gui.msmBar.mItemNewSubEntry.setEnabled(false);
                gui.msmBar.mItemRecycleBin.setEnabled(false);
                gui.msmBar.mItemPrint.setEnabled(false);
                break;
            // After a save, New, Recycle and Print become available and Save turns off until the
            // next edit.
            case POST_SAVE_PHASE : //Text in title and entry window saved
                intEntryStatus = POST_SAVE_PHASE;
                gui.btnRecycle.setEnabled(true);
                gui.btnSave.setEnabled(false);
                gui.msmBar.mItemSaveEntry.setEnabled(false);
                gui.btnNew.setEnabled(true);
                gui.msmBar.mItemNewEntry.setEnabled(true);
                gui.msmBar.mItemPrint.setEnabled(true);
                // Reads the entry type from the database on every post-save call. A line
                // translation cannot take sub entries; any other type can. For id 0 no row is
                // found and getEntryType returns "Error", which enables the item.
                if (getEntryType(intCurrentEntryId).equals("Line Translation")) {
                    //Limit line translations to a single level on the journal
                    gui.msmBar.mItemNewSubEntry.setEnabled(false);
                }
                else {
                    gui.msmBar.mItemNewSubEntry.setEnabled(true);
                }
                gui.msmBar.mItemRecycleBin.setEnabled(true);
                break;  
            // Used for a recycled entry loaded by getEntryRecord. Only the recycle button
            // (labelled "Restore Entry" there) and the recycle-bin menu stay enabled, and the
            // print item is left as it was.
            case RECYCLE_PHASE : //Text in title and entry window without having entered any 
                //changes yet as indicated by sample text shown in grey
            {
                intEntryStatus = RECYCLE_PHASE;
                gui.btnRecycle.setEnabled(true);
                gui.btnSave.setEnabled(false);
                gui.msmBar.mItemSaveEntry.setEnabled(false);
                gui.btnNew.setEnabled(false);
                gui.msmBar.mItemNewEntry.setEnabled(false);
                gui.msmBar.mItemNewSubEntry.setEnabled(false);
                gui.msmBar.mItemRecycleBin.setEnabled(true);
                break;
            }
        }

        buttonPhaseForInsertMenu(intPhase);
        System.out.println("\n\n****" + "\n" + "BUTTON PHASE: " + intPhase + "\nENTRY ID:" + intCurrentEntryId + "\n****\n\n");
    }
    
    private void buttonPhaseForInsertMenu(int intPhase) {
    /*
        This method enables the insert menu items only when there is a
        current entry and the phase is not 1.
    */
        try {
            // getEntryRecord calls this after setting the new id, but with intEntryStatus from
            // before the load.
            if (intCurrentEntryId == 0 || intPhase == NEW_PHASE) {
                gui.msmBar.mItemHyperLink.setEnabled(false);
                gui.msmBar.mItemLinkToEntry.setEnabled(false);
                gui.msmBar.mItemImage.setEnabled(false);
            }
            else {
                gui.msmBar.mItemHyperLink.setEnabled(true);
                gui.msmBar.mItemLinkToEntry.setEnabled(true);
                gui.msmBar.mItemImage.setEnabled(true);
            }
        }
        catch (Exception ex) {
            new ErrorHandler("MainScreenEvents", "buttonPhaseForInsertMenu", ex);
        }
                
    }
    
    /**
     * Returns the ENTRY_TYPE_FK of one entry: "Error" when no row matches and "" when the query
     * throws. buttonPhase uses it to decide the sub-entry menu item.
     */
    public String getEntryType(int intEntryId) {
        String strEntryType = "";

        try {
            DataAccessClass dac = new DataAccessClass(gui);
            String[][] strGetEntryType = dac.retrieveData("SELECT ENTRY_TYPE_FK "
                    + "FROM TBL_ENTRIES "
                        + "WHERE ENTRY_ID_PK = " + intEntryId);       
            if (strGetEntryType.length != 0) {
                strEntryType = strGetEntryType[0][0];
            }
            else {
                strEntryType = "Error";
            }
        }
        catch (Exception ex) {
            System.err.println("Error at JournalTree.getEntryType");
        }
        finally {
            return strEntryType;
        }

    }

    //______________________________________________________
    //Section 1: Declarations




    public void filterComponentEnableds(int intFilterActionState) {
        // Before filtering, the filter button, text field and setting combo are on and removal is
        // off. After filtering, only removal is on. Other values change nothing.
        try {
            switch(intFilterActionState) {
                case INITIAL_TAG_FILTER_STATE: // no tag filter applied: filter controls enabled

                    gui.btnTagFilter.setEnabled( true );
                    gui.btnRemoveTagFilter.setEnabled( false );
                    gui.txfTagFilter.setEnabled( true );
                    gui.cmbTagFilterSetting.setEnabled( true );
                    // The text field is then disabled when index 2 of the setting combo is
                    // selected, overriding the line above.
                    if ( gui.cmbTagFilterSetting.getSelectedIndex() != 2) {
                        gui.txfTagFilter.setEnabled( true );
                    } else {
                        gui.txfTagFilter.setEnabled( false );
                    }

                    break;
                case TAG_FILTER_APPLIED: // tag filter applied: only its removal is enabled

                    gui.btnTagFilter.setEnabled( false );
                    gui.btnRemoveTagFilter.setEnabled( true );
                    gui.txfTagFilter.setEnabled( false );
                    gui.cmbTagFilterSetting.setEnabled( false );

                    break;
                 default:
                     break;
            }
        } catch (Exception ex) {
            System.err.println("Error at MainScreenEvents.filterComponentEnableds: " + ex);
        }
    }


    /**
     * Rebuilds jtbTagList from TBL_TAGS and then the tag cloud. The unfiltered list leaves out
     * names starting with '#', which createTag never produces because it strips leading hash
     * marks, and the "system generated" setting shows only those names. Filter text has its single
     * quotes doubled for the SQL literal.
     */
    public void populateTagList( boolean blnApplyFilter ) throws Exception {

        // 1. Instantiate objects
        DataAccessClass dac = new DataAccessClass(gui);
        dac.startNetworkServer();
        // 2. Retrieve the tags from the tags table
        String strSQL = "SELECT TAG_NAME_PK FROM TBL_TAGS ";

        if ( blnApplyFilter == false) {
            strSQL += " WHERE NOT (TAG_NAME_PK LIKE '#%')";
        } else if ( blnApplyFilter == true && gui.cmbTagFilterSetting.getSelectedItem() == "tag starts with the above" ) {
            strSQL += " WHERE TAG_NAME_PK LIKE '" + gui.txfTagFilter.getText().replace("'", "''") + "%'";
        } else if ( blnApplyFilter == true && gui.cmbTagFilterSetting.getSelectedItem() == "tag contains the above anywhere" ) {
            strSQL += " WHERE TAG_NAME_PK LIKE '%" + gui.txfTagFilter.getText().replace("'", "''") + "%'";
        } else if ( blnApplyFilter == true && gui.cmbTagFilterSetting.getSelectedItem() == "show system generated tags only" ) {
            // This branch replaces the whole statement, and the ORDER BY below is appended to it.
            strSQL = "SELECT * FROM TBL_TAGS WHERE TAG_NAME_PK LIKE '#%'";
        }

        strSQL += " ORDER BY TAG_NAME_PK";
        // strTagList is kept for mouseReleased, which maps tag-list row numbers back to names.
        strTagList = dac.retrieveData( strSQL );
        dac.shutdownNetworkServer();
        String[] strColumnNames = { "Tag Name" };
        // Exceptions from the query propagate to the caller. Only a missing table or tag cloud
        // (NullPointerException) is caught below.
        DefaultTableModel dtmTagList = new DefaultTableModel( strTagList, strColumnNames );
        try {
            gui.jtbTagList.setModel( dtmTagList );
            gui.tcd.populateTagCloud( false );
        } catch (NullPointerException e) {
            System.out.println("Null Pointer Exception setting dtmTagList.");
        }
    }


    /**
     * Fills a combo box with a placeholder at index 0 followed by every row of TBL_ENTRY_TYPE.
     * That index 0 is why autoSave, validateEntryRecord and setDefaultEntryType treat a selected
     * index of 0 as "no type". blnTypeRetrievalFlag is raised around the fill because adding the
     * first item to an empty JComboBox selects it and fires an action event, which for gui.cmbType
     * would otherwise reach the autosave path in actionPerformed.
     */
    public void populateTypeList (JComboBox cmb) {
        try {
            // 1. Set up data access class object
            DataAccessClass dac = new DataAccessClass(gui);
            // 2. Set the type retrieval flag
            blnTypeRetrievalFlag = true;
            // 3. Add a placeholder item as the first item in the comboBox
            cmb.addItem(" - Select an entry type - ");
            String strSQL = "SELECT TYPE_PK FROM TBL_ENTRY_TYPE";
            String[][] strList = dac.retrieveData(strSQL);
            int intListLength = strList.length - 1;
            for (int i = 0;  i <= intListLength; i++) {
                cmb.addItem(strList[i][0]);
            }
            // 4. Set the type retrieval flag back to false
            blnTypeRetrievalFlag = false;
        } catch (Exception ex) {
            System.err.println("Error at mse.populateTypeList: "+ex);
        }
    }


    /**
     * Reloads both entry lists. The main list leaves out recycled and glossary entries; the
     * recycle list holds every recycled entry, glossary ones included. Both are sorted newest
     * first by date and then time. Ids and rows are kept in strTableDataIndex while the table
     * models get only date and title, so row i of either table corresponds to
     * strTableDataIndex[list][i].
     */
    public void populateEntryList () throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException, Exception {


        System.out.println("MainScreenEvents.populateEntryList(): Populating entry list ....");

        // 1. Declare Data and instantiate object
        String strSQL = null;
        DataAccessClass dac = new DataAccessClass(gui);
        dac.startNetworkServer();

        // 2. Retrieve table data:
        //      a. Retrieve Main List data
        String strSQLMain = "SELECT ENTRY_ID_PK, ENTRY_DATE, TITLE " +
                            "FROM TBL_ENTRIES " +
                            "WHERE RECYCLE_BIN != true " +
                            " AND ENTRY_TYPE_FK NOT LIKE 'Glossary' " +
                            "ORDER BY ENTRY_DATE DESC, ENTRY_TIME DESC";
        //      b. Retrieve Recycle List data
        String strSQLRecycle = "SELECT ENTRY_ID_PK, ENTRY_DATE, TITLE " +
                            "FROM TBL_ENTRIES " +
                            "WHERE RECYCLE_BIN = true " +
                            " ORDER BY ENTRY_DATE DESC, ENTRY_TIME DESC";
        //      Set table data variable in global object
        strTableDataIndex = convertToTableIndex( dac.retrieveData( strSQLMain ), dac.retrieveData( strSQLRecycle ) );

        // 3. Populate table from data
        //      a. Populate Main Table
        int intMainRowLength = strTableDataIndex[MAIN_ENTRY_LIST].length;
        String[][] strMainEntyTableData = new String[intMainRowLength][2];
        for( int iRows = 0; iRows <= intMainRowLength-1; iRows++ ) {
            for( int iColumns = 0; iColumns <=1; iColumns++ ) {
                // iColumns + 1 skips the id column, so table column 0 gets the date and column 1
                // the title.
                strMainEntyTableData[iRows][iColumns] = strTableDataIndex[MAIN_ENTRY_LIST][iRows][iColumns+1];
            }
        }

        //      b. Populate Recycle Table
        int intRecycleRowLength = strTableDataIndex[RECYCLE_BIN_LIST].length;
        String[][] strRecycleEntryTableData = new String[intRecycleRowLength][2];
        for( int iRows = 0; iRows <= intRecycleRowLength - 1; iRows++ ) {
            for( int iColumns = 0; iColumns <= 1; iColumns++ ) {
                strRecycleEntryTableData[iRows][iColumns] = strTableDataIndex[RECYCLE_BIN_LIST][iRows][iColumns+1];
            }
        }

        //Set the Tables
        String[] strColumnNames = { "Date", "Entry Title" };
        //      a. Main table
        DefaultTableModel dtmMain = new DefaultTableModel( strMainEntyTableData, strColumnNames );
        // A missing table is reported and skipped, so the other model can still be set.
        try {
            gui.jtbEntryList.setModel( dtmMain );
        } catch (NullPointerException e) {
            System.out.println("Null Pointer Exception setting dtmMain.");
        }

        //      b. Recycle Table
        DefaultTableModel dtmRecycle = new DefaultTableModel( strRecycleEntryTableData, strColumnNames );
        try {
            gui.recBin.jtbRecycleList.setModel( dtmRecycle );
        } catch (NullPointerException e) {
            System.out.println("Null Pointer Exception setting dtmRecycle.");
        }

        System.out.println("MainScreenEvents.populateEntryList(): completed");
        dac.shutdownNetworkServer();
    }


    /**
     * Works like populateEntryList() with strAnd appended after the WHERE conditions of both
     * queries, so strAnd must start with AND or be empty. actionPerformed's title filter passes "
     * AND (UPPER(TBL_ENTRIES.TITLE) LIKE UPPER('%...%') )". Both lists are filtered by it.
     */
    public void populateEntryList(String strAnd) throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException, Exception {

        System.out.println("MainScreenEvents.populateEntryList(String strAnd): Populating entry list ....");

        // 1. Instantiate objects
        String strSQL = null;
        DataAccessClass dac = new DataAccessClass(gui);
        dac.startNetworkServer();

        // 2. Retrieve table data:
        //      a. Retrieve Main List data
        String strSQLMain = "SELECT ENTRY_ID_PK, ENTRY_DATE, TITLE " +
                            "FROM TBL_ENTRIES " +
                            "WHERE RECYCLE_BIN != true " +
                            " AND ENTRY_TYPE_FK NOT LIKE 'Glossary' " +
                            strAnd +
                            " ORDER BY ENTRY_DATE DESC, ENTRY_TIME DESC";
        //      b. Retrieve Recycle List data
        String strSQLRecycle = "SELECT ENTRY_ID_PK, ENTRY_DATE, TITLE " +
                            "FROM TBL_ENTRIES " +
                            "WHERE RECYCLE_BIN = true " +
                            strAnd +
                            "  ORDER BY ENTRY_DATE DESC, ENTRY_TIME DESC";
        //      Set table data variable in global object
        strTableDataIndex = convertToTableIndex( dac.retrieveData( strSQLMain ), dac.retrieveData( strSQLRecycle ) );

        // 3. Populate table from data
        //      a. Populate Main Table
        int intMainRowLength = strTableDataIndex[MAIN_ENTRY_LIST].length;
        String[][] strMainEntyTableData = new String[intMainRowLength][2];
        for( int iRows = 0; iRows <= intMainRowLength-1; iRows++ ) {
            for( int iColumns = 0; iColumns <=1; iColumns++ ) {
                strMainEntyTableData[iRows][iColumns] = strTableDataIndex[MAIN_ENTRY_LIST][iRows][iColumns+1];
            }
        }

        //      b. Populate Recycle Table
        int intRecycleRowLength = strTableDataIndex[RECYCLE_BIN_LIST].length;
        String[][] strRecycleEntryTableData = new String[intRecycleRowLength][2];
        for( int iRows = 0; iRows <= intRecycleRowLength - 1; iRows++ ) {
            for( int iColumns = 0; iColumns <= 1; iColumns++ ) {
                strRecycleEntryTableData[iRows][iColumns] = strTableDataIndex[RECYCLE_BIN_LIST][iRows][iColumns+1];
            }
        }

        //Set the Tables
        String[] strColumnNames = { "Date", "Entry Title" };
        //      a. Main table
        DefaultTableModel dtmMain = new DefaultTableModel( strMainEntyTableData, strColumnNames );
        try {
            gui.jtbEntryList.setModel( dtmMain );
        } catch (NullPointerException e) {
            System.out.println("Null Pointer Exception setting dtmMain.");
        }

        //      b. Recycle Table
        DefaultTableModel dtmRecycle = new DefaultTableModel( strRecycleEntryTableData, strColumnNames );
        try {
            gui.recBin.jtbRecycleList.setModel( dtmRecycle );
        } catch (NullPointerException e) {
            System.out.println("Null Pointer Exception setting dtmRecycle.");
        }

        System.out.println("MainScreenEvents.populateEntryList(String strAnd): completed.");
        dac.shutdownNetworkServer();
    }


    /*
     * strAnd is a parameter string
     * that is added to the query before its order by clause.
     * Only the main table is populated here.
     */
    public void populateEntryList( String strAnd, boolean blnIsYijingReadingsSearch, boolean blnIsTrigramSearch ) throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException, Exception {

        // The three LEFT JOINs bring in readings, tags and trigrams so that strAnd may refer to
        // columns of those tables. Because one entry can match several joined rows, DISTINCT keeps
        // one row per entry. Results are ordered by date only.
        System.out.println("MainScreenEvents.populateEntryList(String strAnd, boolean blnIsYijingReadingsSearch, boolean blnIsTrigramSearch): Populating entry list ....");

        // 1. Instantiate objects
        DataAccessClass dac = new DataAccessClass(gui);
        dac.startNetworkServer();

        // 2. Retrieve table data:
        //      a. Retrieve Main List data
        String strSQLMain = null;
        String strSQLRecycle = null;

        String strSqlBase =  "SELECT DISTINCT ENTRY_ID_PK, ENTRY_DATE, TITLE FROM TBL_ENTRIES ";
        String strSqlNotRecycleClause = " WHERE RECYCLE_BIN != TRUE ";
        String strSqlRecycleClause = " WHERE RECYCLE_BIN = TRUE ";
        String strSqlGlossaryClause = " AND ENTRY_TYPE_FK NOT LIKE 'Glossary' ";
        String strSqlInClauseStart = " AND ENTRY_ID_PK IN (SELECT ENTRY_ID_PK FROM TBL_ENTRIES ";
        // Tag links are joined on entry id; trigram links are joined through the reading's
        // hexagram, so they depend on the reading join before them.
        String strSqlEntryTagsClause = " LEFT JOIN JNK_ENTRY_TAGS ON TBL_ENTRIES.ENTRY_ID_PK = JNK_ENTRY_TAGS.ENTRY_ID_FK ";
        String strSqlReadingsHexagramClause = " LEFT JOIN JNK_READINGS_HEXAGRAMS ON TBL_ENTRIES.ENTRY_ID_PK = JNK_READINGS_HEXAGRAMS.ENTRY_ID_FK ";
        String strSqlTrigramsClause = " LEFT JOIN JNK_HEXAGRAMS_TRIGRAMS ON JNK_READINGS_HEXAGRAMS.HEXAGRAM_ID_FK =  JNK_HEXAGRAMS_TRIGRAMS.HEXAGRAM_ID_FK ";
        String strSqlOrderBy = "ORDER BY ENTRY_DATE DESC";
        //      Main Data
        strSQLMain = strSqlBase
                + strSqlReadingsHexagramClause
                + strSqlEntryTagsClause
                + strSqlTrigramsClause
                + strSqlNotRecycleClause
                + strSqlGlossaryClause
                + strAnd
                + strSqlOrderBy;

        //      Recycle Data
        strSQLRecycle = strSqlBase
                + strSqlReadingsHexagramClause
                + strSqlEntryTagsClause
                + strSqlTrigramsClause
                + strSqlRecycleClause
                + strSqlGlossaryClause
                + strAnd
                + strSqlOrderBy;


        System.out.println("\n\n\n******** \n\n" + strSQLMain + "\n\n\n********");

        //      Set table data variable in global object
        this.strTableDataIndex = convertToTableIndex( dac.retrieveData( strSQLMain ), dac.retrieveData( strSQLRecycle ) );

        // 3. Populate table from data
        //      a. Populate Main Table
        int intMainRowLength = strTableDataIndex[MAIN_ENTRY_LIST].length;
        String[][] strMainEntyTableData = new String[intMainRowLength][2];
        for( int iRows = 0; iRows <= intMainRowLength-1; iRows++ ) {
            for( int iColumns = 0; iColumns <=1; iColumns++ ) {
                strMainEntyTableData[iRows][iColumns] = strTableDataIndex[MAIN_ENTRY_LIST][iRows][iColumns+1];
            }
        }

        //Set the Tables
        String[] strColumnNames = { "Date", "Entry Title" };
        //      a. Main table
        DefaultTableModel dtmMain = new DefaultTableModel( strMainEntyTableData, strColumnNames );
        gui.jtbEntryList.setModel( dtmMain );

        // Sizes are recomputed here and again by the updateEntryTable overload that calls this
        // one.
        setComponentSizes();
        System.out.println("MainScreenEvents.populateEntryList(String strAnd, boolean blnIsYijingReadingsSearch, boolean blnIsTrigramSearch): completed.");
        dac.shutdownNetworkServer();
    }

    /*
     * Fills the add tag comboBox with the tags that start with
     * the text typed into its editor and shows them as a popup.
     */
    public void populateAddTagComboBoxList() {

        // Lower-cases the typed text, looks up tags starting with it and refills the combo.
        // keyReleased calls it on every key other than Enter in the combo's editor. Quotes are
        // doubled for the LIKE literal.
        System.out.println("Box Content = "+gui.cmbAddTag.getEditor().getItem());

        String strSearch = null;
        String[][] strListData = null;
        try {

            DataAccessClass dac = new DataAccessClass(gui);
            //get currently typed string
            strSearch = (String) gui.cmbAddTag.getEditor().getItem();

            //finding strSearch string lowercase for comparison
            strSearch = strSearch.toLowerCase();
            if (strSearch.equals("") == false) {
                //Create SQL statement sent to database to find search-items matching searchstring
                String strSQL = "SELECT * FROM TBL_TAGS WHERE TAG_NAME_PK LIKE '" + strSearch.replace("'", "''") + "%'";
                System.out.println(strSQL);
                //Retrieve the search-item array from the Tags table
                String[][] strComboBoxData = dac.retrieveData(strSQL);
                dac.shutdownNetworkServer();
                // Adding items to an emptied combo selects the first one, so the typed text is
                // written back into the editor afterwards. The popup opens only when at least one
                // tag matched, and an empty editor just empties and hides the list.
                gui.cmbAddTag.removeAllItems();
                gui.cmbAddTag.hidePopup();
                for(int i =0; i<=strComboBoxData.length-1; i++){
                    gui.cmbAddTag.addItem(strComboBoxData[i][0]);
                }
                gui.cmbAddTag.getEditor().setItem(strSearch);
                if (strComboBoxData.length>=1){
                    gui.cmbAddTag.showPopup();
                }
            } else {
                gui.cmbAddTag.removeAllItems();
                gui.cmbAddTag.hidePopup();
            }
        } catch (Exception ex) {
            System.err.println("Error at MainScreenEvents.populateAddTagComboBoxList "+ex);
        }
    }


    /**
     * Copies the first three columns (id, date, title) of each query result into a two-element
     * array indexed by MAIN_ENTRY_LIST and RECYCLE_BIN_LIST. An empty input gives a zero-length
     * list, and a null input throws.
     */
    public String[][][] convertToTableIndex( String[][] strDataMain, String[][] strDataRecycle ) {
        int intMainLength = strDataMain.length;
        int intRecycleLength = strDataRecycle.length;

        String[][][] strTableIndex = new String[2][][];
        strTableIndex[0] = new String[intMainLength][3];
        strTableIndex[1] = new String[intRecycleLength][3];

        //Main
        for( int i = 0; i <= intMainLength - 1; i++ ) {
            strTableIndex[0][i][0] = strDataMain[i][0];
            strTableIndex[0][i][1] = strDataMain[i][1];
            strTableIndex[0][i][2] = strDataMain[i][2];
        }
        //Recycle
        for( int i = 0; i <= intRecycleLength - 1; i++ ) {
            strTableIndex[1][i][0] = strDataRecycle[i][0];
            strTableIndex[1][i][1] = strDataRecycle[i][1];
            strTableIndex[1][i][2] = strDataRecycle[i][2];
        }
        return strTableIndex;
    }


    /**
     * Unfiltered refresh. It clears blnFilteredEntryListFlag so saves refresh the table again, and
     * it re-enables the filter buttons. Exceptions are logged.
     */
    public void updateEntryTable () {
        try {
            blnFilteredEntryListFlag = false;
            populateEntryList ();
            setComponentSizes();
            setFilterButtonEnableds(false);
        } catch (Exception ex) {
            System.err.println("Error at MainScreenEvents.updateEntryTable: "+ex);
        }
    }


    /**
     * Filtered refresh. It sets blnFilteredEntryListFlag, which stops saveEntry and the save
     * button from rebuilding the table and dropping the filter, and it swaps the filter buttons so
     * only removal is available.
     */
    public void updateEntryTable (String strAnd) {
        try {
            blnFilteredEntryListFlag = true;
            populateEntryList ( strAnd );
            setComponentSizes();
            setFilterButtonEnableds(true);
        } catch (Exception ex) {
            System.err.println("Error at MainScreenEvents.updateEntryTable: "+ex);
        }
    }

    /**
     * Same as the filtered refresh, for the advanced search, whose clause may use the joined tag,
     * reading and trigram tables.
     */
    public void updateEntryTable (String strAnd, boolean blnIsYijingReadingsSearch, boolean blnIsTrigramSearch) {
        try {
            blnFilteredEntryListFlag = true;
            populateEntryList ( strAnd, blnIsYijingReadingsSearch, blnIsTrigramSearch );
            setComponentSizes();
            setFilterButtonEnableds( true );
        } catch (Exception ex) {
            Logger.getLogger(MainScreenEvents.class.getName()).log(Level.SEVERE, null, ex);
        }
    }


    /**
     * Exactly one of filter and remove-filter is enabled at a time, and the advanced search button
     * follows the filter button.
     */
    public void setFilterButtonEnableds (boolean blnFilterApplied) {
        try {
            JButton btnFilter = gui.getBtnFilter();
            JButton btnRemoveFilter = gui.getBtnRemoveFilter();
            JButton btnAdvancedSearch = gui.getBtnAdvancedSearch();

            if (blnFilterApplied) {
                btnFilter.setEnabled(false);
                btnRemoveFilter.setEnabled(true);
                btnAdvancedSearch.setEnabled(false);
            } else {
                btnFilter.setEnabled(true);
                btnRemoveFilter.setEnabled(false);
                btnAdvancedSearch.setEnabled(true);
            }
        } catch (Exception ex) {
            System.err.println("Error at MainScreenEvents.setFilterButtonEnableds: "+ex);
        }
    }


    // A.       Support Method
    //A.1       getListIndexFromId
    public int getListIndexFromId (int intList, int intEntryId) {

        // Linear search for the row holding intEntryId in one list, comparing the id column as a
        // string. An id not in the list gives row 0, so callers select the first row then.
        // strTableDataIndex must already be loaded.
        int intListIndex = 0;
        int intLength = strTableDataIndex[intList].length;
        for ( int i = 0; i <= intLength - 1; i++ ) {
            if ( strTableDataIndex[intList][i][0].equals( String.valueOf( intEntryId ) ) ) {
                intListIndex = i;
                break;
            }
        }
        return intListIndex;
    }

  //Record Retrieval Method---------------------------------------------

  public void getEntryRecord(int intEntryId) {

    // Loads one entry into the form and sets up the screen for it. Recycled entries become
    // read-only with only Restore offered; the type combo and label are set; formatting, tags and
    // side panels are rebuilt; and translation entries refill the translation panel. It refuses to
    // run while blnTranslationRecordValidationFlag is false or the last save failed validation, so
    // invalid edits on screen are not overwritten. Id 0 loads the first row the database returns.
    System.out.println("MainScreenEvents.getEntryRecord(" + intEntryId + ")");

    blnRetrievingEntryRecord = true;

    try {

      //validation
      if(!blnTranslationRecordValidationFlag) {throw new Exception();}
      if(intSaveStatus==SAVE_INVALIDATED) {
        System.err.println("MainscreenEvents.getEntryRecord Error: Cannot go to new entry record as save op failed validation");
        throw new Exception();
      }

      DataAccessClass dac = new DataAccessClass(gui);
      dac.startNetworkServer();

      String strSQL = "";

      if (intEntryId == 0) {
        strSQL = "SELECT ENTRY_ID_PK FROM TBL_ENTRIES FETCH FIRST ROW ONLY";
        // An empty table makes this index throw, which lands in the catch below.
        intEntryId = Integer.valueOf(dac.retrieveData(strSQL)[0][0]);
      }

      strSQL = "SELECT * FROM TBL_ENTRIES WHERE ENTRY_ID_PK = " + intEntryId;
      String[][] strEntry = dac.retrieveData(strSQL);

      // Column 7 is read as the RECYCLE_BIN flag. Boolean.valueOf gives false for anything other
      // than "true" in any case, including null.
      if (Boolean.valueOf(strEntry[0][7])) {

        gui.btnRecycle.setText("Restore Entry");
        buttonPhase(RECYCLE_PHASE);
        gui.txfTitle.setEditable(false);
        gui.cmbType.setEnabled(false);
        gui.txfDate.setEditable(false);
        gui.txpEntryText.setEditable(false);
        gui.cmbAddTag.setEnabled(false);
        // Save and New are hidden rather than disabled while a recycled entry is shown; the other
        // branch makes them visible again.
        gui.btnSave.setVisible(false);
        gui.btnNew.setVisible(false);

      } else {

        gui.btnRecycle.setText("Recycle");
        gui.txfTitle.setEditable(true);
        gui.cmbType.setEnabled(true);
        gui.txfDate.setEditable(true);
        gui.txpEntryText.setEditable(true);
        gui.cmbAddTag.setEnabled(true);
        gui.btnSave.setVisible(true);
        gui.btnNew.setVisible(true);
      }

      // Set before any panel code runs, because getTagsForEntry, setTagButtonPhase and
      // getTranslationRecord all read intCurrentEntryId.
      intCurrentEntryId = intEntryId;
      buttonPhaseForInsertMenu(intEntryStatus);
      // A freshly loaded record counts as validated, so a later saveEntry or list click is not
      // blocked by an earlier failure.
      intSaveStatus = SAVE_VALIDATED;
      gui.txfTitle.setText(strEntry[0][4]);

      // Raised around the selection so actionPerformed neither autosaves nor opens the Line
      // Translation dialog for the loaded type.
      blnTypeRetrievalFlag = true;
      gui.cmbType.setSelectedItem(strEntry[0][1]);
      blnTypeRetrievalFlag = false;

      gui.txfDate.setText(strEntry[0][2]);

      // A missing time shows as 12:00 AM. Otherwise the first five characters of the stored time
      // are joined to the date, parsed by getDateFrom24hString and formatted with
      // getTimeTextFromDate for display.
      if (strEntry[0][3] == null) {
        gui.txfTime.setText("12:00 AM");
      } else if (strEntry[0][3].equalsIgnoreCase("null")) {
        gui.txfTime.setText("12:00 AM");
      } else {
        DateProcessingClass dpc = new DateProcessingClass();
        gui.txfTime.setText(dpc.getTimeTextFromDate(dpc.getDateFrom24hString(strEntry[0][2] + " " + strEntry[0][3].substring(0,5))));

      }

      // The bypass flag brackets setText so replacing the text does not update the formatting
      // index. Formatting is then reloaded from the database onto the fresh document after the
      // image and hyperlink records are cleared.
      gui.getTextFormattingClass().setBypassUpdateIndex(true);
      gui.txpEntryText.setText(strEntry[0][6]);
      gui.getTextFormattingClass().setBypassUpdateIndex(false);

      gui.getTextFormattingClass().clearAlImageRecords();
      gui.getTextFormattingClass().clearAlHyperlinkRecords();
      gui.getTextFormattingClass().retrieveFormatting(intEntryId, gui.txpEntryText.getStyledDocument());

      if(strEntry[0][1].equals("Yijing Reading")) {
        gui.lblTitle.setText("Question:");
      } else {
        gui.lblTitle.setText("Title:");
      }

      // The first two calls reuse the open dac; all three read the entry id set above.
      getTagsForEntry(dac);
      setTagButtonPhase(dac);
      setRHSideBarPanels(intEntryId);

      MainScreenMenuBar msmBar = gui.getMainScreenMenuBar();

      //get translation record and correctly configure YijingTranslationPanel
      if(        (!strEntry[0][1].equals("Hexagram Translation"))
              && (!strEntry[0][1].equals("Line Translation")) ) {

        // Ordinary entries may always get sub entries. A hexagram translation's sub entries are
        // line translations, hence the relabelled item, and a line translation gets none.
        msmBar.getNewSubEntryMenuItem().setEnabled(true);
        msmBar.getNewSubEntryMenuItem().setText("New Sub Entry");

      } else {

        getTranslationRecord(strEntry[0][1]);

        if(strEntry[0][1].equals("Hexagram Translation")) {

          msmBar.getNewSubEntryMenuItem().setEnabled(true);
          msmBar.getNewSubEntryMenuItem().setText("New Line Translation");

        } else {

          msmBar.getNewSubEntryMenuItem().setText("New Sub Entry");
          msmBar.getNewSubEntryMenuItem().setEnabled(false);

        }

      }

      // Queued so it runs after the events already waiting from the load. blnRetrievingEntryRecord
      // stays true until those have been handled, and the entry text is then scrolled to the top.
      SwingUtilities.invokeLater(new Runnable() {

        @Override
        public void run() {

          gui.scrEntryText.getVerticalScrollBar().setValue(0);
          gui.mse.blnRetrievingEntryRecord = false;

        }

      });

      dac.shutdownNetworkServer();

      System.out.println("Record " + intEntryId + " retrieved.");

    } catch (Exception ex) {

      // Nothing is being loaded any more, so later edits count as the user's.
      blnRetrievingEntryRecord = false;
      if(!blnTranslationRecordValidationFlag) {
        System.err.println("MainScreenEvents.getEntryRecord: Translation Record Failed Validation.");
      } else {

        System.err.println("MainScreenEvents.getEntryRecord: " + ex);

        // A failed load leaves the save status pending rather than validated.
        intSaveStatus = SAVE_PENDING;
      }

    }

  }

  public int getRandomEntry() {

    int intEntryId = 0;
    DataAccessClass dac = new DataAccessClass(gui);

    try {

      dac.startNetworkServer();

      // Only non-recycled Yijing readings whose CHILD_OF is -9 can be drawn, the value saveEntry
      // stores for new entries of types it does not list. Any failure returns 0.
      String strSQL = "SELECT ENTRY_ID_PK, TITLE FROM TBL_ENTRIES WHERE ENTRY_TYPE_FK LIKE 'Yijing Reading' AND RECYCLE_BIN = false AND CHILD_OF = -9";
      String[][] strEntries = dac.retrieveData(strSQL);

      // This gives an index from 0 to n-1, each as likely as the others. With no rows the lookup
      // throws and 0 is returned.
      int intIndex = (int) (Math.random() * strEntries.length);

      intEntryId = Integer.valueOf(strEntries[intIndex][0]);

    } catch (Exception ex) {

      System.err.println("MainScreenEvents.getRandomentry: " + ex);

    } finally {

      return intEntryId;
      
    }

  }

  /**
   * Fills the translation panel from the translation row linked to the current entry and locks its
   * selectors. Hexagram translations read TBL_HEXAGRAM_TRANSLATIONS; line translations join
   * TBL_LINE_TRANSLATIONS to TBL_LINES and TBL_ENTRIES and also set the line-position combo. With
   * no row, the first [0] lookup throws and the remaining panel changes are skipped.
   */
  private void getTranslationRecord(String strType) {

    String strTitle = "";
    String strHexagramNumber = "";
    int intComboIndex = -1;

    int intTranslatorId = -1;

    String[][] strTranslation = null;

    YijingTranslationPanel ytp = gui.getYijingTranslationPanel();

    //the translation record is pulled from either TBL_HEXAGRAM_TRANSLATIONS or TBL_LINE_TRANSLATIONS depending on hexagram or line translation

    try {

      DataAccessClass dac = new DataAccessClass(gui);

      if(strType.equals("Hexagram Translation")) {

        //pull translation record from database
        strTranslation = dac.retrieveData("SELECT TRANSLATOR_ID_FK, HEXAGRAM_ID_FK, HEXAGRAM_TITLE FROM TBL_HEXAGRAM_TRANSLATIONS WHERE ENTRY_ID_CROSS_REF = " + intCurrentEntryId);

      } else if(strType.equals("Line Translation")){

        strTranslation = dac.retrieveData("SELECT TBL_LINE_TRANSLATIONS.TRANSLATOR_ID_FK, TBL_LINES.HEXAGRAM_ID_FK, TBL_ENTRIES.TITLE, TBL_LINES.LINE_POSITION FROM TBL_LINE_TRANSLATIONS "
                            + "INNER JOIN TBL_LINES ON TBL_LINE_TRANSLATIONS.LINE_ID_FK =  TBL_LINES.LINE_ID_PK "
                            + "INNER JOIN TBL_ENTRIES ON TBL_LINE_TRANSLATIONS.ENTRY_ID_CROSS_REF =  TBL_ENTRIES.ENTRY_ID_PK "
                            + "WHERE TBL_LINE_TRANSLATIONS.ENTRY_ID_CROSS_REF = " + intCurrentEntryId);

        // Line positions are built for this translator and hexagram first, and the one stored
        // position's name is added so the combo can select it.
        intTranslatorId = Integer.valueOf(strTranslation[0][0]);
        int intHexagramNo = Integer.valueOf(strTranslation[0][1]);
        int intLinePosition = Integer.valueOf(strTranslation[0][3]);

        ytp.createLinePositions(intTranslatorId, intHexagramNo);
        String strLinePositionName = ytp.getLinePositionName(intLinePosition);

        ytp.getCmbLinePositions().addItem(strLinePositionName);
        ytp.getCmbLinePositions().setSelectedItem(strLinePositionName);

      }

      intTranslatorId = Integer.valueOf(strTranslation[0][0]);

      ArrayList<String[]>alTranslationIndexRecord = ytp.getAlTranslatorIndexRecord();

      // The translator combo's index is one more than the matching position in the translator
      // index record. With no match it stays -1, and setSelectedIndex(-1) clears the selection.
      for(int i = 0; i < alTranslationIndexRecord.size(); i++) {

        String[] strTranslationFields = alTranslationIndexRecord.get(i);

        int intTranslatorIdFromIndex = Integer.valueOf(strTranslationFields[0]);

        if(intTranslatorIdFromIndex == intTranslatorId) {
          intComboIndex = i + 1;
          break;
        }

      }

      strTitle = strTranslation[0][2];
      strHexagramNumber = strTranslation[0][1];

      ytp.setExternalComboPopulation(true);

      System.out.println("Populating YijingTranslationPanel Combos = " + ytp.getExternalComboPopulation());

      ytp.getCmbTranslator().setSelectedIndex(intComboIndex);
      ytp.getCmbTranslator().setEnabled(false);
      ytp.getBtnAddNewTranslator().setEnabled(false);

      // The hexagram number is added as an item before being selected, so the locked combo shows
      // it even if it was not already listed.
      ytp.getCmbHexagramNo().addItem(strHexagramNumber);
      ytp.getCmbHexagramNo().setSelectedItem(strHexagramNumber);
      ytp.getCmbHexagramNo().setEnabled(false);

      ytp.getTxfHTitleTranslation().setText(strTitle);

      ytp.setExternalComboPopulation(false);

      System.out.println("Populating YijingTranslationPanel Combos = " + ytp.getExternalComboPopulation());

      gui.getCmbType().setEnabled(false);

      ytp.setExternalComboPopulation(true);

      if(strType.equals("Line Translation")) {

        ytp.getCmbTranslator().setEnabled(false);
        ytp.getBtnAddNewTranslator().setEnabled(false);
        ytp.getCmbHexagramNo().setEnabled(false);
        ytp.getCmbLinePositions().setEnabled(false);
        ytp.setExternalComboPopulation(false);
      }

      dac.shutdownNetworkServer();

    } catch (Exception ex) {

      System.err.println("Error at MainScreenEvents.getTranslationRecord: " + ex);

    }

  }

  //Critical button and field management method for the optimum or safe state of all tag buttons/fields
  public void setTagButtonPhase(DataAccessClass dac) {

    // Sets the tag buttons in three passes whose order matters. The first pass uses the entry's
    // tag count: at 10 or more Add is off, with none View and Remove are off, and with no stored
    // entry all three are off. The second pass depends on a tag being picked in the tag list and
    // turns Add off again when none is. The third enables the add-tag combo and its button; the
    // button also needs typed text other than the placeholder.
    try {

      int intTagCount = tagCount(intCurrentEntryId, dac);

      if(intCurrentEntryId > 0) {

        if (intTagCount >= 10) {

          gui.btnAddTag.setEnabled(false);
          gui.btnViewTags.setEnabled(true);
          gui.btnRemoveTag.setEnabled(true);

        } else if (intTagCount == 0) {

          gui.btnAddTag.setEnabled(true);
          gui.btnViewTags.setEnabled(false);
          gui.btnRemoveTag.setEnabled(false);

        } else if ((intTagCount > 0) && (intTagCount < 10)) {

          gui.btnAddTag.setEnabled(true);
          gui.btnViewTags.setEnabled(true);
          gui.btnRemoveTag.setEnabled(true);

        }

      } else {

        gui.btnAddTag.setEnabled(false);
        gui.btnViewTags.setEnabled(false);
        gui.btnRemoveTag.setEnabled(false);

      }

      // Edit, Delete and Info act on the tag selected in the tag list, so they follow
      // strSelectedTag alone.
      if (strSelectedTag == null) {

        gui.btnAddTag.setEnabled(false);
        gui.btnEditTag.setEnabled(false);
        gui.btnDeleteTag.setEnabled(false);
        gui.btnTagInfo.setEnabled(false);

      } else {

        gui.btnEditTag.setEnabled(true);
        gui.btnDeleteTag.setEnabled(true);
        gui.btnTagInfo.setEnabled(true);

      }

      if(intCurrentEntryId > 0) {

        if (intTagCount < 10) {

          String strUserInput = (String) gui.cmbAddTag.getEditor().getItem();

          // The placeholder is the text focusLost writes into the editor, and an empty editor
          // counts the same.
          if (strUserInput.equals("") || strUserInput.equals(" - Enter tag name - ")) {

            gui.cmbAddTag.setEnabled(true);
            gui.btnAddTagCTA.setEnabled(false);

          } else {

            gui.cmbAddTag.setEnabled(true);
            gui.btnAddTagCTA.setEnabled(true);
          }

        } else {

          gui.cmbAddTag.setEnabled(false);
          gui.btnAddTagCTA.setEnabled(false);

        }

      } else {

        gui.cmbAddTag.setEnabled(false);
        gui.btnAddTagCTA.setEnabled(false);

      }

    } catch(Exception ex) {

      System.err.println("Error at MainScreenEvents.setTagButtonPhase: " + ex);

    }

  }

  /**
   * Rebuilds the strip of tag buttons for the current entry. The popup references are nulled
   * first, so actionPerformed cannot match items left from the previous entry. Each tag gets a
   * JButton, listened to by this object and embedded in txpTags, whose action command holds the
   * tag name; mouseReleased and mouseEntered find the clicked button by searching btnTag.
   */
  public void getTagsForEntry(DataAccessClass dac) throws BadLocationException {

    String[][] strTagsForEntry = null;
    btnTag = null;
    gui.popEntryTags = null;
    gui.mItemTags = null;

    try {

      //retrieve tag button data and insert into gui.txpTags
      String strSQL = "SELECT TAG_NAME_FK FROM JNK_ENTRY_TAGS WHERE ENTRY_ID_FK = " + intCurrentEntryId;
      strTagsForEntry = dac.retrieveData(strSQL);

    } catch (Exception ex) {

      System.err.println("Error at MainScreenEvents.getTagsForEntry whilst retrieving tag data from database: " + ex);

    }

    // Clearing the pane removes the buttons of the previous entry.
    gui.txpTags.setText(null);
    StyledDocument sDoc = gui.txpTags.getStyledDocument();
    Style sDef = StyleContext.getDefaultStyleContext().getStyle("default");

    try {

      // A failed query leaves strTagsForEntry null, which throws here and leaves btnTag null and
      // the pane empty.
      btnTag = new JButton[strTagsForEntry.length];

      for (int i = 0; i <= strTagsForEntry.length - 1; i++) {

        btnTag[i] = new JButton();
        btnTag[i].setMaximumSize(new Dimension(100, 20));

        btnTag[i].setText(strTagsForEntry[i][0]);
        btnTag[i].addMouseListener(this);
        btnTag[i].setActionCommand(strTagsForEntry[i][0]);

        int intWidth = btnTag[i].getWidth();
        btnTag[i].setPreferredSize(new Dimension(intWidth, 20));

        // A component style shows its component in place of the inserted text, so each tag appears
        // as a button. A new "tag" style is made on every pass so that each inserted run carries
        // its own button.
        Style styTag = sDoc.addStyle("tag", sDef);
        StyleConstants.setComponent(styTag, btnTag[i]);
        sDoc.insertString(sDoc.getLength(), btnTag[i] + "", sDoc.getStyle("tag"));

      }

    } catch (Exception ex) {

      System.err.println("Error at MainScreenEvents.getTagsForEntry: " + ex);

    }

  }

    /**
     * Rebuilds the right-hand tabs for the entry's type. A Yijing reading with a stored primary
     * hexagram gets new cast and history panels, a reading without one gets the create-cast panel,
     * translations get a translation panel, and everything else, including id 0, gets just the tag
     * tabs. Insights are added back in each case, and setComponentSizes runs at the end to size
     * the new panels.
     */
    public void setRHSideBarPanels(int intEntryId) {
        
        try {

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
             
                    // Only a single primary hexagram row builds the cast panel. The relating
                    // hexagram may be absent and is then passed as 0, while the other five must
                    // each have a row, or the lookup throws before the tabs are replaced.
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
                        // A new history panel is made along with the cast panel each time such an
                        // entry is shown.
                        gui.panCastHistory = new CastHistoryPanel(gui, true);
                        
                        gui.getMainScreenMenuBar().mItemInsights.setEnabled(true);
                        
                        gui.tpanRH.removeAll();
                        // The divider is reset after the old tabs are removed and before the new
                        // ones are added.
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
                        // The create-cast panel takes the place of the cast tabs until the reading
                        // has a primary hexagram.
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
                    // The translation panel is created anew each time; false gives the hexagram
                    // form and true, below, the line form. The hexagram title field starts as a
                    // copy of the entry title.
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
                // With no entry loaded, the Insights tab is also brought to the front.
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
     * When insights are switched on, an Insights tab is inserted as the first tab unless one with
     * that title is already there. Its content is refreshed only when it is inserted.
     */
    public void openInsights() {
        
        try {

            if(gui.getInsightsOpen()) {

                boolean blnTabFound = false;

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
     * When blnSelectTab is false this does nothing. Every tab titled "Insights" is selected only
     * when blnSelectTab is true.
     */
    public void setInsightsTabToCurrent(boolean blnSelectTab) {
        
        try {

            for(int i=0; i <= gui.tpanRH.getTabCount()-1; i++) {

                if(gui.tpanRH.getTitleAt(i).equals("Insights") && blnSelectTab) {
                    gui.tpanRH.setSelectedIndex(i);
                }
                
            }
            
        }
        
        catch(Exception ex) {new ErrorHandler("MainScreenEvents", "openInsights", ex);}
        
    }
    
    /**
     * Below 1280 pixels both dividers are recomputed. Otherwise only the nested divider moves, to
     * 66 percent of the space right of the left divider: a 1440 screen with the left divider at
     * 403 gives ((1440 - 403) / 100) * 66 = 10 * 66 = 660.
     */
    private void resetRHSidebarPanelSize() {

        try {
            
            int intScreenWidth = showScreenSize().width;

            if(intScreenWidth < 1280) {
                setGuiDividers();
            }

            else {
                int intLHDividerLocation = gui.splPan.getDividerLocation();
                int intRHDividerLocation = ((intScreenWidth - intLHDividerLocation) / 100) * 66;
                gui.splPanNested.setDividerLocation(intRHDividerLocation);   
            }
            
        }
        
        catch (Exception ex) {System.err.println("Error at MainScreenEvents.resetRHSidePanelSize: " + ex);}
        
    }

    /**
     * Clears the form for a new entry after saving the current one. If that save failed validation
     * or was bypassed, the form is left as it was. A cleared form has id 0, today's date and time,
     * type index 0, empty text and tags, the default paragraph style, NEW_PHASE buttons and the
     * tag-only side panels.
     */
    public void newEntry() throws Exception {

        // Display users that program is running //
        gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        /////////////////////////////////////////
        
        DateProcessingClass dpc = new DateProcessingClass();

        try {
            
            // Throwing here jumps to the catch, which reports the failed translation validation
            // and changes nothing else.
            if(!blnTranslationRecordValidationFlag) {throw new Exception();}
            
            // First save any work in progress //
            if(!blnRecyclingFlag && intSaveStatus != SAVE_BYPASSED) {saveEntry();}
            /////////////////////////////////////
            
            if(intSaveStatus != SAVE_INVALIDATED && intSaveStatus != SAVE_BYPASSED) {

                if(intCurrentEntryId != 0 && !blnRecyclingFlag) {saveEntry();}

                // From here on the form describes an unsaved entry, so the next save inserts a new
                // row.
                intCurrentEntryId = 0;

                gui.txfTitle.setText("");
                gui.txfDate.setText(dpc.getTodaysDate());
                gui.txfTime.setText(dpc.getCurrentTime());
                // Raised so resetting the type combo to its placeholder does not reach
                // actionPerformed's autosave.
                blnTypeRetrievalFlag = true;
                gui.cmbType.setEnabled(true);
                gui.cmbType.setSelectedIndex(0);
                blnTypeRetrievalFlag = false;
                gui.getTextFormattingClass().setBypassUpdateIndex(true);
                gui.txpEntryText.setText("");
                gui.getTextFormattingClass().setBypassUpdateIndex(false);
                gui.btnViewTags.setEnabled(false);
                // The tag buttons and popup references of the old entry are dropped together, as
                // getTagsForEntry does.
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
                // A "Regular" style built from the TextFormattingClass defaults is applied to the
                // empty document's first paragraph, so typing starts in the default alignment,
                // size, family and colour.
                Style styBespoke = sDoc.addStyle("Regular", styDefault);
                
                StyleConstants.setAlignment(styBespoke, tfcDefaultSettings.getDefaultAlignment());
                StyleConstants.setFontSize(styBespoke, tfcDefaultSettings.getDefaultFontSize());
                StyleConstants.setFontFamily(styBespoke, tfcDefaultSettings.getDefaultFontFamily());
                StyleConstants.setForeground(styBespoke, tfcDefaultSettings.getDefaultForeground());

                sDoc.setParagraphAttributes(0, 0, styBespoke, true);
                
                buttonPhase(NEW_PHASE);
                
                DataAccessClass dac = new DataAccessClass(gui);
                dac.startNetworkServer();
                
                // Tag buttons are reset for id 0, which turns off Add, View and Remove.
                setTagButtonPhase(dac);
                
                dac.shutdownNetworkServer();
                
                setRHSideBarPanels(intCurrentEntryId);
                
                // Focus goes to the title, because a title is the first thing autoSave needs.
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
     * Resets the form fields to a blank entry with today's date and NEW_PHASE buttons, without
     * saving and without clearing formatting records or tag buttons. The type reset is not guarded
     * by blnTypeRetrievalFlag, so it reaches actionPerformed like a user's change.
     */
    public void clearEntry() throws Exception {

        DateProcessingClass dpc = new DateProcessingClass();

        gui.txfTitle.setText("");
        gui.txfDate.setText(dpc.getTodaysDate());
        gui.cmbType.setSelectedIndex(0);
        gui.txpEntryText.setText("");
        gui.txpTags.setText("");

        intCurrentEntryId = 0;

        buttonPhase(NEW_PHASE);

        gui.txfTitle.requestFocusInWindow();
        
    }

    /**
     * Creates a child entry under intParentId and makes it current. Unless
     * blnManualLineTransCreation is set, newEntry clears the form first and the title becomes "Sub
     * Entry of" plus the parent's title. The child takes the parent's type, except that a hexagram
     * translation's child becomes a line translation and a translator node (id -100 or below) gets
     * a hexagram translation. The row is inserted with four columns, completed by saveEntry and
     * added to the table, tree and calendar; the side panels and translation combos are rebuilt
     * last.
     */
    public void createSubEntry(int intParentId, boolean blnManualLineTransCreation) throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException, Exception {

        String[][] strParentEntry = null;
        DataAccessClass dac = new DataAccessClass(gui);
        
        if(!blnManualLineTransCreation) {newEntry();}
        // A save that failed validation keeps its entry on screen, so no sub entry is made over it.
        if(!blnManualLineTransCreation && intSaveStatus == SAVE_INVALIDATED) {return;}
        
        try {
        
            // Blocks autoSave while the form is filled below.
            blnSubEntryCreationFlag = true;
            
            DateProcessingClass dpc = new DateProcessingClass();

            dac.startNetworkServer();
            
            // Translator nodes have no TBL_ENTRIES row, so a five-column row is built holding just
            // the type (index 1) and title (index 4) that the code below reads.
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
            
            // Only real entries (id 0 or above) qualify. The parent's type is rewritten so both
            // the insert and the finally block use "Line Translation".
            if(strParentEntry[0][1].equals("Hexagram Translation") && intParentId >= 0) {
                
                strParentEntry[0][1] = "Line Translation";
                gui.cmbType.setSelectedItem(strParentEntry[0][1]);
                populateLineTranslationComboBoxes(dac, intParentId, blnManualLineTransCreation);

            }
            
            else if(intParentId <= -100) {
                gui.cmbType.setSelectedItem("Hexagram Translation");
            }
            
            gui.txpEntryText.setText("");
            gui.txpTags.setText("");
            // The new entry is shown in edit phase while its row is written.
            buttonPhase(EDIT_PHASE);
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
            // The new entry's id is read from the last row of a select over all entry ids in
            // ascending order.
            ResultSet rs = dac.getResultSet("SELECT ENTRY_ID_PK FROM TBL_ENTRIES ORDER BY ENTRY_ID_PK");
            rs.last();
            intCurrentEntryId = Integer.valueOf(rs.getString("ENTRY_ID_PK"));

            // The id is now non-zero, so saveEntry takes its UPDATE path and writes the date,
            // time, title and text from the form over the minimal row just inserted.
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
            
            // Runs even after an exception. The translation panel is recreated here, so its combos
            // can only be filled afterwards, by the lines that follow.
            setRHSideBarPanels(intCurrentEntryId);
            
            // For a line translation the combos are filled from the parent hexagram translation;
            // for a translator node the translator combo is filled and the title set.
            if(strParentEntry[0][1].equals("Line Translation")) {populateLineTranslationComboBoxes(dac, intParentId, blnManualLineTransCreation);}
            else if (intParentId <= -100) {populateHexagramTranslationComboBox(dac, intParentId);}
            // Cleared only here, so the save above leaves the translation tables alone: the
            // translation panel on screen during it still belongs to the previous entry.
            blnTypeRetrievalFlag = false;
            blnSubEntryCreationFlag = false;
            
        }

    }
    
    /**
     * Looks up the parent hexagram translation's translator and hexagram, shows them as the only,
     * locked choices, and builds the line-position list for them. Unless the line translation is
     * made by hand, both the entry title and the translation title become a placeholder such as
     * "Hexagram: 12; Line: _" for hexagram 12; otherwise the translation title copies the entry
     * title.
     */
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
            
            // Shown as surname, then a comma, then the first name.
            String strTranslator = strTranslatorRecord[0][0] + ", " + strTranslatorRecord[0][1];
                
            JComboBox cmbTranslator = ytp.getCmbTranslator();
            cmbTranslator.addItem(strTranslator);
            cmbTranslator.setSelectedItem(strTranslator);
            cmbTranslator.setEnabled(false);
            ytp.getBtnAddNewTranslator().setEnabled(false);

            JComboBox cmbHexagramNo = ytp.getCmbHexagramNo();
            // The hexagram number goes in as an Integer; saveEntry converts the selection through
            // its string form, so that still parses.
            cmbHexagramNo.addItem(intHexagramNo);
            cmbHexagramNo.setSelectedItem(intHexagramNo);
            cmbHexagramNo.setEnabled(false);
            
            JTextField txfLineTranslationTitle = ytp.getTxfHTitleTranslation();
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
    
    /**
     * Derives the translator key from the node id as elsewhere (node -103 gives 3), selects that
     * translator through a newly added combo item and locks it. The entry is titled "New Hexagram
     * Translation for" plus first name and surname, and the title is copied into the translation
     * panel.
     */
    private void populateHexagramTranslationComboBox(DataAccessClass dac, int intTranslatorId) {
        
        try {

            intTranslatorId = Math.abs(intTranslatorId + 100);
  
            String[][] strTranslatorRecord = dac.retrieveData("SELECT SURNAME, FIRST_NAME " +
                                                              "FROM TBL_TRANSLATORS " +
                                                              "WHERE TRANSLATOR_ID_PK = " + intTranslatorId);
            
            String strTranslator = strTranslatorRecord[0][0] + ", " + strTranslatorRecord[0][1];
                
            JComboBox cmbTranslator = gui.getYijingTranslationPanel().getCmbTranslator();
            cmbTranslator.addItem(strTranslator);
            cmbTranslator.setSelectedItem(strTranslator);
            gui.txfTitle.setText("New Hexagram Translation for " + strTranslatorRecord[0][1] + " " + strTranslatorRecord[0][0]);
            gui.getYijingTranslationPanel().getTxfHTitleTranslation().setText(gui.txfTitle.getText());
            // The entry was saved under the earlier title; its tree and calendar nodes take this
            // one when the title field loses focus.
            blnTitleEditFlag = true;
            cmbTranslator.setEnabled(false);
            
        }

        catch(Exception ex) {System.err.println("Error at MainScreenEvents.populateLineTranslationComboBoxes: " + ex);}
        
    }
    
    /**
     * Saves only when the form has a title, a date and a real type, and neither a list load
     * (blnSaveBypassFlag) nor sub-entry creation is under way. A changed date also moves the
     * entry's calendar node after the save. An unsaved entry has no node yet, so the flag is
     * cleared and a plain save runs.
     */
    public void autoSave(boolean blnDateChanged) {

        try {

            // Only save if a title has been entered AND a date AND an entry type //
            if(!blnSaveBypassFlag && !blnSubEntryCreationFlag && !gui.txfTitle.getText().isEmpty() && !gui.txfDate.getText().isEmpty() && gui.cmbType.getSelectedIndex() != 0) {

                gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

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

    /**
     * Validates the form and writes it. A new entry (id 0) is inserted under a parent chosen by
     * type and gets tree and calendar nodes; a stored entry is updated unless it is in the recycle
     * bin, and translation types also write their translation row. Afterwards the buttons, tag
     * buttons, side panels, translation panel and formatting records are refreshed. The returned
     * status is one of the SAVE_* constants, and callers also read intSaveStatus directly.
     */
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
            // Each run starts pending; validation or an exception sets the final value.
            intSaveStatus = SAVE_PENDING;
            MainScreenMenuBar msmBar = gui.getMainScreenMenuBar();
            
            //Collect the text from the fields before validating the entry record
            
            String strEntryText=gui.txpEntryText.getText();
            
            //just check to ensure that these fields aren't empty before saving the record
            if (gui.txfTitle.getText().equals("") && gui.cmbType.getSelectedIndex()==0
                    && gui.txpEntryText.getText().equals("")) {
            }else{
                // Reached unless the form is entirely blank (no title, placeholder type, no text).
                // A blank form is not written, keeps SAVE_PENDING and still goes through the
                // refresh at the end, so no dialog appears.
                validateEntryRecord();
                
               if (intSaveStatus==SAVE_VALIDATED){
                    dat.startNetworkServer();
                    
                    // The CHILD_OF value for a new entry depends on its type: fixed negative
                    // values for looseleaf, glossary and hexagram translation, -9 for any other
                    // type, and for a line translation the parent that getLineTransParentId finds.
                    // The same value is passed to the tree as the parent.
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
                        // Single quotes in the title and text are stored as acute accents, the
                        // substitution the title filter in actionPerformed also makes. The time
                        // column gets the date and time fields parsed together and formatted by
                        // DateProcessingClass.
                        dat.runSQL(strSQL);
                        // The new id is taken as the highest ENTRY_ID_PK, read from the last row
                        // of the ascending select.
                        strSQL="SELECT ENTRY_ID_PK FROM TBL_ENTRIES ORDER BY ENTRY_ID_PK";
                        rs=dat.getResultSet(strSQL);
                        rs.last();
                        intCurrentEntryId=Integer.valueOf(rs.getString("ENTRY_ID_PK"));
                        // Both views get a node for the new id, with the tree node placed under
                        // the CHILD_OF value chosen above.
                        gui.treEntries.addNewEntry(intCurrentEntryId, gui.txfTitle.getText(), intBaseNode);
                        gui.treCalendar.addNewEntry(intCurrentEntryId, gui.txfTitle.getText(), gui.txfDate.getText());
                        
                    }else{
                        //Existing record to be edited.
                        
                        String strSQLCheckNotRecycled="SELECT RECYCLE_BIN FROM TBL_ENTRIES WHERE ENTRY_ID_PK = "+intCurrentEntryId;
                        String[][] strIsRecycled=dat.retrieveData(strSQLCheckNotRecycled);
                        // A recycled entry's row is not updated, so edits to it are not stored.
                        // Boolean.valueOf treats anything other than "true" as not recycled.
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
                        
                        // A hexagram translation writes its row only when the translation panel
                        // exists and the type is not being set by code. Index 0 of the hexagram
                        // combo means no number; it is refused with a message and an exception
                        // that the outer catch turns into SAVE_INVALIDATED. The row is keyed by
                        // ENTRY_ID_CROSS_REF, inserted the first time and updated afterwards.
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
                                // The selected item is converted through its string form, so it
                                // parses whether the combo holds Integers or Strings.
                                int intHexagramNo=Integer.valueOf(String.valueOf(gui.getYijingTranslationPanel().getCmbHexagramNo().getSelectedItem()));
                                String strTitle= gui.getYijingTranslationPanel().getTxfHTitleTranslation().getText();
                                
                                String[][] strAlreadyExists=dat.retrieveData("SELECT HEXAGRAM_TRANSLATION_ID, HEXAGRAM_TITLE FROM TBL_HEXAGRAM_TRANSLATIONS WHERE ENTRY_ID_CROSS_REF = "+intCurrentEntryId);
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
                                // After the first save of a hexagram translation, its sub entries
                                // are line translations.
                                msmBar.getNewSubEntryMenuItem().setText("New Line Translation");
                                
                                
                            }
                        }else if (gui.cmbType.getSelectedItem().equals("Line Translation")&&gui.getYijingTranslationPanel()!=null){
                            //this must recognise that this is a line translation and if so update the line translation table (which has its linetransaltions that need to have the right linePK to update it.
                            if(!blnTypeRetrievalFlag){
                                // A line translation needs a line position. Index 0 means none,
                                // and it is refused the same way as a missing hexagram number.
                                if(gui.getYijingTranslationPanel().getCmbLinePositions().getSelectedIndex()==0){
                                    JOptionPane.showMessageDialog(gui, "Please select a line position", "Missing Line Position",JOptionPane.ERROR_MESSAGE);
                                    System.err.println("Hexagram Translation Record Failed Validation at MainScreenEvents.SaveEntry.");
                                    intSaveStatus=SAVE_INVALIDATED;
                                    throw new Exception();
                                    
                                }
                                int intTranslatorId=gui.getYijingTranslationPanel().getTranslatorRecordFromIndex(
                                        gui.getYijingTranslationPanel().getCmbTranslator().getSelectedIndex());
                                // Unlike the hexagram branch, there is no check that a hexagram
                                // number is selected. If the item at index 0 does not parse, the
                                // exception goes to the outer catch, which sets the status to 4.
                                int intHexagramNo=Integer.valueOf(String.valueOf(gui.getYijingTranslationPanel().getCmbHexagramNo().getSelectedItem()));
                                String strTitle= gui.getYijingTranslationPanel().getTxfHTitleTranslation().getText();
                                try{
                                    String strLinePosition=String.valueOf(gui.getYijingTranslationPanel().getCmbLinePositions().getSelectedItem());
                                    // The panel turns the position name into its number, and
                                    // getLineId looks up the line's key in TBL_LINES for this
                                    // hexagram and position; it returns -1 when no line matches.
                                    int intLinePosition = gui.getYijingTranslationPanel().getLinePositionInteger(strLinePosition);
                                    //now get line_id_fk from tbl_lines
                                    int intLineId = getLineId(dat, intHexagramNo, intLinePosition);
                                    
                                    //I need to check whether this is an existing entry to be updated or
                                    //a new one to be inserted
                                    
                                    String[][] strAlreadyExists=dat.retrieveData("SELECT LINE_TRANSLATION_ID FROM TBL_LINE_TRANSLATIONS WHERE ENTRY_ID_CROSS_REF = "+intCurrentEntryId);
                                    // Like the hexagram row, the line row is keyed by
                                    // ENTRY_ID_CROSS_REF, inserted the first time and updated
                                    // afterwards.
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
                    // server started above is left running.
                    dat.shutdownNetworkServer();

                    // A filtered list is left in place, as in the refresh after the save button.
                    if (blnFilteredEntryListFlag==false){
                        updateEntryTable();
                    }
                    
                }
                
            }
                
            // A failed validation keeps the edit phase, so Save stays available.
            if (intSaveStatus==SAVE_INVALIDATED){
                buttonPhase(EDIT_PHASE);
                
            }else if (intSaveStatus==SAVE_VALIDATED||intSaveStatus==SAVE_PENDING){
                // SAVE_PENDING reaches this branch when the form was blank.
                setTagButtonPhase(dat);

                setRHSideBarPanels(intCurrentEntryId);

                // Translation panels are refilled from the stored row, which locks their
                // selectors, unless the type is being set by code or translation validation is
                // off.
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

                // Set after the side panels are rebuilt, so the sub-entry item reflects the stored
                // type.
                buttonPhase(POST_SAVE_PHASE);
                
                // Formatting records for the saved text are written under the current id, except
                // while the type is being set by code.
                if (blnTypeRetrievalFlag==false){
                    gui.getTextFormattingClass().createFormattingRecords(this.getEntryId());

                }
                
            }
            
        }catch(Exception ex){
            System.err.println("Error at MainScreenEvents.saveEntry: "+ex);
            // the entry was not (wholly) saved
            intSaveStatus=SAVE_INVALIDATED;
        }
        finally{
            // Returning from finally means the caller always gets intSaveStatus, even after an
            // exception is caught above, which sets it to 4.
            return intSaveStatus;
        }
    }
    /**
     * Returns the LINE_ID_PK for a hexagram and line position, using the caller's open connection,
     * or -1 when no row matches or the query fails.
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
    
    /**
     * Checks the form in a fixed order and stops at the first problem: empty title, title over 250
     * characters, placeholder type, malformed time, malformed date. For a missing title or type,
     * YES or CANCEL keeps the entry for correction (SAVE_INVALIDATED) and NO discards it through
     * newEntry (SAVE_BYPASSED). The result is also left in intSaveStatus.
     */
    private int validateEntryRecord() throws Exception {
        if (gui.txfTitle.getText().equals("")) {
            int intResponse = JOptionPane.showConfirmDialog(gui, "Your entry has not been saved because it does not contain a *Title*.\nDo you wish to add a title? \n\nNB Clicking NO will result in lost data.", "Entry Not Saved - Missing Entry Title", JOptionPane.YES_NO_CANCEL_OPTION);
            
            if (intResponse == JOptionPane.YES_OPTION || intResponse == JOptionPane.CANCEL_OPTION) {
                intSaveStatus = SAVE_INVALIDATED;
                
               
            }else{
                intSaveStatus=SAVE_BYPASSED;
                newEntry();
            }
        }else if(gui.txfTitle.getText().toCharArray().length>250){
            // A title of 251 characters fails and one of exactly 250 passes. The warning appears
            // only for the first failure in a row; a successful validation or a click on Save
            // clears the suppression.
            if (blnSuspendTitleTooLongMessage==false){
                JOptionPane.showMessageDialog(gui, "Please enter a title shorter than 250 characters.", "Your entry has not been saved", JOptionPane.WARNING_MESSAGE);
            }
            
            intSaveStatus=SAVE_INVALIDATED;
            blnSuspendTitleTooLongMessage=true;
        }else if (gui.cmbType.getSelectedIndex() == 0) {
            int intResponse = JOptionPane.showConfirmDialog(gui, "Your entry has not been saved because it does not contain an *Entry Type*.\nDo you wish to select an Entry Type from the drop down list?\n\nNB Clicking NO will result in lost data.", "Entry Not Saved - Missing Entry Type", JOptionPane.YES_NO_CANCEL_OPTION);
            if (intResponse == JOptionPane.YES_OPTION || intResponse == JOptionPane.CANCEL_OPTION) {
                
                intSaveStatus=SAVE_INVALIDATED;
               
            }else{
                intSaveStatus=SAVE_BYPASSED;
                newEntry();
            }
        } else if (checkTimeEntered() == false) {
            // The time is checked before the date, so a form with both wrong reports only the
            // time.
            JOptionPane.showMessageDialog(null, "Please use the \"HH:MM AM/PM\" format for Entry Time and click \"SAVE ENTRY\".", "Entry Not Saved - Invalid Time", JOptionPane.ERROR_MESSAGE);
            intSaveStatus=SAVE_INVALIDATED;
            
        } else if (checkDateEntered() == false) {
            JOptionPane.showMessageDialog(null, "Please use the \"YYYY-MM-DD\" format for Entry Date and click \"SAVE ENTRY\".", "Entry Not Saved - Invalid Date", JOptionPane.ERROR_MESSAGE);
            intSaveStatus = SAVE_INVALIDATED;
        } else{
            intSaveStatus=SAVE_VALIDATED;
            blnSuspendTitleTooLongMessage=false;
        }
        return intSaveStatus;
    }
    
    
    /**
     * Accepts only "HH:MM AM" or "HH:MM PM" (either letter case), with hours from 00 to 12 and
     * minutes from 00 to 59. "09:30 PM" passes every test; "13:00 PM" fails because the first
     * digit is 1 and the second is above 2. A string of any other length is marked false before an
     * index can throw, so the value returned from finally is still false.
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
            // A non-digit gives -1 or a letter value here. The digit loop below rejects it either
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
            // Positions 0, 1, 3 and 4 must be ASCII digits. Position 2 is skipped because it holds
            // the colon.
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
     * Accepts only "YYYY-MM-DD" with ASCII digits, checking digit ranges only: months 00 to 12 and
     * days 00 to 31 pass. A string of another length is marked false before any index can throw,
     * so finally still returns false.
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
            // Every position except the two dashes must be a digit, which also covers the four
            // year digits.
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
     * Same lookup as getEntryType(int) on an open connection, but with no "Error" value: no row
     * and a failing query both give "".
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
     * Pressing either tag button opens the entry's tag list popup at the press point, anchored to
     * that button.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (e.getSource()==gui.btnViewTags){
            try{
                gui.createEntryTagListPopup(e.getX(), e.getY(), gui.btnViewTags);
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

	// ************************************************************************************************************
	// ****************************************** MOUSE RELEASE ****************************************************
	// ************************************************************************************************************
	@Override
	public void mouseReleased (MouseEvent e)
	{
		// First selects the current entry again in whichever view is showing, for any source. A
		// click on the entry list then saves the current entry and loads the clicked one; a click
		// on the tag list selects a tag; the view-tags button opens the popup; and a tag button
		// opens TagInfo on a left click or a popup on a right click.
		this.showSelectedInEntryView(this.getEntryId());

		if (e.getSource() == this.gui.jtbEntryList)													//This Loads the selected entry in the entry view area and highlights it in the table
		{			
			// While the last save is invalid, list clicks are ignored, so the invalid edits stay
			// on screen.
			if (this.intSaveStatus != SAVE_INVALIDATED)	// the last save failed
			{		
				try
				{
					this.gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					Point pntMainEntryRow = e.getPoint();
					int intRowIndex = this.gui.jtbEntryList.rowAtPoint(pntMainEntryRow);
					if (intRowIndex >= 0)
					{
						// Table row numbers map directly to strTableDataIndex rows, which holds as
						// long as the table shows the model's rows in their loaded order.
						int intEntryId = Integer.valueOf(this.strTableDataIndex[MAIN_ENTRY_LIST][intRowIndex][0]);
						System.out.println("\n****\nMouseClicked: User selects entry " + intEntryId + "for retrieval from the entry list.");
						try
						{
							// The current entry is saved before the load. blnSaveBypassFlag is
							// raised while the clicked entry loads, so any autoSave started during
							// the load does nothing.
							this.saveEntry();
							this.blnSaveBypassFlag = true;
							this.getEntryRecord(intEntryId);
							this.blnSaveBypassFlag = false;
							int intListIndex = this.getListIndexFromId(MAIN_ENTRY_LIST, intEntryId);
							this.gui.jtbEntryList.getSelectionModel().setSelectionInterval(intListIndex, intListIndex);		
							// Translation entries are forced to POST_SAVE_PHASE after loading.
							if ((this.gui.cmbType.getSelectedItem().equals("Hexagram Translation")) || (this.gui.cmbType.getSelectedItem().equals("Line Translation")))
							{
								this.gui.mse.buttonPhase(POST_SAVE_PHASE);
							}
							
						}
						catch (Exception ex)
						{
							System.out.println(" !!!!! Error getting Entry Record !!!!! ");						
						}
					}
				}
				catch (Exception e1)
				{
				}
				finally
				{
					System.out.println("Entry retrieval via entry list complete.\n****\n");
					// Runs whether or not the load succeeded, so the view shows the entry that is
					// actually current.
					this.showSelectedInEntryView(this.getEntryId());
					this.gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		}

		if (e.getSource() == this.gui.jtbTagList)
		{
			try
			{
				Point pntTagListRow = e.getPoint();
				int intRowIndex = this.gui.jtbTagList.rowAtPoint(pntTagListRow);
				// A click below the last row gives row -1, which throws
				// ArrayIndexOutOfBoundsException and is reported below. A valid row selects its
				// tag and updates the tag buttons.
				this.strSelectedTag = this.strTagList[intRowIndex][0];
				if (strSelectedTag != null)
				{
					DataAccessClass dac = new DataAccessClass(this.gui);
					try
					{
						dac.startNetworkServer();
						this.setTagButtonPhase(dac);
						dac.shutdownNetworkServer();
					}
					catch (Exception ex)
					{
						System.out.println("Error at MainScreenEvents.MouseReleased attempting to set tag button phase: " + ex);
					}
				}
			}	
			catch (ArrayIndexOutOfBoundsException aie)
			{
				System.err.println("ArrayIndexOutOfBoundsException at MainScreenEvents.mouseReleased relating to tag list click - ignore!");
			}
		}
		else if (e.getSource() == this.gui.btnViewTags)
		{
			try
			{
				this.gui.createEntryTagListPopup(e.getX(), e.getY(), this.gui.btnViewTags);
			}
			catch (Exception ex)
			{
				System.err.println("Error at MainScreenEvents.MouseReleased attempting to open the Entry Tags popup " + ex);
			}
		}
		try // This will open a single tag popup where a tag button is right-clicked in the Journal Screen Tag Panel
		{
			// btnTag is null until getTagsForEntry has built it, and again after newEntry, so
			// tag-button clicks are checked only once it exists.
			if (this.btnTag != null)
			{
				System.out.println("Check current entry has any tag buttons ...");
				// BUTTON3, the right button, opens a popup for that tag at the click point.
				// BUTTON1, the left button, opens TagInfo for the tag after closing any open one.
				if (e.getButton() == MouseEvent.BUTTON3)	//Right-click
				{
					if (btnTag.length >=1)
					{
						for (int i = 0; i <= btnTag.length-1; i++)
						{
							int intX = e.getX();
							int intY = e.getY();
							String strTagName = "";

							if (e.getSource() == btnTag[i])
							{
								strTagName = btnTag[i].getActionCommand();
								this.gui.createTagPopup(strTagName, intX, intY, btnTag[i]);
								break;
							}
						}
					}
				}
				else if (e.getButton() == MouseEvent.BUTTON1)	//Left-click
				{
					if (btnTag.length >=1)
					{
						for (int i = 0; i <= btnTag.length-1; i++)
						{
							int intX = e.getX();
							int intY = e.getY();

							if (e.getSource() == btnTag[i])
							{
								try
								{
									this.gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
									this.gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
									try
									{
										this.gui.ti.dispose();
									}
									catch (NullPointerException e1){};
									this.gui.ti = new TagInfo(btnTag[i].getActionCommand(), this.gui);
								}
								catch (Exception ex)
								{
									System.err.println("Error at MainScreenEvents.MouseReleased whilst opening the tag info frame " + ex);
								}
								finally
								{
									this.gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
									this.gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								}
								break;
							}
						}
					}						
				}	
			}
			System.out.println("Finished checking tag buttons ...");
		}
		catch (Exception ex)
		{
		    System.err.println("Error at MainScreenEvents.mouseReleased "+ ex);
		}
	}

	// ************************************************************************************************************
	// *************************************** MOUSE ENTER ********************************************************
	// ************************************************************************************************************
	
	@Override
	public void mouseEntered(MouseEvent e)
	{
		// ***********************************************************************************************************
		// These show the tooltips to cover the comboboxes:
		if (this.gui.getCastHistoryPanel() != null) // if there is an instance of castHistoryPanel
		{
			// Keeps chrp pointing to the cast history results panel whenever one exists. The hover
			// popups below appear only while chrp is null, no TagInfo window is open and the
			// recycle bin is hidden.
			if (this.gui.getCastHistoryPanel().getCastHistoryResultsPanel() != null) // if there is an instance of SearchResultsPanel
			{
				this.chrp = this.gui.getCastHistoryPanel().getCastHistoryResultsPanel();
			}
		}
		if (e.getSource() == this.gui.txpEntryText)
		{
			this.gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		}
		try
		{
			// Hovering over the relating hexagram fields shows "Changing to: Hexagram" with its
			// number and name, 40 pixels up and left of the pointer. With no cast panel, the
			// NullPointerException is caught and logged.
			if (((e.getSource() == this.gui.getYijingCastPanel().txfRelatingHName) || (e.getSource() == this.gui.getYijingCastPanel().txfRelatingHNo)) && (this.chrp == null) && (this.gui.ti == null) && (this.gui.recBin.isVisible() == false))
			{
				int intX = e.getX();
				int intY = e.getY();
				this.gui.createComboMouseOver("Changing to: Hexagram " + this.gui.getYijingCastPanel().txfRelatingHNo.getText() + ", " + this.gui.getYijingCastPanel().txfRelatingHName.getText(), intX - 40, intY - 40, this.gui.getYijingCastPanel().txfRelatingHNo); 
			}
		}
		catch (NullPointerException npe)
		{
			System.out.println("\n***No Yijing cast panel to reference!****\n");
		}
		// Hovering over a filter combo box shows its selected setting in full, unless its popup is
		// open.
		if (e.getSource() == this.gui.cmbTagFilterSetting && this.gui.cmbTagFilterSetting.isPopupVisible() == false && this.gui.ti == null && this.chrp == null && this.gui.recBin.isVisible() == false)
		{
			int intX = e.getX();
			int intY = e.getY();
			this.gui.createComboMouseOver((String)this.gui.cmbTagFilterSetting.getSelectedItem(), intX, intY, this.gui.cmbTagFilterSetting); 
		}
		else if (e.getSource() == this.gui.getTagCloudData().cmbTagTypeFilterTcf && this.gui.getTagCloudData().cmbTagTypeFilterTcf.isPopupVisible() == false)
		{
			int intX = e.getX();
			int intY = e.getY();
			this.gui.createComboMouseOver((String)this.gui.getTagCloudData().cmbTagTypeFilterTcf.getSelectedItem(), intX, intY, this.gui.getTagCloudData().cmbTagTypeFilterTcf); 
		}
		// ***********************************************************************************************************

		else
		{
			// A tag button hover shows that tag's popup only while the add-tag editor does not
			// have focus.
			if (this.gui.cmbAddTag.getEditor().getEditorComponent().isFocusOwner() == false && this.chrp == null && this.gui.ti == null && this.gui.recBin.isVisible() == false)
			{
				if (btnTag != null)
				{
					if (btnTag.length >=1)
					{
						for (int i = 0; i <= btnTag.length-1; i++)
						{
							int intX = e.getX();
							int intY = e.getY();
							String strTagName = "";
							if (e.getSource() == btnTag[i])
							{
								strTagName = btnTag[i].getActionCommand();
								this.gui.createTagMouseOver(strTagName, intX, intY, btnTag[i]);
								break;
							}
						}
					}
				}
			}
		}
	}

	// ************************************************************************************************************
	// ********************************************* MOUSE EXIT ******************************************************
	// ************************************************************************************************************
	
	@Override 
	public void mouseExited (MouseEvent e)
	{
		// The loop runs once and every path breaks out of it, so it serves as a block to leave
		// early. Leaving a filter combo, a relating hexagram field or a tag button hides
		// popTagMouseOver; leaving the main components listed first does nothing.
		int intExitFlag = 0;
		while (intExitFlag == 0)
		{
			if ((e.getSource() == this.gui.jtbEntryList) || (e.getSource() == this.gui.txpEntryText) || (e.getSource() == this.gui.txfTitle) || (e.getSource() == this.gui.jtbTagList) || (e.getSource() == this.gui.tpanEntries)) {intExitFlag =1; break;}
			if ((e.getSource() == this.gui.cmbTagFilterSetting) || (e.getSource() == this.gui.getTagCloudData().cmbTagTypeFilterTcf))
			{
				if (this.gui.popTagMouseOver != null) this.gui.popTagMouseOver.setVisible(false);
				intExitFlag =1;
				break;
			}
			else
			{
				try
				{
					if ((e.getSource() == this.gui.getYijingCastPanel().txfRelatingHName) || (e.getSource() == this.gui.getYijingCastPanel().txfRelatingHNo))
					{
						if (this.gui.popTagMouseOver != null) this.gui.popTagMouseOver.setVisible(false);
						intExitFlag =1;
						break;
					}
				}
				catch (NullPointerException e1){};										
				if (btnTag != null)
				{
					if (btnTag.length >=1)
					{
						for (int i = 0; i <= btnTag.length-1; i++)
						{
							int intX = e.getX();
							int intY = e.getY();
							String strTagName = "";

							// While the add-tag editor has focus, the hover popup is left as it
							// is.
							if (this.gui.cmbAddTag.getEditor().getEditorComponent().isFocusOwner() == false)
							{
								if (e.getSource() == this.btnTag[i])
								{
									if (this.gui.popTagMouseOver != null) this.gui.popTagMouseOver.setVisible(false);
									intExitFlag =1;
									break;
								}
							}
								
						}
					}
				}
				intExitFlag =1;
				break;
			}
		}
	}
	
	// ************************************************************************************************************
	// ******************************* METHOD showSelectedInEntryView *******************************************
	// ************************************************************************************************************
	
	public void showSelectedInEntryView (int intEntryId)
	{
		// Dispatches on the selected tab of the entries pane: 0 the list, 1 the tree, 2 the
		// calendar. Any other index does nothing.
		switch (this.gui.tpanEntries.getSelectedIndex()) 
		{
		case 0:		// Entry table
			this.showEntryInList(intEntryId);
			break;
		case 1:		// Tree view
			this.showEntryInTree(intEntryId);
			break;
		case 2:		// Calendar view
			this.showEntryInCalendar(intEntryId);
			break;
		}
	}

	//*******************************************METHOD showEntryInTree**********************************************
	public void showEntryInTree (int intEntryIdIn) 
	{
		// Scheduled on the event queue, so it runs after pending events such as a node just added
		// to the tree. Exceptions inside run() happen later and are not reached by the catch here,
		// which covers only the scheduling.
		final int intEntryId = intEntryIdIn;
		
		try
		{
			SwingUtilities.invokeLater(new Runnable()
			{	
				public void run() 
				{
					DefaultMutableTreeNode ndeThisEntry = gui.treEntries.getNode(intEntryId, gui.treEntries.getTreeRoot());			
					Object[] objPathToEntry = ndeThisEntry.getPath();	
					TreePath tpGetEntry = new TreePath(objPathToEntry);
					gui.treEntries.tre.scrollPathToVisible(tpGetEntry);
					gui.treEntries.tre.setSelectionPath(tpGetEntry);
				}
			});
		}
		catch (Exception ex)
		{
			System.err.println("Error at MainScreenEvents.showEntryInTree: " + ex);
		}
	}

	//*******************************************METHOD showEntryInCalendar**********************************************
	public void showEntryInCalendar (int intEntryIdIn) 
	{
		// Works like showEntryInTree for the calendar; here the runnable catches a missing node
		// itself.
		final int intEntryId = intEntryIdIn;
		
		try
		{
			SwingUtilities.invokeLater(new Runnable()
			{	
				public void run()
				{
					try
					{
						DefaultMutableTreeNode ndeThisEntry = gui.treCalendar.getNode(intEntryId);
						Object[] objPathToEntry = ndeThisEntry.getPath();	
						TreePath tpGetEntry = new TreePath(objPathToEntry);
						gui.treCalendar.treCalendar.scrollPathToVisible(tpGetEntry);
						gui.treCalendar.treCalendar.setSelectionPath(tpGetEntry);	
					}
					catch (NullPointerException npe)
					{
						System.err.println("NullPointerException on Journal Calendar.showEntryInCalendar: no valid entry selected: " + npe);										
					}
				}
			});
		}
		catch (Exception ex)
		{
			System.err.println("Error at MainScreenEvents.showEntryInCalendar: " + ex);
		}
	}
	
	// ************************************************************************************************************
	// ************************************ showEntryInList (int intEntryId) **********************************
	// ************************************************************************************************************

	public void showEntryInList(int intEntryIdIn) 
	{
		// Selects the row now and scrolls to it later on the event queue, after pending events. An
		// id not in the list selects row 0, and an empty table throws and is logged.
		final int intEntryId = intEntryIdIn;
		
		try
		{
			int intIndex = this.gui.mse.getListIndexFromId(MAIN_ENTRY_LIST, intEntryId);
			this.gui.jtbEntryList.setRowSelectionInterval(intIndex, intIndex);
			
			final int intListIndex = intIndex;
			
			SwingUtilities.invokeLater(new Runnable()
			{	
				public void run()
				{
					JViewport vp = (JViewport)gui.jtbEntryList.getParent();
					Rectangle rect = gui.jtbEntryList.getCellRect(intListIndex, 0, true);
					rect.setLocation(rect.x, rect.y);
					gui.jtbEntryList.scrollRectToVisible(rect);
				}
			});
		}
		catch (Exception ex)
		{
			System.err.println("Error at MainScreenEvents.showEntryInList: " + ex);
		}
	}

	// *******************************************addTagFromCTA**************************************************
	public boolean addTagFromCTA ()
	{
		// Adds the tag typed or picked in the add-tag combo to the current entry. autoSave runs
		// first, so a new entry that meets its conditions gets an id. A tag already on the entry
		// is refused, and a tag missing from TBL_TAGS is created after a YES. Returns true only
		// when a link row was inserted; keyReleased then moves focus to the entry text.
		boolean blnTagAdded = false;
		try
		{
			this.autoSave(false);
			String strTagName = (String) this.gui.cmbAddTag.getSelectedItem();
			if (!strTagName.equals(""))
			{
				String strTagNameSql = strTagName.replace("'", "''");	// Quotes escaped for use in SQL literals
				DataAccessClass dac = new DataAccessClass(this.gui);
				String strSQL = "SELECT COUNT(TAG_NAME_PK) FROM TBL_TAGS WHERE TAG_NAME_PK = '" + strTagNameSql + "'";
				dac.startNetworkServer();
				if (checkTagDuplication(strTagName,dac) == false)	// Check that the tag doesn't already exist on this entry
				{
					String[][] strTagExists = dac.retrieveData(strSQL);												// Check to see if the new tag exists in the master tag list
					// COUNT is 1 when the name exists in TBL_TAGS as a primary key, otherwise 0.
					if (Integer.valueOf(strTagExists[0][0]).intValue() == 1)
					{
						strSQL = "INSERT INTO JNK_ENTRY_TAGS (ENTRY_ID_FK, TAG_NAME_FK) VALUES (" + intCurrentEntryId + ", '" + strTagNameSql + "')";
						dac.runSQL(strSQL);
						// Reloading the record rebuilds the tag buttons and their states for the
						// new link.
						this.getEntryRecord(this.intCurrentEntryId);
						blnTagAdded = true;
					}
					else
					{
						int intResponse = JOptionPane.showConfirmDialog(this.gui, "Please click YES if you want to add the new tag to the tag list database and to the entry.", "Tag Does Not Exist", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

						if (intResponse == JOptionPane.YES_OPTION)
						{
							strSQL = "INSERT INTO TBL_TAGS (TAG_NAME_PK) VALUES ('" + strTagNameSql + "')";
							dac.runSQL(strSQL);
							// The tag list is rebuilt before the link is made, so the new tag
							// shows there too.
							this.populateTagList(false);
							strSQL = "INSERT INTO JNK_ENTRY_TAGS (ENTRY_ID_FK, TAG_NAME_FK) VALUES (" + intCurrentEntryId + ", '" + strTagNameSql + "')";
							dac.runSQL(strSQL);
							this.getEntryRecord(this.intCurrentEntryId);
							blnTagAdded = true;
						}
					}
					this.gui.tcd.populateTagCloud(false);
				}
				else
				{
					JOptionPane.showMessageDialog(this.gui, "Error: the tag you are trying add is already there. \nDuplicate tags cannot be added.", "Duplicate Tag", JOptionPane.WARNING_MESSAGE);
				}
				dac.shutdownNetworkServer();
			}
			else {this.gui.txpEntryText.requestFocusInWindow();}
		}
		catch (Exception ex)
		{
			System.err.println("Error at MainScreenEvents.addTagFromCTA: " + ex);
		}
		finally {}
		return blnTagAdded;
	}

	//*******************************************checkTagDuplication**************************************************
	public boolean checkTagDuplication (String strTagName, DataAccessClass dac)
	{
		// True when the entry already has a link with exactly this name, compared case-sensitively
		// on column 1 of JNK_ENTRY_TAGS. A failing query gives false.
		boolean blnDuplication = false;
		try
		{
			String strSQL = "SELECT * FROM JNK_ENTRY_TAGS WHERE ENTRY_ID_FK = " + intCurrentEntryId;
			String[][] strExistingTags = dac.retrieveData(strSQL);
			for (int i = 0; i <= strExistingTags.length -1; i++)
			{
				if (strExistingTags[i][1].equals(strTagName))
				{
					blnDuplication = true;
					break;
				}
			}
		}
		catch (Exception ex)
		{
			System.err.println("Error at MainScreenEvents.checkTagDuplicaiton " + ex);
		}
		finally {}
		return blnDuplication;
	}

	//*******************************************getHtmlStyle**************************************************
	public String getHtmlStyle(Font fnt)
	{
		// Builds the two halves of an HTML wrapper. A font gives the opening tags with its size
		// and family, and null gives the closing tags; addTagToEntry puts its message between
		// getHtmlStyle(font) and getHtmlStyle(null).
		String strHtmlStyle = " ";
		try
		{
			if (fnt != null)
			{
				strHtmlStyle = "<html><div style =\'font-size: " + fnt.getSize() + "; font-family: " + fnt.getName() + ";'>";
			}
			else {strHtmlStyle = "</div></html>";}
		}
		catch (Exception ex)
		{
			System.err.println("Error at MainScreenEvents.getHtmlStyle: " + ex);
		}
		finally {}
		return strHtmlStyle;
	
	}

	//******************************************* ACTION ADDTAG TO ENTRY **************************************************
	
	public void addTagToEntry()
	{
		// Links the tag selected in the tag list to the current entry. Saving first puts the entry
		// in POST_SAVE_PHASE when it validates; otherwise nothing is added. A tag already linked
		// brings the Tag List tab forward with a warning.
		try
		{
			this.gui.getThreadInfo().setMessageText("MainScreenEvents.addTagToEntry.");
			this.saveEntry();
			if (this.intEntryStatus == POST_SAVE_PHASE)	// existing entry
			{
				DataAccessClass dac = new DataAccessClass(this.gui);
				String strSelectedTagSql = (this.strSelectedTag == null) ? null : this.strSelectedTag.replace("'", "''");	// Quotes escaped for use in SQL literals
				String strSQLSelect = "SELECT COUNT (TAG_NAME_FK) FROM JNK_ENTRY_TAGS WHERE (TAG_NAME_FK = '" + strSelectedTagSql + "') AND (ENTRY_ID_FK = " + this.intCurrentEntryId + ")";
				String strSQLInsert = "INSERT INTO JNK_ENTRY_TAGS (TAG_NAME_FK, ENTRY_ID_FK) VALUES ('" + strSelectedTagSql + "', " + this.intCurrentEntryId + ")";

				String[][] strDuplicateCheck = dac.retrieveData(strSQLSelect);
				int intCountResult = Integer.valueOf(strDuplicateCheck[0][0]); 
				if (intCountResult == 0)
				{
					dac.runSQL(strSQLInsert);
					this.getEntryRecord(this.intCurrentEntryId);
					this.gui.tcd.populateTagCloud(false);
					
					// Check number of tags and change button status accordingly:
					int intCount = this.tagCount(this.intCurrentEntryId, dac);
					// The same 10-tag limit setTagButtonPhase applies.
					if (intCount >= 10)
					{
						this.gui.btnAddTag.setEnabled(false);
						this.gui.btnViewTags.setEnabled(true);
					}
					else if (intCount == 0)
					{
						this.gui.btnAddTag.setEnabled(true);
						this.gui.btnViewTags.setEnabled(false);
					}
					else
					{
						this.gui.btnAddTag.setEnabled(true);
						this.gui.btnViewTags.setEnabled(true);
					}
				}
				else 
				{
					this.gui.tpanRH.setSelectedComponent(this.gui.panTagList);
					JOptionPane.showMessageDialog(this.gui, this.getHtmlStyle(this.gui.getGuiSizing().getGuiLabelsFont()) +"<b>Error:</b> this entry is already tagged with \""	
							+ this.strSelectedTag + "\". <br/>No need to add it again!" +  this.getHtmlStyle(null), "Duplicate Tag", JOptionPane.WARNING_MESSAGE);						
				}				
			}
		}
		catch (Exception ex)
		{
			System.err.println("Error at MainScreenEvent.addTagToEntry: " + ex);
		}
		finally
		{
			// Runs whatever happened above, so the Tag List tab ends up in front.
			this.gui.tpanRH.setSelectedComponent(this.gui.panTagList);
		}
	}

	//******************************************* METHOD tagCount **************************************************
	
	public int tagCount (int intEntryId, DataAccessClass dac)
	{
		// Number of tag links for an entry, using the caller's open connection; 0 when the query
		// fails.
		int intTagCount = 0;
		try
		{
			String strSQL = "SELECT COUNT (TAG_NAME_FK) FROM JNK_ENTRY_TAGS WHERE ENTRY_ID_FK = " + intEntryId;
			String[][] strGetCount = dac.retrieveData(strSQL);
			intTagCount = Integer.valueOf(strGetCount[0][0]); 
		}
		catch (Exception ex)
		{
			System.err.println("Error at MainScreenEvents.tagCount: " + ex);
		}
		finally {}
		return intTagCount;
	}

	//******************************************* ACTION REMOVE TAG FROM ENTRY **************************************************
	public void removeTagFromEntry (String strTagName)
	{
		// Saves, then removes one tag link from the current entry and reloads the record so the
		// tag buttons and the cloud change. Nothing is removed unless the save leaves
		// POST_SAVE_PHASE. The Tag List tab is brought forward in every case.
		try
		{
			this.gui.getThreadInfo().setMessageText("Starting MainScreenEvents.removeTagFromEntry.");
			this.saveEntry();
			if (this.intEntryStatus == POST_SAVE_PHASE)	// existing entry
			{
				DataAccessClass dac = new DataAccessClass(this.gui);
				String strTagNameSql = (strTagName == null) ? null : strTagName.replace("'", "''");	// Quotes escaped for use in SQL literals
				String strSQL = "DELETE FROM JNK_ENTRY_TAGS WHERE (TAG_NAME_FK = '" + strTagNameSql + "') AND (ENTRY_ID_FK = " + this.intCurrentEntryId + ")";
				try
				{
					this.gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					dac.startNetworkServer();
					dac.runSQL(strSQL);
					this.getEntryRecord(this.intCurrentEntryId);
					this.gui.tcd.populateTagCloud(false);
				}
				catch (Exception ex)
				{
					System.err.println("Error at MainScreenEvents.removeTagFromEntry: " + ex);
				}
				finally
				{
					this.gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		}
		catch (Exception ex)
		{
			System.err.println("Error at MainScreenEvents.removeTagFromEntry: " + ex);
		}
		finally
		{
			this.gui.tpanRH.setSelectedComponent(this.gui.panTagList);
			this.gui.getThreadInfo().setMessageText("Finished MainScreenEvents.removeTagFromEntry.");
		}
	}

    /** Creates a new tag accessed from the main tag list
     */
    public  void createTag() {
        // Adds a tag to TBL_TAGS after normalising the typed name: lower case, trimmed, with
        // leading hash marks removed one at a time and a trim after each. So "  #Dream " becomes
        // "dream" and "# #x" becomes "x". An empty result or an existing name is refused with a
        // message. Cancel returns null, which throws at toLowerCase and is logged; the finally
        // still runs.
        try {
            DataAccessClass dac = new DataAccessClass(gui);
            String strTagName = JOptionPane.showInputDialog(gui, "Please type the new tag name below and click OK\n\n", "Create New Tag",
                    JOptionPane.PLAIN_MESSAGE);
            strTagName = strTagName.toLowerCase(); // turns tag into lower case
            strTagName = strTagName.trim();
            // strips any leading hash marks
            while (strTagName.startsWith("#")) {
                strTagName = strTagName.substring(1);
                strTagName = strTagName.trim();
            }
            String strSQL = "SELECT TAG_NAME_PK FROM TBL_TAGS WHERE TAG_NAME_PK = '" + strTagName.replace("'", "''") + "'";
            if (!strTagName.isEmpty()) {
                dac.startNetworkServer();
                String[][] strSearchExistingTag = dac.retrieveData(strSQL);
                if (strSearchExistingTag.length == 0) {
                    strSQL = "INSERT INTO TBL_TAGS (TAG_NAME_PK) VALUES ('" + strTagName.replace("'", "''") + "')";
                    dac.runSQL(strSQL);
                    populateTagList(false);
                    // The selection is cleared because the list was rebuilt.
                    strSelectedTag = null;
                    setTagButtonPhase(dac);
                } else {
                    JOptionPane.showMessageDialog(gui, "The tag you were trying to create already exists." +
                            "\n  Duplicate tags cannot be added to the list", "Tag Not Created", JOptionPane.ERROR_MESSAGE);
                }
            } else {
                JOptionPane.showMessageDialog(gui, "Tags without text cannot be added to list.", "Tag Not Added", JOptionPane.ERROR_MESSAGE);

            }
        } catch (Exception ex) {
            System.err.println("Error at MainScreenEvent.createTag: " + ex);
        } finally {
            gui.tpanRH.setSelectedComponent(gui.panTagList);
            setTagButtonPhase(new DataAccessClass(gui));
        }
    }

    /** This method edits the tag name in tbl_tags 
     *  and replaces the tag in any entries that bear the tag
     */
    public void editTag(String strTagName) {
        // Renames a tag everywhere, saving first only when the form is being edited. Afterwards
        // the tag list and cloud are rebuilt, the selection is cleared and the current entry is
        // reloaded so its tag buttons show the new name.
        try {
            if (intEntryStatus == EDIT_PHASE) {
                saveEntry();
            }

            String strEditTagName = JOptionPane.showInputDialog("Edit Tag Name: "
                    + "\n\nPlease make any amendments and click OK:", strTagName);
            // The name is lower-cased and trimmed as createTag does. Nothing happens on Cancel
            // (null), for an empty name or when the name is unchanged.
            if (strEditTagName != null) {strEditTagName = strEditTagName.toLowerCase().trim();}
            if (strEditTagName != null && !strEditTagName.isEmpty() && !strEditTagName.equals(strTagName)) {

                DataAccessClass dac = new DataAccessClass(gui);
                dac.startNetworkServer();
                String[][] strAlreadyExists = dac.retrieveData("SELECT TAG_NAME_PK FROM TBL_TAGS" +
                        " WHERE TAG_NAME_PK = '" + strEditTagName.replace("'", "''") + "'");
                if (strAlreadyExists.length == 0) {
                    dac.runSQL("INSERT INTO TBL_TAGS (TAG_NAME_PK) VALUES '" + strEditTagName.replace("'", "''") + "'");
                } else {
                    System.out.println("Tag " + strEditTagName + " already exists ... No need to re-insert.");
                }
                // The rename runs in this order: make sure the new name exists in TBL_TAGS, move
                // every entry link to it, then delete the old row. Entry links are moved before
                // the old tag row goes, so they never name a tag missing from TBL_TAGS. An entry
                // that already has the new name drops its old link, so it is not tagged twice.
                dac.runSQL("DELETE FROM JNK_ENTRY_TAGS WHERE TAG_NAME_FK = ? AND ENTRY_ID_FK IN (SELECT ENTRY_ID_FK FROM JNK_ENTRY_TAGS WHERE TAG_NAME_FK = ?)", strTagName, strEditTagName);
                dac.runSQL("UPDATE JNK_ENTRY_TAGS SET TAG_NAME_FK = '" + strEditTagName.replace("'", "''") +
                        "' WHERE TAG_NAME_FK = '" + String.valueOf(strTagName).replace("'", "''") + "'");
                dac.runSQL("DELETE FROM TBL_TAGS WHERE TAG_NAME_PK = '" + String.valueOf(strTagName).replace("'", "''") + "'");

                dac.shutdownNetworkServer();
                populateTagList(false);
                strSelectedTag = null;
                gui.tcd.populateTagCloud(false);
                if (intCurrentEntryId != 0) {
                    getEntryRecord(intCurrentEntryId);
                }
            }
        } catch (Exception ex) {
            System.out.println("Error at MainScreenEvents.editTag: " + ex);
        } finally {
            gui.tpanRH.setSelectedComponent(gui.panTagList);
            setTagButtonPhase(new DataAccessClass(gui));
        }
    }

    /** Deletes a tag from tbl_tags
     */
    public void deleteTag() {
        // Saves, counts how many entries use the selected tag, shows that count in a confirmation,
        // and on YES deletes the tag's TBL_TAGS row. The lists, the cloud and the current entry
        // are refreshed whatever the answer. A count of 1 reads "journal entry", and any other
        // count "journal entries".
        try {
            saveEntry();
            DataAccessClass dac = new DataAccessClass(gui);
            String strSQLDeleteTag = "DELETE FROM TBL_TAGS WHERE TAG_NAME_PK = '" + String.valueOf(strSelectedTag).replace("'", "''") + "'";
            String strSQLTagUsageCount = "SELECT COUNT (TAG_NAME_FK) FROM JNK_ENTRY_TAGS WHERE TAG_NAME_FK = '" + String.valueOf(strSelectedTag).replace("'", "''") + "'";
            String[][] strTagUsageCount = dac.retrieveData(strSQLTagUsageCount);
            int intTagUsageCount = Integer.valueOf(strTagUsageCount[0][0]);

            // Establishes singular /plural
            String strEntryPluralSingular = "";
            if (intTagUsageCount == 1) {
                strEntryPluralSingular = " journal entry.\n";
            } else {
                strEntryPluralSingular = " journal entries.\n";
            }

            String strConfirm = "The tag, *" + strSelectedTag + "*, is used in " + intTagUsageCount +
                    strEntryPluralSingular + "Please confirm that you wish to delete the tag from the list, " + "and from any entry in which appears.";
            int intConfirm = JOptionPane.showConfirmDialog(gui, strConfirm, "Delete Tag from List", JOptionPane.YES_NO_CANCEL_OPTION);
            // OK_OPTION and YES_OPTION are both 0 in JOptionPane, so this matches YES.
            if (intConfirm == JOptionPane.OK_OPTION) {
                dac.runSQL(strSQLDeleteTag);
            }
            populateTagList(false);
            gui.tcd.populateTagCloud(false);

            if (intCurrentEntryId != 0) {
                getEntryRecord(intCurrentEntryId);
            }

            strSelectedTag = null;
            setTagButtonPhase(dac);
            dac.shutdownNetworkServer();
        } catch (Exception ex) {
            System.err.println("Error at MainScreenEvent.deleteTag: " + ex);
        } finally {
            gui.tpanRH.setSelectedComponent(gui.panTagList);
            setTagButtonPhase(new DataAccessClass(gui));
        }
    }
    /** Provides the full list of tags attached to the current entry to any caller
     */
    public String[] getEntryTagDataForPopup(){
        // Tag names linked to the current entry, in query order; null if the query fails.
        String [] strEntryTagList = null;
        DataAccessClass dac = new DataAccessClass(gui);
        String strSQL = "SELECT TAG_NAME_FK FROM JNK_ENTRY_TAGS WHERE ENTRY_ID_FK = "+ intCurrentEntryId;
        try{
            dac.startNetworkServer();
            String [][] strQueryResult = dac.retrieveData(strSQL);
            strEntryTagList = new String [strQueryResult.length];
            for (int i = 0; i <= strQueryResult.length-1; i++){
                strEntryTagList[i] = strQueryResult[i][0];
            }
            dac.shutdownNetworkServer();
        }catch(Exception ex){
            System.err.println("Error at MainScreenEvents.getEntryTagDataForPopup "+ ex);
        }
        return strEntryTagList;

    }

    /** This gets the first name and surname of the Yijing translator
     *  with the given id
     */

    public String [] getTranslatorName(int intTranslatorId){
        // Returns the first name at index 0 and the surname at index 1. A failure returns an array
        // of two nulls.
        String[] strTranslatorName = new String [2];
        DataAccessClass dac = new DataAccessClass(gui);

        try {
            String strSql = "SELECT FIRST_NAME, SURNAME FROM TBL_TRANSLATORS " +
                    "WHERE TRANSLATOR_ID_PK = "+ intTranslatorId;
            String [][] strGetTranslatorName = dac.retrieveData(strSql);
            strTranslatorName = strGetTranslatorName[0];
        }catch (Exception ex) {
            System.err.println("Error at MainScreenEvents.getTranslatorName: " + ex);
        }
        return strTranslatorName;

    }

    /**
     * Runs once the window is first shown. It sets new-entry buttons, clears the tag selection,
     * resets the tag and filter controls, and loads the "Welcome" entry when the journal holds at
     * most one non-glossary, non-recycled entry. A missing welcome row throws and is logged.
     */
    @Override
    public void windowOpened(WindowEvent e) {
        buttonPhase(NEW_PHASE);
        strSelectedTag = null;
        setTagButtonPhase(new DataAccessClass(gui));
        filterComponentEnableds(INITIAL_TAG_FILTER_STATE);
        gui.tcd.setApplyFilterEnabled();

        // Shows the welcome entry while the journal holds no more than one entry
        DataAccessClass dac = new DataAccessClass(gui);
        dac.startNetworkServer();
        try{
            String [][] strEntryCount = dac.retrieveData("SELECT COUNT(ENTRY_ID_PK) FROM TBL_ENTRIES "
                    + "WHERE ENTRY_TYPE_FK NOT LIKE 'Glossary' AND RECYCLE_BIN != TRUE");
            if (Integer.valueOf(strEntryCount[0][0]) <= 1){
                String [][] strWelcome = dac.retrieveData("SELECT ENTRY_ID_PK FROM TBL_ENTRIES WHERE TITLE LIKE 'Welcome' AND RECYCLE_BIN != TRUE");
                getEntryRecord(Integer.valueOf(strWelcome[0][0]));
                buttonPhase(POST_SAVE_PHASE);                 // a saved entry is showing, so New, Recycle and Print apply
            }
        }catch(Exception ex){
            System.err.println("Error geting first used data from tbl_journal_settings: "
                    + "MainScreenEvents.windowOpened: "+ ex);
        }
    }

    /**
     * Saves before closing. The application exits only if the save did not fail validation, so an
     * invalid form keeps the window open for correction. If closing throws, the database
     * connection and the network server are closed instead.
     */
    @Override
    public void windowClosing(WindowEvent e) {

        try {
            try {
                saveEntry();
            } catch (Exception ex) {
                Logger.getLogger(MainScreenEvents.class.getName()).log(Level.SEVERE, null, ex);
            }
            if (intSaveStatus != SAVE_INVALIDATED) {
                gui.dispose();
                System.exit(0);

            }
        } catch (Exception ex) {
            try{
                gui.getDbConnection().close();
            }catch(Exception ex1){
            }
            try{
                gui.nsc.shutdown();
            }catch(Exception ex1){
            }
        }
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
     * Opens the recycle bin window through its own createForm.
     */
    public void openRecycleBin() throws FileNotFoundException, IOException, ClassNotFoundException, InstantiationException, IllegalAccessException,
            SQLException, Exception {
        gui.recBin.createForm();
    }

    /**
     * Both focus changes recompute sizes, so the layout follows divider or screen changes made
     * while the window was away.
     */
    @Override
    public void windowGainedFocus(WindowEvent e) {
        setComponentSizes();
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        setComponentSizes();
    }

    /**
     * Any typed key puts the form in EDIT_PHASE, enabling Save; the test avoids calling
     * buttonPhase again on every key.
     */
    @Override
    public void keyTyped(KeyEvent e) {
        e.getKeyChar();
        if (intEntryStatus != EDIT_PHASE) {
            buttonPhase(EDIT_PHASE);
        }
    }

    /**
     * Only edits to a stored entry's title need the tree and calendar nodes renamed in focusLost.
     */
    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getSource() == gui.txfTitle) {
            if (intCurrentEntryId != 0) {
                blnTitleEditFlag = true;
            }
        }
    }

    /**
     * In the add-tag editor, keys refresh the suggestions, and Enter adds the tag. In the title,
     * keys mirror the title into the translation panel and may set or clear the entry type. In the
     * date field, a valid date saves and moves the calendar node.
     */
    @Override
    public void keyReleased(KeyEvent e) {

        if (gui.cmbAddTag.getEditor().getEditorComponent().isFocusOwner()) {
            if (e.getKeyCode() != e.VK_ENTER) {
                
                populateAddTagComboBoxList();
                setTagButtonPhase(new DataAccessClass(gui));
            } else {
                boolean blnTagAdded = addTagFromCTA();
                if (blnTagAdded) {
                    gui.txpEntryText.requestFocusInWindow();
                }
                setTagButtonPhase(new DataAccessClass(gui));

            }
        }

        if (gui.txfTitle.isFocusOwner()) {
            if (gui.getYijingTranslationPanel() != null){
                gui.getYijingTranslationPanel().getTxfHTitleTranslation().setText(gui.txfTitle.getText());
            }
        }
        if (e.getSource() == gui.txfDate) {
            // A complete, valid date saves the entry and moves its calendar node.
            if (checkDateEntered()) autoSave(true);
        }


        if (e.getSource() == gui.txfTitle) {
            setDefaultEntryType();
        }
    }

    /**
     * The first character typed into a title with no type selects the configured default type and
     * autosaves, which creates the record. Emptying the title of a typed entry deletes the record
     * and its tree and calendar nodes, provided it has no readings, tags, child entries or text
     * and its type index is neither 4 nor 5. The id then returns to 0.
     */
    private void setDefaultEntryType() {
        try {
            if (gui.cmbType.getSelectedIndex() == 0) {
                if (gui.txfTitle.getText().length() >= 1) {
                    if (gui.getDET().getDefaultEntryType() != null) {
                        gui.cmbType.setSelectedItem(gui.getDET().getDefaultEntryType());
                    } else {
                        gui.cmbType.setSelectedIndex(0);
                    }
                    autoSave(false);

                }
            } else {
                if (gui.txfTitle.getText().length() == 0) {
                    DataAccessClass dac = new DataAccessClass(gui);
                    String[][] strReading = null;
                    String[][] strTagRecords = null;
                    String[][] strChildEntries = null;

                    strReading = dac.retrieveData("SELECT READING_HEXAGRAM_INDEX FROM JNK_READINGS_HEXAGRAMS "
                            + "WHERE ENTRY_ID_FK = " + intCurrentEntryId);
                    strTagRecords = dac.retrieveData("SELECT TAG_NAME_FK FROM JNK_ENTRY_TAGS WHERE ENTRY_ID_FK = " + intCurrentEntryId);
                    strChildEntries = dac.retrieveData("SELECT ENTRY_ID_PK FROM TBL_ENTRIES WHERE CHILD_OF = " + intCurrentEntryId);

                    if (strReading.length == 0 && strTagRecords.length == 0 && strChildEntries.length == 0 && gui.txpEntryText.getText().length() == 0 &&
                            gui.cmbType.getSelectedIndex() != 4 && gui.cmbType.getSelectedIndex() != 5) {
                        gui.cmbType.setSelectedIndex(0);
                        
                        buttonPhase(NEW_PHASE);

                        dac.runSQL("DELETE FROM TBL_ENTRIES WHERE ENTRY_ID_PK = " + intCurrentEntryId);
                        DefaultTreeModel dtm = gui.treEntries.getDefaultTreeModel();
                        DefaultMutableTreeNode ndeDeleteThis = gui.treEntries.getNode(intCurrentEntryId,
                                gui.treEntries.getTreeRoot());
                        // A node whose user object prints as "Dummy Node" is not removed from
                        // either model.
                        if (!ndeDeleteThis.getUserObject().toString().equals("Dummy Node")) {
                            dtm.removeNodeFromParent(ndeDeleteThis);
                        }
                        dtm = gui.treCalendar.getDefaultTreeModel();
                        ndeDeleteThis = gui.treCalendar.getNode(intCurrentEntryId);
                        if (!ndeDeleteThis.getUserObject().toString().equals("Dummy Node")) {
                            dtm.removeNodeFromParent(ndeDeleteThis);
                        }
                        // The table is rebuilt before the id is cleared, so the deleted row
                        // disappears from the list.
                        updateEntryTable();
                        intCurrentEntryId = 0;
                    }
                }
            }
        } catch (Exception ex) {
            System.err.println("Error retrieving data at MainScreenEvents.KeyReleased: " + ex);
        }
    }

    /**
     * Changing the tag filter setting clears the filter text and resets the filter controls. A
     * change in the add-tag combo updates the tag buttons.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == gui.cmbTagFilterSetting) {
            gui.txfTagFilter.setText("");
            filterComponentEnableds(INITIAL_TAG_FILTER_STATE);
        }
        if (e.getSource() == gui.cmbAddTag) {
            System.out.println("Item State Changed: " + gui.cmbAddTag.getEditor().getItem());
            setTagButtonPhase(new DataAccessClass(gui));
        }
    }

    /**  Determines whether ENTRY record associated with intEntryID is linked to an existing reading
     *   record.
     */
    public boolean checkHexagram(int intEntryId) {
        // True when at least one hexagram row refers to the entry. A failing query gives false.
        boolean blnCheckHexagram = false;
        try{
            DataAccessClass dac = new DataAccessClass(gui);
            dac.startNetworkServer();
            String[][] strHexagramSearch = dac.retrieveData("SELECT COUNT(HEXAGRAM_ID_FK) FROM JNK_READINGS_HEXAGRAMS " +
                    "WHERE ENTRY_ID_FK = " + intEntryId);
            int intHexagramCount = Integer.valueOf(strHexagramSearch[0][0]);

            if (intHexagramCount >= 1) {
                blnCheckHexagram = true;
            } else {
                blnCheckHexagram = false;
            }
            dac.shutdownNetworkServer();
        }catch(Exception ex){
            System.err.println("Error at MainScreenEvents.checkHexagram: "+ ex);
        }
        return blnCheckHexagram;
    }

    /**  Enlarges the add-tag combo box, button and label when the combo box gains focus.
     */

    private void enlargeAddTagCTA(){
        // Applied while the add-tag editor has focus (focusGained); reduceAddTagCTA undoes it when
        // focus leaves.
        try{
            gui.cmbAddTag.setMinimumSize(new Dimension(150,28));
            gui.cmbAddTag.setPreferredSize(new Dimension(150,28));
            gui.cmbAddTag.setFont(gui.getSmallerLabelFont());
            gui.btnAddTagCTA.setPreferredSize(new Dimension(100,28));
            gui.btnAddTagCTA.setFont(gui.fntLabels);
            gui.btnViewTags.setPreferredSize(new Dimension(100,28));
            gui.btnAddTagCTA.setFont(gui.fntLabels);
            gui.btnViewTags.setFont(gui.fntLabels);
        }catch(Exception ex){
            System.err.println("Error at MainScreenEvents.enlargeAddTagCTA: "+ ex);
        }
    }

    /** Reduces the add-tag combo box, button and label
     */

    private void reduceAddTagCTA(){
        try{
            gui.cmbAddTag.setMinimumSize(new Dimension(150,20));
            gui.cmbAddTag.setPreferredSize(new Dimension(150,20));
            gui.cmbAddTag.setMinimumSize(new Dimension(150,20));
            gui.cmbAddTag.setFont(gui.getEvenSmallerLabelFont());
            gui.btnAddTagCTA.setPreferredSize(new Dimension(100,23));
            gui.btnAddTagCTA.setFont(gui.getSmallerLabelFont());
            gui.btnViewTags.setPreferredSize(new Dimension(100,25));
            gui.btnViewTags.setFont(gui.getSmallerLabelFont());
        }catch(Exception ex){
            System.err.println("Error at MainScreenEvents.reduceAddTagCTA: "+ ex);
        }
    }

    /**
     * On focus the placeholder " - Enter tag name - " is removed and the text turns black, ready
     * for typing.
     */
    @Override
    public void focusGained(FocusEvent e) {
        if (gui.cmbAddTag.getEditor().getEditorComponent().isFocusOwner()) {
            enlargeAddTagCTA();
            if (gui.cmbAddTag.getEditor().getItem().equals(" - Enter tag name - ")) {
                gui.cmbAddTag.getEditor().setItem("");
                gui.cmbAddTag.getEditor().getEditorComponent().setForeground(Color.BLACK);
                setTagButtonPhase(new DataAccessClass(gui));
            }
        }
    }

    /**
     * When focus leaves the add-tag editor, the placeholder returns in light grey, and
     * setTagButtonPhase treats it like an empty editor. Leaving the title after editing a stored
     * entry's title renames the entry's tree and calendar nodes and reloads both models.
     */
    @Override
    public void focusLost(FocusEvent e) {
        if (!gui.cmbAddTag.getEditor().getEditorComponent().isFocusOwner()) {
            reduceAddTagCTA();
            gui.cmbAddTag.getEditor().setItem(" - Enter tag name - ");
            gui.cmbAddTag.getEditor().getEditorComponent().setForeground(Color.LIGHT_GRAY);
        }
            if (e.getSource() == gui.txfTitle && blnTitleEditFlag) {
                blnTitleEditFlag = false;
                String strNewTitle = gui.txfTitle.getText();
                DefaultMutableTreeNode nde = gui.treEntries.getNode(intCurrentEntryId,
                        gui.treEntries.getTreeRoot());
                JournalTree.NodeInfo nInfo = gui.treEntries.getNodeInfo(nde);
                nInfo.setTitle(strNewTitle);
                gui.treEntries.getDefaultTreeModel().reload(nde);

                // Request to update title in calendar tree
                if (intCurrentEntryId != 0) {
                    nde = gui.treCalendar.getNode(intCurrentEntryId);
                    JournalCalendar.CalendarNodeInfo cInfo = gui.treCalendar.getCalendarNodeInfo(nde);
                    cInfo.setTitle(strNewTitle);
                }
                gui.treCalendar.getDefaultTreeModel().reload(nde);
            }
    }

    /**
     * Current phase, one of the *_PHASE constants set by buttonPhase.
     */
    public int getEntryStatus() {
        return intEntryStatus;
    }

    /**
     * True only while mouseReleased loads a clicked entry.
     */
    public boolean getBlnSaveBypassFlag() {
        return blnSaveBypassFlag;
    }

    
    /**
     * Runs a select on TBL_ENTRIES and discards the rows. Only a failure has a visible effect: it
     * is logged and shown in a dialog.
     */
    public void correctMacProblem(){
        try{
            DataAccessClass dac = new DataAccessClass(gui);
            dac.retrieveData("SELECT * FROM TBL_ENTRIES WHERE ENTRY_ID_PK <10");
        }catch (Exception ex){
            System.err.println("Error at JournalTree.correctMacProblem: "+ ex);
            JOptionPane.showMessageDialog(null, "Attempting to correct mac problem: "+
                    " \n\n"+ ex,"Journal Tree Issue",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
