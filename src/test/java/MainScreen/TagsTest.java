/*
 * Drives the journal's main window through its tag features and checks four views against each
 * other: the entry's strip of tag buttons, the Tag List table, the TBL_TAGS and JNK_ENTRY_TAGS
 * tables, and the HTML of the Tag Cloud. Each test makes fresh entries with newEntry, then adds
 * tags either through the UI (typeTag then pressEnter) or straight into the database with tag. It
 * then acts through synthetic mouse and key events built by mouse and key and run inside onEdt. A
 * click that raises a dialog goes through later, and answer or input then handles that dialog. One
 * gui, started once, carries state from test to test, so every test uses its own entry titles and
 * tag names.
 */
package MainScreen;

import static MainScreen.JournalTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import global.LicenceManager;

/**
 * D1-D9: the entry's tag strip, the Tag List and its filter, Tag Info and the Tag Cloud. Each test
 * works on its own new entries and tag names.
 */
public class TagsTest {
    
    /**
     * startJournal runs once for the class, so all tests share one window and one database, and
     * rows left by one test are still there for the next.
     */
    @BeforeAll
    static void start() throws Exception {
        startJournal();
    }
    
    @Test
    void d1TypingATagWithItsAutocompleteAddsItAndADuplicateIsRefused() throws Exception {
        newEntry("D1 entry");
        // The tag goes straight into TBL_TAGS without any UI add, so the suggestion checked below
        // must come from what is stored.
        dac().runSQL("INSERT INTO TBL_TAGS (TAG_NAME_PK) VALUES (?)", "d1 alpha");
        // Typing the start "d1 al" is expected to put the full stored name first among the combo's
        // items.
        typeTag("d1 al");
        assertEquals("d1 alpha", onEdt(() -> gui.cmbAddTag.getItemAt(0)), "the typed start offers the tag");
        typeTag("d1 alpha");
        pressEnter();
        flush();
        assertEquals("d1 alpha", strip());
        
        // the next entry's box shows its placeholder, and Add Tag has nothing to add
        newEntry("D1 next entry");
        // A fresh entry with an empty tag box leaves Add Tag disabled; clicking it anyway must add
        // nothing, which the empty strip confirms.
        assertFalse(onEdt(() -> gui.btnAddTagCTA.isEnabled()));
        onEdt(() -> gui.btnAddTagCTA.doClick());
        assertEquals("", strip());
        
        // An unknown name raises Tag Does Not Exist; answering Yes both creates the tag in
        // TBL_TAGS, giving a count of 1, and attaches it to the entry.
        typeTag("d1 beta");
        pressEnter();
        answer("Tag Does Not Exist", "Yes");
        flush();
        assertEquals("d1 beta", strip());
        assertEquals("1", value("SELECT COUNT(*) FROM TBL_TAGS WHERE TAG_NAME_PK = ?", "d1 beta"));
        
        // The same name typed again on the same entry must raise Duplicate Tag, and the strip
        // keeps a single button.
        typeTag("d1 beta");
        pressEnter();
        assertTrue(answer("Duplicate Tag", "OK").contains("the tag you are trying add is already there"));
        assertEquals("d1 beta", strip());
    }
    
    @Test
    void d1ANewNameAnsweredNoIsNotAddedAndTheTenthTagDisablesTheBox() throws Exception {
        int intEntryId = newEntry("D1 ten tags");
        // Answering No to the new-name prompt must leave both the strip and TBL_TAGS without the
        // name.
        typeTag("d1 refused");
        pressEnter();
        answer("Tag Does Not Exist", "No");
        flush();
        assertEquals("", strip());
        assertEquals("0", value("SELECT COUNT(*) FROM TBL_TAGS WHERE TAG_NAME_PK = ?", "d1 refused"));
        
        // Nine tags are added through the database so that the tenth, typed through the UI,
        // reaches the limit; before it, the box must still be enabled.
        tag(intEntryId, "d1 t1", "d1 t2", "d1 t3", "d1 t4", "d1 t5", "d1 t6", "d1 t7", "d1 t8", "d1 t9");
        assertTrue(onEdt(() -> gui.cmbAddTag.isEnabled()));
        typeTag("d1 t10");
        pressEnter();
        answer("Tag Does Not Exist", "Yes");
        flush();
        assertEquals(10, onEdt(() -> gui.mse.btnTag.length));
        // A Tag List row is selected so that the Tag List's Add Tag button is judged with a tag
        // chosen, and its disabled state comes from the ten tags rather than from an empty
        // selection.
        selectTag("d1 t1");
        assertFalse(onEdt(() -> gui.cmbAddTag.isEnabled()), "the tenth tag disables the box");
        assertFalse(onEdt(() -> gui.btnAddTagCTA.isEnabled()));
        assertFalse(onEdt(() -> gui.btnAddTag.isEnabled()), "and the Tag List's Add Tag");
    }
    
