/*
 * Migrates the tag names "# hexagram 1" to "# hexagram 9" to the zero-padded names "# hexagram 01"
 * to "# hexagram 09", and runs as soon as the object is built. The constructor asks updateDone
 * whether all nine padded tags already exist in TBL_TAGS, and calls doUpdate only when they don't.
 * doUpdate works in three ordered passes: it inserts the missing padded tags, repoints
 * JNK_ENTRY_TAGS rows from old to new names, and then deletes the old tags. This order keeps every
 * repointed entry row naming a tag that is already present. debugReset runs the same three passes
 * in reverse direction.
 */
package evtevex;

import TelvoRia.DataAccessClass;

import MainScreen.MainScreenGui;

import global.ErrorHandler;

public class UpdateHexagramTags
{
    MainScreenGui gui;
    DataAccessClass dac;
    final String THIS_CLASS = "UpdateHexagramTags";

    public UpdateHexagramTags(MainScreenGui guiIn)
    {
        gui = guiIn;
        // One data-access object is shared by all three methods.
        dac = new DataAccessClass(gui);
        if (updateDone() == false)
        {
            System.out.println("Updating hexagram tags 1 to 9 as part of Update 2.51");
            doUpdate();
        }
        else
        {
            System.out.println("Hexagram Tags already updated.");
        }
    }
    private boolean updateDone()
    {
        boolean blnDone = false;
        try
        {
            String[][] strHexagramTags = dac.retrieveData("SELECT TAG_NAME_PK FROM TBL_TAGS "
                + "WHERE TAG_NAME_PK LIKE '# hexagram 01' "
                + "OR TAG_NAME_PK LIKE '# hexagram 02' "
                + "OR TAG_NAME_PK LIKE '# hexagram 03' "
                + "OR TAG_NAME_PK LIKE '# hexagram 04' "
                + "OR TAG_NAME_PK LIKE '# hexagram 05' "
                + "OR TAG_NAME_PK LIKE '# hexagram 06' "
                + "OR TAG_NAME_PK LIKE '# hexagram 07' "
                + "OR TAG_NAME_PK LIKE '# hexagram 08' "
                + "OR TAG_NAME_PK LIKE '# hexagram 09' ");
            // Exactly nine rows means done. After a partial earlier run, say five of nine tags,
            // this returns false and doUpdate fills only the gaps. When the query throws, the
            // finally block also returns false, so the migration is attempted again.
            if (strHexagramTags.length == 9)
                blnDone = true;
        }
        catch (Exception ex)
        {
            new ErrorHandler(THIS_CLASS, "updateDone", ex);
        }
        finally
        {
            return blnDone;
        }
    }
    private void doUpdate()
    {
        try
        {
            //add new tags to the tbltags if they're not already there
            for (int i=1; i<=9; i++)
            {
                // LIKE without wildcards matches only the exact name, so '# hexagram 01' never
                // matches a longer tag.
                String[][] strTagExists = dac.retrieveData("SELECT TAG_NAME_PK FROM TBL_TAGS WHERE TAG_NAME_PK "
                    + "LIKE '# hexagram 0"+String.valueOf(i)+"'");
                // Inserting only when absent avoids a duplicate primary key when some padded tags
                // survive an earlier partial run.
                if (strTagExists.length == 0)
                    dac.runSQL("INSERT INTO TBL_TAGS (TAG_NAME_PK) VALUES ('# hexagram 0"+String.valueOf(i)+"')");
            }
            //update the jnk table
            for (int i=1; i<=9; i++)
            {
                // Entry rows still holding the old unpadded name, such as '# hexagram 3', become
                // '# hexagram 03'. Any other tag is untouched.
                dac.runSQL("UPDATE JNK_ENTRY_TAGS SET TAG_NAME_FK = '# hexagram 0"+String.valueOf(i)+"' "
                    + "WHERE TAG_NAME_FK = '# hexagram "+String.valueOf(i)+"'");
            }
            //delete hexagram tags 1 to 9
            for (int i=1; i<=9; i++)
                dac.runSQL("DELETE FROM TBL_TAGS WHERE TAG_NAME_PK LIKE '# hexagram "+String.valueOf(i)+"'");
        }
        catch (Exception ex)
        {
            new ErrorHandler(THIS_CLASS, "doUpdate", ex);
        }
    }
    public void debugReset()
    {
        try
        {
            //add hexagram tags 1 through 9
            for (int i=1; i<=9; i++)
            {
                dac.runSQL("INSERT INTO TBL_TAGS (TAG_NAME_PK) VALUES ('# hexagram "+String.valueOf(i)+"')");
            }
            //update the JNK table
            for (int i=1; i<=9; i++)
            {
                // This maps padded names back to unpadded ones, the mirror of the repoint pass in
                // doUpdate.
                dac.runSQL("UPDATE JNK_ENTRY_TAGS SET TAG_NAME_FK = '# hexagram "+String.valueOf(i)+"' "
                    + "WHERE TAG_NAME_FK = '# hexagram 0"+String.valueOf(i)+"'");
            }
            //delete the 0 tags
            dac.runSQL("DELETE FROM TBL_TAGS WHERE TAG_NAME_PK LIKE '# hexagram 01' "
                + "OR TAG_NAME_PK LIKE '# hexagram 02' "
                + "OR TAG_NAME_PK LIKE '# hexagram 03' "
                + "OR TAG_NAME_PK LIKE '# hexagram 04' "
                + "OR TAG_NAME_PK LIKE '# hexagram 05' "
                + "OR TAG_NAME_PK LIKE '# hexagram 06' "
                + "OR TAG_NAME_PK LIKE '# hexagram 07' "
                + "OR TAG_NAME_PK LIKE '# hexagram 08' "
                + "OR TAG_NAME_PK LIKE '# hexagram 09' ");
        }
        catch (Exception ex)
        {
            new ErrorHandler(THIS_CLASS, "debugReset", ex);
        }
    }
}
