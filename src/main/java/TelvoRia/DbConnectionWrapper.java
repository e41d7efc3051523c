package TelvoRia;

/**
 * Hands the connection opened on the OpenDbConnection thread back to MainScreenGui, which reads it
 * after joining that thread.
 */
public class DbConnectionWrapper {
    
    DbConnection dbCon = new DbConnection(null);                       //never null, so a failed login still reaches the login check
    
    public DbConnection getDbConnection() {
        return dbCon;
    }
    
    public void setDbConnection(DbConnection dbConIn) {
        dbCon = dbConIn;
    }
}
