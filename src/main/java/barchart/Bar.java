package barchart;

import java.awt.Color;

/**
 * One bar of a BarChart: its value, colour and the label drawn below it.
 */
public class Bar {
    
    int intValue;
    Color clr;
    String strLabel;
    
    public Bar(int intValue, Color clr, String strLabel) {
        this.intValue = intValue;
        this.clr = clr;
        this.strLabel = strLabel;
    }
}