    @Test
    void d2TheSelectedTagListTagIsAddedOnce() throws Exception {
        newEntry("D2 entry");
        dac().runSQL("INSERT INTO TBL_TAGS (TAG_NAME_PK) VALUES (?)", "d2 gamma");
        // populateTagList(false) reloads the table so the tag inserted by SQL shows as a row;
        // returning null gives onEdt a value-returning lambda.
        onEdt(() -> { gui.mse.populateTagList(false); return null; });
        // A tag that no entry uses must be missing from the cloud, and after the add it must
        // appear there.
        assertFalse(onEdt(() -> cloud().containsKey("d2 gamma")), "an unused tag is not in the cloud");
        selectTag("d2 gamma");
        onEdt(() -> gui.btnAddTag.doClick());
        assertEquals("d2 gamma", strip());
        assertTrue(onEdt(() -> cloud().containsKey("d2 gamma")), "the cloud follows the add");
        
        // The second click goes through later because it raises the Duplicate Tag dialog, which
        // answer then closes; the strip stays at one tag.
        later(() -> gui.btnAddTag.doClick());
        assertTrue(answer("Duplicate Tag", "OK").contains("this entry is already tagged with \"d2 gamma\""));
        assertEquals("d2 gamma", strip());
    }
    
    @Test
    void d3ViewTagsHoverAndTagInfoShowTheTagAndItsEntries() throws Exception {
        // d3 delta is put on two entries so that Tag Info later reports 2 uses, and the second
        // entry is the one left on screen.
        int intOther = newEntry("D3 other");
        tag(intOther, "d3 delta");
        int intEntryId = newEntry("D3 entry");
        tag(intEntryId, "d3 delta", "d3 epsilon");
        
        Component ed = gui.cmbAddTag.getEditor().getEditorComponent();
        // Focus moves to the entry text, and the test waits until the tag box editor has lost it
        // before the hover events are sent.
        onEdt(() -> gui.txpEntryText.requestFocusInWindow());
        waitUntil(() -> !ed.isFocusOwner());
        JButton btn = onEdt(() -> Arrays.stream(gui.mse.btnTag).filter(b -> b.getText().equals("d3 epsilon")).findFirst().get());
        onEdt(() -> mouse(btn, MouseEvent.MOUSE_ENTERED, MouseEvent.NOBUTTON, 5, 5));
        assertTrue(onEdt(() -> gui.popTagMouseOver.isVisible()));
        // The hover popup's label pads the tag name with two spaces on each side.
        assertEquals("  d3 epsilon  ", onEdt(() -> ((JLabel) gui.popTagMouseOver.getComponent(0)).getText()));
        onEdt(() -> mouse(btn, MouseEvent.MOUSE_EXITED, MouseEvent.NOBUTTON, 5, 5));
        assertFalse(onEdt(() -> gui.popTagMouseOver.isVisible()));
        
        // A press on View Tags fills the entry's tag popup, and item then finds a menu item by its
        // action command, here the bare tag name.
        onEdt(() -> mouse(gui.btnViewTags, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 5, 5));
        onEdt(() -> item("d3 delta").doClick());
        Window w = waitForWindow("Tag Info");
        assertNotNull(onEdt(() -> find(w, JLabel.class, l -> l.getText().equals("Tag: d3 delta"))));
        assertNotNull(onEdt(() -> find(w, JLabel.class, l -> l.getText().equals("Used in 2 journal entries:"))));
        
        // The row order of the Tag Info table is not assumed: the row whose column 1 holds "D3
        // other" is picked, and a release in that cell must switch the main window to that entry.
        JTable tbl = onEdt(() -> find(w, JTable.class, t -> true));
        onEdt(() -> {
            int intRow = tbl.getValueAt(0, 1).equals("D3 other") ? 0 : 1;
            Rectangle rc = tbl.getCellRect(intRow, 1, true);
            mouse(tbl, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, rc.x + 5, rc.y + 5);
        });
        assertEquals(intOther, onEdt(() -> gui.mse.getEntryId()), "clicking an entry opens it");
        assertEquals("D3 other", onEdt(() -> gui.txfTitle.getText()));
        // Closing the frame is expected to clear gui.ti to null.
        click(w, "Close");
        waitUntil(() -> gui.ti == null);
    }
    
