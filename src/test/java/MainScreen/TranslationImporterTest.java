package MainScreen;

import static MainScreen.JournalTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A5: the translation importer runs only with a valid licence and a key. A new user within the
 * trial submits a licence key at the first start; it is refused and not stored, so the next start
 * imports nothing.
 */
public class TranslationImporterTest {
    
    @Test
    void a5ARefusedKeyIsNotStoredAndTheNextStartImportsNothing() throws Exception {
        System.setProperty("derby.system.home", Files.createTempDirectory("journal-test").toString());
        AtomicReference<MainScreenGui> ref = new AtomicReference<>();
        SwingUtilities.invokeLater(() -> ref.set(new MainScreenGui()));
        click(waitForWindow("Trial Version"), "Enter Licence Key");
        Window w = waitForWindow("Licence Key");
        onEdt(() -> find(w, JTextField.class, t -> true).setText("ABCD-1234"));
        click(w, "Submit Key");
        assertEquals("The licence key entered is not valid.", answer("Invalid Licence Key", "OK"));
        waitUntil(() -> ref.get() != null && ref.get().isShowing());
        gui = ref.get();
        assertNull(value("SELECT LICENCE_KEY FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1"));
        
        // the next start
        onEdt(gui::dispose);
        ref.set(null);
        SwingUtilities.invokeLater(() -> ref.set(new MainScreenGui()));
        click(waitForWindow("Trial Version"), "Continue");
        waitUntil(() -> ref.get() != null && ref.get().isShowing());
        gui = ref.get();
        flush();
        assertNull(findWindow("Translation Importer"));
        assertNull(gui.getLicenceManager().getLicenceKey());
        assertEquals("true", value("SELECT NEW_TRANSLATION FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1"));
        assertEquals("0", value("SELECT COUNT(*) FROM TBL_HEXAGRAM_TRANSLATIONS WHERE TRANSLATOR_ID_FK = 1"));
    }
}
