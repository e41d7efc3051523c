/*
 * Runs the journal's usage counting against the stub server in stubs/, which is started as a child
 * process on a free port; its printed URL goes into the usage.count.url property before the
 * journal starts. The stub keeps its counts for the whole class, so counts add up from test to
 * test, and the tests run in name order. a3YesStoresConsentAndSendsThisMonthsCounts checks what
 * the Yes given during start left behind, and consentStatesDecideWhatIsSent builds on those counts
 * while it walks the consent states.
 */
package MainScreen;

import static MainScreen.JournalTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import global.HttpRequest;
import global.UsageCount;

/**
 * A3: the consent question and the monthly counts, sent to the stand-in in stubs/ started as the
 * README says.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
public class UsageCountTest {
    
    static Process prcServer;
    static String strURL;
    /**
     * A URL-encoded where clause, "year=Y AND month=M" with '=' as %3D and spaces as '+'; count
     * appends further "AND" conditions to it.
     */
    static final String MONTH = "year%3D" + LocalDate.now().getYear() + "+AND+month%3D" + LocalDate.now().getMonthValue();
    
    @BeforeAll
    static void start() throws Exception {
        // Runs the stub's source file with this JDK's java launcher, from a path relative to the
        // working directory; the argument 0 asks for a free port.
        prcServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/UsageCountServer.java", "0")
                .redirectErrorStream(true).start();
        String strLine = new BufferedReader(new InputStreamReader(prcServer.getInputStream())).readLine();
        strURL = strLine.substring(strLine.indexOf("http://"));
        System.setProperty("usage.count.url", strURL);
        
        // the first start asks before the trial nag
        new Thread(() -> { try { consent("Yes"); } catch (Exception ex) { ex.printStackTrace(); } }).start();
        // The answering thread is started first so that it is already waiting for the consent
        // window when startJournal brings it up.
        startJournal();
    }
    
    @AfterAll
    static void stop() {
        // The stub holds its counts only in memory, so they end with the process.
        prcServer.destroy();
    }
    
    static void consent(String strAnswer) throws Exception {
        var w = waitForWindow("Usage Statistics");
        // The answer is matched as bold text inside the button's HTML label, and the search runs
        // on the event thread.
        AbstractButton btn = onEdt(() -> find(w, AbstractButton.class, b -> b.getText().contains("<b>" + strAnswer + "</b>")));
        // later queues the click instead of waiting for it, so this thread can go on to wait for
        // the window to close.
        later(btn::doClick);
        waitUntil(() -> !w.isShowing());
    }
    
    /** What the stand-in holds for this month. */
    static String count(String strTable, String strFields, String strWhere) throws Exception {
        // The reply is "{{RECORD-EXISTS}}" and then "field=value" for the match, so the tests
        // check only its ending; the stub never reads the password.
        return HttpRequest.executePost(strURL, "qtype=SELECT&tname=" + strTable + "&flist=" + strFields
                + "&whereclause=" + MONTH + strWhere + "&password=YOUR_PASSWORD");
    }
    
    /** As a start runs it; strAnswer answers the consent question, null when none is expected. */
    static void runUsageCount(String strAnswer) throws Exception {
        // The flag is set once the constructor, queued on the event thread, has returned, so the
        // checks that follow see everything it sent.
        AtomicBoolean blnDone = new AtomicBoolean();
        later(() -> { new UsageCount(gui); blnDone.set(true); });
        if (strAnswer != null) consent(strAnswer);
        waitUntil(blnDone::get);
    }
    
    @Test
    void a3YesStoresConsentAndSendsThisMonthsCounts() throws Exception {
        // Relies on the Yes given during start; the next test shows 0 stored for not asked and 2
        // for refused.
        assertEquals("1", value("SELECT USAGE_STAT_CONSENT FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1"));
        assertEquals(LocalDate.now().toString(), value("SELECT LAST_USAGE_INCREMENT FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1"));
        assertTrue(count("tbl_inst_count", "inst_count", "").endsWith("inst_count=1"));
        assertTrue(count("tbl_version_count", "version_count", "+AND+version%3D%272.51%27").endsWith("version_count=1"));
        assertTrue(count("tbl_licensed_count", "licensed_count", "+AND+licensed%3D0").endsWith("licensed_count=1"));
        // %27 is a quote, so the stub compares these values as text.
        assertTrue(count("tbl_serv_len_count", "serv_len_count", "+AND+serv_len%3D%27A: Under+6+Months%27").endsWith("serv_len_count=1"));
        assertTrue(count("tbl_consent_response_count", "response_count", "+AND+response%3D%27ACCEPT%27").endsWith("response_count=1"));
        assertEquals("Nimbus", UIManager.getLookAndFeel().getName(), "the journal's look and feel is back after the question");
    }
    
    @Test
    void consentStatesDecideWhatIsSent() throws Exception {
        // consent given and this month sent: nothing more
        runUsageCount(null);
        // LAST_USAGE_INCREMENT is already today, so a second run sends nothing and the count stays
        // at 1.
        assertTrue(count("tbl_inst_count", "inst_count", "").endsWith("inst_count=1"));
        
        // a new month: the existing record is incremented
        dac().runSQL("UPDATE TBL_JOURNAL_SETTINGS SET LAST_USAGE_INCREMENT = ? WHERE SETTINGS_ID = 1", java.sql.Date.valueOf(LocalDate.now().minusMonths(1)));
        runUsageCount(null);
        assertTrue(count("tbl_inst_count", "inst_count", "").endsWith("inst_count=2"));
        // Only the first three letters of os.name are compared, so "Windows 11" is stored as
        // "Win".
        assertTrue(count("tbl_os_count", "os_count", "+AND+os%3D%27" + System.getProperty("os.name").substring(0, 3) + "%27").endsWith("os_count=2"));
        
        // not asked yet: Ask me later stores nothing, so the next start asks again
        dac().runSQL("UPDATE TBL_JOURNAL_SETTINGS SET USAGE_STAT_CONSENT = NULL, LAST_USAGE_INCREMENT = NULL WHERE SETTINGS_ID = 1");
        runUsageCount("Ask me later");
        // Ask me later leaves 0, so the "No" run just below is asked again.
        assertEquals("0", value("SELECT USAGE_STAT_CONSENT FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1"), "not asked yet");
        assertTrue(count("tbl_consent_response_count", "response_count", "+AND+response%3D%27ASK_ME_LATER%27").endsWith("response_count=1"));
        
        // No: the refusal is stored and counted, and no counts are sent, then or later
        runUsageCount("No");
        assertEquals("2", value("SELECT USAGE_STAT_CONSENT FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1"));
        assertTrue(count("tbl_consent_response_count", "response_count", "+AND+response%3D%27DECLINE%27").endsWith("response_count=1"));
        runUsageCount(null);
        assertTrue(count("tbl_inst_count", "inst_count", "").endsWith("inst_count=2"));
        // LAST_USAGE_INCREMENT stays null from the reset above, which confirms the refused run
        // sent nothing.
        assertEquals("null", value("SELECT LAST_USAGE_INCREMENT FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1"));
        
        // no server: the start goes on without asking
        dac().runSQL("UPDATE TBL_JOURNAL_SETTINGS SET USAGE_STAT_CONSENT = NULL WHERE SETTINGS_ID = 1");
        // Points the journal at port 1, where the test expects nothing to listen; the finally
        // block restores the stub's URL even when the run fails.
        System.setProperty("usage.count.url", "http://localhost:1/countInterface.php");
        try {
            runUsageCount(null);
        }
        finally {
            System.setProperty("usage.count.url", strURL);
        }
        // With the consent reset to NULL and the server unreachable, no question window may
        // appear.
        assertNull(findWindow("Usage Statistics"));
    }
}
