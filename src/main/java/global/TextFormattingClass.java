/*
 * Keeps the entry text pane's formatting, images and links in step with the database.
 * retrieveFormatting lays stored runs, images and links onto text just loaded, and
 * createFormattingRecords walks the character elements and rewrites the rows; copyFormattedText
 * feeds the print preview. As the pane's document listener, each insert or removal re-finds where
 * every image and link placeholder stands, and a user change puts the main screen into its edit
 * phase. Images and links are tracked in two record lists, matched to placeholders by object
 * identity; blnBypassUpdateIndex, set by callers, silences the listener while the whole text is
 * replaced.
 */
package global;

import TelvoRia.DataAccessClass;

import MainScreen.MainScreenGui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The formatting of the entry text pane. Bold, italic, underline, size, font, colour and alignment
 * are saved as runs in TBL_FORMATTING; images and hyperlinks sit in the text as one placeholder
 * character each (an icon or a link label) and are saved in TBL_IMAGES and TBL_HYPERLINKS at the
 * index of that character. Offsets count the text as the pane holds it, without \r.
 */
public class TextFormattingClass implements DocumentListener {
    final String THIS_CLASS = "TextFormattingClass";
    /**
     * Prefix of the URL stored for a link to another entry, followed by its id, as in
     * LINK-TO-ENTRY:42.
     */
    final String ENTRY_LINK = "LINK-TO-ENTRY:";
    // Colour names as TBL_FORMATTING.FOREGROUND stores them: the Style menu's colours
    final String[] COLOUR_NAMES = {"black", "gray", "darkgray", "lightgray", "red", "blue", "green", "dark green",
            "dark blue", "magenta", "cyan", "orange", "dark orange", "pink", "yellow"};
    
    MainScreenGui gui;
    /**
     * The pane whose document this object listens to and whose text it formats, saves and copies.
     */
    JTextPane txp;
    
    // Set while the whole text is replaced: the change is neither an edit nor a move of the records
    boolean blnBypassUpdateIndex = false;
    
    /**
     * Each image and link inserted or loaded gets a record here; the record keeps the same icon or
     * LinkLabel object that its placeholder holds.
     */
    ArrayList<EmbeddedRecord> alImageRecords = new ArrayList<>();
    ArrayList<EmbeddedRecord> alHyperlinkRecords = new ArrayList<>();
    
    public TextFormattingClass(MainScreenGui guiIn, JTextPane txpIn) {
        gui = guiIn;
        txp = txpIn;
        // From here on every edit of the pane's document calls textChanged.
        txp.getDocument().addDocumentListener(this);
    }
    
    public StyledDocument getSDoc() { return txp.getStyledDocument(); }
    
    /**
     * The selected text takes the default style's font, size and colour, without bold, italic or
     * underline; images and links in it stay. One change, so one Undo brings the formatting back.
     */
    public void removeFormatting() {
        SimpleAttributeSet attPlain = new SimpleAttributeSet();
        StyleConstants.setBold(attPlain, false);
        StyleConstants.setItalic(attPlain, false);
        StyleConstants.setUnderline(attPlain, false);
        StyleConstants.setFontSize(attPlain, getDefaultFontSize());
        StyleConstants.setFontFamily(attPlain, getDefaultFontFamily());
        StyleConstants.setForeground(attPlain, getDefaultForeground());
        // With replace false the plain values merge into each run, so the icon and component
        // attributes of placeholders stay; an empty selection has length zero and changes nothing.
        getSDoc().setCharacterAttributes(txp.getSelectionStart(), txp.getSelectionEnd() - txp.getSelectionStart(), attPlain, false);
    }
    
