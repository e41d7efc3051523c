/*
 * Builds and runs the main journal window. main creates it on the Swing event thread behind a
 * splash dialog, and both constructors start the embedded Derby network server.
 * initializeMainScreenGui then opens the database on a worker thread, checks the login result, and
 * creates the helper objects before createGuiContent lays out the three panes. Most controls
 * report to one MainScreenEvents listener, which also fills the entry and tag lists, so that
 * listener must exist before any widget is built. Fonts and sizes come from GuiSizing and are
 * pushed into the panels, including windows created later, by setSizing, while resetWindows places
 * the split-pane dividers from the screen width.
 */
package MainScreen;

import VelveVik.CastHistoryPanel;
import VelveVik.HexagramBrowserEvents;
import VelveVik.HexagramBrowserGui;
import VelveVik.ThreeCoinOracle;

import TelvoRia.DbConnection;
import TelvoRia.DbConnectionWrapper;
import TelvoRia.OpenDbConnection;

import Search_Form.SearchForm;

import global.DefaultEntryTypeSetting;
import global.GuiSizing;
import global.JournalSettingsDialog;
import global.LicenceManager;
import global.MyHyperlink;
import global.MyLookAndFeel;
import global.PasswordProtectionClass;
import global.TextFormattingClass;
import global.UpdateManager;
import global.UsageCount;

import insights.InsightsPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.PrintWriter;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.apache.derby.drda.NetworkServerControl;

import selvora.SelvoRa;

import evtevex.UpdateHexagramTags;

/**
 * Top-level frame that owns the widgets, fonts and shared service objects; other classes reach
 * them through its getters and public fields, and main builds it on the event dispatch thread.
 */
public class MainScreenGui extends JFrame {
	/**
	 * Changed only through setPasswordSet and read through getPasswordSet.
	 */
	private boolean blnPasswordSet=false;										//stores whether the password protection has occured
	/**
	 * Public so code outside this class can set it; initializeMainScreenGui reads it once the
	 * database thread has joined and exits the program when it is true.
	 */
	public boolean blnFailedLogin=false;										//records whether somebody failed to login successfully
	/**
	 * Starts true and is exposed through getInsightsOpen and setInsightsOpen.
	 */
	private boolean blnKeepInsightsOpen=true;									//enables insights to stay open during navigation
	
	/**
	 * Null until setPassword is called.
	 */
	private String strPassword;													//holds the current password	
	
	/**
	 * One instance for the life of the frame, handed out by getThreadInfo.
	 */
	ThreadInfo threadInfo=new ThreadInfo();										//stores name of thread locking GUI
	
	/**
	 * Created in initializeMainScreenGui before any widget, because createGuiContent registers it
	 * as the listener on most controls and calls it to fill the entry list, type list and tag
	 * views.
	 */
	public MainScreenEvents mse;												//reference to listenting to events
	
	/**
	 * Started in both constructors before initializeMainScreenGui opens the database.
	 */
	NetworkServerControl nsc=null;												//stores a reference to the networkServerControl class
	/**
	 * Taken from the DbConnection that the worker thread leaves in its wrapper; it stays null if
	 * initialization fails before that step.
	 */
	Connection con=null;														//database access
	
	RecycleBin recBin;															//reference to recycle bin window
	
	MainScreenMenuBar msmBar;
	
	public JournalTree treEntries;												//tree structure for entries
	public JournalCalendar treCalendar;											//calendar representation of entries for calendar view
		
	public TagCloudData tcd;													//tag cloud
	public DragAndDropPanel ecp;												//drag and drop panel
	public EntryMethodPanel emp;												//panel for entry method choice
	
	public ThreeCoinOracle tco;
	public SelectCastByClick scc;

	private TextFormattingClass tfcEntryText;									//for rich text formatting capabilities
	
	private YijingTranslationPanel ytp;
	
	TranslatorDialogForm tdf;
	
	private SearchForm sf;
	
	private GuiSizing guiSizing;												//stores label font size
	
	private LicenceManager lm;
	
	private UpdateManager um;
	
	/**
	 * Null until createHexagramBrowser runs; setSizing resizes the browser only while this is
	 * non-null.
	 */
	private HexagramBrowserGui hbg;
	
	/**
	 * Cleared by killTagInfoForm, so that setSizing stops resizing a form that is gone.
	 */
	TagInfo ti;																	//object for generating tag stats data
	
	/**
	 * Set to 100 by 25 pixels in initializeMainScreenGui.
	 */
	Dimension dimMediumButton;
	
	/**
	 * splPan ends up holding the left sidebar and splPanNested, and splPanNested holds the central
	 * editor and the right sidebar.
	 */
	public JSplitPane splPan, splPanNested;
	
	JDialog pBar;
	
	public JPanel panLHSideBar;
	JScrollPane scrLHSideBar;
	GridBagLayout grdLH;
	GridBagConstraints gcLH;
		JButton btnFilter;
		JTextField txfFilter;
		JButton btnAdvanced;
		JButton btnRemoveFilter;
		JTabbedPane tpanEntries;												//tabbed pane for EntryList and EntryTree (and ...) tabs
		JTable jtbEntryList;													//table object containing a list of journal entries
		JScrollPane scrEntryTable, scrEntryList;								//scroll pane for jtbEntryList
		JPanel panEntryList;													//panel for jtbEntryList
		JPanel panCalendar;														//panel for calendar mode
		JTree treEntryTree;														//tree representation of entries
		Border bor;
	
	public JPanel panCentral;
	JScrollPane scrCentral;
	GridBagLayout gbCentral;
	GridBagConstraints gcCentral;
	
		JLabel lblTitle;
		JTextField txfTitle;
		JLabel lblDate;														
		public JTextField txfDate,txfTime;
		
		JTextPane txpTags;													//holds list of tags for selected journal entry
		JPopupMenu popTag;													//supports popup menu for removing tags from a current journal entry
		JPopupMenu popEntryTags;
		JMenuItem[] mItemTags; 												//used to hold formatted representation of each tag
		JPopupMenu popTagMouseOver;											//supports popup displaying mouseover actual text of truncated tag
		JMenuItem mItemRemoveTag; 											//used to represent popup menu item permitting tag to be removed
		JButton btnViewTags;																//button for viewing the entry's tags
		JLabel lblAddTag;
		JLabel lblType;															
		JComboBox cmbType;
		JComboBox cmbAddTag;
		JButton btnAddTagCTA;																//button to add tag
		JLabel lblEntryText;													//label for entry text
		public JTextPane txpEntryText;												//text pane for entry text
		boolean blnEnabledEntryText=true;
		JScrollPane scrEntryText;
		JButton btnRecycle;
		JButton btnSave;
		JButton btnNew;
		JButton btnNewSubEntry;
	
	JPanel panRHSideBar;
	JScrollPane scrRHSideBar;
	JTabbedPane tpanRH;
		JPanel panTagList;
		InsightsPanel panInsights;
		JTable jtbTagList;
		JScrollPane scrTagList;
		JLabel lblTagEntries;
		JLabel lblTagDatabase;
		JButton btnAddTag;
		JButton btnRemoveTag;
		JButton btnCreateTag;
		JButton btnEditTag;
		JButton btnDeleteTag;
		JButton btnTagInfo;
		JTextField txfTagFilter;
		JComboBox cmbTagFilterSetting;
		JButton btnTagFilter;
		JButton btnRemoveTagFilter;
		JPanel panTagCloudPanel;
		JTextPane txpTagCloud;														//holds the visual representation of the Tag Cloud    
		JScrollPane scrTagCloud;
		JScrollPane scrTagCloudPanel;
		YijingCastPanel panYijingCast;												//Yijing Cast panel for RHS GUI
		CastHistoryPanel panCastHistory;									//Cast History panel for RHS GUI
	   
	/**
	 * Separate from the splash that main shows, which is kept in a local variable.
	 */
	SplashScreen splash;														//dialog object for displaying loading progress of journal open     

	/**
	 * Filled by initializeGuiFonts from GuiSizing; the smaller variants are the label font shrunk
	 * by 1, 2, 3 and 5 points.
	 */
	Font fntLabels,fntTableText,fntTitle,fntSmallerLabel,fntEvenSmallerLabel;
	Font fntTinyLabel,fntReallyTinyLabel;
	/**
	 * Held as floats because Font.deriveFont(float) takes a point size, while deriveFont(int)
	 * would be read as a style.
	 */
	float fltSmallerLabelSize,fltEvenSmallerLabelSize;
	float fltTinyLabelSize,fltReallyTinyLabelSize;

	/**
	 * Zero until setSizing first runs, then 28, 30 or 32 depending on label size; also returned by
	 * getFilterBoxHeight.
	 */
	int intFilterBoxHeight;
	
	public JournalSettingsDialog jsd;										//holds settings configuration form
	
