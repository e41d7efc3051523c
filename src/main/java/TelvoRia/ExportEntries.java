package TelvoRia;

import MainScreen.MainScreenGui;

public class ExportEntries {
    public ExportEntries(MainScreenGui gui) {
    }
}
