package insights;

import MainScreen.MainScreenGui;

import global.ErrorHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public final class InsightsPanel extends JPanel implements ActionListener, HyperlinkListener{
    final String THIS_CLASS = "InsightsPanel";
    
    //Screen Sizing
    GridBagLayout          gb;
    GridBagConstraints     gc;
    
    //GUI Components
    JLabel          lblInsights;
    JTextPane       txpInsights;
    JScrollPane     jspInsights;
    JLabel          lblTimeFrame;
    JComboBox       cmbTimeFrame;
    JCheckBox       chkRelating;
    
    InsightsData ID;    //Data Class for Insights Tab
    MainScreenGui gui;  //Reference to MainScreenGui
    CustomTimeFrameDialog ctfd = null;
    
    //Setting Fonts
    Font            fntTitle, fntComboLabel, fntComboValues, fntCheckBoxLabel;
    int             intFontSize;
    String          strFontName;
    
    public InsightsPanel(MainScreenGui guiIn){
        createInsightsPanel();
        gui = guiIn;
        ID = new InsightsData(this);
        displayInsights();
    }
    
    /**
     * Creates the Insights Panel and all the components to the panel.
     * @see     MainScreenGui
     */
    private void createInsightsPanel(){
        try{
            gb = new GridBagLayout();
            gc = new GridBagConstraints();
        
            Border bdrInsights = BorderFactory.createLineBorder(Color.LIGHT_GRAY);
            setBorder(bdrInsights);
            setLayout(gb);
            
            //Title
            gc.gridx = 0;
            gc.gridy = 0;
            gc.gridwidth = 2;
            gc.anchor = GridBagConstraints.CENTER;
            gc.insets = new Insets(0, 0, 20, 0);
            lblInsights = new JLabel("Insights");
            lblInsights.setFont(new Font("SansSerif", Font.BOLD, 24));
            add(lblInsights, gc);
            
            //Text Pane
            gc.gridx = 0;
            gc.gridy = 1;
            gc.gridwidth = 2;
            gc.anchor = GridBagConstraints.WEST;
            gc.fill = GridBagConstraints.BOTH;
            txpInsights = new JTextPane();
            txpInsights.setContentType("text/html");
            txpInsights.setEditable(false);
            txpInsights.addHyperlinkListener(this);
            jspInsights = new JScrollPane(txpInsights, 
                                          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                                          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            add(jspInsights, gc);
            
            //Time Frame Code
            gc.gridx = 0;
            gc.gridy = 2;
            gc.gridwidth = 1;
            gc.anchor = GridBagConstraints.WEST;
            gc.insets = new Insets(0, 0, 5, 0);
            lblTimeFrame = new JLabel("Time Frame: ");
            lblTimeFrame.setFont(new Font("SansSerif", Font.PLAIN, 14));
            add(lblTimeFrame, gc);
            
            gc.gridx = 1;
            gc.gridy = 2;
            gc.gridwidth = 1;
            gc.anchor = GridBagConstraints.WEST;
            gc.fill = GridBagConstraints.HORIZONTAL;
            cmbTimeFrame = new JComboBox();
            cmbTimeFrame.addItem("All time");
            cmbTimeFrame.addItem("Past 12 months");
            cmbTimeFrame.addItem("Past 6 months");
            cmbTimeFrame.addItem("Past 3 months");
            cmbTimeFrame.addItem("Past 30 days");
            cmbTimeFrame.addItem("Past 7 days");
            cmbTimeFrame.addItem("Custom");
            cmbTimeFrame.setFont(new Font("SansSerif", Font.PLAIN, 14));
            cmbTimeFrame.addActionListener(this);
            add(cmbTimeFrame, gc);
            
            //Relating CheckBox
            gc.gridx = 1;
            gc.gridy = 3;
            gc.gridwidth = 1;
            gc.anchor = GridBagConstraints.WEST;
            gc.fill = GridBagConstraints.HORIZONTAL;
            chkRelating = new JCheckBox("Include relating hexagrams");
            chkRelating.addActionListener(this);
            add(chkRelating, gc);
            
        }catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "createInsightsPanel", ex);
        }
    }
    
    /**
     * Initializes the sizing for this panel and the components on it, based on
     * the label size descriptor of the GUI sizing settings.
     */
    public void initializeSizing(){
        try{
            intFontSize = gui.getGuiSizing().getFontSize();
            strFontName = gui.getGuiSizing().getFontFriendlyName();
            
            int intTitleSize, intComboLabel, intCheckBoxLabel;
            switch(gui.getGuiSizing().getLabelSizeDescriptor().toLowerCase()){
                case "x-small": intTitleSize = 20; intComboLabel = 10; intCheckBoxLabel = 8; break;
                case "small":   intTitleSize = 22; intComboLabel = 12; intCheckBoxLabel = 10; break;
                case "medium":  intTitleSize = 24; intComboLabel = 14; intCheckBoxLabel = 12; break;
                case "large":   intTitleSize = 26; intComboLabel = 14; intCheckBoxLabel = 12; break;
                case "x-large": intTitleSize = 28; intComboLabel = 16; intCheckBoxLabel = 14; break;
                case "xx-large":intTitleSize = 30; intComboLabel = 16; intCheckBoxLabel = 16; break;
                default:        intTitleSize = 24; intComboLabel = 14; intCheckBoxLabel = 12; break;
            }
            fntComboLabel = new Font(strFontName, Font.PLAIN, intComboLabel);
            fntComboValues = new Font(strFontName, Font.PLAIN, intComboLabel);
            fntCheckBoxLabel = new Font(strFontName, Font.PLAIN, intCheckBoxLabel);
            fntTitle = new Font(strFontName, Font.BOLD, intTitleSize);
        }catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "InitializeSizing", ex);
        }
    }
    
    /**
     * Applies the sizing settings after intializeSizing() has run.
     * @see     MainScreenGui
     */
    public void setSizing(){
        try{
            lblTimeFrame.setFont(fntComboLabel);
            cmbTimeFrame.setFont(fntComboValues);
            chkRelating.setFont(fntCheckBoxLabel);
            lblInsights.setFont(fntTitle);
            displayInsights();
        }catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "setSizing", ex);
        }
    }
    
    /**
     * Returns the current selection of time frames
     * @return  String      the current time frame selection
     * @see     CustomTimeFrameDialog
     */
    public String getTimeFrameSelection(){
        return (String)cmbTimeFrame.getSelectedItem(); 
    }
    
    /**
     * Returns a reference to the scrollPanel object
     * @return  JScrollPane     The ScrollPanel object
     * @see     InsightsData
     */
    public JScrollPane getInsightsScrollPane(){
        return jspInsights;
    }
    
    /**
     * Returns the current settingsof the relating checkbox
     * @return  JCheckBox       a reference to the JCheckBox object
     * @see     InsightsData
     */
    public JCheckBox getRelatingCheckBox(){
        return chkRelating;
    }
    
    /**
     * The actionPerformed listener which listeness for the chkRelating checkbox,
     * and the cmbTimeFrame combobox. This determines which time frame the user
     * has selected.
     * @param   ActionEvent e
     */
    @Override
    public void actionPerformed(ActionEvent e){
        if(e.getSource() == chkRelating){
            displayInsights();
        } else if(getTimeFrameSelection().equals("Custom")){
            try{
                ctfd = null;
                ctfd = new CustomTimeFrameDialog(this);
            }catch(Exception ex){
                new ErrorHandler(THIS_CLASS, "actionPerformed - creating CustomTimeFrameDialog", ex);
            }
        } else {
            displayInsights();
        }
    }
    
    /**
     * Returns a reference to the Main GUI Screen
     * @return  MainScreenGui   a reference to the main GUI Screen
     * @see     MainScreenGui
     */
    public MainScreenGui getGui(){
        return gui;
    }
    
    /**
     * Gets the selected user time frame choice from the combobox, then
     * gets the formated report from the InsightsData class, displays it
     * in the JTextPane object and scrolls back to the top.
     * @see     InsightsData
     */
    public void displayInsights(){
        try{
            txpInsights.setText(ID.getReport(getTimeFrameSelection()));
            SwingUtilities.invokeLater(new Runnable(){
                @Override  
                public void run(){  
                    jspInsights.getVerticalScrollBar().setValue(0);
                }
            });
        }catch(Exception ex){
            new ErrorHandler(THIS_CLASS, "displayInsights", ex);
        }
    }

    /**
     * Captures the hyperlinkUpdate event and opens the bar chart, shows the
     * cast history of a hexagram or redisplays the data.
     * @param   HyperlinkEvent e
     */
    @Override
    public void hyperlinkUpdate(final HyperlinkEvent e) {
        if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
            if(e.getDescription().equalsIgnoreCase("barchart")){
                new HexagramOccBarChart(ID.intData, ID.strCriteriaMessage);
            } else if(e.getDescription().startsWith("hexagram")){
                ID.castHistory(e.getDescription(), getTimeFrameSelection(), chkRelating.isSelected());
            } else if(e.getDescription().startsWith("refresh")){
                displayInsights();
            }
        }
    }
}
