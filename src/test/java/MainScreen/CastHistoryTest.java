/*
 * Makes four Yijing readings through the main screen, each dated relative to today and given a
 * six-line cast. It then checks the Cast History panel's date search, the search window opened
 * from the menu, and the Insights panel's counts per time frame, its bar chart and its hexagram
 * links. The helpers drive Swing components on the event thread. search fills From and To, clicks
 * Search, reads the titles from column 1 of the results window and closes it. report parses the
 * hexagram counts and the reading count out of the insights text. All tests share the four
 * readings; tests that change the time frame, the recycle flag or the relating box set it back
 * before they end.
 */
package MainScreen;

import static MainScreen.JournalTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import VelveVik.CastHistoryPanel;
import VelveVik.HexagramCalculationClass;
import barchart.BarChart;
import barchart.BarChartTest;
import insights.InsightsPanel;

/**
 * E7, E8, H1-H5: the cast history of the readings, its search from the menu and the insights
 * with their bar chart, on four readings made as a user makes them.
 */
public class CastHistoryTest {
    
    /**
     * Read once, so every date below is a fixed number of days before the run: 400, 150, 20 and 2.
     * For example, "Past 30 days" holds C and D whatever day the tests run.
     */
    static final LocalDate TODAY = LocalDate.now();
    // primary 54 changing to 17, 1 unchanging, 12 unchanging, 12 changing to 45
    static final String A = "Older than a year", B = "Five months ago", C = "Three weeks ago", D = "Two days ago";
    
    @BeforeAll
    static void start() throws Exception {
        startJournal();
        // The line values go first to sixth; 6 and 9 mark changing lines, as CastingTest also
        // treats them.
        newReading(A, TODAY.minusDays(400), 7, 9, 8, 7, 6, 8);
        newReading(B, TODAY.minusDays(150), 7, 7, 7, 7, 7, 7);
        newReading(C, TODAY.minusDays(20), 8, 8, 8, 7, 7, 7);
        newReading(D, TODAY.minusDays(2), 8, 8, 8, 7, 7, 9);
    }
    
