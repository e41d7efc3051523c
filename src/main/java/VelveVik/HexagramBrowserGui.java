/*
 * Builds and shows the Hexagram Browser window, which lays out a hexagram diagram, trigram
 * diagrams, navigation buttons, a tabbed text and context area and a translation selector on one
 * GridBagLayout. A single HexagramBrowserEvents object is created first, from this frame, and is
 * registered as the window, component and action listener of the frame and its controls, so every
 * user action goes through it. Data comes from a DataAccessClass, whose network server is started
 * before any query: one query fills the hexagram number list, and another fills the translator
 * list together with a parallel index array. Sizing is handed to the events object only after
 * every component exists, and the frame is made visible last. Any failure during construction is
 * logged and rethrown, and then the frame is never shown.
 */
package VelveVik;

import TelvoRia.DataAccessClass;

import MainScreen.MainScreenGui;

import global.MyLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

/**
 * Fields have no access modifier, so any class in the VelveVik package can read and change these
 * components directly.
 */
public class HexagramBrowserGui extends JFrame
{
    /**
     * One handler object serves window state, window, component and action events for this frame
     * and its buttons and combo boxes.
     */
    HexagramBrowserEvents hbe;
    MainScreenGui msGui;

    Font fntHTitles;

    Dimension dimHNameTitle;
    Dimension dimHNumberTitle;
    Dimension dimHNameSub;
    Dimension dimHNumberSub;

    /**
     * The dimension fields are passed to setPreferredSize on the context tab controls, but the
     * constructor never assigns them; a null preferred size makes Swing fall back to the
     * component's computed size.
     */
    Dimension dimContextButton;
    Dimension dimSmallButton;
    Dimension dimTrigramNames;
    /**
     * One gray line border object is shared by the trigram panels and both tab panels.
     */
    Border bor;

    /**
     * Filled from the DataAccessClass index right after the translator list is retrieved, so its
     * entries line up by position with strSelectTranslatorList.
     */
    String[] strSelectTranslatorIndex;
    String[] strSelectTranslatorList;

    HexagramDiagram hd;
    JTextArea txaDiagram;
    JComboBox cboHNumber;
    JTextField txfHName;
    JTextField txfNuclearHNumber;
    JTextField txfNuclearHName;
    JTextField txfCompHNumber;
    JTextField txfPairedHName;
    JTextField txfOppHNumber;
    JTextField txfOppHName;

    JButton btnNuclear;
    JButton btnComp;
    JButton btnOpp;

    JPanel panTrigrams;
    JLabel lblTrigramPanel;
    JLabel lblUpperName;
    JLabel lblUpperTrans;
    JLabel lblLowerName;
    JLabel lblLowerTrans;
    JPanel panTrigramLines;
    TrigramDiagram triUpper;
    TrigramDiagram triLower;

    JTextPane txpHexagramText;
    JScrollPane  scrHTPanel;
    JTabbedPane jtpCentre;

    JButton btnNext;
    JButton btnPrevious;
    JComboBox cboSelectHexagram;
    JLabel lblSelectHexagram;

    JComboBox cboSelectTranslation;
    JLabel lblSelectTranslation;

    JButton btnUserNotes;


