/*
 * Queries the entry and hexagram tables for occurrence counts and builds them into an HTML
 * insights report. It also opens a filtered cast history window for a single hexagram. getReport
 * calls getData for the counts, builds a criteria message, writes a table row for each hexagram
 * that occurred, and adds a reading count. getTimeFrameSql turns the chosen time frame into an SQL
 * fragment, and getRelatingWhereClause turns the panel's relating checkbox into a type filter;
 * both fragments begin with AND so they can follow the WHERE clause. castHistory reuses the
 * criteria message, so getReport must have run before a hexagram link is followed.
 */
package insights;

import TelvoRia.DataAccessClass;

import MainScreen.MainScreenGui;

import global.ErrorHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Builds the hexagram occurrence data and the HTML insights report
 */
public class InsightsData 
{
    InsightsPanel insPan;
    /**
     * Counts indexed by hexagram number minus one; getReport replaces them on each call.
     */
    int[] intData;
    String strInsightsReport;
    String strStyle = "<style>h1{text-align: center} h2{text-align: center} table {align-content: center;"+ 
            "font-family: arial, sans-serif;border-collapse: collapse; width: 50%;border: 2px solid #dddddd;}"+
            " td, th {border: 1px solid #dddddd;text-align: left; padding: 8px;} th{background: #F2F2F2;} ";
    
    /**
     * Set only when getTimeFrameSql handles "Custom", and read by getReport for the criteria
     * message.
     */
    String strCustomTimeFrameStart = "";
    String strCustomTimeFrameEnd = "";
    /**
     * Filled by getReport and reused by castHistory through getCriteriaMessage.
     */
    String strCriteriaMessage = "";
    
    MainScreenGui gui;
    final String THIS_CLASS = "InsightsData";
    
    public InsightsData(InsightsPanel insPanIn){
        insPan = insPanIn;
        gui = insPan.getGui();
        
    }
    
    /*
    Get insights report in HTML format
    */
      
