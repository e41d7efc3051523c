/*
 * Exercises the entry text pane: undo, redo and the clipboard, formatting stored as runs in
 * TBL_FORMATTING, images copied into support_files/user_images and recorded in TBL_IMAGES, links
 * in TBL_HYPERLINKS, and printing. Menu items are found by their text and clicked on the EDT.
 * Dialogs and file choosers are opened with later and then worked through the windows that
 * waitForWindow finds. Most tests make their own loose-leaf entry with newEntry, which first saves
 * whatever is on screen. Reloading means opening entry 1 and then the test's entry again, which
 * shows what was stored. TestPrinter stands in as the only print service and records what the
 * print dialog sends it.
 */
package MainScreen;

import static MainScreen.JournalTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import global.MyHyperlink;

/**
 * C1-C7 and B12: editing, formatting, images and links in the entry text, kept across saves, and
 * printing an entry.
 */
public class EntryTextTest {
    
    /**
     * The folder that inserted images are copied into; stored paths are relative to the working
     * directory (see c4).
     */
    static final Path USER_IMAGES = Paths.get(System.getProperty("user.dir"), "support_files", "user_images");
    /**
     * Snapshot of the images folder taken before any test, so that only newly copied files are
     * removed at the end.
     */
    static List<Path> lstImagesBefore;
    /**
     * Scratch folder for the source images and files the tests pick.
     */
    static Path pthTemp;
    
    @BeforeAll
    static void start() throws Exception {
        lstImagesBefore = images();
        // Copies made by earlier runs are in the snapshot, so they survive removeCopiedImages.
        pthTemp = Files.createTempDirectory("entry-text");
        startJournal();
        // Entry 1, titled "Welcome" (see c6), gives the tests a loaded entry to move away from.
        openEntry(1);
    }
    
    @AfterAll
    static void removeCopiedImages() throws Exception {
        // Deletes each file that was not in the folder at the start.
        for (Path p : images()) if (!lstImagesBefore.contains(p)) Files.delete(p);
    }
    
    @Test
    void c1EditMenuUndoesRedoesCutsCopiesAndPastes() throws Exception {
        int intId = newEntry("Edit test", "one two");
        // Opening another entry and then this one again starts a fresh undo history at the load.
        openEntry(1);
        openEntry(intId);
        assertFalse(item("Edit", "Undo").isEnabled(), "loading an entry is nothing to undo");
        assertFalse(gui.btnSave.isEnabled());
        // "one two" is 7 characters long, so the text is added at its end.
        type(7, " three");
        assertTrue(gui.btnSave.isEnabled(), "typing in the entry text enables Save");
        press("Edit", "Undo");
        assertEquals("one two", text());
        assertTrue(item("Edit", "Redo").isEnabled());
        press("Edit", "Redo");
        assertEquals("one two three", text());
        
        // Cutting "one " leaves "two three". Pasting it at 9, the end, gives "two threeone ".
        // Copying "two" and pasting it at 0 gives "twotwo threeone ".
        select(0, 4);
        press("Edit", "Cut");
        assertEquals("two three", text());
        onEdt(() -> gui.txpEntryText.setCaretPosition(9));
        press("Edit", "Paste");
        select(0, 3);
        press("Edit", "Copy");
        onEdt(() -> gui.txpEntryText.setCaretPosition(0));
        press("Edit", "Paste");
        assertEquals("twotwo threeone ", text());
        
        // another entry clicked while the title is missing: it is not loaded, and what is typed next can be undone
        onEdt(() -> gui.txfTitle.setText(""));
        // With the title empty, the click on entry 1 raises the missing-title dialog. After Yes
        // the entry stays loaded instead of switching.
        clickEntry(1);
        answer("Entry Not Saved - Missing Entry Title", "Yes");
        flush();
        assertEquals(intId, gui.mse.getEntryId());
        type(0, "x");
        boolean blnUndo = item("Edit", "Undo").isEnabled();
        // The title is put back and the entry saved before the assert, so a failure does not leave
        // an entry without a title for later tests.
        onEdt(() -> gui.txfTitle.setText("Edit test"));
        save();
        assertTrue(blnUndo);
    }
    
