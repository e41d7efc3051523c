/*
 * Lets the user type a start and end date into yyyy-mm-dd masked fields and turns them into an SQL
 * date-range filter for the insights report. The constructor builds and shows the dialog at once.
 * The Search button checks that both fields are complete, stores the filter and calls
 * InsightsPanel.displayInsights, which reads the filter and dates back through getTimeFrameSql,
 * getStartDate and getEndDate. A flag set by Search keeps the dialog open when it loses focus
 * during that callback; otherwise losing focus or pressing Cancel disposes it.
 */
package insights;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.MaskFormatter;

/**
 * Insights
 * Dialog with textFields to enter a custom time frame for the insights report
 */

public class CustomTimeFrameDialog implements ActionListener, WindowListener
{
    JFormattedTextField txtStart, txtEnd;
    JButton btnToday;
    MaskFormatter mf;
    InsightsPanel insPan;
    JDialog jd;
    /**
     * Stays empty until Search succeeds with two complete dates, so callers reading it earlier get
     * no date restriction.
     */
    String strTimeFrameSql;
    /**
     * True while a Search is being handled, so windowDeactivated leaves the dialog open during the
     * report callback.
     */
    boolean blnGetInsightsFlag;
    
    public CustomTimeFrameDialog(InsightsPanel insPanIn) throws Exception
    { 
        this.insPan = insPanIn;      
        createDialog();
        // This runs after createDialog has already made the dialog visible.
        strTimeFrameSql = "";        
    }
    
    private void createDialog()throws Exception
    {
        blnGetInsightsFlag = false;
        jd = new JDialog();
        jd.addWindowListener(this);
        
        jd.setIconImage(new ImageIcon("support_files/zhong.png").getImage());
        jd.setTitle("Insights Time Frame");
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
                
        jd.setLayout(gb);
        jd.setSize(375, 200);
        jd.setLocationRelativeTo(insPan);
        
        /*
        Layout Stuff
        */
        Insets in = new Insets(0,0,5,5); //top, left, bottom, right
        Insets inButtons = new Insets(15,0,5,0);//top, left, bottom, right
        
        Dimension dTextField = new Dimension(100, 26);
        Dimension dButton = new Dimension(80, 26);
                
        //Create Masks for JFormattedTextFields
        mf = new MaskFormatter("####-##-##");
        mf.setPlaceholderCharacter('_');
        // The mask accepts only digits and shows '_' in every position not yet typed, which the
        // Search handler uses to detect an incomplete date.
        mf.setValidCharacters("1234567890");
        
        /*
        Start date Formatted Text Field
        */
        
        gc.gridx = 0;
        gc.gridy = 0;
        gc.insets = in;
        JLabel lblStart = new JLabel("Start (yyyy-mm-dd): ");
        jd.add(lblStart, gc);
        
        gc.gridx = 1;
        gc.gridy = 0;
        gc.insets = in;
        txtStart  = new JFormattedTextField(mf);
        txtStart.setPreferredSize(dTextField);
        jd.add(txtStart, gc); 
        
        /*
        End date Formatted Text Field
        */
        
        gc.gridx = 0;
        gc.gridy = 1;
        gc.insets = in;
        JLabel lblEnd = new JLabel("End (yyyy-mm-dd): ");
        jd.add(lblEnd, gc);
        
        gc.gridx = 1;
        gc.gridy = 1;
        gc.insets = in;
        txtEnd  = new JFormattedTextField(mf);
        txtEnd.setPreferredSize(dTextField);
        jd.add(txtEnd, gc);
        
        //Add a button to get to today's date
        gc.gridx = 2;
        gc.gridy = 1;
        gc.insets = in;
        btnToday = new JButton("Today");
        btnToday.setFont(new Font("SansSerif", Font.PLAIN , 11 ));
        btnToday.setPreferredSize(new Dimension(75,25));
        btnToday.addActionListener(this);
        jd.add(btnToday, gc);
        
        /*
        Add Cancellation and Go Buttons
        */
        gc.gridx = 0;
        gc.gridy = 2;
        // The button panel spans all three grid columns and is anchored east, so Search and Cancel
        // sit at the right edge below the date rows.
        gc.gridwidth = 3;
        gc.anchor = GridBagConstraints.EAST;
        gc.insets = inButtons;
        
        JPanel pan = new JPanel();
        
        JButton btnGo = new JButton("Search");
        btnGo.addActionListener(this);
        btnGo.setPreferredSize(dButton);
        pan.add(btnGo);
        
        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(this);
        btnCancel.setPreferredSize(dButton);
        pan.add(btnCancel);
        
        jd.add(pan, gc);
        
        // The dialog is made visible only after every component is added, so it opens with its
        // full layout.
        jd.setVisible(true);
    }
        
    public String getStartDate()
    {
        return txtStart.getText();
        
    }
    public String getEndDate()
    {
        return txtEnd.getText();
        
    }
    
    @Override
    public void actionPerformed(ActionEvent e) 
    {   //Today
        // The action command defaults to the button text, so the branches depend on the labels
        // "Today" and "Search", and any other button falls through to Cancel.
        if(e.getActionCommand().equals("Today"))
        {
            // Only the end field is filled in; the start date always has to be typed.
            txtEnd.setText( new SimpleDateFormat("yyy-MM-dd").format(Calendar.getInstance().getTime()));
        }//End Today
        /*
        Search
        */
        else if(e.getActionCommand().equals("Search"))
        {
            blnGetInsightsFlag = true;
            //If text input is valid
            //Check for partial dates. 
            //Partial dates still contain the '_' placeholder of the MaskFormatter
            //If dates are OK
            if(!txtStart.getText().contains("_") && !txtEnd.getText().contains("_"))
            {
                // The fragment begins with AND so it can be appended to an existing WHERE clause,
                // and both bounds are inclusive.
                strTimeFrameSql = " AND TBL_ENTRIES.ENTRY_DATE >= " + "'" +
                        getStartDate() + "'" + " AND TBL_ENTRIES.ENTRY_DATE <= '" + getEndDate() + "'";
                // The panel is called back while this dialog is still open; the flag set above
                // keeps the focus change from disposing it.
                insPan.displayInsights(); 
            }
            else
            {
                JOptionPane.showMessageDialog(txtEnd, 
                        "Please enter a valid date.", "Invalid Date", JOptionPane.ERROR_MESSAGE);
                // Clearing the flag lets the next focus loss close the dialog.
                blnGetInsightsFlag = false;
            }

        } //End Search
        else //Cancel
        {
           jd.dispose();
        }
    }
    
    public String getTimeFrameSql()
    {
        return strTimeFrameSql;       
    }
       
    
    @Override
    public void windowOpened(WindowEvent e) {
        
    }

    @Override
    public void windowClosing(WindowEvent e) {
        
    }

    @Override
    public void windowClosed(WindowEvent e) {
        
    }

    @Override
    public void windowIconified(WindowEvent e) {
        
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
        
    }

    @Override
    public void windowActivated(WindowEvent e) {
        
    }

    @Override
    public void windowDeactivated(WindowEvent e) 
    {  
        // Fires when focus moves to another window, for example the main screen, and closes the
        // dialog unless a Search is being handled.
        if(!blnGetInsightsFlag)
        {
            jd.dispose();
        }
    } 
}
