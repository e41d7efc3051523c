package global;

import TelvoRia.DataAccessClass;

import MainScreen.MainScreenGui;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The journal's licence state, from LICENCE_KEY and FIRST_USED of settings row 1. The trial lasts
 * 30 days from the first start (day 30 is still in the trial). No key scheme is known here, so
 * checkLicenceKey stands for a licence server that refuses every key.
 */
public class LicenceManager {
    final String THIS_CLASS = "LicenceManager";
    final int TRIAL_DAYS = 30;
    final String PURCHASE_URL = "https://www.journal-vendor.example/upgrade/";
    
    MainScreenGui gui;
    public String strLicenceKey = null;                            //null when no key has been entered
    String strFirstUsed = "null";
    
    /**
     * Reads the key and the first-use date; on the first start the date is set to today.
     */
    public LicenceManager(MainScreenGui guiIn) {
        gui = guiIn;
        try {
            DataAccessClass dac = new DataAccessClass(gui);
            String[][] strSettings = dac.retrieveData("SELECT LICENCE_KEY, FIRST_USED FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1");
            strLicenceKey = strSettings[0][0];
            strFirstUsed = strSettings[0][1];
            if (strFirstUsed.equals("null")) {
                strFirstUsed = new DateProcessingClass().getTodaysDate();
                dac.runSQL("UPDATE TBL_JOURNAL_SETTINGS SET FIRST_USED = ? WHERE SETTINGS_ID = 1", java.sql.Date.valueOf(strFirstUsed));
            }
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "LicenceManager", ex);
        }
    }
    
    public String getLicenceKey() { return strLicenceKey; }
    
    public String getFirstUsed() { return strFirstUsed; }
    
    /**
     * Refuses every key: there is no licence server to accept one.
     */
    public boolean checkLicenceKey(String strKey) {
        System.out.println("LicenceManager.checkLicenceKey: the key was not accepted.");
        return false;
    }
    
    /**
     * True from the first-use day to 30 days after it. A date that cannot be read, or one in the
     * future, is not within the trial.
     */
    public boolean checkWithinTrialPeriod(String strFirstUsedIn) {
        try {
            long lngDays = ChronoUnit.DAYS.between(LocalDate.parse(strFirstUsedIn), LocalDate.now());
            return lngDays >= 0 && lngDays <= TRIAL_DAYS;
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "checkWithinTrialPeriod", ex);
            return false;
        }
    }
    
    /**
     * A valid key, or a journal still within its trial.
     */
    public boolean isValid() {
        return checkLicenceKey(strLicenceKey) || checkWithinTrialPeriod(strFirstUsed);
    }
    
    /**
     * Entry text can be edited with a valid key or within the trial.
     */
    public boolean setEntryTextEditingEnablement() {
        return isValid();
    }
    
    /**
     * Screen 1: the trial is running (days left); screen 2: the trial is over and entry text is
     * read-only. Both offer the purchase link and the key form.
     */
    public void displayNagScreen(int intScreen) {
        JPanel pan = new JPanel();
        pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS));
        String strTitle;
        if (intScreen == 1) {
            strTitle = "Trial Version";
            long lngDaysLeft = TRIAL_DAYS - ChronoUnit.DAYS.between(LocalDate.parse(strFirstUsed), LocalDate.now());
            pan.add(new JLabel("You are using the trial version of the Resonance Journal: " + lngDaysLeft + " days remaining."));
        }
        else {
            strTitle = "Trial Period Ended";
            pan.add(new JLabel("The 30-day trial of the Resonance Journal has ended."));
            pan.add(new JLabel("Your entries can still be read, but entry text can no longer be edited without a licence."));
        }
        pan.add(new JLabel(" "));
        pan.add(new MyHyperlink("Purchase a licence", PURCHASE_URL));
        String[] strOptions = {"Continue", "Enter Licence Key"};
        int intChoice = JOptionPane.showOptionDialog(gui, pan, strTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, strOptions, strOptions[0]);
        if (intChoice == 1) new DivertToLicencePurchase(this, 1);
    }
}
