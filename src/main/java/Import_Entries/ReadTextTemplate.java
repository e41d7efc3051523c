package Import_Entries;

import MainScreen.MainScreenGui;

import TelvoRia.DataAccessClass;

import global.ErrorHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Imports the entries of a text template that the user picks (Import > From Text Template).
 * A template is a plain UTF-8 text file holding one block per entry:
 * <pre>
 * Title: A walk in the hills
 * Type: Looseleaf Entry
 * Date: 2024-03-01
 * Time: 09:30 AM
 * Tags: walks, hills
 * Text:
 * The entry text, over as many lines as it needs,
 * up to a line that holds only ###
 * ###
 * </pre>
 * Title, Type (Yijing Reading, Looseleaf Entry or Glossary) and Date must be given; Time and Tags
 * may be left out. TelvoRia.ExportEntries writes the same format. The whole file is read and
 * checked before anything is written, so a file that is not a template is reported with the line
 * at fault and nothing of it is imported.
 */
public class ReadTextTemplate {
    static final String THIS_CLASS = "ReadTextTemplate";
    
    public static final String END_OF_ENTRY = "###";
    static final String[] TEMPLATE_FIELDS = {"Title", "Type", "Date", "Time", "Tags", "Text"};
    public static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    
    MainScreenGui gui;
    
