package Import_Entries.IChingReadingsJournal;

import Import_Entries.ReadTextTemplate;

import MainScreen.MainScreenGui;

import TelvoRia.DataAccessClass;

import VelveVik.HexagramCalculationClass;

import global.ErrorHandler;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Imports the readings of an I Ching Readings Journal export that the user picks (Import > From
 * I Ching Readings Journal). The export is a plain UTF-8 text file holding one block per reading:
 * <pre>
 * Date: 2024-01-05
 * Question: Should I take the new job?
 * Lines: 789678
 * Notes:
 * The notes, over as many lines as they need,
 * up to a line that holds only ###
 * ###
 * </pre>
 * Lines gives the six cast lines from the bottom to the top, each 6, 7, 8 or 9 (spaces between
 * them are allowed). Each reading becomes a Yijing Reading, the question its title and the notes
 * its text, with its cast written by HexagramCalculationClass.saveCast. As with a text template,
 * the whole file is checked first and a file that is not such an export imports nothing.
 */
public class ImportICRJ {
    final String THIS_CLASS = "ImportICRJ";
    
    static final String[] READING_FIELDS = {"Date", "Question", "Lines", "Notes"};
    
    MainScreenGui gui;
    
    public ImportICRJ(MainScreenGui guiIn) {
        gui = guiIn;
        File filReadings = ReadTextTemplate.chooseFile(gui, "Import From I Ching Readings Journal");
        if (filReadings == null) return;
        try {
            ArrayList<HashMap<String, String>> alReadings = ReadTextTemplate.readBlocks(filReadings, READING_FIELDS);
            for (HashMap<String, String> hmReading : alReadings) checkReading(hmReading);
            
            DataAccessClass dac = new DataAccessClass(gui);
            HexagramCalculationClass hcc = new HexagramCalculationClass(gui);
            for (HashMap<String, String> hmReading : alReadings) {
                int intEntryId = ReadTextTemplate.addEntry(gui, dac, "Yijing Reading", LocalDate.parse(hmReading.get("Date")),
                        LocalTime.MIDNIGHT, hmReading.get("Question"), hmReading.get("Notes"));
                hcc.saveCast(intEntryId, getLineValues(hmReading.get("Lines")));
            }
            gui.mse.updateEntryTable();
            // saveCast shows each new cast in the side bar: show the current entry's again
            gui.mse.setRHSideBarPanels(gui.mse.getEntryId());
            ReadTextTemplate.showImported(gui, alReadings.size(), filReadings);
        }
        catch (ParseException | IOException ex) {
            ReadTextTemplate.showNotImported(gui, filReadings, "is not an I Ching Readings Journal export", ex);
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "ImportICRJ", ex);
        }
    }
    
    /**
     * Throws when a reading lacks its question, a date YYYY-MM-DD or six cast lines.
     */
    static void checkReading(HashMap<String, String> hmReading) throws ParseException {
        String strLine = "Line " + hmReading.get("Line") + ": ";
        int intLine = Integer.parseInt(hmReading.get("Line"));
        String strQuestion = hmReading.getOrDefault("Question", "");
        if (strQuestion.isEmpty() || strQuestion.length() >= 250) {
            throw new ParseException(strLine + "the reading needs a Question shorter than 250 characters.", intLine);
        }
        try {
            LocalDate.parse(hmReading.getOrDefault("Date", ""));
        }
        catch (Exception ex) {
            throw new ParseException(strLine + "the Date must be given as YYYY-MM-DD.", intLine);
        }
        if (getLineValues(hmReading.getOrDefault("Lines", "")) == null) {
            throw new ParseException(strLine + "Lines must give the six cast lines from the bottom up, each 6, 7, 8 or 9.", intLine);
        }
    }
    
    /**
     * The six line values of "789678" or "7 8 9 6 7 8", bottom line first, or null when that is
     * not what the text holds.
     */
    static int[] getLineValues(String strLines) {
        String strDigits = strLines.replaceAll("\\s", "");
        if (!strDigits.matches("[6-9]{6}")) return null;
        int[] intLineValues = new int[6];
        for (int i = 0; i < 6; i++) intLineValues[i] = strDigits.charAt(i) - '0';
        return intLineValues;
    }
}