    @Test
    void c2FormattingRunsAreSavedAsRecordsAndComeBackWhenTheEntryIsOpened() throws Exception {
        // Offsets: "Bold" 0-4, "italic" 5-11, "both" 12-16, "plain" 17-22, the newline at 22, and
        // "Second line here" 23-39.
        int intId = newEntry("Format test", "Bold italic both plain\nSecond line here");
        select(0, 11);
        press("Style", "Bold");
        select(5, 16);
        press("Style", "Italic");
        select(17, 22);
        press("Style", "Underline");
        press("Style", "24");
        press("Style", "Serif");
        press("Style", "Dark Grey");
        onEdt(() -> gui.txpEntryText.setCaretPosition(30));
        press("Style", "Centre");
        // Bold over 0-11 and italic over 5-16 are stored as runs that do not overlap: 0+5 bold,
        // 5+6 both, 11+5 italic. Then come 16+1 plain, 17+5 underlined 24-point Serif in dark
        // grey, 22+1 the newline, and 23+16 the centred second line. Each run is one row.
        save();
        
        // overlapping bold and italic are written as runs that do not overlap
        assertEquals(List.of("0 5 true false false 14 SansSerif black left",
                "5 6 true true false 14 SansSerif black left",
                "11 5 false true false 14 SansSerif black left",
                "16 1 false false false 14 SansSerif black left",
                "17 5 false false true 24 Serif darkgray left",
                "22 1 false false false 14 SansSerif black left",
                "23 16 false false false 14 SansSerif black center"), rows("SELECT START_INDEX, BLOCK_LENGTH, BOLD, "
                + "ITALIC, UNDERLINE, SIZE, FONT_FAMILY, FOREGROUND, ALIGNMENT FROM TBL_FORMATTING WHERE ENTRY_ID_FK = ? ORDER BY START_INDEX", intId));
        
        openEntry(1);
        // Position 2 of entry 1's own text is not bold, so formatting does not carry over from one
        // entry to another.
        assertFalse(StyleConstants.isBold(attributes(2)), "the other entry is not formatted");
        openEntry(intId);
        assertTrue(StyleConstants.isBold(attributes(2)) && !StyleConstants.isItalic(attributes(2)));
        assertTrue(StyleConstants.isBold(attributes(7)) && StyleConstants.isItalic(attributes(7)));
        assertTrue(!StyleConstants.isBold(attributes(12)) && StyleConstants.isItalic(attributes(12)));
        AttributeSet attPlain = attributes(18);
        assertTrue(StyleConstants.isUnderline(attPlain));
        assertEquals(24, StyleConstants.getFontSize(attPlain));
        assertEquals("Serif", StyleConstants.getFontFamily(attPlain));
        assertEquals(Color.darkGray, StyleConstants.getForeground(attPlain));
        // Position 5 lies in the first paragraph, which stays left-aligned; position 30 lies in
        // the second, which was centred.
        assertEquals(StyleConstants.ALIGN_LEFT, StyleConstants.getAlignment(paragraph(5)));
        assertEquals(StyleConstants.ALIGN_CENTER, StyleConstants.getAlignment(paragraph(30)));
        assertFalse(gui.btnSave.isEnabled(), "opening an entry is not a change");
    }
    
    @Test
    void c3RemoveFormattingMakesTheSelectionPlainInOneUndoableStep() throws Exception {
        newEntry("Plain test", "Loud words");
        select(0, 10);
        press("Style", "Bold");
        press("Style", "Red");
        select(0, 4);
        // Clears only 0-4, setting it to the default black and not bold; "words" keeps its bold.
        press("Style", "Remove Formatting");
        assertFalse(StyleConstants.isBold(attributes(1)));
        assertEquals(Color.black, StyleConstants.getForeground(attributes(1)));
        assertTrue(StyleConstants.isBold(attributes(6)), "outside the selection");
        // A single Undo brings back both the bold and the red, so the removal was recorded as one
        // edit.
        press("Edit", "Undo");
        assertTrue(StyleConstants.isBold(attributes(1)));
        assertEquals(Color.red, StyleConstants.getForeground(attributes(1)));
    }
    
