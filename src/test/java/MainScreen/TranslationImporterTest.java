package MainScreen;

import static MainScreen.JournalTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import VelveVik.HexagramCalculationClass;
import selvora.SelvoRa;

/**
 * A5: the translation importer runs only with a valid licence and a key. A new user within the
 * trial submits a licence key at the first start; it is refused and not stored, so the next start
 * imports nothing. Behind the check, the importer that MainScreenGui creates loads
 * support_files/SampleTranslation.xml.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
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
    
    @Test
    void a5TheImporterBehindTheCheckLoadsTheSampleTranslationShownInTheCastReportAndTheBrowser() throws Exception {
        if (gui == null) startJournal();
        // the journal runs in the trial (above); the importer as MainScreenGui creates it once the check passes
        later(() -> new SelvoRa(gui));
        
        // the importer's window, then its message in a dialog of the same title
        Frame frmImporter = (Frame) waitForWindow("Translation Importer");
        assertEquals(64, find(frmImporter, JProgressBar.class, p -> true).getMaximum());
        waitUntil(() -> importerDialog() != null);
        Window wDone = importerDialog();
        assertTrue(onEdt(() -> message(wDone)).startsWith("Translation import complete: SUCCESS!"));
        click(wDone, "OK");
        waitUntil(() -> !frmImporter.isShowing());
        
        assertEquals("false", value("SELECT NEW_TRANSLATION FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1"));
        assertNull(value("SELECT LICENCE_KEY FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1"));
        assertEquals("64", value("SELECT COUNT(*) FROM TBL_HEXAGRAM_TRANSLATIONS WHERE TRANSLATOR_ID_FK = 1 AND ENTRY_ID_CROSS_REF = 0"));
        assertEquals("386", value("SELECT COUNT(*) FROM TBL_LINE_TRANSLATIONS WHERE TRANSLATOR_ID_FK = 1"));
        assertEquals("Break-through", value("SELECT HEXAGRAM_TITLE FROM TBL_HEXAGRAM_TRANSLATIONS WHERE HEXAGRAM_ID_FK = 43"));
        // the underline of the first heading is closed, so the rest of the text is not underlined
        assertTrue(value("SELECT HEXAGRAM_TEXT FROM TBL_HEXAGRAM_TRANSLATIONS WHERE HEXAGRAM_ID_FK = 43").startsWith("<b><u>Key Questions:</u></b>"));
        
        // a cast of 1 with its third line changing, in the default translation
        int intReading = EntriesTest.saveNew("What does the sample say?", "Yijing Reading");
        onEdt(() -> {
            new HexagramCalculationClass(gui).saveCast(intReading, new int[] {7, 7, 9, 7, 7, 7});
            gui.mse.getEntryRecord(intReading);
        });
        String strReport = onEdt(() -> gui.panYijingCast.getTxpHText().getText()).replaceAll("\\s+", " ");
        assertTrue(strReport.contains("1, The Creative") && strReport.contains("10, Treading"), strReport);
        assertTrue(strReport.contains("In the third place: strength that never tires"), strReport);
        
        onEdt(() -> gui.getMainScreenMenuBar().mItemHexagramBrowser.doClick());
        Window wBrowser = waitForWindow("Hexagram Browser");
        flush();
        String strBrowser = onEdt(() -> find(wBrowser, JTextPane.class, t -> true).getText()).replaceAll("\\s+", " ");
        assertTrue(strBrowser.contains("Keep moving with a clear purpose") && strBrowser.contains("At the top: strength that never tires"), strBrowser);
    }
    
    static Window importerDialog() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof Dialog && "Translation Importer".equals(((Dialog) w).getTitle())) return w;
        }
        return null;
    }
}
