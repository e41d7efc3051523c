/*
 * Casts Yijing Readings in each of the three ways: drag and drop lines, the three coin oracle and
 * selection from the hexagram list. Each cast is driven by mouse and key events sent to the
 * panels. The tests then read back the stored JNK_READINGS_HEXAGRAMS row, the Yijing Cast report
 * text and pixels painted by the hexagram diagrams. They also check that a reading with a cast
 * keeps its type, and that a translator chosen in the cast panel or the Hexagram Browser becomes
 * the default. Finally they check the browser's navigation and that the seeded relation and
 * trigram tables agree with HexagramCalculationClass. Tests add translation rows through dac() as
 * they need them; e4 deletes its rows again so later reports show no translation.
 */
package MainScreen;

import static MainScreen.JournalTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import VelveVik.HexagramCalculationClass;
import VelveVik.HexagramDiagram;

/**
 * E1-E6 and G1: casting a reading in its three ways, the cast report, the translator choice and
 * the hexagram browser; and the seeded hexagram relations.
 */
public class CastingTest {
    
    @BeforeAll
    static void start() throws Exception {
        startJournal();
    }
    
    /** A new Yijing Reading, saved as a user saves it: New Entry, type, question, Save Entry. */
    static int newReading(String strQuestion) throws Exception {
        onEdt(() -> {
            // New Entry can be disabled after a save; loading entry record 1 first makes it
            // clickable.
            if (!gui.btnNew.isEnabled()) gui.mse.getEntryRecord(1);
            gui.btnNew.doClick();
            gui.cmbType.setSelectedItem("Yijing Reading");
            gui.txfTitle.setText(strQuestion);
            // The typed '?' is added to the title, so "What now" is stored as "What now?".
            gui.txfTitle.dispatchEvent(new KeyEvent(gui.txfTitle, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '?'));
            gui.btnSave.doClick();
        });
        // Read after the event thread has run the Save, so it is the saved reading's id.
        return gui.mse.getEntryId();
    }
    
    static void press(Container c, String strText) throws Exception {
        // Clicks the first button in the container whose text matches exactly.
        onEdt(() -> find(c, AbstractButton.class, b -> strText.equals(b.getText())).doClick());
    }
    
    static JLabel label(Container c, String strText) {
        return find(c, JLabel.class, l -> strText.equals(l.getText()));
    }
    