    @Test
    void c4ImagesAreInsertedAtTheCaretAtTheChosenSizeAndKept() throws Exception {
        int intId = newEntry("Image test", "Before after");
        File fleJpeg = pthTemp.resolve("garden.jpg").toFile();
        // A blank 400x300 JPEG is written to the scratch folder as the first image.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", fleJpeg);
        File flePng = pthTemp.resolve("sunrise.png").toFile();
        Files.copy(EntryTextTest.class.getResourceAsStream("sixteen-bit.png"), flePng.toPath());
        // Image sizes are measured against the pane width less 30. For a 630-pixel pane that gives
        // 600: "Small" makes the image 300 wide and "Shrink to fit" makes it 600.
        int intWidth = onEdt(() -> gui.txpEntryText.getWidth()) - 30;
        
        // Cancelling the file chooser must end without the size dialog and with the main window
        // enabled again.
        later(() -> item("Insert", "Insert Image").doClick());
        pick("Please select the image file", null);
        waitUntil(() -> gui.isEnabled());
        assertNull(findWindow("Insert image into entry"), "a cancelled pick shows no dialog");
        
        // Position 7 is the start of "after"; after that insert, position 13 is the end of the
        // text.
        insertImage(7, fleJpeg, "Small");
        insertImage(13, flePng, "Shrink to fit");
        save();
        List<String> lstRows = rows("SELECT INDEX_POSITION, FILE_PATH FROM TBL_IMAGES WHERE ENTRY_ID_FK = ? ORDER BY INDEX_POSITION", intId);
        assertEquals(2, lstRows.size());
        // The copy is stored with digits added before the extension, and its path is relative to
        // the working directory.
        assertTrue(lstRows.get(0).matches("7 support_files/user_images/garden\\d+\\.jpg"), lstRows.get(0));
        assertTrue(lstRows.get(1).matches("13 support_files/user_images/sunrise\\d+\\.png"), lstRows.get(1));
        // substring(3) strips the leading "13 " to leave the path of the copied PNG, which must
        // exist.
        assertTrue(Files.exists(Paths.get(lstRows.get(1).substring(3))));
        
        openEntry(1);
        openEntry(intId);
        // getText shows each image as one space, hence the double space and the trailing space.
        assertEquals("Before  after ", text());
        assertEquals(intWidth / 2, StyleConstants.getIcon(attributes(7)).getIconWidth());
        Icon icoPng = StyleConstants.getIcon(attributes(13));
        assertEquals(intWidth, icoPng.getIconWidth(), "a 16-bit PNG is resized too");
        
        // a name without an extension gives the images folder itself as the name of the copy
        File fleNoExtension = Files.createDirectory(pthTemp.resolve("scans.2024")).resolve("scan").toFile();
        Files.copy(fleJpeg.toPath(), fleNoExtension.toPath());
        later(() -> item("Insert", "Insert Image").doClick());
        pick("Please select the image file", fleNoExtension);
        click(waitForWindow("Insert image into entry"), "Insert Image");
        // The copy's name collides with the images folder, which already exists, so the save is
        // refused with this message.
        assertTrue(answer("File Name Already Exists", "OK").startsWith("Unable to save resized image.\nA file with the same name already exists:"));
        waitUntil(() -> findWindow("Insert image into entry") == null && gui.isEnabled());
    }
    
    @Test
    void c5ALinkToAWebsiteIsKept() throws Exception {
        int intId = newEntry("Website link", "See  here");
        websiteLink(4, "River trust", "https://example.org/river");
        save();
        // Each row lists position, label, URL and the entry cross-reference, which is 0 for a
        // website.
        assertEquals(List.of("4 River trust https://example.org/river 0"), links(intId));
        openEntry(1);
        openEntry(intId);
        assertTrue(link(4).getText().contains("River trust"));
    }
    
