package Import_Entries.IChingReadingsJournal;

import MainScreen.MainScreenGui;

public class ImportICRJ {
    public ImportICRJ(MainScreenGui gui) {
    }
}
