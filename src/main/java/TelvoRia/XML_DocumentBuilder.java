package TelvoRia;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Parses an XML file given by a path relative to the working folder, or by a URL. White space
 * between elements is dropped, because every reader walks the nodes with getFirstChild and
 * getNextSibling. Returns null when the document cannot be read.
 */
public class XML_DocumentBuilder {
    
    public Document getDocument(String strPath) {
        Document doc = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            if (strPath.matches("(?i)(https?|file|ftp):.*")) {
                try (InputStream in = new URL(strPath).openStream()) {
                    doc = dbf.newDocumentBuilder().parse(in);
                }
            }
            else {
                doc = dbf.newDocumentBuilder().parse(new File(strPath));
            }
            removeWhiteSpace(doc.getDocumentElement());
        }
        catch (Exception ex) {
            System.err.println("Error at XML_DocumentBuilder.getDocument: " + ex);
            doc = null;
        }
        return doc;
    }
    
    private void removeWhiteSpace(Node nde) {
        Node ndeChild = nde.getFirstChild();
        while (ndeChild != null) {
            Node ndeNext = ndeChild.getNextSibling();
            if (ndeChild.getNodeType() == Node.TEXT_NODE && ndeChild.getNodeValue().trim().isEmpty()) {
                nde.removeChild(ndeChild);
            }
            else if (ndeChild.getNodeType() == Node.ELEMENT_NODE) {
                removeWhiteSpace(ndeChild);
            }
            ndeChild = ndeNext;
        }
    }
}