    @Test
    void c6ALinkToAnEntryOpensThatEntry() throws Exception {
        int intId = newEntry("Entry link", "Go to ");
        onEdt(() -> gui.txpEntryText.setCaretPosition(6));
        later(() -> item("Insert", "Link To Entry").doClick());
        Window w = waitForWindow("Link To Entry");
        // The dialog's first combo box is set to the entry titled "Welcome".
        onEdt(() -> find(w, JComboBox.class, c -> true).setSelectedItem("Welcome"));
        click(w, "OK");
        save();
        // A link to an entry is stored with the URL "LINK-TO-ENTRY:" followed by the id, and with
        // the cross-reference set to 1.
        assertEquals(List.of("6 Welcome LINK-TO-ENTRY:1 1"), links(intId));
        openEntry(1);
        openEntry(intId);
        MyHyperlink lnk = link(6);
        // A MOUSE_CLICKED event on the link component itself loads the linked entry.
        onEdt(() -> lnk.dispatchEvent(new MouseEvent(lnk, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
        flush();
        assertEquals(1, gui.mse.getEntryId());
        assertEquals("Welcome", onEdt(() -> gui.txfTitle.getText()));
    }
    
    @Test
    void c7ALinkToAFileIsKept() throws Exception {
        int intId = newEntry("File link", "Notes: ");
        File fleNotes = pthTemp.resolve("notes.txt").toFile();
        Files.writeString(fleNotes.toPath(), "notes");
        onEdt(() -> gui.txpEntryText.setCaretPosition(7));
        later(() -> item("Insert", "Link To File").doClick());
        pick("Please select the file to link to", fleNotes);
        // The link takes one character, so the text grows from the 7 characters of "Notes: " to 8
        // once it is in.
        waitUntil(() -> text().length() == 8);
        save();
        // The URL is stored as the file's URI, and the file name is the label.
        assertEquals(List.of("7 notes.txt " + fleNotes.toURI() + " 0"), links(intId));
        openEntry(1);
        openEntry(intId);
        assertTrue(link(7).getText().contains("notes.txt"));
    }
    
    @Test
    void linkAndImagePositionsFollowTheTextAndADeletedLinkIsNotSaved() throws Exception {
        int intId = newEntry("Positions", "abc");
        // The link takes position 1 in "abc"; typing "XY" at 0 moves it to 3, and the save records
        // the new position.
        websiteLink(1, "L", "https://example.org");
        type(0, "XY");
        save();
        assertEquals(List.of("3 L https://example.org 0"), links(intId));
        select(3, 4);
        // Deleting the link's one character leaves no link row on the next save; Undo brings it
        // back at 3.
        onEdt(() -> gui.txpEntryText.replaceSelection(""));
        save();
        assertEquals(List.of(), links(intId));
        press("Edit", "Undo");
        save();
        assertEquals(List.of("3 L https://example.org 0"), links(intId));
    }
    
    @Test
    void storedRowsWithoutSizeFontOrColourKeepTheDefaultStyle() throws Exception {
        int intId = newEntry("Stored rows", "Right side");
        // Moves away from the entry first, so its rows can be rewritten in the database and then
        // read back when it is opened.
        openEntry(1);
        dac().runSQL("DELETE FROM TBL_FORMATTING WHERE ENTRY_ID_FK = ?", intId);
        // Size 0, the text 'null' for the font and a colour name stand in the row instead of
        // values; the name is one of the colours the Style menu offers.
        dac().runSQL("INSERT INTO TBL_FORMATTING (ENTRY_ID_FK, START_INDEX, BLOCK_LENGTH, BOLD, ITALIC, UNDERLINE, SIZE, "
                + "FONT_FAMILY, FOREGROUND, ALIGNMENT) VALUES (?, 0, 5, TRUE, FALSE, FALSE, 0, 'null', 'Dark Blue', 'right')", intId);
        openEntry(intId);
        assertTrue(StyleConstants.isBold(attributes(1)));
        // A size of 0 and the 'null' font leave the default 14-point SansSerif in place.
        assertEquals(14, StyleConstants.getFontSize(attributes(1)));
        assertEquals("SansSerif", StyleConstants.getFontFamily(attributes(1)));
        assertEquals(new Color(0x0909A9), StyleConstants.getForeground(attributes(1)));
        assertEquals(StyleConstants.ALIGN_RIGHT, StyleConstants.getAlignment(paragraph(1)));
        // Position 7 is outside the 5-character run, so it stays plain.
        assertFalse(StyleConstants.isBold(attributes(7)));
    }
    
    @Test
    void b12PrintEntryPreviewsTheEntryAndHandsItToThePrintSystem() throws Exception {
        newEntry("Print test", "Printed words");
        later(() -> item("Entries", "Print Entry").doClick());
        Window w = waitForWindow("Print Preview");
        String strPreview = onEdt(() -> find(w, JTextPane.class, t -> true).getText());
        // The preview shows the title, then the type with more after a comma, then a blank line
        // before the entry text.
        assertTrue(strPreview.startsWith("Print test\nLooseleaf Entry, "), strPreview);
        assertTrue(strPreview.endsWith("\n\nPrinted words"), strPreview);
        click(w, "Print");
        // The first Print is the preview's button, and the second belongs to the print dialog that
        // it opens.
        click(waitForWindow("Print"), "Print");
        waitUntil(() -> TestPrinter.intPages > 0);
        // The entry is short enough to fill a single page.
        assertEquals(1, TestPrinter.intPages);
        assertTrue(TestPrinter.blnInk, "the page shows the entry");
        waitUntil(() -> !w.isShowing());
    }
    
    // ---- helpers ----
    
    static List<Path> images() throws Exception {
        // The stream from Files.list holds the folder open until it is closed, so it sits in
        // try-with-resources.
        try (Stream<Path> s = Files.list(USER_IMAGES)) {
            return s.collect(Collectors.toList());
        }
    }
    
    /** A click on the entry's row in the entry list. */
    static void openEntry(int intId) throws Exception {
        clickEntry(intId);
        flush();
        assertEquals(intId, gui.mse.getEntryId());
    }
    
    /** The click, not waited for: the save of the entry on screen may ask something. */
    static void clickEntry(int intId) {
        later(() -> {
            // Finds the entry's row in the list from its id, then sends a release event 2 pixels
            // inside the title cell.
            Rectangle r = gui.jtbEntryList.getCellRect(gui.mse.getListIndexFromId(0, intId), 1, true);
            gui.jtbEntryList.dispatchEvent(new MouseEvent(gui.jtbEntryList, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
        });
    }
    
    /** New Entry, a title, the type Looseleaf Entry (which saves it), the text typed, Save. */
    static int newEntry(String strTitle, String strText) throws Exception {
        // Saves whatever entry is on screen first, so that New does not stop at a question about
        // unsaved changes.
        save();
        onEdt(() -> gui.btnNew.doClick());
        onEdt(() -> {
            gui.txfTitle.setText(strTitle);
            gui.cmbType.setSelectedItem("Looseleaf Entry");
        });
        // Typed after the type is chosen, so the text goes into the entry that has already been
        // saved.
        type(0, strText);
        save();
        return gui.mse.getEntryId();
    }
    
    static void type(int intPosition, String strText) throws Exception {
        onEdt(() -> {
            // setCaretPosition clears any selection, so replaceSelection inserts at the caret
            // without removing anything.
            gui.txpEntryText.setCaretPosition(intPosition);
            gui.txpEntryText.replaceSelection(strText);
        });
    }
    
    static void save() throws Exception {
        onEdt(() -> gui.btnSave.doClick());
        flush();
    }
    
    /** A click in the empty corner of the entry text gives it the focus the Edit and Style menus act on. */
    static void select(int intStart, int intEnd) throws Exception {
        // The real click is made only when the pane lacks focus, so a pane that already has focus
        // keeps its caret and no extra click lands in it.
        if (!gui.txpEntryText.isFocusOwner()) {
            Point p = onEdt(() -> gui.scrEntryText.getLocationOnScreen());
            Robot r = new Robot();
            // Clicks 15 pixels in from the bottom-right corner of the scroll pane, away from the
            // text.
            r.mouseMove(p.x + gui.scrEntryText.getWidth() - 15, p.y + gui.scrEntryText.getHeight() - 15);
            r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            waitUntil(() -> gui.txpEntryText.isFocusOwner());
        }
        onEdt(() -> gui.txpEntryText.select(intStart, intEnd));
    }
    
    static JMenuItem item(String strMenu, String strItem) {
        JMenu mnu = find(gui.getMainScreenMenuBar(), JMenu.class, m -> m.getText().equals(strMenu));
        // Matches the first item whose text starts with strItem, so an item label can longer than
        // the name asked for.
        return find(mnu, JMenuItem.class, m -> m.getText().startsWith(strItem));
    }
    
    static void press(String strMenu, String strItem) throws Exception {
        onEdt(() -> item(strMenu, strItem).doClick());
    }
    
    /**
     * Checked exceptions are wrapped in AssertionError, so text() can be called inside waitUntil
     * conditions.
     */
    static String text() {
        try {
            return onEdt(() -> gui.txpEntryText.getText());
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
    }
    
    static AttributeSet attributes(int intPosition) throws Exception {
        // Character attributes carry the bold, italic, underline, size, family, colour, icon and
        // component of the run at that position.
        return onEdt(() -> gui.txpEntryText.getStyledDocument().getCharacterElement(intPosition).getAttributes());
    }
    
    static AttributeSet paragraph(int intPosition) throws Exception {
        // Alignment is a paragraph attribute, so it is read from the paragraph element.
        return onEdt(() -> gui.txpEntryText.getStyledDocument().getParagraphElement(intPosition).getAttributes());
    }
    
    static List<String> rows(String strSQL, Object... objValues) {
        List<String> lst = new ArrayList<>();
        // Joins each row's columns with single spaces, so a value that contains spaces, such as
        // "River trust", reads as several words.
        for (String[] strRow : dac().retrieveData(strSQL, objValues)) lst.add(String.join(" ", strRow));
        return lst;
    }
    
    static List<String> links(int intId) {
        return rows("SELECT INDEX_POSITION, HYPERLINK_LABEL_TEXT, URL, ENTRY_LINK_CROSS_REF FROM TBL_HYPERLINKS "
                + "WHERE ENTRY_ID_FK = ? ORDER BY INDEX_POSITION", intId);
    }
    
    static MyHyperlink link(int intPosition) throws Exception {
        // A link sits in the text as a component; anything else at that position fails the assert.
        Component c = StyleConstants.getComponent(attributes(intPosition));
        assertTrue(c instanceof MyHyperlink, "a link at " + intPosition);
        return (MyHyperlink) c;
    }
    
    /** Picks the file in the file chooser with that title; null cancels. */
    static void pick(String strTitle, File fle) throws Exception {
        JFileChooser fc = find(waitForWindow(strTitle), JFileChooser.class, c -> true);
        onEdt(() -> {
            // cancelSelection closes the chooser with no file, the same as its Cancel button.
            if (fle == null) fc.cancelSelection();
            else {
                fc.setSelectedFile(fle);
                fc.approveSelection();
            }
        });
    }
    
    static void insertImage(int intPosition, File fle, String strSize) throws Exception {
        onEdt(() -> gui.txpEntryText.setCaretPosition(intPosition));
        later(() -> item("Insert", "Insert Image").doClick());
        pick("Please select the image file", fle);
        Window w = waitForWindow("Insert image into entry");
        // The size is chosen by clicking the button with that label, and then the image is
        // inserted.
        click(w, strSize);
        click(w, "Insert Image");
        // The main window stays disabled while the dialog is open, so the wait covers both.
        waitUntil(() -> !w.isShowing() && gui.isEnabled());
        assertNotNull(StyleConstants.getIcon(attributes(intPosition)), "the image is at the caret");
    }
    
    static void websiteLink(int intPosition, String strLabel, String strUrl) throws Exception {
        onEdt(() -> gui.txpEntryText.setCaretPosition(intPosition));
        later(() -> item("Insert", "Link to Website").doClick());
        Window w = waitForWindow("Link to Website");
        onEdt(() -> {
            // The first text field takes the label and the second the URL.
            List<JTextField> lst = findAll(w, JTextField.class);
            lst.get(0).setText(strLabel);
            lst.get(1).setText(strUrl);
        });
        click(w, "OK");
        waitUntil(() -> !w.isShowing());
    }
    
    /**
     * A printer for the print dialog to offer (found through META-INF/services): its job draws each
     * page it is handed and counts them.
     */
    public static class TestPrinter extends PrintServiceLookup implements PrintService {
        /**
         * Static because the print system creates its own instance, and volatile because the
         * values are written on the printing thread and read by waitUntil.
         */
        static volatile int intPages = 0;
        static volatile boolean blnInk = false;
        
        public DocPrintJob createPrintJob() {
            return new DocPrintJob() {
                public void print(Doc doc, PrintRequestAttributeSet attributes) {
                    try {
                        // The cast expects the PAGEABLE flavor; other print data fails and is
                        // rethrown as a RuntimeException.
                        Pageable pgb = (Pageable) doc.getPrintData();
                        // Asks for pages 0, 1, 2 and so on until the printable answers
                        // NO_SUCH_PAGE; only pages drawn before that are counted.
                        for (int i = 0; ; i++) {
                            BufferedImage img = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
                            java.awt.Graphics2D g = img.createGraphics();
                            g.setColor(Color.white);
                            g.fillRect(0, 0, 700, 900);
                            if (pgb.getPrintable(i).print(g, pgb.getPageFormat(i), i) == Printable.NO_SUCH_PAGE) break;
                            // getRGB returns -1 for opaque white, so any other pixel on the white
                            // page means something was drawn.
                            for (int x = 0; x < 700; x++) for (int y = 0; y < 900; y++) if (img.getRGB(x, y) != -1) blnInk = true;
                            intPages++;
                        }
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                }
                public PrintService getPrintService() { return TestPrinter.this; }
                public PrintJobAttributeSet getAttributes() { return new HashPrintJobAttributeSet(); }
                public void addPrintJobListener(PrintJobListener listener) {}
                public void removePrintJobListener(PrintJobListener listener) {}
                public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {}
                public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {}
            };
        }
        
        /**
         * Offers this one service whatever flavor or attributes are asked for.
         */
        public PrintService[] getPrintServices(DocFlavor flavor, javax.print.attribute.AttributeSet attributes) { return getPrintServices(); }
        public PrintService[] getPrintServices() { return new PrintService[] {this}; }
        public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, javax.print.attribute.AttributeSet attributes) { return new MultiDocPrintService[0]; }
        public PrintService getDefaultPrintService() { return this; }
        public String getName() { return "Test Printer"; }
        public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {}
        public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {}
        public PrintServiceAttributeSet getAttributes() { return new HashPrintServiceAttributeSet(); }
        public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) { return null; }
        /**
         * Both flavors are listed so that the print dialog offers this printer for a Pageable job.
         */
        public DocFlavor[] getSupportedDocFlavors() { return new DocFlavor[] {DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE}; }
        public boolean isDocFlavorSupported(DocFlavor flavor) { return List.of(getSupportedDocFlavors()).contains(flavor); }
        public Class<?>[] getSupportedAttributeCategories() { return new Class<?>[0]; }
        public boolean isAttributeCategorySupported(Class<? extends Attribute> category) { return false; }
        public Object getDefaultAttributeValue(Class<? extends Attribute> category) { return null; }
        public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, javax.print.attribute.AttributeSet attributes) { return null; }
        public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, javax.print.attribute.AttributeSet attributes) { return false; }
        public javax.print.attribute.AttributeSet getUnsupportedAttributes(DocFlavor flavor, javax.print.attribute.AttributeSet attributes) { return null; }
        public ServiceUIFactory getServiceUIFactory() { return null; }
    }
}
