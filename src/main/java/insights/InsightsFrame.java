/*
 * Opens a 500 by 800 window showing the insights panel held by the main screen gui.
 */
package insights;

import MainScreen.MainScreenGui;

import javax.swing.JFrame;

public class InsightsFrame extends JFrame
{
    MainScreenGui gui;
    
    public InsightsFrame(MainScreenGui guiIn)
    {
        gui = guiIn;
        setContentPane(gui.getInsightsPanel());
        setSize(500,800);
        setVisible(true);
    }
}
