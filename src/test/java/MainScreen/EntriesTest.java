/*
 * Drives the journal's main screen through its buttons, menu items and dispatched key and mouse
 * events, then checks the result in the database with value(), in the entry list table, in the
 * entries tree and in the calendar tree. Every test works on the one gui and database that start()
 * opens. Entries made by earlier tests stay, so the checks look for their own titles and ids
 * rather than exact totals. Most GUI steps run through onEdt. When a click raises a dialog, the
 * click goes through later instead, and answer() then closes that dialog. The rules tests at the
 * end rebuild a tree and a calendar from the database to check how nodes are placed.
 */
package MainScreen;

import static MainScreen.JournalTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import global.SubEntryRetrievalClass;

/**
 * B1-B9, B11, K1-K3: writing entries and finding them again in the list, the tree and the
 * calendar, sub entries and the recycle bin; then the rules they rest on.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)   // b11 runs first, while the journal holds no reading
public class EntriesTest {
    
    /**
     * Runs once for the class, so entries, settings and the recycle bin carry over from one test
     * to the next in name order.
     */
    @BeforeAll
    static void start() throws Exception {
        startJournal();
    }
    
    @Test
    void b11ReviewRandomEntryNeedsAReading() throws Exception {
        // The click goes through later because it raises a message dialog, and answer must close
        // that dialog with OK before the test can go on.
        later(() -> gui.getMainScreenMenuBar().mItemReviewRandomEntry.doClick());
        assertTrue(answer("Random Entry Not Available", "OK").contains("doesn't appear to have any"));
        // With exactly one reading and one loose-leaf entry saved, a random review can only land
        // on the reading, so the id check below gives the same result on every run.
        int intReading = saveNew("Will it rain?", "Yijing Reading");
        saveNew("Not a reading", "Looseleaf Entry");
        // onEdt is enough here, because with a reading present no dialog appears.
        onEdt(() -> gui.getMainScreenMenuBar().mItemReviewRandomEntry.doClick());
        assertEquals(intReading, gui.mse.getEntryId());
        assertEquals("Will it rain?", gui.txfTitle.getText());
    }
    
    @Test
    void b1NewEntryGivesABlankFormWithTodaysDateAndTime() throws Exception {
        // Saves an entry first, so New starts from a loaded entry and has to clear its title,
        // type, date and time.
        saveNew("Before the new one", "Looseleaf Entry");
        onEdt(() -> gui.btnNew.doClick());
        assertEquals("", gui.txfTitle.getText());
        assertEquals(0, gui.cmbType.getSelectedIndex());
        assertEquals(LocalDate.now().toString(), gui.txfDate.getText());
        // The time is two-digit hours and minutes with AM or PM, the same pattern the save check
        // in b2 demands ("07:30 PM").
        assertTrue(gui.txfTime.getText().matches("\\d\\d:\\d\\d [AP]M"), gui.txfTime.getText());
        assertEquals("Title/Question:", gui.lblTitle.getText());
        // An id of 0 means no entry is saved on the form; discarding and recycling in b4 and b6
        // also lead back to it.
        assertEquals(0, gui.mse.getEntryId());
    }
    
    @Test
    void b2SaveEntryShowsItInAllThreeViewsAndARenameReachesThem() throws Exception {
        int intId = saveNew("Garden plans", "Looseleaf Entry");
        assertTrue(listTitles().contains("Garden plans"));
        // -8 is the id of the Looseleaf Entries node at the top of the tree (see the rules test
        // that lists the top-level nodes).
        assertEquals(-8, parentId(intId));
        assertEquals("Garden plans", gui.treCalendar.getNode(intId).toString());
        
        // the user types over the title and presses Save, which takes the focus from the title
        onEdt(() -> {
            // The pressed and typed events reach the title's key listeners the way typing would,
            // and setText then leaves the text that the typing produced.
            key(KeyEvent.KEY_PRESSED, KeyEvent.VK_X, KeyEvent.CHAR_UNDEFINED);
            key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'x');
            gui.txfTitle.setText("Garden plans for spring");
        });
        // Save goes through later, and the title's focus listeners are then called directly with
        // FOCUS_LOST instead of moving the real keyboard focus.
        later(gui.btnSave::doClick);
        onEdt(() -> {
            for (FocusListener fl : gui.txfTitle.getFocusListeners()) fl.focusLost(new FocusEvent(gui.txfTitle, FocusEvent.FOCUS_LOST));
        });
        // The new title has to appear in all four places: the row in TBL_ENTRIES, the list, the
        // entries tree and the calendar.
        assertEquals("Garden plans for spring", value("SELECT TITLE FROM TBL_ENTRIES WHERE ENTRY_ID_PK = ?", intId));
        assertTrue(listTitles().contains("Garden plans for spring"));
        assertEquals("Garden plans for spring", node(intId).toString());
        assertEquals("Garden plans for spring", gui.treCalendar.getNode(intId).toString());
    }
    
    @Test
    void b2HarmlessMistakesAreCaughtBeforeSaving() throws Exception {
        // The count taken before the four refused saves must equal the count after them, which
        // proves that none of them wrote a row.
        String strCount = value("SELECT COUNT(*) FROM TBL_ENTRIES");
        onEdt(() -> {
            gui.mse.newEntry();
            gui.txpEntryText.setText("A thought without a title");
            gui.cmbType.setSelectedItem("Looseleaf Entry");
            key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'a');   // a key typed and taken back
            gui.txfTitle.setText("");
            return null;
        });
        later(gui.btnSave::doClick);
        // Answering Yes on the missing-title dialog leaves the form open for the next attempt.
        assertTrue(answer("Entry Not Saved - Missing Entry Title", "Yes").contains("does not contain a *Title*"));
        // 251 characters, which is over the 250 that the message names.
        onEdt(() -> gui.txfTitle.setText("x".repeat(251)));
        later(gui.btnSave::doClick);
        assertEquals("Please enter a title shorter than 250 characters.", answer("Your entry has not been saved", "OK"));
        // Slashes fail the YYYY-MM-DD check, so the save stops at the date.
        onEdt(() -> { gui.txfTitle.setText("Evening walk"); gui.txfDate.setText("2025/03/04"); });
        later(gui.btnSave::doClick);
        assertTrue(answer("Entry Not Saved - Invalid Date", "OK").contains("YYYY-MM-DD"));
        // "7:30 PM" has a one-digit hour, so it fails the HH:MM AM/PM check; "07:30 PM" below
        // passes it.
        onEdt(() -> { gui.txfDate.setText("2025-03-04"); gui.txfTime.setText("7:30 PM"); });
        later(gui.btnSave::doClick);
        assertTrue(answer("Entry Not Saved - Invalid Time", "OK").contains("HH:MM AM/PM"));
        assertEquals(strCount, value("SELECT COUNT(*) FROM TBL_ENTRIES"));
        
        onEdt(() -> gui.txfTime.setText("07:30 PM"));
        later(gui.btnSave::doClick);
        // flush lets the queued save finish before the database and the calendar are read.
        flush();
        // Stored in 24-hour form: 7 PM plus 12 hours gives 19:30:00.
        assertEquals("19:30:00", value("SELECT ENTRY_TIME FROM TBL_ENTRIES WHERE ENTRY_ID_PK = ?", gui.mse.getEntryId()));
        assertEquals("Evening walk", gui.treCalendar.getNode(gui.mse.getEntryId()).toString());
        // A calendar node's path runs Calendar, year, three-letter month, day, then title, taken
        // from the saved date 2025-03-04.
        assertEquals("[Calendar, 2025, Mar, 4, Evening walk]", Arrays.toString(gui.treCalendar.getNode(gui.mse.getEntryId()).getUserObjectPath()));
    }
    
    @Test
    void b2ANewDateMovesTheEntryInTheCalendar() throws Exception {
        int intId = saveNew("Planting day", "Looseleaf Entry");
        // the user types the new date, its last key completing it, and presses Save
        onEdt(() -> {
            // The field is filled to one digit short of the date; the typed '5' then completes
            // 2025-11-05 through the field's own key handling, and the release reaches the
            // listeners that act on key release.
            gui.txfDate.setText("2025-11-0");
            gui.txfDate.dispatchEvent(new KeyEvent(gui.txfDate, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '5'));
            gui.txfDate.dispatchEvent(new KeyEvent(gui.txfDate, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_5, '5'));
        });
        later(gui.btnSave::doClick);
        flush();
        assertEquals("2025-11-05", value("SELECT ENTRY_DATE FROM TBL_ENTRIES WHERE ENTRY_ID_PK = ?", intId));
        // getNode finds the first node of the entry, and today's would come before this one
        assertEquals("[Calendar, 2025, Nov, 5, Planting day]", Arrays.toString(gui.treCalendar.getNode(intId).getUserObjectPath()));
    }
    
    @Test
    void b3TheTypeSetsTheLabelAndTheDefaultTypeComesWithTheFirstKeystroke() throws Exception {
        // Tools > Settings: the default entry type
        JComboBox<?> cmbDefault = onEdt(() -> find(gui.getDET().setDefaultEntryTypePanel(), JComboBox.class, c -> true));
        onEdt(() -> cmbDefault.setSelectedItem("Yijing Reading"));
        onEdt(() -> {
            gui.mse.newEntry();
            // Only the title text and a key release are given, with no type chosen, so any type
            // that appears must come from the default.
            gui.txfTitle.setText("S");
            key(KeyEvent.KEY_RELEASED, KeyEvent.VK_S, 'S');
            return null;
        });
        int intId = gui.mse.getEntryId();
        assertEquals("Yijing Reading", gui.cmbType.getSelectedItem());
        // A reading labels the title "Question:", a loose-leaf entry "Title:", and the blank form
        // of b1 "Title/Question:".
        assertEquals("Question:", gui.lblTitle.getText());
        assertNotEquals(0, intId, "the first keystroke autosaves");
        onEdt(() -> gui.cmbType.setSelectedItem("Looseleaf Entry"));
        assertEquals("Title:", gui.lblTitle.getText());
        // The type change is written to the database straight away, with no Save click; the column
        // holds the type's name.
        assertEquals("Looseleaf Entry", value("SELECT ENTRY_TYPE_FK FROM TBL_ENTRIES WHERE ENTRY_ID_PK = ?", intId));
        // Puts the default back to the first type so that later tests start from the usual
        // setting.
        onEdt(() -> cmbDefault.setSelectedIndex(0));
    }
    
    @Test
    void b4ClearingTheTitleOfAnEmptyNewEntryDiscardsIt() throws Exception {
        int intId = saveNew("Typo", "Looseleaf Entry");
        onEdt(() -> {
            // An empty title followed by a Backspace release deletes the just-saved entry outright
            // rather than keeping it without a title.
            gui.txfTitle.setText("");
            key(KeyEvent.KEY_RELEASED, KeyEvent.VK_BACK_SPACE, '\b');
        });
        assertEquals("0", value("SELECT COUNT(*) FROM TBL_ENTRIES WHERE ENTRY_ID_PK = ?", intId));
        // getNode answers "Dummy Node" for an id that has no node (the rules test checks this with
        // 999999), so this shows the entry is gone from both trees.
        assertEquals("Dummy Node", node(intId).toString());
        assertEquals("Dummy Node", gui.treCalendar.getNode(intId).toString());
        assertEquals(0, gui.mse.getEntryId());
        assertFalse(listTitles().contains("Typo"));
    }
    
    @Test
    void b5NewSubEntryHangsUnderItsParent() throws Exception {
        int intParent = saveNew("Moving house", "Looseleaf Entry");
        // New Sub Entry acts on the loaded entry and loads the new child, whose title is "Sub
        // Entry of " followed by the parent's title.
        onEdt(() -> gui.getMainScreenMenuBar().mItemNewSubEntry.doClick());
        int intSub = gui.mse.getEntryId();
        assertNotEquals(intParent, intSub);
        assertEquals("Sub Entry of Moving house", gui.txfTitle.getText());
        // The link to the parent is kept in the CHILD_OF column as the parent's id.
        assertEquals(String.valueOf(intParent), value("SELECT CHILD_OF FROM TBL_ENTRIES WHERE ENTRY_ID_PK = ?", intSub));
        assertEquals(intParent, parentId(intSub));
        assertEquals("Sub Entry of Moving house", gui.treCalendar.getNode(intSub).toString());
        assertTrue(listTitles().contains("Sub Entry of Moving house"));
    }
    
    @Test
    void b6RecycleMovesTheEntryAndAllItsSubEntriesToTheBin() throws Exception {
        // A chain of three entries: the reading, its sub entry and that sub entry's own sub entry.
        int[] intIds = family("Old job");
        later(() -> gui.btnRecycle.doClick());
        // Answering No leaves the reading out of the bin, as the flag read next shows.
        assertTrue(answer("Recycle", "No").contains("will also be moved"));
        assertEquals("false", value("SELECT RECYCLE_BIN FROM TBL_ENTRIES WHERE ENTRY_ID_PK = ?", intIds[0]));
        
        later(() -> gui.btnRecycle.doClick());
        answer("Recycle", "Yes");
        flush();
        // The loop covers the whole chain: every member is flagged in TBL_ENTRIES and has left the
        // calendar.
        for (int intId : intIds) {
            assertEquals("true", value("SELECT RECYCLE_BIN FROM TBL_ENTRIES WHERE ENTRY_ID_PK = ?", intId));
            assertEquals("Dummy Node", gui.treCalendar.getNode(intId).toString());
        }
        assertEquals(-2, parentId(intIds[0]), "the entry heads the recycle bin");
        assertEquals(intIds[1], parentId(intIds[2]), "with its sub entries below it");
        assertFalse(listTitles().contains("Old job"));
        assertEquals(0, gui.mse.getEntryId());
    }
    
    @Test
    void b7TheRecycleBinListsOpensReadOnlyAndRestores() throws Exception {
        int[] intIds = family("Lost keys");
        later(() -> gui.btnRecycle.doClick());
        answer("Recycle", "Yes");
        onEdt(() -> gui.getMainScreenMenuBar().mItemRecycleBin.doClick());
        // The table in the bin window lists both recycled titles, among whatever earlier tests put
        // there.
        Window w = waitForWindow("Recycle Bin");
        JTable tbl = gui.recBin.jtbRecycleList;
        List<String> lstBin = tableTitles(tbl);
        assertTrue(lstBin.containsAll(List.of("Lost keys", "Sub Entry of Lost keys")), lstBin.toString());
        
        // A click on a row in the bin opens that entry read-only: the title can't be edited, Save
        // is hidden, and the Recycle button becomes Restore Entry.
        clickRow(tbl, lstBin.indexOf("Lost keys"));
        assertEquals(intIds[0], gui.mse.getEntryId());
        assertFalse(gui.txfTitle.isEditable());
        assertFalse(gui.btnSave.isVisible());
        assertEquals("Restore Entry", gui.btnRecycle.getText());
        
        // Restore Entry brings back the whole chain: the flags are cleared, calendar nodes return,
        // and the reading goes back under -9, the Journal Entries node.
        onEdt(() -> gui.btnRecycle.doClick());
        for (int intId : intIds) {
            assertEquals("false", value("SELECT RECYCLE_BIN FROM TBL_ENTRIES WHERE ENTRY_ID_PK = ?", intId));
            assertNotEquals("Dummy Node", gui.treCalendar.getNode(intId).toString());
        }
        assertEquals(-9, parentId(intIds[0]));
        assertEquals(intIds[1], parentId(intIds[2]));
        assertTrue(listTitles().contains("Lost keys"));
        // The restored entry also leaves the bin window's table while that window is still open.
        assertFalse(tableTitles(tbl).contains("Lost keys"));
        assertTrue(gui.txfTitle.isEditable());
        assertEquals("Recycle", gui.btnRecycle.getText());
        assertTrue(gui.btnNew.isEnabled());
        click(w, "Close");
    }
    
    @Test
    void b8EntriesOpenFromTheListTreeAndCalendarAndAreHighlightedInTheOthers() throws Exception {
        int intA = saveNew("Opened from the tree", "Looseleaf Entry");
        int intB = saveNew("Opened from the calendar", "Looseleaf Entry");
        int intC = saveNew("Opened from the list", "Looseleaf Entry");
        
        showTab(1);
        // clickNode sends a real press and release to the tree, which loads the entry.
        clickNode(gui.treEntries.tre, node(intA));
        assertEquals("Opened from the tree", gui.txfTitle.getText());
        // a selection made by code loads nothing
        onEdt(() -> gui.mse.showEntryInTree(intB));
        flush();
        assertEquals(intA, gui.mse.getEntryId());
        
        showTab(2);
        // The calendar selects the entry that was opened from the tree.
        assertEquals(intA, selectedId(gui.treCalendar.treCalendar));
        clickNode(gui.treCalendar.treCalendar, gui.treCalendar.getNode(intB));
        assertEquals("Opened from the calendar", gui.txfTitle.getText());
        
        showTab(0);
        // Column 1 of the list holds titles; the selected row follows the entry opened from the
        // calendar.
        assertEquals("Opened from the calendar", gui.jtbEntryList.getValueAt(gui.jtbEntryList.getSelectedRow(), 1));
        clickRow(gui.jtbEntryList, listTitles().indexOf("Opened from the list"));
        assertEquals(intC, gui.mse.getEntryId());
        showTab(1);
        // The tree selects the entry opened from the list.
        assertEquals(intC, selectedId(gui.treEntries.tre));
        showTab(0);
    }
    
    @Test
    void b9FilterByTitleAndClear() throws Exception {
        saveNew("Apple harvest", "Looseleaf Entry");
        saveNew("Pear harvest", "Looseleaf Entry");
        // The lower-case filter "apple" matches "Apple harvest", and since the list then holds
        // only that title, no other title in the journal contains it in any case.
        onEdt(() -> gui.txfFilter.setText("apple"));
        onEdt(() -> gui.btnFilter.doClick());
        assertEquals(List.of("Apple harvest"), listTitles());
        // While a filter is on, Filter is disabled and Remove Filter is enabled; removing the
        // filter also empties the text field.
        assertFalse(gui.btnFilter.isEnabled());
        assertTrue(gui.btnRemoveFilter.isEnabled());
        onEdt(() -> gui.btnRemoveFilter.doClick());
        assertTrue(listTitles().containsAll(List.of("Apple harvest", "Pear harvest")));
        assertEquals("", gui.txfFilter.getText());
        assertTrue(gui.btnFilter.isEnabled());
    }
    
    @Test
    void k1k2k3SidebarsToggleAndTheWindowsReset() throws Exception {
        MainScreenMenuBar mb = gui.getMainScreenMenuBar();
        int intWidth = gui.mse.showScreenSize().width;
        // Integer division happens before the multiplication. For a width of 1366, the left
        // divider is 1366/100*28 = 13*28 = 364, and the right divider is (1366-364)/100*66 = 10*66
        // = 660.
        int intLeft = intWidth / 100 * 28;
        int intRight = (intWidth - intLeft) / 100 * 66;
        // Reset Windows must put both dividers at exactly these computed places.
        onEdt(() -> mb.mItemResetWindows.doClick());
        flush();
        assertEquals(intLeft, gui.splPan.getDividerLocation());
        assertEquals(intRight, gui.splPanNested.getDividerLocation());
        
        onEdt(() -> mb.mItemHideLHSidebar.doClick());
        // A hidden left sidebar leaves the divider at 0 or 1.
        assertTrue(gui.splPan.getDividerLocation() <= 1, "the left sidebar is hidden");
        onEdt(() -> mb.mItemHideLHSidebar.doClick());
        assertEquals(intLeft, gui.splPan.getDividerLocation());
        
        onEdt(() -> mb.mItemHideRHSidebar.doClick());
        flush();
        // The nested pane starts after the left sidebar, so when the right sidebar is hidden, its
        // divider plus the left width reaches within 50 pixels of the full width.
        assertTrue(gui.splPanNested.getDividerLocation() + intLeft > intWidth - 50, "the right sidebar is hidden");
        onEdt(() -> mb.mItemHideRHSidebar.doClick());
        // Showing either sidebar again puts its divider back where the reset placed it.
        assertEquals(intRight, gui.splPanNested.getDividerLocation());
    }
    
    @Test
    void rulesSubEntriesAreFoundOnEveryLevelRecycledOrNot() throws Exception {
        int[] intIds = family("Three levels");
        // A fourth level is added straight into the table, already flagged as recycled, under the
        // third entry.
        dac().runSQL("INSERT INTO TBL_ENTRIES (ENTRY_TYPE_FK, ENTRY_DATE, TITLE, CHILD_OF, RECYCLE_BIN) VALUES ('Looseleaf Entry', CURRENT_DATE, 'Fourth level', ?, TRUE)", intIds[2]);
        // The highest id is taken to be the row just inserted.
        int intFourth = Integer.parseInt(value("SELECT MAX(ENTRY_ID_PK) FROM TBL_ENTRIES"));
        // getChildEntries lists the starting entry first and then every level below it, recycled
        // or not. Started from the third entry, it gives only that entry and the fourth.
        assertEquals(List.of(intIds[0], intIds[1], intIds[2], intFourth), ints(gui.mse.getChildEntries(intIds[0])));
        assertEquals(List.of(intIds[2], intFourth), ints(gui.mse.getChildEntries(intIds[2])));
        
        // a translator's node id: the hexagram translations stored under it
        dac().runSQL("INSERT INTO TBL_ENTRIES (ENTRY_TYPE_FK, ENTRY_DATE, TITLE, CHILD_OF) VALUES ('Hexagram Translation', CURRENT_DATE, 'Hexagram 1 by Avery', -101)");
        int intTranslation = Integer.parseInt(value("SELECT MAX(ENTRY_ID_PK) FROM TBL_ENTRIES"));
        // Unlike getChildEntries, retrieve on the node id -101 returns only the rows stored under
        // it, without the id it was given.
        SubEntryRetrievalClass serc = new SubEntryRetrievalClass(gui);
        serc.retrieve(-101);
        assertEquals(List.of(intTranslation), ints(serc.getSubEntryArray()));
    }
    
    @Test
    void rulesTheTreeAndCalendarAreBuiltByNodeIdsAndRecycleFlags() throws Exception {
        int[] intIds = family("Built at start");
        // the child was restored on its own while its parent stays recycled; the grandchild is
        // recycled below it
        dac().runSQL("UPDATE TBL_ENTRIES SET RECYCLE_BIN = TRUE WHERE ENTRY_ID_PK IN (?, ?)", intIds[0], intIds[2]);
        dac().runSQL("INSERT INTO TBL_ENTRIES (ENTRY_TYPE_FK, ENTRY_DATE, TITLE, CHILD_OF) VALUES ('Hexagram Translation', '2024-02-29', 'Hexagram 2 by Avery', -101)");
        int intTranslation = Integer.parseInt(value("SELECT MAX(ENTRY_ID_PK) FROM TBL_ENTRIES"));
        
        // A new JournalTree is built from the database as it stands now, apart from the tree
        // already on screen.
        JournalTree tree = onEdt(() -> new JournalTree(gui));
        List<String> lstBase = new ArrayList<>();
        // Collects the top-level nodes as "id label", so both the order and the ids are checked.
        for (int i = 0; i < tree.getTreeRoot().getChildCount(); i++) {
            DefaultMutableTreeNode nde = (DefaultMutableTreeNode) tree.getTreeRoot().getChildAt(i);
            lstBase.add(tree.getNodeInfo(nde).getId() + " " + nde);
        }
        assertEquals(List.of("-9 Journal Entries", "-8 Looseleaf Entries", "-6 Hexagram Translations", "-5 Glossary", "-2 Recycle Bin"), lstBase);
        // The translation's CHILD_OF of -101 puts it under the -101 node, which itself hangs under
        // -6, Hexagram Translations.
        DefaultMutableTreeNode ndeTranslator = tree.getNode(-101, tree.getTreeRoot());
        assertEquals("Avery, Jordan", ndeTranslator.toString());
        assertEquals(-6, tree.getNodeInfo((DefaultMutableTreeNode) ndeTranslator.getParent()).getId());
        assertEquals(ndeTranslator, tree.getNode(intTranslation, tree.getTreeRoot()).getParent());
        assertEquals(-2, parentIn(tree, intIds[0]));
        assertEquals(-9, parentIn(tree, intIds[1]), "a live entry under a recycled parent goes to its type's node");
        assertEquals(-2, parentIn(tree, intIds[2]), "a recycled entry under a live parent heads the bin");
        // An id with no node gives the "Dummy Node" placeholder instead of null.
        assertEquals("Dummy Node", tree.getNode(999999, tree.getTreeRoot()).toString());
        
        // A calendar built from the database leaves out recycled entries (the reading) and keeps
        // live ones (its restored child).
        JournalCalendar cal = onEdt(() -> new JournalCalendar(gui));
        assertEquals("[Calendar, 2024, Feb, 29, Hexagram 2 by Avery]", Arrays.toString(cal.getNode(intTranslation).getUserObjectPath()));
        assertEquals("Dummy Node", cal.getNode(intIds[0]).toString());
        assertNotEquals("Dummy Node", cal.getNode(intIds[1]).toString());
    }
    
    @Test
    void rulesRestoringAChildFirstThenItsParentFromTheBinPutsBothBack() throws Exception {
        int[] intIds = family("Restored in two steps");
        later(() -> gui.btnRecycle.doClick());
        answer("Recycle", "Yes");
        flush();
        // the child alone: its parent is still recycled, so it waits under its type's node
        onEdt(() -> { gui.recBin.restoreEntries(intIds[1]); return null; });
        assertEquals(-9, parentId(intIds[1]));
        // The grandchild still hangs below the child.
        assertEquals(intIds[1], parentId(intIds[2]));
        assertEquals("true", value("SELECT RECYCLE_BIN FROM TBL_ENTRIES WHERE ENTRY_ID_PK = ?", intIds[0]));
        
        // then Select All and Restore Selected in the bin window
        onEdt(() -> gui.getMainScreenMenuBar().mItemRecycleBin.doClick());
        Window w = waitForWindow("Recycle Bin");
        // Select All marks every row in the bin, including entries that earlier tests recycled, so
        // Restore Selected empties the bin completely.
        onEdt(() -> gui.recBin.chkAll.doClick());
        assertEquals(gui.recBin.jtbRecycleList.getRowCount(), gui.recBin.jtbRecycleList.getSelectedRowCount());
        click(w, "Restore Selected");
        flush();
        assertEquals(0, gui.recBin.jtbRecycleList.getRowCount());
        assertEquals(-9, parentId(intIds[0]));
        // Once the parent is restored, the child moves from its type's node back under its parent.
        assertEquals(intIds[0], parentId(intIds[1]), "the child is back under its parent");
        // Child 4 of the root is the Recycle Bin node, fifth in the top-level order, and it now
        // has no children.
        assertEquals(0, gui.treEntries.getTreeRoot().getChildAt(4).getChildCount());
        click(w, "Close");
    }
    
    // ---------------------------------------------------------------- helpers
    
    /** New Entry, a title, then the type, whose choice autosaves the entry. */
    static int saveNew(String strTitle, String strType) throws Exception {
        // Picking the type after setting the title is the step that autosaves, so getEntryId then
        // returns the new row's id.
        return onEdt(() -> {
            gui.mse.newEntry();
            gui.txfTitle.setText(strTitle);
            gui.cmbType.setSelectedItem(strType);
            return gui.mse.getEntryId();
        });
    }
    
    /** A reading, its sub entry and that one's sub entry (New Sub Entry twice); the reading is loaded. */
    static int[] family(String strTitle) throws Exception {
        int[] intIds = new int[3];
        intIds[0] = saveNew(strTitle, "Yijing Reading");
        for (int i = 1; i <= 2; i++) {
            // Each New Sub Entry hangs under the entry loaded at that moment, which after the
            // first pass is the new sub entry, so the loop builds a chain rather than two
            // siblings.
            onEdt(() -> gui.getMainScreenMenuBar().mItemNewSubEntry.doClick());
            intIds[i] = gui.mse.getEntryId();
        }
        onEdt(() -> {
            gui.mse.getEntryRecord(intIds[0]);
            gui.mse.buttonPhase(3);
        });
        return intIds;
    }
    
    static void key(int intId, int intCode, char chr) {
        // All synthetic key events go to the title field with no modifiers.
        gui.txfTitle.dispatchEvent(new KeyEvent(gui.txfTitle, intId, System.currentTimeMillis(), 0, intCode, chr));
    }
    
    static DefaultMutableTreeNode node(int intId) {
        // Looks the id up from the root of the tree on screen; an absent id gives the "Dummy Node"
        // placeholder.
        return gui.treEntries.getNode(intId, gui.treEntries.getTreeRoot());
    }
    
    static int parentId(int intId) {
        // Gives the id that the tree on screen holds for the parent of the entry's node.
        return parentIn(gui.treEntries, intId);
    }
    
    static int parentIn(JournalTree tree, int intId) {
        // Reads the id from the NodeInfo of the node's parent, so a top-level group node answers
        // with its own negative id.
        return tree.getNodeInfo((DefaultMutableTreeNode) tree.getNode(intId, tree.getTreeRoot()).getParent()).getId();
    }
    
    static List<Integer> ints(int[] intIds) {
        List<Integer> lst = new ArrayList<>();
        for (int i : intIds) lst.add(i);
        return lst;
    }
    
    static List<String> listTitles() throws Exception {
        return tableTitles(gui.jtbEntryList);
    }
    
    static List<String> tableTitles(JTable tbl) throws Exception {
        return onEdt(() -> {
            List<String> lst = new ArrayList<>();
            // Column 1 holds titles in both the entry list and the bin table; each cell is cast to
            // String.
            for (int i = 0; i < tbl.getRowCount(); i++) lst.add((String) tbl.getValueAt(i, 1));
            return lst;
        });
    }
    
    static void mouse(Component c, int intX, int intY) {
        // A press and then a release with button 1 and a click count of 1; no MOUSE_CLICKED event
        // is sent.
        for (int intId : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
            c.dispatchEvent(new MouseEvent(c, intId, System.currentTimeMillis(), 0, intX, intY, 1, false, MouseEvent.BUTTON1));
        }
    }
    
    static void clickRow(JTable tbl, int intRow) throws Exception {
        onEdt(() -> {
            // Aims 5 pixels inside the title cell, halfway down the row.
            Rectangle r = tbl.getCellRect(intRow, 1, true);
            mouse(tbl, r.x + 5, r.y + r.height / 2);
        });
        flush();
    }
    
    static void clickNode(JTree tre, DefaultMutableTreeNode nde) throws Exception {
        onEdt(() -> {
            TreePath tp = new TreePath(nde.getPath());
            // makeVisible expands the node's ancestors first, because getPathBounds returns null
            // for a path that is hidden under a collapsed node.
            tre.makeVisible(tp);
            Rectangle r = tre.getPathBounds(tp);
            mouse(tre, r.x + 5, r.y + r.height / 2);
        });
        flush();
    }
    
    /** A click on a tab of the entry views. */
    static void showTab(int intIndex) throws Exception {
        onEdt(() -> {
            // setSelectedIndex switches the tab, and the release event then reaches the tab pane's
            // mouse listeners as a real click would.
            gui.tpanEntries.setSelectedIndex(intIndex);
            Rectangle r = gui.tpanEntries.getBoundsAt(intIndex);
            gui.tpanEntries.dispatchEvent(new MouseEvent(gui.tpanEntries, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
        });
        flush();
    }
    
    static int selectedId(JTree tre) throws Exception {
        return onEdt(() -> {
            // Needs a selection, because getSelectionPath is null without one. The entries tree
            // holds NodeInfo objects and the calendar holds CalendarNodeInfo objects, and both
            // give the entry id.
            Object obj = ((DefaultMutableTreeNode) tre.getSelectionPath().getLastPathComponent()).getUserObject();
            return obj instanceof JournalTree.NodeInfo ? ((JournalTree.NodeInfo) obj).getId() : ((JournalCalendar.CalendarNodeInfo) obj).getId();
        });
    }
}