    static List<String> tabs() throws Exception {
        return onEdt(() -> {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < gui.tpanRH.getTabCount(); i++) list.add(gui.tpanRH.getTitleAt(i));
            return list;
        });
    }
    
    static String report() throws Exception {
        // Reads the report's plain document text, so the checks match words and line breaks
        // without any markup.
        return onEdt(() -> gui.getYijingCastPanel().txpHText.getDocument().getText(0, gui.getYijingCastPanel().txpHText.getDocument().getLength()));
    }
    
    static String primaryFlags(int intEntryId) {
        // Takes the single primary row. Its columns are the hexagram, six line flags, then
        // USING_NINES and USING_SIXES. They are joined with spaces, as in "63 false false false
        // false false false false false".
        String[] strRow = dac().retrieveData("SELECT HEXAGRAM_ID_FK, BEGINNING_LINE, SECOND_LINE, THIRD_LINE, FOURTH_LINE, FIFTH_LINE, TOP_LINE, USING_NINES, USING_SIXES "
                + "FROM JNK_READINGS_HEXAGRAMS WHERE ENTRY_ID_FK = ? AND TYPE = 'PRIMARY'", intEntryId)[0];
        return String.join(" ", strRow);
    }
    
    static Color pixel(JComponent c, int x, int y) throws Exception {
        flush();
        return onEdt(() -> {
            // The component paints into a fresh transparent image, so any pixel it leaves
            // unpainted reads with alpha 0.
            BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            c.paint(g);
            g.dispose();
            return new Color(img.getRGB(x, y), true);
        });
    }
    
    /** Presses the mouse on one line, drags it and lets it go over the other. */
    static void drag(JComponent src, JComponent target) throws Exception {
        onEdt(() -> {
            // The target's centre is converted into the source's coordinates, because all three
            // events are sent to the source.
            Point p = SwingUtilities.convertPoint(target, target.getWidth() / 2, target.getHeight() / 2, src);
            // The press is 5 pixels inside the source; the drag and release follow over the
            // target's centre.
            src.dispatchEvent(new MouseEvent(src, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            src.dispatchEvent(new MouseEvent(src, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
            src.dispatchEvent(new MouseEvent(src, MouseEvent.MOUSE_RELEASED, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
        });
    }
    
    @Test
    void e1AReadingWithoutACastOffersTheThreeWaysToCast() throws Exception {
        int intEntryId = newReading("What now");
        assertEquals("What now?", value("SELECT TITLE FROM TBL_ENTRIES WHERE ENTRY_ID_PK = ?", intEntryId));
        assertEquals(List.of("Create New Cast", "Tag List", "Tag Cloud"), tabs().subList(tabs().size() - 3, tabs().size()));
        for (String strMethod : new String[] {"Drag and Drop Lines", "Select From List", "Three Coin Oracle"}) {
            assertTrue(find(gui.emp, AbstractButton.class, b -> strMethod.equals(b.getText())).isShowing(), strMethod);
        }
    }
    
    @Test
    void e2DragAndDropLinesSavesAnUnchangingCast() throws Exception {
        int intEntryId = newReading("Drag");
        press(gui.emp, "Drag and Drop Lines");
        assertEquals("Drag and Drop", tabs().get(0));
        // The drop point comes from the label's size, so the test waits until the panel is laid
        // out.
        waitUntil(() -> label(gui.ecp, "Line 1").getWidth() > 0);
        AbstractButton btnSave = find(gui.ecp, AbstractButton.class, b -> "Save Cast".equals(b.getText()));
        for (int i = 1; i <= 6; i++) {
            assertFalse(btnSave.isEnabled(), "Save Cast waits for all six lines");
            // Odd lines get Yang and even lines Yin, giving hexagram 63 with no line changing.
            drag(label(gui.ecp, i % 2 == 1 ? "Yang" : "Yin"), label(gui.ecp, "Line " + i));
        }
        drag(label(gui.ecp, "Old Yin"), label(gui.ecp, "Line 6"));
        drag(label(gui.ecp, "Yin"), label(gui.ecp, "Line 6"));
        press(gui.ecp, "Save Cast");
        
        // No flag is set, so no relating hexagram is expected.
        assertEquals("63 false false false false false false false false", primaryFlags(intEntryId));
        assertEquals("6", value("SELECT COUNT(*) FROM JNK_READINGS_HEXAGRAMS WHERE ENTRY_ID_FK = ?", intEntryId), "no relating row");
        assertTrue(tabs().contains("Yijing Cast"));
        assertNull(gui.getYijingCastPanel().panRelating);
        assertFalse(report().contains("Relating Hexagram"));
        assertFalse(report().contains("Step of Change"));
    }
    
    @Test
    void e3TheThreeCoinOracleThrowsSixLines() throws Exception {
        newReading("Coins");
        press(gui.emp, "Three Coin Oracle");
        press(gui.tco, "Throw Coins");
        // The first throw starts a cast, which stays in progress until all six lines are thrown.
        assertTrue(gui.tco.blnCastInProgress);
        // leaving the oracle abandons its cast
        onEdt(() -> gui.btnNew.doClick());
        assertFalse(gui.tco.blnCastInProgress);
        
        int intEntryId = newReading("Coins again");
        press(gui.emp, "Three Coin Oracle");
        press(gui.tco, "Throw Coins");
        // A keystroke in the title makes an edit, yet Save stays disabled while the cast runs.
        onEdt(() -> gui.txfTitle.dispatchEvent(new KeyEvent(gui.txfTitle, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '!')));
        assertFalse(gui.btnSave.isEnabled(), "no saving in the middle of a cast");
        // Five more throws make six lines and end the cast.
        for (int i = 0; i < 5; i++) press(gui.tco, "Throw Coins");
        assertFalse(gui.tco.blnCastInProgress);
        assertTrue(gui.btnSave.isEnabled(), "saving is allowed again");
        onEdt(() -> gui.btnSave.doClick());
        
        int[] intLines = new int[6];
        for (int i = 1; i <= 6; i++) {
            int intLine = i;
            String strThrow = find(gui.tco, JLabel.class, l -> l.getText().startsWith("Line " + intLine + ": ")).getText();
            intLines[i - 1] = Integer.parseInt(strThrow.replaceAll(".* = (\\d),.*", "$1"));
            int intSum = 0;
            for (String strCoin : strThrow.replaceAll("Line \\d: (.*) = .*", "$1").split(" \\+ ")) intSum += Integer.parseInt(strCoin);
            assertEquals(intLines[i - 1], intSum, strThrow);
        }
        // The expected row starts with the primary hexagram, then each line is true only when it
        // is 6 or 9.
        String strFlags = HexagramCalculationClass.getPrimary(intLines) + "";
        for (int intLine : intLines) strFlags += " " + (intLine == 6 || intLine == 9);
        // Only the start is compared, so the two trailing flags are left unchecked.
        assertTrue(primaryFlags(intEntryId).startsWith(strFlags), "the stored cast is the one thrown");
        assertTrue(tabs().contains("Yijing Cast"));
    }
    
    @Test
    void e4SelectFromListSavesHexagramOneWithAllLinesChanging() throws Exception {
        // A title and a line text for translator 1 are added, so the list and the report have text
        // to show.
        dac().runSQL("INSERT INTO TBL_HEXAGRAM_TRANSLATIONS (TRANSLATOR_ID_FK, HEXAGRAM_ID_FK, HEXAGRAM_TITLE, HEXAGRAM_TEXT) VALUES (?, ?, ?, ?)", 1, 1, "The Creative", "<p>Strength.</p>");
        dac().runSQL("INSERT INTO TBL_LINE_TRANSLATIONS (TRANSLATOR_ID_FK, LINE_ID_FK, LINE_TEXT) VALUES (?, ?, ?)", 1, 17, "A flight of dragons without a head.");
        int intEntryId = newReading("Select");
        press(gui.emp, "Select From List");
        assertEquals("Manual Selection", tabs().get(0));
        @SuppressWarnings("unchecked")
        JList<String> lstHexagrams = find(gui.scc, JList.class, l -> true);
        // List items are the number, two spaces and the title.
        assertEquals("1  The Creative", lstHexagrams.getModel().getElementAt(0));
        onEdt(() -> lstHexagrams.setSelectedIndex(0));
        onEdt(() -> label(gui.scc, "Line 6").dispatchEvent(new MouseEvent(label(gui.scc, "Line 6"), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
        assertEquals(43, lstHexagrams.getSelectedIndex() + 1, "the list follows a clicked line");
        onEdt(() -> lstHexagrams.setSelectedIndex(0));
        // Back on hexagram 1, every changing box is ticked.
        for (JCheckBox chk : findAll(gui.scc, JCheckBox.class)) onEdt(() -> chk.doClick());
        press(gui.scc, "Save Cast");
        
        // All six lines change; USING_NINES is true and USING_SIXES false, and the relating
        // hexagram is 2.
        assertEquals("1 true true true true true true true false", primaryFlags(intEntryId));
        assertEquals("2", value("SELECT HEXAGRAM_ID_FK FROM JNK_READINGS_HEXAGRAMS WHERE ENTRY_ID_FK = ? AND TYPE = 'RELATING'", intEntryId));
        assertEquals("The Creative", gui.getYijingCastPanel().txfPrimaryHName.getText());
        assertTrue(report().contains("All Lines Changing"));
        assertTrue(report().contains("A flight of dragons without a head."));
        // The rows are removed so later reports fall back to "Translation not available."
        dac().runSQL("DELETE FROM TBL_LINE_TRANSLATIONS WHERE LINE_ID_FK = ?", 17);
        dac().runSQL("DELETE FROM TBL_HEXAGRAM_TRANSLATIONS WHERE HEXAGRAM_ID_FK = ?", 1);
    }
    
    /** Hexagram 63 with lines 3 and 4 changing, its lines clicked one by one. */
    static int castSixtyThree(String strQuestion) throws Exception {
        int intEntryId = newReading(strQuestion);
        press(gui.emp, "Select From List");
        for (int i = 1; i <= 6; i++) {
            JLabel lblLine = label(gui.scc, "Line " + i);
            // Odd lines get one click and even lines two; with the javadoc, this gives hexagram
            // 63.
            for (int k = 0; k < (i % 2 == 1 ? 1 : 2); k++) {
                onEdt(() -> lblLine.dispatchEvent(new MouseEvent(lblLine, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
            }
        }
        List<JCheckBox> chkChanging = findAll(gui.scc, JCheckBox.class);
        onEdt(() -> chkChanging.get(6 - 3).doClick());
        onEdt(() -> chkChanging.get(6 - 4).doClick());
        press(gui.scc, "Save Cast");
        return intEntryId;
    }
    
    @Test
    void e5TheCastReportShowsTheCastAndItsHexagramsOfContext() throws Exception {
        int intEntryId = castSixtyThree("Report");
        assertEquals("63 false false true true false false false false", primaryFlags(intEntryId));
        YijingCastPanel ycp = gui.getYijingCastPanel();
        assertEquals("63", ycp.txfPrimaryHNo.getText());
        // No translation of 63 exists at this point, so the name field shows the fallback text.
        assertEquals("Translation not available.", ycp.txfPrimaryHName.getText());
        assertEquals("17", ycp.txfRelatingHNo.getText());
        String strReport = report();
        for (String strPart : new String[] {"63, Translation not available.", "Third Line Changing", "Fourth Line Changing",
                "Relating Hexagram", "17, Translation not available.", "Yin Pattern of Change = 61", "Yang Pattern of Change = 62",
                "Nuclear Hexagram = 64", "Contrasting Hexagram = 64", "Opposite Hexagram = 64",
                "Line 3: Step of Change = 3", "Line 4: Step of Change = 49"}) {
            assertTrue(strReport.contains(strPart), strPart);
        }
        // the primary diagram marks its changing lines: line 3 (yang, changing) red, line 2 (yin) open in the middle
        Color colLine3 = pixel(ycp.hdPrimary, 40, (6 - 3) * 13 + 5);
        assertTrue(colLine3.getRed() > 150 && colLine3.getGreen() < 60, "line 3 changes: " + colLine3);
        assertEquals(0, pixel(ycp.hdPrimary, 40, (6 - 2) * 13 + 5).getAlpha());
    }
    
    @Test
    void aReadingWithACastKeepsItsType() throws Exception {
        int intEntryId = castSixtyThree("Keep");
        // The refusal is a modal message, so the type change is queued and the message answered.
        later(() -> gui.cmbType.setSelectedItem("Looseleaf Entry"));
        assertTrue(answer("Message", "OK").contains("Please delete the hexagram(s) before changing entry status from Yijing Reading"));
        // The stored type must stay Yijing Reading after the refusal.
        waitUntil(() -> "Yijing Reading".equals(value("SELECT ENTRY_TYPE_FK FROM TBL_ENTRIES WHERE ENTRY_ID_PK = ?", intEntryId)));
        assertEquals("Yijing Reading", gui.cmbType.getSelectedItem());
    }
    
    static String newEntryHolding(String strType, String strText) {
        // The type doubles as the title. The highest id is taken to be the row just inserted.
        dac().runSQL("INSERT INTO TBL_ENTRIES (ENTRY_TYPE_FK, ENTRY_DATE, TITLE, ENTRY) VALUES (?, CURRENT_DATE, ?, ?)", strType, strType, strText);
        return value("SELECT MAX(ENTRY_ID_PK) FROM TBL_ENTRIES");
    }
    
    @Test
    void e6AnotherTranslatorIsChosenInTheCastPanelAndInTheBrowser() throws Exception {
        // a translator whose translation of 63 and of its fourth line the user wrote in entries
        dac().runSQL("INSERT INTO TBL_TRANSLATORS (SURNAME, FIRST_NAME) VALUES (?, ?)", "Brook", "Sam");
        int intBrook = Integer.parseInt(value("SELECT TRANSLATOR_ID_PK FROM TBL_TRANSLATORS WHERE SURNAME = ?", "Brook"));
        // The translation text is kept in a separate entry and linked by ENTRY_ID_CROSS_REF, not
        // stored in a text column of the translation row.
        dac().runSQL("INSERT INTO TBL_HEXAGRAM_TRANSLATIONS (TRANSLATOR_ID_FK, HEXAGRAM_ID_FK, HEXAGRAM_TITLE, ENTRY_ID_CROSS_REF) VALUES (?, ?, ?, ?)",
                intBrook, 63, "After Completion", Integer.parseInt(newEntryHolding("Hexagram Translation", "Order at its height.")));
        dac().runSQL("INSERT INTO TBL_LINE_TRANSLATIONS (TRANSLATOR_ID_FK, LINE_ID_FK, ENTRY_ID_CROSS_REF) VALUES (?, ?, ?)",
                intBrook, 634, Integer.parseInt(newEntryHolding("Line Translation", "Wheels held back.")));
        castSixtyThree("Translator");
        // Choosing a translator in the cast panel also stores it as the journal's default.
        onEdt(() -> gui.getYijingCastPanel().cmbTranslator.setSelectedItem("Brook, Sam"));
        assertEquals(String.valueOf(intBrook), value("SELECT DEFAULT_TRANSLATOR FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1"));
        assertEquals("After Completion", gui.getYijingCastPanel().txfPrimaryHName.getText());
        String strReport = report();
        assertTrue(strReport.contains("Primary Hexagram: 63, After Completion\nOrder at its height."), strReport);
        assertTrue(strReport.contains("Third Line Changing:\n Line translation not available."));
        assertTrue(strReport.contains("Fourth Line Changing:\nWheels held back."), "a line after a missing one is still the user's plain text");
        assertFalse(strReport.contains("<b>"));
        
        later(() -> gui.getMainScreenMenuBar().mItemHexagramBrowser.doClick());
        java.awt.Window w = waitForWindow("Hexagram Browser");
        // The number box is the one with 64 items; the translator box is told apart by having
        // fewer.
        onEdt(() -> find(w, JComboBox.class, c -> c.getItemCount() == 64).setSelectedItem("63"));
        javax.swing.JTextPane txpText = find(w, javax.swing.JTextPane.class, t -> true);
        assertTrue(onEdt(() -> txpText.getText()).contains("Order at its height."));
        // Choosing another translator in the browser makes it the default (id 1), and the open
        // reading's name follows it.
        onEdt(() -> find(w, JComboBox.class, c -> c.getItemCount() < 64).setSelectedItem("Avery, Jordan"));
        assertNotNull(find(w, javax.swing.JTextField.class, t -> "Translation not yet available.".equals(t.getText())), "no translation by Avery");
        assertEquals("1", value("SELECT DEFAULT_TRANSLATOR FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1"));
        assertEquals("Translation not available.", gui.getYijingCastPanel().txfPrimaryHName.getText(), "the reading follows");
        onEdt(() -> w.dispose());
    }
    
    @Test
    void g1TheHexagramBrowserWalksThroughTheSixtyFourHexagrams() throws Exception {
        later(() -> gui.getMainScreenMenuBar().mItemHexagramBrowser.doClick());
        java.awt.Window w = waitForWindow("Hexagram Browser");
        JComboBox<?> cboNumber = onEdt(() -> find(w, JComboBox.class, c -> c.getItemCount() == 64));
        assertEquals("1", cboNumber.getSelectedItem());
        press(w, "Previous");
        // Previous from 1 wraps to 64, and Next from 64 wraps back to 1.
        assertEquals("64", cboNumber.getSelectedItem(), "1 wraps to 64");
        press(w, "Next");
        assertEquals("1", cboNumber.getSelectedItem(), "64 wraps to 1");
        onEdt(() -> cboNumber.setSelectedItem("3"));
        assertNotNull(label(w, "Water"), "upper trigram");
        assertNotNull(label(w, "Thunder"), "lower trigram");
        HexagramDiagram hd = find(w, HexagramDiagram.class, d -> true);
        assertNotEquals(0, pixel(hd, 50, 5 * 16 + 7).getAlpha(), "line 1 of 3 is yang");
        assertEquals(0, pixel(hd, 50, 0 * 16 + 7).getAlpha(), "line 6 of 3 is yin");
        assertTrue(find(w, javax.swing.JTextField.class, t -> "Translation not yet available.".equals(t.getText())) != null);
        // From hexagram 3, Paired goes to 4, Nuclear then to 24 and Opposite to 44.
        press(w, "Paired");
        assertEquals("4", cboNumber.getSelectedItem());
        press(w, "Nuclear");
        assertEquals("24", cboNumber.getSelectedItem());
        press(w, "Opposite");
        assertEquals("44", cboNumber.getSelectedItem());
        onEdt(() -> w.dispose());
    }
    
    @Test
    void theSeededHexagramRelationsAndTrigramsAgreeWithTheLineTable() throws Exception {
        String[] strTrigrams = {"Earth", "Thunder", "Water", "Lake", "Mountain", "Fire", "Wind", "Heaven"};
        // The two subqueries fetch the lower and upper trigram of each hexagram. Ordering by id
        // puts hexagram h at index h - 1.
        String[][] strRows = dac().retrieveData("SELECT HEXAGRAM_ID_PK, NUCLEAR, CONTRASTING, OPPOSITE, "
                + "(SELECT TRIGRAM_FK FROM JNK_HEXAGRAMS_TRIGRAMS T WHERE T.HEXAGRAM_ID_FK = HEXAGRAM_ID_PK AND TRIGRAM_POSITION_FK = 'Lower'), "
                + "(SELECT TRIGRAM_FK FROM JNK_HEXAGRAMS_TRIGRAMS T WHERE T.HEXAGRAM_ID_FK = HEXAGRAM_ID_PK AND TRIGRAM_POSITION_FK = 'Upper') "
                + "FROM TBL_HEXAGRAMS ORDER BY HEXAGRAM_ID_PK");
        assertEquals(64, strRows.length);
        for (int h = 1; h <= 64; h++) {
            String[] strRow = strRows[h - 1];
            // The pattern holds one binary digit per line, bottom first; the first three are the
            // lower trigram and the last three the upper.
            String strLines = HexagramCalculationClass.getLinePattern(h);
            assertEquals(h + " " + HexagramCalculationClass.getNuclear(h) + " " + HexagramCalculationClass.getContrasting(h) + " " + HexagramCalculationClass.getOpposite(h),
                    String.join(" ", java.util.Arrays.copyOf(strRow, 4)));
            // a trigram's lines bottom to top, read as a binary number with the bottom line lowest
            assertEquals(strTrigrams[Integer.parseInt(new StringBuilder(strLines.substring(0, 3)).reverse().toString(), 2)], strRow[4], h + " lower");
            assertEquals(strTrigrams[Integer.parseInt(new StringBuilder(strLines.substring(3)).reverse().toString(), 2)], strRow[5], h + " upper");
        }
    }
}
