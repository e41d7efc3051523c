/*
 * Shows the cast history results window for one hexagram query built by InsightsData, and makes a
 * click on a result row open that entry on the main screen. The constructor stores the
 * InsightsData, takes its gui, builds the results panel from the SQL filter and criteria text,
 * then sets the title. When the mouse is released over the results table, the current entry is
 * saved, the clicked entry is fetched and saved, its row is reselected and the entry is shown.
 */
package insights;

import VelveVik.CastHistoryResults;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class CastHistoryInsights extends CastHistoryResults{
    
    InsightsData ID;
    
    public CastHistoryInsights(InsightsData idIn, String strSQLAnd, String strCriteriaMessage){
        
        this.ID = idIn;
        this.setGui(idIn.gui);
        createCastHistoryResultsPanel(strSQLAnd, strCriteriaMessage);
        this.setTitle("Cast History Insights"); 
    }
    
        @Override
        public void mouseReleased(MouseEvent e) {
        if (e.getSource() == getCastHistoryResults()) {
            //skip while the last save failed validation
            if (getGui().mse.intSaveStatus != getGui().mse.SAVE_INVALIDATED) {
                try{
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    Point pntMainEntryRow = e.getPoint();
                    // rowAtPoint returns -1 when the click lands below the last row, and the check
                    // below skips that case.
                    int intRowIndex = getCastHistoryResults().rowAtPoint(pntMainEntryRow);

                if (intRowIndex >= 0) {
                    // Column 0 of the results index holds the entry id for each table row.
                    int intEntryId = Integer.valueOf(getResultsTableIndex()[intRowIndex][0]);
                    
                    /*
                     Save Current Entry
                    */
                    try {
                        getGui().mse.saveEntry();

                        getGui().mse.getEntryRecord(intEntryId);
                        getGui().mse.saveEntry();

                        // The row to select is looked up from the entry id rather than reusing the
                        // clicked row index.
                        int intListIndex = getListIndexFromId(intEntryId);

                        getCastHistoryResults().getSelectionModel().setSelectionInterval(intListIndex, intListIndex);

                        getGui().mse.showSelectedInEntryView(intEntryId);
                    } catch (Exception ex) {
                        System.out.println(" !!!!! Error getting Entry Record !!!!! ");
                    }
                }
                 
                }catch(Exception ex){
                    return;
                }finally{
                    // Both cursors are reset in finally, so the wait cursor does not stay on when
                    // the outer catch returns early.
                    getGui().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); //Reset Cursor
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); //Reset Cursor
                }
            }
        }
    }
      
}