    @Test
    void d3OnlyOneTagInfoFrameIsKeptAndClosingItClearsIt() throws Exception {
        int intEntryId = newEntry("D3 frames");
        tag(intEntryId, "d3 zeta");
        selectTag("d3 zeta");
        // Tag Info is opened from the Tag List button, and the frame is kept in gui.ti.
        onEdt(() -> gui.btnTagInfo.doClick());
        TagInfo tiFirst = onEdt(() -> gui.ti);
        assertTrue(onEdt(tiFirst::isShowing));
        
        // A left release on the entry's first tag button opens Tag Info again; the old frame must
        // be disposed, gui.ti must point at the new one, and exactly one TagInfo window may be
        // showing.
        onEdt(() -> mouse(gui.mse.btnTag[0], MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 5, 5));
        flush();
        TagInfo tiSecond = onEdt(() -> gui.ti);
        assertNotNull(tiSecond, "the old frame's closing leaves the new one in place");
        assertNotSame(tiFirst, tiSecond);
        assertFalse(onEdt(tiFirst::isDisplayable));
        assertEquals(1L, onEdt(() -> Arrays.stream(Window.getWindows()).filter(x -> x.isShowing() && x instanceof TagInfo).count()));
        
        click(tiSecond, "Close");
        waitUntil(() -> gui.ti == null);
    }
    
    @Test
    void d4ATagIsRemovedFromTheEntryByBothRoutes() throws Exception {
        int intEntryId = newEntry("D4 entry");
        tag(intEntryId, "d4 eta", "d4 theta");
        
        // First route: the Remove Tag button's popup, whose item commands are "remove " followed
        // by the tag name.
        onEdt(() -> mouse(gui.btnRemoveTag, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 5, 5));
        onEdt(() -> item("remove d4 eta").doClick());
        assertEquals("d4 theta", strip());
        
        // Second route: a right-button release on a tag button, which mouse flags as a popup
        // trigger, followed by the Remove Tag menu item.
        onEdt(() -> mouse(gui.mse.btnTag[0], MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3, 5, 5));
        onEdt(() -> gui.mItemRemoveTag.doClick());
        assertEquals("", strip());
        // Removing only unlinks the tag: JNK_ENTRY_TAGS has no rows left for the entry, while both
        // names stay in TBL_TAGS.
        assertEquals("0", value("SELECT COUNT(*) FROM JNK_ENTRY_TAGS WHERE ENTRY_ID_FK = ?", intEntryId));
        assertEquals("2", value("SELECT COUNT(*) FROM TBL_TAGS WHERE TAG_NAME_PK LIKE 'd4 %'"), "the tags stay in the list");
        // With no tags left on the entry, the remove and view buttons are disabled.
        assertFalse(onEdt(() -> gui.btnRemoveTag.isEnabled()));
        assertFalse(onEdt(() -> gui.btnViewTags.isEnabled()));
    }
    