    /**
     * Builds every component in a fixed order, because each add reuses the same constraints object
     * and inherits any value the earlier steps did not reset.
     */
    public HexagramBrowserGui(MainScreenGui guiIn) throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException, Exception
    {
        super("Hexagram Browser");
        msGui = guiIn;
        // Must come before the diagrams are built, since their hexagram comes from
        // hbe.getCurrentHexagram().
        hbe = new HexagramBrowserEvents(this);
        this.addWindowStateListener(hbe);
        this.addWindowListener(hbe);
        this.addComponentListener(hbe);

        try
        {
            // Set before any component is created, so the new components pick up this look and
            // feel.
            MyLookAndFeel.setLookAndFeel();

            this.setSize(800, 600);
            this.setMinimumSize(new Dimension(800, 600));
            // Passing null centres the 800x600 frame on the screen.
            this.setLocationRelativeTo(null);

            bor = BorderFactory.createLineBorder(Color.gray);

            DataAccessClass dac = new DataAccessClass(msGui);
            // The server is started before the combo box queries below run against this same
            // access object.
            dac.startNetworkServer();

            // Set a custom icon
            ImageIcon icon = new ImageIcon("support_files/zhong.png");
            this.setIconImage(icon.getImage());

            GridBagLayout gBag = new GridBagLayout();
            this.setLayout(gBag);
            GridBagConstraints gc = new GridBagConstraints();

            // Create a Hexagram Diagram for the hexagram to be displayed
            hd = new HexagramDiagram(hbe.getCurrentHexagram(), 100, 0, msGui);
            // The diagram takes column 0 and spans rows 0 and 1, so it sits beside both the title
            // row and the trigram row.
            gc.gridx = 0;
            gc.gridy = 0;
            gc.gridwidth = 1;
            gc.gridheight = 2;
            gc.insets = new Insets(10, 0, 0, 20);
            gc.fill = GridBagConstraints.BOTH;
            this.add(hd, gc);

            // Create a combo box to display a list of hexagrams with index to allow user to choose a hexagram
            String strSQL = "SELECT TBL_HEXAGRAMS.HEXAGRAM_ID_PK FROM TBL_HEXAGRAMS";
            cboHNumber = new JComboBox<>(dac.retrieveComboList(strSQL));
            cboHNumber.addActionListener(hbe);
            // gridy 0 and gridwidth 1 carry over from the diagram, so the number combo sits in
            // column 1 of the top row, with the height reset to one row.
            gc.gridx = 1;
            gc.gridheight = 1;
            gc.insets = new Insets(10, 0, 0, 0);
            gc.fill = GridBagConstraints.HORIZONTAL;
            this.add(cboHNumber, gc);

            // Create a text box showing the English title of the hexagram
            txfHName = new JTextField();
            txfHName.setEditable(false);
            // Inherits gridy 0 and insets (10,0,0,0), so the title field spans columns 2 to 4 of
            // the top row.
            gc.gridx = 2;
            gc.gridwidth = 3;
            gc.fill = GridBagConstraints.HORIZONTAL;
            // Logs the default font of the title field to standard output.
            System.out.println("The title font is " + txfHName.getFont());
            this.add(txfHName, gc);

            // Create a panel to hold the upper and lower trigram diagrams
            panTrigramLines = new JPanel();
            GridBagLayout gbTrigramLines = new GridBagLayout();
            GridBagConstraints gbtd = new GridBagConstraints();
            panTrigramLines.setLayout(gbTrigramLines);
            panTrigramLines.setBorder(bor);
            // The trigram lines panel sits in column 1 of row 1, directly under the number combo.
            gc.gridx = 1;
            gc.gridy = 1;
            gc.gridwidth = 1;
            gc.gridheight = 1;
            gc.insets = new Insets(10, 0, 0, 2);
            gc.anchor = GridBagConstraints.WEST;
            gc.fill = GridBagConstraints.BOTH;
            this.add(panTrigramLines, gc);

            // Display the upper trigram
            triUpper = new TrigramDiagram(hbe.getCurrentHexagram(), "upper", msGui);
            // In the inner layout the upper trigram is row 0 and the lower trigram is row 1, so
            // the upper one is drawn on top.
            gbtd.gridx = 0;
            gbtd.gridy = 0;
            gbtd.insets = new Insets(5, 0, 5, 0);
            gbtd.fill = GridBagConstraints.BOTH;
            panTrigramLines.add(triUpper, gbtd);

            // Display the lower trigram
            triLower = new TrigramDiagram(hbe.getCurrentHexagram(), "lower", msGui);
            gbtd.gridx = 0;
            gbtd.gridy = 1;
            // Insets are reset to zero so only the upper trigram keeps its 5-pixel top and bottom
            // padding; fill BOTH carries over.
            gbtd.insets = new Insets(0, 0, 0, 0);
            panTrigramLines.add(triLower, gbtd);

            // Set up a dimension object for trigram names
            Dimension dimTrigramNames = new Dimension(50, 12);


            // Create a panel to display both trigram names
            panTrigrams = new JPanel();
            panTrigrams.setBorder(bor);
            GridBagLayout gbTrigrams = new GridBagLayout();
            panTrigrams.setLayout(gbTrigrams);
            // The trigram names panel spans columns 2 and 3 of row 1 and fills only vertically.
            gc.gridx = 2;
            gc.gridy = 1;
            gc.gridwidth = 2;
            gc.gridheight = 1;
            gc.insets = new Insets(10, 0, 0, 0);
            gc.anchor = GridBagConstraints.WEST;
            gc.fill = GridBagConstraints.VERTICAL;
            this.add(panTrigrams, gc);

            // Title of the trigram panel
            GridBagConstraints gbt = new GridBagConstraints();
            lblTrigramPanel = new JLabel("Trigrams");
            // The inner grid has the title in row 0, the upper name in row 1 and the lower name in
            // row 2, all anchored to the left.
            gbt.gridx = 0;
            gbt.gridy = 0;
            gbt.gridwidth = 2;
            gbt.insets = new Insets(0, 8, 0, 5);
            gbt.anchor = GridBagConstraints.WEST;
            panTrigrams.add(lblTrigramPanel, gbt);

            lblUpperName = new JLabel();
            lblUpperName.setPreferredSize(dimTrigramNames);
            gbt.gridwidth = 2;
            gbt.gridx = 0;
            gbt.gridy = 1;
            gbt.insets = new Insets(2, 12, 0, 2);
            // The upper name is anchored to the bottom of its cell and the lower name to the top
            // of its cell, so the two names sit close together in the middle.
            gbt.anchor = GridBagConstraints.SOUTHWEST;
            panTrigrams.add(lblUpperName, gbt);

            lblLowerName = new JLabel();
            lblLowerName.setPreferredSize(dimTrigramNames);
            gbt.gridx = 0;
            gbt.gridy = 2;
            gbt.insets = new Insets(5, 12, 8, 2);
            gbt.anchor = GridBagConstraints.NORTHWEST;
            panTrigrams.add(lblLowerName, gbt);

            btnPrevious = new JButton ("Previous");
            gc.gridx = 3;
            gc.gridy = 1;
            gc.gridwidth = 1;
            gc.gridheight = 1;
            gc.fill = GridBagConstraints.HORIZONTAL;
            gc.anchor = GridBagConstraints.NORTHEAST;
            // The 175-pixel left inset pushes Previous to the right of column 3, next to Next in
            // column 4.
            gc.insets = new Insets(10, 175, 0, 0);
            this.add(btnPrevious, gc);
            btnPrevious.addActionListener(hbe);

            btnNext = new JButton ("Next");
            gc.gridx = 4;
            gc.gridy = 1;
            gc.gridwidth = 1;
            gc.gridheight = 1;
            gc.anchor = GridBagConstraints.NORTHEAST;
            // Fill NONE keeps Next at its preferred width, while Previous above fills its cell
            // horizontally.
            gc.fill = GridBagConstraints.NONE;
            gc.insets = new Insets(10, 0, 0, 0);
            this.add(btnNext, gc);
            btnNext.addActionListener(hbe);

            // Put the hexagram text inside a tabbed pane
            jtpCentre = new JTabbedPane();

            JPanel panHexagramText = new JPanel();
            panHexagramText.setBorder(bor);
            txpHexagramText = new JTextPane();
            // Set to HTML so the hexagram text put into this pane later is rendered as markup, not
            // shown as plain text.
            txpHexagramText.setContentType("text/html");
            txpHexagramText.setPreferredSize(new Dimension(595, 300));
            txpHexagramText.setEditable(false);
            // Add the scroll pane
            scrHTPanel = new JScrollPane(txpHexagramText, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            // Only vertical scrolling is offered, with a scroll bar that is always visible; pane
            // and viewport share the same 595x300 size.
            scrHTPanel.setPreferredSize(new Dimension(595, 300));
            // Add the scroll pane to the panel
            panHexagramText.add(scrHTPanel);

            // These insets stay in gc until the tabbed pane is added, which gives it a 20-pixel
            // top gap.
            gc.insets = new Insets(20,0,0,0);

            // Add another panel to the tabbed panel to display hexagrams of context
            JPanel panContext = new JPanel();
            panContext.setBorder(bor);
            GridBagLayout gbContext = new GridBagLayout();
            GridBagConstraints gcContext = new GridBagConstraints();
            panContext.setLayout(gbContext);
            panContext.setPreferredSize(new Dimension(595, 300));

            // nuclear
            btnNuclear = new JButton("Nuclear");
            btnNuclear.setPreferredSize(dimContextButton);
            // The context tab is a 3x3 grid: rows 0, 1 and 2 hold nuclear, paired and opposite,
            // and columns 0, 1 and 2 hold button, number and English title.
            gcContext.gridx = 0;
            gcContext.gridy = 0;
            gcContext.insets = new Insets(10, 10, 2, 0);
            panContext.add(btnNuclear, gcContext);
            btnNuclear.addActionListener(hbe);
            // Text box showing the hexagram number
            txfNuclearHNumber = new JTextField("nuclear");
            txfNuclearHNumber.setEditable(false);
            txfNuclearHNumber.setPreferredSize(dimHNumberSub);
            gcContext.gridx = 1;
            gcContext.insets = new Insets(10, 10, 2, 0);
            gcContext.anchor = GridBagConstraints.EAST;
            panContext.add(txfNuclearHNumber, gcContext);
            // Text box showing hexagram English title
            txfNuclearHName = new JTextField("nuclear");
            txfNuclearHName.setEditable(false);
            txfNuclearHName.setPreferredSize(dimHNameSub);
            gcContext.gridx = 2;
            gcContext.insets = new Insets(10, 0, 2, 0);
            gcContext.fill = GridBagConstraints.HORIZONTAL;
            gcContext.anchor = GridBagConstraints.WEST;
            panContext.add(txfNuclearHName, gcContext);

            // Paired
            btnComp = new JButton("Paired");
            btnComp.setPreferredSize(dimContextButton);
            gcContext.gridx = 0;
            gcContext.gridy = 1;
            gcContext.insets = new Insets(0, 10, 2, 0);
            panContext.add(btnComp, gcContext);
            btnComp.addActionListener(hbe);
            // Paired hexagram number
            txfCompHNumber = new JTextField();
            txfCompHNumber.setEditable(false);
            txfCompHNumber.setPreferredSize(dimHNumberSub);
            gcContext.gridx = 1;
            gcContext.insets = new Insets(0, 0, 2, 0);
            gcContext.fill = GridBagConstraints.NONE;
            gcContext.anchor = GridBagConstraints.EAST;
            panContext.add(txfCompHNumber, gcContext);
            // Paired English title
            txfPairedHName = new JTextField();
            txfPairedHName.setEditable(false);
            txfPairedHName.setPreferredSize(dimHNameSub);
            gcContext.gridx = 2;
            gcContext.fill = GridBagConstraints.HORIZONTAL;
            gcContext.anchor = GridBagConstraints.WEST;
            panContext.add(txfPairedHName, gcContext);

            // Opposite
            btnOpp = new JButton("Opposite");
            btnOpp.setPreferredSize(dimContextButton);
            // btnOpp inherits fill HORIZONTAL and anchor WEST from the paired title field, so it
            // lays out unlike the nuclear button.
            gcContext.gridx = 0;
            gcContext.gridy = 2;
            gcContext.insets = new Insets(0, 10, 2, 0);
            panContext.add(btnOpp, gcContext);
            // Hexagram number for opposite
            btnOpp.addActionListener(hbe);
            txfOppHNumber = new JTextField();
            txfOppHNumber.setEditable(false);
            txfOppHNumber.setPreferredSize(dimHNumberSub);
            gcContext.gridx = 1;
            // The opposite number field gets a 10-pixel left inset that the paired number field
            // does not have.
            gcContext.insets = new Insets(0, 10, 2, 0);
            panContext.add(txfOppHNumber, gcContext);
            // English title for opposite
            txfOppHName = new JTextField();
            txfOppHName.setEditable(false);
            txfOppHName.setPreferredSize(dimHNameSub);
            gcContext.gridx = 2;
            gcContext.insets = new Insets(0, 0, 2, 0);
            panContext.add(txfOppHName, gcContext);

            // *** Adding Tabs
            jtpCentre.add("Hexagram Text", panHexagramText);
            jtpCentre.add("Hexagrams of Context", panContext);
            gc.gridx = 0;
            gc.gridy = 2;
            // The tabbed pane spans all five columns of row 2.
            gc.gridwidth = 5;
            gc.fill = GridBagConstraints.HORIZONTAL;
            gc.anchor = GridBagConstraints.WEST;
            this.add(jtpCentre, gc);

            // ************** Select Translation combo box
            lblSelectTranslation = new JLabel("Translation:");
            gc.gridx = 2;
            // Row 4 is used directly; GridBagLayout gives the empty row 3 no height, so the label
            // sits right under the tabs.
            gc.gridy = 4;
            gc.gridwidth = 1;
            this.add(lblSelectTranslation, gc);

            strSQL = "SELECT TRANSLATOR_ID_PK, SURNAME, FIRST_NAME FROM TBL_TRANSLATORS";
            strSelectTranslatorList = dac.retrieveComboList(strSQL, 0, true);
            cboSelectTranslation = new JComboBox<>(strSelectTranslatorList);
            cboSelectTranslation.addActionListener(hbe);
            // Read straight after the translator query on the same access object, so the index
            // matches the list just loaded.
            strSelectTranslatorIndex = dac.getComboListIndex();
            gc.gridx = 3;
            // The translation combo spans columns 3 and 4, to the right of its label in column 2.
            gc.gridwidth = 2;
            gc.anchor = GridBagConstraints.EAST;
            gc.fill = GridBagConstraints.HORIZONTAL;

            // This is the last component added; sizing is applied only after every component
            // exists, and the frame is then shown.
            this.add(cboSelectTranslation, gc);


            // Size the components
            hbe.setSizing();

            // make the frame visible
            this.setVisible(true);
        }
        catch (Exception ex)
        {
            // The partly built frame is not shown, and the caller is told.
            System.err.println("Error at HexagramBrowserGui.HexagramBrowserGui: " + ex);
            // The same exception is rethrown after logging, and the listeners registered before
            // the try block stay attached to the unshown frame.
            throw ex;
        }

    }

    public JComboBox getSelectTranslatorComboBox()
    {
        // Gives the events object or other package code access to the current translation
        // selection.
        return cboSelectTranslation;
    }

    public HexagramBrowserEvents getHexagamBrowserEvents()
    {
        // Returns the handler created at the start of construction, which is the same instance
        // registered on every control.
        return hbe;
    }

    // Method to return the String[] strSelectTranslatorIndex
    public String[] getSelectTranslatorIndex()
    {
        // Returns the array filled during construction, not a copy, so a caller that changes it
        // also changes the frame's index.
        return strSelectTranslatorIndex;
    }
}
