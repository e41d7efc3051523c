/*
 * Loads one stored text entry from the database, turns its plain text plus separately stored
 * formatting, hyperlink and image rows into HTML, and shows it in an editable Swing HTML pane. The
 * constructor builds the window. getData queries the three row sets, merges them into one list in
 * start-index order, and hands that list with the text to insertHtmlTags, which splices tags into
 * a character list. The frame listens to its own buttons, caret and hyperlinks. caretUpdate stores
 * the selection ends that the bold and clear buttons later act on. Activated links either open
 * another entry through the main screen or are handed to the desktop to open.
 */
package TelvoRia.TestData;

import TelvoRia.DataAccessClass;

import MainScreen.MainScreenGui;

import global.ErrorHandler;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * The frame is its own listener for button, mouse, caret and hyperlink events; the mouse callbacks
 * have empty bodies, so only action, caret and hyperlink events change anything.
 */
public class TestHtmlEditor extends JFrame implements ActionListener, MouseListener, CaretListener, HyperlinkListener {

  /**
   * Editing pane whose editor kit and document are set up in createTextEditor.
   */
  JTextPane txp;
  /**
   * Document created by kit; actionPerformed edits it directly and casts it to HTMLDocument for
   * the bold insert.
   */
  Document doc;
  HTMLEditorKit kit;

  /**
   * Caret dot and mark from the latest caretUpdate; the dot can sit before or after the mark, so
   * the button handlers take their minimum and absolute difference.
   */
  int intDot;
  int intMark;

  JPanel panControl;
  JButton btnBold;
  JButton btnOutput;
  JButton btnClear;

  HTMLDocument hDoc;

  MainScreenGui gui;
  final String THIS_CLASS = "TestHtmlEditor";
  
  /**
   * Primary key of the entry that getData loads; every query in getData filters on it.
   */
  int intEntryId = 8;

