package barchart;

import java.awt.Color;

public class Bar {
    public Bar(int intValue, Color clr, String strLabel) {
    }
}