    @Test
    void d5CreateTagCleansTheNameAndRefusesAnEmptyOrExistingOne() throws Exception {
        // The name "  ## D5 Mixed Case " is expected to be stored lower-cased, with the leading
        // spaces and hashes and the trailing space removed, as "d5 mixed case".
        later(() -> gui.btnCreateTag.doClick());
        input("Create New Tag", "  ## D5 Mixed Case ");
        flush();
        assertTrue(onEdt(() -> tagList().contains("d5 mixed case")));
        
        later(() -> gui.btnCreateTag.doClick());
        // Input made only of a hash and spaces leaves nothing after cleaning, so the tag is
        // refused with Tag Not Added.
        input("Create New Tag", " # ");
        assertEquals("Tags without text cannot be added to list.", answer("Tag Not Added", "OK"));
        
        later(() -> gui.btnCreateTag.doClick());
        // "D5 mixed case" cleans to the existing name, so Tag Not Created is shown and TBL_TAGS
        // keeps one d5 row.
        input("Create New Tag", "D5 mixed case");
        assertTrue(answer("Tag Not Created", "OK").contains("already exists"));
        assertEquals("1", value("SELECT COUNT(*) FROM TBL_TAGS WHERE TAG_NAME_PK LIKE 'd5%'"));
    }
    
    @Test
    void d6RenamingOntoAnExistingTagMergesThemOnEveryEntry() throws Exception {
        // d6 old is on both entries and d6 kept is only on the first, so renaming d6 old to d6
        // kept must leave the first entry with a single link and move the second entry's link to
        // d6 kept.
        int intFirst = newEntry("D6 first");
        tag(intFirst, "d6 old", "d6 kept");
        int intSecond = newEntry("D6 second");
        tag(intSecond, "d6 old");
        
        selectTag("d6 old");
        later(() -> gui.btnEditTag.doClick());
        // The rename prompt's dialog title is "Input".
        input("Input", "d6 kept");
        flush();
        assertEquals("0", value("SELECT COUNT(*) FROM TBL_TAGS WHERE TAG_NAME_PK = ?", "d6 old"));
        assertEquals("1", value("SELECT COUNT(*) FROM JNK_ENTRY_TAGS WHERE ENTRY_ID_FK = ?", intFirst), "not tagged twice");
        assertEquals("d6 kept", strip());
        assertFalse(onEdt(() -> gui.btnEditTag.isEnabled()), "the old name is no longer selected");
        assertEquals(List.of("d6 kept"), onEdt(() -> cloud().keySet().stream().filter(s -> s.startsWith("d6")).collect(Collectors.toList())), "the cloud follows the rename");
        
        // Cancelling a rename changes nothing: both entries keep their d6 kept link, which gives 2
        // rows.
        selectTag("d6 kept");
        later(() -> gui.btnEditTag.doClick());
        click(waitForWindow("Input"), "Cancel");
        flush();
        assertEquals("2", value("SELECT COUNT(*) FROM JNK_ENTRY_TAGS WHERE TAG_NAME_FK = ?", "d6 kept"));
    }
    
    @Test
    void d7DeletingATagTakesItFromTheListAndEveryEntry() throws Exception {
        int intFirst = newEntry("D7 first");
        tag(intFirst, "d7 gone");
        int intSecond = newEntry("D7 second");
        tag(intSecond, "d7 gone", "d7 stays");
        
        // The warning states how many entries use the tag, 2 here, and No leaves the tag in
        // TBL_TAGS.
        selectTag("d7 gone");
        later(() -> gui.btnDeleteTag.doClick());
        assertTrue(answer("Delete Tag from List", "No").contains("*d7 gone*, is used in 2 journal entries"));
        assertEquals("1", value("SELECT COUNT(*) FROM TBL_TAGS WHERE TAG_NAME_PK = ?", "d7 gone"));
        
        selectTag("d7 gone");
        later(() -> gui.btnDeleteTag.doClick());
        answer("Delete Tag from List", "Yes");
        flush();
        // Yes removes the tag from TBL_TAGS and from every link, so the second entry, still on
        // screen, keeps only d7 stays.
        assertEquals("0", value("SELECT COUNT(*) FROM TBL_TAGS WHERE TAG_NAME_PK = ?", "d7 gone"));
        assertEquals("0", value("SELECT COUNT(*) FROM JNK_ENTRY_TAGS WHERE TAG_NAME_FK = ?", "d7 gone"));
        assertEquals("d7 stays", strip());
        assertFalse(onEdt(() -> tagList().contains("d7 gone")));
        assertFalse(onEdt(() -> cloud().containsKey("d7 gone")), "the cloud follows the delete");
    }
    