    public ReadTextTemplate(MainScreenGui guiIn) {
        gui = guiIn;
        File filTemplate = chooseFile(gui, "Import From Text Template");
        if (filTemplate == null) return;
        try {
            ArrayList<HashMap<String, String>> alEntries = readBlocks(filTemplate, TEMPLATE_FIELDS);
            for (HashMap<String, String> hmEntry : alEntries) checkEntry(hmEntry);
            
            DataAccessClass dac = new DataAccessClass(gui);
            for (HashMap<String, String> hmEntry : alEntries) {
                String strTime = hmEntry.get("Time");
                int intEntryId = addEntry(gui, dac, hmEntry.get("Type"), LocalDate.parse(hmEntry.get("Date")),
                        strTime == null || strTime.isEmpty() ? LocalTime.MIDNIGHT : LocalTime.parse(strTime.toUpperCase(), TIME_FORMAT),
                        hmEntry.get("Title"), hmEntry.getOrDefault("Text", ""));
                addTags(dac, intEntryId, hmEntry.getOrDefault("Tags", ""));
            }
            gui.mse.updateEntryTable();
            gui.mse.populateTagList(false);
            gui.tcd.populateTagCloud(false);
            showImported(gui, alEntries.size(), filTemplate);
        }
        catch (ParseException | IOException ex) {
            showNotImported(gui, filTemplate, "is not a text template", ex);
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "ReadTextTemplate", ex);
        }
    }
    
    /**
     * The file picked in an open dialog, or null when it is cancelled.
     */
    public static File chooseFile(MainScreenGui gui, String strTitle) {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle(strTitle);
        if (fc.showOpenDialog(gui) != JFileChooser.APPROVE_OPTION) return null;
        return fc.getSelectedFile();
    }
    
    /**
     * Reads the blocks of a file as maps of field name to value. A block is a run of
     * "Name: value" lines whose names are among strFields; the last of strFields starts the
     * block's text, which runs over the following lines up to a line ###. Blank lines may
     * separate the blocks. Each map holds the number of its block's first line under "Line".
     */
    public static ArrayList<HashMap<String, String>> readBlocks(File fil, String[] strFields) throws IOException, ParseException {
        List<String> lstLines;
        try {
            lstLines = Files.readAllLines(fil.toPath(), StandardCharsets.UTF_8);
        }
        catch (CharacterCodingException ex) {
            throw new ParseException("The file is not plain text.", 0);
        }
        List<String> lstFields = Arrays.asList(strFields);
        String strTextField = strFields[strFields.length - 1];
        ArrayList<HashMap<String, String>> alBlocks = new ArrayList<>();
        HashMap<String, String> hmBlock = null;
        ArrayList<String> alText = null;                        //lines of the text while it is read
        
        for (int i = 0; i < lstLines.size(); i++) {
            String strLine = lstLines.get(i);
            if (alText != null) {
                if (strLine.equals(END_OF_ENTRY)) {
                    hmBlock.put(strTextField, String.join("\n", alText));
                    alBlocks.add(hmBlock);
                    hmBlock = null;
                    alText = null;
                } else {
                    alText.add(strLine);
                }
                continue;
            }
            if (hmBlock == null && strLine.isBlank()) continue;
            
            int intColon = strLine.indexOf(':');
            String strName = intColon < 0 ? "" : strLine.substring(0, intColon).trim();
            if (!lstFields.contains(strName)) {
                throw new ParseException("Line " + (i + 1) + ": a line \"Name: value\" was expected, with one of the names "
                        + String.join(", ", strFields) + ".", i + 1);
            }
            if (hmBlock == null) {
                hmBlock = new HashMap<>();
                hmBlock.put("Line", String.valueOf(i + 1));
            }
            String strValue = strLine.substring(intColon + 1).trim();
            if (strName.equals(strTextField)) {
                alText = new ArrayList<>();
                if (!strValue.isEmpty()) alText.add(strValue);
            } else {
                hmBlock.put(strName, strValue);
            }
        }
        if (hmBlock != null) {
            throw new ParseException("Line " + hmBlock.get("Line") + ": the entry that starts here has no " + strTextField
                    + " or does not end with a line " + END_OF_ENTRY + ".", Integer.parseInt(hmBlock.get("Line")));
        }
        if (alBlocks.isEmpty()) throw new ParseException("The file holds no entries.", 0);
        return alBlocks;
    }
    
    /**
     * Throws when an entry of the template lacks a title, type or date or gives one that the
     * journal cannot take.
     */
    static void checkEntry(HashMap<String, String> hmEntry) throws ParseException {
        String strLine = "Line " + hmEntry.get("Line") + ": ";
        int intLine = Integer.parseInt(hmEntry.get("Line"));
        String strTitle = hmEntry.getOrDefault("Title", "");
        if (strTitle.isEmpty() || strTitle.length() >= 250) {
            throw new ParseException(strLine + "the entry needs a Title shorter than 250 characters.", intLine);
        }
        if (getBaseNode(hmEntry.get("Type")) == 0) {
            throw new ParseException(strLine + "the Type must be Yijing Reading, Looseleaf Entry or Glossary.", intLine);
        }
        try {
            LocalDate.parse(hmEntry.getOrDefault("Date", ""));
        }
        catch (Exception ex) {
            throw new ParseException(strLine + "the Date must be given as YYYY-MM-DD.", intLine);
        }
        try {
            String strTime = hmEntry.getOrDefault("Time", "");
            if (!strTime.isEmpty()) LocalTime.parse(strTime.toUpperCase(), TIME_FORMAT);
        }
        catch (Exception ex) {
            throw new ParseException(strLine + "the Time must be given as HH:MM AM/PM.", intLine);
        }
    }
    
    /**
     * The tree node a new entry of the type goes under, as saveEntry places it, or 0 for a type
     * that a template cannot carry.
     */
    public static int getBaseNode(String strType) {
        if ("Yijing Reading".equals(strType)) return -9;
        if ("Looseleaf Entry".equals(strType)) return -8;
        if ("Glossary".equals(strType)) return -5;
        return 0;
    }
    
    /**
     * Writes a new entry as saveEntry does (´ for ', the base node of its type as parent), adds
     * it to the entry tree and calendar and returns its id. The caller refreshes the entry list.
     */
    public static int addEntry(MainScreenGui gui, DataAccessClass dac, String strType, LocalDate dteDate, LocalTime tmeTime,
            String strTitle, String strText) {
        String strTitleStored = strTitle.replace("'", "´");
        int intBaseNode = getBaseNode(strType);
        dac.runSQL("INSERT INTO TBL_ENTRIES (ENTRY_TYPE_FK, ENTRY_DATE, ENTRY_TIME, TITLE, ENTRY, RECYCLE_BIN, CHILD_OF) "
                + "VALUES (?, ?, ?, ?, ?, FALSE, ?)", strType, java.sql.Date.valueOf(dteDate), java.sql.Time.valueOf(tmeTime),
                strTitleStored, strText.replace("'", "´"), intBaseNode);
        int intEntryId = Integer.parseInt(dac.retrieveData("SELECT MAX(ENTRY_ID_PK) FROM TBL_ENTRIES")[0][0]);
        gui.treEntries.addNewEntry(intEntryId, strTitleStored, intBaseNode);
        gui.treCalendar.addNewEntry(intEntryId, strTitleStored, dteDate.toString());
        return intEntryId;
    }
    
    /**
     * Tags the entry with each name of the comma separated list, adding new names to the tag list.
     */
    static void addTags(DataAccessClass dac, int intEntryId, String strTags) {
        for (String strTag : strTags.split(",")) {
            strTag = strTag.trim();
            if (strTag.isEmpty()) continue;
            if (dac.retrieveData("SELECT COUNT(*) FROM TBL_TAGS WHERE TAG_NAME_PK = ?", strTag)[0][0].equals("0")) {
                dac.runSQL("INSERT INTO TBL_TAGS (TAG_NAME_PK) VALUES (?)", strTag);
            }
            if (dac.retrieveData("SELECT COUNT(*) FROM JNK_ENTRY_TAGS WHERE ENTRY_ID_FK = ? AND TAG_NAME_FK = ?", intEntryId, strTag)[0][0].equals("0")) {
                dac.runSQL("INSERT INTO JNK_ENTRY_TAGS (ENTRY_ID_FK, TAG_NAME_FK) VALUES (?, ?)", intEntryId, strTag);
            }
        }
    }
    
    public static void showImported(MainScreenGui gui, int intCount, File fil) {
        JOptionPane.showMessageDialog(gui, intCount + (intCount == 1 ? " entry was" : " entries were") + " imported from " + fil.getName() + ".",
                "Import Complete", JOptionPane.INFORMATION_MESSAGE);
    }
    
    public static void showNotImported(MainScreenGui gui, File fil, String strWhat, Exception ex) {
        JOptionPane.showMessageDialog(gui, fil.getName() + " " + strWhat + ", so nothing was imported.\n\n" + ex.getMessage(),
                "Import Failed", JOptionPane.ERROR_MESSAGE);
    }
}
