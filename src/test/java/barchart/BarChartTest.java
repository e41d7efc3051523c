/*
 * Checks how HexagramOccBarChart scales its y-axis and its bars. chart builds the frame on the
 * event thread and takes its first content component as the BarChart. paint renders that chart's
 * plot into an image, and bars finds the bars in the image by their dark grey pixels, so heights
 * are measured as they would show on screen. Each test disposes every frame afterwards, since each
 * chart call leaves a frame open.
 */
package barchart;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import insights.HexagramOccBarChart;

/**
 * The chart's scaling: the y-axis of HexagramOccBarChart's bands and bar heights in proportion
 * to it.
 */
public class BarChartTest {
    
    /** The plot area of the chart painted as it shows. */
    public static BufferedImage paint(BarChart chart) {
        BufferedImage img = new BufferedImage(chart.plot.getWidth(), chart.plot.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        chart.plot.paint(g);
        g.dispose();
        return img;
    }
    
    /** Each dark grey bar as {left x, height}, from left to right. */
    public static List<int[]> bars(BufferedImage img) {
        List<int[]> list = new ArrayList<>();
        boolean blnInBar = false;
        for (int x = 0; x < img.getWidth(); x++) {
            int intHeight = 0;
            for (int y = 0; y < img.getHeight(); y++) {
                // The height is taken from the bar's first column only.
                if (img.getRGB(x, y) == Color.DARK_GRAY.getRGB()) intHeight++;
            }
            // A bar starts where a column with dark grey follows one without any, so two bars with
            // no gap between them would count as one.
            if (intHeight > 0 && !blnInBar) list.add(new int[] {x, intHeight});
            blnInBar = intHeight > 0;
        }
        return list;
    }
    
    static BarChart chart(int[] intData) throws Exception {
        List<BarChart> ref = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            // The constructor's second argument is a time-frame caption in HTML.
            HexagramOccBarChart frame = new HexagramOccBarChart(intData, "<b>Time Frame:</b> All time<br>");
            ref.add((BarChart) frame.getContentPane().getComponent(0));
        });
        return ref.get(0);
    }
    
    @Test
    void theAxisTopIsTheHighestCountPlusItsBandsBuffer() throws Exception {
        // highest count, then the axis: top, numbered increment, long tick, short tick
        int[][] cases = {{0, 10, 5, 1, 1}, {10, 20, 5, 1, 1}, {11, 31, 10, 5, 1}, {37, 57, 10, 5, 1},
            {51, 91, 20, 10, 5}, {500, 600, 50, 25, 25}, {1001, 3001, 1000, 1000, 500}, {12000, 13000, 1000, 500, 500}};
        for (int[] c : cases) {
            int[] intData = new int[64];
            // A single nonzero count, at hexagram 21, makes it the highest.
            intData[20] = c[0];
            Axis axis = chart(intData).yAxis;
            assertArrayEquals(new int[] {c[1], 0, c[2], c[3], c[4]},
                    new int[] {axis.intMax, axis.intMin, axis.intIncrement, axis.intSubIncrement, axis.intWidgetIncrement}, "highest " + c[0]);
        }
        // Each chart call opens a frame, so all of them are disposed here.
        for (Frame f : Frame.getFrames()) f.dispose();
    }
    
    @Test
    void barHeightsAreTheirShareOfTheAxis() throws Exception {
        int[] intData = new int[64];
        intData[0] = 1;
        intData[4] = 37;
        // The highest count, 37, puts the axis top at 57 (see the cases above), so each bar is its
        // count's share of 57.
        intData[63] = 10;
        BarChart chart = chart(intData);
        // An empty task run through invokeAndWait lets the events already queued by construction,
        // such as layout, finish before the plot is measured.
        SwingUtilities.invokeAndWait(() -> {});
        List<int[]> bars = bars(paint(chart));
        // Bars are drawn between the TOP and BOTTOM margins, so the usable height leaves both out.
        int intPlotHeight = chart.plot.getHeight() - BarChart.TOP - BarChart.BOTTOM;
        assertTrue(intPlotHeight > 150, "the plot fills the frame");
        assertEquals(3, bars.size());
        // With a 285-pixel plot, count 37 gives 37 × 285 / 57 = 185 pixels; the delta of 1 allows
        // for the chart's own rounding.
        assertEquals(Math.round(1 * intPlotHeight / 57.0), bars.get(0)[1], 1);
        assertEquals(Math.round(37 * intPlotHeight / 57.0), bars.get(1)[1], 1);
        assertEquals(Math.round(10 * intPlotHeight / 57.0), bars.get(2)[1], 1);
        // The last bar must start within the last 1/64 of the width between the LEFT and RIGHT
        // margins, that is, in hexagram 64's slot.
        assertTrue(bars.get(2)[0] > chart.plot.getWidth() - BarChart.RIGHT - (chart.plot.getWidth() - BarChart.LEFT - BarChart.RIGHT) / 64, "hexagram 64 is the last place");
        for (Frame f : Frame.getFrames()) f.dispose();
    }
}