    @Test
    void d8TheTagFilterInItsThreeModesAndRemoveFilter() throws Exception {
        // Both tags are inserted in one statement with two parameter rows, then the table is
        // reloaded.
        dac().runSQL("INSERT INTO TBL_TAGS (TAG_NAME_PK) VALUES (?), (?)", "d8 apple", "d8 pineapple");
        onEdt(() -> { gui.mse.populateTagList(false); return null; });
        
        // Mode 0 keeps names that start with the text: "d8 app" keeps d8 apple but not d8
        // pineapple. While a filter is applied, all three filter controls are disabled.
        filter(0, "d8 app");
        assertEquals(List.of("d8 apple"), onEdt(() -> tagList()));
        assertFalse(onEdt(() -> gui.btnTagFilter.isEnabled() || gui.txfTagFilter.isEnabled() || gui.cmbTagFilterSetting.isEnabled()));
        onEdt(() -> gui.btnRemoveTagFilter.doClick());
        // Remove Filter brings back the full list, which leaves out the system tags that start
        // with "#", and empties the text field.
        assertTrue(onEdt(() -> tagList().containsAll(List.of("d8 apple", "d8 pineapple")) && tagList().stream().noneMatch(s -> s.startsWith("#"))));
        assertEquals("", onEdt(() -> gui.txfTagFilter.getText()));
        
        // Mode 1 keeps names that contain the text anywhere, so "apple" keeps both tags.
        filter(1, "apple");
        assertEquals(List.of("d8 apple", "d8 pineapple"), onEdt(() -> tagList()));
        onEdt(() -> gui.btnRemoveTagFilter.doClick());
        
        // Mode 2 takes no text: switching to it clears and disables the text field, and applying
        // it then lists only tags starting with "#", at least 64 of them.
        onEdt(() -> gui.txfTagFilter.setText("d8"));
        onEdt(() -> gui.cmbTagFilterSetting.setSelectedIndex(2));
        assertEquals("", onEdt(() -> gui.txfTagFilter.getText()), "changing the mode clears the text");
        assertFalse(onEdt(() -> gui.txfTagFilter.isEnabled()));
        onEdt(() -> gui.btnTagFilter.doClick());
        List<String> lstSystem = onEdt(() -> tagList());
        assertTrue(lstSystem.size() >= 64 && lstSystem.stream().allMatch(s -> s.startsWith("#")));
        onEdt(() -> gui.btnRemoveTagFilter.doClick());
        // Back in mode 0 with no filter applied, the filter button is enabled again and Remove
        // Filter is disabled.
        onEdt(() -> gui.cmbTagFilterSetting.setSelectedIndex(0));
        assertTrue(onEdt(() -> gui.btnTagFilter.isEnabled() && !gui.btnRemoveTagFilter.isEnabled()));
    }
    
    @Test
    void d8AfterTheTrialTheTagFilterDivertsToThePurchaseForm() throws Exception {
        // MainScreenGui's private lm field is read and replaced by reflection, so that a
        // LicenceManager can be built after FIRST_USED is moved 31 days back, outside the trial;
        // the trial manager is put back in finally.
        Field fldLm = MainScreenGui.class.getDeclaredField("lm");
        fldLm.setAccessible(true);
        Object lmTrial = fldLm.get(gui);
        dac().runSQL("UPDATE TBL_JOURNAL_SETTINGS SET FIRST_USED = ? WHERE SETTINGS_ID = 1", java.sql.Date.valueOf(LocalDate.now().minusDays(31)));
        try {
            fldLm.set(gui, new LicenceManager(gui));
            onEdt(() -> gui.txfTagFilter.setText("d8"));
            // With the trial over, the filter click opens the Licence Key dialog instead of
            // filtering; cancelling it must clear the text and leave no filter applied.
            later(() -> gui.btnTagFilter.doClick());
            click(waitForWindow("Licence Key"), "Cancel");
            flush();
            assertEquals("", onEdt(() -> gui.txfTagFilter.getText()));
            assertFalse(onEdt(() -> gui.btnRemoveTagFilter.isEnabled()), "no filter is applied");
        }
        finally {
            // finally resets FIRST_USED to today and restores the saved manager, so later tests
            // run as in the trial even when an assertion above fails.
            dac().runSQL("UPDATE TBL_JOURNAL_SETTINGS SET FIRST_USED = CURRENT_DATE WHERE SETTINGS_ID = 1");
            fldLm.set(gui, lmTrial);
        }
    }
    
