/*
 * Tests the journal's database backup and restore menu items by clicking them and answering the
 * dialogs they open. The backup test picks a temporary folder and checks the message, the copy
 * under a "journal" subfolder and the record line in derby.system.home. It then picks a plain file
 * and checks that the failure adds no line. The restore test first declines, which must start
 * nothing, then accepts and waits for the caught exit. Both tests share the journal that start
 * opens.
 */
package MainScreen;

import static MainScreen.JournalTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * I5 Back up and I6 Restore. The restore ends the program: the exit is caught, and the restorer it
 * starts is the test double in src/test/bin, put on PATH by the pom.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
public class BackupRestoreTest {
    
    @BeforeAll
    static void start() throws Exception {
        startJournal();
        // The exits are caught after the journal is up, so the restore's exit is recorded instead
        // of ending the test run.
        catchExits();
    }
    
    @AfterAll
    static void stop() {
        // Clearing the security manager stops exits from being intercepted once this class is
        // done.
        System.setSecurityManager(null);
    }
    
    @Test
    void i5BackUpWritesADerbyBackupIntoThePickedFolderAndSaysWhere() throws Exception {
        File dir = Files.createTempDirectory("journal-backup").toFile();
        // The click is queued rather than run here, so this thread stays free to answer the
        // chooser and the message it opens.
        later(gui.getMainScreenMenuBar().mItemDBBackup::doClick);
        chooseFile(dir);
        File filBackup = new File(dir, "journal");
        assertEquals("The journal has been backed up to " + filBackup.getPath() + ".", answer("Backup Complete", "OK"));
        assertTrue(new File(filBackup, "service.properties").isFile(), "a copy of the database");
        Path pthRecord = Path.of(System.getProperty("derby.system.home"), "journal-backups.txt");
        assertEquals(List.of(filBackup.getPath()), Files.readAllLines(pthRecord), "the restorer finds it here");
        
        // A regular file is picked where a folder is expected, so the backup must fail.
        File filNotAFolder = File.createTempFile("journal", ".txt");
        later(gui.getMainScreenMenuBar().mItemDBBackup::doClick);
        chooseFile(filNotAFolder);
        assertTrue(answer("Backup Failed", "OK").startsWith("The journal could not be backed up to " + filNotAFolder.getPath()));
        // A failed backup leaves the record file with its single line from the successful one.
        assertEquals(1, Files.readAllLines(pthRecord).size());
    }
    
    @Test
    void i6RestoreAsksThenStartsTheRestorerAndEndsTheJournal() throws Exception {
        later(gui.getMainScreenMenuBar().mItemDBRestore::doClick);
        // Answering No must leave no program started and no exit status set.
        assertTrue(answer("Proceeed with restore", "No").contains("will close your journal and open the restorer app"));
        assertNull(strStarted);
        assertNull(intExitStatus);
        
        later(gui.getMainScreenMenuBar().mItemDBRestore::doClick);
        answer("Proceeed with restore", "Yes");
        // The exit happens on another thread, so the test polls until a status is recorded.
        waitUntil(() -> intExitStatus != null);
        assertEquals("Journal_RestorerJ8.exe", strStarted);
        assertEquals(0, intExitStatus);
    }
}
