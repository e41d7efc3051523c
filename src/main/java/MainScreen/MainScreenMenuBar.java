package MainScreen;

import Export_To_Excel.ExportToExcel;

import VelveVik.CastHistorySearchForm;

import Import_Entries.IChingReadingsJournal.ImportICRJ;
import Import_Entries.ReadTextTemplate;

import TelvoRia.DataAccessClass;
import TelvoRia.ExportEntries;
import TelvoRia.JournalBackup;

import global.CustomColour;
import global.DivertToLicencePurchase;
import global.JournalSettingsDialog;
import global.LicenceManager;
import global.PrintPreview;
import global.TextFormattingClass;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**DESCRIPTION
 * Creates the menu bar for the main screen of the journal.
TABLE OF MENU ITEMS</br></br>

<u>mnuFile</u></br>
|mItemDBBackup</br>
|mItemDBRestore</br>
|mItemExit</br></br>

<u>mnuIChing</U></br>
|mItemHexagramBrowser</br>
|mItemNewTranslator</br>
|mItemInsights</br></br>

<u>mnuImport</u></br>
|mItemTextTemplate</br></br>

<u>mnuEntries</u></br>
|mItemSaveEntry</br>
|mItemNewEntry</br>
|mItemNewSubEntry</br>
|mItemRecycleEntry</br>
|mItemRecycleBin</br>
|mItemExportToExcel</br>
|mItemAdvancedSearch</br></br>

<u>mnuStyle</u></br>
|mItemRemoveFormatting</br></br>
	
<u>mnuTools</u></br>
|mItemSettings</br>
|mnuUtilitiesSub</br>
||mItemCompressDatabase</br>
||mItemDiagnosticReport</br>
||mItemExportEntries</br>

<u>mnuWindows</U></br>
|mItemHideLHSidebar</br>
|mItemResetWindows</br>
|mItemHideRHSidebar</br></br>

<u>mnuHelp</u></br>
|mItemViewHelp</br>
|mItemGlossary</br>
|mItemAbout</br>
|mItemEnterKey</br>
*/
public class MainScreenMenuBar extends JMenuBar implements ActionListener {
//***Create variables required to program the menu bar******************//

//Main menu options
public JMenu mnuFile;//Header
JMenuItem mItemTest; //Test menu item, not added to any menu
JMenuItem mItemApplyFormatting;
JMenuItem mItemDBBackup;//Backup menu item
JMenuItem mItemDBRestore;//Restore menu item
JMenuItem mItemExit;


// Undo Manager for the entry text document
UndoManager undo = new UndoManager();
UndoAction undoAction;
RedoAction redoAction;
HashMap<Object, Action> actions;



JMenu mnuIChing;
JMenuItem mItemHexagramBrowser;
JMenuItem mItemCastHistorySearch;
JMenuItem mItemNewTranslator;


JMenuItem mItemInsights;



//Menu options within the mnuImport menu
JMenu mnuImport;  
JMenuItem mItemTextTemplate;
JMenuItem mItemIChingReadingsJournal;

//Menu options within the mnuEntries submenu
JMenu mnuEntries;
public JMenuItem mItemSaveEntry;
JMenuItem mItemNewEntry;
JMenuItem mItemNewSubEntry;
JMenuItem mItemRecycleEntry;
JMenuItem mItemRecycleBin;
JMenuItem mItemAdvancedSearch;
JMenuItem mItemExportToExcel;
JMenu sbmnuSearch;//Sub menu for search choices

JMenuItem mItemReviewRandomEntry;


JMenuItem mItemPrint;

//Menu options within the mnuStyle menu
JMenu mnuStyle;
JMenu mnuFont;
JMenu mnuSize;
JMenu mnuForeground;// text colour menu

JMenuItem mItemRemoveFormatting;
	

//Menu within the mnuTools menu
JMenu mnuTools;
JMenuItem mItemSettings;

//Menu options within the utilities submenu
JMenu mnuUtilitiesSub;
JMenuItem mItemCompressDatabase;
JMenuItem mItemDiagnosticReport;
JMenuItem mItemExportEntries; 


//Menu for opening and closing tabs
JMenu mnuWindows;
JMenuItem mItemHideLHSidebar;
JMenuItem mItemResetWindows;
JMenuItem mItemHideRHSidebar;
JMenuItem mItemRHWidth;
JMenuItem mItemRHDivider;
JMenuItem mItemScreenSize; // for testing only
	
	
	
//Menu to hold features connected with insert menu
JMenu mnuInsert;
JMenuItem mItemImage;
JMenuItem mItemHyperLink;
JMenuItem mItemLinkToEntry;
JMenuItem mItemLinkToFile;

//Object for accessing the MainScreenGui
final MainScreenGui guiMainScreen;
//Object for accessing the text formatting class in the main screen
TextFormattingClass tcf;

//Menu options within the mnuHelp menu
JMenu mnuHelp;
JMenuItem mItemViewHelp;
JMenuItem mItemGlossary;
JMenuItem mItemAbout;
JMenuItem mItemEnterKey;//Bring up the form for entering a licence key
public JButton btnUpdate = new JButton("Update Available");

//Mac user check
boolean blnMac;

/**DESCRIPTION
 * 
 * @param in Instance of MainScreenGui 
 * stored in this class as 'guiMainScreen'.
 */
public MainScreenMenuBar(MainScreenGui in){
	//Set up undo and redo variables
	
	guiMainScreen = in;
    // guiMainScreen must already have built txpEntryText and its text formatting class, because
    // both are read here and throughout the menu set-up.
    actions = createActionTable(guiMainScreen.txpEntryText);
    StyledDocument sDoc = guiMainScreen.getTextFormattingClass().getSDoc();
    // The listener calls undoAction and redoAction, which are only created later in this
    // constructor by createEditMenu. No edit may reach this document before that call. Undo
    // records only edits made to this StyledDocument.
    sDoc.addUndoableEditListener(new MyUndoableEditListener());
	//Check operating system
	
	//Mac?
	if(System.getProperty("os.name").toLowerCase().startsWith("mac")){
		blnMac = true;
	}else{blnMac = false;}
	
///***Start by instantiating and customising the menu bar****//	
	
///FILE menu
mnuFile = new JMenu("File");
// Menus appear on the bar in the order they are added: File, Edit, Yijing, Import, Entries,
// Insert, Style, Tools, Windows, Help.
add(mnuFile);

mItemDBBackup = new JMenuItem("Back up journal entries");
mItemDBBackup.addActionListener(this);
mnuFile.add(mItemDBBackup);

mItemDBRestore = new JMenuItem("Restore Journal Entries");
mItemDBRestore.addActionListener(this);
mnuFile.add(mItemDBRestore);

mItemExit = new JMenuItem("Exit Journal");
mItemExit.addActionListener(this);
mnuFile.add(mItemExit);



//EDIT menu

JMenu mnuEdit = createEditMenu();
add(mnuEdit);
		

//YIJING menu

mnuIChing = new JMenu("Yijing");
add(mnuIChing);

mItemHexagramBrowser = new JMenuItem("Open Hexagram Browser");
mItemHexagramBrowser.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, 
Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
mItemHexagramBrowser.addActionListener(this);
mnuIChing.add(mItemHexagramBrowser);


//Open the castHistorySearch screen
mItemCastHistorySearch = new JMenuItem("Cast History Search");
mItemCastHistorySearch.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, 
Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
mItemCastHistorySearch.addActionListener(this);
mnuIChing.add(mItemCastHistorySearch);

//Open the New Translator screen
mItemNewTranslator = new JMenuItem("New Translator");
// Adding Alt keeps this shortcut distinct from Cast History Search, which uses the same letter T.
mItemNewTranslator.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, 
ActionEvent.ALT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
mItemNewTranslator.addActionListener(this);
mnuIChing.add(mItemNewTranslator);



mItemInsights = new JMenuItem("<html>Insights <b>ON</b> | OFF</html>");
mItemInsights.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, 
ActionEvent.ALT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
mItemInsights.addActionListener(this);
mnuIChing.add(mItemInsights);





//IMPORT

mnuImport = new JMenu("Import");
add(mnuImport);

mItemTextTemplate = new JMenuItem("From Text Template");
mItemTextTemplate.addActionListener(this);
mnuImport.add(mItemTextTemplate);

mItemIChingReadingsJournal = new JMenuItem("From I Ching Readings Journal");
mItemIChingReadingsJournal.addActionListener(this);
mnuImport.add(mItemIChingReadingsJournal);






//ENTRIES
mnuEntries = new JMenu("Entries");
add(mnuEntries);

mItemSaveEntry = new JMenuItem("Save Entry");
mItemSaveEntry.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, 
Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
mItemSaveEntry.addActionListener(this);

mItemNewEntry = new JMenuItem("Add New Entry");
mItemNewEntry.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, 
Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
mItemNewEntry.addActionListener(this);

mItemNewSubEntry = new JMenuItem("New Sub Entry");
mItemNewSubEntry.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, 
ActionEvent.ALT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
mItemNewSubEntry.addActionListener(this);

mItemRecycleEntry = new JMenuItem("Recycle Entry");
// Ctrl+Alt+R is fixed on every platform. It does not clash with Open Recycle Bin (menu key + R) or
// Right alignment (Alt+R).
mItemRecycleEntry.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, 
ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
mItemRecycleEntry.addActionListener(this);

mItemRecycleBin = new JMenuItem("Open Recycle Bin");
mItemRecycleBin.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, 
Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
mItemRecycleBin.addActionListener(this);

mItemAdvancedSearch = new JMenuItem("Advanced Search Form");
// Windows uses Alt+A, and the Mac uses Cmd+A.
if(!blnMac){
mItemAdvancedSearch.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, 
ActionEvent.ALT_MASK));
}else{mItemAdvancedSearch.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, 
Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));}
mItemAdvancedSearch.addActionListener(this);