    @Test
    void d9TheTagCloudSizesTagsByUseFiltersThemAndOpensTagInfo() throws Exception {
        // d9 big is used twice, and d9 small and # d9 system once each, so the cloud's font sizes
        // must put big above small and give the two single-use tags the same size.
        int intFirst = newEntry("D9 first");
        tag(intFirst, "d9 big", "d9 small", "# d9 system");
        int intSecond = newEntry("D9 second");
        tag(intSecond, "d9 big");
        Map<String, Object[]> mapCloud = onEdt(() -> cloud());
        assertTrue((int) mapCloud.get("d9 big")[0] > (int) mapCloud.get("d9 small")[0]);
        assertEquals(mapCloud.get("d9 small")[0], mapCloud.get("# d9 system")[0]);
        
        onEdt(() -> gui.tpanRH.setSelectedComponent(gui.panTagCloudPanel));
        // Index 2 of the cloud's type filter selects system tags only, and hovering the combo
        // shows that option, padded with two spaces, in the shared tag popup.
        onEdt(() -> gui.tcd.cmbTagTypeFilterTcf.setSelectedIndex(2));
        onEdt(() -> mouse(gui.tcd.cmbTagTypeFilterTcf, MouseEvent.MOUSE_ENTERED, MouseEvent.NOBUTTON, 5, 5));
        assertEquals("  show system generated tags only  ", onEdt(() -> ((JLabel) gui.popTagMouseOver.getComponent(0)).getText()), "hovering shows the option");
        onEdt(() -> mouse(gui.tcd.cmbTagTypeFilterTcf, MouseEvent.MOUSE_EXITED, MouseEvent.NOBUTTON, 5, 5));
        assertFalse(onEdt(() -> gui.popTagMouseOver.isVisible()));
        // Changing the selection enables Apply, and applying disables it again until the next
        // change.
        assertTrue(onEdt(() -> gui.tcd.btnApplyFilterTcf.isEnabled()));
        onEdt(() -> gui.tcd.btnApplyFilterTcf.doClick());
        assertTrue(onEdt(() -> cloud().containsKey("# d9 system") && cloud().keySet().stream().allMatch(s -> s.startsWith("#"))));
        assertFalse(onEdt(() -> gui.tcd.btnApplyFilterTcf.isEnabled()));
        // Index 1 is applied next, and the check after the redraw shows that it hides the "#"
        // tags.
        onEdt(() -> gui.tcd.cmbTagTypeFilterTcf.setSelectedIndex(1));
        onEdt(() -> gui.tcd.btnApplyFilterTcf.doClick());
        
        // a redraw keeps the filter, and an entry in the recycle bin no longer counts
        dac().runSQL("UPDATE TBL_ENTRIES SET RECYCLE_BIN = TRUE WHERE ENTRY_ID_PK = ?", intSecond);
        onEdt(() -> gui.tcd.populateTagCloud(false));
        // With the second entry binned, d9 big counts once, like d9 small, so their sizes are
        // equal.
        mapCloud = onEdt(() -> cloud());
        assertTrue(mapCloud.keySet().stream().noneMatch(s -> s.startsWith("#")));
        assertEquals(mapCloud.get("d9 small")[0], mapCloud.get("d9 big")[0]);
        
        // The href stored in the cloud's anchor is fired as an ACTIVATED hyperlink event, which
        // must open Tag Info for that tag; only the first entry counts now, hence the singular "1
        // journal entry".
        String strHref = (String) mapCloud.get("d9 big")[1];
        onEdt(() -> gui.txpTagCloud.fireHyperlinkUpdate(new HyperlinkEvent(gui.txpTagCloud, HyperlinkEvent.EventType.ACTIVATED, null, strHref)));
        Window w = waitForWindow("Tag Info");
        assertNotNull(onEdt(() -> find(w, JLabel.class, l -> l.getText().equals("Tag: d9 big"))));
        assertNotNull(onEdt(() -> find(w, JLabel.class, l -> l.getText().equals("Used in 1 journal entry:"))));
        click(w, "Close");
        waitUntil(() -> gui.ti == null);
        // The cloud filter is set back to index 0 and applied, so the shared window is left
        // unfiltered.
        onEdt(() -> gui.tcd.cmbTagTypeFilterTcf.setSelectedIndex(0));
        onEdt(() -> gui.tcd.btnApplyFilterTcf.doClick());
    }
    
