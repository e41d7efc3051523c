package TelvoRia;

import java.sql.Connection;

/**
 * Holds the one database connection the journal keeps open while it runs. The connection is null
 * when the login was refused.
 */
public class DbConnection {
    
    Connection con;
    
    public DbConnection(Connection conIn) {
        con = conIn;
    }
    
    public Connection getConnection() {
        return con;
    }
}
