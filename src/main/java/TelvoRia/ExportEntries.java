/*
 * Does all its work in the constructor: a save dialog picks the file, one query loads the entries
 * oldest first, then one query per entry adds its tags, and each entry is appended to one text
 * buffer. The buffer is written once at the end, so a failure part way writes nothing.
 */
package TelvoRia;

import Import_Entries.ReadTextTemplate;

import MainScreen.MainScreenGui;

import global.ErrorHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Writes the journal's entries (Tools > Utilities > Export Entries) to a file that the user
 * picks, in the text template format that Import_Entries.ReadTextTemplate reads, so that an export
 * can be imported again. Entries in the recycle bin and translations are left out.
 */
public class ExportEntries {
    final String THIS_CLASS = "ExportEntries";
    
    MainScreenGui gui;
    
    public ExportEntries(MainScreenGui guiIn) {
        gui = guiIn;
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Export Entries");
        // Cancelling returns before any query is run or any file is touched.
        if (fc.showSaveDialog(gui) != JFileChooser.APPROVE_OPTION) return;
        File filExport = fc.getSelectedFile();
        try {
            DataAccessClass dac = new DataAccessClass(gui);
            String[][] strEntries = dac.retrieveData("SELECT ENTRY_ID_PK, TITLE, ENTRY_TYPE_FK, ENTRY_DATE, ENTRY_TIME, ENTRY FROM TBL_ENTRIES "
                    + "WHERE RECYCLE_BIN = FALSE AND ENTRY_TYPE_FK IN (?, ?, ?) ORDER BY ENTRY_DATE, ENTRY_TIME, ENTRY_ID_PK",
                    "Yijing Reading", "Looseleaf Entry", "Glossary");
            StringBuilder sb = new StringBuilder();
            for (String[] strEntry : strEntries) {
                // retrieveData gives every value as text, so the id is parsed back to a number to
                // bind it.
                String[][] strTags = dac.retrieveData("SELECT TAG_NAME_FK FROM JNK_ENTRY_TAGS WHERE ENTRY_ID_FK = ? ORDER BY TAG_NAME_FK",
                        Integer.parseInt(strEntry[0]));
                String[] strTagNames = new String[strTags.length];
                for (int i = 0; i < strTags.length; i++) strTagNames[i] = strTags[i][0];
                sb.append("Title: ").append(strEntry[1]).append("\n")
                  .append("Type: ").append(strEntry[2]).append("\n")
                  .append("Date: ").append(strEntry[3]).append("\n");
                // retrieveData turns a null TIME into the text "null" through String.valueOf, so
                // both forms mean no time and the Time line is left out.
                if (strEntry[4] != null && !strEntry[4].equals("null")) {
                    sb.append("Time: ").append(LocalTime.parse(strEntry[4]).format(ReadTextTemplate.TIME_FORMAT)).append("\n");
                }
                if (strTagNames.length > 0) sb.append("Tags: ").append(String.join(", ", strTagNames)).append("\n");
                // A null text is written as an empty line so that END_OF_ENTRY still closes the
                // entry.
                sb.append("Text:\n")
                  .append(strEntry[5] == null ? "" : strEntry[5]).append("\n")
                  .append(ReadTextTemplate.END_OF_ENTRY).append("\n\n");
            }
            // Files.write with no options creates the file or truncates an existing one.
            Files.write(filExport.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
            // For example, 1 gives "1 entry was exported" and 3 gives "3 entries were exported".
            JOptionPane.showMessageDialog(gui, strEntries.length + (strEntries.length == 1 ? " entry was" : " entries were")
                    + " exported to " + filExport.getPath() + ".", "Export Entries", JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "ExportEntries", ex);
            JOptionPane.showMessageDialog(gui, "The entries could not be exported to " + filExport.getPath() + ".\n\nError: " + ex,
                    "Export Failed", JOptionPane.ERROR_MESSAGE);
        }
    }
}