mItemReviewRandomEntry = new JMenuItem("Review Random Entry");
mItemReviewRandomEntry.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, 
Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
mItemReviewRandomEntry.addActionListener(this);


mItemExportToExcel = new JMenuItem("Export Entries to MS Excel");
mItemExportToExcel.addActionListener(this);

mItemPrint = new JMenuItem("Print Entry");
mItemPrint.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, 
Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
mItemPrint.addActionListener(this);

//Add to menu

//Entry
mnuEntries.add(mItemSaveEntry);
mnuEntries.add(mItemNewEntry);
mnuEntries.add(mItemNewSubEntry);
mnuEntries.add(mItemRecycleEntry);
mnuEntries.add(mItemRecycleBin);
mnuEntries.add(mItemExportToExcel);

mnuEntries.add(mItemAdvancedSearch);


//Search
mnuEntries.add(mItemReviewRandomEntry);
mnuEntries.add(mItemPrint);



//INSERT
mnuInsert = new JMenu("Insert");
add(mnuInsert);

mItemImage = new JMenuItem("Insert Image");
// Insert items use Alt+letter on Windows and Ctrl+Cmd+letter on a Mac, the same pattern used for
// Settings.
if(!blnMac){
mItemImage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.ALT_MASK));}
else{mItemImage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, 
KeyEvent.CTRL_DOWN_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));}

mItemImage.addActionListener(this);
mnuInsert.add(mItemImage);

mItemHyperLink = new JMenuItem("Link to Website");
if(!blnMac){
mItemHyperLink.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, ActionEvent.ALT_MASK));}
else{mItemHyperLink.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, 
KeyEvent.CTRL_DOWN_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));}
mItemHyperLink.addActionListener(this);
mnuInsert.add(mItemHyperLink);

mItemLinkToEntry = new JMenuItem("Link To Entry");
if(!blnMac){
mItemLinkToEntry.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, ActionEvent.ALT_MASK));}
else{mItemLinkToEntry.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, 
KeyEvent.CTRL_DOWN_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));}
mItemLinkToEntry.addActionListener(this);
mnuInsert.add(mItemLinkToEntry);

mItemLinkToFile = new JMenuItem("Link To File");
if(!blnMac){
mItemLinkToFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.ALT_MASK));}
else{mItemLinkToFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, 
KeyEvent.CTRL_DOWN_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));}
mItemLinkToFile.addActionListener(this);
mnuInsert.add(mItemLinkToFile);


//STYLE
	JMenu mnuStyle = createStyleMenu();
			add(mnuStyle);



//TOOLS
mnuTools = new JMenu("Tools");	

mItemSettings = new JMenuItem("Settings");
if(!blnMac){mItemSettings.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, 
ActionEvent.ALT_MASK));}
else{mItemSettings.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, 
KeyEvent.CTRL_DOWN_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));}
mItemSettings.addActionListener(this);
mnuTools.add(mItemSettings);

//Add a sub menu for utilities
mnuUtilitiesSub = new JMenu("Utilities");	

mItemCompressDatabase = new JMenuItem("Compress Journal Database");
mItemCompressDatabase.addActionListener(this);
mnuUtilitiesSub.add(mItemCompressDatabase);

mItemDiagnosticReport = new JMenuItem("Diagnostic Report");
mItemDiagnosticReport.addActionListener(this);
mnuUtilitiesSub.add(mItemDiagnosticReport);

mItemExportEntries = new JMenuItem("Export Entries");
mItemExportEntries.addActionListener(this);
mnuUtilitiesSub.add(mItemExportEntries);

mnuTools.add(mnuUtilitiesSub);

add(mnuTools);


//WINDOWS menu

mnuWindows = new JMenu("Windows");

mItemHideLHSidebar = new JMenuItem("Toggle Left Sidebar");
// Function keys F1 to F3 carry no modifier, so they fire on every platform alike.
mItemHideLHSidebar.setAccelerator(KeyStroke.getKeyStroke("F1"));
mItemHideLHSidebar.addActionListener(this);
mnuWindows.add(mItemHideLHSidebar);

mItemResetWindows = new JMenuItem("Reset Windows");
mItemResetWindows.setAccelerator(KeyStroke.getKeyStroke("F2"));
mItemResetWindows.addActionListener(this);
mnuWindows.add(mItemResetWindows);

