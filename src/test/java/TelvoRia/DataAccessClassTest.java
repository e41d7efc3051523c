/*
 * Checks DataAccessClass over the journal database that startJournal opens: how retrieveData turns
 * each column type and its null into text, and how the combo helpers keep a list of items and a
 * parallel list of ids.
 */
package TelvoRia;

import static MainScreen.JournalTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * retrieveData converts every cell to text as its callers expect, and the combo helpers keep
 * their items and ids together.
 */
public class DataAccessClassTest {
    
    @BeforeAll
    static void start() throws Exception {
        startJournal();
    }
    
    @Test
    void retrieveDataConvertsEachTypeAndItsNull() {
        String[][] strRow = dac().retrieveData("SELECT CAST(NULL AS INTEGER), CAST(NULL AS VARCHAR(5)), CAST(NULL AS DATE), CAST(NULL AS TIME), "
                + "CAST(NULL AS BOOLEAN), 7, DATE('2024-02-29'), TIME('14:30:00'), TRUE, CAST(1.5 AS DOUBLE) FROM SYSIBM.SYSDUMMY1");
        // Nulls come out differently by type: INTEGER gives "0", VARCHAR a real null, DATE and
        // TIME the text "null", and BOOLEAN "false"; an unhandled type such as DOUBLE gives a
        // fixed message in place of its value.
        assertArrayEquals(new String[] {"0", null, "null", "null", "false", "7", "2024-02-29", "14:30:00", "true", "Database data-type not yet supported"}, strRow[0]);
    }
    
    @Test
    void retrieveDataGivesNoRowsForAnEmptyResultAndNullForAFailure() {
        assertEquals(0, dac().retrieveData("SELECT TAG_NAME_PK FROM TBL_TAGS WHERE TAG_NAME_PK = ?", "no such tag").length);
        // A failing query gives null rather than throwing, so a caller must check for null before
        // reading rows.
        assertNull(dac().retrieveData("SELECT NO_SUCH_COLUMN FROM TBL_TAGS"));
    }
    
    @Test
    void comboListsKeepTheirIdsWithTheBlankFirst() {
        DataAccessClass dac = dac();
        // true puts a blank first item with id "0"; each item is "SURNAME, FIRST_NAME", and
        // getComboListIndex holds the ids at the same positions.
        String[] strItems = dac.retrieveComboList("SELECT TRANSLATOR_ID_PK, SURNAME, FIRST_NAME FROM TBL_TRANSLATORS", 0, true);
        assertArrayEquals(new String[] {"", "Avery, Jordan"}, strItems);
        assertArrayEquals(new String[] {"0", "1"}, dac.getComboListIndex());
        assertEquals(1, dac.getComboIndexFromId(1, dac.getComboListIndex()));
        // An id not in the list maps to index 0, the blank item.
        assertEquals(0, dac.getComboIndexFromId(99, dac.getComboListIndex()));
        assertEquals("1", dac.getIdFromComboIndex(1, dac.getComboListIndex()));
        assertEquals(1, dac.getTranslatorId("Avery", "Jordan"));
        // -1 means no matching row, here and for getLineId.
        assertEquals(-1, dac.getTranslatorId("Nobody", "Here"));
        assertEquals(17, dac.getLineId(1, 7));
        assertEquals(-1, dac.getLineId(3, 7));
    }
}
