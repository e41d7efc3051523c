/*
 * Checks, when constructed, whether a newer journal release exists and, if so, shows an update
 * button on the main screen menu bar. The constructor reads the installed version from the
 * settings table, builds the update document's location from a local installer settings XML file,
 * reads the latest version and download url from that document, logs all four values and compares
 * the two versions as doubles. Each step catches and prints its own exceptions, and the button is
 * added only when both versions parse and the installed one is lower.
 */
package global;

import TelvoRia.DataAccessClass;
import TelvoRia.XML_DocumentBuilder;

import MainScreen.MainScreenGui;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UpdateManager
{

	String strWorkingDir;
	String strCurrentVersion;
	String strLatestVersion;
	String strLatestVersionFilePath;
	MainScreenGui gui;
  
    public UpdateManager(MainScreenGui guiIn)
	{
		
		try
		{
			gui = guiIn;
			
			// The http.agent property sets the User-Agent header that Java's URL connections send,
			// so it is set before any document is fetched.
			System.setProperty( "http.agent", "resonance-journal" );
	    	
	    	strWorkingDir = System.getProperty("user.dir");
	  		System.out.println("Working Directory = " + strWorkingDir); 
	  		
	  		// Must run before getUpdateScriptPath, which parses this field and returns an empty
	  		// path when it is null or not numeric.
	  		strCurrentVersion = getCurrentVersion();
	  		// A failed fetch gives getLatestVersionFromWeb a null document; it then returns null,
	  		// Double.valueOf throws below, and no button is added.
	  		strLatestVersion = getLatestVersionFromWeb( getXMLDoc(getUpdateScriptPath()) );
	  		
	  		printClassData();
	  		
	  		try 
	  		{
	  			// Compared as decimals, for example "1.5" and "2.0" give 1.5 < 2.0, which adds the
	  			// button.
	  			if ( Double.valueOf(strCurrentVersion) < Double.valueOf(strLatestVersion) ) updateJournal(); 
	  		}
	  		catch (Exception ex) {System.out.println("Unable to determine whether installation requires update.");}
		}
		catch(Exception ex){System.err.println("Error at UpdateManager<init>: " + ex);}
		
		
	}
    
  
    private String getUpdateScriptPath()
    {
    	String strInstallerSettingsPath = "Installation_Manager/installer-settings.xml";
    	try
    	{
    		System.setProperty("http.agent", "resonance-journal");
    		// Fails here when the current version is not a number.
    		Double.valueOf(strCurrentVersion);
    		File fleInstallerSettings = new File(strInstallerSettingsPath);
    		System.out.println("\n*** Installer Settings Exists Here: " + fleInstallerSettings.exists() + "\n");
    	
    		Document docInstallerSettings = new XML_DocumentBuilder().getDocument(strInstallerSettingsPath);	// Get update settings.
    		Element elmtRoot = docInstallerSettings.getDocumentElement();
    		
    		// Build the update script path from the xml file settings
    		String strServerDirPath = elmtRoot.getFirstChild().getFirstChild().getNodeValue();
    		String strSettingsFilePath = elmtRoot.getLastChild().getFirstChild().getNodeValue();
    		// For example "srv" and "update.xml" give "srv/update.xml" where the separator is a
    		// slash.
    		return strServerDirPath + File.separator + strSettingsFilePath;
    	}
    	catch (Exception ex)
    	{
    		System.err.println("Error at UpdateManager.getUpdateScriptPath: " + ex);
    		// The empty path on failure is still passed on to getXMLDoc by the constructor.
    		return "";
    	}
    }
    
    private String getCurrentVersion()
    {
    	String[][] strCurrentVersion = null;
    	try
    	{
    		DataAccessClass dac = new DataAccessClass(gui);
    		strCurrentVersion = dac.retrieveData("SELECT JOURNAL_VERSION FROM TBL_JOURNAL_SETTINGS");
    	}
    	catch (Exception ex)
    	{
    		System.err.println("Error at UpdateManage.getCurrentVersion: " + ex);
    	}
    	finally
    	{
    		// Returns the first column of the first row, and because it sits in finally it also
    		// runs after a caught failure.
    		return strCurrentVersion[0][0];
    	}
    }
    
    private Document getXMLDoc(String strPath)
    {	
    	try
    	{
    		System.setProperty("http.agent", "resonance-journal");
    		return new XML_DocumentBuilder().getDocument(strPath);
    	}
    	catch (Exception ex){System.err.println("Error at UpdateManager.getXMLDoc: " + ex);return null;}
    }
    
    /**
     * Reads the latest version from the update document and stores
     * the update download url found next to it.
     */        
    
    public String getLatestVersionFromWeb( Document xmlDoc )
    {
    	String strLatestVersion = null;
        try
        {
        	System.setProperty( "user.agent", "resonance-journal" );
	    	
	        Element elmtRoot = xmlDoc.getDocumentElement();
	        // The version element is the first child of the root's first child, and its next
	        // sibling holds the download url.
	        Node ndeVersion = elmtRoot.getFirstChild().getFirstChild();
	        Node ndeVersionValue = ndeVersion.getFirstChild();
	        strLatestVersion = ndeVersionValue.getNodeValue();
	        
	        Node ndeScriptUrl = ndeVersion.getNextSibling();
	        Node ndeScriptUrlValue = ndeScriptUrl.getFirstChild();
	        // Stored in the field rather than returned, so printClassData can show it.
	        strLatestVersionFilePath = ndeScriptUrlValue.getNodeValue();
          
        }
        catch ( Exception ex )
        { System.err.println("Error at UpdateManager.getLatestVerisonFromWeb: " + ex ); 
        }
        finally
        {
        	return strLatestVersion;
        }
    }
    

    private void printClassData()
    {
    	System.out.println("\n\n\nWorking Directory : " + strWorkingDir 	+ 
    			"\nCurrent Version: " 	+ strCurrentVersion + 
    			"\nLatest Version: " 	+ strLatestVersion +
    			"\nUpdate download url: " + strLatestVersionFilePath + 
    			"\n\n\n");
    }
    
    private void updateJournal()
    {
    	try
    	{
    		// Adds the menu bar's existing update button and makes the menu bar its listener;
    		// revalidate lays out the new component.
    		gui.getMainScreenMenuBar().add(gui.getMainScreenMenuBar().btnUpdate);
        	gui.getMainScreenMenuBar().btnUpdate.addActionListener( gui.getMainScreenMenuBar() );
        	gui.getMainScreenMenuBar().revalidate();
    	}
    	catch (Exception ex)
    	{
    		System.err.println("Error at UpdateManager.updateJournal: " + ex);
    	}
    }
  
}
