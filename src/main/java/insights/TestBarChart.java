package insights;

import TelvoRia.DataAccessClass;

import MainScreen.MainScreenGui;

/**
 * TestBarChart is used as a testbed to view the bar chart
 * of hexagram occurrences.
 */
public class TestBarChart{
    
    /**
     * Default constructor used to create new testbed.
     */
    public TestBarChart(){
        try{
            HexagramOccBarChart hc = new HexagramOccBarChart(getData(), "Criteria");
            hc.setSize(815, 390);
            hc.setLocationRelativeTo(null);
        }catch(Exception ex){
            System.err.println("Error at TestBarChart: " + ex);
        }
    }
    
    /**
     * Generates and stores a set of random values in an array.
     * @return  int[] array set based on random values
     */
    public int[] getHOcData(){
        int[] intData = new int[64];
        try{
            for(int i = 0; i <= 63; i++){
                int intHexagram = i + 1;
                intData[i] = (int)(Math.random() * 10) + 1;
                if((int)(Math.random() * 10 + 1) <= 4) intData[i] = 0;   //Gives a 40% chance a hexagram has no occurrences in a set
                System.out.println("Hexagram " + intHexagram + ": " + String.valueOf(intData[i]));
            }
        }catch(Exception ex){
            System.err.println("Error at getHOcData: " + ex);
        }finally{
            return intData;
        }
    }
    
    /**
     * Runs the SQL statement which returns the hexagram numbers and counts of
     * all primary hexagrams not in the recycle bin. The counts are then placed at
     * the relative position in a 64 hexagram series.
     * @return  int[]       intData is a representation of the histogram
     */
    public int[] getData(){
        int[] intData = new int[64];

        try{
            DataAccessClass dac = new DataAccessClass(new MainScreenGui());

            String strSQl = "SELECT JNK_READINGS_HEXAGRAMS.HEXAGRAM_ID_FK, "
                          + "COUNT(JNK_READINGS_HEXAGRAMS.HEXAGRAM_ID_FK) AS OCCURRENCE_COUNT "
                          + "FROM TBL_ENTRIES "
                          + "INNER JOIN JNK_READINGS_HEXAGRAMS ON TBL_ENTRIES.ENTRY_ID_PK = JNK_READINGS_HEXAGRAMS.ENTRY_ID_FK "
                          + "WHERE TBL_ENTRIES.RECYCLE_BIN = FALSE AND JNK_READINGS_HEXAGRAMS.TYPE LIKE 'PRIMARY' "
                          + "GROUP BY JNK_READINGS_HEXAGRAMS.HEXAGRAM_ID_FK";

            String[][] strData = dac.retrieveData(strSQl);

            for(int i = 0; i <= strData.length - 1; i++){
                int intHexagram = Integer.valueOf(strData[i][0]);
                int intOccurrenceCount = Integer.valueOf(strData[i][1]);

                intData[intHexagram - 1] = intOccurrenceCount;
            }
        }catch(Exception ex){
            System.err.println("Error at getData: " + ex);
        }finally{
            return intData;
        }
    }
    
    /**
     * Main procedure which creates the TestBarChart object.
     * @param strArgs
     */
    public static void main(String[] strArgs){
        new TestBarChart();
    }
}
