package barchart;

import java.util.ArrayList;

import javax.swing.JPanel;

public class BarChart extends JPanel {
    public BarChart(ArrayList alBars, Axis yAxis, String strXLabel, String strTitle, String strSubTitle, int intWidth, int intHeight) {
    }
}
