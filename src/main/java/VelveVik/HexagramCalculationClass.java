package VelveVik;

import TelvoRia.DataAccessClass;

import MainScreen.MainScreenGui;

import java.util.ArrayList;

import global.ErrorHandler;

/**
 * The hexagram arithmetic of a cast. It holds the one table of the 64 line patterns in the King
 * Wen order and derives the related hexagrams from it. A cast is six line values from the bottom
 * line to the top: 6 (old yin, changing), 7 (young yang), 8 (young yin) and 9 (old yang,
 * changing). saveCast is the one place that writes a reading's JNK_READINGS_HEXAGRAMS rows.
 */
public class HexagramCalculationClass {
    final String THIS_CLASS = "HexagramCalculationClass";
    
    // Lines of hexagrams 1 to 64 from the bottom (first) to the top, 1 for yang and 0 for yin.
    static final String[] LINE_PATTERNS = {
        "111111", "000000", "100010", "010001", "111010", "010111", "010000", "000010",
        "111011", "110111", "111000", "000111", "101111", "111101", "001000", "000100",
        "100110", "011001", "110000", "000011", "100101", "101001", "000001", "100000",
        "100111", "111001", "100001", "011110", "010010", "101101", "001110", "011100",
        "001111", "111100", "000101", "101000", "101011", "110101", "001010", "010100",
        "110001", "100011", "111110", "011111", "000110", "011000", "010110", "011010",
        "101110", "011101", "100100", "001001", "001011", "110100", "101100", "001101",
        "011011", "110110", "010011", "110010", "110011", "001100", "101010", "010101"
    };
    // The line flag columns of JNK_READINGS_HEXAGRAMS, bottom to top
    static final String[] LINE_COLUMNS = {"BEGINNING_LINE", "SECOND_LINE", "THIRD_LINE", "FOURTH_LINE", "FIFTH_LINE", "TOP_LINE"};
    
    MainScreenGui gui;
    
    public HexagramCalculationClass(MainScreenGui guiIn) {
        gui = guiIn;
    }
    
    public static String getLinePattern(int intHexagramNo) {
        return LINE_PATTERNS[intHexagramNo - 1];
    }
    
    public static int getHexagramNo(String strLinePattern) {
        for (int i = 0; i < LINE_PATTERNS.length; i++) {
            if (LINE_PATTERNS[i].equals(strLinePattern)) return i + 1;
        }
        return 0;
    }
    
    /** Lines 2-3-4 as the lower trigram below lines 3-4-5 as the upper. */
    public static int getNuclear(int intHexagramNo) {
        String strLines = getLinePattern(intHexagramNo);
        return getHexagramNo(strLines.substring(1, 4) + strLines.substring(2, 5));
    }
    
    /** Every line flipped. */
    public static int getOpposite(int intHexagramNo) {
        return getHexagramNo(flip(getLinePattern(intHexagramNo), "111111"));
    }
    
    /** The other hexagram of its King Wen pair, shown as "Paired" in the browser. */
    public static int getContrasting(int intHexagramNo) {
        return intHexagramNo % 2 == 1 ? intHexagramNo + 1 : intHexagramNo - 1;
    }
    
