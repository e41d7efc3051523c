package Import_Entries;

import MainScreen.MainScreenGui;

public class ReadTextTemplate {
    public ReadTextTemplate(MainScreenGui gui) {
    }
}
