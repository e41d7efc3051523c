package MainScreen;

import VelveVik.HexagramCalculationClass;
import VelveVik.HexagramDiagram;

import TelvoRia.DataAccessClass;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Shows one cast: the primary hexagram diagram with its number and name, a "Changing To" panel
 * when there is a relating hexagram, a tabbed text pane holding the cast report, and a translator
 * combo. It listens only to that combo.
 */
public class YijingCastPanel extends JPanel implements ActionListener{
    MainScreenGui gui;
    
    /**
     * Holds -1 until setDefaultTranslator reads the journal setting. Every translation query
     * filters on this id, so it must be set before any report text is built.
     */
    int intTranslatorId = -1;
    
    HexagramDiagram hdPrimary;
    JTextField txfPrimaryHNo, txfPrimaryHName;
    
    JTabbedPane tpanHInfo;
    JTextPane txpHText;
    JScrollPane scrHText;
    
    JPanel panRelating;
    HexagramDiagram hdRelating;
    JTextField txfRelatingHNo, txfRelatingHName;
    JLabel lblRelating;
 
    int intPrimaryFontSize;
    Font fntPrimary, fntRelating, fntRelatingLabel;
    String strFontForHText;
    int intDefaultFontSizeForHText;
    int intH1FontSizeForHText;
    int intH2FontSizeForHText;
            
    HexagramCalculationClass hcc;
    
    // These variables are used to set hexagram diagram relationships like the yin-yang pattern of change, Steps of change, etc.
    int intPrimary;
    /**
     * A value of 0 means the cast has no relating hexagram. In that case no relating panel is
     * built, and its fields stay null.
     */
    int intRelating;
    int intYinPatternOfChange;
    int intYangPatternOfChange;
    int intNuclearHexagram;
    int intContrastingHexagram;
    int intOppositeHexagram;    
    
    
    // The following variables are used in creating the Yijing Cast sub-panel and the hexagram diagrams contained within it. They are used in the setSizing method
    
    // variables to set the height of the form elements
    private int intPrimaryBoxHeight; // fields like text fields that contain the Number and Name of the primary hexagram
    private String strFontName; // All form elements have the same font name, but different size
    
    private int intRelatingLabelFontSize;  // Font size for the relating label  ("Changing To:" string above the relating hexagram panel)
    private int intRelatingFontSize; // Font size for the relating hexagram to be created

    int intRelatingHexagramTextBoxHeight;    // height for the text boxes of the relating hexagram
    /**
     * These are the starting widths. initializeFonts can change them later.
     */
    int intRelatingHexagramTextBoxWidth = 125;
    int intRelatingHNoTextBoxWidth = 25;
    
    
    // These are used for translator names in combo box
    JLabel lblTranslator;
    JComboBox cmbTranslator;

    /**
     * Kept in step with strSelectTranslatorList: each position in this array holds the key for the
     * combo item at the same position.
     */
    String[] strSelectTranslatorIndex;
    String[] strSelectTranslatorList;
    
    // True while the translator combo is being loaded, so its events are ignored.
    boolean blnGetTranslator = false;
   
    // This is the height of the combo box.
     int intComboHeight;
     