    public String getReport(String strTimeFrame)
    {
        try{
            // getData has to run first: for "Custom" it calls getTimeFrameSql, which fills the
            // custom start and end used in the message below.
            intData = getData(strTimeFrame);//Time frame
            strInsightsReport = "<html><head>" + strStyle + "</head><body>";
            
            //Get the criteria selections to show on bar chart
            if(strTimeFrame.equals("Custom"))
            {
                strCriteriaMessage = "<b>Time Frame</b>:  between <u>" + strCustomTimeFrameStart + 
                        "</u></b> and <u>" +  strCustomTimeFrameEnd + "</u>" + "<br>";
            }
            else
            {  
                strCriteriaMessage = "<b>Time Frame:</b> " + strTimeFrame + "<br>";
            }

            if(insPan.getRelatingCheckBox().isSelected())
            {
                strCriteriaMessage += "<b>Hexagram Type(s): </b><i>Primary</i> and <i>relating</i> hexagrams<br><br>";
            }
            else
            {
                strCriteriaMessage += "<b>Hexagram Type(s): </b><i>Primary</i> hexagrams only<br><br>";
            }

            strInsightsReport += strCriteriaMessage;

            // The link targets 'BarChart' and 'hexagramN' are plain identifiers; castHistory
            // removes the "hexagram" prefix from the second one to recover the number.
            strInsightsReport += "<div align='center'><h2>Hexagram Occurrences</h2>" +
                    "<a href = 'BarChart'  align='left'>View Bar Chart</a><br><br>" +
                    "<table><th>Hexagram Number</th> <th>Occurrences</th>";

            for(int i = 0; i <= intData.length - 1; i++)
            {
                // Hexagrams with no occurrences get no table row.
                if(intData[i] >= 1)
                {
                    String strHexagramNo = String.valueOf(i + 1);
                    strInsightsReport += "<tr><td>" + strHexagramNo + "</td>" + 
                        "<td><a href = 'hexagram" + strHexagramNo + "'>" + String.valueOf(intData[i]) + "</a></td>";
                }            
            }
            
            //Number of Readings
            strInsightsReport += "<tr><td colspan = '2'>Count of Readings: " +        
                    getReadingsCount(getTimeFrameSql(strTimeFrame)) + "</td></tr>" +"</table><div>";            
        }catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "getReport", ex); 
        }finally{
            // Returning from finally closes the HTML even if building failed partway, so the
            // caller always gets a string.
            return strInsightsReport + "</body></html>";  
        } 
    }
    
    public int[] getData(String strTimeFrame)
    {        
        // All 64 slots start at zero, so hexagrams with no query row are reported as zero.
        int[] intData = new int[64];        
        
        try {           
            DataAccessClass dac = new DataAccessClass(gui);
            String strSQl = "SELECT JNK_READINGS_HEXAGRAMS.HEXAGRAM_ID_FK, COUNT(" + 
                    "JNK_READINGS_HEXAGRAMS.HEXAGRAM_ID_FK) AS OCCURRENCE_COUNT " +
                    "FROM TBL_ENTRIES INNER JOIN JNK_READINGS_HEXAGRAMS ON TBL_ENTRIES.ENTRY_ID_PK = " + 
                    "JNK_READINGS_HEXAGRAMS.ENTRY_ID_FK " + 
                    "WHERE TBL_ENTRIES.RECYCLE_BIN = FALSE " + getRelatingWhereClause() +
                    " " + getTimeFrameSql(strTimeFrame) + " GROUP BY JNK_READINGS_HEXAGRAMS.HEXAGRAM_ID_FK"; 
            
            // Each row holds the hexagram id and its count, because the query groups by hexagram
            // id.
            String[][] strData = dac.retrieveData(strSQl);
            
            for(int i = 0; i <= strData.length - 1; i++)
            {
                int intHexagram = Integer.valueOf(strData[i][0]);
                int intOccurrenceCount = Integer.valueOf(strData[i][1]);
                
                // For example, the row {"12", "3"} stores 3 at index 11; an id outside 1 to 64
                // throws and ends the loop, but the counts already stored are still returned.
                intData[intHexagram - 1] = intOccurrenceCount;                
            }
            
        }catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "getData", ex); 
        }finally{
            return intData;    
        }        
    }
    
    public void castHistory(String strHexagram, String strTimeFrame, boolean blnIncludesRelating)
    {  
        /*
        Shows the Cast History Results panel filtered for a hexagram
        */
        
        try{
            // For example, "hexagram12" becomes 12.
            int intHexagramNo = Integer.valueOf(strHexagram.replace("hexagram", ""));
            
            // Applies the same type and time filters as the report, plus the chosen hexagram; for
            // "Custom" this reads the dialog again through getTimeFrameSql.
            String strAnd = getRelatingWhereClause() + " " + getTimeFrameSql(strTimeFrame)
                    + " AND JNK_READINGS_HEXAGRAMS.HEXAGRAM_ID_FK = " + intHexagramNo;
                  
            // The hexagram line is placed before the criteria message left by the last getReport
            // call.
            new CastHistoryInsights(this , strAnd,
                    "<b>Hexagram:</b> " + String.valueOf(intHexagramNo) + "<br>" + getCriteriaMessage());
        }catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "castHistory", ex); 
        }
    }
    
    private String getRelatingWhereClause()
    {
        String strRelatingWhereClause = "";
        
        try{
            // When selected, both primary and relating rows are counted; otherwise only primary
            // rows are. LIKE without wildcards matches the exact text.
            if(insPan.getRelatingCheckBox().isSelected())
            {
                strRelatingWhereClause = " AND (JNK_READINGS_HEXAGRAMS.TYPE LIKE 'PRIMARY'" + 
                       " OR JNK_READINGS_HEXAGRAMS.TYPE LIKE 'RELATING') ";
            }
            else
            {
               strRelatingWhereClause = " AND JNK_READINGS_HEXAGRAMS.TYPE LIKE 'PRIMARY' ";
            }
        }catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "getRelatingWhereClause", ex); 
        }finally{
            return strRelatingWhereClause;
        }
    }
    
    /*
    Convert chosen time frame to SQL-friendly date and return it to calling method
    */
    
    public String getTimeFrameSql(String strTimeFrame)
    {        
        // Stays empty for "All time" and for unrecognised choices, which leaves the date
        // unrestricted.
        String strTimeFrameSql = "";
        
        try{
            switch (strTimeFrame) 
            {
                case "Past 30 days":
                    // For example, with DAY_OF_YEAR and 30, the bound is the date 30 days before
                    // today, and the filter keeps entries on or after it.
                    String strPastDate = calculatePastDate(Calendar.DAY_OF_YEAR, 30);
                    strTimeFrameSql = " AND TBL_ENTRIES.ENTRY_DATE >= " +
                            "'" + strPastDate + "' ";  
                    break;
                
                case "Past 3 months":
                    strPastDate = calculatePastDate(Calendar.MONTH, 3); //Past 3 months
                    strTimeFrameSql = " AND TBL_ENTRIES.ENTRY_DATE >= " +
                                "'" + strPastDate + "' "; 
                    break;
                    
                case "Past 6 months":
                    strPastDate = calculatePastDate(Calendar.MONTH, 6); //Past 6 months  
                    strTimeFrameSql = " AND TBL_ENTRIES.ENTRY_DATE >= " +
                                "'" + strPastDate + "' "; 
                    break;
                    
                case "Past 12 months":
                    strPastDate = calculatePastDate(Calendar.YEAR, 1); //Past 12 months
                    strTimeFrameSql = " AND TBL_ENTRIES.ENTRY_DATE >= " +
                                "'" + strPastDate + "' "; 
                    break;
                    
                case "Past 7 days":
                    strPastDate = calculatePastDate(Calendar.DAY_OF_YEAR, 7);
                    strTimeFrameSql = " AND TBL_ENTRIES.ENTRY_DATE >= " +
                                "'" + strPastDate + "' "; 
                    break;
                    
                case "All time":
                    // The result is still the empty string set above, so no date filter is added.
                    strTimeFrame = "";
                    break;
                    
                case "Custom":
                    // Empty unless the dialog's Search ran with two complete dates.
                    strTimeFrameSql = insPan.ctfd.getTimeFrameSql();
                    strCustomTimeFrameStart = insPan.ctfd.getStartDate();
                    strCustomTimeFrameEnd = insPan.ctfd.getEndDate();
                                        
                    System.out.println("Custom Time Frame: " + strTimeFrameSql);
                    // The dialog is disposed on every "Custom" call; getReport makes two such
                    // calls, one through getData and one for the reading count.
                    insPan.ctfd.jd.dispose(); 
                    break;

                default :
                    //-Do nothing

            }
        }catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "getTimeFrameSql", ex); 
        }finally{
            return strTimeFrameSql;        
        }
    }
    
    
    private int getReadingsCount(String strTimeFrameSql)
    {
        int intReadingsCount = 0;
        
        try{
           DataAccessClass dac = new DataAccessClass(gui); 
           // The query returns a single COUNT row, so [0][0] holds the total; any failure leaves
           // the count at 0.
           intReadingsCount = Integer.valueOf(dac.retrieveData("SELECT " +
                    "COUNT(TBL_ENTRIES.ENTRY_ID_PK) FROM TBL_ENTRIES INNER JOIN " +  
                    "JNK_READINGS_HEXAGRAMS ON TBL_ENTRIES.ENTRY_ID_PK " +  
                    "= JNK_READINGS_HEXAGRAMS.ENTRY_ID_FK " + 
                    "WHERE JNK_READINGS_HEXAGRAMS.TYPE LIKE 'PRIMARY' AND " + 
                    "TBL_ENTRIES.RECYCLE_BIN = FALSE " + strTimeFrameSql)[0][0]);
        }catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "getReadingsCount", ex); 
        }finally{
            return intReadingsCount;       
        }
    }
    
    /*
    Returns today's date moved back by intTimeFrame units of the given Calendar field
    */
    private String calculatePastDate(int intCalendarField, int intTimeFrame)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
        Date dateToday = Calendar.getInstance().getTime(); 
        Calendar calStart = Calendar.getInstance();
        
        try{
           // Calendar.add moves across month and year boundaries and clamps the day of month when
           // the target month is shorter.
           calStart.add(intCalendarField, -intTimeFrame);
        }catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "calculatePastDate", ex); 
        }finally{
           // Formats as yyyy-MM-dd, the same text form the custom dialog produces for its bounds.
           return sdf.format(calStart.getTime());
        }        
    }
    
    public String getCriteriaMessage()
    {
        return strCriteriaMessage;
    }
}
