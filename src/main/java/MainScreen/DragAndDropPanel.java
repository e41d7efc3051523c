/*
 * Wraps a single drag-and-drop component in a GridBag panel and keeps a reference to the main
 * screen. The component is exposed through a public field and receives this panel when it is
 * created.
 */
package MainScreen;

import VelveVik.DragAndDrop;

import global.ErrorHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

//==========================================================================================
public class DragAndDropPanel extends JPanel {
//==========================================================================================
    
    // Referenced Classes
    public MainScreenGui gui;
    public DragAndDrop dnd;
    
    //------------------------------------------------------------------------------------------
    public DragAndDropPanel(MainScreenGui guiIn) {
    //------------------------------------------------------------------------------------------
        try {
            this.gui = guiIn;

            GridBagLayout gbEcp = new GridBagLayout();
            GridBagConstraints gsEcp = new GridBagConstraints();
            setLayout(gbEcp);     
            
            gsEcp.gridx = 0;
            gsEcp.gridy = 0;
            gsEcp.gridwidth = 2;
            // The component spans two columns, is centred, and has a 38-pixel gap above it.
            gsEcp.insets = new Insets(38, 0, 0, 0);
            gsEcp.anchor = GridBagConstraints.CENTER;
            
            dnd = new DragAndDrop(this);
            
            add(dnd, gsEcp);
        } catch (Exception ex) {
            // Construction errors go to the shared error handler with the class and method names
            // instead of being thrown, so the panel can end up empty.
            new ErrorHandler("DragAndDropPanel", "DragAndDropPanel", ex);
        }
    }
}