    /** New Entry (enabled once the entry shown has been saved), then a title and a type, which saves it. */
    static int newEntry(String strTitle) throws Exception {
        // The id shown before is kept so the assertion below proves that a new entry was really
        // created.
        int intPrevious = onEdt(() -> gui.mse.getEntryId());
        // New is disabled while the entry shown is unsaved, so that entry is saved first; the 0
        // only gives both branches an int for onEdt.
        onEdt(() -> gui.btnNew.isEnabled() ? 0 : gui.mse.saveEntry());
        onEdt(() -> gui.btnNew.doClick());
        onEdt(() -> {
            gui.txfTitle.setText(strTitle);
            gui.cmbType.setSelectedItem("Looseleaf Entry");
        });
        int intEntryId = onEdt(() -> gui.mse.getEntryId());
        // The id is read only after the type is set, and it must differ from the previous entry's
        // id.
        assertNotEquals(intPrevious, intEntryId);
        return intEntryId;
    }
    
    /** Tags an entry in the database, then reloads the current entry and the Tag List. */
    static void tag(int intEntryId, String... strTags) throws Exception {
        for (String strTag : strTags) {
            // The tag row is inserted only when the name is missing, so a name already in TBL_TAGS
            // from another entry does not clash with the TAG_NAME_PK key.
            if (value("SELECT COUNT(*) FROM TBL_TAGS WHERE TAG_NAME_PK = ?", strTag).equals("0")) {
                dac().runSQL("INSERT INTO TBL_TAGS (TAG_NAME_PK) VALUES (?)", strTag);
            }
            dac().runSQL("INSERT INTO JNK_ENTRY_TAGS (ENTRY_ID_FK, TAG_NAME_FK) VALUES (?, ?)", intEntryId, strTag);
        }
        // The SQL inserts bypass the UI, so the shown entry is reloaded to rebuild its strip, and
        // populateTagList refreshes the table.
        onEdt(() -> {
            gui.mse.getEntryRecord(gui.mse.getEntryId());
            gui.mse.populateTagList(false);
            return null;
        });
    }
    
    /** Types into the tag box: the text, then a released key, which refreshes the suggestions. */
    static void typeTag(String strTag) throws Exception {
        Component ed = gui.cmbAddTag.getEditor().getEditorComponent();
        // If the editor lacks focus, a real Robot click 5 pixels inside its corner gives it focus,
        // and the method waits until it is the focus owner.
        if (!onEdt(ed::isFocusOwner)) {
            Point pnt = onEdt(() -> ed.getLocationOnScreen());
            Robot rbt = new Robot();
            rbt.mouseMove(pnt.x + 5, pnt.y + 5);
            rbt.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            rbt.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            waitUntil(ed::isFocusOwner);
        }
        onEdt(() -> {
            // The text is set directly on the editor, and a synthetic VK_A release only triggers
            // the key listener; no characters are typed.
            gui.cmbAddTag.getEditor().setItem(strTag);
            key(ed, KeyEvent.KEY_RELEASED, KeyEvent.VK_A);
        });
    }
    
