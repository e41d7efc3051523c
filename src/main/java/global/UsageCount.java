/*
 * Collects anonymous monthly usage counts for the journal application and posts them to a remote
 * counting service over HTTP. Construction drives the whole flow: it makes sure the settings table
 * has the consent and last-increment columns, probes the server, reads or asks for the user's
 * consent, and sends one increment only when consent is given and nothing has been sent this
 * calendar month. Each counter follows one pattern: a SELECT request whose reply carries a marker
 * saying whether a row for the current year, month and category exists, then either an INSERT with
 * count 1 or an UPDATE that adds one. The local settings row with SETTINGS_ID 1 holds the shared
 * state, namely the consent status and the date of the last increment. Most methods catch their
 * own exceptions and pass them to ErrorHandler, so a failure is reported without stopping the
 * caller.
 */
package global;

import TelvoRia.DataAccessClass;

import MainScreen.MainScreenGui;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.UIManager;

import org.apache.derby.drda.NetworkServerControl;

/*
 * Class for counting usage of the journal
 */
public class UsageCount {
    /**
     * Passed as the class name in every ErrorHandler report made here.
     */
    final String THIS_CLASS = "UsageCount";
    

    // The system property usage.count.url points the counts at another server, e.g. the stand-in in stubs/.
    final String strPHP = System.getProperty("usage.count.url", "https://stats-server.example/rj-web-service/usage_count/countInterface.php");
    /**
     * Appended to the body of every SELECT, INSERT and UPDATE request; the constructor's server
     * test is sent without it.
     */
    final String strAuthentication = "&password=YOUR_PASSWORD";
    /**
     * Consent codes as stored in USAGE_STAT_CONSENT; 0 is also the fallback when the stored value
     * cannot be read or parsed as an integer.
     */
    final int CONSENT_GIVEN = 1;
    final int CONSENT_DECLINED = 2;
    final int CONSENT_NOT_ASKED_YET = 0;
    
    /**
     * Supplies the database connection and licence manager, and is handed to every DataAccessClass
     * created here.
     */
    MainScreenGui gui;

    /**
     * All work happens during construction, so creating the object is what sends the counts.
     */
    public UsageCount(MainScreenGui guiIn)
    {
        try {
            
            System.out.println("\n\n**************************\nUSAGE COUNT SYSTEM\n**************************\n\n");
            gui = guiIn;
            // Must run first: the consent and last-increment reads below query columns this step
            // may have to add.
            CheckJournalSettingsFieldsExist();
            
            //check connection to server
            String strHttpResponse =  HttpRequest.executePost(strPHP, "qtype=test_server");
            System.out.println("\nSERVER: ");
            System.out.println(strHttpResponse);
            if (strHttpResponse.contains("ERROR")){
                throw new Exception("Server Error");
            }
            
            int intConsent = getConsentStatus();
            // Only an unset status triggers the dialog; choosing ask-later also returns 0 without
            // storing anything, so the dialog appears again on the next run.
            if (intConsent == CONSENT_NOT_ASKED_YET) {
                intConsent = askConsent();
            }
            if (intConsent == CONSENT_GIVEN) {
                // Limits sending to once per calendar month, based on the locally stored date of
                // the last increment.
                if (!checkIncrementSentForMonth()) {
                    sendIncrement();
                }
            }
        }
        catch (Exception ex) {
            // Any failure in the steps above ends the sequence here; later steps do not run.
            new ErrorHandler(THIS_CLASS, "UsageCount", ex);
        }
    }
    