    /** New Entry, type Yijing Reading, type the title, set the date, Save; then the cast through saveCast. */
    static void newReading(String strTitle, LocalDate date, int... intLines) throws Exception {
        // After a save New Entry can be disabled; releasing on row 0 loads a listed entry, which
        // enables it again.
        if (!onEdt(() -> gui.btnNew.isEnabled())) releaseOnRow(gui.jtbEntryList, 0);
        later(gui.btnNew::doClick);
        // New Entry sets the entry id to 0, so the title and date are filled only once the form is
        // cleared.
        waitUntil(() -> gui.mse.getEntryId() == 0);
        flush();
        onEdt(() -> {
            gui.cmbType.setSelectedItem("Yijing Reading");
            // The title goes in as one typed key event per character, as a user enters it, rather
            // than through setText.
            for (char c : strTitle.toCharArray()) {
                gui.txfTitle.dispatchEvent(new KeyEvent(gui.txfTitle, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            }
            gui.txfDate.setText(date.toString());
        });
        later(gui.btnSave::doClick);
        // The save gives the entry a nonzero id, and the cast is stored against that id.
        waitUntil(() -> gui.mse.getEntryId() != 0);
        // saveCast takes the line values directly, so no casting panel is used.
        onEdt(() -> new HexagramCalculationClass(gui).saveCast(gui.mse.getEntryId(), intLines));
        // The Cast History tab is present once a reading with a cast exists.
        assertTrue(onEdt(() -> gui.tpanRH.indexOfTab("Cast History")) >= 0);
    }
    
    /** A mouse release on the row, as a click on it ends. */
    static void releaseOnRow(JTable tbl, int intRow) throws Exception {
        onEdt(() -> {
            // The event lands 5 pixels inside the cell in column 1 of the given row. Only the
            // release is sent, since that is where a click ends.
            Rectangle r = tbl.getCellRect(intRow, 1, true);
            tbl.dispatchEvent(new MouseEvent(tbl, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
        });
        flush();
    }
    
    /** Searches with the panel's From and To and returns the titles listed, closing the results. */
    static List<String> search(CastHistoryPanel chp, String strFrom, String strTo) throws Exception {
        // Field 0 is From and field 1 is To, in the panel's component order. A null value leaves a
        // bound blank.
        List<JFormattedTextField> fields = findAll(chp, JFormattedTextField.class);
        onEdt(() -> {
            fields.get(0).setValue(strFrom);
            fields.get(1).setValue(strTo);
        });
        click(chp, "Search");
        Window w = waitForWindow("Cast History Results");
        List<String> titles = titles(w);
        click(w, "Close");
        // The wait ensures the results window is gone before returning, so the next search starts
        // with none showing.
        waitUntil(() -> !w.isShowing());
        return titles;
    }
    
    static List<String> titles(Window w) throws Exception {
        JTable tbl = find(w, JTable.class, t -> true);
        return onEdt(() -> {
            List<String> list = new ArrayList<>();
            // Column 1 holds the entry title; rows come in the table's order, which the tests
            // expect newest first.
            for (int i = 0; i < tbl.getRowCount(); i++) list.add((String) tbl.getValueAt(i, 1));
            return list;
        });
    }
    
    @Test
    void e7TheCastHistoryTabListsTheCastsInTheRangeAndOpensOne() throws Exception {
        onEdt(() -> gui.tpanRH.setSelectedIndex(gui.tpanRH.indexOfTab("Cast History")));
        CastHistoryPanel chp = gui.getCastHistoryPanel();
        onEdt(() -> {
            findAll(chp, JFormattedTextField.class).get(0).setValue(TODAY.minusDays(200).toString());
            findAll(chp, JFormattedTextField.class).get(1).setValue(TODAY.minusDays(10).toString());
        });
        click(chp, "Search");
        Window w = waitForWindow("Cast History Results");
        // From 200 to 10 days ago takes in B at 150 days and C at 20, newest first.
        assertEquals(List.of(C, B), titles(w));
        JTextPane jtp = find(w, JTextPane.class, t -> true);
        assertTrue(onEdt(() -> jtp.getText()).contains(TODAY.minusDays(200).toString()), "the criteria are shown");
        // Column 2 holds the cast's type, and the first row is the primary cast.
        assertEquals("PRIMARY", onEdt(() -> find(w, JTable.class, t -> true).getValueAt(0, 2)));
        
        // Row 1 is B; releasing on it opens that reading in the main screen.
        releaseOnRow(find(w, JTable.class, t -> true), 1);
        waitUntil(() -> B.equals(gui.txfTitle.getText()));
        assertEquals(TODAY.minusDays(150).toString(), onEdt(() -> gui.txfDate.getText()));
        click(w, "Close");
        
        // a partly typed date
        CastHistoryPanel chpNew = gui.getCastHistoryPanel();
        // "2024" is only a year, so the search is refused with a dialog and no results window
        // opens.
        onEdt(() -> findAll(chpNew, JFormattedTextField.class).get(0).setValue("2024"));
        click(chpNew, "Search");
        assertEquals("Please enter a valid date.", answer("Invalid Date", "OK"));
        assertNull(findWindow("Cast History Results"));
    }
    
    @Test
    void dateRangeCriteria() throws Exception {
        CastHistoryPanel chp = gui.getCastHistoryPanel();
        String strC = TODAY.minusDays(20).toString();
        // With From and To both set to C's date, C alone is listed.
        assertEquals(List.of(C), search(chp, strC, strC), "both bounds are inclusive");
        assertEquals(List.of(D, C), search(chp, strC, null), "a blank To sets no upper limit");
        assertEquals(List.of(C, B, A), search(chp, null, strC), "a blank From sets no lower limit");
        assertEquals(List.of(D, C, B, A), search(chp, null, null), "one row per cast");
        // A From later than To lists nothing and raises no dialog.
        assertEquals(List.of(), search(chp, strC, TODAY.minusDays(30).toString()));
        
        // February 30 is not a real date, so To is refused even though From is still valid.
        onEdt(() -> findAll(chp, JFormattedTextField.class).get(1).setValue("2025-02-30"));
        click(chp, "Search");
        assertEquals("Please enter a valid date.", answer("Invalid Date", "OK"));
        
        // Recycling A through the database leaves it out of the search; the next statement takes
        // it back out of the bin for the later tests.
        dac().runSQL("UPDATE TBL_ENTRIES SET RECYCLE_BIN = TRUE WHERE TITLE = ?", A);
        assertEquals(List.of(D, C, B), search(chp, null, null), "recycled readings are left out");
        dac().runSQL("UPDATE TBL_ENTRIES SET RECYCLE_BIN = FALSE WHERE TITLE = ?", A);
    }
    
    @Test
    void e8CastHistorySearchFromTheMenuGivesTheSameResults() throws Exception {
        later(gui.getMainScreenMenuBar().mItemCastHistorySearch::doClick);
        Window w = waitForWindow("Cast History Search");
        CastHistoryPanel chp = find(w, CastHistoryPanel.class, p -> true);
        // The tab's panel and the menu window's panel must list the same titles for the same
        // bounds.
        assertEquals(search(gui.getCastHistoryPanel(), TODAY.minusDays(160).toString(), null),
                search(chp, TODAY.minusDays(160).toString(), null));
        // 160 days back reaches B at 150 days but not A at 400.
        assertEquals(List.of(D, C, B), search(chp, TODAY.minusDays(160).toString(), null));
        onEdt(w::dispose);
    }
    
    static InsightsPanel insights() {
        return gui.getInsightsPanel();
    }
    
    /** The report's hexagram counts and its count of readings (key 0). */
    static Map<Integer, Integer> report() throws Exception {
        String strReport = onEdt(() -> find(insights(), JTextPane.class, t -> true).getText());
        Map<Integer, Integer> map = new TreeMap<>();
        // The optional quote allows the link target to end with or without a quote before its
        // closing bracket. For example, hexagram12"> 2 gives 12 mapped to 2.
        Matcher m = Pattern.compile("hexagram(\\d+)\"?>\\s*(\\d+)").matcher(strReport);
        while (m.find()) map.put(Integer.valueOf(m.group(1)), Integer.valueOf(m.group(2)));
        Matcher mCount = Pattern.compile("Count of Readings: (\\d+)").matcher(strReport);
        assertTrue(mCount.find());
        map.put(0, Integer.valueOf(mCount.group(1)));
        return map;
    }
    
    static void timeFrame(String strTimeFrame) throws Exception {
        onEdt(() -> find(insights(), JComboBox.class, c -> true).setSelectedItem(strTimeFrame));
    }
    
    static void link(String strHref) throws Exception {
        JTextPane txp = find(insights(), JTextPane.class, t -> true);
        // The href travels as the event's description, with no URL. The event is queued because
        // the link opens a window this thread waits for.
        later(() -> txp.fireHyperlinkUpdate(new HyperlinkEvent(txp, HyperlinkEvent.EventType.ACTIVATED, null, strHref)));
    }
    
    @Test
    void h1InsightsGoOffAndOnFromTheMenu() throws Exception {
        MainScreenMenuBar mb = gui.getMainScreenMenuBar();
        onEdt(() -> mb.mItemInsights.doClick());
        // The first click turns Insights off and removes its tab.
        assertEquals(-1, onEdt(() -> gui.tpanRH.indexOfTab("Insights")));
        assertEquals("<html>Insights ON | <b>OFF</b></html>", mb.mItemInsights.getText());
        onEdt(() -> mb.mItemInsights.doClick());
        // Turning it back on both adds the tab and selects it.
        assertEquals(onEdt(() -> gui.tpanRH.indexOfTab("Insights")), onEdt(() -> gui.tpanRH.getSelectedIndex()));
        assertEquals("<html>Insights <b>ON</b> | OFF</html>", mb.mItemInsights.getText());
        onEdt(() -> mb.mItemInsights.doClick());
        onEdt(() -> mb.mItemInsights.doClick());
        // After turning it off and on again, exactly one Insights tab exists, so no duplicate is
        // added.
        assertEquals(1, onEdt(() -> { int n = 0; for (int i = 0; i < gui.tpanRH.getTabCount(); i++) if (gui.tpanRH.getTitleAt(i).equals("Insights")) n++; return n; }));
    }
    
    @Test
    void h2TheOccurrencesOfEachTimeFrameWithAndWithoutRelating() throws Exception {
        // Key 0 is the reading count, and each other key is a primary hexagram with its count. The
        // 12 months cover B, C and D; 3 months cover C and D; 7 days cover D alone.
        Object[][] expected = {
            {"All time", Map.of(0, 4, 54, 1, 1, 1, 12, 2)},
            {"Past 12 months", Map.of(0, 3, 1, 1, 12, 2)},
            {"Past 6 months", Map.of(0, 3, 1, 1, 12, 2)},
            {"Past 3 months", Map.of(0, 2, 12, 2)},
            {"Past 30 days", Map.of(0, 2, 12, 2)},
            {"Past 7 days", Map.of(0, 1, 12, 1)}};
        for (Object[] row : expected) {
            timeFrame((String) row[0]);
            assertEquals(new TreeMap<>((Map<?, ?>) row[1]), report(), (String) row[0]);
        }
        JCheckBox chk = find(insights(), JCheckBox.class, c -> true);
        // With the box ticked, relating hexagrams count too. In the past 7 days D adds 45; over
        // all time A adds 17 and D adds 45.
        onEdt(() -> chk.doClick());
        assertEquals(Map.of(0, 1, 12, 1, 45, 1), report());
        timeFrame("All time");
        assertEquals(Map.of(0, 4, 54, 1, 17, 1, 1, 1, 12, 2, 45, 1), report());
        // Unticking restores the primary-only counts for the tests that follow.
        onEdt(() -> chk.doClick());
    }
    
    @Test
    void h3ACustomTimeFrameRefusesAPartlyTypedDate() throws Exception {
        // Choosing Custom opens a time frame dialog, so the choice is queued and the dialog
        // awaited.
        later(() -> find(insights(), JComboBox.class, c -> true).setSelectedItem("Custom"));
        Window w = waitForWindow("Insights Time Frame");
        List<JFormattedTextField> fields = findAll(w, JFormattedTextField.class);
        // "2025-1" is a partly typed date, which Search must refuse.
        onEdt(() -> fields.get(0).setValue("2025-1"));
        click(w, "Search");
        assertEquals("Please enter a valid date.", answer("Invalid Date", "OK"));
        onEdt(() -> {
            fields.get(0).setValue(TODAY.minusDays(160).toString());
            fields.get(1).setValue(TODAY.minusDays(10).toString());
        });
        click(w, "Search");
        waitUntil(() -> !w.isShowing());
        // 160 to 10 days ago takes in B and C, so there are two readings: hexagrams 1 and 12, once
        // each.
        assertEquals(Map.of(0, 2, 1, 1, 12, 1), report());
        assertTrue(onEdt(() -> find(insights(), JTextPane.class, t -> true).getText()).contains("between"));
        timeFrame("All time");
    }
    
    @Test
    void h4TheBarChartHasABarOfEachCountsHeight() throws Exception {
        timeFrame("All time");
        link("BarChart");
        Window w = waitForWindow("Hexagram Occurrences");
        BarChart chart = find(w, BarChart.class, c -> true);
        BufferedImage img = onEdt(() -> BarChartTest.paint(chart));
        List<int[]> bars = BarChartTest.bars(img);
        assertEquals(3, bars.size(), "hexagrams 1, 12 and 54");
        // Bars for hexagrams 1 and 54 stand 53 places apart, so their x distance divided by 53 is
        // one place.
        double dblSlot = (bars.get(2)[0] - bars.get(0)[0]) / 53.0;
        // Bar 12 should stand 11 places after bar 1, within a pixel.
        assertEquals(11 * dblSlot, bars.get(1)[0] - bars.get(0)[0], 1, "bar 12 stands in the 12th of 64 places");
        assertEquals(bars.get(0)[1], bars.get(2)[1]);
        // Hexagram 12 was cast twice, so its bar is twice as tall as the single ones, within a
        // pixel.
        assertEquals(2 * bars.get(0)[1], bars.get(1)[1], 1);
        onEdt(w::dispose);
    }
    
    @Test
    void h5ACountListsThatHexagramsCastsAndOpensOne() throws Exception {
        timeFrame("All time");
        link("hexagram12");
        Window w = waitForWindow("Cast History Insights");
        // Hexagram 12 is the primary of D and C, listed newest first.
        assertEquals(List.of(D, C), titles(w));
        // Row 1 is C; opening it shows its cast in the Yijing Cast tab.
        releaseOnRow(find(w, JTable.class, t -> true), 1);
        waitUntil(() -> C.equals(gui.txfTitle.getText()));
        assertTrue(onEdt(() -> gui.tpanRH.indexOfTab("Yijing Cast")) >= 0);
        click(w, "Close");
    }
}