  public TestHtmlEditor(MainScreenGui guiIn) {
    // gui must be set before createTextEditor, since getData passes it to DataAccessClass and
    // hyperlinkUpdate reaches the main screen through it.
    gui = guiIn;
    createTextEditor();
  }

// HTML DOCUMENT METHODS
  public void createTextEditor() {

    // Any exception while building the window is reported through ErrorHandler, and the
    // constructor still returns.
    try {
// **** GUI ****
      setDefaultCloseOperation(EXIT_ON_CLOSE);

      setSize(800, 500);
      setLocationRelativeTo(null);

      // Only gridy is set: the control panel goes in row 0 and the scroll pane in row 1, both with
      // the default centering and no fill.
      GridBagLayout gb = new GridBagLayout();
      GridBagConstraints gc = new GridBagConstraints();
      setLayout(gb);

      gc.gridy = 0;
      add(getControlPanel(), gc);

      gc.gridy = 1;
      txp = new JTextPane();
      kit = new HTMLEditorKit();
      // The kit is installed before its default document is created and attached, so doc is the
      // kit's HTML document type that actionPerformed casts to HTMLDocument.
      txp.setEditorKit(kit);
      doc = kit.createDefaultDocument();
      createStyleSheet();
      txp.setDocument(doc);
      txp.addMouseListener(this);
      txp.addCaretListener(this);
      txp.addHyperlinkListener(this);

      // Horizontal scrolling is off; only a vertical bar appears, when the content is taller than
      // the view.
      JScrollPane jsp = new JScrollPane(txp, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      jsp.setPreferredSize(new Dimension(700, 400));

      add(jsp, gc);

      //create text to test format
      String strTestText = "It's finally time to get serious about 4K displays. Let's be honest, the first wave left much to be desired. Some had painfully low refresh rates while others were difficult to configure and get working properly. Prices were all over the map.  \nThe situation is much better today, thankfully, but moving up to a 4K display still involves some planning. Everything from the cable type to which applications you use most often can ultimately have a huge impact on your experience. Here’s all you need to know before you splurge on a 4K monitor.";

      // setText parses the string through the HTML kit and replaces the document's content;
      // getData runs its database queries at this point, and the style block in the head sets the
      // body font size.
      txp.setText("<html><head>" + createStyleSheet() + "</head><body>" + getData() + "</body></html>");

      // Shown only after the content is loaded, so the first paint already has the entry text.
      setVisible(true);
    } catch (Exception ex) {
      new ErrorHandler("TextEditor", "TextEditor", ex);
    }
  }

  /**
   * Every button registers this frame as its listener; actionPerformed tells them apart by
   * comparing the event source with these fields, so they must stay assigned here.
   */
  private JPanel getControlPanel() {
    panControl = new JPanel();

    btnBold = new JButton("B");
    btnBold.addActionListener(this);
    panControl.add(btnBold);

    btnOutput = new JButton("Output");
    btnOutput.addActionListener(this);
    panControl.add(btnOutput);

    btnClear = new JButton("Clear Formatting Tags");
    btnClear.addActionListener(this);
    panControl.add(btnClear);

    return panControl;
  }

  /**
   * Returns a style block that gives the body a font size of 14; createTextEditor places it in the
   * head of the HTML it builds.
   */
  public String createStyleSheet() {
    String strStyle = "";

    strStyle = "<style>body {font-size: 14}</style>";

    return strStyle;
  }

  /**
   * Builds the HTML body for intEntryId. Three queries load formatting blocks, hyperlinks and
   * images, each ordered by position. Each link and image takes the alignment of the formatting
   * block that covers its position, and the three lists are merged into one list ascending by
   * start index for insertHtmlTags. On any failure ErrorHandler is called and the text as far as
   * it got is returned.
   */
  private String getData() {

    String strText = "";
    ArrayList<FormatRecord> alFormattingRecords = new ArrayList<>();

    try {
      DataAccessClass dac = new DataAccessClass(gui);

      // The entry text is taken from the first column of the first row returned.
      String[][] strTextData = dac.retrieveData("SELECT ENTRY FROM TBL_ENTRIES WHERE ENTRY_ID_PK = " + intEntryId);
      strText = strTextData[0][0];
      System.out.println("**** \n" + strText + "\n****");

      // GET FORMATTING
      String[][] strFormatData = dac.retrieveData(""
              + "SELECT "
              + " START_INDEX, BLOCK_LENGTH, BOLD, ITALIC, UNDERLINE, SIZE, FONT_FAMILY, FOREGROUND, ALIGNMENT "
              + "FROM TBL_FORMATTING "
              + "WHERE ENTRY_ID_FK = " + intEntryId + " ORDER BY START_INDEX");

      // Column order in the SELECT matches the indexes FormatRecord(String[]) reads, so a column
      // added or reordered there must change in that constructor too.
      for (int i = 0; i <= strFormatData.length - 1; i++) {
        FormatRecord frFormatting = new FormatRecord(strFormatData[i]);
        alFormattingRecords.add(frFormatting);
      }

      // get hyperlink array
      ArrayList<FormatRecord> alHyperlinks = new ArrayList<>();
      String[][] strHyperlinkData = dac.retrieveData(""
              + "SELECT INDEX_POSITION, HYPERLINK_LABEL_TEXT, URL, ENTRY_LINK_CROSS_REF "
              + "FROM TBL_HYPERLINKS "
              + "WHERE ENTRY_ID_FK = " + intEntryId + " ORDER BY INDEX_POSITION");

      // Hyperlink rows carry position, label, URL and cross-reference entry id; the
      // cross-reference column is parsed as an int, and a value of 1 or more later turns the link
      // into an in-program entry link.
      for (int i = 0; i <= strHyperlinkData.length - 1; i++) {
        // need to find the closest FormatRecord to get the alignment value
        int intIndexPosition = Integer.valueOf(strHyperlinkData[i][0]);
        // parseFormattingForAlignment needs the formatting list already filled and sorted, which
        // the loop above and the ORDER BY provide.
        String strLookUpAlignment = parseFormattingForAlignment(intIndexPosition, alFormattingRecords);

        FormatRecord frHyperlink = new FormatRecord(this, intIndexPosition, strHyperlinkData[i][1], strHyperlinkData[i][2], Integer.valueOf(strHyperlinkData[i][3]), strLookUpAlignment);
        alHyperlinks.add(frHyperlink);
      }

      // Get images     
      ArrayList<FormatRecord> alImages = new ArrayList<>();
      String[][] strImageData = dac.retrieveData(""
              + "SELECT INDEX_POSITION, FILE_PATH "
              + "FROM TBL_IMAGES "
              + "WHERE ENTRY_ID_FK = " + intEntryId + " ORDER BY INDEX_POSITION");

      // Image rows carry only a position and a file path; the image constructor gives them a
      // zero-length block.
      for (int i = 0; i <= strImageData.length - 1; i++) {

        // need to find the closest FormatRecord to get the alignment value
        int intIndexPosition = Integer.valueOf(strImageData[i][0]);
        String strLookUpAlignment = parseFormattingForAlignment(intIndexPosition, alFormattingRecords);

        FormatRecord frImage = new FormatRecord(this, intIndexPosition, strImageData[i][1], strLookUpAlignment);
        alImages.add(frImage);
      }

      // identify earliest equivalent indexes
      FormatRecord frHyperlink = null;
      int intHyperlinkArrayIndex = 0;
      FormatRecord frImage = null;
      int intImageArrayIndex = 0;
      FormatRecord frFormatting = null;
      int intFormatArrayIndex = 0;
      ArrayList<FormatRecord> alNewFormattingRecords = new ArrayList<>();

      // The merge takes exactly one record per pass, so running once per record across the three
      // lists uses up all of them. Each list has its own cursor; a used-up list is represented by
      // an empty placeholder with start index -1, which nextFormatRecord treats as absent.
      int intLoopSize = alHyperlinks.size() + alImages.size() + alFormattingRecords.size();
      int intEndStatus = 0;

      // Create a new array list of FormatRecords ordered by start_index
      for (int i = 0; i <= intLoopSize - 1; i++) {

        if (intHyperlinkArrayIndex <= alHyperlinks.size() - 1) {
          frHyperlink = alHyperlinks.get(intHyperlinkArrayIndex);
        } else {
          frHyperlink = new FormatRecord();
          frHyperlink.intStartIndex = -1;
        }

        if (intImageArrayIndex <= alImages.size() - 1) {
          frImage = alImages.get(intImageArrayIndex);
        } else {
          frImage = new FormatRecord();
          frImage.intStartIndex = -1;
        }

        if (intFormatArrayIndex <= alFormattingRecords.size() - 1) {
          frFormatting = alFormattingRecords.get(intFormatArrayIndex);
        } else {
          frFormatting = new FormatRecord();
          frFormatting.intStartIndex = -1;
        }

        // On equal start indexes the hyperlink goes first, then the image, then the formatting
        // block. Example: hyperlink at 5, images used up, formatting at 3: formatting is chosen
        // and its cursor advances; the next pass compares the hyperlink at 5 with the next
        // formatting block.
        switch (nextFormatRecord(frHyperlink, frImage, frFormatting)) {
          case "hyperlink":
            alNewFormattingRecords.add(frHyperlink);
            intHyperlinkArrayIndex++;
            break;
          case "image":
            alNewFormattingRecords.add(frImage);
            intImageArrayIndex++;
            break;
          case "formatting":
            alNewFormattingRecords.add(frFormatting);
            intFormatArrayIndex++;
            break;
        }

      }

      strText = insertHtmlTags(strText, alNewFormattingRecords);

    } catch (Exception ex) {
      new ErrorHandler("TextEditor", "getData", ex);
    }
    return strText;
  }

  /**
   * Finds the alignment of the formatting block covering a position by scanning every block. If
   * none covers it, an exception is raised only to report through ErrorHandler, and the finally
   * still returns the string "not found" to the caller.
   */
  private String parseFormattingForAlignment(int intIndexPosition, ArrayList<FormatRecord> alFormatting) {
    String strAlignment = "not found";

    try {
      for (FormatRecord fr : alFormatting) {
        // Both ends of the range are inclusive, so a block at 10 with length 5 matches positions
        // 10 through 15. The last matching block in start order wins, so a position where one
        // block ends and the next starts takes the next block's alignment; this relies on the
        // ORDER BY START_INDEX in getData.
        if (intIndexPosition >= fr.intStartIndex && intIndexPosition <= fr.intStartIndex + fr.intBlockLength) {
          strAlignment = fr.strAlignment;
        }
      }
      if (strAlignment.equals("not found")) {
        throw new Exception(strAlignment);
      }
    } catch (Exception ex) {
      new ErrorHandler("TextEditor", "getData", ex);
    } finally {
      return strAlignment;
    }
  }

  /**
   * Returns the type of the record with the lowest start index; -1 marks an exhausted list.
   */
  private String nextFormatRecord(FormatRecord frHyperlink, FormatRecord frImage, FormatRecord frFormatting) {
    String strNextFormatRecord = "";

    try {

      // Each test negates "some other live index is smaller, or this one is absent"; only strictly
      // greater counts, so ties go to the earlier test, giving hyperlink before image before
      // formatting. If all three are -1, no test matches and the error branch reports through
      // ErrorHandler and returns the message, which matches no case in getData's switch.
      int intH = frHyperlink.intStartIndex;
      int intI = frImage.intStartIndex;
      int intF = frFormatting.intStartIndex;

      // h is least 
      if (!(intH > intI && intI != -1 || intH > intF && intF != -1 || intH == -1)) {
        strNextFormatRecord = "hyperlink";

        // i is least
      } else if (!(intI > intH && intH != -1 || intI > intF && intF != -1 || intI == -1)) {
        strNextFormatRecord = "image";

        // f is least
      } else if (!(intF > intH && intH != -1 || intF > intI && intI != -1 || intF == -1)) {
        strNextFormatRecord = "formatting";

      } else {
        strNextFormatRecord = "error determining next format record";
        throw new Exception(strNextFormatRecord);
      }

    } catch (Exception ex) {
      new ErrorHandler("TextEditor", "nextFormattingRecord", ex);
    } finally {
      return strNextFormatRecord;
    }

  }

  /**
   * Turns the plain text into HTML by inserting tags into a character list at each record's start
   * and end. Records must be sorted by start index. Opening tags go in the order alignment div,
   * size, font-family and color spans, b, i, u, then a whole link or image; closing tags follow as
   * u, i, b, spans, div, so the inline tags nest.
   */
  private String insertHtmlTags(String strText, ArrayList<FormatRecord> alFormattingRecords) {

    try {

      // debug print
      System.out.println("\n\n**** FORMATTING RECORDS ****");
      for (FormatRecord fr : alFormattingRecords) {
        System.out.println(
                "Start: " + fr.intStartIndex + "; "
                + "Block Length: " + fr.intBlockLength + "; "
                + "Bold: " + fr.blnBold + "; "
                + "Italic: " + fr.blnItalic + "; "
                + "Underline: " + fr.blnUnderline + "; "
                + "Font-family: " + fr.strFontFamily + "; "
                + "Foreground: " + fr.strForeground + "; "
                + "Alignment: " + fr.strAlignment + "; "
                + "Hyperlink Label: " + fr.strHyperlinkLabel + "; "
                + "Url: " + fr.strUrl + "; "
                + "Entry Link Cross Ref: " + fr.intEntryLinkCrossRef + "; "
                + "Image File Path: " + fr.strImageFilePath + "\n");
      }

      // '\r' characters are dropped here, so list positions line up with the stored start indexes.
      ArrayList<Character> alText = getCharArrayList(strText);

      // debug
      System.out.println("****\n****\nCHARACTER ARRAY\n****\n****");
      for (int i = 0; i <= alText.size() - 1; i++) {
        System.out.println(i + ": " + alText.get(i) + "; Ascii: " + (int) alText.get(i));
      }

      // loop through records and make html adjustments
      int intIndexOffset = 0;
      // trigger on alignment change in case of multiple segments with same alignment
      boolean blnNeedsEndDivForAlignment = false;
      // Records must arrive in ascending start index. intIndexOffset counts the characters
      // inserted at or before a stored index and is added to it to find its place in the growing
      // list. Example: a bold block at 10 with length 5 gets "<b>" at 10, so the offset becomes 3.
      // Then "</b>" goes at 10 + 3 + 5 = 18, right after the original characters, which now sit at
      // 13 to 17. A link at 12 inside that block then goes at 12 + 3, left of the "</b>".
      ArrayList<int[]> alInserted = new ArrayList<>();   // {original index, characters inserted there}
      for (int c = 0; c <= alFormattingRecords.size() - 1; c++) {
        FormatRecord fr = alFormattingRecords.get(c);
        // Offset from every earlier insertion at or before this start index, including end tags of
        // an earlier block that ended exactly here.
        intIndexOffset = getInsertedBefore(alInserted, fr.intStartIndex);
        int intOffsetBefore = intIndexOffset;
        // if it's a new align value and it's different from the last (or null) add align tag
        if (fr.strAlignment != null) {

          // A div opens only when the alignment is not the text "null" and differs from the
          // previous record's, so neighbouring records with the same alignment share one div.
          boolean blnAddStartTag = false;

          // null
          if (fr.strAlignment.equals("null")) {
            // do nothing, dont add start tag

            // need a start tag
          } else {
            FormatRecord frPrevious = null;
            if (c == 0) {
              blnAddStartTag = true;
            } else {
              frPrevious = alFormattingRecords.get(c - 1);
              if (!fr.strAlignment.equals(frPrevious.strAlignment)) {
                blnAddStartTag = true;
              }
            }

            if (blnAddStartTag) {
              // Marks that a div is open, so the closing phase knows it has one to close.
              blnNeedsEndDivForAlignment = true;

              char[] chrTag = getHtmlTag("alignment", true, fr);
              for (int i = 0; i <= chrTag.length - 1; i++) {
                alText.add(fr.intStartIndex + intIndexOffset + i, chrTag[i]);
              }
              intIndexOffset += chrTag.length;
            }

          }
        }

        // add size
        if (fr.intSize > 0) {
          // Size is written with no unit; link and image records carry -1, so they never get a
          // size span.
          char[] chrTag = getHtmlTag("size", true, fr);
          for (int i = 0; i <= chrTag.length - 1; i++) {
            alText.add(fr.intStartIndex + intIndexOffset + i, chrTag[i]);
          }
          intIndexOffset += chrTag.length;
        }
        // add font family
        if (fr.strFontFamily != null && !fr.strFontFamily.equals("null")) {
          char[] chrTag = getHtmlTag("font-family", true, fr);
          for (int i = 0; i <= chrTag.length - 1; i++) {
            alText.add(fr.intStartIndex + intIndexOffset + i, chrTag[i]);
          }
          intIndexOffset += chrTag.length;
        }
        // add foreground color
        if (fr.strForeground != null && !fr.strForeground.equals("null")) {
          char[] chrTag = getHtmlTag("foreground", true, fr);
          for (int i = 0; i <= chrTag.length - 1; i++) {
            alText.add(fr.intStartIndex + intIndexOffset + i, chrTag[i]);
          }
          intIndexOffset += chrTag.length;
        }
        // add bold
        if (fr.blnBold) {
          // Each inline tag goes right after the previous one, so later tags end up inside earlier
          // ones.
          alText.add(fr.intStartIndex + intIndexOffset, '<');
          alText.add(fr.intStartIndex + intIndexOffset + 1, 'b');
          alText.add(fr.intStartIndex + intIndexOffset + 2, '>');
          intIndexOffset += 3;
        }
        // add italic
        if (fr.blnItalic) {
          alText.add(fr.intStartIndex + intIndexOffset, '<');
          alText.add(fr.intStartIndex + intIndexOffset + 1, 'i');
          alText.add(fr.intStartIndex + intIndexOffset + 2, '>');
          intIndexOffset += 3;
        }
        // add underline
        if (fr.blnUnderline) {
          alText.add(fr.intStartIndex + intIndexOffset, '<');
          alText.add(fr.intStartIndex + intIndexOffset + 1, 'u');
          alText.add(fr.intStartIndex + intIndexOffset + 2, '>');
          intIndexOffset += 3;
        }

        // add hyperlink
        if (!fr.strUrl.equals("NOT APPLICABLE")) {
          // A cross-reference id of 1 or more gives an internal entry link, otherwise the stored
          // URL is used. The tag already holds the label and its closing </a>, so the closing
          // phase adds nothing for it.
          String strType = "hyperlink";
          if (fr.intEntryLinkCrossRef >= 1) {
            strType = "link-to-entry";
          }

          int intWorkAround = 0;
          char[] chrTag = getHtmlTag(strType, true, fr);
          for (int i = 0; i <= chrTag.length - 1; i++) {
            alText.add(fr.intStartIndex + intIndexOffset + i, chrTag[i]);
          }
          intIndexOffset += chrTag.length;
        }

        // add image
        if (!fr.strImageFilePath.equals("NOT APPLICABLE")) {
          // Image tags are complete in themselves and get no end tag.
          String strType = "image";
          char[] chrTag = getHtmlTag(strType, true, fr);
          for (int i = 0; i <= chrTag.length - 1; i++) {
            alText.add(fr.intStartIndex + intIndexOffset + i, chrTag[i]);
          }
          intIndexOffset += chrTag.length;
        }

        // Records how much this record's opening tags added at its start index, so later records
        // and this record's closing phase count them.
        alInserted.add(new int[] {fr.intStartIndex, intIndexOffset - intOffsetBefore});
        // Recomputes the offset for the end index; the opening tags just recorded count, since the
        // start is at or before the end. For a block of length 0, such as an image, start and end
        // are the same index, so any end tags land right after the image tag.
        intIndexOffset = getInsertedBefore(alInserted, fr.intStartIndex + fr.intBlockLength);
        intOffsetBefore = intIndexOffset;

        // Now move on to popping end tags in same order
        // pop underline
        if (fr.blnUnderline) {
          // Closing tags go at the end index in reverse of the inline opening order, so u closes
          // first, then i, then b.
          alText.add(fr.intStartIndex + intIndexOffset + fr.intBlockLength, '<');
          alText.add(fr.intStartIndex + intIndexOffset + fr.intBlockLength + 1, '/');
          alText.add(fr.intStartIndex + intIndexOffset + fr.intBlockLength + 2, 'u');
          alText.add(fr.intStartIndex + intIndexOffset + fr.intBlockLength + 3, '>');
          intIndexOffset += 4;
        }
        // pop italic
        if (fr.blnItalic) {
          alText.add(fr.intStartIndex + intIndexOffset + fr.intBlockLength, '<');
          alText.add(fr.intStartIndex + intIndexOffset + fr.intBlockLength + 1, '/');
          alText.add(fr.intStartIndex + intIndexOffset + fr.intBlockLength + 2, 'i');
          alText.add(fr.intStartIndex + intIndexOffset + fr.intBlockLength + 3, '>');
          intIndexOffset += 4;
        }
        // pop bold
        if (fr.blnBold) {
          alText.add(fr.intStartIndex + intIndexOffset + fr.intBlockLength, '<');
          alText.add(fr.intStartIndex + intIndexOffset + fr.intBlockLength + 1, '/');
          alText.add(fr.intStartIndex + intIndexOffset + fr.intBlockLength + 2, 'b');
          alText.add(fr.intStartIndex + intIndexOffset + fr.intBlockLength + 3, '>');
          intIndexOffset += 4;
        }

        // pop size
        if (fr.intSize > 0) {
          // All three span kinds close with the same "</span>", so the order of the span closings
          // does not affect matching.
          char[] chrTag = getHtmlTag("size", false, fr);
          for (int i = 0; i <= chrTag.length - 1; i++) {
            alText.add(fr.intStartIndex + intIndexOffset + fr.intBlockLength + i, chrTag[i]);
          }
          intIndexOffset += chrTag.length;
        }
        // pop font family
        if (fr.strFontFamily != null && !fr.strFontFamily.equals("null")) {
          char[] chrTag = getHtmlTag("font-family", false, fr);
          for (int i = 0; i <= chrTag.length - 1; i++) {
            alText.add(fr.intStartIndex + intIndexOffset + fr.intBlockLength + i, chrTag[i]);
          }
          intIndexOffset += chrTag.length;
        }
        // pop foreground color
        if (fr.strForeground != null && !fr.strForeground.equals("null")) {
          char[] chrTag = getHtmlTag("foreground", false, fr);
          for (int i = 0; i <= chrTag.length - 1; i++) {
            alText.add(fr.intStartIndex + intIndexOffset + fr.intBlockLength + i, chrTag[i]);
          }
          intIndexOffset += chrTag.length;
        }

        // pop end div for alignment if it's the last record or next record is not the same alignment
        if (fr.strAlignment != null && blnNeedsEndDivForAlignment) {
          // The div closes after the last record or before a record with a different alignment;
          // otherwise it stays open across the following records.
          if (c == alFormattingRecords.size() - 1) {
            // add end div
            char[] chrTag = getHtmlTag("alignment", false, fr);
            // No later record reads the offset after the last one, so it is not advanced here.
            for (int i = 0; i <= chrTag.length - 1; i++) {
              alText.add(fr.intStartIndex + intIndexOffset + fr.intBlockLength + i, chrTag[i]);
            }
          } else {
            FormatRecord frNext = alFormattingRecords.get(c + 1);
            if (!frNext.strAlignment.equals(fr.strAlignment)) {
              char[] chrTag = getHtmlTag("alignment", false, fr);
              for (int i = 0; i <= chrTag.length - 1; i++) {
                alText.add(fr.intStartIndex + intIndexOffset + fr.intBlockLength + i, chrTag[i]);
              }
              intIndexOffset += chrTag.length;
              blnNeedsEndDivForAlignment = false;
            }
          }
        }
        // Records the closing-tag length at the end index, so a later record starting there or
        // beyond is shifted past it.
        alInserted.add(new int[] {fr.intStartIndex + fr.intBlockLength, intIndexOffset - intOffsetBefore});
      }

      // rebuild the text, adding <br> before each line break
      strText = "";
      // Each newline is kept and preceded by "<br>", because the HTML parser would otherwise treat
      // the newline as plain whitespace.
      for (int i = 0; i <= alText.size() - 1; i++) {
        if (alText.get(i) == '\n') {
          strText = strText + "<br>";
        }
        System.out.println(i + ": " + alText.get(i) + " - " + (int) alText.get(i));
        strText += alText.get(i);
      }
      System.out.println("\n\n" + strText);

    } catch (Exception ex) {
      new ErrorHandler("TextEditor", "insertHtmlTags", ex);
    }
    return strText;
  }

  /**
   * Returns how many characters have been inserted at or before the given index of the original
   * text.
   */
  private int getInsertedBefore(ArrayList<int[]> alInserted, int intIndex) {
    // Sums every recorded insertion at or before the index; entries keep original-text indexes, so
    // the sum turns an original index into a list position. Example: with entries {10, 3} and {15,
    // 4}, index 15 gives 7 and index 12 gives 3.
    int intInserted = 0;
    for (int[] intInsertion : alInserted) {
      if (intInsertion[0] <= intIndex) {
        intInserted += intInsertion[1];
      }
    }
    return intInserted;
  }

  /**
   * Copies the text into a list without '\r', so a '\r' '\n' pair counts as a single position.
   * Through the finally, whatever was copied is returned even if an exception occurs.
   */
  private ArrayList<Character> getCharArrayList(String strText) {
    ArrayList<Character> alText = new ArrayList<>();

    try {
      char[] charText = strText.toCharArray();
      // don't count unicode \r  (\n\r loses an index value)
      for (int i = 0; i <= charText.length - 1; i++) {
        if (charText[i] != '\r') {
          alText.add(charText[i]);
        }
      }
    } catch (Exception ex) {
      new ErrorHandler("TextEditor", "getCharArrayList", ex);
    } finally {
      return alText;
    }
  }

  /**
   * Returns the tag text for one record and type as chars. Opening tags exist for every type;
   * closing tags exist only for the span types and alignment, so other types give an empty array
   * when blnStart is false. An exception is reported, and whatever was built, at worst the empty
   * string, is returned.
   */
  private char[] getHtmlTag(String strType, boolean blnStart, FormatRecord fr) {
    String strHtml = "";

    try {

      if (blnStart) {
        switch (strType) {
          case "size":
            strHtml = "<span style='font-size:" + String.valueOf(fr.intSize) + "'>";
            break;
          case "font-family":
            strHtml = "<span style='font-family:" + fr.strFontFamily + "'>";
            break;
          case "foreground":
            strHtml = "<span style='color:" + getHtmlColor(fr.strForeground) + "'>";
            break;
          case "alignment":
            strHtml = "<div style='text-align:" + fr.strAlignment + "'>";
            break;
          case "hyperlink":
            strHtml = "<a href = '" + fr.strUrl + "'>" + fr.strHyperlinkLabel + "</a>";
            break;
          case "link-to-entry":
            // The LINK-TO-ENTRY: prefix lets hyperlinkUpdate tell entry links from web links and
            // read the entry id after it.
            strHtml = "<a href = 'LINK-TO-ENTRY:" + fr.intEntryLinkCrossRef + "'>" + fr.strHyperlinkLabel + "</a>";
            break;
          case "image":
            String strRJPath = System.getProperty("user.dir");
            // The file path is joined to user.dir as a file URL, so FILE_PATH is read relative
            // to the working directory.
            strHtml = "<img src = '" + new File(strRJPath, fr.strImageFilePath).toURI() + "'>";
            break;
        }
      } else { // false -- end tags
        switch (strType) {
          case "size":
          case "font-family":
          case "foreground":
            strHtml = "</span>";
            break;
          case "alignment":
            strHtml = "</div>";
            break;
        }
      }

    } catch (Exception ex) {
      new ErrorHandler("TestHtmlEditor", "getHtmlTag", ex);
    } finally {
      return strHtml.toCharArray();
    }
  }

  /**
   * Maps a color name, case-insensitively, to an HTML color; names not listed fall back to Black.
   * A null name makes toLowerCase throw, which is reported and leaves the empty string as the
   * result.
   */
  public String getHtmlColor(String strStyleColor) {
    String strHtmlColor = "";
    try {
      switch (strStyleColor.toLowerCase()) {
        case "black":
          strHtmlColor = "Black";
          break;
        case "gray":
          strHtmlColor = "#808080";
          break;
        case "darkgray":
        case "dark grey":
          strHtmlColor = "#2F4F4F";
          break;
        case "lightgray":
        case "light grey":
          strHtmlColor = "#D3D3D3";
          break;
        case "red":
          strHtmlColor = "Red";
          break;
        case "green":
          strHtmlColor = "Green";
          break;
        case "blue":
          strHtmlColor = "Blue";
          break;
        case "magenta":
          strHtmlColor = "#FF00FF";
          break;
        case "cyan":
          strHtmlColor = "#00FFFF";
          break;
        case "orange":
          strHtmlColor = "Orange";
          break;
        case "pink":
          strHtmlColor = "#FFC0CB";
          break;
        case "yellow":
          strHtmlColor = "Yellow";
          break;
        default:
          strHtmlColor = "Black";
      }

    } catch (Exception ex) {
      new ErrorHandler("TestHtmlEditor", "getHtmlTag", ex);
    } finally {
      return strHtmlColor;

    }
  }

  /**
   * True when the record starts the text or directly follows a '\n'; an index outside the array is
   * reported through ErrorHandler and gives false.
   */
  private boolean isNewParagraph(FormatRecord fr, char[] chrText) {
    boolean blnNewParagraph = false;

    try {

      if (fr.intStartIndex == 0) {
        blnNewParagraph = true;
      } else {
        if (chrText[fr.intStartIndex - 1] == '\n') {
          blnNewParagraph = true;
        }
      }

    } catch (Exception ex) {
      new ErrorHandler("TestHtmlEditor", "isNewParagraph", ex);
    } finally {
      return blnNewParagraph;
    }
  }

  /**
   * Bold and clear work on the selection stored by caretUpdate: the minimum of dot and mark is the
   * start and their distance the length, which is 0 when nothing is selected.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == btnBold) {
      try {
        int intStart = Math.min(intDot, intMark);
        int intLength = Math.abs(intDot - intMark);
        // The selected text is read before removal, since remove takes it out of doc. Bold then
        // inserts "<b>" plus that text through insertHTML at the same start, with no tags popped
        // or pushed and B as the tag to insert.
        String strText = doc.getText(intStart, intLength);
        doc.remove(intStart, intLength);
        kit.insertHTML((HTMLDocument) doc, intStart, "<b>" + strText, 0, 0, HTML.Tag.B);
      } catch (Exception ex) {
        System.err.println(ex);
      }

    } else if (e.getSource() == btnClear) {
      try {
        int intStart = Math.min(intDot, intMark);
        int intLength = Math.abs(intDot - intMark);
        String strSegment = doc.getText(intStart, intLength);
        // The selection is removed and its plain text is inserted back at the same start with no
        // attributes passed.
        doc.remove(intStart, intLength);
        doc.insertString(intStart, strSegment, null);
      } catch (Exception ex) {
        System.err.println(ex);
      }

    } else if (e.getSource() == btnOutput) {
      // Prints the document's full HTML as the pane serializes it.
      System.out.println(txp.getText());
    }
  }

  @Override
  public void mouseClicked(MouseEvent e) {

  }

  @Override
  public void mousePressed(MouseEvent e) {

  }

  @Override
  public void mouseReleased(MouseEvent e) {

  }

  @Override
  public void mouseEntered(MouseEvent e) {

  }

  @Override
  public void mouseExited(MouseEvent e) {

  }

  @Override
  public void caretUpdate(CaretEvent e) {
    // The dot is where the caret is; the mark is the other end of a selection and equals the dot
    // when nothing is selected.
    intDot = e.getDot();
    intMark = e.getMark();
    System.out.println("Dot: " + intDot + "; Mark: " + intMark);
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent e) {

    // Only ACTIVATED events act; entered and exited events are ignored.
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

      // Entry links carry the id after the 14-character "LINK-TO-ENTRY:" prefix; it is parsed as
      // an int and the main screen loads that entry. Anything else is treated as a URI.
      if (e.getDescription().startsWith("LINK-TO-ENTRY:")) {
        // should probably check to make sure that it's actually in the jtree, otherwise display an error message
        gui.mse.getEntryRecord(Integer.valueOf(e.getDescription().substring(14)));

      } else {

        // Desktop.browse is used when the platform supports Desktop; otherwise xdg-open is tried,
        // and open only if starting xdg-open throws. A failure shows an error dialog.
        if (Desktop.isDesktopSupported()) {
          Desktop desktop = Desktop.getDesktop();
          try {
            desktop.browse(new URI(e.getDescription()));
          } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Error opening hyperlink.", "Hyperlink Error", JOptionPane.ERROR_MESSAGE);
          }

        } else {
          Runtime runtime = Runtime.getRuntime();
          try {
            runtime.exec(new String[] {"xdg-open", e.getDescription()});
          } catch (Exception ex) {
            try {
              runtime.exec(new String[] {"open", e.getDescription()});
            } catch (Exception ex1) {
              JOptionPane.showMessageDialog(null, "Error opening hyperlink.", "Hyperlink Error", JOptionPane.ERROR_MESSAGE);
            }
          }
        }
      }
    }
  }

  /**
   * One span of the entry to decorate: a formatting block, a hyperlink, an image, or an empty
   * placeholder. "NOT APPLICABLE" in the link and image fields marks a record that is not that
   * kind. insertHtmlTags calls equals on those fields, so they must not be null on any record it
   * receives.
   */
  private class FormatRecord {

    /**
     * Index in the entry text, with '\r' not counted, where the span starts.
     */
    int intStartIndex;
    /**
     * Characters covered from the start; end tags go at start plus this length.
     */
    int intBlockLength;
    boolean blnBold;
    boolean blnItalic;
    boolean blnUnderline;
    int intSize;
    String strFontFamily;
    String strForeground;
    String strAlignment;

    String strHyperlinkLabel;
    String strUrl;
    int intEntryLinkCrossRef;
    String strImageFilePath;

    /**
     * Reads a formatting row in SELECT column order. Boolean.valueOf is true only for "true", in
     * any case. Font family, foreground and alignment keep the database text, and the text "null"
     * there means unset.
     */
    public FormatRecord(String[] strFormatRecord) {

      intStartIndex = Integer.valueOf(strFormatRecord[0]);
      intBlockLength = Integer.valueOf(strFormatRecord[1]);
      blnBold = Boolean.valueOf(strFormatRecord[2]);
      blnItalic = Boolean.valueOf(strFormatRecord[3]);
      blnUnderline = Boolean.valueOf(strFormatRecord[4]);
      intSize = Integer.valueOf(strFormatRecord[5]);
      strFontFamily = strFormatRecord[6];
      strForeground = strFormatRecord[7];
      strAlignment = strFormatRecord[8];
      strHyperlinkLabel = "NOT APPLICABLE";
      strUrl = "NOT APPLICABLE";
      intEntryLinkCrossRef = 0;
      strImageFilePath = "NOT APPLICABLE";

    }

    // for hyperlink format Record given TestHtmlEditor as implicit outer class
    public FormatRecord(TestHtmlEditor tef, int intIndexPositionIn, String strHyperlinkLabelIn, String strUrlIn, int intEntryLinkCrossRefIn, String strLookUpAlignmentIn) {
      intStartIndex = intIndexPositionIn;
      // Links get a block length of 2, so their alignment div, when one is needed, closes two
      // characters after the link position.
      intBlockLength = 2;
      blnBold = false;
      blnItalic = false;
      blnUnderline = false;
      // Size -1 and null font and color keep insertHtmlTags from adding spans around a link.
      intSize = -1;
      strFontFamily = null;
      strForeground = null;
      strAlignment = strLookUpAlignmentIn; // get from format
      strHyperlinkLabel = strHyperlinkLabelIn;
      strUrl = strUrlIn;
      intEntryLinkCrossRef = intEntryLinkCrossRefIn;
      strImageFilePath = "NOT APPLICABLE";
    }

    // for image format Record given TestHtmlEditor as implicit outer class
    public FormatRecord(TestHtmlEditor tef, int intIndexPositionIn, String strFilePathIn, String strLookUpAlignmentIn) {
      intStartIndex = intIndexPositionIn;
      intBlockLength = 0; // always zero here, but need for rest of format record, 
      blnBold = false;
      blnItalic = false;
      blnUnderline = false;
      intSize = -1;
      strFontFamily = null;
      strForeground = null;
      strAlignment = strLookUpAlignmentIn;
      strHyperlinkLabel = "NOT APPLICABLE";
      strUrl = "NOT APPLICABLE";
      intEntryLinkCrossRef = 0;
      strImageFilePath = strFilePathIn;
    }

    // default constructor
    public FormatRecord() {
      // Placeholder for a used-up list; only the start index is set here, and getData sets it to
      // -1. Its link and image fields stay null, so it must not reach insertHtmlTags.
      intStartIndex = 0;

    }

  }

}
