/*
 * Builds a settings panel where the user picks a default entry type from a combo box, and stores
 * that choice in TBL_JOURNAL_SETTINGS. The constructor reads the stored value once into
 * strDefaultEntryType. setDefaultEntryTypePanel fills and preselects the combo box while
 * gui.mse.blnTypeRetrievalFlag is true, so the selection events this causes are not saved. Once
 * the flag is false, actionPerformed passes each user selection to saveDefaultEntryType, which
 * updates the table and the cached value. setSizing uses the label and combo box created by
 * setDefaultEntryTypePanel, so it must be called after it.
 */
package global;

import TelvoRia.DataAccessClass;

import MainScreen.MainScreenGui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DefaultEntryTypeSetting implements ActionListener {
    
    final String THIS_CLASS = "DefaultEntryTypeSetting";
    JComboBox cmbType;
    JLabel lbl;
    MainScreenGui gui;
    String strDefaultEntryType;
    Font fnt;
    
    public DefaultEntryTypeSetting(MainScreenGui guiIn){
        gui = guiIn;
        // The database is queried only here; getDefaultEntryType later returns this cached value.
        strDefaultEntryType = fetchDefaultEntryType();
    }
    
    public JPanel setDefaultEntryTypePanel(){
        JPanel pan = new JPanel();
        try{
            GridBagLayout gb = new GridBagLayout();
            GridBagConstraints gc = new GridBagConstraints();

            pan.setLayout(gb);
            gc.anchor = GridBagConstraints.CENTER;

            gc.insets = new Insets(0, 0, 25, 0);
            gc.gridy = 0;
            lbl = new JLabel("<html>Select an entry type from the drop down list to set as your default.</htm>");
            pan.add(lbl, gc);
            
            gc.gridy = 1;
            cmbType = new JComboBox<>();
            
            cmbType = new JComboBox<>();
            cmbType.setPreferredSize(new Dimension(200, 25));
            cmbType.setMinimumSize(new Dimension(150,25));
            // The listener is attached before the list is filled, so both the population and the
            // preselection below fire actionPerformed. The flag set next is what keeps those
            // events from being saved.
            cmbType.addActionListener(this);
            cmbType.setMaximumRowCount(10);

            // Set the global variable to true. This means that items selected from the entry type drop down list
            // in this panel won't launch the add an entry form. 
            gui.mse.blnTypeRetrievalFlag = true;

            gui.mse.populateTypeList(cmbType);

            // Make sure the entry type drop down list doesn't launch the add an entry form when it's populated.  
            gui.mse.blnTypeRetrievalFlag = true;

            // Select the item on the list that's stored in the settings. 
            if(strDefaultEntryType == null){
                // A null value is treated as not set, so index 0, the first item in the list, is
                // selected.
                strDefaultEntryType = "not set";
            }

            if(strDefaultEntryType.equals("not set")){
                cmbType.setSelectedIndex(0);
            } else { 
                // For a combo box that is not editable, a stored value missing from the list
                // leaves the current selection unchanged.
                cmbType.setSelectedItem(strDefaultEntryType);
            } 

            // Re-set the global variable back to false. 
            gui.mse.blnTypeRetrievalFlag = false;
            
            pan.add(cmbType, gc);
    
        } catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "setDefaultEntryTypePanel", ex);
        } finally{
            // Back to false on a failure too, so the entry type list goes on working.
            gui.mse.blnTypeRetrievalFlag = false;
            return pan;
        }
    }
    
    /**
     * Exactly one matching row yields its first column, while zero or several rows yield "not
     * set". If the query throws, the initial empty string is returned instead.
     */
    private String fetchDefaultEntryType(){
        
        String strFetchedSetting = "";
        String[][] strFetchSetting;
        DataAccessClass dac = new DataAccessClass(gui);
        
        try{
            strFetchSetting = dac.retrieveData("SELECT DEFAULT_ENTRY_TYPE FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1");
            if(strFetchSetting.length == 1){
                strFetchedSetting = strFetchSetting[0][0];
            } else {
                strFetchedSetting = "not set";
            }
        } catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "getDefaultEntryType", ex);
        } finally{
            return strFetchedSetting;
        }
    }
    
    public String getDefaultEntryType(){
        return strDefaultEntryType;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        
        // Change the default entry type
        if(e.getSource() == cmbType){
            // Only selections made while the flag is false, meaning those the user makes after
            // setup, are written to the database.
            if(!gui.mse.blnTypeRetrievalFlag){
               saveDefaultEntryType((String)cmbType.getSelectedItem());
            }
        }   
    }
    
    private void saveDefaultEntryType(String strDefaultEntryType) {
        
        DataAccessClass dac = new DataAccessClass(gui);
        try{
            // Choosing the placeholder item clears the column and sets the cache to "not set", the
            // same marker that fetchDefaultEntryType uses when no single row is found.
            if(strDefaultEntryType.equals(" - Select an entry type - ")){
                // Neither UPDATE has a WHERE clause, so each applies to every row of
                // TBL_JOURNAL_SETTINGS, while fetchDefaultEntryType reads only SETTINGS_ID 1.
                dac.runSQL("UPDATE TBL_JOURNAL_SETTINGS SET DEFAULT_ENTRY_TYPE = null");
                this.strDefaultEntryType = "not set";
            } else {
                // Escape single quotes so the type name can't break the SQL statement
                dac.runSQL("UPDATE TBL_JOURNAL_SETTINGS SET DEFAULT_ENTRY_TYPE = '" + strDefaultEntryType.replace("'", "''") + "'");
                this.strDefaultEntryType = strDefaultEntryType;
            }
            
        } catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "saveDefaultEntryType", ex);
        }
    }
    
    public void setSizing(){
        try{
            
            gui.getGuiSizing().getGuiLabelsFont().getSize();
            gui.getGuiSizing().getFontFriendlyName();
            fnt = gui.getEvenSmallerLabelFont();
            
            // Widths are 200, 220 and 240 on every platform. Heights are 26, 28 and 30 on systems
            // other than macOS, and two pixels less on macOS. A descriptor that matches no case
            // keeps the sizes set when the panel was built.
            if(!System.getProperty("os.name").toLowerCase().startsWith("mac")){
                switch(gui.getGuiSizing().getLabelSizeDescriptor().toLowerCase()){
                    case "x-small":
                        cmbType.setMinimumSize(new Dimension(200, 26));
                        cmbType.setPreferredSize(new Dimension(200, 26));
                        break;
                    case "small":
                    case "medium":
                        cmbType.setMinimumSize(new Dimension(220, 28));
                        cmbType.setPreferredSize(new Dimension(220, 28));
                        break;
                    case "large":
                    case "x-large":
                        cmbType.setMinimumSize(new Dimension(240, 30));
                        cmbType.setPreferredSize(new Dimension(240, 30));
                        break;
                }
            } else {
                switch(gui.getGuiSizing().getLabelSizeDescriptor().toLowerCase()){
                    case "x-small":
                        cmbType.setMinimumSize(new Dimension(200, 24));
                        cmbType.setPreferredSize(new Dimension(200, 24));
                        break;
                    case "small":
                    case "medium":
                        cmbType.setMinimumSize(new Dimension(220, 26));
                        cmbType.setPreferredSize(new Dimension(220, 26));
                        break;
                    case "large":
                    case "x-large":
                        cmbType.setMinimumSize(new Dimension(240, 28));
                        cmbType.setPreferredSize(new Dimension(240, 28));
                        break;
                }
            }

            // If setDefaultEntryTypePanel has not run yet, cmbType and lbl are null, and the
            // resulting exception is caught and only printed.
            cmbType.setFont(fnt);
            lbl.setFont(fnt);
        } catch(Exception ex){
            System.err.println("Error at CastHistoryPanel.setSizing: " + ex);
        }
    }
}
