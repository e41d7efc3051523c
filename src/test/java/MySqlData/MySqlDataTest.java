/*
 * Checks MySqlConnection and MySqlDataAccess against a live MariaDB server; the URL, user and
 * password come from system properties and fall back to the defaults given here. One test creates,
 * reads and drops a table through the helpers. The other captures System.err to check that a
 * refused login returns null and prints the server's message.
 */
package MySqlData;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;

import org.junit.jupiter.api.Test;

/**
 * The MySQL helpers against the local MariaDB server that .ci/run starts (database, user and password below).
 * Without that server the tests fail.
 */
public class MySqlDataTest {
    
    static final String STR_URL = System.getProperty("mysql.url", "jdbc:mysql://localhost:3306/mysqldata_test");
    static final String STR_USER = System.getProperty("mysql.user", "mysqldata");
    static final String STR_PASSWORD = System.getProperty("mysql.password", "mysqldata");
    
    @Test
    void theHelpersReturnTheInsertedRowsAsText() throws Exception {
        Connection conn = MySqlConnection.getMySqlConnection(STR_URL, STR_USER, STR_PASSWORD);
        assertNotNull(conn, "no MariaDB server at " + STR_URL);
        // try-with-resources closes the connection even when an assertion fails.
        try (conn) {
            MySqlDataAccess msda = new MySqlDataAccess(conn);
            // Drops any table left behind by an earlier failed run, which never reached the final
            // DROP, so that CREATE succeeds.
            msda.runSQL("DROP TABLE IF EXISTS TBL_READINGS");
            msda.runSQL("CREATE TABLE TBL_READINGS (READING_ID INT, TITLE VARCHAR(40), READING_DATE DATE, CAST_COUNT BIGINT)");
            // 5000000000 is larger than Integer.MAX_VALUE (2147483647), so reading it as an int
            // would lose it.
            msda.runSQL("INSERT INTO TBL_READINGS VALUES (1, 'First', '2024-02-29', 5000000000), (64, 'Before Completion', '2025-12-31', 2)");
            
            String[][] strData = msda.retrieveData("SELECT READING_ID, TITLE, READING_DATE, CAST_COUNT FROM TBL_READINGS ORDER BY READING_ID");
            // a BIGINT beyond the range of an int is read whole
            assertArrayEquals(new String[][] {{"1", "First", "2024-02-29", "5000000000"}, {"64", "Before Completion", "2025-12-31", "2"}}, strData);
            // A query with no rows gives an empty array, not null.
            assertEquals(0, msda.retrieveData("SELECT TITLE FROM TBL_READINGS WHERE READING_ID = 0").length);
            msda.runSQL("DROP TABLE TBL_READINGS");
        }
    }
    
    @Test
    void aWrongPasswordGivesNoConnectionAndIsReported() {
        PrintStream psErr = System.err;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer before it is read.
        System.setErr(new PrintStream(baos, true));
        try {
            assertNull(MySqlConnection.getMySqlConnection(STR_URL, STR_USER, STR_PASSWORD + "-wrong"));
        } finally {
            // Restored in finally so that later tests print to the real stream even if the
            // assertion throws.
            System.setErr(psErr);
        }
        String strErr = baos.toString();
        assertTrue(strErr.startsWith("Error at MySqlConnection.getMySqlConnection: "), strErr);
        // The check uses the text MariaDB puts in its error for a refused login, which
        // getMySqlConnection passes on after its own prefix.
        assertTrue(strErr.contains("Access denied for user '" + STR_USER + "'"), "the server refused the login: " + strErr);
    }
}