    /**
     * Builds the layout, loads the translator combo and then calls setSizing, which produces the
     * report. Any exception is printed and the panel is left as far as it was built. For example,
     * if the settings query at the end fails, setSizing never runs and the text pane stays empty.
     */
    public YijingCastPanel (MainScreenGui guiIn, int intPrimaryIn, int intRelatingIn, int intYinPatternOfChangeIn, int intYangPatternOfChangeIn, int intNuclearHexagramIn, int intContrastingHexagramIn, int intOppositeHexagramIn){
        try {
            System.out.println("\n****Building YijingCastPanel ....****\n");
            gui = guiIn;
            
            intPrimary = intPrimaryIn;
            intRelating = intRelatingIn;
            intYinPatternOfChange = intYinPatternOfChangeIn;
            intYangPatternOfChange = intYangPatternOfChangeIn;
            intNuclearHexagram = intNuclearHexagramIn;
            intContrastingHexagram = intContrastingHexagramIn;
            intOppositeHexagram = intOppositeHexagramIn;

            initializeFonts();

            
            // One GridBagConstraints object is reused for every add. Any field not reset keeps its
            // last value, so later components inherit fill, insets and gridwidth from earlier
            // ones.
            GridBagLayout gb = new GridBagLayout();
            GridBagConstraints gc = new GridBagConstraints();
            setLayout(gb);
            
            hcc = new HexagramCalculationClass(gui);
            
// Detect the screen width. If too small for a column layout, go to row layout

// We use this variable to shift the rest of the entry grids depending upon the above base line. When one shifts, they all shift.
            int intBaseX = 1;
            int intBaseY = 0;
            
            // detect screen size
            int intScreenWidth = gui.mse.showScreenSize().width;
            int intScreenHeight = gui.mse.showScreenSize().height;            
            
            // set intBaseX and intBaseY accordingly
            if (intScreenWidth < 1280){
                intBaseX = 0;
                intBaseY = 1;
            }

            
            gc.anchor = GridBagConstraints.NORTHWEST;
            gc.fill = GridBagConstraints.NONE;
        
            // Test for and create the diagrams according to the horizontal or vertical layout
            
            if (intScreenWidth < 1280){
                // For horizontal (row) layout
                gc.insets = new Insets(15, 5, 5, 5);
                gc.gridx = 0;
                gc.gridy = 0;
                gc.gridheight = 1;
                gc.gridwidth = 2;
                hdPrimary = new HexagramDiagram(intPrimary, 50, gui.mse.getEntryId(), gui);
                // The narrow layout spans two columns in one row. The wide layout spans two rows
                // in one column and gets a larger minimum size.
                hdPrimary.setMinimumSize(new Dimension(50, 50));  
            }else{
                // for vertical (column) layout
                gc.insets = new Insets(0, 5, 5, 5);
                gc.gridx = 0;
                gc.gridy = 0;
                gc.gridheight = 2;
                hdPrimary = new HexagramDiagram(intPrimary, 80, gui.mse.getEntryId(), gui);
                hdPrimary.setMinimumSize(new Dimension(100, 100));              
            }
            add(hdPrimary, gc);             
            
         // Add the primary hexagram number and name. The baseline and column depend upon screen size
            gc.gridx = intBaseX;
            gc.gridy = intBaseY; 
            gc.gridheight = 1;
            gc.gridwidth = 1;
            if (intScreenWidth < 1280){
                gc.insets = new Insets(5, 5, 5, 5);
            }
            txfPrimaryHNo = new JTextField();
            txfPrimaryHNo.setText(String.valueOf(intPrimary));
            txfPrimaryHNo.setEditable(false);
            add(txfPrimaryHNo, gc);
            
            gc.gridx = intBaseX + 1;
            gc.gridy = intBaseY;            
            if (intScreenWidth < 1280){ 
                gc.gridwidth = 3;
            } else {
                gc.gridwidth = 1;
            }
            gc.gridheight = 1;
            gc.fill = GridBagConstraints.HORIZONTAL;
            txfPrimaryHName = new JTextField();
            txfPrimaryHName.setText(hcc.getHexagramName(intPrimary));
            txfPrimaryHName.setEditable(false);
            add(txfPrimaryHName, gc);

            // Create the relating hexagram grid location. The relating hexagram panel grid location is different for column and row layouts.
            if (intRelating != 0){ // The relating panel will only be created if there is an intRelating.
                // In the wide layout the relating panel sits in column 2 under the primary name.
                // In the narrow layout it starts in column 0 and spans four columns.
                if (intBaseX == 1){
                    intBaseX = 2;
                } else {
                    intBaseX = 0;
                    gc.gridwidth = 4; // This is to give the relating panel room when laid out horizontally.
                }
                gc.gridx = intBaseX;
                gc.gridy = intBaseY + 1;
                gc.gridheight = 1;
                gc.insets = new Insets(5, 8, 5, 5);
                Border bdrRelating = BorderFactory.createLineBorder(Color.LIGHT_GRAY);
                panRelating = new JPanel();
                panRelating.setBorder(bdrRelating);
                // set layout for this panel
                GridBagLayout gbRelating = new GridBagLayout();
                GridBagConstraints gcRelating = new GridBagConstraints();

                panRelating.setLayout(gbRelating);
                // Add the label for the Relating Hexagram
                gcRelating.insets = new Insets(0, 4, 1, 0);
                gcRelating.gridx = 0;
                gcRelating.gridy = 0;
                gcRelating.gridwidth = 3;
                gcRelating.anchor = GridBagConstraints.NORTHWEST;
                lblRelating = new JLabel("Changing To:");
                panRelating.add(lblRelating, gcRelating);                
                // Add the relating hexagram diagram
                gcRelating.insets = new Insets(1, 2, 2, 0);
                gcRelating.gridx = 0;
                gcRelating.gridy = 1;
                gcRelating.gridheight = 2;
                gcRelating.gridwidth = 1;
                gcRelating.anchor = GridBagConstraints.NORTHWEST;     
                hdRelating = new HexagramDiagram(intRelating, 20, 0, gui);
                panRelating.add(hdRelating, gcRelating);
                // Add the relating hexagram number
                gcRelating.insets = new Insets(0, 2, 3, 0);
                gcRelating.gridx = 1;
                gcRelating.gridy = 1;
                gcRelating.gridheight = 1;
                txfRelatingHNo = new JTextField();
                txfRelatingHNo.addMouseListener(gui.mse);
                // These fixed sizes hold only until setSizing replaces them with the values
                // computed in initializeFonts.
                txfRelatingHNo.setPreferredSize(new Dimension(25, 22));
                txfRelatingHNo.setMinimumSize(new Dimension(25, 22));
                txfRelatingHNo.setText(String.valueOf(intRelating));
                txfRelatingHNo.setEditable(false);
                panRelating.add(txfRelatingHNo, gcRelating);
                // Add the relating hexagram name
                gcRelating.insets = new Insets(0, 0, 0, 4);
                gcRelating.gridx = 2;
                gcRelating.gridy = 1;
                gcRelating.gridheight = 1;
                gcRelating.fill = GridBagConstraints.HORIZONTAL;
                txfRelatingHName = new JTextField();
                txfRelatingHName.addMouseListener(gui.mse);
                txfRelatingHName.setPreferredSize(new Dimension(125, 22));
                txfRelatingHName.setMinimumSize(new Dimension(125, 22));
                txfRelatingHName.setText(hcc.getHexagramName(intRelating));
                txfRelatingHName.setEditable(false);
                panRelating.add(txfRelatingHName, gcRelating);
                
                add(panRelating, gc); 
            }
            gc.gridx = 0; 
            // For the text pane, this is two rows below the base row. That puts it under the
            // relating panel when one exists, and leaves a gap in the grid otherwise.
            gc.gridy = intBaseY + 2; 
            gc.gridheight = 1;
            if (gui.mse.showScreenSize().width < 1280){
                gc.gridwidth = 4; 
            } else {
                gc.gridwidth = 3; 
            }
            if (intScreenWidth >= 1280){
                gc.insets = new Insets(5, 5, 0, 5);
            } else {
                gc.insets = new Insets(5, 5, 0, 5);                
            }
            gc.fill = GridBagConstraints.BOTH;

            // Create the text pane that can display hexagram interpretation information.

            tpanHInfo = new JTabbedPane();
            // Create the standard label border to use in the text pane
            Border bdrHInfo = BorderFactory.createLineBorder(Color.gray);
            txpHText = new JTextPane();
            txpHText.setEditable(false);
            scrHText = new JScrollPane(txpHText, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrHText.setBorder(bdrHInfo);
            tpanHInfo.add("Hexagram Text", scrHText);
            add(tpanHInfo, gc);     
            
            // This is the grid location of the translator combo and attendant label. It can be right below the other fields.
            gc.gridx = 0; 
            gc.gridy = intBaseY + 3;
            gc.gridwidth = 3;
            gc.insets = new Insets(5, 0, 0, 0);
            gc.fill = GridBagConstraints.HORIZONTAL;        
            gc.gridheight = 1;
            if (gui.mse.showScreenSize().width < 1280){
                gc.gridwidth = 4; 
                gc.insets = new Insets(0, 0, 0, 0);
            } else {
                gc.gridwidth = 3; 
            }

            // Set up the Translator panel.
            JPanel panTranslatorCombo = new JPanel();
            lblTranslator = new JLabel("Translator");
            panTranslatorCombo.add(lblTranslator);
            String strSQL = "SELECT TRANSLATOR_ID_PK, SURNAME, FIRST_NAME FROM TBL_TRANSLATORS";
            DataAccessClass dac = new DataAccessClass(gui);
            // Passing true asks for a blank entry as well, so combo positions and index positions
            // include that blank.
            strSelectTranslatorList = dac.retrieveComboList(strSQL, 0, true);  // Last boolean "Addblank, when true, adds a blank field.
            cmbTranslator = new JComboBox(strSelectTranslatorList);
            cmbTranslator.addActionListener(this);
            strSelectTranslatorIndex = dac.getComboListIndex();
            panTranslatorCombo.add(cmbTranslator);
            add(panTranslatorCombo, gc);
            // This stays true while the default is selected in code. setSelectedIndex fires an
            // ActionEvent, and without the flag that event would run selectNewTranslator, which
            // saves the entry and rewrites the setting.
            blnGetTranslator = true;
            // Find the default translator and set in combo box
            
            // first get the default translator
            strSQL = "SELECT DEFAULT_TRANSLATOR FROM TBL_JOURNAL_SETTINGS WHERE SETTINGS_ID = 1";
            // Throws if the settings row is missing or the value is not numeric. The constructor's
            // catch then skips setSizing.
            int intTranslator = Integer.valueOf(dac.retrieveData(strSQL)[0][0]);
            int intIndexPosition = dac.getComboIndexFromId(intTranslator, strSelectTranslatorIndex);
            cmbTranslator.setSelectedIndex(intIndexPosition); 
            blnGetTranslator = false;

            // Now, because everything is set up, set the height and width of components and make sure everything is visible.
            setSizing();
                
    

        } catch (Exception ex){
            System.out.println("Error at YijingCastPanel.YijingCastPanel: " + ex);            
        }
    }

    /**
     * Builds the whole report as HTML, or as plain text when the primary hexagram's translation is
     * user-generated, and puts it in the text pane.
     */
    private void createCastReport(){
        // This creates a string containing all the report and sends it to the text pane.
             
        String strRelating="";

        // Must run first. The translation lookups, the user-generated test and the changing-line
        // lookups below all read intTranslatorId.
        setDefaultTranslator();
        
        String[] strPrimaryHexagramTranslation = getHexagramTranslation(intPrimary);
        String[] strRelatingHexagramTranslation = getHexagramTranslation(intRelating);
        
        // Check if the translation is user-generated. If so, we won't use html tags.
        boolean blnUserGeneratedTrans = isTransUserGenerated(intPrimary);
        
        // Set the ContentType accordingly. If user-generated, text/plain, else html.
        if (blnUserGeneratedTrans == true){
            txpHText.setContentType("text/plain"); 
        } else {
            txpHText.setContentType("text/html");   
        }    

        
        if (intRelating != 0){ 
            if (blnUserGeneratedTrans == false){
                // In this format the primary translation text is inserted as HTML without
                // escaping.
                strRelating =  "<h2>Changing Lines</h2>" + getChangingLines(intPrimary, false) + "************************<br/><br/><h1>Relating Hexagram</h1><h2><u>" + intRelating + ", " + strRelatingHexagramTranslation[0] + "</u></h2>" + strRelatingHexagramTranslation[1]; 
            } else {
                strRelating =  "\n\nChanging Lines:\n\n" + getChangingLines(intPrimary,true) + "\n************************\n\nRelating Hexagram: " + intRelating + ", " + strRelatingHexagramTranslation[0] + "\n" + strRelatingHexagramTranslation[1] + "\n"; 
            }
        }

        // This gets the basic translation from the database and adds text from the user if user-generated.
        String strTemp = "";
        
        if (blnUserGeneratedTrans == false){ 
            // Add more information to the relating hexagram translation for this particular translator.
            String[] strTranslatorName = gui.mse.getTranslatorName(intTranslatorId);
            // A credit line is added only for one translator, matched on both parts of the name.
            if (strTranslatorName[0].equals("Alden") && strTranslatorName[1].equals("Morrow")){
                strRelating = strRelating + "<div style = 'text-align: center'; 'margin: 20px'><hr/><small>More information related to this translation can be found on Alden Morrow's website - <u>translations.example</u></small></div><br/>";
            }

            // Set up font sizes
            strTemp = "<head><style>h1 {font-size: " + intH1FontSizeForHText + "px" + "; font-family: " + strFontForHText + "} h2 {font-size: " + intH2FontSizeForHText + "px" + "; font-family: " + strFontForHText + "} small {font-size: " + (intDefaultFontSizeForHText -3) + "px" + "; font-family: " + strFontForHText  + "}#default_text {font-size: " + intDefaultFontSizeForHText + "px" +"; font-family:" + strFontForHText + "}</style></head><body><div id = 'default_text'>";

            strTemp += "<h1>Primary Hexagram</h1><h2><u>" + intPrimary + ", " + strPrimaryHexagramTranslation[0] + "</u></h2>" + strPrimaryHexagramTranslation[1] +  strRelating + "************************<br/><br/><h2>Patterns of Change, Hexagrams of Context, and Steps of Change</h2>" + "<b>Yin Pattern of Change = </b>"+ intYinPatternOfChange +", " + hcc.getHexagramNameTranslation(intYinPatternOfChange ) + "<br/>" + "<b>Yang Pattern of Change = </b>"+ intYangPatternOfChange +", " + hcc.getHexagramNameTranslation(intYangPatternOfChange ) + "<br/>" + "<b>Nuclear Hexagram = </b>" + intNuclearHexagram + ", "+ hcc.getHexagramNameTranslation(intNuclearHexagram ) + "<br/>" + "<b>Contrasting Hexagram = </b>" + intContrastingHexagram + ", " + hcc.getHexagramNameTranslation(intContrastingHexagram ) + "<br/>" + "<b>Opposite Hexagram = </b>" + intOppositeHexagram + ", " + hcc.getHexagramNameTranslation(intOppositeHexagram );
    
         
        } else { // This is a user generated translation, plain text, not html            
            strTemp = "Primary Hexagram: " + intPrimary + ", " + strPrimaryHexagramTranslation[0] + "\n" + strPrimaryHexagramTranslation[1] +  strRelating + "\n" + "************************ \n\nPatterns of Change, Hexagrams of Context, and Steps of Change:\n"+ "Yin Pattern of Change = "+ intYinPatternOfChange +", " + hcc.getHexagramNameTranslation(intYinPatternOfChange ) + "\n" + "Yang Pattern of Change = "+ intYangPatternOfChange +", " + hcc.getHexagramNameTranslation(intYangPatternOfChange ) + "\n" + "Nuclear Hexagram = " + intNuclearHexagram + ", "+ hcc.getHexagramNameTranslation(intNuclearHexagram ) + "\n" + "Contrasting Hexagram = " + intContrastingHexagram + ", " + hcc.getHexagramNameTranslation(intContrastingHexagram ) + "\n" + "Opposite Hexagram = " + intOppositeHexagram + ", " + hcc.getHexagramNameTranslation(intOppositeHexagram );
        }
        
        // getHexagramTranslation writes the title of whichever hexagram it loaded into this field.
        // The relating hexagram is loaded second, so the primary title is written back here.
        txfPrimaryHName.setText(strPrimaryHexagramTranslation[0]);
        
        // If there isn't a relating Hexagram, we have to test.
        try{
            // txfRelatingHName is null when no relating panel was built. The resulting
            // NullPointerException is the signal that there is no relating hexagram.
            txfRelatingHName.setText(strRelatingHexagramTranslation[0]);
        }catch(NullPointerException ex){
            System.out.println("No relating hexagram for this entry");
        }
        
        // The two lists are read with the same index below. The positions list must therefore be
        // at least as long as the steps list.
        ArrayList<Integer> intStepsOfChange = hcc.getStepsOfChange(gui.mse.getEntryId()); // position is important here.
        
        ArrayList<Integer> intChangingLinePositions = hcc.getChangingLinePositions(intPrimary, intStepsOfChange);
        
        // With an empty steps list, nothing is appended here.
        for (int i = 0; i <= intStepsOfChange.size()-1; i++){ // This loop runs even if there are no changing lines.
            if (!blnUserGeneratedTrans){
                strTemp += "<br/>" + "<b>Line " + intChangingLinePositions.get(i) + ": Step of Change = </b>"+ (intStepsOfChange.get(i) + ", "+ hcc.getHexagramNameTranslation(intStepsOfChange.get(i) ));            
            } else {
                strTemp += "\n" + "Line " + intChangingLinePositions.get(i) + ": Step of Change = " + (intStepsOfChange.get(i) + ", "+ hcc.getHexagramNameTranslation(intStepsOfChange.get(i) ));  
            }
                  
        } 
        
        if (!blnUserGeneratedTrans){
            strTemp += "</div></body></head>";
        }
        
        txpHText.setText(strTemp);
        
        // Scroll to the top of the text.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                scrHText.getVerticalScrollBar().setValue(0);
                System.out.println("Yijing Cast Panel invokeLater ... ");
            }
        });  
        
    } 

    /**
     * Sets font sizes, box heights and HTML heading sizes from the gui's label size descriptor. If
     * the gui sizing call fails, the fields keep whatever values they held before.
     */
    private void initializeFonts(){
        try{
            // We will either base the fonts on the entry title or gui labels. We'll use the entry title.
            intPrimaryFontSize = gui.getGuiSizing().getEntryTitleFont().getSize() - 3; // somewhat smaller than the entry title font
            strFontName = gui.getGuiSizing().getGuiLabelsFont().getName();

            // Now set the other variables based upon the size of the label font.
            String strFontSizeDescriptor = gui.getGuiSizing().getLabelSizeDescriptor();
            // Matching ignores case. Any unknown descriptor uses the default branch.
            switch (strFontSizeDescriptor.toLowerCase()){
                case "x-small": 
                    intRelatingLabelFontSize = 8; 
                    intRelatingFontSize = 8; 
                    intPrimaryFontSize = 12; 
                    intPrimaryBoxHeight = 28; 
                    intRelatingHexagramTextBoxHeight = 23; 
                    intDefaultFontSizeForHText = 8;
                    intH1FontSizeForHText = 12;
                    intH2FontSizeForHText = 10;
                    intComboHeight = 20;
                    break;
                case "small": 
                    intRelatingLabelFontSize = 8; 
                    intRelatingFontSize = 9; 
                    intPrimaryFontSize = 13; 
                    intPrimaryBoxHeight = 32; 
                    intRelatingHexagramTextBoxHeight = 23; 
                    intDefaultFontSizeForHText = 9;
                    intH1FontSizeForHText = 15;
                    intH2FontSizeForHText = 11;
                    intComboHeight = 22;
                    break;
                case "medium": 
                    intRelatingLabelFontSize = 9; 
                    intRelatingFontSize = 10; 
                    intPrimaryFontSize = 14; 
                    intPrimaryBoxHeight = 34; 
                    intRelatingHexagramTextBoxHeight = 24; 
                    intDefaultFontSizeForHText = 10;
                    intH1FontSizeForHText = 18;
                    intH2FontSizeForHText = 12;   
                    intComboHeight = 24;
                    break;
                case "large": 
                    intRelatingLabelFontSize = 10; 
                    intRelatingFontSize = 11; 
                    intPrimaryFontSize = 15; 
                    intPrimaryBoxHeight = 34; 
                    intRelatingHexagramTextBoxHeight = 25; 
                    intDefaultFontSizeForHText = 12;
                    intH1FontSizeForHText = 20;
                    intH2FontSizeForHText = 14; 
                    intComboHeight = 26;
                    break;
                case "x-large": 
                    intRelatingLabelFontSize = 10; 
                    intRelatingFontSize = 11; 
                    intPrimaryFontSize = 16;
                    intRelatingHexagramTextBoxHeight = 25; 
                    // Only the two largest sizes reset the relating box widths. The other branches
                    // leave the current field values as they are.
                    intRelatingHexagramTextBoxWidth = 125; 
                    intRelatingHNoTextBoxWidth = 25; 
                    intPrimaryBoxHeight = 38; 
                    intDefaultFontSizeForHText = 14;
                    intH1FontSizeForHText = 22;
                    intH2FontSizeForHText = 16;  
                    intComboHeight = 28;
                    break;
                case "xx-large": 
                    intRelatingLabelFontSize = 12; 
                    intRelatingFontSize = 12; 
                    intPrimaryFontSize = 20;
                    intRelatingHexagramTextBoxHeight = 26; 
                    intRelatingHexagramTextBoxWidth = 125; 
                    intRelatingHNoTextBoxWidth = 25; 
                    intPrimaryBoxHeight = 40; 
                    intDefaultFontSizeForHText = 15;
                    intH1FontSizeForHText = 24;
                    intH2FontSizeForHText = 18;  
                    intComboHeight = 30;
                    break;
                default: 
                    intRelatingLabelFontSize = 9; 
                    intRelatingFontSize = 10; 
                    intPrimaryFontSize = 13; 
                    intRelatingHexagramTextBoxHeight = 36; 
                    intDefaultFontSizeForHText = 10;
                    intH1FontSizeForHText = 18;
                    intH2FontSizeForHText = 12;  
                    intComboHeight = 14;
                    intPrimaryBoxHeight = 22; 
            }
            int intScreenWidth = gui.mse.showScreenSize().width;
            // This threshold differs from the 1280 used for the layout switch. Each call takes 20
            // from the full width: 125 becomes 105.
            if (intScreenWidth < 1440){
                intRelatingHexagramTextBoxWidth = 125;
                // The panels are not as wide on smaller screens, so adjust down some.
                intRelatingHexagramTextBoxWidth = intRelatingHexagramTextBoxWidth - 20;
            }
        } catch (Exception ex){    
            System.err.println ("Error at YijingCastPanel.initializeFonts: " + ex);
        }

    }
    
    /**
     * Sizes and fonts are applied first and the report is built last, so the HTML styles pick up
     * the fonts computed here. Each call therefore reloads the report from the database.
     */
    public void setSizing(){
        // First, set the sizing of the form elements according to the system font size
        try {
            initializeFonts();
            // The first statement throws when there is no relating panel, so none of the relating
            // sizes are applied in that case.
            try{
                txfRelatingHNo.setPreferredSize(new Dimension(intRelatingHNoTextBoxWidth, intRelatingHexagramTextBoxHeight));
                txfRelatingHNo.setMinimumSize(new Dimension(intRelatingHNoTextBoxWidth, intRelatingHexagramTextBoxHeight));
                txfRelatingHName.setPreferredSize(new Dimension(intRelatingHexagramTextBoxWidth, intRelatingHexagramTextBoxHeight));
                txfRelatingHName.setMinimumSize(new Dimension(intRelatingHexagramTextBoxWidth, intRelatingHexagramTextBoxHeight));                
            } catch (NullPointerException npe){ System.out.println("\n***There isn't a relating panel for this reading!***\n");}
          
            txfPrimaryHNo.setPreferredSize(new Dimension(35, intPrimaryBoxHeight));
            txfPrimaryHNo.setMinimumSize(new Dimension(35, intPrimaryBoxHeight));
            txfPrimaryHName.setPreferredSize(new Dimension(75, intPrimaryBoxHeight));
            txfPrimaryHName.setMinimumSize(new Dimension(75, intPrimaryBoxHeight));
            // Now set the fonts so they are sized according to the smaller boxes
            fntPrimary = new Font(strFontName, Font.BOLD, intPrimaryFontSize);
            fntRelatingLabel = new Font(strFontName, Font.BOLD, intRelatingLabelFontSize);       
            fntRelating = new Font(strFontName, Font.PLAIN, intRelatingFontSize);
            // createCastReport puts this name into the report's CSS. It has to be set before the
            // call at the end of this method.
            strFontForHText = strFontName;

            // This sets the font and font size of the translator combo.
            lblTranslator.setFont(gui.getEvenSmallerLabelFont());
            cmbTranslator.setFont(gui.getEvenSmallerLabelFont());

            txfPrimaryHName.setFont(fntPrimary);
            txfPrimaryHNo.setFont(fntPrimary);
           
            // The following is wrapped in a try block because there may not be a relating hexagram to view.
            try{
                lblRelating.setFont(fntRelatingLabel);
                txfRelatingHNo.setFont(fntRelating);
                txfRelatingHName.setFont(fntRelating);                
            } catch (NullPointerException npe) { System.out.println("\n****No relating panel to populate. Not a problem!****\n");}
     
            createCastReport();            
        } catch (Exception ex){    
            System.err.println ("Error at YijingCastPanel.setSizing: " + ex);
        }
        
    }
    
    /**
     * A translation counts as user-generated when its cross-reference column holds anything other
     * than "0". A query failure or no matching row both give false, because the finally block
     * always returns the flag.
     */
    private boolean isTransUserGenerated(int intPrimary){
        // If the translation is the primary, user generated translation, it will be mapped to an entry id in the cross reference column.
        boolean blnUserGenerated = false; 
        String[][] strCrossRef = null;
        try{
            DataAccessClass dac = new DataAccessClass(gui);
            strCrossRef = dac.retrieveData("SELECT ENTRY_ID_CROSS_REF FROM TBL_HEXAGRAM_TRANSLATIONS WHERE TRANSLATOR_ID_FK = " + intTranslatorId + " AND HEXAGRAM_ID_FK = " + intPrimary); 
            if (!strCrossRef[0][0].equals("0")){
                blnUserGenerated = true;
            }
        }catch (Exception ex){
            if (strCrossRef == null){                 
            blnUserGenerated = false;
            }
        }finally{
            return blnUserGenerated;
        }
    }
    
    /**
     * Takes the first row returned by the settings query. On failure, intTranslatorId keeps its
     * previous value, which is -1 at start.
     */
    private void setDefaultTranslator(){
        // This method sets intTranslatorId to the id of the translator in the Journal Settings table.
        String[][] strTranslatorId;
        DataAccessClass dac = new DataAccessClass(gui);
        try{
            dac.startNetworkServer();
            String strSQL = "SELECT DEFAULT_TRANSLATOR FROM TBL_JOURNAL_SETTINGS";
            strTranslatorId = dac.retrieveData(strSQL);
            dac.shutdownNetworkServer();
            intTranslatorId = Integer.valueOf(strTranslatorId[0][0]);
        } catch (Exception ex) {
            System.err.println("Error at YijingCastPanel.setDefaultTranslator: " + ex);
        }
    }   
    
    /**
     * Returns the title at [0] and the text at [1]. When a row is found, the array returned is
     * that row, which also carries the cross-reference at [2].
     */
    public String[] getHexagramTranslation(int intPrimary) {
        
        String[] strHexagramTranslation = new String[2]; // array contains two elements. The hexagram title, and the hexagram translation 
        DataAccessClass dac = new DataAccessClass(gui);
        String[][] strHTransData;
        try {
            // If there is a hexagram (if hexagram no is 0, we won't go any further), say getting relating hexagram, check to see if the hexagram has been translated by the selected translator
            if (intPrimary != 0){
                dac.startNetworkServer();
                strHTransData = dac.retrieveData("SELECT HEXAGRAM_TITLE, HEXAGRAM_TEXT, ENTRY_ID_CROSS_REF FROM TBL_HEXAGRAM_TRANSLATIONS WHERE HEXAGRAM_ID_FK = " + intPrimary + " AND TRANSLATOR_ID_FK = " + intTranslatorId);
                // Next, test to see if user-generated text
                if (strHTransData.length != 0 && !strHTransData[0][2].equals("0")){
                    // Only entries outside the recycle bin are used. If the cross-referenced entry
                    // is missing, the lookup throws, and the method returns the initial array with
                    // null elements.
                    String[][] strUserTranslation = dac.retrieveData("SELECT ENTRY FROM TBL_ENTRIES WHERE RECYCLE_BIN = FALSE AND ENTRY_ID_PK = " + Integer.valueOf(strHTransData[0][2]));
                    strHTransData[0][1] = strUserTranslation[0][0];
                }                
                // if the hexagram has been translated, use its text. Otherwise not translated message
                if (strHTransData.length != 0){
                    strHexagramTranslation = strHTransData[0];
                    txfPrimaryHName.setText(strHTransData[0][0]);
                } else { // This only brings up a string if hexagram no is not 0.
                    strHexagramTranslation[0] = "Translation not available.";
                    strHexagramTranslation[1] = "Translation not available.";
                }               
            } else if (intPrimary == 0){   
                strHexagramTranslation[0] = "Unchanging.";
                strHexagramTranslation[1] = "Cast is unchanging.";
            }

        } catch (Exception ex) {
            System.err.println("Error at YijingCastPanel.getHexagramTranslation: " + ex);
        } finally {
            return strHexagramTranslation;
        }
    }
    
    /**
     * Builds one block per changing line of the current entry's primary reading. The flag chooses
     * HTML or plain text. On any failure, it returns whatever has been built so far, which is
     * empty if the reading row is missing.
     */
    public String getChangingLines(int intPrimary, boolean blnUserGeneratedTrans){
        String strChangingLines = "";
        DataAccessClass dac = new DataAccessClass(gui);
        System.out.println("YijingCastPanel.getChangingLines");
        String[][] strLines;
        try {
            strLines = dac.retrieveData("SELECT BEGINNING_LINE, SECOND_LINE, THIRD_LINE, "
                    + "FOURTH_LINE, FIFTH_LINE, TOP_LINE, USING_NINES,USING_SIXES FROM JNK_READINGS_HEXAGRAMS "
                    + "WHERE ENTRY_ID_FK = " + gui.mse.getEntryId() + " AND TYPE = 'PRIMARY'");
            // Columns 0 to 5 are the six line flags. Columns 6 and 7 are the nines and sixes
            // flags.
            for(int i = 0; i <= 7; i++){
                String strLinePosition = "";
                // set the following strings to the positions full column names.
                if (strLines[0][i].equals("true")){ // then this line is changing
                    switch (i){
                        case 0: strLinePosition = "BEGINNING_LINE";break;
                        case 1: strLinePosition = "SECOND_LINE"; break;
                        case 2: strLinePosition = "THIRD_LINE";break;
                        case 3: strLinePosition = "FOURTH_LINE";break;
                        case 4: strLinePosition = "FIFTH_LINE"; break;
                        case 5: strLinePosition = "TOP_LINE";break;
                        case 7: strLinePosition = "USING_NINES";break;
                        case 8: strLinePosition = "USING_SIXES";break;
                        default: break;
                    }    
                    int intLinePosition = i + 1; // "using nines" and "using sixes" both map to line position 7
                    // USING_SIXES (i = 7) gives 8. Here it is folded to 7, the same position as
                    // USING_NINES (i = 6).
                    if (intLinePosition == 8){
                        intLinePosition = 7;
                    }
                    // getLineId returns -1 when no line is found, so this query then returns no
                    // rows.
                    String[][] strTranslationData = dac.retrieveData("SELECT LINE_TEXT, ENTRY_ID_CROSS_REF FROM TBL_LINE_TRANSLATIONS WHERE LINE_ID_FK = " + getLineId(dac, intPrimary, intLinePosition )+ "AND TRANSLATOR_ID_FK = " + intTranslatorId);
                    // test for user generated
                    if (strTranslationData.length != 0 && blnUserGeneratedTrans){
                        String[][] strUserTranslation = dac.retrieveData("SELECT ENTRY FROM TBL_ENTRIES WHERE ENTRY_ID_PK = " + Integer.valueOf(strTranslationData[0][1]));
                        strTranslationData[0][0] = strUserTranslation[0][0];
                    }
                    // With no line translation row, strTranslationData[0] throws, and the catch
                    // appends a "not available" line instead.
                    try{
                        if (blnUserGeneratedTrans == false){
                            String strLineName = "<b>" + "<u>" + getLinePositionName(intLinePosition) + "</u>" + "</b>" ;   
                            strChangingLines += "<b>" + "<u>" + strLineName + "</u>" + "</b>" + "<br/>" + "<br/>" + strTranslationData[0][0];
                        } else { // user generated translation of line
                            String strLineName = "" + getLinePositionName(intLinePosition) + "" ;
                            strChangingLines += "" + strLineName + ":\n" + strTranslationData[0][0] + "\n" + "\n";
                        }
                    } catch (java.lang.ArrayIndexOutOfBoundsException ex){
                        if (blnUserGeneratedTrans == false){
                            strChangingLines += "<b>" + "<u>" + "<br/>" + getLinePositionName(intLinePosition) + "</u>" + "</b>" + "<br/>" + "<br/>" + "Line translation not available." + "<br/>" + "<br/>"; 
                        } else {
                            strChangingLines += "\n" + getLinePositionName(intLinePosition) + ":\n" + " Line translation not available.\n"; 
                        }
                    }
                }
            }
            dac.shutdownNetworkServer();
        }catch (Exception ex) {
            System.err.println("Error at YijingCastPanel.getChangingLines: " + ex);
        }finally {
            return(strChangingLines);
        }    
    }
        
    /**
     * Positions 1 to 6 name single lines and 7 means all lines. Any other value gives an empty
     * string.
     */
    public String getLinePositionName(int intLinePosition){
        // Gives the display name for a changing line position.
        String strLineName = ""; 
        try{
            switch (intLinePosition){
                case 1: strLineName = "Beginning line Changing";break;
                case 2: strLineName = "Second Line Changing";break;
                case 3: strLineName = "Third Line Changing";break;
                case 4: strLineName = "Fourth Line Changing";break;
                case 5: strLineName = "Fifth Line Changing"; break;
                case 6: strLineName = "Top Line Changing";break;
                case 7: strLineName = "All Lines Changing";break;
                default: break;
                } 
        } catch (Exception ex){
            System.err.println("Error at YijingCastPanel.getLinePositionName: " + ex) ;
        }finally{
            return strLineName;
        }
    }
    
    /**
     * Returns -1 if the hexagram and position pair has no line row, or if the query fails.
     */
    private int getLineId(DataAccessClass dac, int intHNo, int intLinePosition){
        // This method finds a line id from the line table; the line translation is then queried using that id.
        // Unlike hexagrams, we need to go thru the line table and retrieve the line_id_pk, then query the line translation table for the appropriate translator.
        
        int intLineId = -1;
        try {
            String[][] strLineId = dac.retrieveData("SELECT LINE_ID_PK FROM TBL_LINES WHERE HEXAGRAM_ID_FK = "+ intHNo + " AND LINE_POSITION = " + intLinePosition);
            intLineId = Integer.valueOf(strLineId[0][0]);
        } catch (Exception ex) {
            System.err.println("Error at YijingCastPanel.getLineId: " + ex);
        } finally {
            return intLineId;
        }    
    }
    
   public JTextPane getTxpHText(){
       // Returns the text pane holding the cast report.
       return txpHText;
   }
   
     @Override
    public void actionPerformed(ActionEvent e) {
        // Events that arrive while the combo is being set in code are ignored.
        if (e.getSource() == cmbTranslator && !blnGetTranslator) { // blnGetTranslator is false if all set for clicking combos.
            selectNewTranslator(cmbTranslator.getSelectedIndex());
        }
    }

    /**
     * Stores the chosen translator as the journal default, then reloads the current entry so the
     * report is rebuilt for that translator.
     */
    private void selectNewTranslator(int argIndexPosition){
        try {
            /* *** Three things need to be done
                1. Show hourglass
                2. Change the translator's id in the journal settings table
                3. Get the selected reading again, if there is a current entry.*/            
            
            gui.mse.saveEntry(); // save entry before processing
            
            // Set cursor to wait cursor
            gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            System.out.print("Select Translation changed to ... Index " + argIndexPosition );
            
            // Get the selected translator. We will find its ID in the next block
            String[] strIndex = strSelectTranslatorIndex;
            
            // Send the selected index and cross-reference to the index file to get the translator id
            DataAccessClass dac2 = new DataAccessClass(gui);
            // Turns the combo position into the translator key, using the index array loaded with
            // the combo.
            String strId = dac2.getIdFromComboIndex(argIndexPosition, strIndex);
            System.out.println(";\tThe translator id stored at this index is ... " + strId);
            
            // Update the default translator field in journal setting.
            String strSQL = "UPDATE  TBL_JOURNAL_SETTINGS  SET DEFAULT_TRANSLATOR = " + strId + " WHERE SETTINGS_ID = 1";
            dac2.runSQL(strSQL);

            // Because this changes the translation, get the reading again.
            // If there is no reading, there is no need to check anything further
         
           if (gui.mse.getEntryId() != 0){
                gui.mse.getEntryRecord(gui.mse.getEntryId());
                
            }
        } catch (Exception ex){
            System.err.println("Error at YijingCastPanel.selectNewTranslator: " + ex) ;
        } finally {
            // This runs in finally, so the wait cursor is cleared even when the update or the
            // reload fails.
            gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }        
    }

}
