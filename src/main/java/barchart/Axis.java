package barchart;

/**
 * The y-axis of a BarChart: it runs from intMin to intMax. Every intIncrement
 * gets a number and a grid line, every intSubIncrement a long tick and every
 * intWidgetIncrement a short tick.
 */
public class Axis {
    
    int intMax, intMin;
    int intIncrement, intSubIncrement, intWidgetIncrement;
    String strName;
    
    public Axis(int intMax, int intMin, int intIncrement, int intSubIncrement, int intWidgetIncrement, String strName) {
        this.intMax = intMax;
        this.intMin = intMin;
        this.intIncrement = intIncrement;
        this.intSubIncrement = intSubIncrement;
        this.intWidgetIncrement = intWidgetIncrement;
        this.strName = strName;
    }
}
