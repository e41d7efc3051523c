package VelveVik;

import MainScreen.MainScreenGui;

public class CastHistorySearchForm {
    public CastHistorySearchForm(MainScreenGui gui) {
    }
}