mItemHideRHSidebar = new JMenuItem("Toggle Right Sidebar");
mItemHideRHSidebar.setAccelerator(KeyStroke.getKeyStroke("F3"));
mItemHideRHSidebar.addActionListener(this);
mnuWindows.add(mItemHideRHSidebar);

add(mnuWindows);


//HELP

mnuHelp = new JMenu("Help");
mItemViewHelp = new JMenuItem("View Help");
mItemViewHelp.addActionListener(this);
mnuHelp.add(mItemViewHelp);


mItemGlossary = new JMenuItem("Language of Change pdf");
mItemGlossary.addActionListener(this);
mnuHelp.add(mItemGlossary);

mItemAbout = new JMenuItem("About");
mItemAbout.addActionListener(this);
mnuHelp.add(mItemAbout);

mItemEnterKey = new JMenuItem("Enter/Purchase Licence Key");
mItemEnterKey.addActionListener(this);
mnuHelp.add(mItemEnterKey);


add(mnuHelp);

//Set up update button
btnUpdate.setPreferredSize(new Dimension(15, 15));
btnUpdate.setForeground(Color.BLUE);

}// End of MainScreenMenuBar()
	
	
	
	protected JMenu createStyleMenu() {
		
		mnuStyle = new JMenu("Style");
		
		   
/******************BOLD****************************************/		
		Action actBold = new StyledEditorKit.BoldAction();
		
		// The shortcut text is part of the item name because the key is bound on the text pane
		// below, not through a menu accelerator.
		if(!blnMac){//BOLD WINDOWS
		actBold.putValue(Action.NAME, "Bold                Ctrl+B");
		}
			
		else{//BOLD MAC
		actBold.putValue(Action.NAME, "Bold                \u2318+B");
		}
		
		//Custom menu enabling keyboard shortcut
		guiMainScreen.txpEntryText
		.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_B, 
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
		"makeItBold");
		// The binding goes through the name "makeItBold", which must match the input map entry
		// above.
		guiMainScreen.txpEntryText.getActionMap()
		 .put("makeItBold", actBold);
		
		//Finally add Bold menu
		mnuStyle.add(actBold);





/******************ITALIC****************************************/
		//Italic
		Action actItalic = new StyledEditorKit.ItalicAction();
		
		if(!blnMac){//ITALIC WINDOWS
		actItalic.putValue(Action.NAME, "Italic                Ctrl+I");
		}
			
		else{//ITALIC MAC
		actItalic.putValue(Action.NAME, "Italic                \u2318+I");
		}
		
		//Custom menu enabling keyboard shortcut
		guiMainScreen.txpEntryText
		.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_I, 
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
		"makeItItalic");
		
guiMainScreen.txpEntryText.getActionMap()
		 .put("makeItItalic", actItalic);

		
		//Finally add Italic menu
		mnuStyle.add(actItalic);
		
