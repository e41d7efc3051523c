package VelveVik;

import MainScreen.MainScreenGui;

import java.util.ArrayList;

public class HexagramCalculationClass {
    MainScreenGui gui;
    
    public HexagramCalculationClass(MainScreenGui guiIn) {
        gui = guiIn;
    }
    
    public String getHexagramName(int intHexagramNo) { return ""; }
    
    public String getHexagramNameTranslation(int intHexagramNo) { return ""; }
    
    public ArrayList<Integer> getStepsOfChange(int intEntryId) { return new ArrayList<>(); }
    
    public ArrayList<Integer> getChangingLinePositions(int intPrimaryHexagramNo, ArrayList<Integer> alSteps) { return new ArrayList<>(); }
}
