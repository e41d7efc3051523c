package MainScreen;

import TelvoRia.DataAccessClass;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class MainScreenEvents implements ActionListener, PropertyChangeListener,
MouseListener, WindowListener, WindowFocusListener, KeyListener, FocusListener, ItemListener {

    MainScreenGui gui;
    private int intCurrentEntryId = 0;
    String strSelectedTag;
    public int intSaveStatus;
    int intEntryStatus;
    boolean blnSaveBypassFlag = false;
    boolean blnTitleEditFlag = false;
   
    /** Creates a new tag accessed from the main tag list
     */
    public  void createTag() {
        try {
            DataAccessClass dac = new DataAccessClass(gui);
            String strTagName = JOptionPane.showInputDialog(gui, "Please type the new tag name below and click OK\n\n", "Create New Tag",
                    JOptionPane.PLAIN_MESSAGE);
            // A cancelled dialog returns null, so this call throws and the catch block reports it.
            // The finally block still runs.
            strTagName = strTagName.toLowerCase(); // turns tag into lower case
            strTagName = strTagName.trim();
            // strips any leading hash marks
            while (strTagName.startsWith("#")) {
                strTagName = strTagName.substring(1);
                strTagName = strTagName.trim();
            }
            // Single quotes are doubled for the SQL literal, so o'brien is sent as 'o''brien'.
            String strSQL = "SELECT TAG_NAME_PK FROM TBL_TAGS WHERE TAG_NAME_PK = '" + strTagName.replace("'", "''") + "'";
            // An empty name, such as input that was only spaces or hashes, is rejected before any
            // query runs.
            if (!strTagName.isEmpty()) {
                dac.startNetworkServer();
                String[][] strSearchExistingTag = dac.retrieveData(strSQL);
                if (strSearchExistingTag.length == 0) {
                    strSQL = "INSERT INTO TBL_TAGS (TAG_NAME_PK) VALUES ('" + strTagName.replace("'", "''") + "')";
                    dac.runSQL(strSQL);
                    populateTagList(false);
                    // The selection is cleared because the tag list has just been rebuilt.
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
            // The tag list tab and tag buttons are always restored, even after an exception or a
            // cancelled dialog.
            gui.tpanRH.setSelectedComponent(gui.panTagList);
            setTagButtonPhase(new DataAccessClass(gui));
        }
    }

    /** This method edits the tag name in tbl_tags 
     *  and replaces the tag in any entries that bear the tag
     */
    public void editTag(String strTagName) {
        try {
            // The entry is saved first because it is re-read with getEntryRecord once its tags
            // change.
            if (intEntryStatus == 2) {
                saveEntry();
            }

            String strEditTagName = JOptionPane.showInputDialog("Edit Tag Name: "
                    + "\n\nPlease make any amendments and click OK:", strTagName);
            // Nothing happens on Cancel (null) or when the name is unchanged.
            if (strEditTagName != null && !strEditTagName.equals(strTagName)) {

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
                // the old tag row goes, so they never name a tag missing from TBL_TAGS.
                dac.runSQL("UPDATE JNK_ENTRY_TAGS SET TAG_NAME_FK = '" + strEditTagName.replace("'", "''") +
                        "' WHERE TAG_NAME_FK = '" + String.valueOf(strTagName).replace("'", "''") + "'");
                dac.runSQL("DELETE FROM TBL_TAGS WHERE TAG_NAME_PK = '" + String.valueOf(strTagName).replace("'", "''") + "'");

                dac.shutdownNetworkServer();
                populateTagList(false);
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
        try {
            // The current entry is saved before the tag is removed, since it is re-read
            // afterwards.
            saveEntry();
            DataAccessClass dac = new DataAccessClass(gui);
            String strSQLDeleteTag = "DELETE FROM TBL_TAGS WHERE TAG_NAME_PK = '" + String.valueOf(strSelectedTag).replace("'", "''") + "'";
            String strSQLTagUsageCount = "SELECT COUNT (TAG_NAME_FK) FROM JNK_ENTRY_TAGS WHERE TAG_NAME_FK = '" + String.valueOf(strSelectedTag).replace("'", "''") + "'";
            String[][] strTagUsageCount = dac.retrieveData(strSQLTagUsageCount);
            // COUNT always returns exactly one row, so [0][0] exists even when the tag is unused.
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
            // OK_OPTION and YES_OPTION are both 0, so Yes deletes. No and Cancel keep the tag.
            if (intConfirm == JOptionPane.OK_OPTION) {
                dac.runSQL(strSQLDeleteTag);
            }
            // The lists are refreshed whether or not the delete was confirmed.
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
        // The result stays null if the query fails. A successful query with no tags gives an empty
        // array.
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
        String[] strTranslatorName = new String [2];
        DataAccessClass dac = new DataAccessClass(gui);

        try {
            String strSql = "SELECT FIRST_NAME, SURNAME FROM TBL_TRANSLATORS " +
                    "WHERE TRANSLATOR_ID_PK = "+ intTranslatorId;
            String [][] strGetTranslatorName = dac.retrieveData(strSql);
            // If no translator has this id, the index throws and is caught, and the caller gets
            // the initial array of two nulls.
            strTranslatorName = strGetTranslatorName[0];
        }catch (Exception ex) {
            System.err.println("Error at MainScreenEvents.getTranslatorName: " + ex);
        }
        return strTranslatorName;

    }

    @Override
    public void windowOpened(WindowEvent e) {
        buttonPhase(1);
        strSelectedTag = null;
        setTagButtonPhase(new DataAccessClass(gui));
        filterComponentEnableds(1);
        gui.tcd.setApplyFilterEnabled();

        // Shows the welcome entry while the journal holds no more than one entry
        DataAccessClass dac = new DataAccessClass(gui);
        dac.startNetworkServer();
        try{
            String [][] strEntryCount = dac.retrieveData("SELECT COUNT(ENTRY_ID_PK) FROM TBL_ENTRIES "
                    + "WHERE ENTRY_TYPE_FK NOT LIKE 'Glossary' AND RECYCLE_BIN != TRUE");
            // The count ignores glossary and recycle-bin entries. If there is no Welcome entry,
            // the index throws and the catch reports it.
            if (Integer.valueOf(strEntryCount[0][0]) <= 1){
                String [][] strWelcome = dac.retrieveData("SELECT ENTRY_ID_PK FROM TBL_ENTRIES WHERE TITLE LIKE 'Welcome' AND RECYCLE_BIN != TRUE");
                getEntryRecord(Integer.valueOf(strWelcome[0][0]));
            }
        }catch(Exception ex){
            System.err.println("Error geting first used data from tbl_journal_settings: "
                    + "MainScreenEvents.windowOpened: "+ ex);
        }
    }

    @Override
    public void windowClosing(WindowEvent e) {

        try {
            try {
                saveEntry();
            } catch (Exception ex) {
                Logger.getLogger(MainScreenEvents.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Only when intSaveStatus is not 4 after the save does the window close and the JVM
            // exit; otherwise the window stays open.
            if (intSaveStatus != 4) {
                gui.dispose();
                System.exit(0);

            }
        } catch (Exception ex) {
            // Each cleanup step has its own try, so a failure closing the connection does not skip
            // shutting down the network server.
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


    public void openRecycleBin() throws FileNotFoundException, IOException, ClassNotFoundException, InstantiationException, IllegalAccessException,
            SQLException, Exception {
        gui.recBin.createForm();
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        // Component sizes are recomputed on both focus gain and focus loss.
        setComponentSizes();
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        setComponentSizes();
    }

    @Override
    public void keyTyped(KeyEvent e) {
        e.getKeyChar();
        // The first typed key switches to phase 2; later keys skip the call while intEntryStatus
        // stays 2.
        if (intEntryStatus != 2) {
            buttonPhase(2);
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getSource() == gui.txfTitle) {
            // Title edits are flagged only for an entry that already has an id, so focusLost can
            // rename its tree nodes.
            if (intCurrentEntryId != 0) {
                blnTitleEditFlag = true;
            }
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {

        if (gui.cmbAddTag.getEditor().getEditorComponent().isFocusOwner()) {
            // Enter tries to add the typed tag and moves focus to the entry text on success. Any
            // other key refreshes the combo's suggestion list.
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
                // The title is mirrored into the Yijing translation panel whenever that panel
                // exists.
                gui.getYijingTranslationPanel().getTxfHTitleTranslation().setText(gui.txfTitle.getText());
            }
        }
        if (e.getSource() == gui.txfDate) {
        }


        if (e.getSource() == gui.txfTitle) {
            setDefaultEntryType();
        }
    }

    private void setDefaultEntryType() {
        try {
            // Index 0 triggers the default type once the title gets its first character, followed
            // by an autosave.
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
                // A cleared title on a typed entry starts the check for whether the entry can be
                // discarded.
                if (gui.txfTitle.getText().length() == 0) {
                    DataAccessClass dac = new DataAccessClass(gui);
                    String[][] strReading = null;
                    String[][] strTagRecords = null;
                    String[][] strChildEntries = null;

                    strReading = dac.retrieveData("SELECT READING_HEXAGRAM_INDEX FROM JNK_READINGS_HEXAGRAMS "
                            + "WHERE ENTRY_ID_FK = " + intCurrentEntryId);
                    strTagRecords = dac.retrieveData("SELECT TAG_NAME_FK FROM JNK_ENTRY_TAGS WHERE ENTRY_ID_FK = " + intCurrentEntryId);
                    strChildEntries = dac.retrieveData("SELECT ENTRY_ID_PK FROM TBL_ENTRIES WHERE CHILD_OF = " + intCurrentEntryId);

                    // The entry is removed only when its title was cleared and it has no reading,
                    // tags, children or text, and the type index is neither 4 nor 5.
                    if (strReading.length == 0 && strTagRecords.length == 0 && strChildEntries.length == 0 && gui.txpEntryText.getText().length() == 0 &&
                            gui.cmbType.getSelectedIndex() != 4 && gui.cmbType.getSelectedIndex() != 5) {
                        gui.cmbType.setSelectedIndex(0);
                        
                        buttonPhase(1);

                        // The empty entry's row is deleted before its nodes leave both trees.
                        // intCurrentEntryId is then reset to 0, the value the rest of this class
                        // reads as no loaded entry.
                        dac.runSQL("DELETE FROM TBL_ENTRIES WHERE ENTRY_ID_PK = " + intCurrentEntryId);
                        DefaultTreeModel dtm = gui.treEntries.getDefaultTreeModel();
                        DefaultMutableTreeNode ndeDeleteThis = gui.treEntries.getNode(intCurrentEntryId,
                                gui.treEntries.getTreeRoot());
                        // Nodes labelled "Dummy Node" are left in the tree.
                        if (!ndeDeleteThis.getUserObject().toString().equals("Dummy Node")) {
                            dtm.removeNodeFromParent(ndeDeleteThis);
                        }
                        dtm = gui.treCalendar.getDefaultTreeModel();
                        ndeDeleteThis = gui.treCalendar.getNode(intCurrentEntryId);
                        if (!ndeDeleteThis.getUserObject().toString().equals("Dummy Node")) {
                            dtm.removeNodeFromParent(ndeDeleteThis);
                        }
                        updateEntryTable();
                        intCurrentEntryId = 0;
                    }
                }
            }
        } catch (Exception ex) {
            System.err.println("Error retrieving data at MainScreenEvents.KeyReleased: " + ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == gui.cmbTagFilterSetting) {
            // Changing the filter setting clears the typed filter text.
            gui.txfTagFilter.setText("");
            filterComponentEnableds(1);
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
        boolean blnCheckHexagram = false;
        try{
            DataAccessClass dac = new DataAccessClass(gui);
            dac.startNetworkServer();
            String[][] strHexagramSearch = dac.retrieveData("SELECT COUNT(HEXAGRAM_ID_FK) FROM JNK_READINGS_HEXAGRAMS " +
                    "WHERE ENTRY_ID_FK = " + intEntryId);
            // COUNT always yields one row. On an exception the method returns false.
            int intEntryCount = Integer.valueOf(strHexagramSearch[0][0]);

            if (intEntryCount >= 1) {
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
        try{
            // The enlarged size is 28 pixels high, compared with 20 in reduceAddTagCTA.
            gui.cmbAddTag.setMinimumSize(new Dimension(150,28));
            gui.cmbAddTag.setPreferredSize(new Dimension(150,28));
            gui.cmbAddTag.setFont(gui.getSmallerLabelFont());
            gui.btnAddTagCTA.setPreferredSize(new Dimension(100,28));
            gui.btnAddTagCTA.setFont(gui.fntLabels);
            gui.lblTags.setPreferredSize(new Dimension(100,28));
            gui.btnAddTagCTA.setFont(gui.fntLabels);
            gui.lblTags.setFont(gui.fntLabels);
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
            gui.lblTags.setPreferredSize(new Dimension(100,25));
            gui.lblTags.setFont(gui.getSmallerLabelFont());
        }catch(Exception ex){
            System.err.println("Error at MainScreenEvents.reduceAddTagCTA: "+ ex);
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
        if (gui.cmbAddTag.getEditor().getEditorComponent().isFocusOwner()) {
            enlargeAddTagCTA();
            // The grey placeholder is cleared when the editor gains focus, so typing starts from
            // an empty field in black.
            if (gui.cmbAddTag.getEditor().getItem().equals(" - Enter tag name - ")) {
                gui.cmbAddTag.getEditor().setItem("");
                gui.cmbAddTag.getEditor().getEditorComponent().setForeground(Color.BLACK);
                setTagButtonPhase(new DataAccessClass(gui));
            }
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (!gui.cmbAddTag.getEditor().getEditorComponent().isFocusOwner()) {
            reduceAddTagCTA();
            // The placeholder text and grey colour return whenever the editor loses focus.
            gui.cmbAddTag.getEditor().setItem(" - Enter tag name - ");
            gui.cmbAddTag.getEditor().getEditorComponent().setForeground(Color.LIGHT_GRAY);
        }
            if (e.getSource() == gui.txfTitle && blnTitleEditFlag) {
                // The flag is cleared first, so the tree renaming below happens once per title
                // edit.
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

    public int getEntryStatus() {
        return intEntryStatus;
    }

    public boolean getBlnSaveBypassFlag() {
        return blnSaveBypassFlag;
    }

    
    public void correctMacProblem(){
        try{
            DataAccessClass dac = new DataAccessClass(gui);
            // The query result is discarded; only the query being run matters here. A failure is
            // shown in a dialog instead of being thrown.
            dac.retrieveData("SELECT * FROM TBL_ENTRIES WHERE ENTRY_ID_PK <10");
        }catch (Exception ex){
            System.err.println("Error at JournalTree.correctMacProblem: "+ ex);
            JOptionPane.showMessageDialog(null, "Attempting to correct mac problem: "+
                    " \n\n"+ ex,"Journal Tree Issue",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

}
