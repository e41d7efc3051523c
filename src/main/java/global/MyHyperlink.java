/*
 * Turns a JLabel into an underlined blue link whose mouse listener swaps cursor and font weight on
 * hover and hands clicks to openURL, which tries the desktop browser and then two system commands.
 */
package global;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * A label that opens its URL in the default browser when clicked. It shows a hand cursor and a
 * bold font while the pointer is over it.
 */
public class MyHyperlink extends JLabel {
    
    String strURL;
    
    public MyHyperlink(String strText) {
        // No URL yet; setURL supplies one before a click can open anything.
        this(strText, null);
    }
    
    public MyHyperlink(String strText, String strURLIn) {
        super("<html><u>" + strText + "</u></html>");
        strURL = strURLIn;
        setForeground(java.awt.Color.blue);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                // Bold is derived from the current font on entry and plain on exit, so a size set
                // elsewhere is kept.
                setFont(getFont().deriveFont(Font.BOLD));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                setCursor(Cursor.getDefaultCursor());
                setFont(getFont().deriveFont(Font.PLAIN));
            }
            @Override
            public void mouseClicked(MouseEvent e) {
                openURL();
            }
        });
    }
    
    public void setURL(String strURLIn) {
        strURL = strURLIn;
    }
    
    /**
     * Desktop.browse where it is supported, otherwise xdg-open, then open.
     */
    void openURL() {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(strURL));
            }
            else {
                try {
                    // exec throws when xdg-open cannot be started, which passes the URL to open
                    // instead.
                    Runtime.getRuntime().exec(new String[] {"xdg-open", strURL});
                }
                catch (Exception ex) {
                    Runtime.getRuntime().exec(new String[] {"open", strURL});
                }
            }
        }
        catch (Exception ex) {
            // Any failure, from an unusable URL to both commands failing to start, ends here with
            // an error-stream line and a message box.
            System.err.println("Error at MyHyperlink.openURL: " + ex);
            JOptionPane.showMessageDialog(null, "Error opening hyperlink.", "Hyperlink Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