/******************UNDERLINE****************************************/
		//Underline
		Action actUnderline = new StyledEditorKit.UnderlineAction();
		
		if(!blnMac){//UNDERLINE WINDOWS
		actUnderline.putValue(Action.NAME, "Underline       Ctrl+U");
		}
			
		else{//UNDERLINE MAC
		actUnderline.putValue(Action.NAME, "Underline       \u2318+U");
		}
		
		//Custom menu enabling keyboard shortcut
		guiMainScreen.txpEntryText
		.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_U, 
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
		"makeItUnderline");
		
		guiMainScreen.txpEntryText.getActionMap()
		 .put("makeItUnderline", actUnderline);
		
		//Finally add underline menu
		mnuStyle.add(actUnderline);
		
		mnuStyle.addSeparator();

		
		
		mnuSize = new JMenu("Font Size");
		// Each entry applies the given point size, from 8 to 48, to the text in the entry pane.
		mnuSize.add(new StyledEditorKit.FontSizeAction("8", 8));
		mnuSize.add(new StyledEditorKit.FontSizeAction("9", 9));
		mnuSize.add(new StyledEditorKit.FontSizeAction("10", 10));
		mnuSize.add(new StyledEditorKit.FontSizeAction("11", 11));
		mnuSize.add(new StyledEditorKit.FontSizeAction("12", 12));
		mnuSize.add(new StyledEditorKit.FontSizeAction("14", 14));
		mnuSize.add(new StyledEditorKit.FontSizeAction("16", 16));
		mnuSize.add(new StyledEditorKit.FontSizeAction("18", 18));
		mnuSize.add(new StyledEditorKit.FontSizeAction("24", 24));
		mnuSize.add(new StyledEditorKit.FontSizeAction("36", 36));
		mnuSize.add(new StyledEditorKit.FontSizeAction("48", 48));
		mnuStyle.add(mnuSize);
		
		mnuStyle.addSeparator();
		
		mnuFont = new JMenu("Font Name");
		mnuStyle.add(mnuFont);

		mnuFont.add(new StyledEditorKit.FontFamilyAction("Serif", "Serif"));
		// "SansSerif" is the Java logical font name. The label and the family name differ only
		// here.
		mnuFont.add(new StyledEditorKit.FontFamilyAction("Sans Serif",
				"SansSerif"));
		mnuFont.add(new StyledEditorKit.FontFamilyAction("Andalus", "Andalus"));
		mnuFont.add(new StyledEditorKit.FontFamilyAction("Calibri", "Calibri"));
		mnuFont.add(new StyledEditorKit.FontFamilyAction("Comic Sans MS", "Comic Sans MS"));
		mnuFont.add(new StyledEditorKit.FontFamilyAction("Garamond", "Garamond"));
		mnuFont.add(new StyledEditorKit.FontFamilyAction("Verdana", "Verdana"));
	

		
		
		mnuStyle.addSeparator();


		mnuForeground = new JMenu("Text Colour");

		mnuForeground.add(new StyledEditorKit.ForegroundAction("Black", Color.black));
		mnuForeground.add(new StyledEditorKit.ForegroundAction("Grey", 
				Color.gray));
		mnuForeground.add(new StyledEditorKit.ForegroundAction("Dark Grey", 
				Color.darkGray));
		mnuForeground.add(new StyledEditorKit.ForegroundAction("Light Grey", 
				Color.lightGray));
		mnuForeground.add(new StyledEditorKit.ForegroundAction("Red", Color.red));
		
		// Colours other than the Color constants are looked up by these lower-case names in
		// CustomColour.
		mnuForeground.add(new StyledEditorKit.ForegroundAction("Green", 
				CustomColour.getCustomColour("green")));
		mnuForeground.add(new StyledEditorKit.ForegroundAction("Dark Green", 
				CustomColour.getCustomColour("dark green")));
		mnuForeground.add(new StyledEditorKit.ForegroundAction("Blue", Color.blue));
		mnuForeground.add(new StyledEditorKit.ForegroundAction("Dark Blue", 
				CustomColour.getCustomColour("dark blue")));
		mnuForeground.add(new StyledEditorKit.ForegroundAction("Magenta", 
				CustomColour.getCustomColour("magenta")));
		mnuForeground.add(new StyledEditorKit.ForegroundAction("Cyan", 
				CustomColour.getCustomColour("cyan")));
		mnuForeground.add(new StyledEditorKit.ForegroundAction("Orange", 
				CustomColour.getCustomColour("orange")));
		mnuForeground.add(new StyledEditorKit.ForegroundAction("Dark Orange", 
				CustomColour.getCustomColour("dark orange")));
		mnuForeground.add(new StyledEditorKit.ForegroundAction("Pink", 
				CustomColour.getCustomColour("pink")));
		mnuForeground.add(new StyledEditorKit.ForegroundAction("Yellow", 
				CustomColour.getCustomColour("yellow")));
		
		mnuStyle.add(mnuForeground);
		
		mnuStyle.addSeparator();



		Action actJustify;
		KeyStroke ks;
		// Windows uses Alt+letter, while the Mac uses Ctrl+Cmd+letter. This applies to all four
		// alignment items.
		if(!blnMac){//Windows
			actJustify = new StyledEditorKit.AlignmentAction("Justified           Alt+J", StyleConstants.ALIGN_JUSTIFIED);
			ks = KeyStroke.getKeyStroke(KeyEvent.VK_J, KeyEvent.ALT_MASK);
		}else{//Mac
			actJustify = new StyledEditorKit.AlignmentAction("Justified           ⌘+⌃+J", StyleConstants.ALIGN_JUSTIFIED);
			//Change the key map
			
			ks = KeyStroke.getKeyStroke(KeyEvent.VK_J, KeyEvent.CTRL_DOWN_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
								
		}
		InputMap im = guiMainScreen.txpEntryText.getInputMap();
		// The key binding uses its own AlignmentAction instance, separate from the one shown in
		// the menu, and it lives in the text pane's default input map.
		im.put(ks, new StyledEditorKit.AlignmentAction("Justified", 
				StyleConstants.ALIGN_JUSTIFIED));
		mnuStyle.add(actJustify);
		

		Action actCentre;
		if(!blnMac){//Windows
			actCentre = new StyledEditorKit.AlignmentAction("Centre              Alt+C", StyleConstants.ALIGN_CENTER);
			ks = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.ALT_MASK);
		}else{//Mac
			actCentre = new StyledEditorKit.AlignmentAction("Centre              ⌘+⌃+C", StyleConstants.ALIGN_CENTER);
			//Change the key map
			ks = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
				
		}
		im = guiMainScreen.txpEntryText .getInputMap();
		im.put(ks, new StyledEditorKit.AlignmentAction("Centre", 
				StyleConstants.ALIGN_CENTER));
		mnuStyle.add(actCentre);
		
		
		Action actLeft;
		if(!blnMac){//Windows
			actLeft = new StyledEditorKit.AlignmentAction("Left                   Alt+L", StyleConstants.ALIGN_LEFT);
			ks = KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.ALT_MASK);
		}else{//Mac
			actLeft = new StyledEditorKit.AlignmentAction("Left                   ⌘+⌃+L", StyleConstants.ALIGN_LEFT);
			//Change the key map
			ks = KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_DOWN_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
				
		}
		im = guiMainScreen.txpEntryText.getInputMap();
		im.put(ks, new StyledEditorKit.AlignmentAction("Left", 
				StyleConstants.ALIGN_LEFT));
		mnuStyle.add(actLeft);

		Action actRight;
		if(!blnMac){//Windows
			actRight = new StyledEditorKit.AlignmentAction("Right                Alt+R", StyleConstants.ALIGN_RIGHT);
			ks = KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.ALT_MASK);
		}else{//Mac
			actRight = new StyledEditorKit.AlignmentAction("Right                ⌘+⌃+R", StyleConstants.ALIGN_RIGHT);
			//Change the key map
			ks = KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
				
		}
		im = guiMainScreen.txpEntryText.getInputMap();
		im.put(ks, new StyledEditorKit.AlignmentAction("Right", 
				StyleConstants.ALIGN_RIGHT));
		mnuStyle.add(actRight);


		mnuStyle.addSeparator();

		mItemRemoveFormatting = new JMenuItem("Remove Formatting");
		// Windows uses Alt+Z, and the Mac uses Cmd+Alt+Z. Cmd/Ctrl+Z alone is taken by Undo.
		if(!blnMac){mItemRemoveFormatting.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, 
				ActionEvent.ALT_MASK) );}

		else{mItemRemoveFormatting.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, 
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | ActionEvent.ALT_MASK));}

		mItemRemoveFormatting.addActionListener(this);
		mnuStyle.add(mItemRemoveFormatting);		


		return mnuStyle;
	}
	
	protected JMenu createEditMenu() {
    JMenu menu = new JMenu("Edit");
    // The Edit menu gets the labels font here. setSizing applies it to the other menus later.
    menu.setFont(guiMainScreen.getGuiSizing().getGuiLabelsFont());

    // Get the InputMap for the text pane
    InputMap inputMap = guiMainScreen.txpEntryText.getInputMap();

    // Undo
    undoAction = new UndoAction();
    // The shortcut shown in the label follows the platform, but the keystroke uses the menu
    // shortcut key on both.
    if (!blnMac) {
        undoAction.putValue(Action.NAME, "Undo          Ctrl+Z");
    } else {
        undoAction.putValue(Action.NAME, "Undo          ⌘+Z");
    }
    KeyStroke keyUndo = KeyStroke.getKeyStroke(KeyEvent.VK_Z,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
    inputMap.put(keyUndo, undoAction); // Apply keybinding
    menu.add(undoAction);

    // Redo
    redoAction = new RedoAction();
    if (!blnMac) {
        redoAction.putValue(Action.NAME, "Redo          Ctrl+Y");
    } else {
        redoAction.putValue(Action.NAME, "Redo          ⌘+Y");
    }
    KeyStroke keyRedo = KeyStroke.getKeyStroke(KeyEvent.VK_Y,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
    inputMap.put(keyRedo, redoAction); // Apply keybinding
    menu.add(redoAction);

    Action actCut = new DefaultEditorKit.CutAction();
    if (!blnMac) {
        actCut.putValue(Action.NAME, "Cut               Ctrl+X");
    } else {
        actCut.putValue(Action.NAME, "Cut              ⌘+X");
    }
    // Manually add to the keyboard map
    InputMap im = guiMainScreen.txpEntryText.getInputMap();
    KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
    im.put(ks, new DefaultEditorKit.CutAction());
    menu.add(actCut);

    // Copy
    Action actCopy = new DefaultEditorKit.CopyAction();
    if (!blnMac) {
        actCopy.putValue(Action.NAME, "Copy            Ctrl+C");
    } else {
        actCopy.putValue(Action.NAME, "Copy            ⌘+C");
    }
 // Manually add to the keyboard map
    im = guiMainScreen.txpEntryText.getInputMap();
    ks = KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
    im.put(ks, new DefaultEditorKit.CopyAction());
    menu.add(actCopy);

    // Paste
    Action actPaste = new DefaultEditorKit.PasteAction();
    if (!blnMac) {
        actPaste.putValue(Action.NAME, "Paste           Ctrl+V");
    } else {
        actPaste.putValue(Action.NAME, "Paste           ⌘+V");
    }
 // Manually add to the keyboard map
    im = guiMainScreen.txpEntryText.getInputMap();
    ks = KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
    im.put(ks, new DefaultEditorKit.PasteAction());
    menu.add(actPaste);



    return menu;
}

// Define the UndoableEditListener inline
protected class MyUndoableEditListener implements UndoableEditListener {
    public void undoableEditHappened(UndoableEditEvent e) {
        // Remember the edit and update the menus; loading an entry or replacing its whole text
        // starts a new history
        if (guiMainScreen.mse.blnRetrievingEntryRecord || guiMainScreen.getTextFormattingClass().getBypassUpdateIndex()) {undo.discardAllEdits();}
        else {undo.addEdit(e.getEdit());}
        undoAction.updateUndoState();
        redoAction.updateRedoState();
    }
}

// Define the UndoAction class
class UndoAction extends AbstractAction {
    public UndoAction() {
        super("Undo");
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            undo.undo();
        } catch (CannotUndoException ex) {
            System.out.println("Unable to undo: " + ex);
            ex.printStackTrace();
        }
        // Both states are refreshed after an undo, because undoing an edit makes it available to
        // redo.
        updateUndoState();
        redoAction.updateRedoState();
    }

    protected void updateUndoState() {
        if (undo.canUndo()) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }
}

// Define the RedoAction class
class RedoAction extends AbstractAction {
    public RedoAction() {
        super("Redo");
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            undo.redo();
        } catch (CannotRedoException ex) {
            System.out.println("Unable to redo: " + ex);
            ex.printStackTrace();
        }
        // Both states are refreshed after a redo, because redoing an edit makes it available to
        // undo again.
        updateRedoState();
        undoAction.updateUndoState();
    }

    protected void updateRedoState() {
        if (undo.canRedo()) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }
}
	
	
private HashMap<Object, Action> createActionTable(JTextComponent textComponent) {
    HashMap<Object, Action> actions = new HashMap<>();
    Action[] actionsArray = textComponent.getActions();
    for (int i = 0; i < actionsArray.length; i++) {
      Action action = actionsArray[i];
      // Actions are keyed by their NAME value, so an action with a duplicate name replaces the
      // earlier one in the table.
      actions.put(action.getValue(Action.NAME), action);
    }
    return actions;
  }
  
  private Action getActionByName(String name) {
    // Returns null for a name the text pane did not supply.
    return actions.get(name);
  }

