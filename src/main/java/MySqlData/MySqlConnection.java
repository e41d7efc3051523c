/*
 * Opens a JDBC connection through DriverManager with the given URL, user name and password, and
 * prints the URL to standard output once connected.
 */
package MySqlData;

import global.ErrorHandler;

import java.sql.Connection;
import java.sql.DriverManager;

public class MySqlConnection {
    // any failure is reported through ErrorHandler and null is returned
    public static Connection getMySqlConnection(String strConnection, String strUser, String strPassword)
    {
            Connection conn = null;
            try
            {
          	// The inner catch passes exceptions to ErrorHandler, and the outer catch silently
          	// swallows anything else, including anything thrown while ErrorHandler is being
          	// constructed.
          	try 
            {	
                conn = DriverManager.getConnection (strConnection, strUser,strPassword);
                System.out.println("Connected to mySql database: "+ strConnection +" ...");
            } 
            catch (Exception ex) {new ErrorHandler("MySqlConnection", "getMySqlConnection", ex);}
            }
            catch (Throwable e) {}
            return(conn);
    }
}
