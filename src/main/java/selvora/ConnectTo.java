/*
 * Opens JDBC connections to a Derby database through the Derby network client driver, either with
 * no credentials or with a user name and password. The boolean overload hands off to the
 * three-argument overload when a password is set, so both paths load the driver first. Neither
 * method lets an SQLException escape: on failure each returns null, and callers must check for
 * that.
 */
package selvora;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLNonTransientConnectionException;

import javax.swing.JOptionPane;

public class ConnectTo{
    public Connection getConnection(final String strURL, final boolean blnPasswordSet) throws ClassNotFoundException, InstantiationException, IllegalAccessException{
        // Loading the client driver class registers it with DriverManager before any connection is
        // requested.
        Class.forName("org.apache.derby.jdbc.ClientDriver");
        Connection con = null;
        try{
            if(blnPasswordSet == true){
                // Errors on this path are caught inside the other overload, so the catch below
                // only sees failures from the credential-free connect.
                con = getConnection(strURL, "admin", "DB_PASSWORD_PLACEHOLDER");
            }else{
                con = DriverManager.getConnection(strURL);
            }
        }catch(SQLException ex){
            // SQLState XJ015 is Derby's system shutdown state, so it is logged as a normal event
            // instead of raising an error dialog.
            if(ex.getSQLState().equals("XJ015")){
                System.out.println("Database Shutdown");
            }else{
                System.err.println("Error at ConnectTo.getConnection: " + ex);
                JOptionPane.showMessageDialog(null, "Error at ConnectTo.getConnection: " + ex, "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
        return con;
    }
    
    public Connection getConnection(final String strURL, final String strUser, final String strPassword) throws ClassNotFoundException, InstantiationException, IllegalAccessException{
        Class.forName("org.apache.derby.jdbc.ClientDriver");
        Connection con = null;
        try{
            con = DriverManager.getConnection(strURL, strUser, strPassword);
        }catch(SQLNonTransientConnectionException sntce){
            System.out.println("Invalid Login Attempt!");
        }catch(SQLException ex){
            if(ex.getSQLState().equals("XJ015")){
                System.out.println("Database Shutdown");
            }else{
                System.err.println("Error at ConnectTo.getConnection: " + ex);
            }
        }
        return con;
    }
}
