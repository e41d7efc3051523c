package MainScreen;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class TagCloudData {
    MainScreenGui gui;
    public JPanel panTagCloudFilter;
    public JComboBox<String> cmbTagTypeFilterTcf;
    
    public TagCloudData(MainScreenGui guiIn) {
        gui = guiIn;
    }
    
    public JPanel createTagCloudFilter() {
        JPanel pan = new JPanel();
        cmbTagTypeFilterTcf = new JComboBox<>();
        pan.add(cmbTagTypeFilterTcf);
        return pan;
    }
    
    public void populateTagCloud(boolean blnApplyFilter) {
    }
    
    public void setApplyFilterEnabled() {
    }
    
    public void setSizing() {
    }
}
