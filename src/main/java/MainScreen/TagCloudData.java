package MainScreen;

import TelvoRia.DataAccessClass;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Builds the Tag Cloud tab: every tag in use on an entry outside the recycle bin, drawn in
 * gui.txpTagCloud at a size that grows with the number of entries using it. Clicking a tag opens
 * its TagInfo frame, as a click on a tag button does.
 */
public class TagCloudData implements ActionListener, ItemListener, HyperlinkListener {
    MainScreenGui gui;
    public JPanel panTagCloudFilter;
    public JComboBox<String> cmbTagTypeFilterTcf;
    JButton btnApplyFilterTcf;
    
    final int ALL_TAGS = 0;
    final int USER_TAGS = 1;
    final int SYSTEM_TAGS = 2;
    
    int intAppliedFilter = ALL_TAGS;												//filter the cloud shows (index of cmbTagTypeFilterTcf)
    
    public TagCloudData(MainScreenGui guiIn) {
        gui = guiIn;
    }
    
    /**
     * The cloud pane exists by the time the GUI asks for the filter panel, so it is made an HTML
     * pane listening for tag clicks here.
     */
    public JPanel createTagCloudFilter() {
        JPanel pan = new JPanel();
        try {
            gui.txpTagCloud.setContentType("text/html");
            gui.txpTagCloud.addHyperlinkListener(this);
            
            GridBagLayout gb = new GridBagLayout();
            GridBagConstraints gc = new GridBagConstraints();
            pan.setLayout(gb);
            
            cmbTagTypeFilterTcf = new JComboBox<>();
            cmbTagTypeFilterTcf.addItem("show all tags");
            cmbTagTypeFilterTcf.addItem("show user tags only");
            cmbTagTypeFilterTcf.addItem("show system generated tags only");
            cmbTagTypeFilterTcf.addItemListener(this);
            cmbTagTypeFilterTcf.addMouseListener(gui.mse);					//mse shows the selected option when hovering
            	gc.gridx = 0; gc.gridy = 0;
            	gc.fill = GridBagConstraints.HORIZONTAL;
            pan.add(cmbTagTypeFilterTcf, gc);
            
            btnApplyFilterTcf = new JButton("Apply Filter");
            btnApplyFilterTcf.addActionListener(this);
            	gc.gridx = 1; gc.gridy = 0;
            	gc.insets = new Insets(0, 5, 0, 0);
            pan.add(btnApplyFilterTcf, gc);
            
            setApplyFilterEnabled();
        }
        catch (Exception ex) {
            System.err.println("Error at TagCloudData.createTagCloudFilter: " + ex);
        }
        return pan;
    }
    
    /**
     * Redraws the cloud. With blnApplyFilter the option chosen in the combo becomes the cloud's
     * filter; otherwise the filter already applied is kept.
     */
    public void populateTagCloud(boolean blnApplyFilter) {
        try {
            if (blnApplyFilter) intAppliedFilter = cmbTagTypeFilterTcf.getSelectedIndex();
            
            String strSQL = "SELECT JNK_ENTRY_TAGS.TAG_NAME_FK, COUNT(JNK_ENTRY_TAGS.ENTRY_ID_FK) FROM JNK_ENTRY_TAGS "
            		+ "INNER JOIN TBL_ENTRIES ON TBL_ENTRIES.ENTRY_ID_PK = JNK_ENTRY_TAGS.ENTRY_ID_FK "
            		+ "WHERE TBL_ENTRIES.RECYCLE_BIN = FALSE";
            if (intAppliedFilter == USER_TAGS) strSQL += " AND NOT (JNK_ENTRY_TAGS.TAG_NAME_FK LIKE '#%')";
            else if (intAppliedFilter == SYSTEM_TAGS) strSQL += " AND JNK_ENTRY_TAGS.TAG_NAME_FK LIKE '#%'";
            strSQL += " GROUP BY JNK_ENTRY_TAGS.TAG_NAME_FK ORDER BY JNK_ENTRY_TAGS.TAG_NAME_FK";
            
            DataAccessClass dac = new DataAccessClass(gui);
            String[][] strTagCounts = dac.retrieveData(strSQL);
            
            int intMin = Integer.MAX_VALUE;
            int intMax = 0;
            for (int i = 0; i <= strTagCounts.length - 1; i++) {
            	intMin = Math.min(intMin, Integer.valueOf(strTagCounts[i][1]));
            	intMax = Math.max(intMax, Integer.valueOf(strTagCounts[i][1]));
            }
            
            // The least used tag is drawn at the label size and the most used at three times it.
            int intBaseSize = gui.getGuiSizing().getGuiLabelsFont().getSize();
            StringBuilder sbCloud = new StringBuilder("<html><body style='font-family: " + gui.getGuiSizing().getFontFriendlyName() + ";'><p>");
            for (int i = 0; i <= strTagCounts.length - 1; i++) {
            	int intCount = Integer.valueOf(strTagCounts[i][1]);
            	int intSize = intBaseSize;
            	if (intMax > intMin) intSize += (intCount - intMin) * intBaseSize * 2 / (intMax - intMin);
            	sbCloud.append("<a href='" + URLEncoder.encode(strTagCounts[i][0], StandardCharsets.UTF_8)
            			+ "' style='font-size: " + intSize + "pt;'>"
            			+ strTagCounts[i][0].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</a> &nbsp; ");
            }
            sbCloud.append("</p></body></html>");
            
            gui.txpTagCloud.setText(sbCloud.toString());
            SwingUtilities.invokeLater(new Runnable() {
            	public void run() {
            		gui.scrTagCloud.getVerticalScrollBar().setValue(0);
            	}
            });
            setApplyFilterEnabled();
        }
        catch (Exception ex) {
            System.err.println("Error at TagCloudData.populateTagCloud: " + ex);
        }
    }
    
    /**
     * Apply Filter is enabled only while the combo shows an option other than the one applied.
     */
    public void setApplyFilterEnabled() {
        try {
            btnApplyFilterTcf.setEnabled(cmbTagTypeFilterTcf.getSelectedIndex() != intAppliedFilter);
        }
        catch (Exception ex) {
            System.err.println("Error at TagCloudData.setApplyFilterEnabled: " + ex);
        }
    }
    
    public void setSizing() {
        try {
            if (gui.getGuiSizing().getLabelSizeDescriptor().toLowerCase().equals("x-large")) {
            	cmbTagTypeFilterTcf.setFont(gui.getReallyTinyLabelFont());
            }
            else if (gui.getGuiSizing().getLabelSizeDescriptor().toLowerCase().equals("large")) {
            	cmbTagTypeFilterTcf.setFont(gui.getTinyLabelFont());
            }
            else {
            	cmbTagTypeFilterTcf.setFont(gui.getSmallerLabelFont());
            }
            btnApplyFilterTcf.setFont(gui.getTinyLabelFont());
            populateTagCloud(false);
        }
        catch (Exception ex) {
            System.err.println("Error at TagCloudData.setSizing: " + ex);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnApplyFilterTcf) populateTagCloud(true);
    }
    
    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == cmbTagTypeFilterTcf) setApplyFilterEnabled();
    }
    
    /**
     * Only one TagInfo frame is kept, as elsewhere: the previous one is disposed first.
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
            	try {gui.ti.dispose();} catch (NullPointerException npe) {};
            	gui.ti = new TagInfo(URLDecoder.decode(e.getDescription(), StandardCharsets.UTF_8), gui);
            }
            catch (Exception ex) {
            	System.err.println("Error at TagCloudData.hyperlinkUpdate whilst opening the tag info frame: " + ex);
            }
        }
    }
}
