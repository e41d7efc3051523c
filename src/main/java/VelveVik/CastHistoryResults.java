package VelveVik;

import TelvoRia.DataAccessClass;

import MainScreen.MainScreenGui;

import global.DivertToLicencePurchase;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * CastHistoryResults shows the search criteria message and the list of
 * cast history entries matching it.
 */
public class CastHistoryResults extends JFrame implements ActionListener,
        MouseListener, WindowListener, ComponentListener, WindowStateListener {

    public CastHistoryPanel chp;

    MainScreenGui gui;
    
    JTable tblCastHistoryResults;
    String[][] strResultsTableIndex;
    JScrollPane scrCriteria;

    
    /**
     * Execution has been passed from CastHistoryPanel.
     * 
     * Creates the results frame and populates it with the entries returned
     * by the search.
     * 
     * @param chpIn
     * @param strSQLAnd
     * @param strCriteriaMessage
     */
    public CastHistoryResults(CastHistoryPanel chpIn, String strSQLAnd,  
    		                  String strCriteriaMessage) {

        this.chp = chpIn;
		this.gui = chp.gui;
    	
        //create results screen
        createCastHistoryResultsPanel(strSQLAnd, strCriteriaMessage);
    }

    /**
     * 
     * @param guiIn 
     */
    public void setGui(MainScreenGui guiIn) {
        gui = guiIn;
    }

    public MainScreenGui getGui() {
    	return gui;
    }
    
    /**
     * No-argument constructor
     */
    public CastHistoryResults () {
    	
    }
    
    
    Font fnt;

    int intTableRowHeight;
    
    
    private JTextPane jtpCriteria;

    private JScrollPane scrCastHistoryResults;

    
    /**
     * Builds the results window: criteria message, results table and
     * close button
     */
    public void createCastHistoryResultsPanel(String strSQLAnd, 
    		                                  String strCriteriaMessage) {

        try {

            //initialize fonts from profile
            initializeFonts();

            setTitle("Cast History Results");                    //create a title for the window

            ImageIcon icon = new ImageIcon("support_files/zhong.png");
            setIconImage(icon.getImage());

            setSize(600, 800);
            
            setDefaultCloseOperation(
            		JFrame.DISPOSE_ON_CLOSE);
			
			/*
			 * add a window listener
			 */
			addWindowListener(this);
			
			/*
			 * add window state listener
			 */
			addWindowStateListener(this);
			
			
			//position relative to the left-hand side bar
			setLocationRelativeTo(gui.panLHSideBar);

			JPanel pan = new JPanel();

            GridBagLayout gb = new GridBagLayout();
            GridBagConstraints gc = new GridBagConstraints();

            pan.setLayout(gb);

            add(pan);

            /*
             * setup criteria text pane
             */
            gc.gridx = 0;
            gc.gridy = 0;

			jtpCriteria = new JTextPane();
			jtpCriteria.setContentType("text/html");
			jtpCriteria.setText(strCriteriaMessage);

            
			/*
			 * add text pane to scroll pane
			 */
			scrCriteria = new JScrollPane(jtpCriteria,
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            
            /*
             * scroll the criteria pane to the top
             */
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					scrCriteria.getVerticalScrollBar().setValue(0);
				}
			});
			
			pan.add(scrCriteria, gc);       //add scroll panel
			
            /*
             * create results table
             */
            gc.gridx = 0;
            gc.gridy = 1;
            
            tblCastHistoryResults = createResultsTable();
            
            scrCastHistoryResults = new JScrollPane(tblCastHistoryResults, 
            	    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
            	    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            
            tblCastHistoryResults.setFillsViewportHeight(true);    //-> added to make background space below table default background

            populateResultsTable(strSQLAnd);
            
            setColumnWidths();
            
            BorderFactory.createLineBorder(Color.gray);

            pan.add(scrCastHistoryResults, gc);       //add scroll panel

            /*
             * add close button
             */
            gc.gridx = 0;
            gc.gridy = 2;
            gc.anchor = GridBagConstraints.EAST;
            
            btnClose = new JButton("Close");
            btnClose.addActionListener(this);
            pan.add(btnClose, gc);
            
            /*
             * set sizes according to profile settings
             */
            setSizing();

            setVisible(true);

			/*
			 * - add a component listener to trigger resized actions
			 */
			addComponentListener(this);
          
        } catch (Exception ex) {
        	System.err.println("Error at CastHistoryResults.CastHistoryResults: " +ex);              
        }
    }//end createCastHistoryResultsPanel()

    
    /*
     *_____________________________________________________________________
     * Initialize Fonts
     */
    /**
     * Sets the font and table row height from the profile label size
     */
    public void initializeFonts() {

        try {

            //setup fonts
        	fnt = gui.getGuiSizing().getGuiLabelsFont();
            String strFontSizeDescriptor = gui.getGuiSizing().getLabelSizeDescriptor();
            	switch (strFontSizeDescriptor.toLowerCase()) {
                	case "x-small": intTableRowHeight = 22;
                    				break;
                	case "small": 	intTableRowHeight = 26;
                    				break;
                	case "medium": 	intTableRowHeight = 30;
                    				break;
                	case "large": 	intTableRowHeight = 34;
                    				break;
                	case "x-large": intTableRowHeight = 36;
                    				break;
                	case "xx-large": intTableRowHeight = 38;
                    				break;
                	default:		intTableRowHeight = 30;
                					break;
            }//set table row height
                        
        } catch (Exception ex) {
        	System.err.println("Error at CastHistoryResults.initializeFonts: " +ex); 
        }
    }//end initializeFonts()

    
    /*
     *_____________________________________________________________________
     * Set Sizing
     */

    /**
     * Applies fonts and component sizes from the profile settings
     */
    public void setSizing() {
    	
    	try {
    		
                /*
                 * set fonts
                 */
                jtpCriteria.setFont(fnt);
                
                
                tblCastHistoryResults.setFont(fnt);
                tblCastHistoryResults.getTableHeader().setFont(fnt);
                tblCastHistoryResults.setRowHeight(intTableRowHeight);
                
                btnClose.setFont(fnt);
                
                /*
                 * set component sizes
                 */
                scrCriteria.setPreferredSize(new Dimension(this.getWidth() - 50, 150));
                scrCastHistoryResults.setPreferredSize(new Dimension(this.getWidth() - 50, this.getHeight() - 245));
            
            
                /*
                 * set minimum sizes
                 */
            	setMinimumSize(new Dimension(500,500));
            	scrCriteria .setMinimumSize(new Dimension(450,150));
            	scrCastHistoryResults.setMinimumSize(new Dimension(450,255));
			
			
		} catch (Exception ex) {
			System.err.println("Error at CastHistoryResults.setSizing: " +ex); 
		}

    }
    /*
     *_____________________________________________________________________
     * Create the Results Table
     */
    
    /**
     * 
     * @return tblCastHistoryResults - results table
     */
    private JTable createResultsTable() {

        try {

            tblCastHistoryResults = new JTable();
            tblCastHistoryResults.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tblCastHistoryResults.addMouseListener(this);
            tblCastHistoryResults.setFillsViewportHeight(true);    //-> added to make background space below table default background
            new JScrollPane(tblCastHistoryResults, 
            	                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
            	                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);


        } catch (Exception ex) {
        	System.err.println("Error at CastHistoryResults.CastHistoryResults: " +ex);             
        } finally {
            return tblCastHistoryResults;
        }
    }//end createResultsTable()
    

    
    /*
     *_____________________________________________________________________
     * Populate Results Table
     */
    /**
     * 
     * populates tblCastHistoryResults with results
     */
    public void populateResultsTable(String strAnd) {

        try {
            //setup db connection parameters

            String strSQL = null;

            DataAccessClass dac = new DataAccessClass(gui);
            dac.startNetworkServer();
            		
            strSQL = "SELECT TBL_ENTRIES.ENTRY_ID_PK, TBL_ENTRIES.ENTRY_DATE, TBL_ENTRIES.TITLE, JNK_READINGS_HEXAGRAMS.TYPE " +
        			"FROM TBL_ENTRIES INNER JOIN JNK_READINGS_HEXAGRAMS " +
        		       "      ON TBL_ENTRIES.ENTRY_ID_PK = JNK_READINGS_HEXAGRAMS.ENTRY_ID_FK " +
                     "WHERE TBL_ENTRIES.RECYCLE_BIN != true " +
                           strAnd + 
                  " ORDER BY TBL_ENTRIES.ENTRY_DATE DESC";
   
            strResultsTableIndex = convertToResultsTableIndex(
                    dac.retrieveData(strSQL));
            
            int intRowLength = strResultsTableIndex.length;
            String[][] strResultsTableData = new String[intRowLength][3];
            
            for (int iRows = 0; iRows <= intRowLength - 1; iRows++) {
                for (int iColumns = 0; iColumns <= 2; iColumns++) {
                    strResultsTableData[iRows][iColumns] = strResultsTableIndex[iRows][iColumns + 1];
                }
            }

            String[] strColumnNames = {"Date",
                "Entry Title",
                "Hexagram Type"};

            DefaultTableModel dtm = new DefaultTableModel(strResultsTableData,
                    strColumnNames);
            tblCastHistoryResults.setModel(dtm);

            dac.shutdownNetworkServer();

        } catch (Exception ex) {
        	System.err.println("Error at CastHistoryResults.populateResultsTable: " +ex);             
        }
    }//end populateResultsTable()


    /*
     *_____________________________________________________________________
     * Convert to Results Table Index
     */
    /**
     * 
     * @param strResultsTableData
     * @return strResultsTableIndex
     */
    public String[][] convertToResultsTableIndex(String[][] strResultsTableData) {

        int intLength = strResultsTableData.length;

        strResultsTableIndex = new String[intLength][4];

        for (int i = 0; i <= intLength - 1; i++) {

        	strResultsTableIndex[i][0] = strResultsTableData[i][0];
        	strResultsTableIndex[i][1] = strResultsTableData[i][1];
        	strResultsTableIndex[i][2] = strResultsTableData[i][2];
        	strResultsTableIndex[i][3] = strResultsTableData[i][3];
        }

        return strResultsTableIndex;

    }//end convertToResultsTableIndex()

    /*
     *_____________________________________________________________________
     * Get List Index From Id
     */
    /**
     * Retrieves the results list index for an entry id.  Returns 
     * the list index as an int, or 0 if the id is not found.
     * 
     * string list 2D index contains the entry id in column [0]
     * @param intEntryId
     * @return intListIndex
     */
    public int getListIndexFromId(int intEntryId) {

        int intListIndex = 0;
        int intLength = strResultsTableIndex.length;

        for (int i = 0; i <= intLength - 1; i++) {
            if (strResultsTableIndex[i][0].equals(String.valueOf(intEntryId))) {
                intListIndex = i;
                break;
            }
        }

        return intListIndex;

    }//end getListIndexFromId()

    /*
     *_____________________________________________________________________
     * Mouse Listener Methods
     */
    /**
     * Not used
     * @param e 
     */
    
    @Override
    public void mouseClicked(MouseEvent e) {
        //do nothing
    }

    
    /**
     * Not used
     * @param e 
     */
    @Override
    public void mousePressed(MouseEvent e) {
        //do nothing
    }

    
    /**
     * Called by selecting the table record.
     * @param e 
     */
    @Override
    public void mouseReleased(MouseEvent e) {

        //skip while the last save failed validation
        if (    (e.getSource() == tblCastHistoryResults)
                && ((gui.mse.intSaveStatus != gui.mse.SAVE_INVALIDATED))){
                

            try {

                chp.gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	            Point pntMainEntryRow = e.getPoint();
	            int intRowIndex = tblCastHistoryResults.rowAtPoint(pntMainEntryRow);
	
	            if (intRowIndex >= 0) {
	
	                int intEntryId = Integer.valueOf(strResultsTableIndex[intRowIndex][0]);
	
	                try {
	
	                	//save the existing entry
	                    gui.mse.saveEntry();  
	                    
	                    //show new entry on main screen
	                    gui.mse.getEntryRecord(intEntryId);
	                    
	                    //save the new entry
	                    gui.mse.saveEntry();

	                    
	                    int intListIndex = getListIndexFromId(intEntryId);
	
	                    /*
	                     * select row in table
	                     */
	                    tblCastHistoryResults.getSelectionModel().setSelectionInterval(intListIndex, intListIndex);
	
	                    /*
	                     * show entry
	                     */
	                    gui.mse.showSelectedInEntryView(intEntryId);
                    
	            	} catch (Exception ex) {
	            		System.out.println(" !!!!! Error getting Entry Record !!!!! ");
	                }
				}
        	} catch (Exception e1) { //catch possible null pointer
			} finally {
			    gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
        }
    }//end mouseReleased(MouseEvent e)

    
    /**
     * Not used
     * @param e 
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        //do nothing
    }
    
    
    /**
     * Not used
     * @param e 
     */
    @Override
    public void mouseExited(MouseEvent e) {
        //do nothing
    }


   

    /**
     * Set the column widths for the table
     */
    private void setColumnWidths() {

        TableColumn dateCol = null;
        TableColumn titleCol = null;
        TableColumn typeCol = null;
        
		dateCol = tblCastHistoryResults.getColumnModel().getColumn(0);
        dateCol.setMaxWidth(150);
        dateCol.setPreferredWidth(120);
        
 		titleCol = tblCastHistoryResults.getColumnModel().getColumn(1);
        titleCol.setPreferredWidth(210);

		typeCol = tblCastHistoryResults.getColumnModel().getColumn(2);
 		typeCol.setMaxWidth(160);
        typeCol.setPreferredWidth(150);
    }
    
    /**
     * window opened: check the licence, divert to purchase if not valid
     */
    @Override
    public void windowOpened(WindowEvent e) {
    	
    	//check licence
    	if (!gui.getLicenceManager().isValid()) {
    		
			/*
			 * - hide this window
			 */
			setVisible(false);
			
			/*
			 * - similarly, set the search text boxes to blank
			 */
			try {
	    		chp.txfFrom.setText("");    
	    		chp.txfTo.setText("");
	    	} catch (Exception exc) {
			}
 			
			new DivertToLicencePurchase(gui.getLicenceManager(), 0);
    		
			/*
    		 * kill instance as well
    		 */
    		try {
				chp.killCastHistoryResults();
			 } catch (Exception exc) {
			 }
    	}	
    }

    
    /**
     * window closing: clear the main screen reference and return focus
     */
    @Override
    public void windowClosing(WindowEvent e) {
    	
    	try {
    		gui.mse.chrp = null;
			gui.requestFocus();
		} catch (Exception exc) {
		}
    }
    
    
    /**
     * window closed
     */
    @Override
    public void windowClosed(WindowEvent e) {
    	
    	try {
    		chp.gui.mse.chrp = null;
    		chp.killCastHistoryResults();
    		chp.gui.requestFocus();
		} catch (Exception exc) {
		}
    }
    
    
    /**
     * window iconified
     */
    @Override
    public void windowIconified(WindowEvent e) {
    	
    	try {
    		chp.gui.mse.chrp = null;
			chp.gui.requestFocus();
    		chp.killCastHistoryResults();
		} catch (Exception exc) {
		}
    }
    
    
    /**
     * window de-iconified 
     */
    @Override
    public void windowDeiconified(WindowEvent e) {
    }
    
   
    /**
     * window activated: register this instance with the main screen
     */
    @Override
    public void windowActivated(WindowEvent e) {
    	
    	try {
    		chp.gui.mse.chrp = this;
    	} catch (Exception exc) {
    	}
    }
    
    
    /**
     * window deactivated: clear the main screen reference, return focus
     * and kill this instance
     */
    @Override
    public void windowDeactivated(WindowEvent e) {
    	
    	try {
    		chp.gui.mse.chrp = null;
    		chp.gui.requestFocus();
    		chp.killCastHistoryResults();
		} catch (Exception exc) {
		}
    }
    
    /**
     * Repositions panels when window is re-sized
     * @param ce 
     */
	@Override
	public void componentResized(ComponentEvent ce) {
		// readjust panes
		
		  if (ce.getSource() == this) {
              
              scrCriteria.setPreferredSize(new Dimension(this.getWidth() - 50, 150));
              scrCastHistoryResults.setPreferredSize(new Dimension(this.getWidth() - 50, this.getHeight() - 245));
          } 
	}

	@Override
	public void componentMoved(ComponentEvent ce) {
	}

	@Override
	public void componentShown(ComponentEvent ce) {
	}

	@Override
	public void componentHidden(ComponentEvent ce) {
	}

    private JButton btnClose ;

	
    /**
     * 
     * @param ae 
     */
    @Override
    public void actionPerformed(ActionEvent ae) {

        if (ae.getSource() == btnClose) {
            setVisible(false);
            dispose();
        }

    }//end actionPerformed()
        
    /*
     *_____________________________________________________________________
     * Get Cast History Results List
     */

    public JTable getCastHistoryResults() {
        return tblCastHistoryResults;
    }

    /*
     *_____________________________________________________________________
     * GetResultsTableIndex
     */
    public String[][] getResultsTableIndex() {
        return strResultsTableIndex;
    }
    
   //resize panes when the window state changes (e.g. maximize)
   @Override
   public void windowStateChanged(WindowEvent e) {
	   
		if (e.getSource() == this) {
			scrCriteria.setPreferredSize(new Dimension(this.getWidth() - 50, 150));
			scrCastHistoryResults.setPreferredSize(new Dimension(this.getWidth() - 50, this.getHeight() - 245));
		}
   }
}//end CastHistoryResults{}
