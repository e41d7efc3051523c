package TelvoRia;

import MainScreen.MainScreenGui;

import java.awt.Dimension;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.derby.drda.NetworkServerControl;

import global.ErrorHandler;

/**
 * All SQL of the journal goes through this class. It uses the one connection MainScreenGui keeps
 * (gui.getDbConnection()) and never opens or closes a connection itself, so it is cheap to create.
 * retrieveData and runSQL convert and report as MySqlData.MySqlDataAccess does; the overloads that
 * take values bind them as parameters.
 */
public class DataAccessClass {
    final String THIS_CLASS = "DataAccessClass";
    
    MainScreenGui gui;
    
    Statement stmtOpen = null;                                     //statement of the result set handed out by getResultSet
    String[] strComboListIndex = new String[0];                    //ids of the last retrieveComboList with an id column
    
    public DataAccessClass(MainScreenGui guiIn) {
        gui = guiIn;
    }
    
    /**
     * Returns every cell as text, indexed by row then column, and a zero-row array when nothing
     * matches. Returns null if the query fails.
     */
    public String[][] retrieveData(String argSQL) {
        return retrieveData(argSQL, new Object[0]);
    }
    
    /**
     * As retrieveData(String), with each ? of the SQL bound to the next value.
     */
    public String[][] retrieveData(String argSQL, Object... objValues) {
        String[][] strData = null;
        System.out.println("DataAccessClass.retrieveData: retrieving data: " + argSQL);
        try (PreparedStatement stmt = prepare(argSQL, objValues); ResultSet rst = stmt.executeQuery()) {
            ResultSetMetaData rsmd = rst.getMetaData();
            // With an empty result, last() finds no row and getRow() gives 0.
            rst.last();
            int intRows = rst.getRow();
            int intColumns = rsmd.getColumnCount();
            strData = new String[intRows][intColumns];
            rst.beforeFirst();
            for (int iRows = 0; rst.next(); iRows++) {
                for (int iCols = 0; iCols <= intColumns - 1; iCols++) {
                    // Any type not listed here yields placeholder text instead of the value.
                    switch (rsmd.getColumnTypeName(iCols + 1)) {
                        case "INTEGER":
                        case "INT":
                        case "BIGINT": strData[iRows][iCols] = String.valueOf(rst.getInt(iCols + 1)); break;
                        case "VARCHAR": strData[iRows][iCols] = rst.getString(iCols + 1); break;
                        case "DATE": strData[iRows][iCols] = String.valueOf(rst.getDate(iCols + 1)); break;
                        case "TIME": strData[iRows][iCols] = String.valueOf(rst.getTime(iCols + 1)); break;
                        case "BOOLEAN": strData[iRows][iCols] = String.valueOf(rst.getBoolean(iCols + 1)); break;
                        case "LONG VARCHAR": strData[iRows][iCols] = rst.getString(iCols + 1); break;
                        default: strData[iRows][iCols] = "Database data-type not yet supported";
                    }
                }
            }
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "retrieveData", ex);
        }
        return strData;
    }
    
    /**
     * Failures are shown in a dialog and not rethrown.
     */
    public void runSQL(String argSQL) {
        runSQL(argSQL, new Object[0]);
    }
    
    /**
     * As runSQL(String), with each ? of the SQL bound to the next value.
     */
    public void runSQL(String argSQL, Object... objValues) {
        System.out.println("Executing SQL: " + argSQL);
        try (PreparedStatement stmt = prepare(argSQL, objValues)) {
            stmt.executeUpdate();
        }
        catch (Exception ex) {
            System.err.println(ex.getMessage());
            JOptionPane.showMessageDialog(null, "Sorry "
                    + " - there was a problem with the last database operation.\n\n"
                    + "  Error: - " + ex + "   \n\n"
                    + "If you were attempting to save this may not have been successful.", "Database Error", JOptionPane.ERROR_MESSAGE);
        }
        System.out.println("SQL Executed: \n" + argSQL + "\n");
    }
    
    private PreparedStatement prepare(String argSQL, Object[] objValues) throws Exception {
        PreparedStatement stmt = getConnection().prepareStatement(argSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < objValues.length; i++) stmt.setObject(i + 1, objValues[i]);
        return stmt;
    }
    
    private Connection getConnection() {
        return gui.getDbConnection();
    }
    
    /**
     * Returns an open, scrollable result set. Its statement stays open until
     * shutdownNetworkServer is called on this object.
     */
    public ResultSet getResultSet(String argSQL) throws Exception {
        shutdownNetworkServer();
        stmtOpen = getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        return stmtOpen.executeQuery(argSQL);
    }
    
    /**
     * The first column of every row, in query order.
     */
    public String[] retrieveComboList(String argSQL) {
        String[][] strData = retrieveData(argSQL);
        String[] strList = new String[strData.length];
        for (int i = 0; i < strData.length; i++) strList[i] = strData[i][0];
        return strList;
    }
    
    /**
     * One item per row made of its other columns joined with ", ", for example "Avery, Jordan".
     * The id column is remembered for getComboListIndex. With blnAddBlank, item 0 is blank and
     * its id is "0".
     */
    public String[] retrieveComboList(String argSQL, int intIdColumn, boolean blnAddBlank) {
        String[][] strData = retrieveData(argSQL);
        ArrayList<String> alItems = new ArrayList<>();
        ArrayList<String> alIds = new ArrayList<>();
        if (blnAddBlank == true) {
            alItems.add("");
            alIds.add("0");
        }
        for (String[] strRow : strData) {
            String strItem = "";
            for (int iCols = 0; iCols < strRow.length; iCols++) {
                if (iCols == intIdColumn) continue;
                strItem = strItem.isEmpty() ? strRow[iCols] : strItem + ", " + strRow[iCols];
            }
            alItems.add(strItem);
            alIds.add(strRow[intIdColumn]);
        }
        strComboListIndex = alIds.toArray(new String[0]);
        return alItems.toArray(new String[0]);
    }
    
    public String[] getComboListIndex() {
        return strComboListIndex;
    }
    
    /**
     * The position of the id in the index, or 0 (the blank) when it is not there.
     */
    public int getComboIndexFromId(int intId, String[] strIndex) {
        for (int i = 0; i < strIndex.length; i++) {
            if (strIndex[i].equals(String.valueOf(intId))) return i;
        }
        return 0;
    }
    
    public String getIdFromComboIndex(int intPosition, String[] strIndex) {
        return strIndex[intPosition];
    }
    
    /**
     * The id of the translator with that surname and first name, or -1.
     */
    public int getTranslatorId(String strSurname, String strFirstName) {
        String[][] strData = retrieveData("SELECT TRANSLATOR_ID_PK FROM TBL_TRANSLATORS WHERE SURNAME = ? AND FIRST_NAME = ?", strSurname, strFirstName);
        if (strData == null || strData.length == 0) return -1;
        return Integer.parseInt(strData[0][0]);
    }
    
    /**
     * The TBL_LINES id of a hexagram's line position (7 = all lines changing), or -1.
     */
    public int getLineId(int intHexagramNo, int intLinePosition) {
        String[][] strData = retrieveData("SELECT LINE_ID_PK FROM TBL_LINES WHERE HEXAGRAM_ID_FK = ? AND LINE_POSITION = ?", intHexagramNo, intLinePosition);
        if (strData == null || strData.length == 0) return -1;
        return Integer.parseInt(strData[0][0]);
    }
    
    /**
     * Makes sure the network server answers; it is started only when the ping fails.
     */
    public void startNetworkServer() {
        try {
            NetworkServerControl nsc = new NetworkServerControl();
            try {
                nsc.ping();
            }
            catch (Exception ex) {
                nsc.start(null);
            }
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "startNetworkServer", ex);
        }
    }
    
    /**
     * The server and the shared connection stay up for the rest of the program (the server stops
     * when it exits); this closes what this object left open.
     */
    public void shutdownNetworkServer() {
        try {
            if (stmtOpen != null) stmtOpen.close();
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "shutdownNetworkServer", ex);
        }
        stmtOpen = null;
    }
    
    /**
     * Gives the space of deleted rows back to the file system, table by table, and says so.
     */
    public void compressDatabase() {
        try {
            String[][] strTables = retrieveData("SELECT S.SCHEMANAME, T.TABLENAME FROM SYS.SYSTABLES T JOIN SYS.SYSSCHEMAS S ON T.SCHEMAID = S.SCHEMAID "
                    + "WHERE T.TABLETYPE = 'T' AND S.SCHEMANAME = CURRENT SCHEMA ORDER BY T.TABLENAME");
            try (CallableStatement cs = getConnection().prepareCall("CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE(?, ?, 1)")) {
                for (String[] strTable : strTables) {
                    cs.setString(1, strTable[0]);
                    cs.setString(2, strTable[1]);
                    cs.execute();
                }
            }
            JOptionPane.showMessageDialog(null, "The journal database has been compressed (" + strTables.length + " tables).", "Compress Journal Database", JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "compressDatabase", ex);
            JOptionPane.showMessageDialog(null, "The journal database could not be compressed.\n\nError: " + ex, "Compress Journal Database", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * A Derby online backup of the journal: a copy of the database in the folder journal inside
     * strFolder (an earlier copy there is replaced).
     */
    public void backupDatabase(String strFolder) throws Exception {
        try (CallableStatement cs = getConnection().prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)")) {
            cs.setString(1, strFolder);
            cs.execute();
        }
    }
    
    /**
     * Shows a report of the journal's version and contents and of the Java, OS and working folder
     * it runs in, in a text area that can be copied into a help request.
     */
    public void diagnosticReport() {
        String[][] strCounts = retrieveData("SELECT (SELECT JOURNAL_VERSION FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1), "
                + "(SELECT COUNT(*) FROM TBL_ENTRIES), (SELECT COUNT(*) FROM TBL_ENTRIES WHERE RECYCLE_BIN = TRUE), "
                + "(SELECT COUNT(*) FROM TBL_TAGS), (SELECT COUNT(*) FROM JNK_READINGS_HEXAGRAMS WHERE TYPE = 'PRIMARY') FROM SYSIBM.SYSDUMMY1");
        String strReport = "RESONANCE JOURNAL DIAGNOSTIC REPORT\n\n"
                + "Journal version: " + strCounts[0][0] + "\n"
                + "Entries: " + strCounts[0][1] + " (in the recycle bin: " + strCounts[0][2] + ")\n"
                + "Tags: " + strCounts[0][3] + "\n"
                + "Yijing readings with a cast: " + strCounts[0][4] + "\n\n"
                + "Java version: " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")\n"
                + "Operating system: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")\n"
                + "Working folder: " + System.getProperty("user.dir") + "\n";
        System.out.println(strReport);
        JTextArea txa = new JTextArea(strReport);
        txa.setEditable(false);
        JScrollPane scr = new JScrollPane(txa);
        scr.setPreferredSize(new Dimension(520, 240));
        JOptionPane.showMessageDialog(null, scr, "Diagnostic Report", JOptionPane.INFORMATION_MESSAGE);
    }
}