    static void pressEnter() {
        Component ed = gui.cmbAddTag.getEditor().getEditorComponent();
        // Enter goes through later because it can raise Tag Does Not Exist or Duplicate Tag, which
        // the caller answers afterwards.
        later(() -> {
            key(ed, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER);
            key(ed, KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER);
        });
    }
    
    static void key(Component c, int intId, int intCode) {
        // The event has no modifiers and CHAR_UNDEFINED, so it carries a key code only.
        c.dispatchEvent(new KeyEvent(c, intId, System.currentTimeMillis(), 0, intCode, KeyEvent.CHAR_UNDEFINED));
    }
    
    static void mouse(Component c, int intId, int intButton, int x, int y) {
        // Click count is 1, and the popup-trigger flag is true only for BUTTON3, so listeners that
        // check isPopupTrigger see a right click.
        c.dispatchEvent(new MouseEvent(c, intId, System.currentTimeMillis(), 0, x, y, 1, intButton == MouseEvent.BUTTON3, intButton));
    }
    
    /** Clicks the tag's row in the Tag List. */
    static void selectTag(String strTag) throws Exception {
        onEdt(() -> {
            // A name missing from the list gives -1 from indexOf, and setRowSelectionInterval then
            // throws. The row is selected first, then a left release 5 pixels inside its first
            // cell runs the table's mouse handling.
            int intRow = tagList().indexOf(strTag);
            gui.jtbTagList.setRowSelectionInterval(intRow, intRow);
            Rectangle rc = gui.jtbTagList.getCellRect(intRow, 0, true);
            mouse(gui.jtbTagList, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, rc.x + 5, rc.y + 5);
        });
    }
    
    static void filter(int intMode, String strText) throws Exception {
        onEdt(() -> {
            // The mode is set before the text because changing the mode clears the text, as d8
            // checks.
            gui.cmbTagFilterSetting.setSelectedIndex(intMode);
            gui.txfTagFilter.setText(strText);
            gui.btnTagFilter.doClick();
        });
    }
    
    static void input(String strTitle, String strText) throws Exception {
        Window w = waitForWindow(strTitle);
        // The first JTextField found in the window gets the text; the method returns only after
        // the dialog has closed.
        onEdt(() -> find(w, JTextField.class, t -> true).setText(strText));
        click(w, "OK");
        waitUntil(() -> !w.isShowing());
    }
    
    /** The item of the entry's tag popup with that command. */
    static JMenuItem item(String strCommand) {
        // get() throws NoSuchElementException when no item has that command.
        return Arrays.stream(gui.mItemTags).filter(m -> m.getActionCommand().equals(strCommand)).findFirst().get();
    }
    
    /** The tag buttons of the current entry, sorted. */
    static String strip() throws Exception {
        // A null btnTag array yields ""; names are sorted and joined with commas, so the button
        // order does not matter.
        return onEdt(() -> gui.mse.btnTag == null ? "" : Arrays.stream(gui.mse.btnTag).map(JButton::getText).sorted().collect(Collectors.joining(",")));
    }
    
    static List<String> tagList() {
        List<String> lst = new ArrayList<>();
        // Reads column 0 of each row in view order; every caller runs it inside onEdt.
        for (int i = 0; i < gui.jtbTagList.getRowCount(); i++) lst.add((String) gui.jtbTagList.getValueAt(i, 0));
        return lst;
    }
    
    /** The cloud's tags as the pane shows them, each with its font size and its link. */
    static Map<String, Object[]> cloud() throws Exception {
        Map<String, Object[]> map = new LinkedHashMap<>();
        HTMLDocument doc = (HTMLDocument) gui.txpTagCloud.getDocument();
        // Each anchor in the pane's HTML gives one map entry: its text is the key, and the value
        // pairs the font size of its first character with its href. LinkedHashMap keeps document
        // order, and a repeated text keeps the last anchor's values.
        for (HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.A); it.isValid(); it.next()) {
            int intStart = it.getStartOffset();
            map.put(doc.getText(intStart, it.getEndOffset() - intStart), new Object[] {
                doc.getFont(doc.getCharacterElement(intStart).getAttributes()).getSize(),
                it.getAttributes().getAttribute(HTML.Attribute.HREF)});
        }
        return map;
    }
}
