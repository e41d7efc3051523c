package global;

import MainScreen.MainScreenGui;

public class PrintPreview {
    public PrintPreview(String strMode, MainScreenGui gui) {
    }
}
