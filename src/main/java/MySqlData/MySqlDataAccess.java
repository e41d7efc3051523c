/*
 * Runs SQL through one JDBC Connection supplied at construction, which this class never closes.
 * retrieveData runs a query on a scrollable statement and sizes a string table from the last row
 * number and the column count. It then walks the rows, converting each column by its database type
 * name. runSQL executes update statements and reports failures in a Swing error dialog instead of
 * throwing.
 */
package MySqlData;

import global.ErrorHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import javax.swing.JOptionPane;

public class MySqlDataAccess
 {
    final String THIS_CLASS = "MySqlDataAccess";
    
   
    /**
     * Set only by the constructor, so a null connection makes both methods fail inside their try
     * blocks.
     */
    Connection conn;
    
    // the constructor (provide a connection)
    public MySqlDataAccess(Connection connIn)
    {
      conn = connIn;
    }
    public String[][] retrieveData(String argSQL)
        {
            // Stays null if a failure happens before the array is allocated, but a failure inside
            // the row loop returns a partly filled table.
            String[][] strData = null;
            System.out.println("MySqlDataAccess.retrieveData: retrieving data: " + argSQL);
            Statement stmt = null;
            ResultSet rst = null;
            try
            {
            try
            {
                ResultSetMetaData rsmd = null;
                int intRows = 0;
                int intColumns = 0;
                
                        // scrollable result set so the row count can be read from the last row
                        stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
                        rst = stmt.executeQuery(argSQL);
                        rsmd = rst.getMetaData();
                        // On the last row getRow gives the row count, so three rows make a
                        // 3-by-columns array. An empty result leaves no current row, getRow gives
                        // 0, and the array has zero rows.
                        rst.last();                    		  
                        intRows = rst.getRow();
                        intColumns = rsmd.getColumnCount();
                        strData = new String[intRows][intColumns];
                        
                        // The cursor must be rewound before copying, and the loop is bounded by
                        // intRows rather than by the result of next().
                        rst.first();	
                        for(int iRows = 0; iRows <=intRows-1; iRows++)
                        {
                                for (int iCols=0; iCols<=intColumns-1; iCols++) {
                                    // JDBC column indexes start at 1, hence iCols+1, and any type
                                    // name not listed gets a placeholder message instead of its
                                    // value.
                                    switch (rsmd.getColumnTypeName(iCols+1))
                                    {
                                        case "INTEGER":
                                        // A SQL NULL in an INT or BIGINT column becomes "0", while
                                        // a NULL VARCHAR stores a real null.
                                        case "INT": strData[iRows][iCols] = String.valueOf(rst.getInt(iCols+1)); break;
                                        case "BIGINT": strData[iRows][iCols] = String.valueOf(rst.getLong(iCols+1)); break;
                                        case "VARCHAR": strData[iRows][iCols] = rst.getString(iCols+1); break;
                                        case "DATE": strData[iRows][iCols] = String.valueOf(rst.getDate(iCols+1)); break;
                                        case "TIME": strData[iRows][iCols] = String.valueOf(rst.getTime(iCols+1)); break;
                                        case "BOOLEAN": strData[iRows][iCols] = String.valueOf(rst.getBoolean(iCols+1)); break;
                                        case "LONG VARCHAR": strData[iRows][iCols] = rst.getString(iCols+1); break;
                                        default: strData[iRows][iCols] =  "Database data-type not yet supported"; 
                                    }             
                                } 
                                rst.next();
                        }

            }
            catch (Exception ex) {new ErrorHandler("MySqlDataAccess", "retrieveData", ex);}
            finally
            {
                        // A close() failure here is swallowed by the outer catch, and strData is
                        // still returned.
                        if (rst != null) {rst.close();}
                        if (stmt != null) {stmt.close();}
            }
            }
            catch (Throwable e) {}
            return(strData);
        }
        
        /**
         * The affected-row count from executeUpdate is discarded, and callers cannot tell whether
         * the statement failed.
         */
        public  void runSQL(String argSQL) {
		Statement stmt = null;
		
		try {
			stmt = conn.createStatement();
                        System.out.println("Executing SQL: "+argSQL);
			stmt.executeUpdate(argSQL);
		} 
		catch (Exception ex) {
			System.err.println(ex.getMessage());
                        JOptionPane.showMessageDialog(null,"Sorry " 
                        		+ " - there was a problem with the last database operation.\n\n" 
                        		+ "  Error: - "+ex+"   \n\n"
                        		+ "If you were attempting to save this may not have been successful.", "Database Error", JOptionPane.ERROR_MESSAGE);			
		}
		// Printed even after a failure, so this does not confirm success.
		System.out.println("SQL Executed: \n" + argSQL + "\n");
		//close Statement object
		if (stmt != null){
			try {stmt.close(); } catch (Exception e) {}}
	}
}
