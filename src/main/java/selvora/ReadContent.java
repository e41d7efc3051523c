/*
 * Imports one translator's hexagram and line translations from an XML document into the database.
 * The constructor takes a data access object from the SelvoRa's main screen. getXMLDoc parses a
 * file. The import method then deletes that translator's existing rows, walks 64 hexagram nodes,
 * and builds HTML text for each hexagram and each of its lines. It inserts these texts and
 * advances the import task's progress after each hexagram. Every field comes through
 * getNodeTextByName, which turns a missing element into an empty string.
 */
package selvora;

import TelvoRia.DataAccessClass;
import TelvoRia.XML_DocumentBuilder;

import java.sql.SQLException;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReadContent{
    SelvoRa ti;
    DataAccessClass dac;
    
    public ReadContent(SelvoRa tiIn){
        try{
            ti = tiIn;
            dac = new DataAccessClass(ti.guiMainScreen);
        } catch(Exception ex){
            System.err.println("Error at ReadContent <init>: " + ex);
        }
    }
    
    /**
     * Parsing is handed to XML_DocumentBuilder; any parse or file failure propagates to the
     * caller.
     */
    public Document getXMLDoc(final String argFile) throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException{
        XML_DocumentBuilder docBuilder = new XML_DocumentBuilder();
        
        Document doc = docBuilder.getDocument(argFile);
        doc.getDocumentElement();
        return doc;
    }
    
    /**
     * Deleting before inserting makes the import repeatable: a second run replaces this
     * translator's rows instead of adding duplicates.
     */
    public void readHilarysTranslation(final Document argDoc) throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException{
        try{
            Element root = argDoc.getDocumentElement();
            int intTranslatorId = dac.getTranslatorId("Avery", "Jordan");
            int intLineTotal = 0;
            Node ndeHexagram = null;
            // Both tables are cleared for the translator before the loop, so a failure part-way
            // leaves only the hexagrams inserted so far.
            dac.runSQL("DELETE FROM TBL_HEXAGRAM_TRANSLATIONS WHERE TRANSLATOR_ID_FK = " + intTranslatorId);
            dac.runSQL("DELETE FROM TBL_LINE_TRANSLATIONS WHERE TRANSLATOR_ID_FK = " + intTranslatorId);
            
            //Resets the progress bar before the import starts.
            ti.getImportTask().updateProgress(0);
            // Exactly 64 nodes are read in document order; the stored hexagram number comes from
            // each node's hNumber child, not from the loop index.
            for(int i = 1; i <= 64; i++){
                if(i == 1){
                    // getFirstChild and getNextSibling return any node, so the root's children
                    // must be the hexagram elements with no text nodes between them.
                    ndeHexagram = root.getFirstChild();
                } else{
                    ndeHexagram = ndeHexagram.getNextSibling();
                }
                
                // A missing hNumber comes back as an empty string, and parseInt then throws, which
                // aborts the whole import through the outer catch.
                int intHNumber = Integer.parseInt(getNodeTextByName(ndeHexagram, "hNumber"));

                String strTitle = getNodeTextByName(ndeHexagram, "Title");
                String strKeyQuestions = getNodeTextByName(ndeHexagram, "keyQuestions");
                String strHText = getNodeTextByName(ndeHexagram, "hText");
                String strHTextCom = getNodeTextByName(ndeHexagram, "hText_Commentary");
                String strImage = getNodeTextByName(ndeHexagram, "Image");
                String strImageCom = getNodeTextByName(ndeHexagram, "Image_Commentary");

                String strSequence, strSeqCom1, strSeqCom2;
                // When the sequence elements are missing, all three sequence parts fall back to
                // empty strings and the hexagram is still inserted.
                try{
                    strSequence = getNodeTextByName(ndeHexagram, "Sequence");
                    strSeqCom1 = getNodeTextByName(ndeHexagram, "Sequence_Commentary1");
                    strSeqCom2 = getNodeTextByName(ndeHexagram, "Sequence_Commentary2");
                } catch(Exception ex){
                    strSequence = "";
                    strSeqCom1 = "";
                    strSeqCom2 = "";
                }

                String strPairCom1 = getNodeTextByName(ndeHexagram, "Pair_Commentary1");
                String strPair = getNodeTextByName(ndeHexagram, "Pair");
                String strPairCom2 = getNodeTextByName(ndeHexagram, "Pair_Commentary2");

                System.out.println("Hexagram Number = " + intHNumber +
                                   "\nHexagram Title: " + strTitle +
                                   "\nKeyQuestions: " + strKeyQuestions +
                                   "\nHexagram Text: " + strHText +
                                   "\nHexagram Text Commentary: " + strHTextCom +
                                   "\nImage:" + strImage +
                                   "\nImage Commentary: " + strImageCom +
                                   "\nSequence Commentary1: " + strSeqCom1 +
                                   "\nSequence: " + strSequence +
                                   "\nSequence Commentary2: " + strSeqCom2 +
                                   "\nPair: " + strPairCom1 + 
                                   "\n\t\t" + strPair +
                                   "\n\t\t" + strPairCom2);

                String strText;
                // Hexagrams 1 and 2 get no Sequence section; every other hexagram gets one between
                // Image and Pair.
                if((intHNumber == 1) || (intHNumber == 2)){
                    strText = "<b><u>Key Questions:</u></b><br/><br/>" + strKeyQuestions + 
                                "<br/><br/><b><u>Oracle:</u></b><br/><br/><i>" + strHText + 
                                "</i><br/><br/>" + strHTextCom +
                                "<br/><br/><b><u>Image:</u></b><br/><br/><i>" + strImage + 
                                "</i><br/><br/>" + strImageCom +
                                "</i><br/><br/><b><u>Pair:</u></b><br/><br/>" + strPairCom1 + 
                                "<br/><br/><i>" + strPair +
                                "</i><br/><br/>" + strPairCom2 +
                                "<br/><br/>";
                } else{
                    strText = "<b><u>Key Questions:</u></b><br/><br/>" + strKeyQuestions + 
                                "<br/><br/><b><u>Oracle:</u></b><br/><br/><i>" + strHText + 
                                "</i><br/><br/>" + strHTextCom +
                                "<br/><br/><b><u>Image:</u></b><br/><br/><i>" + strImage + 
                                "</i><br/><br/>" + strImageCom +
                                "<br/><br/><b><u>Sequence:</u></b><br/><br/>" + strSeqCom1 + 
                                "<br/><br/><i>" + strSequence +
                                "</i><br/><br/>" + strSeqCom2 +
                                "</i><br/><br/><b><u>Pair:</u></b><br/><br/>" + strPairCom1 + 
                                "<br/><br/><i>" + strPair +
                                "</i><br/><br/>" + strPairCom2 +
                                "<br/><br/>";
                }

                // Each single quote is replaced with an acute accent so the text fits inside a
                // single-quoted SQL literal, for example don't becomes don´t.
                String strSQL = "INSERT INTO TBL_HEXAGRAM_TRANSLATIONS (TRANSLATOR_ID_FK, HEXAGRAM_ID_FK, HEXAGRAM_TITLE, HEXAGRAM_TEXT) VALUES ("
                                + intTranslatorId + ", " +
                                intHNumber + "," +
                                "'" + strTitle.replace("'", "´") + "', "+
                                "'" + strText.replace("'", "´") + "')";

                dac.runSQL(strSQL);

                //Hexagrams 1 and 2 have an extra "all lines changing" text
                if((intHNumber != 1) && (intHNumber != 2)){
                    intLineTotal = 6;
                }else if((intHNumber == 1) || (intHNumber == 2)){
                    intLineTotal = 7;
                }

                // Row index is line position minus one; the seventh row is reached only when
                // intLineTotal is 7.
                String[][] strLineNames = {{"Line1", "Line1_Commentary"}
                                          ,{"Line2", "Line2_Commentary"}
                                          ,{"Line3", "Line3_Commentary"}
                                          ,{"Line4", "Line4_Commentary"}
                                          ,{"Line5", "Line5_Commentary"}
                                          ,{"Line6", "Line6_Commentary"}
                                          ,{"AllChanging", "AllChanging_Commentary"}};

                // For hexagram 5, iLine runs 0 to 5, giving positions 1 to 6. For hexagram 1 it
                // runs 0 to 6, and the AllChanging texts are stored as position 7.
                for(int iLine = 0; iLine <= intLineTotal - 1; iLine++){
                    String strLineText = "<i>" + getNodeTextByName(ndeHexagram, strLineNames[iLine][0]) +
                                         "</i><br/><br/>" + getNodeTextByName(ndeHexagram, strLineNames[iLine][1]) +
                                         "<br/><br/>";

                    System.out.println("Line " + (iLine + 1) + ":" + strLineText.replace("<br/><br/>", "\n"));

                    // The line's id is looked up from hexagram number and position, and its stored
                    // text is prefixed with "Line n: ".
                    int intLineId = dac.getLineId(intHNumber, iLine + 1);
                    int intLinePosition = iLine + 1;
                    strSQL = "INSERT INTO TBL_LINE_TRANSLATIONS (TRANSLATOR_ID_FK, LINE_ID_FK, LINE_TEXT) VALUES (" +
                             intTranslatorId + ", " +
                             intLineId + ", " +
                             "'Line " + intLinePosition + ": " + strLineText.replace("'", "´") + "')";

                    dac.runSQL(strSQL);
                }
                
                //This updates the progress bar as the translations are generated.
                ti.getImportTask().updateProgress(intHNumber);
            }
        } catch(Exception ex){
            // Besides the console message, a modal dialog is shown before rethrowing, so the
            // import stops at the dialog until the user dismisses it.
            System.err.println("Error at ReadContent.ReadHilarysTranslation: " + ex);
            JOptionPane.showMessageDialog(null, "Error at ReadContent.ReadHilarysTranslation: " + ex, "Error", JOptionPane.ERROR_MESSAGE);
            //the import task reports the failure
            throw ex;
        }
    }
    
    /**
     * Searches only direct children, taking the first whose node name matches exactly,
     * case-sensitive, and returns the value of that child's first node. If no child matches, the
     * result is "". A matching element with no content throws a NullPointerException, which is
     * caught and also gives "". Because the return sits in finally, no exception ever leaves this
     * method.
     */
    private String getNodeTextByName(Node nde, String strNodeName){
        String strTextValue = "";
        try{
            NodeList nl = nde.getChildNodes();
            for(int i = 0; i <= nl.getLength() - 1; i++){
                if(nl.item(i).getNodeName().equals(strNodeName)){
                    strTextValue = nl.item(i).getFirstChild().getNodeValue();
                    break;
                }
            }
            
        }  catch(NullPointerException npe){
            System.out.println("Null Value getting node text! - " + npe);
        } catch(Exception ex){
            System.err.println("Error at ReadContent.getNodeTextByName: " + ex);
        } finally{
            return strTextValue;
        }
    }
    
    public boolean isPasswordProtected(){
        boolean blnPasswordProtected = false;
        try{
            // Reads the start-up file and takes the root's first child node as the flag.
            // Boolean.valueOf gives true only for the text true in any letter case; any other
            // text, a null value or any exception leaves the result false.
            Document doc = getXMLDoc(ti.START_UP_FILE);
            Element elmtRoot = doc.getDocumentElement();
            Node ndlPasswordSet = elmtRoot.getFirstChild();
            blnPasswordProtected = Boolean.valueOf(ndlPasswordSet.getFirstChild().getNodeValue());
            System.out.println("Translation Importer: not password protected");
        }catch(Exception ex){
            System.err.println("Error at ReadContent.isPasswordProtected: " + ex);
        }finally{
            return blnPasswordProtected;
        }
    }
}
