/*
 * Runs a one-time XML translation import when setting row 1 has NEW_TRANSLATION equal to "true",
 * ignoring case. The constructor opens a progress window and starts an ImportTask SwingWorker,
 * which reads the file through ReadContent off the event thread. Progress passed to updateProgress
 * reaches propertyChange as "progress" events and moves the window's bar. When the task ends, done
 * shows the outcome text, clears the flag only on success, and hides the window. Failures inside
 * the task come back as outcome text, not as exceptions.
 */
package selvora;

import TelvoRia.DataAccessClass;

import MainScreen.MainScreenGui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class SelvoRa implements PropertyChangeListener
{
    MainScreenGui guiMainScreen;
    GUI guiSelvoRa;
    ReadContent rc;
    ImportTask impTask;
    public String HILARYS_TRANSLATION = "support_files/SampleTranslation.xml";

    public String START_UP_FILE = "start-up.xml";

    public SelvoRa(MainScreenGui guiMainScreenIn)
    {
        try
        {
            guiMainScreen = guiMainScreenIn;
            System.out.println("Running Translation Importer ... ");
            DataAccessClass dac = new DataAccessClass(guiMainScreen);
            String[][] strNewTranslation = dac.retrieveData("SELECT NEW_TRANSLATION FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1");
            // If the settings query returns no row, this indexing throws, and the catch below
            // reports the error in a dialog.
            if (strNewTranslation[0][0].toLowerCase().equals("true"))
            {
                // The window must exist before the task starts, because propertyChange and done
                // both use it.
                guiSelvoRa = new GUI(this);

                impTask = new ImportTask(this);
                // Registering the listener before execute ensures that no progress event is
                // missed.
                impTask.addPropertyChangeListener(this);
                impTask.execute();
            }
        }
        catch (Exception ex)
        {
            System.err.println("Error at SelvoRa.SelvoRa: "+ex);
            JOptionPane.showMessageDialog(null, "Error at SelvoRa.SelvoRa: "+ex, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    /**
     * This returns null when the flag was not true, because no task was then created.
     */
    public ImportTask getImportTask()
    {
        return impTask;
    }
    //invoked when ImportTask fires a PropertyChangeEvent
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // SwingWorker delivers property changes on the event thread, so touching the bar here is
        // allowed.
        if (evt.getPropertyName().equals("progress"))
            guiSelvoRa.getPBar().setValue((Integer)evt.getNewValue());
    }
    class ImportTask extends SwingWorker<String, String>
    {
        //passed on to ReadContent
        SelvoRa transImp;
        public ImportTask(SelvoRa transImpIn)
        { //ImportTask
            transImp = transImpIn;
        } //ImportTask

        @Override
        protected String doInBackground()
        { //doInBackground
            String strOutcome = "SUCCESS!";
            try
            {
                // The enclosing SelvoRa is handed to ReadContent, and the reader is kept in the
                // outer field rc.
                rc = new ReadContent(transImp);
                rc.readHilarysTranslation(rc.getXMLDoc(HILARYS_TRANSLATION));
            }
            catch (Exception ex)
            {
                System.err.println("Error at ImportTask.doInBackground: "+ex);
                strOutcome = "\tIMPORT FAILED!\n\n"
                    +"Please submit a helpdesk ticket via the Clarity website.\n\n"
                    +"Error Type: "+ex;
            }
            finally
            {
                // Returning from finally means the caller of get always receives either the
                // success text or the failure text.
                return strOutcome;
            }
        } //doInBackground

        /**
         * This makes the protected setProgress callable from outside. Values must lie between 0
         * and 100, or setProgress throws.
         */
        public void updateProgress(int intProgress)
        {
            setProgress(intProgress);
        }
        @Override
        protected void done()
        { //done
            try
            {
                String strMessage = get();
                int intMessageType;
                // Failure is recognised only by the marker text that doInBackground puts in its
                // failure message.
                if (strMessage.contains("IMPORT FAILED"))
                    intMessageType = JOptionPane.ERROR_MESSAGE;
                else
                    intMessageType = JOptionPane.INFORMATION_MESSAGE;
                // This dialog is modal, so the flag below is cleared only after OK. After a failed
                // import the flag stays, so the import runs again at the next start.
                JOptionPane.showMessageDialog(guiSelvoRa, "Translation import complete: "+get()+"\n\nPlease click OK to continue.", "Translation Importer", intMessageType);

                //set NEW_TRANSLATION to false
                if (intMessageType == JOptionPane.INFORMATION_MESSAGE)
                {
                    // A fresh data-access object is built from the main screen held by the
                    // enclosing instance.
                    DataAccessClass dac = new DataAccessClass(transImp.guiMainScreen);
                    dac.runSQL("UPDATE TBL_JOURNAL_SETTINGS SET NEW_TRANSLATION = FALSE WHERE SETTINGS_ID = 1");
                }
            }
            catch (Exception ex)
            {
                System.err.println("Error at SelvoRa.ImportTask.done: "+ex);
            }
            finally
            {
                // The window is hidden even when get or the dialog throws.
                transImp.guiSelvoRa.setVisible(false);
            }
        } //done
    }
}