/**Description
 * 
 * Deals with the different menu choices on the menubar for
 * MainScreenGui.
 */
	@Override
	public void actionPerformed(ActionEvent evnt) {
		//Pass a reference to the text formatting class in MainScreenGui
		tcf = guiMainScreen.getTextFormattingClass();
		
		// Any exception not caught by a branch below is reported by one dialog at the end of this
		// method.
		try{
		
	
		//Perform a database backup
		if(evnt.getSource() == mItemDBBackup){	
			guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			JournalBackup jb = new JournalBackup(guiMainScreen);
			jb.dbBackup();
			guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}//End perform a database backup
		
		//Restores a database backup. Ask user if they wish to proceed,
		//then activate the Restore program and exit the journal.
		else if(evnt.getSource() == mItemDBRestore){	
			int intResponse = JOptionPane.showConfirmDialog(null, 
		"Please click YES if you wish to proceed with the restore operation? "
		+ "\nNB: doing so will close your journal and open the restorer app. ", 
				"Proceeed with restore", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		
			// Only YES proceeds. NO, CANCEL and closing the dialog all leave the journal running.
			if(intResponse == JOptionPane.YES_OPTION){
				String strPathToRestorer = "";
				
				//Open the restorer command on Mac
				if(System.getProperty("os.name").toLowerCase().startsWith("mac")){
					try{
						strPathToRestorer = "open ../../../Journal_Restorer.command";
					}catch (Exception ex){JOptionPane.showMessageDialog(null,
					"Error opening Journal_Restorer.command: " + ex);}
				}
				
				//Execute exe on Windows
				else{strPathToRestorer = "Journal_RestorerJ8.exe";}
				
		Runtime run = Runtime.getRuntime();
		// exec does not wait for the started process, so the journal exits at once while the
		// restorer keeps running. Both paths are relative to the working folder; the Mac one is
		// three folders up.
		run.exec(strPathToRestorer);//run the restorer and exit Rj
		System.exit(0);
			}
		
			
		}//End restore database backup
		
		
//Exits the program
		else if(evnt.getSource() == mItemExit){	
		guiMainScreen.setVisible(false);//close the form
		guiMainScreen.dispose();//release system resources of the closed form
	    System.exit(0);//exit the program and shutdown the JVM
		}//End exits the program
		
		
//tools on the Tools menu			
		
		else if(evnt.getSource() == mItemCompressDatabase){	
			guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			//Create a new data access class and compress the database
			DataAccessClass dac = new DataAccessClass(guiMainScreen);
			dac.compressDatabase();
			
			guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}	
		
		else if(evnt.getSource() == mItemDiagnosticReport){	
			guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
			//Create a new data access class and produce the diagnostic report
			DataAccessClass dac = new DataAccessClass(guiMainScreen);
			dac.diagnosticReport();
			
			guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		
		else if(evnt.getSource() == mItemExportEntries){	
			guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			//Create a new object of the class and control is passed there
			new ExportEntries(guiMainScreen);
			guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		
		
//Test menu item - no action
		else if(evnt.getSource() == mItemTest){	
		}
		
						
		else if(evnt.getSource() == mItemPrint){		
		new PrintPreview("SingleEntry", guiMainScreen);	
		}
		
		
//Hexagram Browser		
		else if(evnt.getSource() == mItemHexagramBrowser){		
			try{
				// The wait cursor is reset in finally, so it returns to normal even when the
				// branch returns from its catch.
				guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				guiMainScreen.createHexagramBrowser();

			}catch (Exception ex){
				return;
			}
			finally{guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}
		}
//End opening hexagram browser
		
//Cast History Search feature
		else if(evnt.getSource() == mItemCastHistorySearch){	
			
	new CastHistorySearchForm(guiMainScreen);
				
		}
		
//Translator Dialog
		else if(evnt.getSource() == mItemNewTranslator){	

			TranslatorDialogForm tdf = guiMainScreen.getTranslatorDialogForm();
			tdf = new TranslatorDialogForm(guiMainScreen);
		}
		
//Insights On/Off		
		else if(evnt.getSource() == mItemInsights){	

			// The bold word in the label marks the current state, so the label is rewritten on
			// every toggle. The starting label shows ON and matches only when guiMainScreen starts
			// with insights open.
			if(guiMainScreen.getInsightsOpen() == false){//currently closed so open	
				guiMainScreen.setInsightsOpen(true);
				
				mItemInsights.setText("<html>Insights <b>ON</b> | OFF</html>");
				//refresh the right sidebar
				guiMainScreen.mse.setRHSideBarPanels(guiMainScreen.mse.getEntryId());
				// The Insights tab is brought to the front only when switching on.
				guiMainScreen.mse.setInsightsTabToCurrent(true);//keep display in line with menu item
				
			}else{//currently open so close
				guiMainScreen.setInsightsOpen(false);
				mItemInsights.setText("<html>Insights ON | <b>OFF</b></html>");
				//refresh the right sidebar
				guiMainScreen.mse.setRHSideBarPanels(guiMainScreen.mse.getEntryId());
				
			}
			
		}
		

//End Insights toggle
		
//Import From Text Template		
		else if(evnt.getSource() == mItemTextTemplate){	
			try{
				guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				new ReadTextTemplate(guiMainScreen);

			}catch (Exception ex){
				return;
			}
			finally{guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}
		}
//End Import from Text Template
		
//Import from ICRJ		
		else if(evnt.getSource() == mItemIChingReadingsJournal){	
			try{
				guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				new ImportICRJ(guiMainScreen);

			}catch (Exception ex){
				return;
			}
			finally{guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}
		}
//End Import from ICRJ	
		
		
		
//Save Entry		
		else if(evnt.getSource() == mItemSaveEntry){	
			try{
				guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				guiMainScreen.mse.saveEntry();

			}catch (Exception ex){
				return;
			}
			finally{guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}
		}
//End Save Entry

//Add New Entry		
		else if(evnt.getSource() == mItemNewEntry){	
			try{
				guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				guiMainScreen.mse.newEntry();

			}catch (Exception ex){
				return;
			}
			finally{guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}
		}
//End Add New Entry

		
//New Sub Entry		
		else if(evnt.getSource() == mItemNewSubEntry){	
			try{
				guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				guiMainScreen.mse.createSubEntry(guiMainScreen.mse.getEntryId(), false);

			}catch (Exception ex){
				return;
			}
			finally{guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}
		}
//End New Sub Entry	
		
		
//Recycle Entry		
		else if(evnt.getSource() == mItemRecycleEntry){	
			try{
				guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				guiMainScreen.mse.recycleEntry();

			}catch (Exception ex){
				return;
			}
			finally{guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}
		}
//End Recycle Entry
		
//Open Recycle Bin		
		else if(evnt.getSource() == mItemRecycleBin){	
			try{
				guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				// An already created recycle bin form is reused. Its check box and row selection
				// are cleared so it reopens with nothing selected. Otherwise the form is built
				// through mse.
				if( guiMainScreen.recBin.blnFormCreated){
					//Make visible and adjust table widths
					guiMainScreen.recBin.setVisible(true);
					guiMainScreen.recBin.setTableWidths();
					guiMainScreen.recBin.chkAll.setSelected(false); //Uncheck check box
					guiMainScreen.recBin.lsm.clearSelection(); //Remove current row selections
				}else{guiMainScreen.mse.openRecycleBin();}

			}catch (Exception ex){System.err.println("Error attempting to open recycle Bin (MainScreenMenuBar.actionPerformed" + ex);
				return;
			}
			finally{guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}
		}
//End Open Recycle Bin
		
//Open Search Form		
		else if(evnt.getSource() == mItemAdvancedSearch){	
			try{
				guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				// As the Advanced Search button: an open form is raised instead of a second one made
				if(guiMainScreen.getSearchForm() == null){
				guiMainScreen.createSearchForm();
				}else{guiMainScreen.getSearchForm().setExtendedState(java.awt.Frame.NORMAL); guiMainScreen.getSearchForm().toFront();}

			}catch (Exception ex){
				System.err.println("Error attempting to open advanced search form (MainScreenMenuBar.actionPerformed" + ex);
			return;
			}
			finally{guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}
		}
//End Open Search Form	
		
//Random Entry Filter Settings				
		else if(evnt.getSource() == mItemReviewRandomEntry){	
			try{
				// The current entry is saved before another one is loaded, so unsaved edits are
				// kept.
				guiMainScreen.mse.saveEntry();
				int intRandomEntryId = guiMainScreen.mse.getRandomEntry();
				// An id of 0 means no entry matched, and the user is told instead of loading a
				// record.
				if(intRandomEntryId != 0){//if there is at least one entry to show
					guiMainScreen.mse.getEntryRecord(intRandomEntryId);
				}else{//there are no random entries of the type specified
					String strMessage = "This feature returns a random Yijing entry, "
						+ "\nbut your journal doesn't appear to have any " 
						+ "\nentries of this type at present.";
					JOptionPane.showMessageDialog(null, strMessage,
							"Random Entry Not Available", JOptionPane.INFORMATION_MESSAGE);
				
				}
				
			}catch (Exception ex){System.err.println("Error attempting to open Entry Filter Settings Form form (MainScreenMenuBar.actionPerformed" + ex);
				return;
			}
			finally{guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}
		}
//End Random Entry Filter Settings		
		
		
//Remove Formatting		
		else if(evnt.getSource() == mItemRemoveFormatting){	
				guiMainScreen.getTextFormattingClass().removeFormatting();
		}
//End Remove Formatting			

//Export Entries to MS Excel		
		else if(evnt.getSource() == mItemExportToExcel){	
			//Create a new object of the class and control is passed there
			new ExportToExcel(guiMainScreen);
		}
//End Export Entries to MS Excel		
				
		
		
//Test right hand divider position
		else if(evnt.getSource() == mItemRHDivider){	
			JOptionPane.showMessageDialog(null, guiMainScreen.mse.intRight);
		}
//END Test right hand divider position
		
//Test right hand panel width
		else if(evnt.getSource() == mItemRHWidth){	
			JOptionPane.showMessageDialog(null, "tpanRH Width: " + guiMainScreen.mse.intRH);
		}
//END Test right hand panel width

		
//Test screen dimensions
			else if(evnt.getSource() == mItemScreenSize){	
			String str = "Screen Width = " + guiMainScreen.mse.showScreenSize().width +
					"\nScreen Height = " + guiMainScreen.mse.showScreenSize().height +
					"\n\nRight Hand Divider Position = " + guiMainScreen.splPanNested.getDividerLocation() +
					"\nRight Hand Width = " + guiMainScreen.mse.intRH +
					"\n\nLeft Hand Divider Position = " + guiMainScreen.splPan.getDividerLocation() +
					"\n\ntPanRH Width =" + guiMainScreen.tpanRH.getWidth();
			
			JOptionPane.showMessageDialog(null, str, "Screen Dimensions", 
					JOptionPane.INFORMATION_MESSAGE);
		}
//END Test screen dimensions

		
		
//Insert Image		
		else if(evnt.getSource() == mItemImage){	
			try{
				guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				guiMainScreen.getTextFormattingClass().openImageResizer(guiMainScreen.txpEntryText.getCaretPosition());

			}catch (Exception ex){
				return;
			}
			finally{guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}
		}
//End Insert Image	

		
//Hyperlink to website		
		else if(evnt.getSource() == mItemHyperLink){	
			try{
				guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				guiMainScreen.getTextFormattingClass().createHyperlink(guiMainScreen.txpEntryText.getCaretPosition(), true);

			}catch (Exception ex){
				return;
			}
			finally{guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}
		}	
//End Hyperlink to website	
	
		
		
//Hyperlink to entry		
		else if(evnt.getSource() == mItemLinkToEntry){	
			try{
				guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				guiMainScreen.getTextFormattingClass().createHyperlink(guiMainScreen.txpEntryText.getCaretPosition(), false);

			}catch (Exception ex){
				return;
			}
			finally{guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}
		}	
//End Hyperlink to entry
		
		
		
		
//Hyperlink to file		
		else if(evnt.getSource() == mItemLinkToFile){	
			try{
				guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				guiMainScreen.getTextFormattingClass().createHyperlink(guiMainScreen.txpEntryText.getCaretPosition(),
						true, true);
			}catch (Exception ex){
				return;
			}
			finally{guiMainScreen.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}
		}	
//End Hyperlink to file
		

//Settings		
		else if(evnt.getSource() == mItemSettings){	
		guiMainScreen.jsd = new JournalSettingsDialog(guiMainScreen);
		}	
//End Settings		
		
		
//How to use help		
		else if(evnt.getSource() == mItemViewHelp){
			
			
			String strOS = System.getProperty("os.name").toLowerCase();
			String strUserGuide = "https://www.vendor.example/journal-software/features/resonance-journal-knowledgebase/";
			
	         // Windows opens the guide through Desktop. The Mac branch runs the open command
	         // instead, and xdg-open is tried only if starting open throws. Other systems do
	         // nothing.
	         if(strOS.startsWith("win")){
		         Desktop desktop = Desktop.getDesktop();
		         
		         try {
		 			desktop.browse(new URI(strUserGuide));
		 		} catch (Exception ex) {
		 		JOptionPane.showMessageDialog(null,"Error opening hyperlink."+
		 		ex,"Hyperlink Error",JOptionPane.ERROR_MESSAGE);
		 		}
		         
	         }else if(strOS.startsWith("mac")){
	        	 Runtime runtime = Runtime.getRuntime();
				   
				   try {
					   runtime.exec("open " + strUserGuide);
				   }catch(Exception ex){
					   
					   try {
						   runtime.exec("xdg-open " + strUserGuide);
					   }catch(Exception ex2){
						   JOptionPane.showMessageDialog(null,"Error opening hyperlink.",
					 				"Hyperlink Error",JOptionPane.ERROR_MESSAGE);
					   }
				   }
	        	 
	         }
		}
//End how to use help		
		
		
//Open PDF glossary \ Language of Change
		else if(evnt.getSource() == mItemGlossary){
			
			String strOS = System.getProperty("os.name").toLowerCase();
			String strGlossary = "LanguageofChange.pdf";
			 if(strOS.startsWith("win")){
		         Desktop desktop = Desktop.getDesktop();
		         
		         try {
		 			desktop.browse(new URI(strGlossary));
		 		} catch (Exception ex) {
		 		JOptionPane.showMessageDialog(null,"Error opening hyperlink."+
		 		ex,"Hyperlink Error",JOptionPane.ERROR_MESSAGE);
		 		}
		         
	         }else if(strOS.startsWith("mac")){
	        	 Runtime runtime = Runtime.getRuntime();
				   
				   try {
					   // The PDF is looked for three folders above the working folder, the same
					   // place the restorer command is expected.
					   runtime.exec("open ../../../" + strGlossary);
				   }catch(Exception ex){
					   
					   try {
						   runtime.exec("xdg-open " + strGlossary);
					   }catch(Exception ex2){
						   JOptionPane.showMessageDialog(null,"Error opening hyperlink.",
					 				"Hyperlink Error",JOptionPane.ERROR_MESSAGE);
					   }
				   }
	        	 
	         }
		}
//End PDF glossary \ Language of Change	
		
		
//About form	
		else if(evnt.getSource() == mItemAbout){		
			new AboutForm(guiMainScreen);
		}
//End About form	
		
	
//Enter or purchase licence key - divert to licence purchase form
		else if(evnt.getSource() == mItemEnterKey){		
			LicenceManager lm = guiMainScreen.getLicenceManager();
			// The purchase form opens only when the stored key fails the check. A valid key only
			// gets a message.
			if(lm.checkLicenceKey(lm.getLicenceKey()) == false){
				new DivertToLicencePurchase(lm, 1);
			}else{
				JOptionPane.showMessageDialog(null, "A valid licence has already " + "been entered. Thank you.", "Already Licensed",
						1);
		}
		}
//End enter or purchase licence key
		
		
//START WINDOWS MENU
	
		
//Reset windows to default		
		else if(evnt.getSource() == mItemResetWindows){	
			
			try{

		// Reads the screen width once and reuses it for both dividers, so both positions come from
		// the same value.
		int intScreenWidth = guiMainScreen.mse.showScreenSize().width;
        // Integer division runs before the multiply, so the left divider lands slightly short of
        // 28 percent. For a 1920 pixel screen, 1920 / 100 = 19, and 19 * 28 = 532 rather than
        // 537.6.
        int intLHDividerLocation = intScreenWidth / 100 * 28;
        guiMainScreen.splPan.setDividerLocation(intLHDividerLocation);

        // The right divider sits at 66 percent of the width left over after the left panel,
        // truncated the same way. For 1920 with a left divider of 532, 1388 / 100 = 13, and 13 *
        // 66 = 858.
        int intRHDividerLocation = (intScreenWidth - intLHDividerLocation) / 100 * 66;

        guiMainScreen.splPanNested.setDividerLocation(intRHDividerLocation);

        System.out.println("\n****\nLeft Divider = " + guiMainScreen.splPan.getDividerLocation()+
				  "\nRight Divider = " + guiMainScreen.splPanNested.getDividerLocation() + "\n****\n");

        // The same positions are applied again once pending events have run. Values set before the
        // split panes finish laying out can be overridden by that layout pass.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	int intScreenWidth = guiMainScreen.mse.showScreenSize().width;
        		int intLHDividerLocation = intScreenWidth / 100 * 28;
                guiMainScreen.splPan.setDividerLocation(intLHDividerLocation);

                int intRHDividerLocation = (intScreenWidth - intLHDividerLocation) / 100 * 66;

                guiMainScreen.splPanNested.setDividerLocation(intRHDividerLocation);
            	
                //Make sure the RH sidebar fits its content by toggling
                //between the two tabs and displaying the original one
                if(guiMainScreen.getRHTabbedPane().getSelectedIndex() == 0){
                	guiMainScreen.getRHTabbedPane().setSelectedIndex(1);
                	guiMainScreen.getRHTabbedPane().setSelectedIndex(0);
                }else{
                	guiMainScreen.getRHTabbedPane().setSelectedIndex(0);
                	guiMainScreen.getRHTabbedPane().setSelectedIndex(1);	
                }
            }
        });

        
		}catch(Exception ex){}

		}
//Hide left hand panel		
		else if(evnt.getSource() == mItemHideLHSidebar){	
			try{
			
				int intDividerLocation = guiMainScreen.splPan.getDividerLocation();
	            // A divider at 0 or 1 is treated as collapsed. Anything greater hides the left
	            // panel, and otherwise it is restored to the truncated 28 percent position.
	            if (intDividerLocation > 1) {
	                guiMainScreen.splPan.setDividerLocation(0);
	            } else {
	                int intScreenWidth = guiMainScreen.mse.showScreenSize().width;
	                int intLeft = intScreenWidth / 100 * 28;
	                guiMainScreen.splPan.setDividerLocation(intLeft);
	            }
	            
	            // Component sizes are recalculated after the divider move has been processed, so
	            // they use the new panel widths.
	            SwingUtilities.invokeLater(new Runnable() {
	                public void run() {
	                	guiMainScreen.mse.setComponentSizes();
	                }
	            });
	            
		
			}
			catch(Exception ex){}
		}
//End Hide left hand panel	

//Hide right hand panel		
		else if(evnt.getSource() == mItemHideRHSidebar){	
			try{
				int intRHDividerLocation = guiMainScreen.splPanNested.getDividerLocation();
	            int intLHDividerLocation = guiMainScreen.splPan.getDividerLocation();
	            int intScreenWidth = guiMainScreen.mse.showScreenSize().width;
	            
	            //If the right hand panel is showing, move its divider to the edge
	            //of the screen; otherwise restore its default position.
	            if ((intRHDividerLocation + intLHDividerLocation) <= (intScreenWidth - 50)) {
	                // The nested divider is positioned inside the space right of the left divider.
	                // Screen width minus the left divider (1920 - 532 = 1388) therefore pushes it
	                // to the far edge.
	                guiMainScreen.splPanNested.setDividerLocation(intScreenWidth - intLHDividerLocation);
	            } else {
	                // Restoring uses the same truncated 66 percent rule as Reset Windows, so both
	                // menu items give the same layout.
	                intRHDividerLocation = (intScreenWidth - intLHDividerLocation) / 100 * 66;
	                guiMainScreen.splPanNested.setDividerLocation(intRHDividerLocation);
	            }
			}
			catch(Exception ex){}

			
		}
//End Hide right hand panel
		
		
//Auto update		
		else if(evnt.getSource() == btnUpdate){
			
		//1) Preparation before installer can run
			//Preliminary step - show dialog to advise user that if choosing Yes,
			//the journal will shut down. Otherwise, update can't run.
			int option = JOptionPane.showConfirmDialog(guiMainScreen, 
                    "There is a newer version of the Resonance Journal available.\n"
                    + " Do you wish to update your journal to the latest version?", 
                    "Update Available", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

            // if yes is selected
            if (option == JOptionPane.YES_OPTION) {
                System.out.println("User answers yes");

                
                //a) prep auto save
            	//do not show warnings
            	guiMainScreen.mse.autoSave(false);

                // Check the status of the saved entry; EDIT_PHASE means it could not be saved
    			if (guiMainScreen.mse.intEntryStatus != guiMainScreen.mse.EDIT_PHASE) {
                    
                    String strUpdateMode = "1";
                    String strRJFolder = System.getProperty("user.dir");
			        
			        
			        DataAccessClass dac = new DataAccessClass(guiMainScreen);
					// The version is read from the first column of the first row returned. An
					// empty result would throw on strCurrentVersion[0][0], and that is reported by
					// the outer catch.
					String[][] strCurrentVersion = dac.
retrieveData("SELECT JOURNAL_VERSION FROM TBL_JOURNAL_SETTINGS"
			 			+ " WHERE SETTINGS_ID = 1");
					
					//Pass the current version to the command line installer
					
            Runtime run = Runtime.getRuntime();
            String strOS = System.getProperty("os.name").toLowerCase();
            if (strOS.toLowerCase().startsWith("win")) {//are we on Windows?
                // The installer receives the update mode, the quoted working folder and the
                // current version as separate arguments.
                String strInstallerRun = 
						"cmd /c Installation_Manager\\Installation_Manager.exe " + 
			strUpdateMode + " \"" + strRJFolder + "\" " + strCurrentVersion[0][0];
			        	//each of these parameters is a string
        run.exec(strInstallerRun);
		guiMainScreen.dispose();
        System.out.println(strInstallerRun);
        System.exit(0);
        
            } else if (strOS.toLowerCase().startsWith("mac")) {//are we on a Mac?
      
                String strIMPath = System.getProperty("user.dir") + 
                		"/Installation_Manager/Installation_Manager.jar";
                // On a Mac the installer jar is opened from the working folder and the journal
                // exits. Operating systems that are neither Windows nor Mac do nothing after the
                // autosave.
                run.exec(new String[] {"open", strIMPath});
                System.exit(0);
            }
        }else{
            JOptionPane.showMessageDialog(null, "The entry you are working on could "
            	+ "\nnot be autosaved due to missing or invalid data.  "
            	+ "\nPlease correct the problem and re-save"
            	+ "\nbefore updating your journal.", "Problem Saving Entry", 
            	JOptionPane.WARNING_MESSAGE);
        }// End update mode check


       }// User answers yes else (ie answer == no)

            //User answers no
            else{
                System.out.println("User answer no or cancelled");

            }// end of user answers no

            
            
//End auto update			
		}// end check for update button
		
		
		//Report any error
		}catch(Exception ex){
			JOptionPane.showMessageDialog(null, "Action Performed Error"+ ex);
			System.err.println("Action Performed Error"+ ex);
		}
		
	}// end actionPerformed method
	
	public void setSizing(){
		Font fntLabelsFont = guiMainScreen.getGuiSizing().getGuiLabelsFont();
		//set all menus and menu items to the labels font
		JMenu mnu = null;
		// Each top-level menu is handled in its own try, so a failure on one menu does not stop
		// the rest.
		for(int iMenu = 0; iMenu <= this.getMenuCount() - 1; iMenu++){
			try{
				mnu = this.getMenu(iMenu);			
                mnu.setFont(fntLabelsFont);
				
				for(int iItem = 0; iItem <= mnu.getItemCount() - 1; iItem++){
					// getItem returns null for a separator, and the resulting NullPointerException
					// is skipped.
					try{mnu.getItem(iItem).setFont(fntLabelsFont);}
	
					catch(NullPointerException ex){}//Null reference at menu separator
					
				}//next child item 
				
			}
			
			catch(Exception ex){}
				
		} //next item
		
		// Update sub menus
JMenu[] subMenus = {mnuUtilitiesSub, mnuFont, mnuSize, mnuForeground};
for(JMenu m : subMenus){
    for(int iItem = 0; iItem <= m.getItemCount() - 1; iItem++){
        try{m.getItem(iItem).setFont(fntLabelsFont);}
        catch(NullPointerException ex){}//Null reference at menu separator    
    }// next child item
}


if(btnUpdate != null){
// The update button text is 3 points smaller than the labels font, for example 14 becomes 11.
btnUpdate.setFont(fntLabelsFont.deriveFont((float) (fntLabelsFont.getSize() - 3)));
}

	}
	

	
	/**
	 * Lets other classes reach the New Sub Entry item directly.
	 */
	public JMenuItem getNewSubEntryMenuItem(){
		return mItemNewSubEntry;
	}
	
	
}// MainScreenMenuBar class end
