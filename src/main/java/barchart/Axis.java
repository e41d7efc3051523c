package barchart;

public class Axis {
    public Axis(int intMax, int intMin, int intIncrement, int intSubIncrement, int intLabelIncrement, String strName) {
    }
}
