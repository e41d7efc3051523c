/*
 * Checks what a newly created journal holds after startup, that a second open keeps its data, and
 * the licence trial and the Tools items. Every test runs on the journal made by startJournal, and
 * the tests that change shared rows put them back. The trial and key checks call LicenceManager
 * directly as well as through the GUI.
 */
package MainScreen;

import static MainScreen.JournalTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.time.LocalDate;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import TelvoRia.DbConnectionWrapper;
import TelvoRia.OpenDbConnection;
import evtevex.UpdateHexagramTags;
import global.LicenceManager;

/**
 * A1, A4, A7, J2, J3, J4: the start of a new journal, its trial and the Tools utilities.
 */
public class StartupTest {
    
    @BeforeAll
    static void start() throws Exception {
        startJournal();
    }
    
    @Test
    void a1FirstStartCreatesTheJournalAndOpensTheWelcomeEntry() throws Exception {
        assertEquals("The Resonance Journal", gui.getTitle());
        assertTrue(gui.getWidth() >= 1280, "the window fills the screen");
        // The settings row holds the version that this build creates.
        assertEquals("2.51", value("SELECT JOURNAL_VERSION FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1"));
        assertEquals("Welcome", onEdt(() -> gui.jtbEntryList.getValueAt(0, 1)));
        assertEquals("Welcome", onEdt(() -> gui.txfTitle.getText()));
        // The Welcome entry is shown in the editor with its text.
        assertTrue(onEdt(() -> gui.txpEntryText.getText()).startsWith("Welcome to your journal."), "loading the entry keeps its text");
        assertTrue(gui.btnNew.isEnabled() && gui.btnRecycle.isEnabled(), "the Welcome entry is shown as a saved entry");
        // The reference tables are filled when the journal is created; the counts check that each
        // was seeded in full.
        assertEquals("64", value("SELECT COUNT(*) FROM TBL_HEXAGRAMS"));
        assertEquals("386", value("SELECT COUNT(*) FROM TBL_LINES"));
        assertEquals("128", value("SELECT COUNT(*) FROM JNK_HEXAGRAMS_TRIGRAMS"));
        // The query returns the first type, which is expected to be Yijing Reading.
        assertEquals("Yijing Reading", value("SELECT TYPE_PK FROM TBL_ENTRY_TYPE"));
    }
    
    @Test
    void a1TheNextStartReusesTheJournal() throws Exception {
        dac().runSQL("INSERT INTO TBL_ENTRIES (ENTRY_TYPE_FK, ENTRY_DATE, TITLE, ENTRY) VALUES (?, CURRENT_DATE, ?, ?)", "Looseleaf Entry", "Kept", "text");
        DbConnectionWrapper dbcw = new DbConnectionWrapper();
        // Opening the journal again reuses the data: the seeded rows stay single and the newly
        // added entry is kept.
        new OpenDbConnection(dbcw, gui).run();
        assertNotNull(dbcw.getDbConnection().getConnection());
        assertEquals("1", value("SELECT COUNT(*) FROM TBL_ENTRIES WHERE TITLE = 'Welcome'"));
        assertEquals("1", value("SELECT COUNT(*) FROM TBL_ENTRIES WHERE TITLE = 'Kept'"));
        assertEquals("1", value("SELECT COUNT(*) FROM TBL_JOURNAL_SETTINGS"));
    }
    
    @Test
    void a4HexagramTagsOneToNineAreZeroPadded() throws Exception {
        // Two underscores match exactly two characters, so every hexagram tag carries a two-digit
        // number.
        assertEquals("64", value("SELECT COUNT(*) FROM TBL_TAGS WHERE TAG_NAME_PK LIKE '# hexagram __'"));
        // an older journal: '# hexagram 5' on an entry instead of '# hexagram 05'
        dac().runSQL("DELETE FROM TBL_TAGS WHERE TAG_NAME_PK = ?", "# hexagram 05");
        dac().runSQL("INSERT INTO TBL_TAGS (TAG_NAME_PK) VALUES (?)", "# hexagram 5");
        dac().runSQL("INSERT INTO JNK_ENTRY_TAGS (ENTRY_ID_FK, TAG_NAME_FK) VALUES (?, ?)", 1, "# hexagram 5");
        // The updater relinks the entry to the padded tag and deletes the unpadded tag.
        new UpdateHexagramTags(gui);
        assertEquals("# hexagram 05", value("SELECT TAG_NAME_FK FROM JNK_ENTRY_TAGS WHERE ENTRY_ID_FK = 1"));
        assertEquals("0", value("SELECT COUNT(*) FROM TBL_TAGS WHERE TAG_NAME_PK = ?", "# hexagram 5"));
        // Removes the link so that entry 1 has no tags for later tests.
        dac().runSQL("DELETE FROM JNK_ENTRY_TAGS WHERE ENTRY_ID_FK = 1");
    }
    
