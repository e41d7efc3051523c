package VelveVik;

import TelvoRia.DataAccessClass;

import javax.swing.JOptionPane;

/**
 * Links journal entries to the system tag for a hexagram.
 */
public class HexagramSystemTag
{
    final String THIS_CLASS = "HexagramSystemTag";
    /**
     * Runs the update to add the hexagram system tag (eg. '# hexagram 24')
     * with the hexagram number being the one for the hexagram currently being
     * linked to an entry from the Hexagram Browser.
     * @param intEntryId
     */
    public static void addTagToEntry(int intHexagramNo, int intEntryId, DataAccessClass dac)
    {
        String strHexagram = "";

        try
        {
            strHexagram = String.valueOf(intHexagramNo);
            // Pads one-digit numbers to two digits to match the stored tag names. For example, 7
            // becomes "# hexagram 07" and 24 stays "# hexagram 24".
            if (strHexagram.length()==1)
            {
                strHexagram = "0" + strHexagram;
            }

            // LIKE without wildcards behaves as an exact match here. The existence check avoids
            // inserting a link to a tag that does not exist.
            String[][] strTag = dac.retrieveData("SELECT TAG_NAME_PK FROM TBL_TAGS " +
                                                 "WHERE TAG_NAME_PK LIKE '# hexagram " + 
                                                 strHexagram + "'");
            // Exactly one matching tag is required. With none or several, nothing is inserted and
            // the user sees the error dialog.
            if (strTag.length == 1)
            {
                dac.runSQL("INSERT INTO JNK_ENTRY_TAGS (ENTRY_ID_FK, TAG_NAME_FK) " +
                           "VALUES (" + intEntryId + ", '# hexagram " + strHexagram + "')");
            }
            else
            {
                throw new Exception("Unable to add hexagram tag");
            }

        }
        catch(Exception ex)
        {
            // Every failure, including one from the insert, ends here. The method returns
            // normally, so the caller cannot tell the tag was not added.
            System.err.println("Error at  HexagramSytemTag" +
                               "addTagToEntry: " + ex);
            JOptionPane.showMessageDialog(null,
                    "Unable to add hexagram tag.");
        }

    }



}
