package MainScreen;

import static MainScreen.JournalTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JPasswordField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import global.PasswordProtectionClass;

/**
 * A2: password protection turned on and off in Tools > Settings, and the starts that follow. A
 * next start is a new MainScreenGui after the database was shut down, so that Derby reads its
 * authentication settings again. The program's exits are caught so that the test JVM lives on.
 * start-up.xml in the working folder is put back as shipped afterwards.
 */
public class PasswordTest {
    
    static final Path START_UP = Paths.get("start-up.xml");
    static String strShipped;
    
    @BeforeAll
    static void start() throws Exception {
        strShipped = Files.readString(START_UP);
        startJournal();
    }
    
    @AfterEach
    void restoreStartUp() throws Exception {
        System.setSecurityManager(null);
        Files.writeString(START_UP, strShipped);
        intExitStatus = null;
    }
    
    /**
     * The exit caught by catchExits, which is called only while no database boots: Derby can't
     * start one under a security manager.
     */
    static void waitForExit() throws Exception {
        waitUntil(() -> intExitStatus != null);
        assertEquals(0, intExitStatus);
        System.setSecurityManager(null);
        intExitStatus = null;
    }
    
    static void setProtection(String strPassword) throws Exception {
        later(() -> gui.getMainScreenMenuBar().mItemSettings.doClick());
        Window w = waitForWindow("Settings");
        JCheckBox chk = onEdt(() -> find(w, JCheckBox.class, c -> c.getText().equals("Password protect this journal")));
        assertEquals(strPassword == null, chk.isSelected());
        later(chk::doClick);
        if (strPassword != null) {
            Window wSet = waitForWindow("Set Password");
            onEdt(() -> findAll(wSet, JPasswordField.class).forEach(p -> p.setText(strPassword)));
            click(wSet, "OK");
            waitUntil(() -> !wSet.isShowing());
        }
        waitUntil(() -> chk.isSelected() == (strPassword != null));
        click(w, "Close");
        waitUntil(() -> !w.isShowing());
    }
    
    /** Closes the journal and shuts its database down, as the end of a session does. */
    static void closeJournal() throws Exception {
        onEdt(gui::dispose);
        String strURL = "jdbc:derby://localhost:" + System.getProperty("derby.drda.portNumber", "1527") + "/journal;shutdown=true";
        SQLException exShutdown = assertThrows(SQLException.class, () -> DriverManager.getConnection(strURL, "admin", "secret"));
        assertEquals("08006", exShutdown.getSQLState());
    }
    
    static void enterPassword(String strPassword) throws Exception {
        Window w = waitForWindow("Password");
        onEdt(() -> find(w, JPasswordField.class, p -> true).setText(strPassword));
        click(w, "OK");
    }
    
    /** The next start, answering the password prompt when one is given. */
    static void startAgain(String strPassword) throws Exception {
        AtomicReference<MainScreenGui> ref = new AtomicReference<>();
        later(() -> ref.set(new MainScreenGui()));
        if (strPassword != null) enterPassword(strPassword);
        click(waitForWindow("Trial Version"), "Continue");
        waitUntil(() -> ref.get() != null && ref.get().isShowing());
        gui = ref.get();
        assertEquals("Welcome", value("SELECT TITLE FROM TBL_ENTRIES WHERE ENTRY_ID_PK = ?", 1), "the journal's own tables");
    }
    
    @Test
    void a2PasswordOnAsksAtTheNextStartAndOffStopsAsking() throws Exception {
        setProtection("secret");
        assertEquals("<startup><passwordSet>true</passwordSet></startup>", Files.readString(START_UP).trim());
        assertEquals("true", value("VALUES SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY(?)", "derby.connection.requireAuthentication"));
        closeJournal();
        
        // a wrong password ends the program
        later(() -> new MainScreenGui());
        enterPassword("wrong");
        waitForWindow("Invalid Password");
        catchExits();
        assertEquals("The password submitted was incorrect!", answer("Invalid Password", "OK"));
        waitForExit();
        
        startAgain("secret");
        assertTrue(gui.getPasswordSet());
        
        setProtection(null);
        assertEquals("<startup><passwordSet>false</passwordSet></startup>", Files.readString(START_UP).trim());
        closeJournal();
        startAgain(null);
        assertFalse(gui.getPasswordSet());
    }
    
    @Test
    void startUpXmlDecidesWhetherThePasswordIsAsked() throws Exception {
        MainScreenGui guiProbe = gui;
        Files.delete(START_UP);
        new PasswordProtectionClass(guiProbe);
        assertFalse(guiProbe.getPasswordSet(), "no file: not protected");
        
        Files.writeString(START_UP, strShipped);
        new PasswordProtectionClass(guiProbe);
        assertFalse(guiProbe.getPasswordSet());
        
        // white space between the elements is allowed
        Files.writeString(START_UP, "<startup>\n  <passwordSet>true</passwordSet>\n</startup>\n");
        later(() -> new PasswordProtectionClass(guiProbe));
        enterPassword("typed");
        waitUntil(() -> guiProbe.getPasswordSet());
        assertEquals("typed", guiProbe.getPassword());
        
        // cancelling the prompt ends the program before the database opens
        catchExits();
        later(() -> new PasswordProtectionClass(guiProbe));
        click(waitForWindow("Password"), "Cancel");
        waitForExit();
        guiProbe.setPasswordSet(false);
        guiProbe.setPassword(null);
    }
}