    /** The lines of strLines flipped where strMask has a 1. */
    static String flip(String strLines, String strMask) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strLines.length(); i++) {
            sb.append(strMask.charAt(i) == '1' ? (strLines.charAt(i) == '1' ? '0' : '1') : strLines.charAt(i));
        }
        return sb.toString();
    }
    
    /** 1 for each changing line (6 or 9) of a cast, bottom to top. */
    static String changingMask(int[] intLineValues) {
        StringBuilder sb = new StringBuilder();
        for (int intValue : intLineValues) sb.append(intValue == 6 || intValue == 9 ? '1' : '0');
        return sb.toString();
    }
    
    public static int getPrimary(int[] intLineValues) {
        StringBuilder sb = new StringBuilder();
        for (int intValue : intLineValues) sb.append(intValue == 7 || intValue == 9 ? '1' : '0');
        return getHexagramNo(sb.toString());
    }
    
    /** The primary with its changing lines flipped, or 0 when no line changes. */
    public static int getRelating(int[] intLineValues) {
        String strMask = changingMask(intLineValues);
        if (!strMask.contains("1")) return 0;
        return getHexagramNo(flip(getLinePattern(getPrimary(intLineValues)), strMask));
    }
    
    /** Yang where a line changes and yin elsewhere. */
    public static int getYangPatternOfChange(int[] intLineValues) {
        return getHexagramNo(changingMask(intLineValues));
    }
    
    /** Yin where a line changes and yang elsewhere. */
    public static int getYinPatternOfChange(int[] intLineValues) {
        return getHexagramNo(flip(changingMask(intLineValues), "111111"));
    }
    
    /**
     * Writes the reading's cast: the PRIMARY row with its changing lines (and USING_NINES or
     * USING_SIXES when hexagram 1 or 2 changes in all six lines), RELATING when a line changes, and
     * the patterns of change and the hexagrams of context. The side bar then shows the cast.
     */
    public void saveCast(int intEntryId, int[] intLineValues) {
        try {
            DataAccessClass dac = new DataAccessClass(gui);
            int intPrimary = getPrimary(intLineValues);
            String strMask = changingMask(intLineValues);
            Object[] objValues = new Object[10];
            objValues[0] = intEntryId;
            objValues[1] = intPrimary;
            for (int i = 0; i < 6; i++) objValues[i + 2] = strMask.charAt(i) == '1';
            objValues[8] = intPrimary == 1 && strMask.equals("111111");
            objValues[9] = intPrimary == 2 && strMask.equals("111111");
            dac.runSQL("INSERT INTO JNK_READINGS_HEXAGRAMS (ENTRY_ID_FK, HEXAGRAM_ID_FK, TYPE, " + String.join(", ", LINE_COLUMNS)
                    + ", USING_NINES, USING_SIXES) VALUES (?, ?, 'PRIMARY', ?, ?, ?, ?, ?, ?, ?, ?)", objValues);
            
            int intRelating = getRelating(intLineValues);
            if (intRelating != 0) insertRow(dac, intEntryId, intRelating, "RELATING");
            insertRow(dac, intEntryId, getYinPatternOfChange(intLineValues), "YIN_PATTERN_OF_CHANGE");
            insertRow(dac, intEntryId, getYangPatternOfChange(intLineValues), "YANG_PATTERN_OF_CHANGE");
            insertRow(dac, intEntryId, getNuclear(intPrimary), "NUCLEAR");
            insertRow(dac, intEntryId, getContrasting(intPrimary), "CONTRASTING");
            insertRow(dac, intEntryId, getOpposite(intPrimary), "OPPOSITE");
            
            gui.mse.setRHSideBarPanels(intEntryId);
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "saveCast", ex);
        }
    }
    
    private void insertRow(DataAccessClass dac, int intEntryId, int intHexagramNo, String strType) {
        dac.runSQL("INSERT INTO JNK_READINGS_HEXAGRAMS (ENTRY_ID_FK, HEXAGRAM_ID_FK, TYPE) VALUES (?, ?, ?)", intEntryId, intHexagramNo, strType);
    }
    
    /**
     * The hexagram's title in the default translator's translation.
     */
    public String getHexagramName(int intHexagramNo) {
        return getHexagramNameTranslation(intHexagramNo);
    }
    
    public String getHexagramNameTranslation(int intHexagramNo) {
        String strName = "Translation not available.";
        try {
            String[][] strTitle = new DataAccessClass(gui).retrieveData("SELECT HEXAGRAM_TITLE FROM TBL_HEXAGRAM_TRANSLATIONS "
                    + "WHERE HEXAGRAM_ID_FK = ? AND TRANSLATOR_ID_FK = (SELECT DEFAULT_TRANSLATOR FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1)", intHexagramNo);
            if (strTitle.length > 0 && strTitle[0][0] != null) strName = strTitle[0][0];
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "getHexagramNameTranslation", ex);
        }
        return strName;
    }
    
    /**
     * One step for each changing line of the entry's cast, bottom to top: the primary with only
     * that line flipped. Empty when no line changes.
     */
    public ArrayList<Integer> getStepsOfChange(int intEntryId) {
        ArrayList<Integer> alSteps = new ArrayList<>();
        try {
            String[][] strPrimary = new DataAccessClass(gui).retrieveData("SELECT HEXAGRAM_ID_FK, " + String.join(", ", LINE_COLUMNS)
                    + " FROM JNK_READINGS_HEXAGRAMS WHERE ENTRY_ID_FK = ? AND TYPE = 'PRIMARY'", intEntryId);
            String strLines = getLinePattern(Integer.parseInt(strPrimary[0][0]));
            for (int i = 0; i < 6; i++) {
                if (strPrimary[0][i + 1].equals("true")) alSteps.add(getHexagramNo(flip(strLines, "000000".substring(0, i) + "1" + "000000".substring(i + 1))));
            }
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "getStepsOfChange", ex);
        }
        return alSteps;
    }
    
    /**
     * For each step, the position (1 at the bottom to 6 at the top) of the line in which it
     * differs from the primary.
     */
    public ArrayList<Integer> getChangingLinePositions(int intPrimaryHexagramNo, ArrayList<Integer> alSteps) {
        ArrayList<Integer> alPositions = new ArrayList<>();
        String strPrimary = getLinePattern(intPrimaryHexagramNo);
        for (int intStep : alSteps) {
            String strStep = getLinePattern(intStep);
            for (int i = 0; i < 6; i++) {
                if (strStep.charAt(i) != strPrimary.charAt(i)) alPositions.add(i + 1);
            }
        }
        return alPositions;
    }
}
