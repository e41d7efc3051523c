/*
 * A standalone check that prints the working directory, loads an XML document from a local web
 * address and prints a version string. The version is the text of the first child of the root
 * element's first child. A failed load returns null, and readDoc then reports the failure through
 * its own catch.
 */
package TelvoRia.TestData;

import TelvoRia.XML_DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TestXmlReader {
    public static void main(String[] strArgs) {
        new TestXmlReader();
    }

    /** Constructor Method */
    public TestXmlReader() {
        System.out.println("Working Directory = " + System.getProperty("user.dir"));
        readDoc(getXMLDoc("http://localhost/Recap/resonance-journal-updates.xml"));
    }

    private Document getXMLDoc(String strPath) {
        try {
            XML_DocumentBuilder docBuilder = new XML_DocumentBuilder();
            Document xmlDoc = docBuilder.getDocument(strPath);

            return xmlDoc;
        } catch (Exception ex) {
            System.err.println("Error at TestXmlReader.getXMLDoc: " + ex);
            return null;
        }
    }

    public void readDoc (Document xmlDoc) {
        try {
            Element elmtRoot = xmlDoc.getDocumentElement();

            // Reads by position, not by element name, so the root's first child node must hold the
            // version text directly.
            Node ndeVersion = elmtRoot.getFirstChild();
            Node ndeVersionValue = ndeVersion.getFirstChild();
            String strVersion = ndeVersionValue.getNodeValue();

            System.out.println("Latest Version: " + strVersion);
        } catch (Exception ex) {
            System.err.println("Error at readDoc: " + ex);
        }
    }
}
