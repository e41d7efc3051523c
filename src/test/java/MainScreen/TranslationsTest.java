/*
 * Exercises translators and their translations through the main window's Entry Tree, the Yijing
 * translation panel, the cast report, the Hexagram Browser and the database. A translator appears
 * in the tree as node -(100 + translator id), and the helpers reach it there. popupItem
 * right-clicks a node and finds an item in the translator popup, newTranslator fills the New
 * Translator dialog and reads the new id back from TBL_TRANSLATORS, and writeHexagramTranslation
 * builds and saves a hexagram translation under a translator. Tests run in method-name order on
 * one shared gui, so queries that rely on earlier rows depend on that order, and each test makes
 * its own translators.
 */
package MainScreen;

import static MainScreen.JournalTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import VelveVik.HexagramCalculationClass;

/**
 * F1-F4: translators, hexagram and line translations written by the user, the cast report and the
 * Hexagram Browser showing them, and a translator recycled, restored and deleted; then the rules
 * they rest on.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
public class TranslationsTest {
    
    /**
     * Runs once before any test; the tree tab chosen here stays selected, and the node helpers
     * work on that tree.
     */
    @BeforeAll
    static void start() throws Exception {
        startJournal();
        onEdt(() -> gui.tpanEntries.setSelectedIndex(1));   // the Entry Tree, where the translators are
    }
    
    @Test
    void f1NewTranslatorFromTheMenuAndFromTheTranslationPanel() throws Exception {
        // A translator created from the menu appears as node -(100 + id), labelled "surname, first
        // name", under the node with id -6.
        int intId = newTranslator(() -> gui.getMainScreenMenuBar().mItemNewTranslator.doClick(), "Lindqvist", "Mara");
        DefaultMutableTreeNode nde = node(-(100 + intId));
        assertEquals("Lindqvist, Mara", nde.toString());
        assertEquals(-6, EntriesTest.parentId(-(100 + intId)));
        
        // a hexagram translation chosen as the type: its panel offers the translator, and its
        // Add New Translator button adds and selects another one
        EntriesTest.saveNew("Waiting, my way", "Hexagram Translation");
        // The panel's translator combo lists the translators, Add New Translator must select the
        // new one, and getTranslatorRecordFromIndex maps the selected index back to that id.
        YijingTranslationPanel ytp = gui.getYijingTranslationPanel();
        assertTrue(items(ytp.getCmbTranslator()).contains("Lindqvist, Mara"));
        int intOther = newTranslator(ytp.getBtnAddNewTranslator()::doClick, "Okafor", "Ben");
        assertEquals("Okafor, Ben", ytp.getCmbTranslator().getSelectedItem());
        assertEquals(intOther, ytp.getTranslatorRecordFromIndex(ytp.getCmbTranslator().getSelectedIndex()));
        assertEquals("Okafor, Ben", node(-(100 + intOther)).toString());
        // Saving with hexagram 5 stores the selected translator's id. The query filters on
        // hexagram 5 alone, which works because f1 runs before f2, which adds another hexagram 5
        // row.
        onEdt(() -> {
            ytp.getCmbHexagramNo().setSelectedItem(5);
            gui.btnSave.doClick();
        });
        assertEquals(String.valueOf(intOther), value("SELECT TRANSLATOR_ID_FK FROM TBL_HEXAGRAM_TRANSLATIONS WHERE HEXAGRAM_ID_FK = 5"));
        
        // both names are needed
        later(() -> gui.getMainScreenMenuBar().mItemNewTranslator.doClick());
        Window w = waitForWindow("New Translator");
        click(w, "Save");
        assertEquals("Please enter the translator's surname and first name.", answer("Missing Name", "OK"));
        click(w, "Cancel");
        waitUntil(() -> !w.isShowing());
    }
    
    @Test
    void f2HexagramTranslationForATranslatorNeedsItsHexagramNumber() throws Exception {
        int intId = newTranslator(() -> gui.getMainScreenMenuBar().mItemNewTranslator.doClick(), "Reyes", "Ana");
        // the entry on screen has lost its title: its save is refused and no translation is made over it
        int intNotes = EntriesTest.saveNew("Notes on waiting", "Looseleaf Entry");
        onEdt(() -> { gui.txfTitle.setText(""); gui.txpEntryText.setText("Unsaved words"); });
        String strCount = value("SELECT COUNT(*) FROM TBL_ENTRIES");
        // Yes is answered on the missing-title prompt; afterwards the entry count is unchanged,
        // and the old entry with its unsaved text stays on screen.
        JMenuItem mItemNew = popupItem(-(100 + intId), "New Hexagram Translation");
        later(mItemNew::doClick);
        answer("Entry Not Saved - Missing Entry Title", "Yes");
        flush();
        assertEquals(strCount, value("SELECT COUNT(*) FROM TBL_ENTRIES"));
        assertEquals(intNotes, gui.mse.getEntryId());
        assertEquals("Unsaved words", gui.txpEntryText.getText());
        // The title is restored and saved so the next New Hexagram Translation can go ahead.
        onEdt(() -> { gui.txfTitle.setText("Notes on waiting"); gui.btnSave.doClick(); });
        
        // A translation started from the translator's node must lock the translator combo, take a
        // title naming the translator in both title fields, and sit under that translator's node.
        popup(-(100 + intId), "New Hexagram Translation");
        int intEntryId = gui.mse.getEntryId();
        YijingTranslationPanel ytp = gui.getYijingTranslationPanel();
        assertEquals("Hexagram Translation", gui.cmbType.getSelectedItem());
        assertEquals("Reyes, Ana", ytp.getCmbTranslator().getSelectedItem());
        assertFalse(ytp.getCmbTranslator().isEnabled());
        assertEquals("New Hexagram Translation for Ana Reyes", gui.txfTitle.getText());
        assertEquals("New Hexagram Translation for Ana Reyes", ytp.getTxfHTitleTranslation().getText());
        assertEquals(-(100 + intId), EntriesTest.parentId(intEntryId));
        // The title field's focus-lost listeners are run by hand, and the tree node must then show
        // the title.
        onEdt(() -> {
            for (FocusListener fl : gui.txfTitle.getFocusListeners()) fl.focusLost(new FocusEvent(gui.txfTitle, FocusEvent.FOCUS_LOST));
        });
        assertEquals("New Hexagram Translation for Ana Reyes", node(intEntryId).toString());
        
        // Without a hexagram number the save is refused and no row is written; moving to another
        // entry with clickEntry tries the save again, shows the same message, and keeps the
        // translation on screen.
        later(gui.btnSave::doClick);
        assertEquals("Please select a hexagram number", answer("Missing Hexagram Number", "OK"));
        assertEquals("0", value("SELECT COUNT(*) FROM TBL_HEXAGRAM_TRANSLATIONS WHERE ENTRY_ID_CROSS_REF = ?", intEntryId));
        EntryTextTest.clickEntry(1);
        answer("Missing Hexagram Number", "OK");
        flush();
        assertEquals(intEntryId, gui.mse.getEntryId(), "the failed save keeps the translation on screen");
        
        // With hexagram 5 and text set, the save writes one row; the query joins translator id,
        // hexagram and title with "|", and TRIM(CHAR(...)) turns each number into text without
        // padding.
        onEdt(() -> {
            ytp.getCmbHexagramNo().setSelectedItem(5);
            gui.txpEntryText.setText("Wait with a calm heart.");
            gui.btnSave.doClick();
        });
        assertEquals(intId + "|5|New Hexagram Translation for Ana Reyes", value("SELECT TRIM(CHAR(TRANSLATOR_ID_FK)) || '|' || TRIM(CHAR(HEXAGRAM_ID_FK)) || '|' || HEXAGRAM_TITLE "
                + "FROM TBL_HEXAGRAM_TRANSLATIONS WHERE ENTRY_ID_CROSS_REF = ?", intEntryId));
        // After the save the hexagram combo is locked, and the menu's sub-entry item reads New
        // Line Translation.
        assertFalse(gui.getYijingTranslationPanel().getCmbHexagramNo().isEnabled(), "a saved translation keeps its hexagram");
        assertEquals("New Line Translation", gui.getMainScreenMenuBar().mItemNewSubEntry.getText());
    }
    
    @Test
    void f3LineTranslationsThenTheCastReportAndTheBrowserShowTheTranslation() throws Exception {
        int intId = newTranslator(() -> gui.getMainScreenMenuBar().mItemNewTranslator.doClick(), "Haddad", "Noor");
        // A hexagram 1 translation under this translator; its entry id becomes the parent of both
        // line translations below.
        int intParent = writeHexagramTranslation(intId, 1, "Strong and steady work.");
        
        // New Line Translation from the hexagram translation
        onEdt(() -> gui.getMainScreenMenuBar().mItemNewSubEntry.doClick());
        int intLine3 = gui.mse.getEntryId();
        assertEquals("Hexagram: 1; Line: _", gui.txfTitle.getText());
        assertEquals(intParent, EntriesTest.parentId(intLine3));
        later(gui.btnSave::doClick);
        assertEquals("Please select a line position", answer("Missing Line Position", "OK"));
        // Third Line of hexagram 1 is expected to be stored as LINE_ID_FK 13, and the node title
        // takes the line number in place of the underscore.
        onEdt(() -> {
            gui.getYijingTranslationPanel().getCmbLinePositions().setSelectedItem("Third Line");
            gui.txpEntryText.setText("Look before you leap.");
            gui.btnSave.doClick();
        });
        assertEquals("Hexagram: 1; Line: 3", node(intLine3).toString());
        assertEquals("13", value("SELECT LINE_ID_FK FROM TBL_LINE_TRANSLATIONS WHERE ENTRY_ID_CROSS_REF = ? AND TRANSLATOR_ID_FK = ?", intLine3, intId));
        
        // the type Line Translation on a new entry: the line data dialog
        onEdt(() -> { gui.mse.newEntry(); return null; });
        later(() -> gui.cmbType.setSelectedItem("Line Translation"));
        Window w = waitForWindow("New Line Translation");
        List<JComboBox> lstCombos = findAll(w, JComboBox.class);
        onEdt(() -> lstCombos.get(0).setSelectedItem("Haddad, Noor: Hexagram 1, Strong and steady work."));
        // Third Line is missing from the second combo because it was translated above.
        assertFalse(items(lstCombos.get(1)).contains("Third Line"), "a line translated already is not offered");
        onEdt(() -> lstCombos.get(1).setSelectedItem("Fifth Line"));
        click(w, "OK");
        waitUntil(() -> !w.isShowing());
        flush();
        assertNull(findWindow("Missing Line Position"), "the panel of the entry before takes no part");
        int intLine5 = gui.mse.getEntryId();
        assertEquals("Hexagram: 1; Line: 5", gui.txfTitle.getText());
        assertEquals(intParent, EntriesTest.parentId(intLine5));
        assertEquals("15", value("SELECT LINE_ID_FK FROM TBL_LINE_TRANSLATIONS WHERE ENTRY_ID_CROSS_REF = ?", intLine5));
        
        // a cast of 1 with its third line changing, read with this translator
        int intReading = EntriesTest.saveNew("Will the work last?", "Yijing Reading");
        onEdt(() -> {
            new HexagramCalculationClass(gui).saveCast(intReading, new int[] {7, 7, 9, 7, 7, 7});
            gui.mse.getEntryRecord(intReading);
            // The first combo on the cast panel is switched to this translator, so the report's
            // texts come from the translations written above.
            find(gui.panYijingCast, JComboBox.class, c -> true).setSelectedItem("Haddad, Noor");
        });
        String strReport = onEdt(() -> gui.panYijingCast.getTxpHText().getText());
        // The primary hexagram's line in the report joins number and title, with the text on the
        // next line, and the changing third line is followed by its translation.
        assertTrue(strReport.contains("Primary Hexagram: 1, Strong and steady work.\nStrong and steady work."), strReport);
        assertTrue(strReport.contains("Third Line Changing:\nLook before you leap."), strReport);
        
        onEdt(() -> gui.getMainScreenMenuBar().mItemHexagramBrowser.doClick());
        Window wBrowser = waitForWindow("Hexagram Browser");
        flush();
        String strBrowser = onEdt(() -> find(wBrowser, JTextPane.class, t -> true).getText());
        assertTrue(strBrowser.contains("Strong and steady work.") && strBrowser.contains("Look before you leap."), strBrowser);
        // The browser is disposed so that the next waitForWindow finds the window opened afresh.
        onEdt(() -> wBrowser.dispose());
        
        // the hexagram translation in the recycle bin: the browser still shows the hexagram and its lines
        dac().runSQL("UPDATE TBL_ENTRIES SET RECYCLE_BIN = TRUE WHERE ENTRY_ID_PK = ?", intParent);
        later(() -> gui.getMainScreenMenuBar().mItemHexagramBrowser.doClick());
        Window wRecycled = waitForWindow("Hexagram Browser");
        flush();
        strBrowser = onEdt(() -> find(wRecycled, JTextPane.class, t -> true).getText());
        assertTrue(strBrowser.contains("Translation not yet available.") && strBrowser.contains("Look before you leap."), strBrowser);
        onEdt(() -> wRecycled.dispose());
        dac().runSQL("UPDATE TBL_ENTRIES SET RECYCLE_BIN = FALSE WHERE ENTRY_ID_PK = ?", intParent);
    }
    
    @Test
    void f4TranslatorRecycledWithItsTranslationsRestoredAndDeleted() throws Exception {
        int intId = newTranslator(() -> gui.getMainScreenMenuBar().mItemNewTranslator.doClick(), "Brandt", "Ilse");
        // The translator's node id in the Entry Tree.
        int intNodeId = -(100 + intId);
        int intEntryId = writeHexagramTranslation(intId, 2, "Yield and carry.");
        EntriesTest.saveNew("Something else", "Looseleaf Entry");
        
        // Recycling must flag the translator and its translation in the bin, move the translator
        // node under node -2 with its translation still beneath it, detach the translation from
        // the calendar tree and drop it from the entry list.
        popup(intNodeId, "Recycle Translator");
        assertEquals("true", value("SELECT RECYCLE_BIN FROM TBL_TRANSLATORS WHERE TRANSLATOR_ID_PK = ?", intId));
        assertEquals("true", value("SELECT RECYCLE_BIN FROM TBL_ENTRIES WHERE ENTRY_ID_PK = ?", intEntryId));
        assertEquals(-2, EntriesTest.parentId(intNodeId));
        assertEquals(intNodeId, EntriesTest.parentId(intEntryId));
        assertNull(gui.treCalendar.getNode(intEntryId).getParent());
        assertFalse(EntriesTest.listTitles().contains("Yield and carry."));
        // the tree built at the next start agrees
        JournalTree treNext = onEdt(() -> new JournalTree(gui));
        assertEquals(-2, EntriesTest.parentIn(treNext, intNodeId));
        assertEquals(intNodeId, EntriesTest.parentIn(treNext, intEntryId));
        
        // Restoring clears the entry's flag, puts the translator back under node -6, and returns
        // the translation to the calendar tree and the list.
        popup(intNodeId, "Restore Translator");
        assertEquals("false", value("SELECT RECYCLE_BIN FROM TBL_ENTRIES WHERE ENTRY_ID_PK = ?", intEntryId));
        assertEquals(-6, EntriesTest.parentId(intNodeId));
        assertNotNull(gui.treCalendar.getNode(intEntryId).getParent());
        assertTrue(EntriesTest.listTitles().contains("Yield and carry."));
        
        // Delete asks first: No keeps the translator row, while Yes removes the translator, its
        // entry and its hexagram translations and detaches the nodes from both trees.
        later(popupItem(intNodeId, "Delete Translator")::doClick);
        assertTrue(answer("Delete Translator", "No").contains("permanently delete the translator"));
        assertEquals("1", value("SELECT COUNT(*) FROM TBL_TRANSLATORS WHERE TRANSLATOR_ID_PK = ?", intId));
        later(popupItem(intNodeId, "Delete Translator")::doClick);
        answer("Delete Translator", "Yes");
        flush();
        assertEquals("0", value("SELECT COUNT(*) FROM TBL_TRANSLATORS WHERE TRANSLATOR_ID_PK = ?", intId));
        assertEquals("0", value("SELECT COUNT(*) FROM TBL_ENTRIES WHERE ENTRY_ID_PK = ?", intEntryId));
        assertEquals("0", value("SELECT COUNT(*) FROM TBL_HEXAGRAM_TRANSLATIONS WHERE TRANSLATOR_ID_FK = ?", intId), "the translations go with their translator");
        assertNull(node(intNodeId).getParent());
        assertNull(gui.treCalendar.getNode(intEntryId).getParent());
        assertFalse(EntriesTest.listTitles().contains("Yield and carry."));
    }
    
    @Test
    void rulesANewHexagramTranslationTakesNothingFromTheTranslationOnScreen() throws Exception {
        // A Top Line translation of hexagram 3 is saved and left on screen, stored as LINE_ID_FK
        // 36.
        int intId = newTranslator(() -> gui.getMainScreenMenuBar().mItemNewTranslator.doClick(), "Moreau", "Luc");
        writeHexagramTranslation(intId, 3, "A tangled start.");
        onEdt(() -> gui.getMainScreenMenuBar().mItemNewSubEntry.doClick());
        onEdt(() -> {
            gui.getYijingTranslationPanel().getCmbLinePositions().setSelectedItem("Top Line");
            gui.btnSave.doClick();
        });
        assertEquals("36", value("SELECT LINE_ID_FK FROM TBL_LINE_TRANSLATIONS WHERE ENTRY_ID_CROSS_REF = ?", gui.mse.getEntryId()));
        
        // the saved line translation's panel, with its hexagram and line, is on screen meanwhile
        later(popupItem(-(100 + intId), "New Hexagram Translation")::doClick);
        flush();
        assertNull(findWindow("Missing Hexagram Number"));
        assertEquals("Hexagram Translation", gui.cmbType.getSelectedItem());
        assertEquals("0", value("SELECT COUNT(*) FROM TBL_HEXAGRAM_TRANSLATIONS WHERE ENTRY_ID_CROSS_REF = ?", gui.mse.getEntryId()));
        onEdt(() -> {
            gui.getYijingTranslationPanel().getCmbHexagramNo().setSelectedItem(4);
            gui.btnSave.doClick();
        });
        assertEquals("4", value("SELECT HEXAGRAM_ID_FK FROM TBL_HEXAGRAM_TRANSLATIONS WHERE ENTRY_ID_CROSS_REF = ?", gui.mse.getEntryId()));
    }
    
    /** Opens the New Translator dialog by the action, fills it in and saves; the new id. */
    static int newTranslator(Runnable rOpen, String strSurname, String strFirstName) throws Exception {
        // The open action goes through later, and the dialog is filled once waitForWindow finds
        // it; the first two text fields take the surname and the first name, in that order.
        later(rOpen);
        Window w = waitForWindow("New Translator");
        onEdt(() -> {
            List<JTextField> lst = findAll(w, JTextField.class);
            lst.get(0).setText(strSurname);
            lst.get(1).setText(strFirstName);
        });
        click(w, "Save");
        waitUntil(() -> !w.isShowing());
        flush();
        // The new id is read back by surname and first name together.
        return Integer.valueOf(value("SELECT TRANSLATOR_ID_PK FROM TBL_TRANSLATORS WHERE SURNAME = ? AND FIRST_NAME = ?", strSurname, strFirstName));
    }
    
    /** New Hexagram Translation on the translator's node, the hexagram and the text, saved. */
    static int writeHexagramTranslation(int intTranslatorId, int intHexagramNo, String strText) throws Exception {
        // The text is set both as the main title and in the panel's title translation field; the
        // id returned is that of the entry shown after saving.
        popup(-(100 + intTranslatorId), "New Hexagram Translation");
        onEdt(() -> {
            gui.txfTitle.setText(strText);
            gui.getYijingTranslationPanel().getTxfHTitleTranslation().setText(strText);
            gui.getYijingTranslationPanel().getCmbHexagramNo().setSelectedItem(intHexagramNo);
            gui.txpEntryText.setText(strText);
            gui.btnSave.doClick();
        });
        return gui.mse.getEntryId();
    }
    
    /** A right click on the node; the popup's item. */
    static JMenuItem popupItem(int intNodeId, String strItem) throws Exception {
        // The path is made visible because getPathBounds returns null for a row under a collapsed
        // parent. A right-button press with the popup-trigger flag set is then sent to the middle
        // of the row, and the item is looked up by its text in popTranslator.
        return onEdt(() -> {
            TreePath tp = new TreePath(node(intNodeId).getPath());
            gui.treEntries.tre.makeVisible(tp);
            Rectangle r = gui.treEntries.tre.getPathBounds(tp);
            gui.treEntries.tre.dispatchEvent(new MouseEvent(gui.treEntries.tre, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                    r.x + 5, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
            return find(gui.treEntries.popTranslator, JMenuItem.class, m -> m.getText().equals(strItem));
        });
    }
    
    static void popup(int intNodeId, String strItem) throws Exception {
        JMenuItem mItem = popupItem(intNodeId, strItem);
        onEdt(() -> mItem.doClick());
    }
    
    static DefaultMutableTreeNode node(int intId) {
        // Searches from the tree root; after a delete the node is still found, with a null parent,
        // as f4 checks.
        return gui.treEntries.getNode(intId, gui.treEntries.getTreeRoot());
    }
    
    static List<Object> items(JComboBox<?> cmb) {
        List<Object> lst = new java.util.ArrayList<>();
        // Copies the combo's items in index order, so that membership can be asserted.
        for (int i = 0; i < cmb.getItemCount(); i++) lst.add(cmb.getItemAt(i));
        return lst;
    }
}
