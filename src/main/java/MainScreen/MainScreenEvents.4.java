package MainScreen;

import TelvoRia.DataAccessClass;

import global.DateProcessingClass;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

//This class handles all user driven action events for the functionality of the GUI < MainScreen

public class MainScreenEvents implements  ActionListener, PropertyChangeListener, MouseListener,
                                          WindowListener, WindowFocusListener, KeyListener, FocusListener, ItemListener {

  MainScreenGui gui;
  private int intCurrentEntryId = 0;
  String strSelectedTag;
  JButton[] btnTag = null;
  public int intSaveStatus;
  public boolean blnTypeRetrievalFlag = false;
  boolean blnTranslationRecordValidationFlag = true;
  public boolean blnRetrievingEntryRecord = false;

  //Record Retrieval Method---------------------------------------------

  public void getEntryRecord(int intEntryId) {

    System.out.println("MainScreenEvents.getEntryRecord(" + intEntryId + ")");

    // Stays true until the task queued at the end of a successful load clears it, so events fired
    // while the fields are being filled can tell they are not user edits.
    blnRetrievingEntryRecord = true;

    try {

      //validation
      if(!blnTranslationRecordValidationFlag) {throw new Exception();}
      // A save status of 4 blocks moving to another entry; the throw lands in the catch below,
      // which then sets the status to 1.
      if(intSaveStatus==4) {
        System.err.println("MainscreenEvents.getEntryRecord Error: Cannot go to new entry record as save op failed validation");
        throw new Exception();
      }

      DataAccessClass dac = new DataAccessClass(gui);
      dac.startNetworkServer();

      String strSQL = "";

      // An id of 0 loads the first row the table returns.
      if (intEntryId == 0) {
        strSQL = "SELECT ENTRY_ID_PK FROM TBL_ENTRIES FETCH FIRST ROW ONLY";
        String[][] str = dac.retrieveData(strSQL);
        intEntryId = Integer.valueOf(str[0][0]);
      }

      strSQL = "SELECT * FROM TBL_ENTRIES WHERE ENTRY_ID_PK = " + intEntryId;
      String[][] strEntry = dac.retrieveData(strSQL);

      // Column 7 marks a recycled entry, which is shown read-only with a restore option.
      // Boolean.valueOf is true only for "true" in any case, so null counts as not recycled.
      if (Boolean.valueOf(strEntry[0][7])) {

        gui.btnRecycle.setText("Restore Entry");
        buttonPhase(4);
        gui.txfTitle.setEditable(false);
        gui.cmbType.setEnabled(false);
        gui.txfDate.setEditable(false);
        gui.txpEntryText.setEditable(false);
        gui.cmbAddTag.setEnabled(false);
        gui.btnSave.setVisible(false);
        gui.btnNew.setVisible(false);

      } else {

        gui.btnRecycle.setText("Recycle");
        gui.txfTitle.setEditable(true);
        gui.cmbType.setEnabled(true);
        gui.txfDate.setEditable(true);
        gui.txpEntryText.setEditable(true);
        gui.cmbAddTag.setEnabled(true);
        gui.btnSave.setVisible(true);
        gui.btnNew.setVisible(true);
      }

      intCurrentEntryId = intEntryId;
      // Status 3 marks a freshly loaded entry with no unsaved changes.
      intSaveStatus = 3;
      gui.txfTitle.setText(strEntry[0][4]);

      // The flag is raised only around this call, so the type combo's listener can tell a loaded
      // value from a user choice.
      blnTypeRetrievalFlag = true;
      gui.cmbType.setSelectedItem(strEntry[0][1]);
      blnTypeRetrievalFlag = false;

      gui.txfDate.setText(strEntry[0][2]);

      // A missing time arrives either as null or as the text "null", and both show as midnight.
      if (strEntry[0][3] == null) {
        gui.txfTime.setText("12:00 AM");
      } else if (strEntry[0][3].equalsIgnoreCase("null")) {
        gui.txfTime.setText("12:00 AM");
      } else {
        DateProcessingClass dpc = new DateProcessingClass();
        // Only HH:mm is used, so "14:30:00" is joined to the date as "14:30".
        gui.txfTime.setText(dpc.getTimeTextFromDate(dpc.getDateFrom24hString(strEntry[0][2] + " " + strEntry[0][3].substring(0,5))));

      }

      // Index updates are bypassed while the whole text is replaced.
      gui.getTextFormattingClass().setBypassUpdateIndex(true);
      gui.txpEntryText.setText(strEntry[0][6]);
      gui.getTextFormattingClass().setBypassUpdateIndex(false);

      // Image and hyperlink records are cleared first so the previous entry's records are not
      // applied to this document.
      gui.getTextFormattingClass().clearAlImageRecords();
      gui.getTextFormattingClass().clearAlHyperlinkRecords();
      gui.getTextFormattingClass().retrieveFormatting(intEntryId, gui.txpEntryText.getStyledDocument());

      if(strEntry[0][1].equals("Yijing Reading")) {
        gui.lblTitle.setText("Question:");
      } else {
        gui.lblTitle.setText("Title:");
      }

      getTagsForEntry(dac);
      setTagButtonPhase(dac);
      setRHSideBarPanels(intEntryId);

      MainScreenMenuBar msmBar = gui.getMainScreenMenuBar();

      //get translation record and correctly configure YijingTranslationPanel
      if(        (!strEntry[0][1].equals("Hexagram Translation"))
              && (!strEntry[0][1].equals("Line Translation")) ) {

        msmBar.getNewSubEntryMenuItem().setEnabled(true);
        msmBar.getNewSubEntryMenuItem().setText("New Sub Entry");

      } else {

        // Translation entries fill and lock the translation panel. Hexagram translations may gain
        // line translations as sub entries, and line translations take no sub entries.
        getTranslationRecord(strEntry[0][1]);

        if(strEntry[0][1].equals("Hexagram Translation")) {

          msmBar.getNewSubEntryMenuItem().setEnabled(true);
          msmBar.getNewSubEntryMenuItem().setText("New Line Translation");

        } else {

          msmBar.getNewSubEntryMenuItem().setText("New Sub Entry");
          msmBar.getNewSubEntryMenuItem().setEnabled(false);

        }

      }

      // Queued after the events raised by loading, so the view ends at the top before the
      // retrieving flag drops.
      SwingUtilities.invokeLater(new Runnable() {

        @Override
        public void run() {

          gui.scrEntryText.getVerticalScrollBar().setValue(0);
          gui.mse.blnRetrievingEntryRecord = false;

        }

      });

      dac.shutdownNetworkServer();

      System.out.println("Record " + intEntryId + " retrieved.");

    } catch (Exception ex) {

      // A translation validation failure leaves the save status unchanged; any other error sets it
      // to 1.
      if(!blnTranslationRecordValidationFlag) {
        System.err.println("MainScreenEvents.getEntryRecord: Translation Record Failed Validation.");
      } else {

        System.err.println("MainScreenEvents.getEntryRecord: " + ex);

        intSaveStatus = 1;
      }

    }

  }

  public int getRandomEntry() {

    int intEntryId = 0;
    DataAccessClass dac = new DataAccessClass(gui);

    try {

      dac.startNetworkServer();

      String strSQL = "SELECT ENTRY_ID_PK, TITLE FROM TBL_ENTRIES WHERE ENTRY_TYPE_FK LIKE 'Yijing Reading' AND RECYCLE_BIN = false AND CHILD_OF = -9";
      String[][] strEntries = dac.retrieveData(strSQL);

      // This gives an index from 0 to n-1, but both ends get half the weight of the others. For n
      // = 3, 0 covers [0, 0.25), 1 covers [0.25, 0.75) and 2 covers [0.75, 1). With no rows the
      // lookup throws and 0 is returned.
      int intIndex = (int) Math.round(Math.random() * (strEntries.length - 1));

      intEntryId = Integer.valueOf(strEntries[intIndex][0]);

    } catch (Exception ex) {

      System.err.println("MainScreenEvents.getRandomentry: " + ex);

    } finally {

      // Returning from finally means every exception ends with 0 being returned.
      return intEntryId;
      
    }

  }

  private void getTranslationRecord(String strType) {

    String strTitle = "";
    String strHexagramNumber = "";
    int intComboIndex = -1;

    int intTranslatorId = -1;

    String[][] strTranslation = (String[][]) null;

    YijingTranslationPanel ytp = gui.getYijingTranslationPanel();

    //the translation record is pulled from either TBL_HEXAGRAM_TRANSLATIONS or TBL_LINE_TRANSLATIONS depending on hexagram or line translation

    try {

      DataAccessClass dac = new DataAccessClass(gui);

      if(strType.equals("Hexagram Translation")) {

        //pull translation record from database
        strTranslation = dac.retrieveData("SELECT TRANSLATOR_ID_FK, HEXAGRAM_ID_FK, HEXAGRAM_TITLE FROM TBL_HEXAGRAM_TRANSLATIONS WHERE ENTRY_ID_CROSS_REF = " + intCurrentEntryId);

      } else if(strType.equals("Line Translation")){

        strTranslation = dac.retrieveData("SELECT TBL_LINE_TRANSLATIONS.TRANSLATOR_ID_FK, TBL_LINES.HEXAGRAM_ID_FK, TBL_ENTRIES.TITLE, TBL_LINES.LINE_POSITION FROM TBL_LINE_TRANSLATIONS "
                            + "INNER JOIN TBL_LINES ON TBL_LINE_TRANSLATIONS.LINE_ID_FK =  TBL_LINES.LINE_ID_PK "
                            + "INNER JOIN TBL_ENTRIES ON TBL_LINE_TRANSLATIONS.ENTRY_ID_CROSS_REF =  TBL_ENTRIES.ENTRY_ID_PK "
                            + "WHERE TBL_LINE_TRANSLATIONS.ENTRY_ID_CROSS_REF = " + intCurrentEntryId);

        // Line translations also need the line position combo built and selected before the shared
        // fields below.
        intTranslatorId = Integer.valueOf(strTranslation[0][0]);
        int intHexagramNo = Integer.valueOf(strTranslation[0][1]);
        int intLinePosition = Integer.valueOf(strTranslation[0][3]);

        ytp.createLinePositions(intTranslatorId, intHexagramNo);
        String strLinePositionName = ytp.getLinePositionName(intLinePosition);

        ytp.getCmbLinePositions().addItem(strLinePositionName);
        ytp.getCmbLinePositions().setSelectedItem(strLinePositionName);

      }

      intTranslatorId = Integer.valueOf(strTranslation[0][0]);

      ArrayList<String[]>alTranslationIndexRecord = ytp.getAlTranslatorIndexRecord();

      for(int i = 0; i < alTranslationIndexRecord.size(); i++) {

        String[] strTranslationFields = alTranslationIndexRecord.get(i);

        int intTranslatorIdFromIndex = Integer.valueOf(strTranslationFields[0]);

        if(intTranslatorIdFromIndex == intTranslatorId) {
          // The combo index is one past the list position. It stays -1 when no translator matches,
          // which leaves the combo with no selection.
          intComboIndex = i + 1;
          break;
        }

      }

      strTitle = strTranslation[0][2];
      strHexagramNumber = strTranslation[0][1];

      // The panel is told the combos are being filled from here rather than by the user.
      ytp.setExternalComboPopulation(true);

      System.out.println("Populating YijingTranslationPanel Combos = " + ytp.getExternalComboPopulation());

      ytp.getCmbTranslator().setSelectedIndex(intComboIndex);
      ytp.getCmbTranslator().setEnabled(false);
      ytp.getBtnAddNewTranslator().setEnabled(false);

      ytp.getCmbHexagramNo().addItem(strHexagramNumber);
      ytp.getCmbHexagramNo().setSelectedItem(strHexagramNumber);
      ytp.getCmbHexagramNo().setEnabled(false);

      ytp.getTxfHTitleTranslation().setText(strTitle);

      ytp.setExternalComboPopulation(false);

      System.out.println("Populating YijingTranslationPanel Combos = " + ytp.getExternalComboPopulation());

      gui.getCmbType().setEnabled(false);

      // For Hexagram Translation this flag is left true when the method returns.
      ytp.setExternalComboPopulation(true);

      if(strType.equals("Line Translation")) {

        ytp.getCmbTranslator().setEnabled(false);
        ytp.getBtnAddNewTranslator().setEnabled(false);
        ytp.getCmbHexagramNo().setEnabled(false);
        ytp.getCmbLinePositions().setEnabled(false);
        ytp.setExternalComboPopulation(false);
      }

      dac.shutdownNetworkServer();

    } catch (Exception ex) {

      System.err.println("Error at MainScreenEvents.getTranslationRecord: " + ex);

    }

  }

  //Critical button and field management method for the optimum or safe state of all tag buttons/fields
  public void setTagButtonPhase(DataAccessClass dac) {

    try {

      int intTagCount = tagCount(intCurrentEntryId, dac);

      // An id of 0 or less means no entry is loaded, so every tag control is disabled.
      if(intCurrentEntryId > 0) {

        // An entry holds at most 10 tags.
        if (intTagCount >= 10) {

          gui.btnAddTag.setEnabled(false);
          gui.lblTags.setEnabled(true);
          gui.btnRemoveTag.setEnabled(true);

        } else if (intTagCount == 0) {

          gui.btnAddTag.setEnabled(true);
          gui.lblTags.setEnabled(false);
          gui.btnRemoveTag.setEnabled(false);

        } else if ((intTagCount > 0) && (intTagCount < 10)) {

          gui.btnAddTag.setEnabled(true);
          gui.lblTags.setEnabled(true);
          gui.btnRemoveTag.setEnabled(true);

        }

      } else {

        gui.btnAddTag.setEnabled(false);
        gui.lblTags.setEnabled(false);
        gui.btnRemoveTag.setEnabled(false);

      }

      // With no tag selected, adding is disabled even if the count rule above enabled it.
      if (strSelectedTag == null) {

        gui.btnAddTag.setEnabled(false);
        gui.btnEditTag.setEnabled(false);
        gui.btnDeleteTag.setEnabled(false);
        gui.btnTagInfo.setEnabled(false);

      } else {

        gui.btnEditTag.setEnabled(true);
        gui.btnDeleteTag.setEnabled(true);
        gui.btnTagInfo.setEnabled(true);

      }

      if(intCurrentEntryId > 0) {

        if (intTagCount < 10) {

          String strUserInput = (String) gui.cmbAddTag.getEditor().getItem();

          // Empty input or the placeholder text gives nothing to add.
          if (strUserInput.equals("") || strUserInput.equals("- select or create Tag -")) {

            gui.cmbAddTag.setEnabled(true);
            gui.btnAddTagCTA.setEnabled(false);

          } else {

            gui.cmbAddTag.setEnabled(true);
            gui.btnAddTagCTA.setEnabled(true);
          }

        } else {

          gui.cmbAddTag.setEnabled(false);
          gui.btnAddTagCTA.setEnabled(false);

        }

      } else {

        gui.cmbAddTag.setEnabled(false);
        gui.btnAddTagCTA.setEnabled(false);

      }

    } catch(Exception ex) {

      System.err.println("Error at MainScreenEvents.setTagButtonPhase: " + ex);

    }

  }

  public void getTagsForEntry(DataAccessClass dac) throws BadLocationException {

    String[][] strTagsForEntry = (String[][]) null;
    // Earlier buttons and menus are dropped so they cannot be reused for this entry.
    btnTag = null;
    gui.popEntryTags = null;
    gui.mItemTags = null;

    try {

      //retrieve tag button data and insert into gui.txpTags
      String strSQL = "SELECT TAG_NAME_FK FROM JNK_ENTRY_TAGS WHERE ENTRY_ID_FK = " + intCurrentEntryId;
      strTagsForEntry = dac.retrieveData(strSQL);

    } catch (Exception ex) {

      System.err.println("Error at MainScreenEvents.getTagsForEntry whilst retrieving tag data from database: " + ex);

    }

    gui.txpTags.setText(null);
    StyledDocument sDoc = gui.txpTags.getStyledDocument();
    Style sDef = StyleContext.getDefaultStyleContext().getStyle("default");

    try {

      // If the query failed the array is null, and the resulting exception leaves the tag pane
      // empty.
      btnTag = new JButton[strTagsForEntry.length];

      for (int i = 0; i <= strTagsForEntry.length - 1; i++) {

        btnTag[i] = new JButton();
        btnTag[i].setMaximumSize(new Dimension(100, 20));

        btnTag[i].setText(strTagsForEntry[i][0]);
        btnTag[i].addMouseListener(this);
        btnTag[i].setActionCommand(strTagsForEntry[i][0]);

        int intWidth = btnTag[i].getWidth();
        btnTag[i].setPreferredSize(new Dimension(intWidth, 20));

        // Re-adding "tag" replaces the style each pass, so every inserted run carries its own
        // button. The inserted text is only a carrier for the component attribute.
        Style styTag = sDoc.addStyle("tag", sDef);
        StyleConstants.setComponent(styTag, btnTag[i]);
        sDoc.insertString(sDoc.getLength(), btnTag[i] + "", sDoc.getStyle("tag"));

      }

    } catch (Exception ex) {

      System.err.println("Error at MainScreenEvents.getTagsForEntry: " + ex);

    }

  }

}
