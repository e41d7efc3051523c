package MainScreen;

import TelvoRia.DataAccessClass;
import global.ErrorHandler;
import global.SubEntryRetrievalClass;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Handles events for the main screen.
 */
public class MainScreenEvents implements ActionListener, PropertyChangeListener, 
        MouseListener, WindowListener, WindowFocusListener, KeyListener, FocusListener,
        ItemListener {
    
    /**
     * Every method dereferences gui, so it must be assigned before any handler or sizing method
     * runs.
     */
    MainScreenGui gui;
    
    /**
     * For the specified entry, this method finds the ids of the entry and its
     * direct children that are descendants of it in the entry tree.
     * @param intEntryId the id of the parent entry
     * @return the ids found, or null if the lookup failed early
     */
    
        public int[] retrieveChildEntries(int intEntryId) {
        
        // An empty query result gives an array of length 0, not null.
        int[] intChildEntries = null;
        
        try {
            DefaultMutableTreeNode ndeRoot = (DefaultMutableTreeNode)gui.treEntries.getDefaultTreeModel().getRoot();
            DefaultMutableTreeNode ndeParent = gui.treEntries.getNode(intEntryId, ndeRoot);

            @SuppressWarnings("UnusedAssignment")
            DefaultMutableTreeNode ndeCheckNode = null;
            int intCheckId;
            
            //Create DataAccessClass object to perform sorted query
            DataAccessClass dac = new DataAccessClass(gui);
            
            // The server is started before the query and is shut down only after both passes
            // finish without an exception.
            dac.startNetworkServer();
            
            //Write sorted query for ordering data
            String strSQL = "SELECT ENTRY_ID_PK, TITLE, CHILD_OF, RECYCLE_BIN "
                    + "FROM TBL_ENTRIES "
                    + "WHERE (CHILD_OF = " + intEntryId + " OR ENTRY_ID_PK = " + intEntryId + ") "
                    + "ORDER BY CHILD_OF, ENTRY_ID_PK";
            // Only the entry and its direct children are queried, so deeper descendants never
            // appear. The result keeps the CHILD_OF, then ENTRY_ID_PK order of the rows.
            String strSortedList[][] = dac.retrieveData(strSQL);
            int intListCount = strSortedList.length;
            int intCount = 0;
            
            for (int i = 0 ; i <= intListCount - 1 ; i++) {
              // A non-numeric id throws NumberFormatException, which is caught below, and the
              // method returns null.
              intCheckId = Integer.valueOf(strSortedList[i][0]);

              ndeCheckNode = gui.treEntries.getNode(intCheckId, ndeRoot);
              // isNodeDescendant counts a node as its own descendant, so the row for intEntryId
              // itself is counted. A null node gives false, so a row with no matching tree node is
              // skipped.
              if (ndeParent.isNodeDescendant(ndeCheckNode)) {
                  //If this is a descendant of the parent node, include it
                  intCount = intCount + 1;
              }
            }
            intChildEntries = new int[intCount];
            // It starts at -1 so that the increment before each store makes the first index 0.
            intCount = -1;
            // This second pass must test the same rows with the same condition as the first,
            // because the array was sized by that count. Any mismatch would overflow the array or
            // leave trailing zeros.
            for (int i = 0 ; i <= intListCount - 1 ; i++) {
              intCheckId = Integer.valueOf(strSortedList[i][0]);
              
              ndeCheckNode = gui.treEntries.getNode(intCheckId, ndeRoot);
              if (ndeParent.isNodeDescendant(ndeCheckNode)) {
                  //If this is a descendant of the parent node, include it
                  intCount = intCount + 1;
                  Object objInfo = ndeCheckNode.getUserObject();
                  @SuppressWarnings("UnusedAssignment")
                JournalTree.NodeInfo nInfo = (JournalTree.NodeInfo)objInfo;
                  JournalTree.NodeInfo thisNode = (JournalTree.NodeInfo)objInfo;
                  intChildEntries[intCount] = thisNode.getId();
              }
            }

            dac.shutdownNetworkServer();
            
        }
        catch (Exception ex) {
            System.err.println("Error at MainScreenEvents.getChildEntries: " + ex);
        }
        finally {
            // Returning from finally discards any exception. A failure before the array is made
            // gives null, and a failure while filling gives a partly filled array with zeros at
            // the end.
            return intChildEntries;
        }
    }
        
    public int[] getChildEntries(int intEntryId) {
    /*
        This method returns the specified intEntryId followed by the ids of
        its sub-entries.
    */
       
        int[] intChildEntryIds = null;
        
        try {
            
            SubEntryRetrievalClass serc = new SubEntryRetrievalClass(gui);
            serc.retrieve(intEntryId);
        
            int[] intSubEntryIds = serc.getSubEntryArray();
            int intNewArraySize = intSubEntryIds.length + 1;
            intChildEntryIds = new int[intNewArraySize];
            // Index 0 always holds the requested id, and the sub-entry ids follow shifted by one.
            // For example, id 3 with sub-entries {7, 9} gives {3, 7, 9}.
            intChildEntryIds[0] = intEntryId;
            
            for (int i = 1 ; i <= intNewArraySize - 1 ; i++) {
                intChildEntryIds[i] = intSubEntryIds[i - 1];
            }
            
        }
        catch (Exception ex) {
            System.err.println("Error at MainScreenEvents.getChildEntries1: " + ex);
        }
        finally {
            // Any exception, including one from retrieve, ends with null being returned.
            return intChildEntryIds;
        }
        
    }
    
        public void setGuiDividers() {
        /*
        This sets the separation of the GUI panels from the screen width.
        */ 
        
        int intScreenWidth = showScreenSize().width;
        // Dividing before multiplying truncates to whole hundreds. A 1366-pixel screen gives 13 *
        // 28 = 364 for the left divider, then (1366 - 364) / 100 * 66 = 660 for the right.
        int intLeft = (intScreenWidth / 100) * 28;
        int intRight = ((intScreenWidth - intLeft) / 100) * 66;
        // Screens narrower than 1440 pull the right divider back another 30 pixels, so the 660 in
        // the example above becomes 630.
        if (intScreenWidth < 1440) {
            intRight = intRight - 30;
        }

        gui.splPan.setDividerLocation(intLeft);
        gui.splPanNested.setDividerLocation(intRight);
    }

    /**
     * Shows the current divider positions in a dialog and changes nothing.
     */
    public void getDividerLocations() {
        JOptionPane.showMessageDialog(gui, "Left = " + gui.splPan.getDividerLocation()
                + "\nRight = " + gui.splPanNested.getDividerLocation());
    }
    
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        /*
        This detects when the lastDividerLocation property is changed by moving
        the divider between the GUI frames and resizes the components.
        */
        JSplitPane sourceSplitPane = (JSplitPane)evt.getSource();
        String propertyName = evt.getPropertyName();
        // Only lastDividerLocation triggers a resize, and every other property change is ignored.
        if (propertyName.equals("lastDividerLocation")) {
            setComponentSizes();   
        }
    }
    
    /*
        setComponentSizes sets the sizes of the GUI components from the screen
        size, the divider locations and the chosen font sizes.
        */

    public int intRH;
    int intLeft;
    int intRight;
    int intEntryStatus;
    /**
     * 0 means there is no current entry, and the insert menu items stay disabled while it is 0.
     */
    private int intCurrentEntryId = 0;

    public void setComponentSizes() {
        int intScreenHeight = showScreenSize().height;
        int intScreenWidth = showScreenSize().width;
        intLeft = gui.splPan.getDividerLocation();
        intRight = gui.splPanNested.getDividerLocation();
        // intRH is the screen width left after the left divider and nested divider positions. It
        // is kept for getRHWidth and drives every right-panel size below.
        intRH = intScreenWidth - (gui.splPanNested.getDividerLocation() + intLeft);
            
            //Resize components as needed

            int intComWidth = (intRight + intLeft) - 120 - intLeft;
            int intWidth = 0;    
            // The title and entry width is the nested divider location minus 130, 110 or 60 pixels
            // as the screen width falls through the 1440 and 1280 bands.
            if (intScreenWidth >= 1440) {
                intWidth = intRight - 130;
            }
            else if ((intScreenWidth >= 1280) && (intScreenWidth < 1440)) {
                intWidth = intRight - 110;
            }
            else if (intScreenWidth < 1280) {
                intWidth = intRight - 60;
            }

            int intTitleHeight = 30;
            int intEntryTextSizeMultiplyer = 55;
            if (gui.getGuiSizing().getLabelSizeDescriptor().equalsIgnoreCase("xx-large") ||
                gui.getGuiSizing().getLabelSizeDescriptor().equalsIgnoreCase("x-large")) {
                intTitleHeight = 35;
                intEntryTextSizeMultiplyer = 54;
            }

            // A non-positive nested divider location falls back to fixed title and tag widths,
            // while the entry text still uses intWidth.
            if (intRight > 0) {
                gui.txfTitle.setPreferredSize(new Dimension(intWidth, intTitleHeight));
                // The height is a share of the screen height. For example, 900 pixels gives 9 * 53
                // = 477 at the normal label size.
                gui.scrEntryText.setPreferredSize(new Dimension(intWidth, (intScreenHeight / 100) * (intEntryTextSizeMultiplyer - 2)));
                gui.txpTags.setPreferredSize(new Dimension(intWidth - 20, 30));
            }
            else {
                gui.txfTitle.setPreferredSize(new Dimension(363, intTitleHeight));
                gui.scrEntryText.setPreferredSize(new Dimension(intWidth, (intScreenHeight / 100) * 55));
                gui.txpTags.setPreferredSize(new Dimension(345, 30));
            }

            //Format table for date and time column sizing
            int intRowHeight = 16; // default
            TableColumn dateCol = null;
            TableColumn titleCol = null;
            dateCol = gui.jtbEntryList.getColumnModel().getColumn(0);
            int intWinPreferredWidth = 75; // default
            int intMacPreferredWidth = 90; // default
            
            // Font sizes other than 10 to 20 in steps of 2 keep the defaults of 75 and 16.
            switch (gui.getGuiSizing().getTableTextFont().getSize()) {
                case 10 : 
                    intWinPreferredWidth = 65;
                    intRowHeight = 14;
                    break;
                case 12 :
                    intWinPreferredWidth = 75;
                    intRowHeight = 16;
                    break;
                case 14 :
                    intWinPreferredWidth = 90;
                    intRowHeight = 18;
                    break;
                case 16 :
                    intWinPreferredWidth = 100;
                    intRowHeight = 20;
                    break;
                case 18 :
                    intWinPreferredWidth = 110;
                    intRowHeight = 22;
                    break;
                case 20 :
                    intWinPreferredWidth = 120;
                    intRowHeight = 24;
                    break;
            }

            //Increase the preferred width of column 0 depending on the font family and platform
            if (
                // Complicated if statement because Comic Sans needs extra space,
                    // unless it's smaller than 16 pts
                ((gui.getGuiSizing().getFontFriendlyName().toLowerCase().equals("comic sans ms")) && (gui.getGuiSizing().getTableTextFont().getSize() >= 16))
                    // OR we're running on a Mac
                || (System.getProperty("os.name" ).toLowerCase().startsWith("mac"))) {
                // For example, the 100 set for size 16 becomes 120.
                intWinPreferredWidth = intWinPreferredWidth + 20;
            }

            dateCol.setMinWidth(0);
            dateCol.setPreferredWidth(intWinPreferredWidth); // Different for Win and Mac!
            dateCol.setMaxWidth(150);
            // Both tables use the font's row height plus one pixel.
            gui.jtbEntryList.setRowHeight(intRowHeight + 1);
            gui.jtbTagList.setRowHeight(intRowHeight + 1);

            titleCol = gui.jtbEntryList.getColumnModel().getColumn(1);
            titleCol.setMinWidth(120);

            // The left-side components are resized only while the left divider is past 100 pixels.
            // Otherwise they keep their earlier sizes.
            if (intLeft > 100) {
                gui.jtbEntryList.setPreferredScrollableViewportSize
                    (new Dimension(gui.jtbEntryList.getWidth() - 20, gui.jtbEntryList.getHeight()));
                //Adjust component widths if font set to xx-large or x-large
                if (gui.getGuiSizing().getLabelSizeDescriptor().equalsIgnoreCase("x-large") ||
                    gui.getGuiSizing().getLabelSizeDescriptor().equalsIgnoreCase("xx-large")) {
                    // The x-large sizes take 140 and 40 pixels off the left width instead of 120
                    // and 20.
                    gui.txfFilter.setPreferredSize(new Dimension(intLeft - 140, gui.getFilterBoxHeight()));
                    gui.btnAdvanced.setPreferredSize(new Dimension(intLeft - 140, 28));
                    gui.tpanEntries.setPreferredSize(new Dimension(intLeft - 40, (intScreenHeight / 100) * 80));
                    gui.tpanEntries.setMinimumSize(new Dimension((intScreenWidth / 100) * 5, (intScreenHeight / 100) * 80));
                    gui.scrEntryList.setPreferredSize(new Dimension(intLeft - 40, ((intScreenHeight / 100) * 81) - 37));
                }
                else {
                    gui.tpanEntries.setPreferredSize(new Dimension(intLeft - 20, (intScreenHeight / 100) * 81));
                    gui.tpanEntries.setMinimumSize(new Dimension((intScreenWidth / 100) * 5, (intScreenHeight / 100) * 81));
                    gui.scrEntryList.setPreferredSize(new Dimension(intLeft - 20, ((intScreenHeight / 100) * 81) - 37));
                    gui.txfFilter.setPreferredSize(new Dimension(intLeft - 120, gui.getFilterBoxHeight()));
                    gui.btnAdvanced.setPreferredSize(new Dimension(intLeft - 120, 28));
                }
            }
        
            //Set scrollbar for right side (RH)
            int intRHScrollThreshold = 0;
            int intHeightAdjustment = 10;
            
            // Exactly 1280 falls in the middle band, so the narrow branch and setTagButtonFormat
            // run only below 1280. There the threshold is 0, so the right panel is always resized.
            if (intScreenWidth >= 1440) {
                intRHScrollThreshold = 375;
                intHeightAdjustment = 0;
            }
            else if (((intScreenWidth >= 1280) & (intScreenWidth < 1440))) {
                intRHScrollThreshold = 340;
                //Remove borders around tag and cloud lists
                gui.panTagList.setBorder(null);
                gui.panTagCloudPanel.setBorder(null);
            }
            else if (intScreenWidth <= 1280) {
                intRHScrollThreshold = 0;
                //Remove borders around tag and cloud lists
                gui.panTagList.setBorder(null);
                gui.panTagCloudPanel.setBorder(null);
                setTagButtonFormat();
            }
            
            // On screens 1280 wide or more, the right panel is resized only once intRH reaches 340
            // or 375 pixels. Otherwise it keeps its earlier sizes.
            if (intRH >= intRHScrollThreshold) {
                
                // Screens under 900 pixels tall give the right panel 88 percent of the height
                // instead of 81.
                if (intScreenHeight < 900) {
                    gui.tpanRH.setPreferredSize(new Dimension(intRH - 50, ((intScreenHeight / 100) * 88) + intHeightAdjustment));
                    gui.tpanRH.setMinimumSize(new Dimension((intScreenWidth / 100) * 4, ((intScreenHeight / 100) * 88) + intHeightAdjustment));
                }
                else {
                    gui.tpanRH.setPreferredSize(new Dimension(intRH - 50, ((intScreenHeight / 100) * 81) + intHeightAdjustment));
                    gui.tpanRH.setMinimumSize(new Dimension((intScreenWidth / 100) * 4, ((intScreenHeight / 100) * 81) + intHeightAdjustment));
                }
                gui.scrTagList.setPreferredSize(new Dimension(intRH / 2, ((intScreenHeight / 100) * 81) - 100));
                gui.scrTagList.setMinimumSize(new Dimension(intRH / 2, ((intScreenHeight / 100) * 81) - 100));
                gui.scrTagCloud.setPreferredSize(new Dimension(intRH - 72, ((intScreenHeight / 100) * 81) - 100));
                gui.scrTagCloud.setMinimumSize(new Dimension(intRH - 72, ((intScreenHeight / 100) * 81) - 100));
                gui.getInsightsPanel().getInsightsScrollPane().setPreferredSize(new Dimension(intRH - 72, ((intScreenHeight / 100) * 72) - 120));
                gui.getInsightsPanel().getInsightsScrollPane().setMinimumSize(new Dimension(intRH - 72, ((intScreenHeight / 100) * 72) - 120));
                // A NullPointerException ends only this block, and any statements after the
                // failing one inside it are skipped.
                try {
                    gui.panYijingCast.tpanHInfo.setPreferredSize(new Dimension(intRH - 72, ((intScreenHeight / 100) * 71) - 150));
                    gui.panYijingCast.tpanHInfo.setMinimumSize(new Dimension(intRH - 72, ((intScreenHeight / 100) * 71) - 150));
                    gui.panYijingCast.scrHText.setPreferredSize(new Dimension(intRH - 80, ((intScreenHeight / 100) * 71) - 200));
                    gui.panYijingCast.scrHText.setMinimumSize(new Dimension(intRH - 80, ((intScreenHeight / 100) * 71) - 200));
                    gui.panYijingCast.cmbTranslator.setPreferredSize(new Dimension(intRH - 160, gui.panYijingCast.intComboHeight));
                    //Get font size for hexagram primary title
                    int intPrimaryFontTitleSize = gui.getGuiSizing().getEntryTitleFont().getSize();
                    int intPrimaryTitleHeight = 30; //Default size
                    if (intPrimaryFontTitleSize >= 18) {
                        intPrimaryTitleHeight = 36;
                    }
                    else if ((intPrimaryFontTitleSize >= 16) && (intPrimaryFontTitleSize > 14)) {
                        intPrimaryTitleHeight = 34;
                    }
                    else if (intPrimaryFontTitleSize <= 14) {
                        intPrimaryTitleHeight = 30;
                    }
                }
                catch (NullPointerException e) {
                    //Do nothing
                }
                //Separate out the sizing so that if the Hexagram panel has not
                // been initialized yet, it won't mess up the sizing of the rest
                // of the items in the right panel.
                gui.ecp.dnd.setPreferredSize(new Dimension(intRH - 88, ((intScreenHeight / 100) * 84) - 101));
                gui.ecp.dnd.setMinimumSize(new Dimension(intRH - 88, ((intScreenHeight / 100) * 84) - 101));
                gui.ecp.setPreferredSize(new Dimension(intRH - 88, ((intScreenHeight / 100) * 84) - 101));
                gui.ecp.setMinimumSize(new Dimension(intRH - 88, ((intScreenHeight / 100) * 84) - 101));
                
            }
    
    }    

    public void setTagButtonFormat() {
        /*
        This method sets the text for the small tag buttons on the right-hand
        side used when the entry list, tag database, and insights panel are
        under minimum resolution to display the text and button panels.
        */
        try {
            //Define new size
            Dimension dimSmallerTagButtons = new Dimension(65, 40);
            
            // The HTML line breaks put each label on two lines, and the non-breaking spaces indent
            // the shorter line.
            gui.lblTagEntries.setText("<html>Journal<br>&nbsp;&nbsp;Entry</html>");
            
            gui.btnAddTag.setText("<html>Add</div><br>Tag</html>");
            gui.btnAddTag.setPreferredSize(dimSmallerTagButtons);
            
            gui.btnRemoveTag.setText("<html>Remove<br>&nbsp;&nbsp;&nbsp;Tag</html>");
            gui.btnRemoveTag.setPreferredSize(dimSmallerTagButtons);
            
            gui.lblTagDatabase.setText("<html>&nbsp;&nbsp;&nbsp;&nbsp;Tag<br>Database</html>");
            
            gui.btnCreateTag.setText("<html>Create<br>&nbsp;&nbsp;&nbsp;Tag</html>");
            gui.btnCreateTag.setPreferredSize(dimSmallerTagButtons);
            
            gui.btnEditTag.setText("<html>Edit<br>Tag</html>");
            gui.btnEditTag.setPreferredSize(dimSmallerTagButtons);
            
            gui.btnDeleteTag.setText("<html>Delete<br>&nbsp;&nbsp;&nbsp;Tag</html>");
            gui.btnDeleteTag.setPreferredSize(dimSmallerTagButtons);
            
            gui.btnTagInfo.setText("<html>&nbsp;Tag<br>&nbsp;Info</html>");
            gui.btnTagInfo.setPreferredSize(dimSmallerTagButtons);
            
            gui.btnTagFilter.setPreferredSize(new Dimension(70, 28));
            gui.btnTagFilter.setText("Filter");

            gui.btnRemoveTagFilter.setPreferredSize(new Dimension(70, 28));
            gui.btnRemoveTagFilter.setText("Remove");

        }
        catch (Exception ex) {
            // A failure is only logged, and labels set before the failure keep their new text.
            System.err.println("Error at MainScreenEvents.setTagButtonFormat.");
        }
        
    }

    public int getRHWidth() {
        return intRH;
    }
    
    public void buttonPhase(int intPhase) {   
        /*
        This method enables or disables the entry buttons and menu items
        for the given phase.
        */
        switch (intPhase) {
            // Phases outside 1 to 4 change no buttons and leave intEntryStatus as it was, but the
            // insert menu is still updated after the switch.
            case 1 : //New entry not created; nothing is selected
                intEntryStatus = 1;
                gui.btnRecycle.setEnabled(false);
                gui.btnSave.setEnabled(false);
                gui.msmBar.mItemSaveEntry.setEnabled(false);
                gui.btnNew.setEnabled(false);
                gui.msmBar.mItemNewEntry.setEnabled(false);
                gui.msmBar.mItemNewSubEntry.setEnabled(false);
                gui.msmBar.mItemRecycleBin.setEnabled(true);
                gui.msmBar.mItemPrint.setEnabled(false);
                break;
            case 2 : //Some text in the title or entry field, but user has not pressed save yet
                intEntryStatus = 2;
                gui.btnRecycle.setEnabled(false);
                //Allow saving if not in the middle of a cast
                if (gui.tco != null) {
                    if (gui.tco.blnCastInProgress == false) {
                        gui.btnSave.setEnabled(true);
                        gui.getMainScreenMenuBar().mItemSaveEntry.setEnabled(true);
                    }
                    else {
                        gui.btnSave.setEnabled(false);
                        gui.getMainScreenMenuBar().mItemSaveEntry.setEnabled(false);
                    }
                }
                else {
                    gui.btnSave.setEnabled(true);
                    gui.msmBar.mItemSaveEntry.setEnabled(true);
                }
                gui.btnNew.setEnabled(false);
                gui.msmBar.mItemNewEntry.setEnabled(false);
                gui.msmBar.mItemNewSubEntry.setEnabled(false);
                gui.msmBar.mItemRecycleBin.setEnabled(false);
                gui.msmBar.mItemPrint.setEnabled(false);
                break;
            case 3 : //Text in title and entry window saved
                intEntryStatus = 3;
                gui.btnRecycle.setEnabled(true);
                gui.btnSave.setEnabled(false);
                gui.msmBar.mItemSaveEntry.setEnabled(false);
                gui.btnNew.setEnabled(true);
                gui.msmBar.mItemNewEntry.setEnabled(true);
                gui.msmBar.mItemPrint.setEnabled(true);
                // This queries the database on every call. A missing row gives "Error" and a
                // failed query gives "", so both leave the sub-entry item enabled.
                if (getEntryType(intCurrentEntryId).equals("Line Translation")) {
                    //Limit line translations to a single level on the journal
                    gui.msmBar.mItemNewSubEntry.setEnabled(false);
                }
                else {
                    gui.msmBar.mItemNewSubEntry.setEnabled(true);
                }
                gui.msmBar.mItemRecycleBin.setEnabled(true);
                break;  
            case 4 : //Text in title and entry window without having entered any 
                //changes yet as indicated by sample text shown in grey
            {
                // Phase 4 leaves the print item in whatever state the previous phase set.
                intEntryStatus = 4;
                gui.btnRecycle.setEnabled(true);
                gui.btnSave.setEnabled(false);
                gui.msmBar.mItemSaveEntry.setEnabled(false);
                gui.btnNew.setEnabled(false);
                gui.msmBar.mItemNewEntry.setEnabled(false);
                gui.msmBar.mItemNewSubEntry.setEnabled(false);
                gui.msmBar.mItemRecycleBin.setEnabled(true);
                break;
            }
        }

        // This runs after the switch for every phase, including unknown ones.
        buttonPhaseForInsertMenu(intPhase);
        System.out.println("\n\n****" + "\n" + "BUTTON PHASE: " + intPhase + "\nENTRY ID:" + intCurrentEntryId + "\n****\n\n");
    }
    
    private void buttonPhaseForInsertMenu(int intPhase) {
    /*
        This method enables the insert menu items only when there is a
        current entry and the phase is not 1.
    */
        try {
            // Either condition on its own disables all three insert items.
            if (intCurrentEntryId == 0 || intPhase == 1) {
                gui.msmBar.mItemHyperLink.setEnabled(false);
                gui.msmBar.mItemLinkToEntry.setEnabled(false);
                gui.msmBar.mItemImage.setEnabled(false);
            }
            else {
                gui.msmBar.mItemHyperLink.setEnabled(true);
                gui.msmBar.mItemLinkToEntry.setEnabled(true);
                gui.msmBar.mItemImage.setEnabled(true);
            }
        }
        catch (Exception ex) {
            new ErrorHandler("MainScreenEvents", "buttonPhaseForInsertMenu", ex);
        }
                
    }
    
    /**
     * Returns the ENTRY_TYPE_FK value, "Error" when no row matches, and "" when the query throws.
     */
    public String getEntryType(int intEntryId) {
        String strEntryType = "";

        try {
            DataAccessClass dac = new DataAccessClass(gui);
            String[][] strGetEntryType = dac.retrieveData("SELECT ENTRY_TYPE_FK "
                    + "FROM TBL_ENTRIES "
                        + "WHERE ENTRY_ID_PK = " + intEntryId);       
            if (strGetEntryType.length != 0) {
                strEntryType = strGetEntryType[0][0];
            }
            else {
                strEntryType = "Error";
            }
        }
        catch (Exception ex) {
            System.err.println("Error at JournalTree.getEntryType");
        }
        finally {
            return strEntryType;
        }

    }

}
