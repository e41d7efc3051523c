/*
 * Offers three buttons that choose how a cast is entered and switches the main screen's right-hand
 * container to match. Construction works out a button size from the current label-size setting,
 * adds the buttons in one centred column, and then applies that size and the shared label font.
 * Each click first saves the current entry through the main screen. It then clears the right-hand
 * container and refills it with a newly created entry view, followed by the shared tag list and
 * tag cloud panels.
 */
package MainScreen;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

//==========================================================================================
public class EntryMethodPanel extends JPanel implements ActionListener {
//==========================================================================================

    // Referenced Classes
    MainScreenGui gui;
    // Main Component
    JButton btnDragAndDrop, btnSelectHexagram, btnThreeCoinOracle;

    // Font
    Font fntButtonLabel;

    // Sizing
    Dimension dimSize;
    
    //------------------------------------------------------------------------------------------
    public EntryMethodPanel(MainScreenGui guiIn) {
    //------------------------------------------------------------------------------------------
        gui = guiIn;
            
        GridBagLayout gbEmp = new GridBagLayout();
        GridBagConstraints gsEmp = new GridBagConstraints();

        setLayout(gbEmp);

        // Must run before setSizing, which reads the dimSize computed here.
        initializeSizing();
        
        // Drag and Drop Button
        gsEmp.gridx = 0;
        gsEmp.gridy = 0;
        gsEmp.anchor = GridBagConstraints.CENTER;

        btnDragAndDrop = new JButton("Drag and Drop Lines");
        btnDragAndDrop.addActionListener(this);

        add(btnDragAndDrop, gsEmp);

        // Select Hexagram Button
        gsEmp.gridx = 0;
        gsEmp.gridy = 1;
        gsEmp.anchor = GridBagConstraints.CENTER;

        btnSelectHexagram = new JButton("Select From List");
        btnSelectHexagram.addActionListener(this);

        add(btnSelectHexagram, gsEmp);

        // Three Coin Oracle Button
        gsEmp.gridx = 0;
        gsEmp.gridy = 2;
        gsEmp.anchor = GridBagConstraints.CENTER;
        // The 285-pixel bottom inset on the last button pushes the column of buttons toward the
        // top of the panel.
        gsEmp.insets = new Insets(0, 0, 285, 0);

        btnThreeCoinOracle = new JButton("Three Coin Oracle");
        btnThreeCoinOracle.addActionListener(this);

        add(btnThreeCoinOracle, gsEmp);

        // Called only after all three buttons exist, because it dereferences each of them.
        setSizing();
    }

    //------------------------------------------------------------------------------------------
    // Methods
    public void initializeSizing() {
    //------------------------------------------------------------------------------------------
        try {
            int intWidth;
            int intHeight;
            
            // The descriptor is lower-cased so matching ignores case; for example, Medium gives
            // 180 by 32. An unrecognised value gets the small size, 175 by 30. A null descriptor
            // throws here and leaves dimSize unset.
            switch (gui.getGuiSizing().getLabelSizeDescriptor().toLowerCase()) {
                case "x-small":
                    intWidth = 170;
                    intHeight = 28;
                    break;
                case "small":
                    intWidth = 175;
                    intHeight = 30;
                    break;
                case "medium":
                    intWidth = 180;
                    intHeight = 32;
                    break;
                case "large":
                    intWidth = 185;
                    intHeight = 34;
                    break;
                case "x-large":
                    intWidth = 200;
                    intHeight = 36;
                    break;
                case "xx-large":
                    intWidth = 215;
                    intHeight = 38;
                    break;
                default:
                    intWidth = 175;
                    intHeight = 30;
                    break;
            }
            
            // On macOS the width gains 10 pixels, so medium becomes 190 by 32.
            if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                intWidth += 10;
            }
            
            System.out.println("\n\nEMP Button Size = " + intWidth + " x " + intHeight);
            
            dimSize = new Dimension(intWidth, intHeight);
        } catch (Exception ex) {
            System.err.println("Error at EntryMethodPanel.initializeSizing: " + ex);
        }
    }

    //------------------------------------------------------------------------------------------   
    public void setSizing() {
    //------------------------------------------------------------------------------------------   
        try {
            btnDragAndDrop.setPreferredSize(dimSize);
            // Each button takes the label font from the current sizing object, so a change of
            // setting shows only when setSizing runs again.
            btnDragAndDrop.setFont(gui.getGuiSizing().getGuiLabelsFont());

            btnSelectHexagram.setPreferredSize(dimSize);
            btnSelectHexagram.setFont(gui.getGuiSizing().getGuiLabelsFont());

            btnThreeCoinOracle.setPreferredSize(dimSize);
            btnThreeCoinOracle.setFont(gui.getGuiSizing().getGuiLabelsFont());
        } catch (Exception ex) {
            System.err.println("Error at EntryMethodPanel.setSizing: " + ex);
        }
    }

    //------------------------------------------------------------------------------------------    
    @Override    
    public void actionPerformed(ActionEvent e) {
    //------------------------------------------------------------------------------------------      
        try {
            // The entry is saved on every button click, before the right-hand container is
            // cleared.
            gui.mse.saveEntry();

            if (e.getSource() == btnDragAndDrop) {
                // removeAll followed by re-adding keeps a fixed order: the entry view first, then
                // the tag list and tag cloud panels. The tag panels are the same instances every
                // time; only the entry view is created anew.
                gui.tpanRH.removeAll();
                gui.tpanRH.add("Drag and Drop", gui.createEnterCastPanel());
                gui.tpanRH.add("Tag Database List", gui.panTagList);
                gui.tpanRH.add("Tag Cloud", gui.panTagCloudPanel);

                // On screens narrower than 1280 pixels, the divider moves to position 0 for drag
                // and drop only. The other two entry methods leave the divider where it is.
                if (gui.mse.showScreenSize().getWidth() < 1280) {
                    gui.splPan.setDividerLocation(0);
                }
            } else if (e.getSource() == btnThreeCoinOracle) {
                gui.tpanRH.removeAll();
                gui.tpanRH.add("Three Coin Oracle", gui.createThreeCoinOracle());
                gui.tpanRH.add("Tag Database List", gui.panTagList);
                gui.tpanRH.add("Tag Cloud", gui.panTagCloudPanel);
            } else if (e.getSource() == btnSelectHexagram) {
                gui.tpanRH.removeAll();
                gui.tpanRH.add("Manual Selection", gui.createSelectCastByClick());
                gui.tpanRH.add("Tag Database List", gui.panTagList);
                gui.tpanRH.add("Tag Cloud", gui.panTagCloudPanel);
            }
        } catch (Exception ex) {
            System.err.println("Error at EntryMethodPanel.actionPerformed: " + ex);
        }
    }
}