    /*
     * Check that the new fields in the settings table exist. If not
     * add them.
     */
    private void CheckJournalSettingsFieldsExist() {
        try {
            // Starts the Derby network server with its default settings, logging to standard
            // output, before the settings table is inspected.
            NetworkServerControl nsc = new NetworkServerControl();

            nsc.start(new PrintWriter(System.out, true));
            
            DataAccessClass dac = new DataAccessClass(gui);
            
            // This statement is only used to read column metadata and is closed before any ALTER
            // runs.
            Statement stmt = gui.getDbConnection().createStatement(java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                    java.sql.ResultSet.CONCUR_READ_ONLY);
        
            // Metadata describes the columns even when the table has no rows, so the check works
            // on an empty table.
            ResultSet rst = stmt.executeQuery("SELECT * FROM TBL_JOURNAL_SETTINGS");
            ResultSetMetaData rsmd = rst.getMetaData();
            
            boolean blnUsageStatConsent = false;
            boolean blnLastUsageIncrement = false;
            
            // JDBC column indexes start at 1; names are compared exactly, and Derby reports
            // unquoted identifiers in upper case, matching these literals.
            for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                if (rsmd.getColumnName(i).equals("USAGE_STAT_CONSENT")) {
                    blnUsageStatConsent = true;
                }
                if (rsmd.getColumnName(i).equals("LAST_USAGE_INCREMENT")) {
                    blnLastUsageIncrement = true;
                }
            }
            
            // Closed before the ALTER statements so the open result set does not overlap the
            // schema changes.
            rst.close();
            stmt.close();
            
            // Each column is added only when missing, so repeated starts leave the table unchanged
            // once both exist.
            if(!blnUsageStatConsent) {
                dac.runSQL("ALTER TABLE TBL_JOURNAL_SETTINGS ADD COLUMN USAGE_STAT_CONSENT INT");
            }
            if(!blnLastUsageIncrement) {
                dac.runSQL("ALTER TABLE TBL_JOURNAL_SETTINGS ADD LAST_USAGE_INCREMENT DATE");
            }

        }
        catch(Exception ex) {
            new ErrorHandler(THIS_CLASS,
                    "CheckJournalSettingsFieldsExist", ex);
        }
    }
    
    /*
     * get the consent status from the journal settings table
     */
    private int getConsentStatus() {
        // Stays 0 on any failure, so an unreadable value is treated as consent not yet asked.
        int intConsentStatus = CONSENT_NOT_ASKED_YET; // = default
        try {
            DataAccessClass dac = new DataAccessClass(gui);
            String[][] strConsentStatus = dac.retrieveData(
                    "SELECT USAGE_STAT_CONSENT FROM TBL_JOURNAL_SETTINGS "
                            + "WHERE SETTINGS_ID = 1");
            // Reads the first column of the first returned row; if no row comes back the index
            // throws, is reported, and the default is kept.
            intConsentStatus = Integer.valueOf(strConsentStatus[0][0]);
        }
        catch(Exception ex) {
            new ErrorHandler(THIS_CLASS,
                    "getConsentStatus", ex);
        }
        finally {
            // Returning from finally hands back whatever value was reached, even after an
            // exception.
            return(intConsentStatus);
        }
    }
    
    /*
     * show the consent dialog. record whether the user accepts or rejects it
     * Also returns the user's response
     */
    private int askConsent() {
        // The response code chooses the branch: 1 accept, 2 decline, and 0 or any other value is
        // treated as ask me later.
        int intConsentStatus = CONSENT_NOT_ASKED_YET; // = default
        try {
            // Used only to store an accept or decline answer; ask-later writes nothing locally.
            DataAccessClass dac = new DataAccessClass(gui);
            
            ConsentDialog cd = new ConsentDialog(this);
            
            // Every branch also records the answer in the server's consent-response counter, so a
            // decline is counted even though no usage data follows.
            switch (cd.getResponse()) {
                case 0:  
                    // Consent stays unset so the constructor sends nothing now and asks again next
                    // time.
                    intConsentStatus = CONSENT_NOT_ASKED_YET;
                    incrementConsentResponseCount("ASK_ME_LATER");
                    break;
                case 1:  
                    intConsentStatus = CONSENT_GIVEN;
                    // The UPDATE has no WHERE clause, so the status is written to every row in the
                    // settings table.
                    dac.runSQL("UPDATE TBL_JOURNAL_SETTINGS SET USAGE_STAT_CONSENT = "
                            + intConsentStatus); // accept
                    incrementConsentResponseCount("ACCEPT");
                    break;
                case 2:  
                    intConsentStatus = CONSENT_DECLINED;
                    dac.runSQL("UPDATE TBL_JOURNAL_SETTINGS SET USAGE_STAT_CONSENT = "
                            + intConsentStatus); // decline
                    incrementConsentResponseCount("DECLINE");
                    break;
                default: 
                    intConsentStatus = CONSENT_NOT_ASKED_YET;
                    incrementConsentResponseCount("ASK_ME_LATER");
                    break;
            }
            // Runs after the answer is taken; if it fails, the catch reports it and finally still
            // returns the answer already chosen.
            UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
            Thread.sleep(20);
            cd.dispose();
        }
        catch(Exception ex) {
            new ErrorHandler(THIS_CLASS,
                    "askConsent", ex);
        }
        finally {
            return(intConsentStatus);
        }
    }
    
    /*
     * check whether data has been sent to the server yet this month
     * if it has the date will be stored
     */
    private boolean checkIncrementSentForMonth() {
        // Starts as true, so if the date cannot be read the constructor treats the month as
        // already sent and skips sending.
        boolean blnIncrementSent = true;
        try {
            DataAccessClass dac = new DataAccessClass(gui);
            String[][] strIncrementSent = dac.retrieveData(
                    "SELECT LAST_USAGE_INCREMENT FROM TBL_JOURNAL_SETTINGS "
                            + "WHERE SETTINGS_ID = 1");
            
            // The text "null" means no increment has ever been recorded, which counts as not sent.
            if (!strIncrementSent[0][0].equals("null")) {
                // Expects the stored date as yyyy-MM-dd: characters 0 to 3 give the year and 5 to
                // 6 the zero-padded month, matching the two-digit form from getCurrentMonth.
                String strIncrementSentYear = strIncrementSent[0][0].substring(0,4);
                String strIncrementSentMonth = strIncrementSent[0][0].substring(5,7);
                String strCurrentYear = getCurrentYear();
                String strCurrentMonth = getCurrentMonth();
                // Both year and month must match; the same month in an earlier year counts as not
                // sent.
                if (strIncrementSentYear.equals(strCurrentYear)
                        && strIncrementSentMonth.equals(strCurrentMonth)) {
                    blnIncrementSent = true;
                }
                else {
                    blnIncrementSent = false;
                }
            }
            else {
                blnIncrementSent = false;
            }
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS,
                    "checkIncrementSentForMonth", ex);
        }
        finally {
            return(blnIncrementSent);
        }
    }

    
    /*
     * send the increment to the server
     * This may involve inserting a new record to tbl_inst_count
     * or updating an existing record
     */
    public void sendIncrement() {
        try {
            DataAccessClass dac = new DataAccessClass(gui);
            /*
             * This increments total count
             */
            int intCount = 0;
            // Integer.valueOf drops the month's leading zero, so month "03" becomes "month%3D3";
            // %3D is an encoded "=" and "+" an encoded space in the request body.
            String strWhere = "year%3D" + Integer.valueOf(getCurrentYear())
                    + "+AND+month%3D" + Integer.valueOf(getCurrentMonth());
            System.out.println(strPHP + "?qtype=SELECT&tname=tbl_inst_count"
                                + "&flist=year%2cmonth%2cinst_count&whereclause=" 
                                + strWhere);
            // Asks whether this month's total row exists; the reply's marker, not its data,
            // decides whether the next request is an INSERT or an UPDATE.
            String strHttpResponse =  HttpRequest.executePost(strPHP, "qtype=SELECT&tname=tbl_inst_count"
                                + "&flist=year%2cmonth%2cinst_count&values=" 
                                + "null" + "&whereclause=" + strWhere + strAuthentication);
            System.out.println("\nSERVER: ");
            System.out.println(strHttpResponse);
            // If the reply holds neither marker, no INSERT or UPDATE is sent for this counter and
            // the method moves on to the next one.
            if(strHttpResponse.contains("{{NO-RECORD}}")) {
               System.out.println("\n\n****No Record****\n\n");
               /*
                * insert a new record
                */
               String strValues = getCurrentYear().toString() + "%2c" 
                        + getCurrentMonth().toString() + "%2c1";
               
               // Inserts year, month and a starting count of 1, with %2c an encoded comma between
               // the values.
               strHttpResponse =  HttpRequest.executePost(strPHP, "qtype=INSERT&tname=tbl_inst_count"
                                            + "&flist=year%2cmonth%2cinst_count&values=" 
                                            + strValues + "&whereclause=" + "null" 
					    + strAuthentication);
                System.out.println("\nSERVER: ");
                System.out.println(strHttpResponse);
            }
            else if(strHttpResponse.contains("{{RECORD-EXISTS}}")) {
                System.out.println("\n\n****Record Exists****\n\n");
                /*
                 * Record already exists
                 * Increment
                 */
                String strValues = getCurrentYear().toString() + "%2c" 
                        + getCurrentMonth().toString() + "%2c1";
		
                // The value text null%2B1 decodes to "null+1" and is sent with the same where
                // clause used in the SELECT, so the update targets the row just found.
                strHttpResponse =  HttpRequest.executePost(strPHP, "qtype=UPDATE&tname=tbl_inst_count"
                                            + "&flist=inst_count&values=" 
                                            + "null%2B1" + "&whereclause=" + strWhere + strAuthentication);
                System.out.println("\nSERVER: ");
                System.out.println(strHttpResponse);
            }
            
            /*
             * version count
             */
            String strVersion = getJournalVersion();
            // Version is quoted with encoded single quotes (%27); unlike the total count, year and
            // month are not passed through Integer.valueOf here, so the month keeps its leading
            // zero.
            strWhere = "year%3D" + getCurrentYear()
                    + "+AND+month%3D" + getCurrentMonth() + "+AND+version%3D%27" 
                    + strVersion +"%27";
            System.out.println(strPHP + "?qtype=SELECT&tname=tbl_version_count"
                                + "&flist=year%2cmonth%2cversion&whereclause=" 
                                + strWhere);
            // Same lookup-then-insert-or-update pattern as the total count, keyed additionally by
            // version.
            strHttpResponse =  HttpRequest.executePost(strPHP, "qtype=SELECT&tname=tbl_version_count"
                                + "&flist=year%2cmonth%2cversion&whereclause=" 
                                + strWhere + strAuthentication);
            System.out.println("\nSERVER: ");
            System.out.println(strHttpResponse);
            if(strHttpResponse.contains("{{NO-RECORD}}")) {
               System.out.println("\n\n****No Record****\n\n");
                /*
                 * insert a new record
                 */
                String strValues = getCurrentYear().toString() + "%2c" 
                    + getCurrentMonth().toString() + "%2c%27" 
                    + getJournalVersion() + "%27%2c1";
                // Inserts year, month, the quoted version and a count of 1; getJournalVersion is
                // read from the database a second time here.
                strHttpResponse =  HttpRequest.executePost(strPHP, "qtype=INSERT&tname=tbl_version_count"
                   + "&flist=year%2cmonth%2cversion%2cversion_count&values=" 
                   + strValues + "&whereclause=" + "null" + strAuthentication);
                System.out.println("\nSERVER: ");
                System.out.println(strHttpResponse);
            }
            else if(strHttpResponse.contains("{{RECORD-EXISTS}}")) {
                System.out.println("\n\n****Record Exists****\n\n");
                /*
                 * Record already exists
                 * Increment
                 */
                String strValues = getCurrentYear().toString() + "%2c" 
                        + getCurrentMonth().toString() + "%2c1";
                // Reuses strWhere from the version lookup, so only the matching version's row is
                // incremented.
                strHttpResponse =  HttpRequest.executePost(strPHP, "qtype=UPDATE&tname=tbl_version_count"
                                            + "&flist=version_count&values=" 
                                            + "null%2B1" + "&whereclause=" 
                                            + strWhere + strAuthentication);
                System.out.println("\nSERVER: ");
                System.out.println(strHttpResponse);
            }
        
            /*
             * Licensed count
             */
            int intLicensed = 0;
            // The licensed state is reduced to 1 or 0 for use as a key column.
            if (getLicensed()) {
                intLicensed = 1;
            }
            strWhere = "year%3D" + getCurrentYear()
                    + "+AND+month%3D" + getCurrentMonth() + "+AND+licensed%3D" 
                    + intLicensed;
            System.out.println(strPHP + "?qtype=SELECT&tname=tbl_licensed_count"
                                + "&flist=year%2cmonth%2clicensed%2clicensed_count" 
                                + "&whereclause=" + strWhere);
            // Rows are keyed by year, month and the 0 or 1 licensed flag, so licensed and
            // unlicensed installs are counted separately.
            strHttpResponse =  HttpRequest.executePost(strPHP, "qtype=SELECT&tname=tbl_licensed_count"
                                + "&flist=year%2cmonth%2clicensed%2clicensed_count" 
                                + "&whereclause=" + strWhere + strAuthentication);
            System.out.println("\nSERVER: ");
            System.out.println(strHttpResponse);
            if(strHttpResponse.contains("{{NO-RECORD}}")) {
               System.out.println("\n\n****No Record****\n\n");
                /*
                 * insert a new record
                 */
                String strValues = getCurrentYear() + "%2c" 
                    + getCurrentMonth() + "%2c" + intLicensed +"%2c1";
                   
                // Inserts year, month, licensed flag and a count of 1.
                strHttpResponse =  HttpRequest.executePost(strPHP, "qtype=INSERT&tname=tbl_licensed_count"
                   + "&flist=year%2cmonth%2clicensed%2clicensed_count&values=" 
                   + strValues + "&whereclause=" + "null" + strAuthentication);
                System.out.println("SERVER: ");
                System.out.println(strHttpResponse);
            }
            else if(strHttpResponse.contains("{{RECORD-EXISTS}}")) {
                System.out.println("\n\n****Record Exists****\n\n");
                /*
                 * Record already exists
                 * Increment
                 */
                String strValues = getCurrentYear().toString() + "%2c" 
                        + getCurrentMonth().toString() + "%2c1";
                // Reuses the licensed where clause, so only the row for this install's flag is
                // incremented.
                strHttpResponse =  HttpRequest.executePost(strPHP, "qtype=UPDATE&tname=tbl_licensed_count"
                                            + "&flist=licensed_count&values=" 
                                            + "null%2B1" + "&whereclause=" 
                                            + strWhere + strAuthentication);
                System.out.println("\nSERVER: " + strHttpResponse);
            }
        
        
            /*
             * OS count
             */
            strWhere = "year%3D" + getCurrentYear()
                    + "+AND+month%3D" + getCurrentMonth() + "+AND+os%3D%27"
                    + getOS() + "%27";
            // The OS key is the first three characters of os.name, quoted with %27 in the where
            // clause.
            System.out.println(strPHP + "?qtype=SELECT&tname=tbl_os_count"
                                + "&flist=year%2Cmonth%2cos%2Cos_count&whereclause=" 
                                + strWhere);
            strHttpResponse =  HttpRequest.executePost(strPHP, "qtype=SELECT&tname=tbl_os_count"
                                + "&flist=year%2Cmonth%2cos%2Cos_count&whereclause=" 
                                + strWhere + strAuthentication);
            System.out.println("\nSERVER: ");
            System.out.println(strHttpResponse);
            if(strHttpResponse.contains("{{NO-RECORD}}")) {
               System.out.println("\n\n****No Record****\n\n");
                /*
                 * insert a new record
                 */
                String strValues = getCurrentYear() + "%2C" + getCurrentMonth() 
                        + "%2C%27" + getOS() + "%27%2C1";
                // getOS is called again to build the values, giving the same three-character
                // prefix as the where clause.
                strHttpResponse =  HttpRequest.executePost(strPHP, "qtype=INSERT&tname=tbl_os_count"
                   + "&flist=year%2Cmonth%2Cos%2Cos_count&values=" 
                   + strValues + "&whereclause=" + "null" + strAuthentication);
                System.out.println("SERVER: ");
                System.out.println(strHttpResponse);
            }
            else if(strHttpResponse.contains("{{RECORD-EXISTS}}")) {
                System.out.println("\n\n****Record Exists****\n\n");
                /*
                 * Record already exists
                 * Increment
                 */
                String strValues = getCurrentYear().toString() + "%2c" 
                        + getCurrentMonth().toString() + "%2c1";
                 // Increments os_count on the row matched by year, month and OS prefix.
                 strHttpResponse =  HttpRequest.executePost(strPHP, "qtype=UPDATE&tname=tbl_os_count"
                                            + "&flist=os_count&values=" 
                                            + "null%2B1" + "&whereclause=" 
                                            + strWhere + strAuthentication);
                System.out.println("\nSERVER: " + strHttpResponse);
            }
            
            
            /*
             * Service Length count
             */
            strWhere = "year%3D" + getCurrentYear()
                    + "+AND+month%3D" + getCurrentMonth() 
		    + "+AND+serv_len%3D%27" + getServiceLength() + "%27";
            // Service-length labels already contain "+" for spaces, so they are inserted into the
            // body without further encoding.
            System.out.println(strPHP + "?qtype=SELECT&tname=tbl_serv_len_count"
                                + "&flist=year%2Cmonth%2Cserv_len%2Cserv_len_count&whereclause=" 
                                + strWhere);
	    
            strHttpResponse =  HttpRequest.executePost(strPHP, "qtype=SELECT&tname=tbl_serv_len_count"
                                + "&flist=year%2Cmonth%2Cserv_len%2Cserv_len_count&whereclause=" 
                                + strWhere + strAuthentication);
            System.out.println("\nSERVER: ");
            System.out.println(strHttpResponse);
            if(strHttpResponse.contains("{{NO-RECORD}}")) {
               System.out.println("\n\n****No Record****\n\n");
                /*
                 * insert a new record
                 */
                String strValues = getCurrentYear() + "%2C" + getCurrentMonth() 
                        + "%2C%27" + getServiceLength() + "%27%2C1";
		
                // getServiceLength is computed again for the values, so the inserted label matches
                // the one used in the lookup.
                strHttpResponse =  HttpRequest.executePost(strPHP, "qtype=INSERT&" 
			+ "tname=tbl_serv_len_count"
                   	+ "&flist=year%2Cmonth%2Cserv_len%2Cserv_len_count&values=" 
                   	+ strValues + "&whereclause=" + "null" + strAuthentication);
                System.out.println("SERVER: ");
                System.out.println(strHttpResponse);
            }
            else if(strHttpResponse.contains("{{RECORD-EXISTS}}")) {
                System.out.println("\n\n****Record Exists****\n\n");
                /*
                 * Record already exists
                 * Increment
                 */
                String strValues = getCurrentYear().toString() + "%2C" 
			+ getCurrentMonth().toString() + "%2C1";
                // Increments serv_len_count on the row matched by year, month and service-length
                // label.
                strHttpResponse =  HttpRequest.executePost(strPHP, "qtype=UPDATE&tname=tbl_serv_len_count"
                                            + "&flist=serv_len_count&values=" 
                                            + "null%2B1" 
					    + "&whereclause=" + strWhere + strAuthentication);
                System.out.println("\nSERVER: " + strHttpResponse);
            }
            
            // Reached only if every request above finished without an exception; after a failure
            // the date stays unchanged and the next start sends the whole set again, including
            // counters already sent.
            dac.runSQL("UPDATE TBL_JOURNAL_SETTINGS "
                                + "SET LAST_USAGE_INCREMENT = CURRENT_DATE");
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS,
                    "sendIncrement", ex);
        }
    }
    
    
    
    /**
     * Counts one consent-dialog answer on the server, keyed by year, zero-padded month and the
     * quoted response text, using the same SELECT then INSERT or UPDATE pattern as the usage
     * counters.
     */
    private void incrementConsentResponseCount(String strConsentResponse) {
        try {
            /*
             * The consent table needs to be incremented for this eg 
             * when the user has declined
             */
            String strWhere = "year%3D" + getCurrentYear()
                    + "+AND+month%3D" + getCurrentMonth() + "+AND+response%3D%27" 
                    + strConsentResponse + "%27";
            System.out.println(strPHP + "?qtype=SELECT&tname=tbl_consent_response_count"
                                + "&flist=year%2Cmonth%2cresponse%2Cresponse_count&whereclause=" 
                                + strWhere);
            // Sent regardless of consent status, since it records the dialog answer itself.
            String strHttpResponse =  HttpRequest.executePost(strPHP, "qtype=SELECT&tname=tbl_consent_response_count"
                                + "&flist=year%2Cmonth%2cresponse%2Cresponse_count&whereclause=" 
                                + strWhere + strAuthentication);
            System.out.println("\nSERVER: ");
            System.out.println(strHttpResponse);
            if(strHttpResponse.contains("{{NO-RECORD}}")) {
               System.out.println("\n\n****No Record****\n\n");
                /*
                 * insert a new record
                 */
                String strValues = getCurrentYear() + "%2C" + getCurrentMonth() 
                        + "%2C%27" + strConsentResponse + "%27%2C1";
                // Inserts year, month, the quoted response and a count of 1.
                strHttpResponse =  HttpRequest.executePost(strPHP, "qtype=INSERT&tname=tbl_consent_response_count"
                   + "&flist=year%2Cmonth%2Cresponse%2Cresponse_count&values=" 
                   + strValues + "&whereclause=" + "null" + strAuthentication);
                System.out.println("SERVER: ");
                System.out.println(strHttpResponse);
            }
            else if(strHttpResponse.contains("{{RECORD-EXISTS}}")) {
                System.out.println("\n\n****Record Exists****\n\n");
                /*
                 * Record already exists
                 * Increment
                 */
                String strValues = getCurrentYear().toString() + "%2c" 
                        + getCurrentMonth().toString() + "%2c1";
                // Increments response_count on the row matched by the same where clause as the
                // SELECT.
                strHttpResponse =  HttpRequest.executePost(strPHP, "qtype=UPDATE&tname=tbl_consent_response_count"
                                            + "&flist=response_count&values=" 
                                            + "null%2B1" + "&whereclause=" 
                                            + strWhere + strAuthentication);
                System.out.println("\nSERVER: " + strHttpResponse);
            }
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS,
                    "incrementConsentResponseTable", ex);
        }
    }

    
    /**
     * Returns the four-digit year of the current date in the default time zone, or an empty string
     * if formatting fails.
     */
    private String getCurrentYear() {
        String strCurrentYear = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            Calendar calNow = Calendar.getInstance();
            Date dtNow = calNow.getTime();
            strCurrentYear = sdf.format(dtNow);
        }
        catch(Exception ex) {
             new ErrorHandler(THIS_CLASS,
                    "getCurrentYear", ex); 
        }
        finally {
            return(strCurrentYear);
        }
    }
    
    /**
     * Returns the zero-padded two-digit month, "01" to "12", for the current date in the default
     * time zone; empty on failure.
     */
    private String getCurrentMonth() {
        String strCurrentMonth = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM");
            Calendar calNow = Calendar.getInstance();
            Date dtNow = calNow.getTime();
            strCurrentMonth = sdf.format(dtNow);
        }
        catch(Exception ex) {
            new ErrorHandler(THIS_CLASS, 
                    "getCurrentYear", ex);
        }
        finally {
            return(strCurrentMonth);
        }
    }
    
    
    /**
     * Returns "Not Known" unless the query returns exactly one row, in which case that row's first
     * column is used as stored.
     */
    private String getJournalVersion() {
        String strJournalVersion = "Not Known";
        try {
            DataAccessClass dac = new DataAccessClass(gui);
            String[][] strData = dac.retrieveData(
                    "SELECT JOURNAL_VERSION FROM TBL_JOURNAL_SETTINGS "
                            + "WHERE SETTINGS_ID = 1");
            if (strData.length == 1) {
                strJournalVersion = strData[0][0];
            }
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "getJournalVersion", ex);
        }
        finally {
            return strJournalVersion;
        }
    }
    
    /**
     * The licence manager validates the stored key; zero or several rows, or any failure, leave
     * the result false.
     */
    private boolean getLicensed() {
        boolean blnLicensed = false;
        try {
            DataAccessClass dac = new DataAccessClass(gui);
            String[][] strData = dac.retrieveData(
                    "SELECT LICENCE_KEY FROM TBL_JOURNAL_SETTINGS "
                            + "WHERE SETTINGS_ID = 1");
            if (strData.length == 1) {
                blnLicensed = gui.getLicenceManager().checkLicenceKey(strData[0][0]);
            }
        }
        catch (Exception ex) {
            ErrorHandler eh = new ErrorHandler(THIS_CLASS, "getJournalVersion", ex);
        }
        finally {
            return blnLicensed;
        }
    }

    
    /**
     * Takes the first three characters of os.name, e.g. "Windows 10" becomes "Win" and "Linux"
     * becomes "Lin"; this call has no catch of its own, so a failure propagates to the caller's
     * handler.
     */
    private String getOS() {
        return System.getProperty("os.name").substring(0,3);
    }
    
    /**
     * Buckets the days since FIRST_USED into four labels, e.g. 200 days gives "B:
     * 6+Months+to+1+Year" and 800 days gives "D: Over+2+Years"; a negative difference or any
     * failure leaves "Not Known".
     */
    private String getServiceLength() {
        String strServLen = "Not Known";
	int intDays = 0;
        try {
            DataAccessClass dac = new DataAccessClass(gui);
            String[][] strData = dac.retrieveData(
                    "SELECT FIRST_USED FROM TBL_JOURNAL_SETTINGS "
                            + "WHERE SETTINGS_ID = 1");
            // The text "null" means no first-use date is stored, so the label stays "Not Known".
            if (!strData[0][0].equals("null")) {
                // Today is formatted as yyyy-MM-dd text and passed with the stored value to
                // dateDifference, which supplies the day count.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                Date dtNow = cal.getTime();
		intDays = new DateProcessingClass().dateDifference(strData[0][0], 
			sdf.format(dtNow));
                // Checked in order, so the first range that contains the day count decides the
                // label.
                if(intDays >= 0 && intDays <= 182) {
                    strServLen = "A: Under+6+Months";
                }
                else if(intDays >= 183 && intDays <= 364) {
                    strServLen = "B: 6+Months+to+1+Year";
                }
                else if(intDays >= 365 && intDays <= 730) {
                    strServLen = "C: 1+to+2+Years";
                }
                else if(intDays >= 530) {
                    strServLen = "D: Over+2+Years";
                }
            }
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "getServiceLength", ex);
        }
        finally {
            return strServLen;
        }
    }
}
