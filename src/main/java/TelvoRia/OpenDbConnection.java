package TelvoRia;

import MainScreen.MainScreenGui;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.derby.drda.NetworkServerControl;
import org.apache.derby.tools.ij;

/**
 * Opens the journal's connection on its own thread while MainScreenGui waits on join. It waits for
 * the network server that MainScreenGui started, creates the database from the shipped script on
 * the first start, and logs in as admin when the journal is password protected. It shows no
 * dialog, because the event thread is blocked while it runs.
 */
public class OpenDbConnection implements Runnable {
    
    final String SCHEMA_SCRIPT = "/TelvoRia/journal.sql";                   //schema and seed rows of a new journal
    
    DbConnectionWrapper dbcw;
    MainScreenGui gui;
    
    public OpenDbConnection(DbConnectionWrapper dbcwIn, MainScreenGui guiIn) {
        dbcw = dbcwIn;
        gui = guiIn;
    }
    
    @Override
    public void run() {
        Connection con = null;
        try {
            waitForServer();
            
            Class.forName("org.apache.derby.jdbc.ClientDriver");
            // create=true connects to the journal when it exists and creates it otherwise.
            String strURL = "jdbc:derby://localhost:" + System.getProperty("derby.drda.portNumber", "1527") + "/journal;create=true";
            
            try {
                if (gui.getPasswordSet() == true) {
                    con = DriverManager.getConnection(strURL, "admin", gui.getPassword());
                }
                else {
                    con = DriverManager.getConnection(strURL);
                }
            }
            catch (SQLException ex) {
                // 08004: the connection was refused because authentication failed
                if (ex.getSQLState() != null && ex.getSQLState().startsWith("08004")) {
                    System.out.println("Invalid Login Attempt!");
                    gui.blnFailedLogin = true;
                    return;
                }
                throw ex;
            }
            
            // The tables live in schema APP; the admin user would otherwise default to schema ADMIN.
            if (gui.getPasswordSet() == true) {
                Statement stmt = con.createStatement();
                stmt.execute("SET SCHEMA APP");
                stmt.close();
            }
            
            // A new journal has no tables yet.
            ResultSet rst = con.getMetaData().getTables(null, "APP", "TBL_JOURNAL_SETTINGS", null);
            if (rst.next() == false) createJournal(con);
            rst.close();
        }
        catch (Exception ex) {
            System.err.println("Error at OpenDbConnection.run: " + ex);
        }
        finally {
            dbcw.setDbConnection(new DbConnection(con));
        }
    }
    
    /**
     * NetworkServerControl.start returns before the server accepts connections, so it is pinged
     * until it answers, for at most about 30 seconds.
     */
    private void waitForServer() throws Exception {
        NetworkServerControl nsc = new NetworkServerControl();
        for (int i = 0; i < 120; i++) {
            try {
                nsc.ping();
                return;
            }
            catch (Exception ex) {
                Thread.sleep(250);
            }
        }
        nsc.ping();
    }
    
    /**
     * Runs the schema and seed script on a new, empty journal.
     */
    private void createJournal(Connection con) throws Exception {
        System.out.println("OpenDbConnection: creating a new journal database ...");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = OpenDbConnection.class.getResourceAsStream(SCHEMA_SCRIPT)) {
            int intErrors = ij.runScript(con, in, "UTF-8", out, "UTF-8");
            if (intErrors > 0) {
                System.err.println("Error at OpenDbConnection.createJournal: " + intErrors + " statements failed\n" + out.toString("UTF-8"));
            }
        }
        System.out.println("OpenDbConnection: journal database created.");
    }
}
