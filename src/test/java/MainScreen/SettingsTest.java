/*
 * Checks the Settings window, the update button and the Help items against the running main
 * window. openSettings and combo find the window and its combo boxes by title and by first item.
 * newEntryWithTitleKey imitates a user who starts a new entry and types one key into the title,
 * which is what applies the default entry type and saves the entry. The text size and default type
 * are read back from the single settings row as well as from the GUI.
 */
package MainScreen;

import static MainScreen.JournalTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import global.GuiSizing;
import global.UpdateManager;

/**
 * J1 Tools > Settings (text size, default entry type), A6 the update button, K4 and K5 the Help
 * items that open outside programs.
 */
public class SettingsTest {
    
    @BeforeAll
    static void start() throws Exception {
        startJournal();
    }
    
    /**
     * Queued with later because the dialog may block the event thread while it is shown.
     */
    static Window openSettings() throws Exception {
        later(() -> gui.getMainScreenMenuBar().mItemSettings.doClick());
        return waitForWindow("Settings");
    }
    
    @SuppressWarnings("unchecked")
    static JComboBox<String> combo(Window w, String strFirstItem) throws Exception {
        // The Settings window has more than one combo, so the right one is told apart by the text
        // of its first item.
        return onEdt(() -> find(w, JComboBox.class, c -> c.getItemCount() > 0 && strFirstItem.equals(c.getItemAt(0))));
    }
    
    /** A new entry, as the New Entry button makes it, then the first key stroke of its title. */
    static void newEntryWithTitleKey() throws Exception {
        // A mouse release at (10, 5) on the entry list, sent straight to the window's listener,
        // selects a row so that New Entry is enabled.
        onEdt(() -> gui.mse.mouseReleased(new MouseEvent(gui.jtbEntryList, MouseEvent.MOUSE_RELEASED, 0, 0, 10, 5, 1, false)));
        assertTrue(gui.btnNew.isEnabled());
        onEdt(() -> gui.btnNew.doClick());
        onEdt(() -> {
            // Press, typed and release are sent in the order a real key stroke gives them, so
            // every listener on the title field sees a full key stroke.
            for (int intId : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_TYPED, KeyEvent.KEY_RELEASED}) {
                gui.txfTitle.dispatchEvent(new KeyEvent(gui.txfTitle, intId, 0, 0,
                        intId == KeyEvent.KEY_TYPED ? KeyEvent.VK_UNDEFINED : KeyEvent.VK_Q, 'Q'));
            }
        });
        flush();
        assertEquals("Q", gui.txfTitle.getText());
    }
    
    @Test
    void j1TextSizeAndDefaultEntryType() throws Exception {
        Window w = openSettings();
        JComboBox<String> cmbSize = combo(w, "x-small");
        assertEquals("medium", cmbSize.getSelectedItem());
        // "medium" gives a 14 point label font.
        assertEquals(14, gui.lblTitle.getFont().getSize());
        
        onEdt(() -> cmbSize.setSelectedItem("xx-large"));
        assertEquals(20, gui.lblTitle.getFont().getSize(), "applied at once");
        assertEquals(20, gui.jtbEntryList.getFont().getSize());
        onEdt(() -> cmbSize.setSelectedItem("x-small"));
        // "x-small" gives 10 points and "xx-large" 20, and the new size is stored at once.
        assertEquals(10, gui.lblTitle.getFont().getSize());
        assertEquals("x-small", value("SELECT GUI_TEXT_SIZE FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1"));
        assertEquals("x-small", new GuiSizing(gui).getLabelSizeDescriptor(), "what the next start reads");
        
        JComboBox<String> cmbDefault = combo(w, " - Select an entry type - ");
        // The combo must be at least 200 pixels wide.
        assertTrue(cmbDefault.getPreferredSize().width >= 200, "the entry types can be read");
        onEdt(() -> cmbDefault.setSelectedItem("Yijing Reading"));
        assertEquals("Yijing Reading", value("SELECT DEFAULT_ENTRY_TYPE FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1"));
        click(w, "Close");
        waitUntil(() -> !w.isShowing());
        
        newEntryWithTitleKey();
        // The stored default becomes the type of the new entry.
        assertEquals("Yijing Reading", gui.cmbType.getSelectedItem());
        assertEquals("1", value("SELECT COUNT(*) FROM TBL_ENTRIES WHERE TITLE = 'Q' AND ENTRY_TYPE_FK = 'Yijing Reading'"), "autosaved");
        
        Window w2 = openSettings();
        JComboBox<String> cmbDefault2 = combo(w2, " - Select an entry type - ");
        assertEquals("Yijing Reading", cmbDefault2.getSelectedItem(), "the stored default is preselected");
        assertEquals("x-small", combo(w2, "x-small").getSelectedItem());
        // Index 0 is the " - Select an entry type - " prompt, and choosing it stores NULL as the
        // default.
        onEdt(() -> cmbDefault2.setSelectedIndex(0));
        assertNull(value("SELECT DEFAULT_ENTRY_TYPE FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1"));
        click(w2, "Close");
        waitUntil(() -> !w2.isShowing());
        
        newEntryWithTitleKey();
        assertEquals(0, gui.cmbType.getSelectedIndex(), "no default: the user still picks the type");
    }
    
    @Test
    void a6ANewerVersionShowsTheUpdateButton() throws Exception {
        // the shipped update document holds the journal's own version
        assertFalse(onEdt(() -> gui.getMainScreenMenuBar().btnUpdate.isShowing()));
        
        // A stored version lower than the one in the update document makes the next UpdateManager
        // show the button.
        dac().runSQL("UPDATE TBL_JOURNAL_SETTINGS SET JOURNAL_VERSION = ? WHERE SETTINGS_ID = 1", "2.50");
        onEdt(() -> { new UpdateManager(gui); });
        flush();
        assertTrue(onEdt(() -> gui.getMainScreenMenuBar().btnUpdate.isShowing() && gui.getMainScreenMenuBar().btnUpdate.getWidth() > 0),
                "laid out in the showing menu bar");
        
        later(gui.getMainScreenMenuBar().btnUpdate::doClick);
        assertTrue(answer("Update Available", "No").contains("There is a newer version of the Resonance Journal available."));
        // Yes saves the entry and runs the Installation Manager on Windows or mac only
        later(gui.getMainScreenMenuBar().btnUpdate::doClick);
        answer("Update Available", "Yes");
        flush();
        // On this system Yes leaves the main window open.
        assertTrue(gui.isShowing());
        // The version is put back, so other tests still read 2.51.
        dac().runSQL("UPDATE TBL_JOURNAL_SETTINGS SET JOURNAL_VERSION = ? WHERE SETTINGS_ID = 1", "2.51");
    }
    
    @Test
    void k4k5HelpAndGlossaryOpenNothingOnThisSystem() throws Exception {
        // Desktop.browse on Windows, open on a mac; other systems do nothing and show no error
        onEdt(() -> gui.getMainScreenMenuBar().mItemViewHelp.doClick());
        onEdt(() -> gui.getMainScreenMenuBar().mItemGlossary.doClick());
        flush();
        assertNull(findWindow("Hyperlink Error"));
        assertNull(findWindow("Message"));
        assertTrue(gui.isShowing());
    }
}