	public PasswordProtectionClass ppc;										//password protection for journal
	
	DefaultEntryTypeSetting det;											//hold User's default entry type setting
	
	/**
	 * On a mac the single argument names the launcher's directory. With no argument on a mac it
	 * warns and exits with status 1, and with two or more arguments it carries on with an empty
	 * directory string. Other systems ignore the arguments.
	 */
	public static void main(String[] strArgs) {
		String strShellScriptDir="";
		try {
			
			
			if (System.getProperty("os.name").toLowerCase().startsWith("mac")==true && strArgs.length==1) {
				strShellScriptDir=strArgs[0];
			}
			else if (System.getProperty("os.name").toLowerCase().startsWith("mac")==true && strArgs.length==0) {
				JOptionPane.showMessageDialog(null,"There has been a problem launching the Resonance Journal. \nFrom verson 2.2 onwards, please make sure you open software with the file called 'Resonance_Journal.command' (not the file called 'Resonance_Journal.jar').\nThere is a new shortcut (called 'Resonance Journal') to this correct file on your desktop.","Problem launching Resonance Journal",JOptionPane.WARNING_MESSAGE);
				System.exit(1);
			}
			
			
			// Copied into a final local so the anonymous Runnable below can read it.
			final String strShellScript=strShellScriptDir;
			
			// Used only as the text passed to the splash dialog.
			final String strVersion="2.51";										//sets program version number to display for the SplashScreen
			
			// Shown before the frame is built and disposed only after invokeAndWait returns; an
			// exception escaping the Runnable skips the dispose and lands in the catch below.
			SplashScreen splash=new SplashScreen(strVersion);
					
			// The frame is built on the event dispatch thread, and main waits here until
			// construction finishes before disposing the splash. Only the mac path packs the frame
			// and places the dividers. Every OS other than mac (Windows, Linux, ...) builds the
			// frame as Windows does.
			javax.swing.SwingUtilities.invokeAndWait(new Runnable() {	
				public void run() {
					if (System.getProperty("os.name").toLowerCase().startsWith("mac")==false) {
						new MainScreenGui();
					}
					else if (System.getProperty("os.name").toLowerCase().startsWith("mac")==true) {
						MainScreenGui gui=new MainScreenGui(strShellScript);	
						
						// pack lays the frame out first, so the split panes have real sizes when
						// resetWindows sets their dividers from the screen width.
						gui.pack();
						
						resetWindows(gui);
					}
				}
			});
			splash.dispose();
					
		} 
		catch(Exception ex) {
			ex.printStackTrace();
			System.err.println("Error at MainScreenGui.main: "+ex);
		}
	}

