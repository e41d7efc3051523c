package VelveVik;

import MainScreen.MainScreenGui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import global.ErrorHandler;

/**
 * The three coin oracle: six throws of three coins build the cast from the bottom line up. Heads
 * count 3 and tails 2, so each throw gives 6 (old yin), 7 (yang), 8 (yin) or 9 (old yang). After
 * the sixth throw the cast is saved with the current entry and the side bar shows it.
 */
public class ThreeCoinOracle extends JPanel implements ActionListener {
    final String THIS_CLASS = "ThreeCoinOracle";
    
    MainScreenGui gui;
    /**
     * True from the first throw until the sixth, or until the oracle is left; while true the entry
     * cannot be saved (MainScreenEvents.buttonPhase).
     */
    public boolean blnCastInProgress = false;
    
    JLabel lblInstruction;
    CoinsPanel panCoins;
    JButton btnThrow;
    // The lines thrown so far, the top line first
    JLabel[] lblThrows = new JLabel[6];
    
    int[] intLineValues = new int[6];
    int intThrows = 0;
    boolean[] blnHeads = new boolean[3];
    Random rndCoins = new Random();
    
    public ThreeCoinOracle(MainScreenGui guiIn) {
        gui = guiIn;
        try {
            setLayout(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();
            gc.gridx = 0;
            gc.insets = new Insets(10, 10, 5, 10);
            
            lblInstruction = new JLabel("<html><center>Throw the coins six times.<br/>Each throw gives one line,<br/>"
                    + "from the bottom up.<br/>Heads count 3, tails 2.</center></html>");
            gc.gridy = 0;
            add(lblInstruction, gc);
            
            panCoins = new CoinsPanel();
            gc.gridy = 1;
            add(panCoins, gc);
            
            btnThrow = new JButton("Throw Coins");
            btnThrow.addActionListener(this);
            gc.gridy = 2;
            add(btnThrow, gc);
            
            gc.insets = new Insets(2, 10, 2, 10);
            gc.anchor = GridBagConstraints.WEST;
            for (int i = 0; i < 6; i++) {
                lblThrows[i] = new JLabel("Line " + (6 - i) + ":", new HexagramDiagram.LineIcon(0, 80, 8), JLabel.LEFT);
                gc.gridy = 3 + i;
                add(lblThrows[i], gc);
            }
            setSizing();
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "ThreeCoinOracle", ex);
        }
    }
    
    /** The line a throw gives: heads count 3 and tails 2. */
    static int getLineValue(boolean[] blnCoins) {
        int intValue = 0;
        for (boolean blnHead : blnCoins) intValue += blnHead ? 3 : 2;
        return intValue;
    }
    
    static String getLineValueName(int intValue) {
        switch (intValue) {
            case 6: return "6, old yin";
            case 7: return "7, yang";
            case 8: return "8, yin";
            default: return "9, old yang";
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnThrow && intThrows < 6) throwCoins();
    }
    
    private void throwCoins() {
        try {
            blnCastInProgress = true;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 3; i++) {
                blnHeads[i] = rndCoins.nextBoolean();
                sb.append(i == 0 ? "" : " + ").append(blnHeads[i] ? 3 : 2);
            }
            int intValue = getLineValue(blnHeads);
            intLineValues[intThrows] = intValue;
            JLabel lblThrow = lblThrows[5 - intThrows];
            lblThrow.setIcon(new HexagramDiagram.LineIcon(intValue, 80, 8));
            lblThrow.setText("Line " + (intThrows + 1) + ": " + sb + " = " + getLineValueName(intValue));
            intThrows++;
            panCoins.repaint();
            
            if (intThrows == 6) {
                // The cast is complete: saving is allowed again, and the cast is stored.
                blnCastInProgress = false;
                btnThrow.setEnabled(false);
                if (gui.mse.getEntryStatus() == gui.mse.EDIT_PHASE) gui.mse.buttonPhase(gui.mse.EDIT_PHASE);
                new HexagramCalculationClass(gui).saveCast(gui.mse.getEntryId(), intLineValues);
            }
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "throwCoins", ex);
        }
    }
    
    /** The oracle is left (its tab is removed): a cast not finished is abandoned. */
    @Override
    public void removeNotify() {
        blnCastInProgress = false;
        super.removeNotify();
    }
    
    public void setSizing() {
        try {
            Font fntLabels = gui.getGuiSizing().getGuiLabelsFont();
            lblInstruction.setFont(gui.getSmallerLabelFont());
            btnThrow.setFont(fntLabels);
            btnThrow.setPreferredSize(new Dimension(175, fntLabels.getSize() * 2 + 6));
            for (JLabel lblThrow : lblThrows) lblThrow.setFont(gui.getSmallerLabelFont());
            panCoins.setPreferredSize(new Dimension(fntLabels.getSize() * 12, fntLabels.getSize() * 4));
            panCoins.setMinimumSize(panCoins.getPreferredSize());
            revalidate();
        }
        catch (Exception ex) {
            System.err.println("Error at ThreeCoinOracle.setSizing: " + ex);
        }
    }
    
    /** The three coins of the last throw: heads gold with 3, tails grey with 2. */
    class CoinsPanel extends JPanel {
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (intThrows == 0) return;
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int intCoin = Math.min(getHeight() - 4, getWidth() / 3 - 10);
            g2.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(intCoin / 2, 8)));
            for (int i = 0; i < 3; i++) {
                int x = i * (getWidth() / 3) + (getWidth() / 3 - intCoin) / 2;
                g2.setColor(blnHeads[i] ? new Color(212, 175, 55) : new Color(170, 170, 170));
                g2.fillOval(x, 2, intCoin, intCoin);
                g2.setColor(Color.DARK_GRAY);
                g2.drawOval(x, 2, intCoin, intCoin);
                String strFace = blnHeads[i] ? "3" : "2";
                int intTextWidth = g2.getFontMetrics().stringWidth(strFace);
                g2.drawString(strFace, x + (intCoin - intTextWidth) / 2, 2 + intCoin / 2 + g2.getFontMetrics().getAscent() / 3);
            }
            g2.dispose();
        }
    }
}
