package MainScreen;

import TelvoRia.DataAccessClass;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.table.DefaultTableModel;

/**
 * Events controller of the main screen.
 */
public class MainScreenEvents  implements ActionListener, PropertyChangeListener,
        MouseListener, WindowListener, WindowFocusListener, KeyListener,
        FocusListener, ItemListener {

    //______________________________________________________
    //Section 1: Declarations

    MainScreenGui gui;

    // Data structures
    // strTableDataIndex[0] holds the main list, strTableDataIndex[1] the recycle list
    String[][][] strTableDataIndex;
    String[][] strTagList;
    /**
     * True only while populateTypeList adds items. addItem on a combo box can fire item and action
     * events, so this marks those as coming from filling the list.
     */
    public boolean blnTypeRetrievalFlag = false;
    /**
     * True after either filtered updateEntryTable overload, false after the unfiltered one.
     */
    boolean blnFilteredEntryListFlag = false;


    /**
     * 1 means no tag filter is applied and 2 means one is; any other value changes nothing.
     */
    public void filterComponentEnableds(int intFilterActionState) {
        try {
            switch(intFilterActionState) {
                case 1: // no tag filter applied: filter controls enabled

                    gui.btnTagFilter.setEnabled( true );
                    gui.btnRemoveTagFilter.setEnabled( false );
                    // This is overridden just below by the selected filter setting.
                    gui.txfTagFilter.setEnabled( true );
                    gui.cmbTagFilterSetting.setEnabled( true );
                    if ( gui.cmbTagFilterSetting.getSelectedIndex() != 2) {
                        gui.txfTagFilter.setEnabled( true );
                    } else {
                        gui.txfTagFilter.setEnabled( false );
                    }

                    break;
                case 2: // tag filter applied: only its removal is enabled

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


    public void populateTagList( boolean strApplyFilter ) throws Exception {

        // 1. Instantiate objects
        DataAccessClass dac = new DataAccessClass(gui);
        dac.startNetworkServer();
        // 2. Retrieve the tags from the tags table
        String strSQL = "SELECT TAG_NAME_PK FROM TBL_TAGS ";

        if ( strApplyFilter == false) {
            // Without a filter, tags starting with '#' are left out of the list.
            strSQL += " WHERE NOT (TAG_NAME_PK LIKE '#%')";
        } else if ( strApplyFilter == true && gui.cmbTagFilterSetting.getSelectedItem() == "tag starts with the above" ) {
            // Single quotes are doubled so text with an apostrophe stays inside the SQL literal:
            // o'clock becomes 'o''clock%'.
            strSQL += " WHERE TAG_NAME_PK LIKE '" + gui.txfTagFilter.getText().replace("'", "''") + "%'";
        } else if ( strApplyFilter == true && gui.cmbTagFilterSetting.getSelectedItem() == "tag contains the above anywhere" ) {
            strSQL += " WHERE TAG_NAME_PK LIKE '%" + gui.txfTagFilter.getText().replace("'", "''") + "%'";
        } else if ( strApplyFilter == true && gui.cmbTagFilterSetting.getSelectedItem() == "show system generated tags only" ) {
            // This replaces the whole statement rather than appending to it; ORDER BY is still
            // added below.
            strSQL = "SELECT * FROM TBL_TAGS WHERE TAG_NAME_PK LIKE '#%'";
        }

        strSQL += " ORDER BY TAG_NAME_PK";
        strTagList = dac.retrieveData( strSQL );
        // The server is stopped as soon as strTagList holds the data; the model is built from that
        // array afterwards.
        dac.shutdownNetworkServer();
        String[] strColumnNames = { "Tag Name" };
        DefaultTableModel dtmTagList = new DefaultTableModel( strTagList, strColumnNames );
        try {
            gui.jtbTagList.setModel( dtmTagList );
            // The tag cloud is refreshed only after the new model is set.
            gui.tcd.populateTagCloud( false );
        } catch (NullPointerException e) {
            System.out.println("Null Pointer Exception setting dtmTagList.");
        }
    }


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
            // An empty result gives -1 here, the loop does not run, and only the placeholder is
            // added.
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
        int intMainRowLength = strTableDataIndex[0].length;
        String[][] strMainEntyTableData = new String[intMainRowLength][2];
        for( int iRows = 0; iRows <= intMainRowLength-1; iRows++ ) {
            for( int iColumns = 0; iColumns <=1; iColumns++ ) {
                // The +1 skips the id column, so the visible table holds only date and title. Row
                // order is kept, so model row i and strTableDataIndex[0][i] are the same entry.
                strMainEntyTableData[iRows][iColumns] = strTableDataIndex[0][iRows][iColumns+1];
            }
        }

        //      b. Populate Recycle Table
        int intRecycleRowLength = strTableDataIndex[1].length;
        String[][] strRecycleEntryTableData = new String[intRecycleRowLength][2];
        for( int iRows = 0; iRows <= intRecycleRowLength - 1; iRows++ ) {
            for( int iColumns = 0; iColumns <= 1; iColumns++ ) {
                // Same as the main table: the id stays only in strTableDataIndex[1], aligned row
                // for row with the recycle table.
                strRecycleEntryTableData[iRows][iColumns] = strTableDataIndex[1][iRows][iColumns+1];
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

        System.out.println("MainScreenEvents.populateEntryList(): completed");
        dac.shutdownNetworkServer();
    }


    /**
     * strAnd is appended straight after the WHERE conditions, so it must be empty or start with "
     * AND ...". In the recycle query it follows the RECYCLE_BIN test directly.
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
        int intMainRowLength = strTableDataIndex[0].length;
        String[][] strMainEntyTableData = new String[intMainRowLength][2];
        for( int iRows = 0; iRows <= intMainRowLength-1; iRows++ ) {
            for( int iColumns = 0; iColumns <=1; iColumns++ ) {
                strMainEntyTableData[iRows][iColumns] = strTableDataIndex[0][iRows][iColumns+1];
            }
        }

        //      b. Populate Recycle Table
        int intRecycleRowLength = strTableDataIndex[1].length;
        String[][] strRecycleEntryTableData = new String[intRecycleRowLength][2];
        for( int iRows = 0; iRows <= intRecycleRowLength - 1; iRows++ ) {
            for( int iColumns = 0; iColumns <= 1; iColumns++ ) {
                strRecycleEntryTableData[iRows][iColumns] = strTableDataIndex[1][iRows][iColumns+1];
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

        System.out.println("MainScreenEvents.populateEntryList(String strAnd, boolean blnIsYijingReadingsSearch, boolean blnIsTrigramSearch): Populating entry list ....");

        // 1. Instantiate objects
        DataAccessClass dac = new DataAccessClass(gui);
        dac.startNetworkServer();

        // 2. Retrieve table data:
        //      a. Retrieve Main List data
        String strSQLMain = null;
        String strSQLRecycle = null;

        // The left joins give one row per combination of tag, hexagram and trigram for an entry;
        // DISTINCT collapses these back to one row per entry so it is listed once.
        String strSqlBase =  "SELECT DISTINCT ENTRY_ID_PK, ENTRY_DATE, TITLE FROM TBL_ENTRIES ";
        String strSqlNotRecycleClause = " WHERE RECYCLE_BIN != TRUE ";
        String strSqlRecycleClause = " WHERE RECYCLE_BIN = TRUE ";
        String strSqlGlossaryClause = " AND ENTRY_TYPE_FK NOT LIKE 'Glossary' ";
        String strSqlInClauseStart = " AND ENTRY_ID_PK IN (SELECT ENTRY_ID_PK FROM TBL_ENTRIES ";
        String strSqlEntryTagsClause = " LEFT JOIN JNK_ENTRY_TAGS ON TBL_ENTRIES.ENTRY_ID_PK = JNK_ENTRY_TAGS.ENTRY_ID_FK ";
        String strSqlReadingsHexagramClause = " LEFT JOIN JNK_READINGS_HEXAGRAMS ON TBL_ENTRIES.ENTRY_ID_PK = JNK_READINGS_HEXAGRAMS.ENTRY_ID_FK ";
        // This join matches on JNK_READINGS_HEXAGRAMS, so it must come after the readings join in
        // the concatenation below.
        String strSqlTrigramsClause = " LEFT JOIN JNK_HEXAGRAMS_TRIGRAMS ON JNK_READINGS_HEXAGRAMS.HEXAGRAM_ID_FK =  JNK_HEXAGRAMS_TRIGRAMS.HEXAGRAM_ID_FK ";
        // There is no leading space here, so strAnd must be empty or end in whitespace. Rows are
        // ordered by date only, with no time tiebreak as in the other overloads.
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


        // The main query is printed in full so the combined clauses can be checked.
        System.out.println("\n\n\n******** \n\n" + strSQLMain + "\n\n\n********");

        //      Set table data variable in global object
        this.strTableDataIndex = convertToTableIndex( dac.retrieveData( strSQLMain ), dac.retrieveData( strSQLRecycle ) );

        // 3. Populate table from data
        //      a. Populate Main Table
        int intMainRowLength = strTableDataIndex[0].length;
        String[][] strMainEntyTableData = new String[intMainRowLength][2];
        for( int iRows = 0; iRows <= intMainRowLength-1; iRows++ ) {
            for( int iColumns = 0; iColumns <=1; iColumns++ ) {
                strMainEntyTableData[iRows][iColumns] = strTableDataIndex[0][iRows][iColumns+1];
            }
        }

        //Set the Tables
        String[] strColumnNames = { "Date", "Entry Title" };
        //      a. Main table
        DefaultTableModel dtmMain = new DefaultTableModel( strMainEntyTableData, strColumnNames );
        gui.jtbEntryList.setModel( dtmMain );

        // The caller updateEntryTable calls setComponentSizes again after this returns.
        setComponentSizes();
        System.out.println("MainScreenEvents.populateEntryList(String strAnd, boolean blnIsYijingReadingsSearch, boolean blnIsTrigramSearch): completed.");
        dac.shutdownNetworkServer();
    }

    /*
     * Fills the add tag comboBox with the tags that start with
     * the text typed into its editor and shows them as a popup.
     */
    public void populateAddTagComboBoxList() {

        System.out.println("Box Content = "+gui.cmbAddTag.getEditor().getItem());

        String strSearch = null;
        String[][] strListData = null;
        try {

            DataAccessClass dac = new DataAccessClass(gui);
            //get currently typed string
            strSearch = (String) gui.cmbAddTag.getEditor().getItem();

            //finding strSearch string lowercase for comparison
            strSearch = strSearch.toLowerCase();
            // Empty text clears the items and hides the popup without querying.
            if (strSearch.equals("") == false) {
                //Create SQL statement sent to database to find search-items matching searchstring
                String strSQL = "SELECT * FROM TBL_TAGS WHERE TAG_NAME_PK LIKE '" + strSearch.replace("'", "''") + "%'";
                System.out.println(strSQL);
                //Retrieve the search-item array from the Tags table
                String[][] strComboBoxData = dac.retrieveData(strSQL);
                dac.shutdownNetworkServer();
                gui.cmbAddTag.removeAllItems();
                // The popup is hidden while the items are rebuilt and shown again only when at
                // least one tag matched.
                gui.cmbAddTag.hidePopup();
                for(int i =0; i<=strComboBoxData.length-1; i++){
                    gui.cmbAddTag.addItem(strComboBoxData[i][0]);
                }
                // Rebuilding the items can change the editor text, so the typed text is put back.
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
     * Copies the first three columns of each row (id, date, title), so every row must have at
     * least three; any extra columns are dropped. For example, 4 main rows and 0 recycle rows give
     * [0] as 4x3 and [1] with length 0.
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


    public void updateEntryTable () {
        try {
            blnFilteredEntryListFlag = false;
            populateEntryList ();
            setComponentSizes();
            // Unfiltered: Filter and Advanced Search are enabled, Remove Filter is disabled.
            setFilterButtonEnableds(false);
        } catch (Exception ex) {
            System.err.println("Error at MainScreenEvents.updateEntryTable: "+ex);
        }
    }


    public void updateEntryTable (String strAnd) {
        try {
            blnFilteredEntryListFlag = true;
            populateEntryList ( strAnd );
            setComponentSizes();
            // Filtered: only Remove Filter is enabled.
            setFilterButtonEnableds(true);
        } catch (Exception ex) {
            System.err.println("Error at MainScreenEvents.updateEntryTable: "+ex);
        }
    }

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

        int intListIndex = 0;
        // intList is 0 for the main list and 1 for the recycle list. strTableDataIndex must
        // already be filled by a populateEntryList call.
        int intLength = strTableDataIndex[intList].length;
        for ( int i = 0; i <= intLength - 1; i++ ) {
            // Ids are compared as decimal strings, so 42 matches "42" but not "042".
            if ( strTableDataIndex[intList][i][0].equals( String.valueOf( intEntryId ) ) ) {
                intListIndex = i;
                break;
            }
        }
        // This is 0 when no row matches, the same value as a match in the first row.
        return intListIndex;
    }

} // END MainScreenEvents
