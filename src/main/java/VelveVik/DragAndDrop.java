package VelveVik;

import MainScreen.DragAndDropPanel;

import javax.swing.JPanel;

public class DragAndDrop extends JPanel {
    DragAndDropPanel panel;
    
    public DragAndDrop(DragAndDropPanel panelIn) {
        panel = panelIn;
    }
    
    public void initializeDropLineValues() {
    }
    
    public void setButtonEnableds() {
    }
}
