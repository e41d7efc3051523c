package MainScreen;
import VelveVik.CastHistoryResults;

import TelvoRia.DataAccessClass;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

// ************************************************************************************
// ************************** MAIN SCREEN EVENTS CLASS ********************************
// ************************************************************************************
public class MainScreenEvents  implements ActionListener, PropertyChangeListener, MouseListener, WindowListener, WindowFocusListener, KeyListener, FocusListener, ItemListener 
{
	/**
	 * One listener object handles the main screen's mouse, window, key, focus, item, property and
	 * action events. The fields below hold the state of the entry being edited.
	 */
	MainScreenGui gui;													// Object reference to the main screen

	String[][][] strTableDataIndex;										// Arrays of strings for database queries
	String[][] strTagList;
	/**
	 * Stays 0 until an entry has been loaded; all tag SQL here uses this id.
	 */
	private int intCurrentEntryId = 0;												// Key ID of the current entry
	String strSelectedTag;												// Tag currently selected in the tag List
	
	/**
	 * Null when the current entry has no tag buttons; every loop over it checks for null first.
	 */
	JButton[] btnTag = null;										// Tag buttons of the current entry in the Tag Panel (if there are any)
	
	public int intSaveStatus;										// Integer to hold the status of the most recnet attempt to save an entry
	int intEntryStatus;												// Integer to hold the status of the current entry
	boolean blnSaveBypassFlag = false;								// Boolean to enable bypassing of the save routine if it isn't needed
	public CastHistoryResults chrp = null;							// Reference to a CastHistoryResultsPanel
	// ************************************************************************************************************
	// ****************************************** MOUSE RELEASE ****************************************************
	// ************************************************************************************************************
	@Override
	public void mouseReleased (MouseEvent e)
	{
		// Runs for every mouse release, whatever the source, and re-highlights the current entry
		// in whichever entry tab is showing.
		this.showSelectedInEntryView(this.getEntryId());

		if (e.getSource() == this.gui.jtbEntryList)													//This Loads the selected entry in the entry view area and highlights it in the table
		{			
			// While the last save has failed, clicks in the entry list load nothing, so the
			// unsaved entry stays on screen.
			if (this.intSaveStatus != 4)	// 4: the last save failed
			{		
				try
				{
					this.gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					Point pntMainEntryRow = e.getPoint();
					int intRowIndex = this.gui.jtbEntryList.rowAtPoint(pntMainEntryRow);
					// rowAtPoint gives -1 for a click below the last row, so such clicks load
					// nothing.
					if (intRowIndex >= 0)
					{
						// Row index maps to an entry id through strTableDataIndex[0], whose rows
						// must stay in the same order as the table rows; column 0 holds the id.
						int intEntryId = Integer.valueOf(this.strTableDataIndex[0][intRowIndex][0]);
						System.out.println("\n****\nMouseClicked: User selects entry " + intEntryId + "for retrieval from the entry list.");
						try
						{
							// Saves the entry being left before loading the new one. The bypass
							// flag is raised only around the load so that loading does not start
							// another save.
							this.saveEntry();
							this.blnSaveBypassFlag = true;
							this.getEntryRecord(intEntryId);
							this.blnSaveBypassFlag = false;
							// The row is looked up again by id after loading rather than reusing
							// intRowIndex.
							int intListIndex = this.getListIndexFromId(0, intEntryId);
							this.gui.jtbEntryList.getSelectionModel().setSelectionInterval(intListIndex, intListIndex);		
							if ((this.gui.cmbType.getSelectedItem().equals("Hexagram Translation")) || (this.gui.cmbType.getSelectedItem().equals("Line Translation")))
							{
								this.gui.mse.buttonPhase(3);
							}
							
						}
						catch (Exception ex)
						{
							System.out.println(" !!!!! Error getting Entry Record !!!!! ");						
						}
					}
				}
				catch (Exception e1)
				{
				}
				finally
				{
					System.out.println("Entry retrieval via entry list complete.\n****\n");
					// Runs even when loading failed, so the view highlights whichever entry is
					// current and the wait cursor is always cleared.
					this.showSelectedInEntryView(this.getEntryId());
					this.gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		}

		if (e.getSource() == this.gui.jtbTagList)
		{
			try
			{
				Point pntMainEntryRow = e.getPoint();
				int intRowIndex = this.gui.jtbTagList.rowAtPoint(pntMainEntryRow);
				// A click below the last tag row gives index -1. The lookup then throws
				// ArrayIndexOutOfBoundsException, the catch below logs it, and the selected tag is
				// left unchanged.
				this.strSelectedTag = this.strTagList[intRowIndex][0];
				if (strSelectedTag != null)
				{
					DataAccessClass dac = new DataAccessClass(this.gui);
					try
					{
						// The network server is started only for the tag-button update and shut
						// down straight after.
						dac.startNetworkServer();
						this.setTagButtonPhase(dac);
						dac.shutdownNetworkServer();
					}
					catch (Exception ex)
					{
						System.out.println("Error at MainScreenEvents.MouseReleased attempting to set tag button phase: " + ex);
					}
				}
			}	
			catch (ArrayIndexOutOfBoundsException aie)
			{
				System.err.println("ArrayIndexOutOfBoundsException at MainScreenEvents.mouseReleased relating to tag list click - ignore!");
			}
		}
		else if (e.getSource() == this.gui.lblTags)
		{
			try
			{
				this.gui.createEntryTagListPopup(e.getX(), e.getY(), this.gui.lblTags);
			}
			catch (Exception ex)
			{
				System.err.println("Error at MainScreenEvents.MouseReleased attempting to open the Entry Tags popup " + ex);
			}
		}
		// This block runs for every source, including the entry and tag lists, and only acts when
		// the source is one of the current tag buttons.
		try // This will open a single tag popup where a tag button is right-clicked in the Journal Screen Tag Panel
		{
			if (this.btnTag != null)
			{
				System.out.println("Check current entry has any tag buttons ...");
				if (e.getButton() == MouseEvent.BUTTON3)	//Right-click
				{
					if (btnTag.length >=1)
					{
						for (int i = 0; i <= btnTag.length-1; i++)
						{
							int intX = e.getX();
							int intY = e.getY();
							String strTagName = "";

							if (e.getSource() == btnTag[i])
							{
								strTagName = btnTag[i].getActionCommand();
								this.gui.createTagPopup(strTagName, intX, intY, btnTag[i]);
								break;
							}
						}
					}
				}
				else if (e.getButton() == MouseEvent.BUTTON1)	//Left-click
				{
					if (btnTag.length >=1)
					{
						for (int i = 0; i <= btnTag.length-1; i++)
						{
							int intX = e.getX();
							int intY = e.getY();

							if (e.getSource() == btnTag[i])
							{
								try
								{
									this.gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
									this.gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
									try
									{
										// Closes any open tag info frame so that only one is
										// shown. The NullPointerException when none exists is
										// expected and ignored.
										this.gui.ti.dispose();
									}
									catch (NullPointerException e1){};
									this.gui.ti = new TagInfo(btnTag[i].getActionCommand(), this.gui);
								}
								catch (Exception ex)
								{
									System.err.println("Error at MainScreenEvents.MouseReleased whilst opening the tag info frame " + ex);
								}
								finally
								{
									// Cursors are restored even if the frame could not be created.
									this.gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
									this.gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								}
								break;
							}
						}
					}						
				}	
			}
			System.out.println("Finished checking tag buttons ...");
		}
		catch (Exception ex)
		{
		    System.err.println("Error at MainScreenEvents.mouseReleased "+ ex);
		}
	}

	// ************************************************************************************************************
	// *************************************** MOUSE ENTER ********************************************************
	// ************************************************************************************************************
	
	@Override
	public void mouseEntered(MouseEvent e)
	{
		// ***********************************************************************************************************
		// These show the tooltips to cover the comboboxes:
		if (this.gui.getCastHistoryPanel() != null) // if there is an instance of castHistoryPanel
		{
			if (this.gui.getCastHistoryPanel().getCastHistoryResultsPanel() != null) // if there is an instance of SearchResultsPanel
			{
				// This method only sets chrp and never clears it. Once a results panel has been
				// seen, the hover popups below that require chrp == null stay off until chrp is
				// reset.
				this.chrp = this.gui.getCastHistoryPanel().getCastHistoryResultsPanel();
			}
		}
		if (e.getSource() == this.gui.txpEntryText)
		{
			this.gui.txpEntryText.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		}
		try
		{
			// Hover popups appear only when no results panel, tag info frame or recycle bin is
			// showing, so they do not sit over those windows.
			if (((e.getSource() == this.gui.getYijingCastPanel().txfRelatingHName) || (e.getSource() == this.gui.getYijingCastPanel().txfRelatingHNo)) && (this.chrp == null) && (this.gui.ti == null) && (this.gui.recBin.isVisible() == false))
			{
				int intX = e.getX();
				int intY = e.getY();
				// Shifted 40 pixels up and left of the pointer.
				this.gui.createComboMouseOver("Changing to: Hexagram " + this.gui.getYijingCastPanel().txfRelatingHNo.getText() + ", " + this.gui.getYijingCastPanel().txfRelatingHName.getText(), intX - 40, intY - 40, this.gui.getYijingCastPanel().txfRelatingHNo); 
			}
		}
		catch (NullPointerException npe)
		{
			System.out.println("\n***No Yijing cast panel to reference!****\n");
		}
		// Skipped while the combo's drop-down is open, so the tooltip does not cover the list.
		if (e.getSource() == this.gui.cmbTagFilterSetting && this.gui.cmbTagFilterSetting.isPopupVisible() == false && this.gui.ti == null && this.chrp == null && this.gui.recBin.isVisible() == false)
		{
			int intX = e.getX();
			int intY = e.getY();
			this.gui.createComboMouseOver((String)this.gui.cmbTagFilterSetting.getSelectedItem(), intX, intY, this.gui.cmbTagFilterSetting); 
		}
		else if (e.getSource() == this.gui.getTagCloudData().cmbTagTypeFilterTcf && this.gui.getTagCloudData().cmbTagTypeFilterTcf.isPopupVisible() == false)
		{
			int intX = e.getX();
			int intY = e.getY();
			this.gui.createComboMouseOver((String)this.gui.getTagCloudData().cmbTagTypeFilterTcf.getSelectedItem(), intX, intY, this.gui.getTagCloudData().cmbTagTypeFilterTcf); 
		}
		// ***********************************************************************************************************

		else
		{
			// Tag hover popups are suppressed while the add-tag editor has focus, so they do not
			// get in the way of typing.
			if (this.gui.cmbAddTag.getEditor().getEditorComponent().isFocusOwner() == false && this.chrp == null && this.gui.ti == null && this.gui.recBin.isVisible() == false)
			{
				if (btnTag != null)
				{
					if (btnTag.length >=1)
					{
						for (int i = 0; i <= btnTag.length-1; i++)
						{
							int intX = e.getX();
							int intY = e.getY();
							String strTagName = "";
							if (e.getSource() == btnTag[i])
							{
								strTagName = btnTag[i].getActionCommand();
								this.gui.createTagMouseOver(strTagName, intX, intY, btnTag[i]);
								break;
							}
						}
					}
				}
			}
		}
	}

	// ************************************************************************************************************
	// ********************************************* MOUSE EXIT ******************************************************
	// ************************************************************************************************************
	
	@Override 
	public void mouseExited (MouseEvent e)
	{
		// Every path through the loop breaks, so it runs once. It is used only so that break can
		// act as an early exit.
		int x = 0;
		while (x == 0)
		{
			// These sources have no hover popup to hide.
			if ((e.getSource() == this.gui.jtbEntryList) || (e.getSource() == this.gui.txpEntryText) || (e.getSource() == this.gui.txfTitle) || (e.getSource() == this.gui.jtbTagList) || (e.getSource() == this.gui.tpanEntries)) {x =1; break;}
			if ((e.getSource() == this.gui.cmbTagFilterSetting) || (e.getSource() == this.gui.getTagCloudData().cmbTagTypeFilterTcf))
			{
				if (this.gui.popTagMouseOver != null) this.gui.popTagMouseOver.setVisible(false);
				x =1;
				break;
			}
			else
			{
				try
				{
					if ((e.getSource() == this.gui.getYijingCastPanel().txfRelatingHName) || (e.getSource() == this.gui.getYijingCastPanel().txfRelatingHNo))
					{
						if (this.gui.popTagMouseOver != null) this.gui.popTagMouseOver.setVisible(false);
						x =1;
						break;
					}
				}
				catch (NullPointerException e1){};										
				if (btnTag != null)
				{
					if (btnTag.length >=1)
					{
						for (int i = 0; i <= btnTag.length-1; i++)
						{
							int intX = e.getX();
							int intY = e.getY();
							String strTagName = "";

							if (this.gui.cmbAddTag.getEditor().getEditorComponent().isFocusOwner() == false)
							{
								if (e.getSource() == this.btnTag[i])
								{
									if (this.gui.popTagMouseOver != null) this.gui.popTagMouseOver.setVisible(false);
									x =1;
									break;
								}
							}
								
						}
					}
				}
				x =1;
				break;
			}
		}
	}
	
	// ************************************************************************************************************
	// ******************************* METHOD showSelectedInEntryView *******************************************
	// ************************************************************************************************************
	
	public void showSelectedInEntryView (int intEntryId)
	{
		// Tab indexes 0, 1 and 2 are handled; any other tab leaves the selection as it is.
		switch (this.gui.tpanEntries.getSelectedIndex()) 
		{
		case 0:		// Entry table
			this.showEntryInList(intEntryId);
			break;
		case 1:		// Tree view
			this.showEntryInTree(intEntryId);
			break;
		case 2:		// Calendar view
			this.showEntryInCalendar(intEntryId);
			break;
		}
	}

	//*******************************************METHOD showEntryInTree**********************************************
	public void showEntryInTree (int intEntryIdIn) 
	{
		final int intEntryId = intEntryIdIn;
		
		try
		{
			// Runs later on the event thread. An exception thrown inside run, such as a null node
			// for an unknown id, is not caught by the surrounding try.
			SwingUtilities.invokeLater(new Runnable()
			{	
				public void run() 
				{
					DefaultMutableTreeNode ndeThisEntry = gui.treEntries.getNode(intEntryId, gui.treEntries.getTreeRoot());			
					Object[] objPathToEntry = ndeThisEntry.getPath();	
					TreePath tpGetEntry = new TreePath(objPathToEntry);
					gui.treEntries.tre.scrollPathToVisible(tpGetEntry);
					gui.treEntries.tre.setSelectionPath(tpGetEntry);
				}
			});
		}
		catch (Exception ex)
		{
			System.err.println("Error at MainScreenEvents.showEntryInTree: " + ex);
		}
	}

	//*******************************************METHOD showEntryInCalendar**********************************************
	public void showEntryInCalendar (int intEntryIdIn) 
	{
		final int intEntryId = intEntryIdIn;
		
		try
		{
			SwingUtilities.invokeLater(new Runnable()
			{	
				public void run()
				{
					// Catching here is needed because exceptions thrown on the event thread never
					// reach the outer catch.
					try
					{
						DefaultMutableTreeNode ndeThisEntry = gui.treCalendar.getNode(intEntryId);
						Object[] objPathToEntry = ndeThisEntry.getPath();	
						TreePath tpGetEntry = new TreePath(objPathToEntry);
						gui.treCalendar.treCalendar.scrollPathToVisible(tpGetEntry);
						gui.treCalendar.treCalendar.setSelectionPath(tpGetEntry);	
					}
					catch (NullPointerException npe)
					{
						System.err.println("NullPointerException on Journal Calendar.showEntryInCalendar: no valid entry selected: " + npe);										
					}
				}
			});
		}
		catch (Exception ex)
		{
			System.err.println("Error at MainScreenEvents.showEntryInCalendar: " + ex);
		}
	}
	
	// ************************************************************************************************************
	// ************************************ showEntryInList (int intEntryId) **********************************
	// ************************************************************************************************************

	public void showEntryInList(int intEntryIdIn) 
	{
		final int intEntryId = intEntryIdIn;
		
		try
		{
			int intIndex = this.gui.mse.getListIndexFromId(0, intEntryId);
			// An index outside the table's rows makes setRowSelectionInterval throw; the catch
			// below logs it and nothing is scrolled.
			this.gui.jtbEntryList.setRowSelectionInterval(intIndex, intIndex);
			
			final int intListIndex = intIndex;
			
			SwingUtilities.invokeLater(new Runnable()
			{	
				public void run()
				{
					JViewport vp = (JViewport)gui.jtbEntryList.getParent();
					Rectangle rect = gui.jtbEntryList.getCellRect(intListIndex, 0, true);
					rect.setLocation(rect.x, rect.y);
					gui.jtbEntryList.scrollRectToVisible(rect);
				}
			});
		}
		catch (Exception ex)
		{
			System.err.println("Error at MainScreenEvents.showEntryInList: " + ex);
		}
	}

	// *******************************************addTagFromCTA**************************************************
	public boolean addTagFromCTA ()
	{
		boolean blnTagAdded = false;
		try
		{
			// The entry is saved before any tag row is written for it.
			this.autoSave(false);
			String strTagName = (String) this.gui.cmbAddTag.getSelectedItem();
			// An empty name only returns focus to the entry text. A null selection throws, is
			// logged, and the method returns false.
			if (!strTagName.equals(""))
			{
				// Single quotes are doubled for SQL literals, e.g. it's becomes it''s. The
				// duplicate check below is given the unescaped name.
				String strTagNameSql = strTagName.replace("'", "''");	// Quotes escaped for use in SQL literals
				DataAccessClass dac = new DataAccessClass(this.gui);
				String strSQL = "SELECT COUNT(TAG_NAME_PK) FROM TBL_TAGS WHERE TAG_NAME_PK = '" + strTagNameSql + "'";
				dac.startNetworkServer();
				if (checkTagDuplication(strTagName,dac) == false)	// Check that the tag doesn't already exist on this entry
				{
					String[][] strTagExists = dac.retrieveData(strSQL);												// Check to see if the new tag exists in the master tag list
					// A count of 1 means the tag is already in the master tag list.
					if (Integer.valueOf(strTagExists[0][0]).intValue() == 1)
					{
						strSQL = "INSERT INTO JNK_ENTRY_TAGS (ENTRY_ID_FK, TAG_NAME_FK) VALUES (" + intCurrentEntryId + ", '" + strTagNameSql + "')";
						dac.runSQL(strSQL);
						this.getEntryRecord(this.intCurrentEntryId);
						blnTagAdded = true;
					}
					else
					{
						// NO or CANCEL adds nothing and the method returns false, but the tag
						// cloud is still refreshed.
						int intResponse = JOptionPane.showConfirmDialog(this.gui, "Please click YES if you want to add the new tag to the tag list database and to the entry.", "Tag Does Not Exist", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

						if (intResponse == JOptionPane.YES_OPTION)
						{
							// The master tag row is written before the entry link that names it,
							// and the tag list is refreshed in between.
							strSQL = "INSERT INTO TBL_TAGS (TAG_NAME_PK) VALUES ('" + strTagNameSql + "')";
							dac.runSQL(strSQL);
							this.populateTagList(false);
							strSQL = "INSERT INTO JNK_ENTRY_TAGS (ENTRY_ID_FK, TAG_NAME_FK) VALUES (" + intCurrentEntryId + ", '" + strTagNameSql + "')";
							dac.runSQL(strSQL);
							this.getEntryRecord(this.intCurrentEntryId);
							blnTagAdded = true;
						}
					}
					this.gui.tcd.populateTagCloud(false);
				}
				else
				{
					JOptionPane.showMessageDialog(this.gui, "Error: the tag you are trying add is already there. \nDuplicate tags cannot be added.", "Duplicate Tag", JOptionPane.WARNING_MESSAGE);
				}
				dac.shutdownNetworkServer();
			}
			else {this.gui.txpEntryText.requestFocusInWindow();}
		}
		catch (Exception ex)
		{
			System.err.println("Error at MainScreenEvents.addTagFromCTA: " + ex);
		}
		finally {}
		// True only when a link row for this entry was inserted.
		return blnTagAdded;
	}

	//*******************************************checkTagDuplication**************************************************
	public boolean checkTagDuplication (String strTagName, DataAccessClass dac)
	{
		// Any error leaves this false, so a failed check is treated as no duplicate.
		boolean blnDuplication = false;
		try
		{
			String strSQL = "SELECT * FROM JNK_ENTRY_TAGS WHERE ENTRY_ID_FK = " + intCurrentEntryId;
			String[][] strExistingTags = dac.retrieveData(strSQL);
			for (int i = 0; i <= strExistingTags.length -1; i++)
			{
				// Column 1 of the JNK_ENTRY_TAGS row is taken as the tag name. The comparison is
				// an exact, case-sensitive String.equals.
				if (strExistingTags[i][1].equals(strTagName))
				{
					blnDuplication = true;
					break;
				}
			}
		}
		catch (Exception ex)
		{
			System.err.println("Error at MainScreenEvents.checkTagDuplicaiton " + ex);
		}
		finally {}
		return blnDuplication;
	}

	//*******************************************getHtmlStyle**************************************************
	public String getHtmlStyle(Font fnt)
	{
		// A non-null font opens the HTML wrapper and null closes it, so calls come in pairs around
		// the message. The single space is returned only if building the string fails.
		String strHtmlStyle = " ";
		try
		{
			if (fnt != null)
			{
				strHtmlStyle = "<html><div style =\'font-size: " + fnt.getSize() + "; font-family: " + fnt.getName() + ";'>";
			}
			else {strHtmlStyle = "</div></html>";}
		}
		catch (Exception ex)
		{
			System.err.println("Error at MainScreenEvents.getHtmlStyle: " + ex);
		}
		finally {}
		return strHtmlStyle;
	
	}

	//******************************************* ACTION ADDTAG TO ENTRY **************************************************
	
	public void addTagToEntry()
	{
		try
		{
			this.gui.getThreadInfo().setMessageText("MainScreenEvents.addTagToEntry.");
			this.saveEntry();
			// Any other status means the save was made but no tag is added.
			if (this.intEntryStatus == 3)	// 3: existing entry
			{
				DataAccessClass dac = new DataAccessClass(this.gui);
				String strSelectedTagSql = (this.strSelectedTag == null) ? null : this.strSelectedTag.replace("'", "''");	// Quotes escaped for use in SQL literals
				String strSQLSelect = "SELECT COUNT (TAG_NAME_FK) FROM JNK_ENTRY_TAGS WHERE (TAG_NAME_FK = '" + strSelectedTagSql + "') AND (ENTRY_ID_FK = " + this.intCurrentEntryId + ")";
				String strSQLInsert = "INSERT INTO JNK_ENTRY_TAGS (TAG_NAME_FK, ENTRY_ID_FK) VALUES ('" + strSelectedTagSql + "', " + this.intCurrentEntryId + ")";

				String[][] strDuplicateCheck = dac.retrieveData(strSQLSelect);
				int intCountResult = Integer.valueOf(strDuplicateCheck[0][0]); 
				// A count of 0 means the entry is not yet linked to this tag.
				if (intCountResult == 0)
				{
					dac.runSQL(strSQLInsert);
					this.getEntryRecord(this.intCurrentEntryId);
					this.gui.tcd.populateTagCloud(false);
					
					// Check number of tags and change button status accordingly:
					int intCount = this.tagCount(this.intCurrentEntryId, dac);
					// Ten or more tags disable the add button. The entry-tags label is enabled
					// whenever at least one tag exists.
					if (intCount >= 10)
					{
						this.gui.btnAddTag.setEnabled(false);
						this.gui.lblTags.setEnabled(true);
					}
					else if (intCount == 0)
					{
						this.gui.btnAddTag.setEnabled(true);
						this.gui.lblTags.setEnabled(false);
					}
					else
					{
						this.gui.btnAddTag.setEnabled(true);
						this.gui.lblTags.setEnabled(true);
					}
				}
				else 
				{
					this.gui.tpanRH.setSelectedComponent(this.gui.panTagList);
					JOptionPane.showMessageDialog(this.gui, this.getHtmlStyle(this.gui.getGuiSizing().getGuiLabelsFont()) +"<b>Error:</b> this entry is already tagged with \""	
							+ this.strSelectedTag + "\". <br/>No need to add it again!" +  this.getHtmlStyle(null), "Duplicate Tag", JOptionPane.WARNING_MESSAGE);						
				}				
			}
		}
		catch (Exception ex)
		{
			System.err.println("Error at MainScreenEvent.addTagToEntry: " + ex);
		}
		finally
		{
			// Always switches the right-hand tabs to the tag list, even after an error.
			this.gui.tpanRH.setSelectedComponent(this.gui.panTagList);
		}
	}

	//******************************************* METHOD tagCount **************************************************
	
	public int tagCount (int intEntryId, DataAccessClass dac)
	{
		// Returns 0 if the query fails, which re-enables the add button and disables the tags
		// label.
		int intTagCount = 0;
		try
		{
			String strSQL = "SELECT COUNT (TAG_NAME_FK) FROM JNK_ENTRY_TAGS WHERE ENTRY_ID_FK = " + intEntryId;
			String[][] strGetCount = dac.retrieveData(strSQL);
			intTagCount = Integer.valueOf(strGetCount[0][0]); 
		}
		catch (Exception ex)
		{
			System.err.println("Error at MainScreenEvents.tagCount: " + ex);
		}
		finally {}
		return intTagCount;
	}

	//******************************************* ACTION REMOVE TAG FROM ENTRY **************************************************
	public void removeTagFromEntry (String strTagName)
	{
		try
		{
			this.gui.getThreadInfo().setMessageText("Starting MainScreenEvents.removeTagFromEntry.");
			// The entry is saved first; the tag is removed only from an existing entry (status 3).
			this.saveEntry();
			if (this.intEntryStatus == 3)	// 3: existing entry
			{
				DataAccessClass dac = new DataAccessClass(this.gui);
				String strTagNameSql = (strTagName == null) ? null : strTagName.replace("'", "''");	// Quotes escaped for use in SQL literals
				String strSQL = "DELETE FROM JNK_ENTRY_TAGS WHERE (TAG_NAME_FK = '" + strTagNameSql + "') AND (ENTRY_ID_FK = " + this.intCurrentEntryId + ")";
				try
				{
					this.gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					dac.startNetworkServer();
					dac.runSQL(strSQL);
					this.getEntryRecord(this.intCurrentEntryId);
					this.gui.tcd.populateTagCloud(false);
				}
				catch (Exception ex)
				{
					System.err.println("Error at MainScreenEvents.removeTagFromEntry: " + ex);
				}
				finally
				{
					this.gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		}
		catch (Exception ex)
		{
			System.err.println("Error at MainScreenEvents.removeTagFromEntry: " + ex);
		}
		finally
		{
			this.gui.tpanRH.setSelectedComponent(this.gui.panTagList);
			this.gui.getThreadInfo().setMessageText("Finished MainScreenEvents.removeTagFromEntry.");
		}
	}
 }