    @Test
    void a7ANewJournalIsInItsTrial() throws Exception {
        assertEquals(LocalDate.now().toString(), value("SELECT FIRST_USED FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1"));
        assertTrue(gui.txpEntryText.isEnabled());
        later(() -> gui.getMainScreenMenuBar().mItemAbout.doClick());
        Window w = waitForWindow("About the Resonance Journal");
        // A journal first used today shows the full 30 days.
        assertNotNull(onEdt(() -> find(w, JLabel.class, l -> l.getText().equals("Version: 2.51, Trial Version - 30 days remaining"))));
        onEdt(w::dispose);
    }
    
    @Test
    void a7TheTrialEndsAfterDayThirtyAndNoKeyPassesTheCheck() throws Exception {
        LicenceManager lm = gui.getLicenceManager();
        // Day 30 is still within the trial and day 31 is not.
        assertTrue(lm.checkWithinTrialPeriod(LocalDate.now().minusDays(30).toString()));
        assertFalse(lm.checkWithinTrialPeriod(LocalDate.now().minusDays(31).toString()));
        assertFalse(lm.checkWithinTrialPeriod(LocalDate.now().plusDays(1).toString()), "a date in the future");
        // The text "null", as read from an empty column, counts as outside the trial.
        assertFalse(lm.checkWithinTrialPeriod("null"));
        for (String strKey : new String[] {null, "null", "", "RJ-1234-5678-9ABC"}) assertFalse(lm.checkLicenceKey(strKey));
        
        // Moves the first use 31 days back so that a new LicenceManager sees an ended trial.
        dac().runSQL("UPDATE TBL_JOURNAL_SETTINGS SET FIRST_USED = ? WHERE SETTINGS_ID = 1", java.sql.Date.valueOf(LocalDate.now().minusDays(31)));
        LicenceManager lmExpired = new LicenceManager(gui);
        assertFalse(lmExpired.isValid());
        // Once the trial ends, entry text editing is not enabled.
        assertFalse(lmExpired.setEntryTextEditingEnablement());
        // Restores today's date for the other tests.
        dac().runSQL("UPDATE TBL_JOURNAL_SETTINGS SET FIRST_USED = CURRENT_DATE WHERE SETTINGS_ID = 1");
    }
    
    @Test
    void j2CompressJournalDatabaseReportsItsResult() throws Exception {
        later(() -> gui.getMainScreenMenuBar().mItemCompressDatabase.doClick());
        assertTrue(answer("Compress Journal Database", "OK").contains("has been compressed"));
    }
    
    @Test
    void j3DiagnosticReportShowsTheJournalAndItsSurroundings() throws Exception {
        later(() -> gui.getMainScreenMenuBar().mItemDiagnosticReport.doClick());
        Window w = waitForWindow("Diagnostic Report");
        String strReport = onEdt(() -> find(w, JTextArea.class, t -> true).getText());
        // The report names the journal version, the Java version and the working folder.
        assertTrue(strReport.contains("Journal version: 2.51"));
        assertTrue(strReport.contains("Java version: " + System.getProperty("java.version")));
        assertTrue(strReport.contains("Working folder: " + System.getProperty("user.dir")));
        click(w, "OK");
    }
    
    @Test
    void j4AnEnteredKeyIsRefusedAndNotStored() throws Exception {
        later(() -> gui.getMainScreenMenuBar().mItemEnterKey.doClick());
        Window w = waitForWindow("Licence Key");
        onEdt(() -> find(w, JTextField.class, t -> true).setText("RJ-1234-5678-9ABC"));
        click(w, "Submit Key");
        assertEquals("The licence key entered is not valid.", answer("Invalid Licence Key", "OK"));
        waitUntil(() -> !w.isShowing());
        // Neither the settings row nor the licence manager keeps a refused key.
        assertNull(value("SELECT LICENCE_KEY FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1"), "a refused key is not stored");
        assertNull(gui.getLicenceManager().getLicenceKey());
    }
}
