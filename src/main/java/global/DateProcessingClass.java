/*
 * Converts between date strings, java.util.Date and java.sql.Date using the patterns yyyy-MM-dd,
 * yyyy-MM-dd HH:mm and hh:mm a. It also supplies today's date, the current time, day differences
 * and short month names. Each method builds its own SimpleDateFormat, so no formatter state is
 * shared between calls. Most methods catch failures, report them to ErrorHandler or standard
 * error, and return null, an empty string or 0. getSqlDateFromInternationalFormat has no catch, so
 * its exceptions reach the caller.
 */
package global;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateProcessingClass {
    
    final String THIS_CLASS = "DateProcessingClass";
    
    /**
     * Takes the day from characters 0-1, the month from 3-4 and the year from 6-9, ignoring
     * whatever separators sit at positions 2 and 5. It rebuilds the text as year-month-day for
     * java.sql.Date.valueOf. Input shorter than 10 characters throws
     * ArrayIndexOutOfBoundsException, and an impossible date throws IllegalArgumentException from
     * valueOf.
     */
    public Date getSqlDateFromInternationalFormat(String argDate){
        String strSqlDate = "";
        Date dteSql = null;
        char[] chrDate = argDate.toCharArray();
        String strYear = String.valueOf(chrDate[6]) + String.valueOf(chrDate[7]) + String.valueOf(chrDate[8]) + String.valueOf(chrDate[9]);
        String strMonth = String.valueOf(chrDate[3]) + String.valueOf(chrDate[4]);
        String strDay = String.valueOf(chrDate[0]) + String.valueOf(chrDate[1]);
        strSqlDate = strYear + "-" + strMonth + "-" + strDay;
        dteSql = java.sql.Date.valueOf(strSqlDate);
        return dteSql;
    }
    
    public String getTodaysDate(){
      DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      Calendar cal = Calendar.getInstance();
      return dateFormat.format(cal.getTime());
    }
    
    public String getCurrentTime() throws ParseException{
        // 12 hour time
        DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        Calendar cal = Calendar.getInstance();
        return dateFormat.format(cal.getTime());
    }

    public int dateDifference(String strFrom, String strTo){
        int intDays = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date dteFrom = null;
        java.util.Date dteTo = null;

        try {
            dteFrom = sdf.parse(strFrom);
            dteTo = sdf.parse(strTo);
            long lngDateDiff = dteTo.getTime() - dteFrom.getTime();
            // Round so that a daylight saving shift doesn't lose a day
            long lngDayDiff = Math.round(lngDateDiff / (24 * 60 * 60 * 1000.0));
            intDays = (int) lngDayDiff;
        } catch (Exception ex) {
            // On a parse failure intDays stays 0, the same value returned for two equal dates.
            System.err.println("Error at DateProcessingClass.dateDifference: " + ex);
        }
        return intDays;
    }
    
    /**
     * Any number outside 1 to 12 returns the empty string.
     */
    public String getMonthNameFromNumber(int intMonthNo){
        String strMonthName = "";
        switch(intMonthNo){
            case 1:
                strMonthName = "Jan";
                break;
            case 2:
                strMonthName = "Feb";
                break;
            case 3: 
                strMonthName = "Mar";
                break;
            case 4:
                strMonthName = "Apr";
                break;
            case 5: 
                strMonthName = "May";
                break;
            case 6:
                strMonthName = "Jun";
                break;
            case 7:
                strMonthName = "Jul";
                break;
            case 8:
                strMonthName = "Aug";
                break;
            case 9:
                strMonthName = "Sep";
                break;
            case 10:
                strMonthName = "Oct";
                break;    
            case 11:
                strMonthName = "Nov";
                break;
            case 12: 
                strMonthName = "Dec";
                break;  
        }
        return strMonthName;
    }
    
    public java.util.Date getDateFrom24hString(String strDate){
        
        java.util.Date dte = null;
        try{
            
            // Handle the situation whereby only the date is provided, but no time. 
            if(strDate.length() == 10){
                // A 10-character value is taken as yyyy-MM-dd alone and given midnight, so the
                // full pattern can parse it.
                strDate = strDate + " 00:00";
            }
            
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            dte = sdf.parse(strDate);
            
        } catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "getDateFromString", ex);
        } finally {
            return dte;
        }  
    }
    
    public java.util.Date getDateFromString(String strDate){
        
        java.util.Date dte = null;
        try{
            
            // Handle the situation whereby only the date is provided, but no time. 
            if(strDate.length() == 10){
                // With the 12-hour pattern hh, "12:00 AM" is hour 0, so a bare date becomes
                // midnight, the same instant getDateFrom24hString gives.
                strDate = strDate + " 12:00 AM";
            }
            
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
            dte = sdf.parse(strDate);
            
        } catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "getDateFromString", ex);
        } finally {
            return dte;
        }
    }
    
    /**
     * A null utilDate throws inside the try, and the method returns null.
     */
    public java.sql.Date getSqlDate(java.util.Date utilDate){
        
        java.sql.Date sqlDate = null;
        try{
            sqlDate = new java.sql.Date(utilDate.getTime());
        } catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "getSqlDate", ex);
        } finally {
            return sqlDate;
        }
    }
    
    /**
     * Both overloads format as yyyy-MM-dd HH:mm and return an empty string on failure. An argument
     * whose declared type is java.sql.Date selects this one.
     */
    public String getDateAsText(java.sql.Date sqlDate){
        
        String strDate = "";
        
        try{
            java.util.Date dte = new java.util.Date(sqlDate.getTime());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            strDate = sdf.format(dte);
            
        } catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "getDateAsText", ex);
        } finally {
            return strDate;
        }
    }
    
     public String getDateAsText(java.util.Date utilDate){
        
        String strDate = "";
        
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            strDate = sdf.format(utilDate);
        } catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "getDateAsText", ex);
        } finally {
            return strDate;
        }
     }
     
     /**
      * Unlike getDateAsText, a failure here returns null rather than an empty string.
      */
     public String getTimeTextFromDate(java.util.Date utilDate){
         
         String strTime = null;
         try{
             SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm a");
             strTime = sdfTime.format(utilDate);
             
         } catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "getTimeTextFromDate", ex); 
         } finally{
             return strTime;
         }
     }
}
