/*
 * Lays out a chart panel with an HTML title label on top and an inner Plot component filling the
 * rest. Plot repaints everything else each time from the bar list, the Axis and the x label held
 * by the enclosing chart. Values become pixels through getBarHeight, which both the tick loop and
 * the bars use, so ticks and bars share one scale inside fixed margins.
 */
package barchart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A bar chart: the title and the subtitle (HTML) above a plot of the bars
 * against the y-axis, with the x-axis label below it.
 */
public class BarChart extends JPanel {
    
    /**
     * Raw list of Bar objects; Plot casts each element to Bar when painting.
     */
    ArrayList alBars;
    Axis yAxis;
    String strXLabel;
    
    JLabel lblTitle;
    Plot plot;
    
    //space around the plot area for the axis numbers and labels
    static final int LEFT = 60, RIGHT = 15, TOP = 10, BOTTOM = 40;
    
    public BarChart(ArrayList alBars, Axis yAxis, String strXLabel, String strTitle, String strSubTitle, int intWidth, int intHeight) {
        
        this.alBars = alBars;
        this.yAxis = yAxis;
        this.strXLabel = strXLabel;
        
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        setPreferredSize(new Dimension(intWidth, intHeight));
        
        lblTitle = new JLabel("<html><div style='text-align: center'><b>" + strTitle + "</b></div>" + strSubTitle + "</html>");
        lblTitle.setHorizontalAlignment(SwingConstants.CENTER);
        add(lblTitle, BorderLayout.NORTH);
        
        plot = new Plot();
        add(plot, BorderLayout.CENTER);
    }
    
    /**
     * The height in pixels of a bar of intValue in a plot area intPlotHeight
     * pixels high: the axis range intMin to intMax spans the whole area.
     */
    int getBarHeight(int intValue, int intPlotHeight) {
        // Scales linearly from intMin: with an axis of 0 to 100 and a plot 200 pixels high, a
        // value of 35 gives 70 pixels and intMin itself gives 0.
        return (int) Math.round((double) (intValue - yAxis.intMin) * intPlotHeight / (yAxis.intMax - yAxis.intMin));
    }
    
    /**
     * The plot area with the axes, ticks, numbers and bars
     */
    class Plot extends JComponent {
        
        @Override
        protected void paintComponent(Graphics g) {
            
            Graphics2D g2 = (Graphics2D) g;
            
            int intPlotWidth = getWidth() - LEFT - RIGHT;
            int intPlotHeight = getHeight() - TOP - BOTTOM;
            int intBaseLine = TOP + intPlotHeight;
            
            // JComponent paints no background of its own, so the whole area is filled white first.
            g2.setColor(Color.WHITE);
            g2.fillRect(0, 0, getWidth(), getHeight());
            
            Font fnt = new Font("SansSerif", Font.PLAIN, 10);
            g2.setFont(fnt);
            FontMetrics fm = g2.getFontMetrics();
            
            /*
             * y-axis ticks, numbers and grid lines
             */
            for (int v = yAxis.intMin; v <= yAxis.intMax; v += yAxis.intWidgetIncrement) {
                
                int y = intBaseLine - getBarHeight(v, intPlotHeight);
                int intTick = 3;
                
                // The tests run from short to long, so the longest tick that applies wins: with
                // increments 10, 5 and 1 from 0, value 10 gets 9 pixels, a number and a grid line,
                // 5 gets 6 and 3 gets 3. Only values on widget steps are visited.
                if ((v - yAxis.intMin) % yAxis.intSubIncrement == 0) {
                    intTick = 6;
                }
                if ((v - yAxis.intMin) % yAxis.intIncrement == 0) {
                    intTick = 9;
                    g2.setColor(Color.LIGHT_GRAY);
                    g2.drawLine(LEFT + 1, y, LEFT + intPlotWidth, y);
                    g2.setColor(Color.BLACK);
                    String strNumber = String.valueOf(v);
                    // The number ends 3 pixels left of its tick and is lowered by half an ascent
                    // so it sits centred on the line.
                    g2.drawString(strNumber, LEFT - intTick - 3 - fm.stringWidth(strNumber), y + fm.getAscent() / 2);
                }
                g2.setColor(Color.BLACK);
                g2.drawLine(LEFT - intTick, y, LEFT, y);
            }
            
            /*
             * bars with their labels below them
             */
            double dblSlot = (double) intPlotWidth / alBars.size();
            // Each bar takes 70 percent of its slot, at least 1 pixel: a 300-pixel plot with 4
            // bars gives slots of 75 and bars of 52, the first starting at x 71.
            int intBarWidth = Math.max(1, (int) (dblSlot * 0.7));
            
            g2.setFont(fnt.deriveFont(8f));
            fm = g2.getFontMetrics();
            
            for (int i = 0; i < alBars.size(); i++) {
                
                Bar bar = (Bar) alBars.get(i);
                int x = LEFT + (int) (i * dblSlot + (dblSlot - intBarWidth) / 2);
                int intHeight = getBarHeight(bar.intValue, intPlotHeight);
                
                g2.setColor(bar.clr);
                g2.fillRect(x, intBaseLine - intHeight, intBarWidth, intHeight);
                
                g2.setColor(Color.BLACK);
                g2.drawString(bar.strLabel, x + (intBarWidth - fm.stringWidth(bar.strLabel)) / 2, intBaseLine + fm.getAscent() + 2);
            }
            
            /*
             * axes and their names
             */
            g2.drawLine(LEFT, TOP, LEFT, intBaseLine);
            g2.drawLine(LEFT, intBaseLine, LEFT + intPlotWidth, intBaseLine);
            
            g2.setFont(fnt.deriveFont(Font.BOLD, 12));
            fm = g2.getFontMetrics();
            g2.drawString(strXLabel, LEFT + (intPlotWidth - fm.stringWidth(strXLabel)) / 2, getHeight() - 5);
            
            // After a quarter turn anticlockwise, x runs up the panel as negative numbers, so the
            // negative offset centres the name along the plot height and the ascent keeps it
            // inside the left edge; the second rotate restores the transform.
            g2.rotate(-Math.PI / 2);
            g2.drawString(yAxis.strName, -(TOP + (intPlotHeight + fm.stringWidth(yAxis.strName)) / 2), fm.getAscent());
            g2.rotate(Math.PI / 2);
        }
    }
}
