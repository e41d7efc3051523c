/*
 * Drives the journal's Advanced Search form and its text, readings and Excel imports and exports
 * through the real GUI, then checks the results in the entry list, the database tables or the
 * written files. The start method seeds a few entries of its own, so the searches, which run
 * first, have known matches. The entry and tag helpers insert straight into the database, and
 * search and listed fill the form and read the list. Dialogs are opened with later so that the
 * test thread can answer them with chooseFile and answer. The database, the temporary folder and
 * the main window are shared across the tests, so later tests see the rows earlier ones added.
 */
package MainScreen;

import static MainScreen.JournalTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import Search_Form.SearchForm;
import VelveVik.HexagramCalculationClass;

/**
 * B10 Advanced Search, I1 and I2 the imports, I3 and I4 the exports. The searches run first, on
 * entries of their own.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
public class SearchImportTest {
    
    /**
     * Temporary folder for every file that the imports and exports read or write in this class.
     */
    static File dir;
    static MainScreenMenuBar msm;
    
    @BeforeAll
    static void start() throws Exception {
        startJournal();
        // Each run gets a fresh folder, so the export file names cannot clash with files left from
        // an earlier run.
        dir = Files.createTempDirectory("journal-io").toFile();
        msm = gui.getMainScreenMenuBar();
        // Its title holds "moon" and it carries the tag "moon", so the word, date and tag searches
        // each match it.
        tag(entry("Looseleaf Entry", "2024-09-17", "Harvest moon walk", "Cold night."), "moon");
        int intReading = entry("Yijing Reading", "2024-01-10", "Moon question", "");
        // Six sevens give an unchanging cast, so this reading has hexagram 1 as its Primary, which
        // the hexagram search finds.
        onEdt(() -> new HexagramCalculationClass(gui).saveCast(intReading, new int[] {7, 7, 7, 7, 7, 7}));
        // "moon" is only in the entry text here, so a title-only search must miss this entry.
        entry("Looseleaf Entry", "2020-05-05", "Old notes", "The moon was full.");
        // The title is stored with ´ rather than an apostrophe, which the search for "tom's" must
        // still find.
        entry("Looseleaf Entry", "2020-05-06", "Tom´s lantern", "");
    }
    
    /**
     * Inserts with a fixed time of 10:00 and returns the new key, read back as the highest
     * ENTRY_ID_PK, so callers can tag the entry or save a cast for it.
     */
    static int entry(String strType, String strDate, String strTitle, String strText) {
        dac().runSQL("INSERT INTO TBL_ENTRIES (ENTRY_TYPE_FK, ENTRY_DATE, ENTRY_TIME, TITLE, ENTRY) VALUES (?, ?, ?, ?, ?)",
                strType, java.sql.Date.valueOf(strDate), java.sql.Time.valueOf("10:00:00"), strTitle, strText);
        // This relies on keys rising and on no other insert running between the two statements.
        return Integer.parseInt(value("SELECT MAX(ENTRY_ID_PK) FROM TBL_ENTRIES"));
    }
    
    /**
     * Returns the entry ID it was given, so calls nest, as in tag(tag(entry(...), "red"), "blue").
     */
    static int tag(int intEntryId, String strTag) {
        // The tag row is created only when missing, because TAG_NAME_PK is the table's key and a
        // second insert of the same name would fail.
        if (value("SELECT COUNT(*) FROM TBL_TAGS WHERE TAG_NAME_PK = ?", strTag).equals("0")) dac().runSQL("INSERT INTO TBL_TAGS VALUES (?)", strTag);
        dac().runSQL("INSERT INTO JNK_ENTRY_TAGS (ENTRY_ID_FK, TAG_NAME_FK) VALUES (?, ?)", intEntryId, strTag);
        return intEntryId;
    }
    
    /**
     * Titles of the rows now shown in the entry list, read from column 1 on the event thread.
     */
    static List<String> listed() throws Exception {
        return onEdt(() -> {
            List<String> lst = new ArrayList<>();
            for (int i = 0; i < gui.jtbEntryList.getRowCount(); i++) lst.add((String) gui.jtbEntryList.getValueAt(i, 1));
            return lst;
        });
    }
    
    /**
     * Fills the form (words, from, to, then type, tag, hexagram, role, trigram, position; "" is
     * left empty or any) and presses Search.
     */
    @SuppressWarnings("unchecked")
    static List<String> search(Window w, boolean blnEntryText, String... strValues) throws Exception {
        // The first three text fields and the combo boxes are taken in the order findAll returns
        // them, which must match the form's layout.
        onEdt(() -> {
            List<JTextField> lstFields = findAll(w, JTextField.class);
            List<JComboBox> lstCombos = findAll(w, JComboBox.class);
            for (int i = 0; i < 9; i++) {
                String strValue = i < strValues.length ? strValues[i] : "";
                if (i < 3) lstFields.get(i).setText(strValue);
                else if (strValue.isEmpty()) lstCombos.get(i - 3).setSelectedIndex(0);
                else lstCombos.get(i - 3).setSelectedItem(strValue);
            }
            // The form has one check box, which decides whether the entry text is searched as well
            // as the title.
            find(w, JCheckBox.class, c -> true).setSelected(blnEntryText);
        });
        click(w, "Search");
        // The list is read after the click, so it shows the filtered result.
        return listed();
    }
    
    /**
     * Each result row becomes its columns joined by "|", e.g. "Glossary|00:00:00|-5", so a whole
     * row can be compared with one literal.
     */
    static List<String> rows(String strSQL, Object... objValues) {
        List<String> lst = new ArrayList<>();
        for (String[] strRow : dac().retrieveData(strSQL, objValues)) lst.add(String.join("|", strRow));
        return lst;
    }
    
    /**
     * Writes the content to a fresh file in the temporary folder, then opens the import through
     * the menu item.
     */
    static void importFile(JMenuItem mItem, byte[] bytContent) throws Exception {
        File fil = File.createTempFile("import", ".txt", dir);
        Files.write(fil.toPath(), bytContent);
        // The click is queued with later because the item opens a modal file chooser, and
        // chooseFile then answers it from this thread.
        later(mItem::doClick);
        chooseFile(fil);
    }
    
    static void importFile(JMenuItem mItem, String strContent) throws Exception {
        importFile(mItem, strContent.getBytes(StandardCharsets.UTF_8));
    }
    
    @Test
    void b10AdvancedSearchByTitleWordsDatesATagAndAHexagram() throws Exception {
        later(gui.btnAdvanced::doClick);
        Window w = waitForWindow("Advanced Search");
        // "Old notes" is left out because its "moon" is only in the entry text.
        assertEquals(List.of("Harvest moon walk", "Moon question"), search(w, false, "moon"));
        // While a search filter is active, the list can only be reset with Remove Filter.
        assertTrue(gui.btnRemoveFilter.isEnabled() && !gui.btnAdvanced.isEnabled(), "a search filters the list");
        // Only dates are given: the window from 2024-01-01 to 2024-06-30 keeps the January reading
        // and drops the September walk.
        assertEquals(List.of("Moon question"), search(w, false, "", "2024-01-01", "2024-06-30"));
        assertEquals(List.of("Harvest moon walk"), search(w, false, "", "", "", "", "moon"));
        assertEquals(List.of("Moon question"), search(w, false, "", "", "", "", "", "1"));
        
        later(gui.btnRemoveFilter::doClick);
        // Removing the filter brings back entries that the searches hid, such as the Welcome
        // entry.
        assertTrue(listed().containsAll(List.of("Welcome", "Old notes", "Moon question")));
        // Both the button and the menu item are used while the form is open, and neither may
        // create a second form.
        later(gui.btnAdvanced::doClick);
        later(msm.mItemAdvancedSearch::doClick);
        // Waits for the queued clicks to finish before the form is checked.
        flush();
        assertSame(w, gui.getSearchForm());
        assertEquals(1, onEdt(() -> (int) java.util.Arrays.stream(Window.getWindows()).filter(f -> f instanceof SearchForm && f.isShowing()).count()),
                "the button and the menu raise the open form");
        click(w, "Close");
        // Closing the form clears the main window's reference to it.
        waitUntil(() -> gui.getSearchForm() == null);
    }
    
    @Test
    void b10SearchConditions() throws Exception {
        later(gui.btnAdvanced::doClick);
        Window w = waitForWindow("Advanced Search");
        // every word must be in the title, in any case and order; the entry text only when asked
        assertEquals(List.of("Harvest moon walk"), search(w, false, "WALK harvest"));
        assertEquals(List.of(), search(w, false, "full"));
        // With the entry text included, "full" is found in the text of "Old notes".
        assertEquals(List.of("Old notes"), search(w, true, "full"));
        // A typed apostrophe matches the ´ stored in the title.
        assertEquals(List.of("Tom´s lantern"), search(w, false, "tom's"));
        // The word and the entry type must both match, so the Looseleaf walk with "moon" is
        // dropped.
        assertEquals(List.of("Moon question"), search(w, false, "moon", "", "", "Yijing Reading"));
        // the hexagram's role, and the trigram and its position of a hexagram of the cast
        assertEquals(List.of("Moon question"), search(w, false, "", "", "", "", "", "2", "Opposite"));
        assertEquals(List.of(), search(w, false, "", "", "", "", "", "2", "Primary"));
        assertEquals(List.of("Moon question"), search(w, false, "", "", "", "", "", "", "Primary", "Heaven", "Upper"));
        // Trigram and position are checked on the hexagram of the chosen role, so Earth in the
        // lower place of the Primary misses.
        assertEquals(List.of(), search(w, false, "", "", "", "", "", "", "Primary", "Earth", "Lower"));
        // With no role chosen, Earth in any place of any hexagram of the cast is enough.
        assertEquals(List.of("Moon question"), search(w, false, "", "", "", "", "", "", "", "Earth"));
        
        List<String> lstBefore = listed();
        // Month 13 fails the date check before any search runs.
        onEdt(() -> findAll(w, JTextField.class).get(1).setText("2024-13-01"));
        click(w, "Search");
        assertTrue(answer("Invalid Date", "OK").contains("YYYY-MM-DD"));
        // A refused date leaves the shown list as it was.
        assertEquals(lstBefore, listed());
        click(w, "Close");
        // Clears the filter so that later tests see the whole list.
        later(gui.btnRemoveFilter::doClick);
    }
    
    @Test
    void i1ImportingTheExampleTemplateAddsItsEntries() throws Exception {
        later(msm.mItemTextTemplate::doClick);
        // The template shipped with the journal is read from the working folder.
        chooseFile(new File("support_files/ExampleTemplate.txt"));
        assertEquals("3 entries were imported from ExampleTemplate.txt.", answer("Import Complete", "OK"));
        assertTrue(listed().containsAll(List.of("A walk in the hills", "Should I take the new job?")));
        // Glossary entries are stored but never shown in the entry list.
        assertFalse(listed().contains("Nuclear hexagram"), "a Glossary entry is not listed");
        // The entry text keeps its inner line break but has no trailing newline before the end
        // marker.
        assertEquals(List.of("Looseleaf Entry|2024-03-01|09:30:00|-8|Rain in the morning, then a clear sky over the ridge.\n"
                + "The path down was slower than the climb."),
                rows("SELECT ENTRY_TYPE_FK, ENTRY_DATE, ENTRY_TIME, CHILD_OF, ENTRY FROM TBL_ENTRIES WHERE TITLE = ?", "A walk in the hills"));
        // The tags are queried in name order so that the list compares the same each time.
        assertEquals(List.of("hills", "walks"), rows("SELECT TAG_NAME_FK FROM JNK_ENTRY_TAGS JOIN TBL_ENTRIES ON ENTRY_ID_PK = ENTRY_ID_FK "
                + "WHERE TITLE = ? ORDER BY TAG_NAME_FK", "A walk in the hills"));
        // A Glossary entry with no Time line gets midnight.
        assertEquals(List.of("Glossary|00:00:00|-5"), rows("SELECT ENTRY_TYPE_FK, ENTRY_TIME, CHILD_OF FROM TBL_ENTRIES WHERE TITLE = ?", "Nuclear hexagram"));
    }
    
    @Test
    void i1TemplateRulesAndItsErrorPath() throws Exception {
        // A leading blank line is allowed, "sun, sun" names one tag, and the blank line inside the
        // text is kept.
        importFile(msm.mItemTextTemplate, "\nTitle: Tom's day\nType: Glossary\nDate: 2024-02-29\nTags: sun, sun\nText: first line\n\nlast line\n###\n");
        answer("Import Complete", "OK");
        // The apostrophe in the title is stored as ´, and no Time line gives 00:00:00.
        assertEquals(List.of("00:00:00|first line\n\nlast line"), rows("SELECT ENTRY_TIME, ENTRY FROM TBL_ENTRIES WHERE TITLE = ?", "Tom´s day"));
        // The repeated tag is linked to the entry once only.
        assertEquals("1", value("SELECT COUNT(*) FROM JNK_ENTRY_TAGS WHERE TAG_NAME_FK = 'sun'"));
        
        // Row count before the failing imports, compared at the end to show that none of them
        // added anything.
        String strCount = value("SELECT COUNT(*) FROM TBL_ENTRIES");
        String[][] strCases = {
            {"Title: Good\nType: Looseleaf Entry\nDate: 2024-01-01\nText:\nok\n###\nTitle: Bad\nType: Looseleaf Entry\nDate: 01/02/2024\nText:\n###\n",
                "Line 7: the Date must be given as YYYY-MM-DD."},
            {"Title: Open\nType: Looseleaf Entry\nDate: 2024-01-01\nText:\nno end\n", "Line 1: the entry that starts here has no Text or does not end"},
            {"Title: T\nType: Hexagram Translation\nDate: 2024-01-01\nText:\n###\n", "the Type must be"},
            {"Title: T\nType: Glossary\nDate: 2024-01-01\nTime: 25:00 PM\nText:\n###\n", "the Time must be given as HH:MM AM/PM"},
            {"# My notes\nTitle: T\n", "Line 1: a line \"Name: value\" was expected"},
            {"", "The file holds no entries."}};
        // Each case must be refused with the general message and the case's own detail.
        for (String[] strCase : strCases) {
            importFile(msm.mItemTextTemplate, strCase[0]);
            String strMessage = answer("Import Failed", "OK");
            assertTrue(strMessage.contains("is not a text template, so nothing was imported") && strMessage.contains(strCase[1]), strMessage);
        }
        // Bytes that are not text are refused before any line is parsed.
        importFile(msm.mItemTextTemplate, new byte[] {(byte) 0x89, 'P', 'N', 'G', (byte) 0xFF, 0});
        assertTrue(answer("Import Failed", "OK").contains("The file is not plain text."));
        assertEquals(strCount, value("SELECT COUNT(*) FROM TBL_ENTRIES"));
    }
    
    @Test
    void i2ImportingTwoReadingsGivesTwoYijingReadingsWithTheirCasts() throws Exception {
        // Lines may be given as six numbers with spaces or as six digits written together.
        importFile(msm.mItemIChingReadingsJournal, "Date: 2023-11-04\nQuestion: How should I cross the river?\nLines: 7 8 9 6 7 8\nNotes:\nCoins.\n###\n\n"
                + "Date: 2023-12-24\nQuestion: What does the frost hold?\nLines: 888888\nNotes: Still.\n###\n");
        assertTrue(answer("Import Complete", "OK").startsWith("2 entries were imported"));
        assertTrue(listed().containsAll(List.of("How should I cross the river?", "What does the frost hold?")));
        String strSQL = "SELECT ENTRY_TYPE_FK, ENTRY_DATE, ENTRY, HEXAGRAM_ID_FK, THIRD_LINE, FOURTH_LINE, TOP_LINE FROM TBL_ENTRIES "
                + "JOIN JNK_READINGS_HEXAGRAMS ON ENTRY_ID_PK = ENTRY_ID_FK WHERE TITLE = ? AND TYPE = ?";
        // Lines three and four were cast as 9 and 6 and are flagged true, while the top line, an
        // 8, is false: the flags mark the changing lines.
        assertEquals(List.of("Yijing Reading|2023-11-04|Coins.|63|true|true|false"), rows(strSQL, "How should I cross the river?", "PRIMARY"));
        // The changing lines give a second hexagram, stored as a RELATING row.
        assertEquals("17", rows(strSQL, "How should I cross the river?", "RELATING").get(0).split("\\|")[3]);
        // Six eights hold no changing line, so no line flag is set.
        assertEquals(List.of("Yijing Reading|2023-12-24|Still.|2|false|false|false"), rows(strSQL, "What does the frost hold?", "PRIMARY"));
        assertEquals("6", value("SELECT COUNT(*) FROM JNK_READINGS_HEXAGRAMS JOIN TBL_ENTRIES ON ENTRY_ID_PK = ENTRY_ID_FK WHERE TITLE = ?", "What does the frost hold?"),
                "no RELATING row for an unchanging cast");
        
        String strCount = value("SELECT COUNT(*) FROM TBL_ENTRIES");
        importFile(msm.mItemIChingReadingsJournal, "Date: 2023-01-01\nQuestion: Fine\nLines: 777777\nNotes:\n###\nDate: 2023-01-02\nQuestion: Five lines\nLines: 78967\nNotes:\n###\n");
        String strMessage = answer("Import Failed", "OK");
        assertTrue(strMessage.contains("is not an I Ching Readings Journal export") && strMessage.contains("Line 6: Lines must give the six cast lines"), strMessage);
        assertEquals(strCount, value("SELECT COUNT(*) FROM TBL_ENTRIES"));
    }
    
    /**
     * Reads the "Entries" sheet and returns columns 4 to 9 of each row whose column 2 holds the
     * title, skipping the first three rows.
     */
    static List<String> sheet(File fil, String strTitle) throws Exception {
        List<String> lst = new ArrayList<>();
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(fil))) {
            Sheet sh = wb.getSheet("Entries");
            for (Row row : sh) {
                if (row.getRowNum() < 3 || !strTitle.equals(String.valueOf(row.getCell(2)))) continue;
                List<String> lstCells = new ArrayList<>();
                // A missing cell reads as "null" through String.valueOf, which is why the expected
                // rows hold "null".
                for (int i = 4; i <= 9; i++) lstCells.add(String.valueOf(row.getCell(i)));
                lst.add(String.join("|", lstCells));
            }
        }
        // Sorted because an entry with tags gives one row per tag, in an order the export does not
        // fix.
        Collections.sort(lst);
        return lst;
    }
    
    @Test
    void i3ExportToExcelWritesTheEntriesWithAndWithoutTags() throws Exception {
        // The entry gets two tags, so the export with tags writes it on two rows.
        tag(tag(entry("Looseleaf Entry", "2024-04-04", "Tagged for excel", "text"), "red"), "blue");
        int intReading = entry("Yijing Reading", "2024-04-05", "Reading for excel", "asked");
        // A cast of one 9 and five 8s, saved for the reading written to the sheet.
        onEdt(() -> new HexagramCalculationClass(gui).saveCast(intReading, new int[] {9, 8, 8, 8, 8, 8}));
        
        later(msm.mItemExportToExcel::doClick);
        answer("Entry Tags?", "Yes");
        // The name is given without an extension, and the export adds ".xls", as the next line's
        // file shows.
        chooseFile(new File(dir, "with-tags"));
        assertEquals("Export Successful", answer("Success", "OK"));
        File fil = new File(dir, "with-tags.xls");
        assertEquals(List.of("Looseleaf Entry|text|blue|null|null|null", "Looseleaf Entry|text|red|null|null|null"), sheet(fil, "Tagged for excel"));
        // The reading's tag cell is empty, and its hexagram and flag columns are filled.
        assertEquals(List.of("Yijing Reading|asked||24|true|"), sheet(fil, "Reading for excel"));
        
        later(msm.mItemExportToExcel::doClick);
        answer("Entry Tags?", "No");
        // A name that already ends in ".xls" is used as given.
        chooseFile(new File(dir, "plain.xls"));
        answer("Success", "OK");
        fil = new File(dir, "plain.xls");
        // Without tags each entry is one row, with the tag cell set to "Tag/s Not Included".
        assertEquals(List.of("Looseleaf Entry|text|Tag/s Not Included|null|null|null"), sheet(fil, "Tagged for excel"));
        assertEquals(List.of("Yijing Reading|asked|Tag/s Not Included|24|true|"), sheet(fil, "Reading for excel"));
        
        later(msm.mItemExportToExcel::doClick);
        answer("Entry Tags?", "No");
        // Choosing no file ends in the Export Failed message.
        chooseFile(null);
        assertEquals("Export Failed", answer("Export Failed", "OK"));
    }
    
    /** Each listable entry of the journal, with its tags, sorted. */
    static List<String> journal() {
        // Only entries that are not recycled and whose type does not end in " Translation" are
        // taken, as these are the ones the export writes.
        List<String> lst = new ArrayList<>();
        for (String[] strRow : dac().retrieveData("SELECT ENTRY_ID_PK, TITLE, ENTRY_TYPE_FK, ENTRY_DATE, ENTRY_TIME, ENTRY FROM TBL_ENTRIES "
                + "WHERE RECYCLE_BIN = FALSE AND ENTRY_TYPE_FK NOT LIKE '% Translation'")) {
            // The key column is cut off, but its "|" is kept, so an imported copy, which has a new
            // key, compares equal to its original, and the tag list is appended.
            lst.add(String.join("|", strRow).substring(strRow[0].length()) + rows("SELECT TAG_NAME_FK FROM JNK_ENTRY_TAGS WHERE ENTRY_ID_FK = ? "
                    + "ORDER BY TAG_NAME_FK", Integer.parseInt(strRow[0])));
        }
        Collections.sort(lst);
        return lst;
    }
    
    @Test
    void i4ExportEntriesWritesATemplateThatImportsBack() throws Exception {
        // The trailing newline of the text and the space in the tag "y y" must both survive the
        // round trip.
        tag(entry("Looseleaf Entry", "2024-05-05", "Two tags", "one\ntwo\n"), "x");
        tag(Integer.parseInt(value("SELECT MAX(ENTRY_ID_PK) FROM TBL_ENTRIES")), "y y");
        // The recycled entry must not be exported.
        dac().runSQL("UPDATE TBL_ENTRIES SET RECYCLE_BIN = TRUE WHERE ENTRY_ID_PK = ?", entry("Looseleaf Entry", "2024-05-06", "Recycled one", ""));
        List<String> lstBefore = journal();
        
        File fil = new File(dir, "export.txt");
        later(msm.mItemExportEntries::doClick);
        chooseFile(fil);
        // The count in the message equals the number of listable entries.
        assertEquals(lstBefore.size() + " entries were exported to " + fil.getPath() + ".", answer("Export Entries", "OK"));
        assertFalse(Files.readString(fil.toPath()).contains("Recycled one"));
        
        later(msm.mItemTextTemplate::doClick);
        chooseFile(fil);
        answer("Import Complete", "OK");
        // Importing the export adds a copy of each entry, so every line is expected twice.
        List<String> lstExpected = new ArrayList<>(lstBefore);
        lstExpected.addAll(lstBefore);
        Collections.sort(lstExpected);
        assertEquals(lstExpected, journal(), "every entry, its fields and tags come back");
    }
}