	/**
	 * Starts the Derby network server with a log writer to standard output that flushes on each
	 * line, then builds everything through initializeMainScreenGui. Any exception is printed, and
	 * whatever part of the frame was built stays as it is.
	 */
	public MainScreenGui() {
		super("The Resonance Journal");
		try {
			
			System.out.println("**** "+Thread.currentThread().getName()+" ("+SwingUtilities.isEventDispatchThread()+"): MainScreenGui constructor ****");
			
			// The no-argument NetworkServerControl uses Derby's default host and port.
			nsc=new NetworkServerControl();								//launches NetworkServerControl
			nsc.start(new PrintWriter(System.out, true));

			System.out.println("OS Name: "+System.getProperty("os.name"));
			System.out.println("\nJava Version: "+System.getProperty("java.version")+"\nWorking Dir: "+System.getProperty("user.dir"));
			
			this.initializeMainScreenGui();
				
		}
		catch(Exception ex) {
			System.err.println("Error at  MainScreenGui constructor: "+ex); 
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same as the default constructor, except that on a mac it first sets the user.dir system
	 * property to the launcher's directory. Later reads of that property, such as the
	 * working-directory line printed by initializeMainScreenGui, then report that directory.
	 */
	public MainScreenGui(String strShellScriptDir) {
		super("The Resonance Journal");
		try {
			System.out.println("The shell script dir is - "+strShellScriptDir);
			System.out.println("**** "+Thread.currentThread().getName()+" ("+SwingUtilities.isEventDispatchThread()+"): MainScreenGui constructor ****");
			
			nsc=new NetworkServerControl();								//launches NetworkServerControl
			nsc.start(new PrintWriter(System.out, true));

			System.out.println("\n\nOS Name: "+System.getProperty("os.name"));
			
			if (System.getProperty("os.name").toLowerCase().startsWith("mac")==true) {
				System.out.println("\n\nRunning mac launcher compatibility code now!");
				System.setProperty("user.dir", strShellScriptDir);
			}
			
				
			this.initializeMainScreenGui();
				
		}
		catch(Exception ex) {
			System.err.println("Error at  MainScreenGui constructor: "+ex); 
			ex.printStackTrace();
		}
	}
	
	/**
	 * Runs startup in a fixed order: the password check object, the database open on a worker
	 * thread, the login check, fonts, the event listener, the data-backed views and helpers, the
	 * look and feel, frame setup and then the widgets. Later steps read fields that earlier steps
	 * set, so reordering them can leave nulls.
	 */
	public void initializeMainScreenGui() {
		try {
			
			System.out.println("\n\n\nJava Version: "+System.getProperty("java.version")+"\nWorking Dir: "+System.getProperty("user.dir")+"\n\nNow to launch PasswordProtectionClass!\n\n");
			
			// Created before the database thread is started, so it already exists while that
			// thread runs.
			ppc=new PasswordProtectionClass(this);										//launches password check class
			
			DbConnectionWrapper dbcw=new DbConnectionWrapper();
			// The connection is opened on its own thread, but join makes this method wait for it,
			// so nothing below runs until that thread has ended.
			Thread thdOpenDbConnection=new Thread(new OpenDbConnection(dbcw,this));
			thdOpenDbConnection.start();
				
			try {
				thdOpenDbConnection.join();
			}
				catch (InterruptedException ex) {}
			
			// If getDbConnection returns null, the next call throws a NullPointerException and the
			// outer catch ends initialization before any widget is built.
			DbConnection dbCon=dbcw.getDbConnection();
			con=dbCon.getConnection();													//the reference to the database connection is returned so that it can be passed to other classes if needed
			
			// Checked only after join, so a failed login recorded while the database thread ran is
			// seen here; the program then shows an error and exits with status 0.
			if (this.blnFailedLogin==true) {
				JOptionPane.showMessageDialog(null, "The password submitted was incorrect!","Invalid Password",JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}

			// GuiSizing has to exist before initializeGuiFonts, which reads every base font from
			// it.
			guiSizing=new GuiSizing(this);
			initializeGuiFonts();
			
			// Created after the fonts and before the views below, which are handed this frame and
			// are attached to controls that report to this listener.
			mse=new MainScreenEvents(this);							//events object for assigning event types 
			
			recBin=new RecycleBin(this);								//set-up recycle bin panel
			
			System.out.println("MainScreenGui<init>: creating journal tree ...");
			// Built before createGuiContent, which places it in the Entry Tree tab.
			treEntries = new JournalTree(this);
			System.out.println("MainScreenGui<init>: Journal tree creation complete.\n");
			System.out.println("MainScreenGui<init>: creating journal calandar ...");
			treCalendar = new JournalCalendar(this);
			System.out.println("MainScreenGui<init>: Journal calandar creation complete.\n");
			
			// The tag cloud data object must exist before createGuiContent, which asks it for the
			// cloud filter panel and later fills the cloud.
			tcd=new TagCloudData(this);									//set-up tags and tag cloud GUI elements
			ecp=new DragAndDropPanel(this);							//panel for enterng casts
			emp=new EntryMethodPanel(this);								//panel for choosing cast entry method

			// Must come before setEntryTextEditingEnablement below and before the licence checks
			// at the end of createGuiContent.
			lm=new LicenceManager(this);								//manages journal licensing
			det=new DefaultEntryTypeSetting(this);
			
			
			// The result decides both whether txpEntryText is enabled and whether
			// createEntryLabelPanel adds the licence prompt, so it has to be set before
			// createGuiContent runs.
			blnEnabledEntryText=lm.setEntryTextEditingEnablement();		//detects whether entry text can be edited or if the trial period has expired
															
			// Set before createGuiContent, so the widgets created there pick up this look and
			// feel.
			MyLookAndFeel.setLookAndFeel();
		
			setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);							//closing is handled by the window listener

			// Asks for a maximised frame; the state is applied when the frame is shown.
			this.setExtendedState(JFrame.MAXIMIZED_BOTH);
			// Without a window manager (a bare X server) the maximised state is not applied, so the
			// frame takes the size of the screen.
			if (getToolkit().isFrameStateSupported(JFrame.MAXIMIZED_BOTH)==false) this.setSize(getToolkit().getScreenSize());
			this.setLocationRelativeTo(null);

			this.setLocationRelativeTo(null);											//ensures JFrame is placed in the middle of the screen
			
			dimMediumButton=new Dimension(100,25);
			
			// The same listener handles close requests, which matters because the default close
			// operation has been set to do nothing.
			this.addWindowListener(mse);
			this.addWindowFocusListener(mse);
			// The path is relative to the working directory; if the file is missing, ImageIcon
			// yields an image that fails to load instead of throwing.
			ImageIcon icon=new ImageIcon("support_files/zhong.png");
			this.setIconImage(icon.getImage());
			
			// Neither object is stored; each is only constructed with this frame.
			UpdateHexagramTags uht=new UpdateHexagramTags(this);
			UsageCount uc=new UsageCount(this);
			
			// Builds and shows the frame; it must follow all of the above because it uses mse,
			// tcd, treEntries, treCalendar and lm.
			createGuiContent();
			
			// Created only when the licence is valid and a key is present, and the instance is not
			// kept.
			if (lm.isValid()==true && lm.strLicenceKey!=null) new SelvoRa(this);
		}
		catch(Exception ex) {
			System.err.println("Error at  MainScreenGui constructor: "+ex); 
			ex.printStackTrace();
		}
		
	}
	//GUI Call
	private void createGuiContent() {
		try {
			panLHSideBar=new JPanel();
			scrLHSideBar=new JScrollPane(panLHSideBar,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			
			
			grdLH=new GridBagLayout();
			gcLH=new GridBagConstraints();
			panLHSideBar.setLayout(grdLH);
			
			tpanEntries=new JTabbedPane();
			// Mouse clicks on the tab headers go to mse.
			tpanEntries.addMouseListener(mse);

			bor = BorderFactory.createLineBorder(Color.gray);
						
				gcLH.anchor=GridBagConstraints.WEST;
				gcLH.fill=GridBagConstraints.NONE;
				gcLH.insets=new Insets(0,0,0,0);
				gcLH.gridx = 0; gcLH.gridy = 0;
				gcLH.gridwidth=3;
				// The later fill=HORIZONTAL replaces NONE, so the tabbed pane stretches across all
				// three columns of row 0.
				gcLH.fill=GridBagConstraints.HORIZONTAL;
				panLHSideBar.add(tpanEntries, gcLH);
			

				panEntryList=new JPanel();
				jtbEntryList=new JTable();
				jtbEntryList.setEnabled(false);			//prevents entry list from being edited
				
				if (System.getProperty("os.name").toLowerCase().startsWith("mac")==true) mse.correctMacProblem();				//corrects mac problem
				
				// mse fills jtbEntryList before it is wrapped in its scroll pane.
				mse.populateEntryList();
				jtbEntryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				jtbEntryList.addMouseListener(mse);
				jtbEntryList.setFillsViewportHeight(true);
				scrEntryList= new JScrollPane(jtbEntryList,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				panEntryList.setBorder(bor);
				panEntryList.add(scrEntryList);
					
			tpanEntries.add("Entry List", panEntryList);
			
			treEntries.setBackground(Color.white);
			JScrollPane scrEntries=new JScrollPane(treEntries,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrEntries.setBorder(bor);
			tpanEntries.add("Entry Tree", scrEntries);
			
			treCalendar.setBackground(Color.white);
			JScrollPane scrCalendar=new JScrollPane(treCalendar,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrCalendar.setBorder(bor);
			tpanEntries.add("Calendar View",scrCalendar);
			
			txfFilter=new JTextField();
			// At first build intFilterBoxHeight is still 0; setSizing later reapplies this minimum
			// with the height it chooses.
			txfFilter.setMinimumSize(new Dimension(150,intFilterBoxHeight));

						
				// Row 1 is left empty, so the filter row sits at row 2 below a 10-pixel gap.
				gcLH.insets=new Insets(10,0,0,0);
				gcLH.gridx = 0; gcLH.gridy = 2; gcLH.gridwidth=2;
				
				panLHSideBar.add(txfFilter, gcLH);
				
			btnFilter=new JButton("Filter");
			btnFilter.setPreferredSize(new Dimension(100,31));
			btnFilter.addActionListener(mse);
			
				// gcLH is reused, so each setting carries over to the next add; here gridwidth
				// goes back to 1 for the button in column 2.
				gcLH.gridx=2; gcLH.gridwidth=1;
				gcLH.anchor=GridBagConstraints.WEST;
			gcLH.fill = GridBagConstraints.NONE;
				panLHSideBar.add(btnFilter, gcLH);

			btnAdvanced=new JButton("Advanced Search");
			btnAdvanced.addActionListener(mse);
				gcLH.insets=new Insets(0,0,0,0);
				// gridwidth is still 1 and fill is still NONE from the Filter button, so Advanced
				// Search takes column 0 of row 3, and Clear takes column 2 of the same row.
				gcLH.gridx = 0; gcLH.gridy = 3;

			panLHSideBar.add(btnAdvanced, gcLH);
	
			btnRemoveFilter=new JButton("Clear");
			btnRemoveFilter.addActionListener(mse);
			btnRemoveFilter.setPreferredSize(new Dimension(100,28));
			btnRemoveFilter.setMaximumSize(new Dimension(100,28));
			btnRemoveFilter.setEnabled(false);
				gcLH.gridx=2; gcLH.gridwidth=1;

				panLHSideBar.add(btnRemoveFilter, gcLH);
				
			//*** CENTRAL JOURNAL DIARY PANEL ***//
			panCentral=new JPanel();
			scrCentral=new JScrollPane(panCentral,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

			
			gbCentral=new GridBagLayout();
			gcCentral=new GridBagConstraints();	
			panCentral.setLayout(gbCentral);
				
				lblTitle=new JLabel("Title:");
				lblTitle.setPreferredSize(new Dimension(150,25));
				lblTitle.setMinimumSize(new Dimension(80,25));
				
					// gcCentral is also reused throughout, so anchor, fill, insets and gridwidth
					// must be reset where a later component needs different values.
					gcCentral.anchor=GridBagConstraints.NORTHWEST;
					gcCentral.gridx=0; gcCentral.gridy=0;
				
					panCentral.add(lblTitle,gcCentral);
				
				txfTitle=new JTextField();
				txfTitle.addMouseListener(mse);
				txfTitle.addKeyListener(mse);
				txfTitle.addFocusListener(mse);
				txfTitle.setMinimumSize(new Dimension(363,30));
				txfTitle.setPreferredSize(new Dimension(400,30));
				txfTitle.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
				
					gcCentral.gridwidth=2;
					gcCentral.anchor=GridBagConstraints.WEST;
					gcCentral.fill=GridBagConstraints.HORIZONTAL;
					gcCentral.gridx=0; gcCentral.gridy=1;
					
					panCentral.add(txfTitle,gcCentral);

					// The layout branches on this width: at 1280 pixels or more the type combo and
					// the date/time fields share one row, and on narrower screens they are
					// stacked.
					Dimension dimScreenSize=mse.showScreenSize();
					
					// Row offset added to every central row below the date line: 0 in the wide
					// layout and 1 in the narrow one. For example, the entry text pane lands at
					// row 5 on a 1920-wide screen and at row 6 on a 1024-wide one.
					int intBaseY=0;
					
					if (dimScreenSize.width>=1280) {			//draws out underlying panels for entry info as a row when the screen size permits
						intBaseY=0;
						
						//Entry type combo
						cmbType=new JComboBox();
						cmbType.setPreferredSize(new Dimension(200,25));
						cmbType.setMinimumSize(new Dimension(150,25));
						cmbType.addActionListener(mse);
						// Only the wide layout limits the drop-down to 10 visible rows.
						cmbType.setMaximumRowCount(10);
						mse.populateTypeList(cmbType);
						
							gcCentral.anchor=GridBagConstraints.WEST;
							gcCentral.fill=GridBagConstraints.NONE;
							gcCentral.insets=new Insets(7,0,5,0);
							gcCentral.gridwidth=1;
							gcCentral.gridx=0; gcCentral.gridy=2;
							
						panCentral.add(cmbType,gcCentral);
						
						//Entry date and time panel
						JPanel panDateTime=new JPanel();
						// Same row as cmbType but in column 1, pushed to the right edge.
						gcCentral.anchor=GridBagConstraints.EAST;
						gcCentral.gridx=1; gcCentral.gridy=2;
							
						panCentral.add(panDateTime,gcCentral);
						
						//entry date text box
						txfDate=new JTextField();
						txfDate.setToolTipText("Date (YYYY-MM-DD)");
						txfDate.addKeyListener(mse);
						txfDate.setPreferredSize(new Dimension(105,30));
						txfDate.setMinimumSize(new Dimension(105,30));
						
						panDateTime.add(txfDate);
							
						//entry time text box
						txfTime=new JTextField();
						txfTime.setToolTipText("Time (HH:MM AM/PM)");
						txfTime.addKeyListener(mse);
						txfTime.setPreferredSize(new Dimension(105,30));
						txfTime.setMinimumSize(new Dimension(105,30));
						panDateTime.add(txfTime);
						}
					else {
						// Narrow layout: the date/time panel takes row 2 and the type combo drops
						// to row 3, so everything below moves down by one row.
						intBaseY=1;
						
						//Entry type combo
						cmbType=new JComboBox();
						cmbType.setPreferredSize(new Dimension(200,25));
						cmbType.setMinimumSize(new Dimension(150,25));
						cmbType.addActionListener(mse);
						mse.populateTypeList(cmbType);
						
							gcCentral.anchor=GridBagConstraints.WEST;
							gcCentral.fill=GridBagConstraints.NONE;
							gcCentral.insets=new Insets(0,0,5,0);
							gcCentral.gridwidth=1;
							gcCentral.gridx=0; gcCentral.gridy=3;
							
						panCentral.add(cmbType,gcCentral);
						
						//Entry date and time panel
						JPanel panDateTime=new JPanel();
						gcCentral.anchor=GridBagConstraints.WEST;
						gcCentral.insets=new Insets(5,0,5,0);
						gcCentral.gridx=0; gcCentral.gridy=2;
							
						panCentral.add(panDateTime,gcCentral);
						
						//entry date text box
						txfDate=new JTextField();
						txfDate.setToolTipText("Date (YYYY-MM-DD)");
						txfDate.addKeyListener(mse);
						txfDate.setPreferredSize(new Dimension(105,30));
						txfDate.setMinimumSize(new Dimension(105,30));
						
						panDateTime.add(txfDate);
						
						//entry time text box
						txfTime=new JTextField();
						txfTime.setToolTipText("Time (HH:MM) 24hr format.");
						txfTime.addKeyListener(mse);
						txfTime.setPreferredSize(new Dimension(105,30));
						txfTime.setMinimumSize(new Dimension(105,30));
						panDateTime.add(txfTime);
					}
					
					//Tags panel
						JPanel panTags=new JPanel();
							GridBagLayout gbTags=new GridBagLayout();
							GridBagConstraints gcTags=new GridBagConstraints();
							panTags.setLayout(gbTags);
							Border tagBorder=BorderFactory.createLineBorder(Color.LIGHT_GRAY);
							panTags.setBorder(tagBorder);

					// These gcCentral values are used only when panTags is added at the end of
					// this block.
					gcCentral.insets=new Insets(5,0,0,0);
					gcCentral.gridx=0; gcCentral.gridy=intBaseY+3;
					gcCentral.gridwidth=2;
					gcCentral.fill=GridBagConstraints.HORIZONTAL;
					
					cmbAddTag=new JComboBox();
					cmbAddTag.setEditable(true);
					// The grey placeholder is put into the editor, so the combo holds no such
					// item; mse listens on both the combo and its editor component, because typing
					// and focus go to the editor of an editable combo.
					cmbAddTag.getEditor().setItem(" - Enter tag name - ");
					cmbAddTag.getEditor().getEditorComponent().setForeground(Color.LIGHT_GRAY);
					cmbAddTag.getEditor().getEditorComponent().addKeyListener(mse);
					cmbAddTag.getEditor().getEditorComponent().addFocusListener(mse);
					cmbAddTag.addItemListener(mse);
					cmbAddTag.addFocusListener(mse);
					cmbAddTag.addKeyListener(mse);
					
					
						gcTags.gridwidth=1;
						gcTags.anchor=GridBagConstraints.WEST;
						gcTags.fill=GridBagConstraints.HORIZONTAL;
						gcTags.gridx=0; gcTags.gridy=0;
						gcTags.insets=new Insets(5,5,0,0);

					panTags.add(cmbAddTag, gcTags);
					
					btnAddTagCTA=new JButton("Add Tag");
					btnAddTagCTA.setPreferredSize(new Dimension(80,22));
					btnAddTagCTA.addActionListener(mse);
					
						gcTags.fill=GridBagConstraints.NONE;
						gcTags.anchor=GridBagConstraints.WEST;
						gcTags.gridx=1; gcTags.gridy=0;
						
					panTags.add(btnAddTagCTA, gcTags);
					
					btnViewTags=new JButton("View Tags");
					// View Tags takes a mouse listener, so the handler receives the click position
					// that createEntryTagListPopup needs.
					btnViewTags.addMouseListener(mse);
					
						gcTags.insets=new Insets(0,5,0,0);
						gcTags.gridx=0; gcTags.gridy=1;
						gcTags.gridwidth=2;
						gcTags.anchor=GridBagConstraints.WEST;
						gcTags.fill=GridBagConstraints.HORIZONTAL;
			
					panTags.add(btnViewTags,gcTags);
		
				txpTags=new JTextPane();
				txpTags.setPreferredSize(new Dimension(600,25));
				txpTags.setEditable(false);
					gcTags.fill=GridBagConstraints.HORIZONTAL;
					gcTags.insets=new Insets(0,5,10,5);
					gcTags.gridwidth=3;
					gcTags.anchor=GridBagConstraints.WEST;
					gcTags.gridx=0; gcTags.gridy=2;
				
				panTags.add(txpTags,gcTags);
				
			panCentral.add(panTags,gcCentral);
			
			//Entry label panel
			JPanel panEntryLabel=createEntryLabelPanel();				//calls method to create panel for entry text label
				gcCentral.gridwidth=1;
				gcCentral.insets=new Insets(10,0,0,0);
				gcCentral.anchor=GridBagConstraints.NORTHWEST;
					gcCentral.gridx=0; gcCentral.gridy=intBaseY+4;
			panCentral.add(panEntryLabel,gcCentral);
				
			//Entry text pane
			txpEntryText=new JTextPane();
			// The formatting helper is attached to the same pane before its listener and
			// enablement are set.
			tfcEntryText=new TextFormattingClass(this,txpEntryText);
			txpEntryText.addMouseListener(mse);
			txpEntryText.setEditable(true);
			
			if (blnEnabledEntryText==true) txpEntryText.setEnabled(true);			//checks for whether journal is in read only mode - if so disable text box
			else txpEntryText.setEnabled(false);
			
			// With no horizontal scrollbar, the text pane tracks the viewport width and long lines
			// wrap.
			scrEntryText=new JScrollPane(txpEntryText,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrEntryText.setPreferredSize(new Dimension(600,500));
			scrEntryText.setMinimumSize(new Dimension(363,500));
			
				gcCentral.fill=GridBagConstraints.HORIZONTAL;
				gcCentral.insets=new Insets(0,0,0,0);
				gcCentral.gridwidth=2;
				gcCentral.gridx=0; gcCentral.gridy=intBaseY+5;
			panCentral.add(scrEntryText,gcCentral);
			
			//Entry buttons
			JPanel panEntryButtons=new JPanel();
			GridBagLayout grdEntryButtons=new GridBagLayout();
			panEntryButtons.setLayout(grdEntryButtons);
				GridBagConstraints gbcEB=new GridBagConstraints();

				// The button row goes below the entry text, at row 6 or 7 depending on the layout,
				// and is anchored to the bottom left.
				gcCentral.gridx=0; gcCentral.fill=GridBagConstraints.NONE;
				gcCentral.gridy=intBaseY+6; gcCentral.gridwidth=2;
				gcCentral.insets=new Insets(10,0,0,0);
				gcCentral.anchor=GridBagConstraints.SOUTHWEST;
			btnRecycle=new JButton("Recycle");
				gbcEB.gridx=0; gbcEB.insets=new Insets(0,0,0,5); gbcEB.anchor=GridBagConstraints.WEST;
				gbcEB.fill=GridBagConstraints.HORIZONTAL; 
				gbcEB.weightx=1;
			btnRecycle.addActionListener(mse);
			panEntryButtons.add(btnRecycle, gbcEB);

			btnSave=new JButton("Save Entry");
			btnSave.addActionListener(mse);
				gbcEB.gridx=1; 
			panEntryButtons.add(btnSave, gbcEB);
			
			btnNew=new JButton("New Entry");
			btnNew.addActionListener(mse);
				gbcEB.gridx=2;
			panEntryButtons.add(btnNew, gbcEB);
			
			panCentral.add(panEntryButtons, gcCentral);
			
			// splPan first holds the left sidebar and the central pane; the central pane is moved
			// into splPanNested further down.
			splPan=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,scrLHSideBar,scrCentral);
			// A weight of 0.5 shares extra width evenly between both sides when the frame is
			// resized.
			splPan.setResizeWeight(0.5);
			splPan.setOneTouchExpandable(true);
			// Divider moves reach mse as property changes.
			splPan.addPropertyChangeListener(mse);
			add(splPan);
				
			//*** RIGHT HAND PANEL BEGINS HERE ***//
			panRHSideBar=new JPanel();
			// With no vertical scrollbar, the right tabs are clipped instead of scrolling
			// vertically.
			scrRHSideBar=new JScrollPane(panRHSideBar,JScrollPane.VERTICAL_SCROLLBAR_NEVER,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			
			tpanRH=new JTabbedPane();
			panRHSideBar.add(tpanRH);
			
				// No tab is added to tpanRH in this method; the insights, tag list and tag cloud
				// panels are only built here.
				panInsights=new InsightsPanel(this);
				
				panTagList=new JPanel();
				
				panTagList.setBorder(bor);
	

				jtbTagList=new JTable();
				
				jtbTagList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				jtbTagList.setFillsViewportHeight(true);
				jtbTagList.addMouseListener(mse);
					jtbTagList.setBorder(bor);

					scrTagList= new JScrollPane(jtbTagList,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
					
					GridBagLayout gbTag=new GridBagLayout();
					GridBagConstraints gcTag=new GridBagConstraints();
					panTagList.setLayout(gbTag);
				
					// The tag table spans rows 0 to 2 of column 0, and the filter field, filter
					// mode combo and filter buttons fill rows 3 and 4.
					gcTag.gridx=0; gcTag.gridy=0;gcTag.gridheight=3;
					gcTag.anchor=GridBagConstraints.NORTHWEST;
					gcTag.fill=GridBagConstraints.HORIZONTAL;
					panTagList.add(scrTagList,gcTag);
				txfTagFilter=new JTextField();
					gcTag.gridx=0; gcTag.gridy=3;gcTag.gridheight=1;
					gcTag.fill=GridBagConstraints.HORIZONTAL;
				panTagList.add(txfTagFilter,gcTag);
					
				cmbTagFilterSetting=new JComboBox();
				cmbTagFilterSetting.addItem("tag starts with the above");
				cmbTagFilterSetting.addItem("tag contains the above anywhere");
				cmbTagFilterSetting.addItem("show system generated tags only");
				cmbTagFilterSetting.addItemListener(mse);
				cmbTagFilterSetting.addMouseListener(mse);
					gcTag.gridx=0; gcTag.gridy=4;gcTag.gridheight=1;
					gcTag.fill=GridBagConstraints.NONE;
				panTagList.add(cmbTagFilterSetting,gcTag);
				btnTagFilter=new JButton("Apply Filter");				

					btnTagFilter.addActionListener(mse);
						// Apply Filter sits beside the filter field and Remove Filter beside the
						// mode combo; the 25-pixel right inset keeps them off the panel edge.
						gcTag.gridx=1; gcTag.gridy=3;gcTag.gridheight=1;
						gcTag.insets=new Insets(0,0,0,25);
						gcTag.fill=GridBagConstraints.HORIZONTAL;
				panTagList.add(btnTagFilter,gcTag);
				btnRemoveTagFilter=new JButton("Remove Filter");
				btnRemoveTagFilter.addActionListener(mse);
						gcTag.gridx=1; gcTag.gridy=4;gcTag.gridheight=1;
						gcTag.insets=new Insets(0,0,40,25);
						gcTag.fill=GridBagConstraints.HORIZONTAL;
				panTagList.add(btnRemoveTagFilter,gcTag);
					
				JPanel panButtons=new JPanel();
				GridBagLayout gbButtons=new GridBagLayout();
					GridBagConstraints gcButtons=new GridBagConstraints();
					panButtons.setLayout(gbButtons);
					
					// These gcTag values place the whole button panel at column 1, row 0; it is
					// added only after its buttons are built.
					gcTag.gridx=1; gcTag.gridy=0;gcTag.gridheight=1;
					gcTag.insets=new Insets(30,0,0,15);
					gcTag.anchor=GridBagConstraints.WEST;
						// One column holds two groups: actions on the current entry's tags, then
						// actions on the tag database, each under a bold label whose font
						// setSizing sets.
						lblTagEntries=new JLabel("Journal Entry");
						gcButtons.gridx=0; gcButtons.gridy=0;
						gcButtons.insets=new Insets(0,15,0,0);
						gcButtons.anchor=GridBagConstraints.WEST;
						gcButtons.fill=GridBagConstraints.HORIZONTAL;
					panButtons.add(lblTagEntries,gcButtons);
					btnAddTag=new JButton("Add Tag");
					btnAddTag.addActionListener(mse);
						gcButtons.gridx=0; gcButtons.gridy=1;
						gcButtons.insets=new Insets(0,0,0,0);
						gcButtons.anchor=GridBagConstraints.CENTER;
					panButtons.add(btnAddTag,gcButtons);
					btnRemoveTag=new JButton("Remove Tag");
					// Remove Tag uses a mouse listener instead of an action listener, so the
					// handler gets the click position; createEntryTagListPopup recognises this
					// button and prefixes the commands with "remove".
					btnRemoveTag.addMouseListener(mse);
						gcButtons.gridx=0; gcButtons.gridy=2;
						gcButtons.insets=new Insets(0,0,0,0);
						gcButtons.anchor=GridBagConstraints.CENTER;
					panButtons.add(btnRemoveTag,gcButtons);
			
					lblTagDatabase=new JLabel("Tag Database");
						gcButtons.gridx=0; gcButtons.gridy=3;
						gcButtons.insets=new Insets(20,15,0,0);
						gcButtons.anchor=GridBagConstraints.CENTER;
					panButtons.add(lblTagDatabase,gcButtons);
					btnCreateTag=new JButton("Create Tag");
					btnCreateTag.addActionListener(mse);
						gcButtons.gridx=0; gcButtons.gridy=4;
						gcButtons.insets=new Insets(0,0,0,0);
						gcButtons.anchor=GridBagConstraints.CENTER;
					panButtons.add(btnCreateTag,gcButtons);
					btnEditTag=new JButton("Edit Tag"); 
					btnEditTag.addActionListener(mse);
						gcButtons.gridx=0; gcButtons.gridy=5;
						gcButtons.insets=new Insets(0,0,0,0);
						gcButtons.anchor=GridBagConstraints.CENTER;
					panButtons.add(btnEditTag,gcButtons);
					btnDeleteTag=new JButton("Delete Tag");
					btnDeleteTag.addActionListener(mse);
						gcButtons.gridx=0; gcButtons.gridy=6;
						gcButtons.insets=new Insets(0,0,0,0);
						gcButtons.anchor=GridBagConstraints.CENTER;
					panButtons.add(btnDeleteTag,gcButtons);
					btnTagInfo=new JButton("Tag Info");
					btnTagInfo.addActionListener(mse);
						gcButtons.gridx=0; gcButtons.gridy=7;
						gcButtons.insets=new Insets(0,0,15,0);
						gcButtons.anchor=GridBagConstraints.CENTER;
					panButtons.add(btnTagInfo,gcButtons);
					
				panTagList.add(panButtons,gcTag);
				
			panTagCloudPanel=new JPanel();
			GridBagLayout gbl=new GridBagLayout();
			GridBagConstraints gc=new GridBagConstraints();
			panTagCloudPanel.setLayout(gbl);

			panTagCloudPanel.setBorder(bor);
				txpTagCloud=new JTextPane();
				gc.gridx=0; gc.gridy=0;
				txpTagCloud.setEditable(false);
				scrTagCloud=new JScrollPane(txpTagCloud,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				panTagCloudPanel.add(scrTagCloud,gc);
				
				// TagCloudData builds the filter panel and keeps the reference before it is placed
				// under the cloud.
				tcd.panTagCloudFilter=tcd.createTagCloudFilter();
					gc.gridx=0; gc.gridy=1;
					gc.insets=new Insets(0,0,55,0);
				panTagCloudPanel.add(tcd.panTagCloudFilter,gc);
				
			// Adding scrCentral here takes it out of splPan, and the splPan.add below puts
			// splPanNested into the freed right slot, giving left sidebar, then editor, then right
			// sidebar.
			splPanNested=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,scrCentral,scrRHSideBar);
			splPanNested.setOneTouchExpandable(true);
			splPanNested.setResizeWeight(0.5);
			
			splPan.add(splPanNested);
			
			splPanNested.addPropertyChangeListener(mse);
		
			// Runs after both sidebars and their panels exist.
			mse.setRHSideBarPanels(0);
				
			msmBar=new MainScreenMenuBar(this);
			setJMenuBar(msmBar);																//call to set up menu bar for this form
			
			// The dividers are set before the first entry is loaded and before the frame is shown.
			mse.setGuiDividers();
			
			mse.newEntry();
			
			splPan.getDividerLocation();
			splPanNested.getDividerLocation();
			
			mse.setComponentSizes();
			
			if (mse.showScreenSize().width<1280) mse.setTagButtonFormat();				//if the screen size is too small alter the tag button size
			
			// setSizing touches most widgets built above, so it has to follow their creation.
			setSizing();
			
			// The frame becomes visible only after layout and sizing, and the licence prompt below
			// appears over it.
			this.setVisible(true);
	
			// Nag screen 2 is shown when there is no valid key and the trial period has ended, and
			// 1 when there is no valid key but the trial is still running; a valid key shows
			// neither.
			if (lm.checkLicenceKey(lm.getLicenceKey())==false && lm.checkWithinTrialPeriod(lm.getFirstUsed())==false) {
				lm.displayNagScreen(2);																								//nag screen displayed for paid for licence when registration information not available
			}
			else if (lm.checkLicenceKey(lm.getLicenceKey())==false && lm.checkWithinTrialPeriod(lm.getFirstUsed())==true) {
				lm.displayNagScreen(1);
			}

			// The tag cloud and tag list are filled after the frame is visible, and the update
			// manager is created last.
			tcd.populateTagCloud(false);
			mse.populateTagList(false);
			um=new UpdateManager(this);
		}
		catch (Exception ex) {
			// Only the message is printed, without a stack trace, and any widgets built before the
			// failure stay in place.
			System.err.println("Error at MainScreenGui.createGuiContent: "+ex); 
		}
	}
		
	/**
	 * Re-reads fonts from GuiSizing and reapplies sizes and fonts to the main widgets, then to the
	 * optional panels and windows, but only when they exist. It expects createGuiContent to have
	 * built cmbType, txfDate and the other widgets; if one of them is still null, the exception
	 * stops the rest of the method and is only printed.
	 */
	public void setSizing() {
		try {
			initializeGuiFonts();
			// Default height before the label-size branch.
			intFilterBoxHeight=28;
			
			// Worked example: an 18-point label font gives a smaller size of 17, so the height is
			// 32 and the type combo 240 by 32; a 16-point font gives 15, so the height is 30 and
			// the combo 200 by 28.
			if (fltSmallerLabelSize>=17) {
				cmbType.setPreferredSize(new Dimension(240,32));
				
				intFilterBoxHeight=32;
				
			}
			else if (fltSmallerLabelSize==15) {
				cmbType.setPreferredSize(new Dimension(200,28));
				
				intFilterBoxHeight=30;
			}
			else {
				cmbType.setPreferredSize(new Dimension(200,25));
				
				intFilterBoxHeight=28;
			}
			
			// The date and time sizes depend on both the label size descriptor and the OS; a
			// system whose name starts with neither mac nor win matches no branch and keeps the
			// sizes set in createGuiContent.
			if ((getGuiSizing().getLabelSizeDescriptor().toLowerCase().equals("x-large")==true || getGuiSizing().getLabelSizeDescriptor().toLowerCase().equals("xx-large")==true) && System.getProperty("os.name").toLowerCase().startsWith("mac")==true) {
					
				txfDate.setPreferredSize(new Dimension(120,35));
				txfTime.setPreferredSize(new Dimension(90,35));
				}
				else if ((getGuiSizing().getLabelSizeDescriptor().toLowerCase().equals("large")==true || getGuiSizing().getLabelSizeDescriptor().toLowerCase().equals("medium")==true) && System.getProperty("os.name").toLowerCase().startsWith("mac")==true) {
					
					txfDate.setPreferredSize(new Dimension(105,30));
					txfTime.setPreferredSize(new Dimension(80,30));
				}
				else if ((getGuiSizing().getLabelSizeDescriptor().toLowerCase().equals("small")==true || getGuiSizing().getLabelSizeDescriptor().toLowerCase().equals("x-small")==true) && System.getProperty("os.name").toLowerCase().startsWith("mac")==true) {
					
					txfDate.setPreferredSize(new Dimension(105,26));
					txfTime.setPreferredSize(new Dimension(80,26));
				}
				else if ((getGuiSizing().getLabelSizeDescriptor().toLowerCase().equals("x-large")==true || getGuiSizing().getLabelSizeDescriptor().toLowerCase().equals("xx-large")==true) && System.getProperty("os.name").toLowerCase().startsWith("win")==true) {
					
					txfDate.setPreferredSize(new Dimension(120,35));
					txfTime.setPreferredSize(new Dimension(95,35));
				}
				else if ((getGuiSizing().getLabelSizeDescriptor().toLowerCase().equals("large")==true || getGuiSizing().getLabelSizeDescriptor().toLowerCase().equals("medium")==true) && System.getProperty("os.name").toLowerCase().startsWith("win")==true) {
					
					txfDate.setPreferredSize(new Dimension(100,30));
					txfTime.setPreferredSize(new Dimension(75,30));
				}
				else if ((getGuiSizing().getLabelSizeDescriptor().toLowerCase().equals("small")==true || getGuiSizing().getLabelSizeDescriptor().toLowerCase().equals("x-small")==true) && System.getProperty("os.name").toLowerCase().startsWith("win")==true) {
					
					txfDate.setPreferredSize(new Dimension(100,26));
					txfTime.setPreferredSize(new Dimension(75,26));
				}
				
				// The filter widgets reuse the height chosen above.
				txfFilter.setMinimumSize(new Dimension(150,intFilterBoxHeight));
				btnFilter.setPreferredSize(new Dimension(100,intFilterBoxHeight));
				txfTagFilter.setMinimumSize(new Dimension(5,intFilterBoxHeight));
			
				// The tree and calendar views apply their own sizing after the fonts have been
				// refreshed.
				treEntries.setSizing();
				treCalendar.setSizing();
			
			// Only xx-large widens the add-tag combo and its button.
			if(getGuiSizing().getLabelSizeDescriptor().toLowerCase().equals("xx-large")==true) {
				cmbAddTag.setPreferredSize(new Dimension(170,20));
				cmbAddTag.setMinimumSize(new Dimension(170,20));
				btnAddTagCTA.setPreferredSize(new Dimension(120,23));
			}
			else {
				cmbAddTag.setPreferredSize(new Dimension(150,20));
				cmbAddTag.setMinimumSize(new Dimension(150,20));
				btnAddTagCTA.setPreferredSize(new Dimension(100,23));
			}
			
			btnAdvanced.setPreferredSize(new Dimension(170,28));
			btnAdvanced.setMaximumSize(new Dimension(150,28));
			
			btnAdvanced.setFont(fntSmallerLabel);
			cmbAddTag.setFont(fntEvenSmallerLabel);
			btnAddTagCTA.setFont(fntSmallerLabel);
			btnViewTags.setPreferredSize(new Dimension(100,25));
			btnViewTags.setFont(fntSmallerLabel);

			msmBar.setSizing();

			tpanEntries.setFont(fntLabels);
				jtbEntryList.setFont(fntTableText);
				jtbEntryList.getTableHeader().setFont(fntTableText);
			btnFilter.setFont(fntSmallerLabel);
			txfFilter.setFont(fntSmallerLabel);
			btnRemoveFilter.setFont(fntEvenSmallerLabel);
			
			
			
			lblTitle.setFont(fntLabels);
			txfTitle.setFont(fntTitle);
			txfDate.setFont(fntSmallerLabel);
			txfTime.setFont(fntSmallerLabel);
			cmbType.setFont(fntSmallerLabel);
			btnSave.setFont(fntSmallerLabel);
			btnRecycle.setFont(fntSmallerLabel);
			btnNew.setFont(fntSmallerLabel);
			
			tpanRH.setFont(fntLabels);
			jtbTagList.setFont(fntTableText);
			jtbTagList.getTableHeader().setFont(fntTableText);
			// The optional panels are resized only when present; for panCastHistory, a
			// NullPointerException is caught instead of checking for null.
			if (panYijingCast!=null) getYijingCastPanel().setSizing();
			txfTagFilter.setFont(fntSmallerLabel);
			try {
				panCastHistory.setSizing();
			}

			catch (NullPointerException ex) {
			}
			
			if (emp!=null) {
				emp.initializeSizing();
				emp.setSizing();
			}
			
			if (panInsights!=null) {
				panInsights.initializeSizing();
				panInsights.setSizing();
			}
			
			if (scc!=null) {
				scc.initializeSizing();
				scc.setSizing();
			}
			
			// Only x-large uses the really tiny font; xx-large falls to the else branch, as the
			// smaller sizes do.
			if(getGuiSizing().getLabelSizeDescriptor().toLowerCase().equals("x-large")==true) {
				cmbTagFilterSetting.setFont(fntReallyTinyLabel);
			}
			else if (getGuiSizing().getLabelSizeDescriptor().toLowerCase().equals("large")==true) {
				cmbTagFilterSetting.setFont(fntTinyLabel);
			}
			else {
				cmbTagFilterSetting.setFont(fntSmallerLabel);
			}
			
			// The bold label font uses the tiny size truncated to an int; "Normal" is not a
			// standard logical family name, so Java falls back to its default font.
			Font fntRHButtonPanelLabel=new Font("Normal",Font.BOLD,(int)(fltTinyLabelSize));
			lblTagEntries.setFont(fntRHButtonPanelLabel);
			lblTagDatabase.setFont(fntRHButtonPanelLabel);			
			btnCreateTag.setFont(fntSmallerLabel);
			btnAddTag.setFont(fntSmallerLabel);
			btnRemoveTag.setFont(fntSmallerLabel);
			btnCreateTag.setFont(fntSmallerLabel);
			btnEditTag.setFont(fntSmallerLabel);
			btnDeleteTag.setFont(fntSmallerLabel);
			btnTagInfo.setFont(fntSmallerLabel);
			btnTagFilter.setFont(fntTinyLabel);
			if(getGuiSizing().getLabelSizeDescriptor().toLowerCase().equals("x-large")==true) {
				btnRemoveTagFilter.setFont(fntReallyTinyLabel);
			}
			else {
				btnRemoveTagFilter.setFont(fntTinyLabel);
			}
			getTagCloudData().setSizing();
			try {
				// A NullPointerException while reaching the browser's events object is taken to
				// mean that the browser has closed.
				if (hbg!=null) {
					HexagramBrowserEvents hbe=hbg.getHexagamBrowserEvents();
					hbe.setSizing();
				}
			}
			catch (NullPointerException npe) {
				System.out.println("\n**** Hexagram Browser closed! ****\n");
			}
			
			// Each window created on demand first gets initializeSizing or initializeFonts, then
			// setSizing, so it picks up the fonts just derived.
			if (ti!=null) {
				ti.initializeSizing();
				ti.setSizing();
			}
			
			if (sf!=null) {
				sf.initializeSizing();
				sf.setSizing();
			}
			
			if (tco!=null) {
				tco.setSizing();
			}
				
			if (ytp!=null) {
				ytp.initializeFonts();
				ytp.setSizing();
			}
			
			if (panCastHistory!=null && panCastHistory.getCastHistoryResultsPanel()!=null) {
				panCastHistory.getCastHistoryResultsPanel().initializeFonts();
				panCastHistory.getCastHistoryResultsPanel().setSizing();
			}
		}
		
		catch (Exception ex) {
			System.err.println("Error at MainScreenGui.setSizing: "+ex);
		}
	}
	
	/**
	 * Derives the shrunk label fonts from GuiSizing's label font. For example, a 14-point label
	 * font gives 13, 12, 11 and 9 points. getSize returns an int, so the float sizes are always
	 * whole numbers.
	 */
	private void initializeGuiFonts() {
		try {
			fntLabels=guiSizing.getGuiLabelsFont();
			fntTableText=guiSizing.getTableTextFont();
			fntTitle=guiSizing.getEntryTitleFont();
			fltSmallerLabelSize=fntLabels.getSize()-1;
			fltEvenSmallerLabelSize=fntLabels.getSize()-2;
			fltTinyLabelSize=fntLabels.getSize()-3;
			fltReallyTinyLabelSize=fntLabels.getSize()-5;
			fntSmallerLabel=fntLabels.deriveFont(fltSmallerLabelSize);
			fntEvenSmallerLabel=fntLabels.deriveFont(fltEvenSmallerLabelSize);
			fntTinyLabel=fntLabels.deriveFont(fltTinyLabelSize);
			fntReallyTinyLabel=fntLabels.deriveFont(fltReallyTinyLabelSize);
		}
		catch (Exception ex) {
			System.err.println("Error at MainScreenGui.initializeGuiFonts: "+ex);
		}
	}
	
	public int getFilterBoxHeight() { return intFilterBoxHeight; }
	
	public Font getSmallerLabelFont() { return fntSmallerLabel; }
	public Font getEvenSmallerLabelFont() { return fntEvenSmallerLabel; }

	public Font getTinyLabelFont() { return fntTinyLabel; }
	public Font getReallyTinyLabelFont() { return fntReallyTinyLabel; }
	
	/**
	 * Builds the "Entry:" label and, when the licence check has disabled editing, a prompt with a
	 * hyperlink. The finally block returns the panel even after an exception, so callers always
	 * get a panel, possibly only partly filled.
	 */
	private JPanel createEntryLabelPanel() {
		JPanel jpEntryLabel=new JPanel();
		GridBagLayout gb=new GridBagLayout();
		GridBagConstraints gc=new GridBagConstraints();
		jpEntryLabel.setLayout(gb);
		try {
		
			gc.gridx=0;
			gc.anchor=GridBagConstraints.NORTHWEST;
			// weightx 1 is kept for every cell, so extra width is spread across the label and the
			// prompt columns.
			gc.weightx=1.0;
			lblEntryText=new JLabel("Entry: ");
		
			jpEntryLabel.add(lblEntryText,gc);
			
			if (blnEnabledEntryText==false) {				//prompt to re-enable editing when entry text is greyed out
			
				gc.gridx=1;
				JLabel lblReEnable=new JLabel("(to re-enable editing, please ");
				jpEntryLabel.add(lblReEnable,gc);
				
				gc.gridx=2;
				
				MyHyperlink lnkBuyLicence=new MyHyperlink("click here to order a licence","https://www.journal-vendor.example/upgrade/");
				jpEntryLabel.add(lnkBuyLicence, gc);
				
				JLabel lblClosingBracket=new JLabel(")");
				gc.gridx=3;
				jpEntryLabel.add(lblClosingBracket,gc);
				}
			
			return jpEntryLabel;
		}
		catch (Exception ex) {
			System.err.println("Error at MainScreenGui.createEntryLabelPanel: "+ex);
		}
		finally {
			return jpEntryLabel;
			}
	}
	
	//method for creating popup menu for tags - running when tag pane on main screen is clicked
	public void createTagPopup(String strTagName,int intX,int intY,JButton btn) {
			popTag=new JPopupMenu();
				mItemRemoveTag=new JMenuItem("Remove tag from entry");					//provides popup listing tags from current entry, functionality for removing tag selected from current journal entry
				mItemRemoveTag.setFont(fntLabels);
				mItemRemoveTag.setActionCommand(strTagName);
				mItemRemoveTag.addActionListener(mse);
			popTag.add(mItemRemoveTag);
			popTag.show(btn,intX-5,intY);
			
		}
	
	/**
	 * Shows the full tag name in a popup 40 pixels above the given point, padded with two spaces
	 * on each side.
	 */
	public void createTagMouseOver(String strTagName, int intX, int intY, JButton btn) {			//for popup label
		System.out.println("createTagMouseOver");
		popTagMouseOver=new JPopupMenu();
		JLabel lbl=new JLabel("  "+strTagName+"  ");
		lbl.setFont(fntLabels);
		popTagMouseOver.add(lbl);
		popTagMouseOver.show(btn,intX,intY-40);
		}
		
	/**
	 * Works like createTagMouseOver but for any component, shown 5 pixels below the point; it
	 * shares the popTagMouseOver field.
	 */
	public void createComboMouseOver(String strItemName, int intX, int intY, JComponent cmb) {	//for popup label
		
		System.out.println("createTagMouseOver");
		popTagMouseOver=new JPopupMenu();
		JLabel lbl=new JLabel("  "+strItemName+"  ");
		lbl.setFont(fntLabels);
		popTagMouseOver.add(lbl);
		popTagMouseOver.show(cmb,intX,intY+5);
		}
	
	//method for creating popup menu for tags - running when tag pane on main screen is clicked
	public void createEntryTagListPopup(int intX,int intY,JButton btn) {
		try {
			popEntryTags=new JPopupMenu();
			String[] strEntryTags=mse.getEntryTagDataForPopup();							//gets tag data for populating popup menu list box with tags from current entry
				mItemTags=new JMenuItem[strEntryTags.length];							//creates one menu item slot per tag
				for (int i=0;i<=strEntryTags.length-1;i++) {
					mItemTags[i]=new JMenuItem(strEntryTags[i]);
					mItemTags[i].setFont(fntLabels);
					if (btn!=btnRemoveTag) mItemTags[i].setActionCommand(strEntryTags[i]);
					else mItemTags[i].setActionCommand("remove "+strEntryTags[i]);
					mItemTags[i].addActionListener(mse);								//listens to user actions on popup window
					popEntryTags.add(mItemTags[i]);										//assigns individual popup menu items to popup menu object
					}
			popEntryTags.show(btn,intX,intY);
		}
		catch (Exception ex) {
			System.err.println("Error at MainScreenGui.createEntryTagListPopup "+ex);
		}
	}
	
	/**
	 * Returns the single DragAndDropPanel built at startup, after its dnd helper resets the
	 * drop-line values and button enablement; no new panel is created.
	 */
	public JPanel createEnterCastPanel() {
		ecp.dnd.initializeDropLineValues();
		ecp.dnd.setButtonEnableds();
		return ecp;
	}
	
	/**
	 * Returns the one EntryMethodPanel created at startup; no new panel is made.
	 */
	public JPanel createEntryMethodPanel() { return emp; }
	
	/**
	 * Each call builds a new oracle and replaces tco, so setSizing resizes only the latest one.
	 */
	public ThreeCoinOracle createThreeCoinOracle() {
		tco=new ThreeCoinOracle(this);
		return tco;
	}
	
	/**
	 * Each call replaces scc, and setSizing resizes only the latest instance.
	 */
	public SelectCastByClick createSelectCastByClick() {
		scc=new SelectCastByClick(this);
		return scc;
	}
	
	public JPanel getTagListPanel() { return panTagList; }
	public InsightsPanel getInsightsPanel() { return panInsights; }
	public JTabbedPane getRHTabbedPane() { return tpanRH; }
	public JPanel getRHSideBar() { return panRHSideBar; }
	public JPanel getTagCloudPanel() { return panTagCloudPanel; }
	public TagCloudData getTagCloudData() { return tcd; }
	public String getEntryTitle() { return txfTitle.getText(); }
	public TextFormattingClass getTextFormattingClass() { return tfcEntryText; }
	
	/**
	 * Each call replaces ytp, and setSizing resizes only the latest one.
	 */
	public YijingTranslationPanel createYijingTranslationPanel(boolean blnLineTranslation) {
		ytp=new YijingTranslationPanel(this,blnLineTranslation);
		return ytp;
	}
	public YijingTranslationPanel getYijingTranslationPanel() { return ytp; }
	
	/**
	 * sf stays set until killSearchForm clears it.
	 */
	public SearchForm createSearchForm() {
		sf=new SearchForm(this);
		return sf;
	}
	
	public SearchForm getSearchForm() { return sf; }
	
	/**
	 * Clearing these fields makes setSizing skip the windows they referred to.
	 */
	public void killTagInfoForm() { ti=null; }
	
	public void killSearchForm() { sf=null; }
	
	public JButton getBtnSave() { return btnSave; }
	
	public JButton getBtnNew() { return btnNew; }
	
	public JButton getBtnFilter() { return btnFilter; }
	
	public JButton getBtnRemoveFilter() { return btnRemoveFilter; }
	
	public JButton getBtnAdvancedSearch() { return btnAdvanced; }
	
	public MainScreenMenuBar getMainScreenMenuBar() { return msmBar; }
	
	public TranslatorDialogForm getTranslatorDialogForm() { return tdf; }
	
	public JTabbedPane getTPanEntries() { return tpanEntries; }

	public JournalCalendar getTreCalendar() { return treCalendar; }
	
	public JTextField getTxfTitle() { return txfTitle; }
	
	public JComboBox getCmbType() { return cmbType; }
	
	public JTextPane getTxpEntryText() { return txpEntryText; }
	
	public JSplitPane getSplPan() { return splPan; }
	
	public CastHistoryPanel getCastHistoryPanel() { return panCastHistory; }
	
	public LicenceManager getLicenceManager() { return lm; }			//licence manager center object
	
	public Connection getDbConnection() { return con; }
	
	public ThreadInfo getThreadInfo() { return threadInfo; }
	
	public boolean getEntryTextEnablement() { return blnEnabledEntryText; }
	
	public String getEntryDate() { return txfDate.getText(); }
	
	/**
	 * The selected item must be a String or the cast throws; with nothing selected it returns
	 * null.
	 */
	public String getEntryTypeValue() { return (String) cmbType.getSelectedItem(); }
	
	public YijingCastPanel getYijingCastPanel() { return panYijingCast; }
	
	public GuiSizing getGuiSizing() { return guiSizing; }
	
	public HexagramBrowserGui getHexagramBrowser() { return hbg; }
	
	public PasswordProtectionClass getPasswordProtectionClass() { return ppc; }
	
	public boolean getPasswordSet() { return blnPasswordSet; }
	
	public void setPasswordSet(boolean blnPasswordSetIn) { blnPasswordSet=blnPasswordSetIn; }
	
	public String getPassword() { return strPassword; }
	
	public void setPassword(String strPasswordIn) { strPassword=strPasswordIn; }
	
	/**
	 * Replaces hbg on each call; if the constructor throws, hbg keeps its earlier value.
	 */
	public void createHexagramBrowser() {
		try {
			hbg=new HexagramBrowserGui(this);
		}
		catch (Exception ex) {
			System.err.println("Error at MainScreenGui.createHexagramBrowser: "+ex);
		}
	}
	
	public boolean getInsightsOpen() { return blnKeepInsightsOpen; }
	
	public void setInsightsOpen(boolean blnOpen) { blnKeepInsightsOpen=blnOpen; }
	
	public DefaultEntryTypeSetting getDET() { return det; }

	
	
	/**
	 * Places the left divider at 28 percent of the screen width and the nested divider at 66
	 * percent of the remaining width, using integer division. For example, a width of 1920 gives
	 * 1920/100*28 = 532 and (1920-532)/100*66 = 13*66 = 858. The placement runs once now and again
	 * in two nested invokeLater tasks, each after the events already queued, so the last placement
	 * follows any layout done in between.
	 */
	public static void resetWindows(final MainScreenGui guiMainScreen) {
		try {
			int intScreenWidth=guiMainScreen.mse.showScreenSize().width;
			// Dividing before multiplying drops the remainder: a width of 1366 gives 13*28 = 364,
			// not 382.
			int intLHDividerLocation=intScreenWidth/100*28;
			guiMainScreen.splPan.setDividerLocation(intLHDividerLocation);
		
			int intRHDividerLocation=(intScreenWidth-intLHDividerLocation)/100*66;
			
			guiMainScreen.splPanNested.setDividerLocation(intRHDividerLocation);
		
			System.out.println("\n****RunJournalProject.resetWindows(1)\nLeft Divider = "+guiMainScreen.splPan.getDividerLocation()+"\nRight Divider = "+guiMainScreen.splPanNested.getDividerLocation()+"\n****\n");
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
		
					int intScreenWidth=guiMainScreen.mse.showScreenSize().width;
					int intLHDividerLocation=intScreenWidth/100*28;
					guiMainScreen.splPan.setDividerLocation(intLHDividerLocation);
				
					int intRHDividerLocation=(intScreenWidth-intLHDividerLocation)/100*66;
					
					guiMainScreen.splPanNested.setDividerLocation(intRHDividerLocation);
					System.out.println("\n****RunJournalProject.resetWindows(2)\nLeft Divider = "+guiMainScreen.splPan.getDividerLocation()+"\nRight Divider = "+guiMainScreen.splPanNested.getDividerLocation()+"\n****\n");				
				
					// Switching to the other tab and back leaves the selection unchanged but makes
					// the tabbed pane swap its shown component. This needs at least two tabs, or
					// setSelectedIndex(1) throws IndexOutOfBoundsException, which the catch below
					// does not cover because the task runs later on the event thread.
					if (guiMainScreen.getRHTabbedPane().getSelectedIndex()==0) {
						guiMainScreen.getRHTabbedPane().setSelectedIndex(1);
						guiMainScreen.getRHTabbedPane().setSelectedIndex(0);
					}
					else {
						guiMainScreen.getRHTabbedPane().setSelectedIndex(0);
						guiMainScreen.getRHTabbedPane().setSelectedIndex(1);
					}
					
					// Queued from inside the first task, so it runs after that task and after any
					// events queued in the meantime.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							
							int intScreenWidth=guiMainScreen.mse.showScreenSize().width;
							int intLHDividerLocation=intScreenWidth/100*28;
							guiMainScreen.splPan.setDividerLocation(intLHDividerLocation);
						
							int intRHDividerLocation=(intScreenWidth-intLHDividerLocation)/100*66;
							
							guiMainScreen.splPanNested.setDividerLocation(intRHDividerLocation);
							System.out.println("\n****RunJournalProject.resetWindows(3)\nLeft Divider = "+guiMainScreen.splPan.getDividerLocation()+"\nRight Divider = "+guiMainScreen.splPanNested.getDividerLocation()+"\n****\n");
							
							if (guiMainScreen.getRHTabbedPane().getSelectedIndex()==0) {
								guiMainScreen.getRHTabbedPane().setSelectedIndex(1);
								guiMainScreen.getRHTabbedPane().setSelectedIndex(0);
							}
							else {
								guiMainScreen.getRHTabbedPane().setSelectedIndex(0);
								guiMainScreen.getRHTabbedPane().setSelectedIndex(1);
							}
							
						}
					});
				}
			});
				} 
		catch (Exception ex) {
			System.err.println("Error at MainScreenGui.resetWindows: "+ex);
		}
	}
}