    /**
     * The main window stays disabled while the image dialog is open.
     */
    public void openImageResizer(int intCaretPosition) {
        try {
            // The finally enables the window again whether the dialog returns or throws.
            gui.setEnabled(false);
            ImageResizer irImage = new ImageResizer(gui, intCaretPosition);
            irImage.openImageDialog();
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "openImageResizer", ex);
        } finally {
            gui.setEnabled(true);
        }
    }
    
    /**
     * blnExternal true: a link to a website; false: a link to another entry.
     */
    public void createHyperlink(int intCaretPosition, boolean blnExternal) {
        createHyperlink(intCaretPosition, blnExternal, false);
    }
    
    /**
     * blnFile true: a link to a file, picked with a file chooser.
     */
    public void createHyperlink(int intCaretPosition, boolean blnExternal, boolean blnFile) {
        try {
            if (blnFile) {
                JFileChooser fc = new JFileChooser();
                fc.setDialogTitle("Please select the file to link to");
                if (fc.showOpenDialog(gui) == JFileChooser.APPROVE_OPTION) {
                    File fleLink = fc.getSelectedFile();
                    // A file link shows the file's name and stores its file: URI; cross-reference
                    // 0 marks any link that is not to an entry.
                    insertHyperlink(intCaretPosition, fleLink.getName(), fleLink.toURI().toString(), 0);
                }
                
            } else if (blnExternal) {
                JTextField txfLabel = new JTextField(30);
                JTextField txfUrl = new JTextField("https://", 30);
                Object[] objFields = {"Link text:", txfLabel, "Web address:", txfUrl};
                int intResult = JOptionPane.showConfirmDialog(gui, objFields, "Link to Website",
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
                String strUrl = txfUrl.getText().trim();
                if (intResult == JOptionPane.OK_OPTION && !strUrl.isEmpty() && !strUrl.equals("https://")) {
                    String strLabel = txfLabel.getText().trim();
                    // Without link text the address itself is shown.
                    insertHyperlink(intCaretPosition, strLabel.isEmpty() ? strUrl : strLabel, strUrl, 0);
                }
                
            } else {
                DataAccessClass dac = new DataAccessClass(gui);
                // Recycled entries and the entry on screen are left out, so an entry cannot link
                // to itself.
                String[][] strEntries = dac.retrieveData("SELECT ENTRY_ID_PK, TITLE FROM TBL_ENTRIES "
                        + "WHERE RECYCLE_BIN = FALSE AND ENTRY_ID_PK <> ? ORDER BY TITLE", gui.mse.getEntryId());
                // The titles keep the query's order, so combo index i is row i of strEntries.
                String[] strTitles = new String[strEntries.length];
                for (int i = 0; i <= strEntries.length - 1; i++) {
                    strTitles[i] = strEntries[i][1];
                }
                JComboBox<String> cmbEntries = new JComboBox<>(strTitles);
                int intResult = JOptionPane.showConfirmDialog(gui, new Object[] {"Entry to link to:", cmbEntries},
                        "Link To Entry", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
                int intIndex = cmbEntries.getSelectedIndex();
                // The index is -1 when no other entry exists, so nothing is inserted.
                if (intResult == JOptionPane.OK_OPTION && intIndex >= 0) {
                    int intLinkedId = Integer.valueOf(strEntries[intIndex][0]);
                    // The non-zero cross-reference, not the URL, is what LinkLabel.openURL checks
                    // to open an entry.
                    insertHyperlink(intCaretPosition, strTitles[intIndex], ENTRY_LINK + intLinkedId, intLinkedId);
                }
            }
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "createHyperlink", ex);
        }
    }
    
    /**
     * Called by ImageResizer with the absolute path of the copy in support_files/user_images; the
     * path is kept relative to the working folder when it lies inside it.
     */
    public void createImage(int intCaretPosition, String strImagePath) {
        try {
            String strFilePath = strImagePath;
            // The trailing separator makes only paths inside the folder match: with folder
            // /journal, /journal/support_files/user_images/a.png is stored as
            // support_files/user_images/a.png.
            String strWorkingFolder = System.getProperty("user.dir") + File.separator;
            if (strImagePath.startsWith(strWorkingFolder)) {
                strFilePath = strImagePath.substring(strWorkingFolder.length());
            }
            ImageIcon icoImage = new ImageIcon(strImagePath);
            // The record is added before the insert, so the insertUpdate that follows already
            // finds it and sets its position.
            alImageRecords.add(new EmbeddedRecord(icoImage, strFilePath));
            SimpleAttributeSet attImage = new SimpleAttributeSet();
            StyleConstants.setIcon(attImage, icoImage);
            getSDoc().insertString(intCaretPosition, " ", attImage);
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "createImage", ex);
        }
    }
    
    public void setBypassUpdateIndex(boolean blnBypass) {
        blnBypassUpdateIndex = blnBypass;
    }
    
    public boolean getBypassUpdateIndex() {
        return blnBypassUpdateIndex;
    }
    
    public void clearAlImageRecords() {
        alImageRecords.clear();
    }
    
    public void clearAlHyperlinkRecords() {
        alHyperlinkRecords.clear();
    }
    
    /**
     * Puts the entry's stored formatting on the text just loaded into doc: every paragraph starts in
     * the default style and every run plain, then the runs, images and links of the entry follow.
     */
    public void retrieveFormatting(int intEntryId, StyledDocument doc) {
        try {
            // Replacing rather than merging clears whatever the previously shown entry left on
            // paragraphs and characters, so text without a row falls back to the default style.
            doc.setParagraphAttributes(0, doc.getLength(), getDefaultStyle(), true);
            doc.setCharacterAttributes(0, doc.getLength(), SimpleAttributeSet.EMPTY, true);
            
            DataAccessClass dac = new DataAccessClass(gui);
            String[][] strRuns = dac.retrieveData("SELECT START_INDEX, BLOCK_LENGTH, BOLD, ITALIC, UNDERLINE, SIZE, "
                    + "FONT_FAMILY, FOREGROUND, ALIGNMENT FROM TBL_FORMATTING WHERE ENTRY_ID_FK = ? ORDER BY START_INDEX", intEntryId);
            for (String[] strRun : strRuns) {
                int intStart = Integer.valueOf(strRun[0]);
                int intLength = Integer.valueOf(strRun[1]);
                SimpleAttributeSet attRun = new SimpleAttributeSet();
                StyleConstants.setBold(attRun, Boolean.valueOf(strRun[2]));
                StyleConstants.setItalic(attRun, Boolean.valueOf(strRun[3]));
                StyleConstants.setUnderline(attRun, Boolean.valueOf(strRun[4]));
                // A size of zero or less is left unset, so the paragraph's default size applies.
                if (Integer.valueOf(strRun[5]) > 0) {
                    StyleConstants.setFontSize(attRun, Integer.valueOf(strRun[5]));
                }
                // Font and colour are set only when stored; an unset attribute resolves to the
                // paragraph's default.
                if (isStored(strRun[6])) {
                    StyleConstants.setFontFamily(attRun, strRun[6]);
                }
                if (isStored(strRun[7])) {
                    StyleConstants.setForeground(attRun, getColour(strRun[7]));
                }
                doc.setCharacterAttributes(intStart, intLength, attRun, false);
                // A saved run never spans paragraphs of different alignment, since saving merges
                // runs only when their paragraph alignments match, so setting the run's alignment
                // on every paragraph it touches restores each one.
                if (isStored(strRun[8])) {
                    SimpleAttributeSet attAlignment = new SimpleAttributeSet();
                    StyleConstants.setAlignment(attAlignment, getAlignment(strRun[8]));
                    doc.setParagraphAttributes(intStart, intLength, attAlignment, false);
                }
            }
            
            String[][] strImages = dac.retrieveData("SELECT INDEX_POSITION, FILE_PATH FROM TBL_IMAGES "
                    + "WHERE ENTRY_ID_FK = ? ORDER BY INDEX_POSITION", intEntryId);
            for (String[] strImage : strImages) {
                File fleImage = new File(strImage[1]);
                // Relative paths, as createImage stores them, are resolved against the working
                // folder.
                if (!fleImage.isAbsolute()) {
                    fleImage = new File(System.getProperty("user.dir"), strImage[1]);
                }
                ImageIcon icoImage = new ImageIcon(fleImage.getPath());
                // The record keeps the path as read, so the next save writes the same string back.
                EmbeddedRecord erImage = new EmbeddedRecord(icoImage, strImage[1]);
                erImage.intIndexPosition = Integer.valueOf(strImage[0]);
                alImageRecords.add(erImage);
                SimpleAttributeSet attImage = new SimpleAttributeSet();
                StyleConstants.setIcon(attImage, icoImage);
                // Removing one character and inserting one keeps the length, so the stored offsets
                // of later images and links still point at their placeholders.
                placeEmbedded(doc, erImage.intIndexPosition, attImage);
            }
            
            String[][] strLinks = dac.retrieveData("SELECT INDEX_POSITION, HYPERLINK_LABEL_TEXT, URL, ENTRY_LINK_CROSS_REF "
                    + "FROM TBL_HYPERLINKS WHERE ENTRY_ID_FK = ? ORDER BY INDEX_POSITION", intEntryId);
            for (String[] strLink : strLinks) {
                LinkLabel lnk = new LinkLabel(strLink[1], strLink[2], Integer.valueOf(strLink[3]));
                // Links carry no file path; their label, URL and cross-reference live in the
                // LinkLabel.
                EmbeddedRecord erLink = new EmbeddedRecord(lnk, null);
                erLink.intIndexPosition = Integer.valueOf(strLink[0]);
                alHyperlinkRecords.add(erLink);
                SimpleAttributeSet attLink = new SimpleAttributeSet();
                StyleConstants.setComponent(attLink, lnk);
                placeEmbedded(doc, erLink.intIndexPosition, attLink);
            }
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "retrieveFormatting", ex);
        }
    }
    
    /**
     * Replaces the entry's formatting, image and hyperlink rows with those of the text on screen.
     * Consecutive character runs that look the same are written as one row.
     */
    public void createFormattingRecords(int intEntryId) {
        // Id 0 is taken as no entry to write for; nothing is deleted or inserted.
        if (intEntryId == 0) {
            return;
        }
        try {
            DataAccessClass dac = new DataAccessClass(gui);
            // Rows are replaced, not updated: everything for the entry goes, then the current text
            // is written afresh.
            dac.runSQL("DELETE FROM TBL_FORMATTING WHERE ENTRY_ID_FK = ?", intEntryId);
            dac.runSQL("DELETE FROM TBL_IMAGES WHERE ENTRY_ID_FK = ?", intEntryId);
            dac.runSQL("DELETE FROM TBL_HYPERLINKS WHERE ENTRY_ID_FK = ?", intEntryId);
            
            StyledDocument doc = getSDoc();
            Object[] objRun = null;
            int intOffset = 0;
            while (intOffset < doc.getLength()) {
                Element elRun = doc.getCharacterElement(intOffset);
                // The last character element ends one past the length, at the document's closing
                // newline, so its end is clamped to keep that character out of the rows.
                int intRunEnd = Math.min(elRun.getEndOffset(), doc.getLength());
                AttributeSet attRun = elRun.getAttributes();
                // Laid out in the INSERT's column order: entry id, start, length, then the seven
                // looks at indices 3 to 9.
                Object[] objNext = {intEntryId, intOffset, intRunEnd - intOffset, StyleConstants.isBold(attRun),
                        StyleConstants.isItalic(attRun), StyleConstants.isUnderline(attRun),
                        StyleConstants.getFontSize(attRun), StyleConstants.getFontFamily(attRun),
                        getColourName(StyleConstants.getForeground(attRun)),
                        getAlignmentName(StyleConstants.getAlignment(doc.getParagraphElement(intOffset).getAttributes()))};
                // Indices 3 to 9 are compared (10 is exclusive) with equals, so values compare by
                // content. Example: runs [0,5) and [5,9), both bold with the same font, size,
                // colour and alignment, become one row with start 0 and length 9.
                if (objRun != null && java.util.Arrays.equals(objRun, 3, 10, objNext, 3, 10)) {
                    objRun[2] = (Integer) objRun[2] + (Integer) objNext[2];
                } else {
                    // On the first element objRun is null and nothing is written; otherwise the
                    // finished run is written before a new one starts.
                    insertFormattingRecord(dac, objRun);
                    objRun = objNext;
                }
                intOffset = intRunEnd;
            }
            // Writes the last pending run; an empty text leaves objRun null and no formatting
            // rows.
            insertFormattingRecord(dac, objRun);
            
            // Positions are found afresh from the text, so records of deleted placeholders are -1
            // and skipped below.
            updateIndexPositions();
            for (EmbeddedRecord erImage : alImageRecords) {
                if (erImage.intIndexPosition >= 0) {
                    dac.runSQL("INSERT INTO TBL_IMAGES (ENTRY_ID_FK, INDEX_POSITION, FILE_PATH) VALUES (?, ?, ?)",
                            intEntryId, erImage.intIndexPosition, erImage.strFilePath);
                }
            }
            for (EmbeddedRecord erLink : alHyperlinkRecords) {
                // Each record in this list holds a LinkLabel, as insertHyperlink and
                // retrieveFormatting add them.
                LinkLabel lnk = (LinkLabel) erLink.objEmbedded;
                if (erLink.intIndexPosition >= 0) {
                    dac.runSQL("INSERT INTO TBL_HYPERLINKS (ENTRY_ID_FK, INDEX_POSITION, HYPERLINK_LABEL_TEXT, URL, "
                            + "ENTRY_LINK_CROSS_REF) VALUES (?, ?, ?, ?, ?)", intEntryId, erLink.intIndexPosition,
                            lnk.strLabel, lnk.strURL, lnk.intLinkedEntryId);
                }
            }
        } catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "createFormattingRecords", ex);
        }
    }
    
    /**
     * The placeholder character at intPosition is put in again holding the icon or link (setting
     * the attributes in place does not redraw the last line of the text).
     */
    private void placeEmbedded(StyledDocument doc, int intPosition, SimpleAttributeSet att) throws Exception {
        // Both steps fire document events, so the listener runs twice per placeholder unless
        // bypassed.
        doc.remove(intPosition, 1);
        doc.insertString(intPosition, " ", att);
    }
    
    private void insertFormattingRecord(DataAccessClass dac, Object[] objRun) {
        if (objRun != null) {
            dac.runSQL("INSERT INTO TBL_FORMATTING (ENTRY_ID_FK, START_INDEX, BLOCK_LENGTH, BOLD, ITALIC, UNDERLINE, "
                    + "SIZE, FONT_FAMILY, FOREGROUND, ALIGNMENT) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", objRun);
        }
    }
    
    /**
     * Copies the text on screen into docPreview for printing: runs and images as they are, each
     * link as its label in link colours.
     */
    void copyFormattedText(StyledDocument docPreview) throws Exception {
        StyledDocument doc = getSDoc();
        // Walks the character elements as createFormattingRecords does, clamping the last one to
        // the length.
        for (int i = 0; i < doc.getLength(); ) {
            Element elRun = doc.getCharacterElement(i);
            int intRunEnd = Math.min(elRun.getEndOffset(), doc.getLength());
            AttributeSet attRun = elRun.getAttributes();
            SimpleAttributeSet attCopy = new SimpleAttributeSet();
            // Attribute getters resolve through the paragraph, so the copy carries the font, size
            // and colour the pane shows even where the run itself sets none.
            StyleConstants.setBold(attCopy, StyleConstants.isBold(attRun));
            StyleConstants.setItalic(attCopy, StyleConstants.isItalic(attRun));
            StyleConstants.setUnderline(attCopy, StyleConstants.isUnderline(attRun));
            StyleConstants.setFontSize(attCopy, StyleConstants.getFontSize(attRun));
            StyleConstants.setFontFamily(attCopy, StyleConstants.getFontFamily(attRun));
            StyleConstants.setForeground(attCopy, StyleConstants.getForeground(attRun));
            String strText = doc.getText(i, intRunEnd - i);
            // A link becomes its label text, underlined in blue, so the printout shows words; the
            // copy is then longer than the one placeholder character.
            if (StyleConstants.getComponent(attRun) instanceof LinkLabel) {
                StyleConstants.setUnderline(attCopy, true);
                StyleConstants.setForeground(attCopy, Color.blue);
                strText = ((LinkLabel) StyleConstants.getComponent(attRun)).strLabel;
            } else if (StyleConstants.getIcon(attRun) != null) {
                StyleConstants.setIcon(attCopy, StyleConstants.getIcon(attRun));
            }
            // Alignment is set on the copied span, measured in the preview, because its length can
            // differ from the source run's.
            int intCopyStart = docPreview.getLength();
            docPreview.insertString(intCopyStart, strText, attCopy);
            SimpleAttributeSet attAlignment = new SimpleAttributeSet();
            StyleConstants.setAlignment(attAlignment, StyleConstants.getAlignment(doc.getParagraphElement(i).getAttributes()));
            docPreview.setParagraphAttributes(intCopyStart, strText.length(), attAlignment, false);
            i = intRunEnd;
        }
    }
    
    private void insertHyperlink(int intCaretPosition, String strLabel, String strUrl, int intEntryLinkCrossRef) throws Exception {
        LinkLabel lnk = new LinkLabel(strLabel, strUrl, intEntryLinkCrossRef);
        // Added before the insert for the same reason as in createImage.
        alHyperlinkRecords.add(new EmbeddedRecord(lnk, null));
        SimpleAttributeSet attLink = new SimpleAttributeSet();
        StyleConstants.setComponent(attLink, lnk);
        getSDoc().insertString(intCaretPosition, " ", attLink);
    }
    
    /**
     * Finds where each image and link now stands in the text; -1 when it has been deleted.
     */
    private void updateIndexPositions() {
        // Every record starts at -1, so one whose placeholder is no longer in the text stays -1.
        for (EmbeddedRecord er : alImageRecords) {
            er.intIndexPosition = -1;
        }
        for (EmbeddedRecord er : alHyperlinkRecords) {
            er.intIndexPosition = -1;
        }
        StyledDocument doc = getSDoc();
        for (int i = 0; i < doc.getLength(); ) {
            Element elRun = doc.getCharacterElement(i);
            Object objEmbedded = getEmbedded(elRun.getAttributes());
            if (objEmbedded != null) {
                // Icons are looked up among the images, components among the links; == matches the
                // very object the record holds.
                for (EmbeddedRecord er : objEmbedded instanceof ImageIcon ? alImageRecords : alHyperlinkRecords) {
                    if (er.objEmbedded == objEmbedded) {
                        er.intIndexPosition = i;
                    }
                }
            }
            // The unclamped end is fine here: it only ends the loop once it reaches the length.
            i = elRun.getEndOffset();
        }
    }
    
    /**
     * The icon or the link label a placeholder character holds, or null for text.
     */
    private Object getEmbedded(AttributeSet att) {
        // An icon is checked first; a plain text run has neither and yields null.
        if (StyleConstants.getIcon(att) != null) {
            return StyleConstants.getIcon(att);
        }
        return StyleConstants.getComponent(att);
    }
    
    /**
     * A Java null and the text "null" both count as no stored value.
     */
    private boolean isStored(String strValue) {
        return strValue != null && !strValue.equals("null");
    }
    
    /**
     * A text change the user makes marks the entry as changed, as typing in the title does.
     */
    private void textChanged(boolean blnMoved) {
        // While bypassed, positions are not updated and the edit phase is not entered.
        if (blnBypassUpdateIndex) {
            return;
        }
        // Attribute-only changes shift no characters, so positions are left alone.
        if (blnMoved) {
            updateIndexPositions();
        }
        // No phase change while an entry is being loaded, while saving is bypassed, or when the
        // edit phase is already on.
        if (!gui.mse.blnRetrievingEntryRecord && !gui.mse.getBlnSaveBypassFlag() && gui.mse.getEntryStatus() != gui.mse.EDIT_PHASE) {
            gui.mse.buttonPhase(gui.mse.EDIT_PHASE);
        }
    }
    
    @Override
    public void insertUpdate(DocumentEvent e) {
        textChanged(true);
    }
    
    @Override
    public void removeUpdate(DocumentEvent e) {
        textChanged(true);
    }
    
    @Override
    public void changedUpdate(DocumentEvent e) {
        textChanged(false);
    }
    
    /**
     * A new set on each call, so callers may change it freely.
     */
    SimpleAttributeSet getDefaultStyle() {
        SimpleAttributeSet attDefault = new SimpleAttributeSet();
        StyleConstants.setAlignment(attDefault, getDefaultAlignment());
        StyleConstants.setFontSize(attDefault, getDefaultFontSize());
        StyleConstants.setFontFamily(attDefault, getDefaultFontFamily());
        StyleConstants.setForeground(attDefault, getDefaultForeground());
        return attDefault;
    }
    
    public int getDefaultAlignment() { return StyleConstants.ALIGN_LEFT; }
    
    public int getDefaultFontSize() { return 14; }
    
    public String getDefaultFontFamily() { return "SansSerif"; }
    
    public Color getDefaultForeground() { return Color.black; }
    
    /**
     * darkgray and lightgray are the Style menu's Color.darkGray and Color.lightGray; a colour
     * without a name is stored as #RRGGBB.
     */
    Color getColour(String strName) {
        // Example: "#1A2B3C" passes the switch and is decoded as hex to RGB 26, 43, 60.
        switch (strName.toLowerCase()) {
            case "darkgray":
                return Color.darkGray;
            case "lightgray":
                return Color.lightGray;
        }
        if (strName.startsWith("#")) {
            return Color.decode(strName);
        }
        return CustomColour.getCustomColour(strName);
    }
    
    String getColourName(Color clr) {
        // The first name in COLOUR_NAMES whose colour has the same RGB, alpha included, wins, so
        // the list's order decides between equal colours.
        for (String strName : COLOUR_NAMES) {
            if (getColour(strName).getRGB() == clr.getRGB()) {
                return strName;
            }
        }
        // Otherwise the alpha is masked off and six upper-case hex digits are written: RGB 18, 52,
        // 86 gives #123456.
        return String.format("#%06X", clr.getRGB() & 0xFFFFFF);
    }
    
    /**
     * TBL_FORMATTING.ALIGNMENT holds the CSS text-align value.
     */
    String getAlignmentName(int intAlignment) {
        // ALIGN_LEFT and any unknown value both become "left".
        switch (intAlignment) {
            case StyleConstants.ALIGN_CENTER:
                return "center";
            case StyleConstants.ALIGN_RIGHT:
                return "right";
            case StyleConstants.ALIGN_JUSTIFIED:
                return "justify";
            default:
                return "left";
        }
    }
    
    int getAlignment(String strAlignment) {
        // Any string not listed, "left" included, gives ALIGN_LEFT.
        switch (strAlignment) {
            case "center":
                return StyleConstants.ALIGN_CENTER;
            case "right":
                return StyleConstants.ALIGN_RIGHT;
            case "justify":
                return StyleConstants.ALIGN_JUSTIFIED;
            default:
                return StyleConstants.ALIGN_LEFT;
        }
    }
    
    /**
     * A link in the text, in the text's default font and on its line. A link to an entry opens that
     * entry, after the one on screen is saved.
     */
    class LinkLabel extends MyHyperlink {
        /**
         * The label is kept apart for saving and printing.
         */
        String strLabel;
        int intLinkedEntryId;
        
        LinkLabel(String strLabelIn, String strUrl, int intLinkedEntryIdIn) {
            super(strLabelIn, strUrl);
            strLabel = strLabelIn;
            intLinkedEntryId = intLinkedEntryIdIn;
            setFont(new Font(getDefaultFontFamily(), Font.PLAIN, getDefaultFontSize()));
            // With 0.8, four fifths of the label's height sit above the baseline of its row.
            setAlignmentY(0.8f);
        }
        
        @Override
        public Dimension getMaximumSize() {
            // Capping at the preferred size keeps the view from stretching the label.
            return getPreferredSize();
        }
        
        @Override
        void openURL() {
            // A cross-reference below 1, as website and file links have, leaves opening to
            // MyHyperlink.
            if (intLinkedEntryId < 1) {
                super.openURL();
                return;
            }
            // Deferred so the click finishes before the pane's text is replaced by the linked
            // entry.
            SwingUtilities.invokeLater(() -> {
                try {
                    gui.mse.saveEntry();
                    gui.mse.getEntryRecord(intLinkedEntryId);
                } catch (Exception ex) {
                    new ErrorHandler(THIS_CLASS, "openURL", ex);
                }
            });
        }
    }
    
    /**
     * An image (its icon and FILE_PATH) or a link (its LinkLabel) in the text, at intIndexPosition.
     */
    class EmbeddedRecord {
        Object objEmbedded;
        String strFilePath;
        /**
         * -1 until a position is found; createFormattingRecords skips records still at -1.
         */
        int intIndexPosition = -1;
        
        EmbeddedRecord(Object objEmbeddedIn, String strFilePathIn) {
            objEmbedded = objEmbeddedIn;
            strFilePath = strFilePathIn;
        }
    }
}
