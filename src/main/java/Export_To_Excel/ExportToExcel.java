/*
 * Exports journal entries from the database into a one-sheet .xls workbook. The constructor drives
 * the whole export: it asks whether to include tags, calls createSpreadsheet to pick the file and
 * build the workbook, writes the heading rows, runs one of two SQL queries through
 * getJournalEntries, and hands the rows to enterData. The fields wb, strOutputFile and
 * blnIncludeTags are shared between these steps, so createSpreadsheet must run before the others.
 * Each stage calls saveSpreadsheet, which rewrites the whole workbook to the chosen file, and the
 * constructor ends with a single success or failure dialog. getWorkbook separately reads an
 * existing .xls file into a workbook.
 */
package Export_To_Excel;

import TelvoRia.DataAccessClass;

import MainScreen.MainScreenGui;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * To export SQL database to Excel Spreadsheet.
 */
public class ExportToExcel {

    MainScreenGui          gui;                      // The GUI for the application
    DataAccessClass        dac;                      // The database
    /**
     * Holds the workbook in memory across all stages; every save writes the whole of it, not just
     * the latest changes.
     */
    Workbook               wb;                       // The Excel Spreadsheet
    /**
     * Set once by createSpreadsheet and always ending in ".xls"; every save overwrites this file.
     */
    String                 strOutputFile;            // The file name for the resulting Excel Spreadsheet
    JFileChooser           fc;                       // The JFile chooser
    /**
     * Chooses both which SQL query runs and how enterData maps query columns onto sheet columns.
     */
    boolean                blnIncludeTags = false;   // Whether or not to include tags
    
    /**
     * The export runs entirely on construction. blnSuccess starts true and is cleared by a failed
     * create step, a failed data step or any exception, and the finally block shows exactly one
     * result dialog.
     */
    public ExportToExcel(MainScreenGui guiIn) {
        
        boolean blnSuccess = true;
        try {
            System.out.println("\nExporting to excel\n");
            this.gui = guiIn;
            this.dac = new DataAccessClass(this.gui);
            
            // ask the user if they wish to include tags
            String strMessage = "<html>"
                    + "<p>Do you wish to include entry tags in <br>the export?</p>"
                    + "<p><br><small>(NB: doing so will result in multiple rows for <br>entries containing more than one tag.)</small></p>";
            // Any answer other than Yes, including closing the dialog, leaves tags excluded.
            int intUserResponse = JOptionPane.showConfirmDialog(this.gui, strMessage, "Entry Tags?", JOptionPane.YES_NO_OPTION);
            if (intUserResponse == JOptionPane.YES_OPTION) {
                this.blnIncludeTags = true;
            }
            
            // See if spreadsheet created
            if (!createSpreadsheet()) {
                // The failure is recorded, but the headings and data steps still run; only the
                // final dialog reflects it.
                blnSuccess = false;
            }
            
            // Enter column headings
            createHeadingTitles();
                    
            // Enter journal data
            String[][] strEntries;
            if (!this.blnIncludeTags) {
                // Returns 15 columns per row, with the entry type at index 4, which enterData
                // tests. The WHERE keeps entries not in the recycle bin and not Glossary, and then
                // keeps a row either when it is not a Yijing Reading or when its joined hexagram
                // row has TYPE 'PRIMARY'.
                strEntries = getJournalEntries("SELECT TBL_ENTRIES.ENTRY_ID_PK,"
                        + " TBL_ENTRIES.CHILD_OF,"
                        + " TBL_ENTRIES.TITLE,"
                        + " TBL_ENTRIES.ENTRY_DATE,"
                        + " TBL_ENTRIES.ENTRY_TYPE_FK,"
                        + " ENTRY,"
                        + " JNK_READINGS_HEXAGRAMS.HEXAGRAM_ID_FK,"
                        + " JNK_READINGS_HEXAGRAMS.BEGINNING_LINE,"
                        + " JNK_READINGS_HEXAGRAMS.SECOND_LINE,"
                        + " JNK_READINGS_HEXAGRAMS.THIRD_LINE,"
                        + " JNK_READINGS_HEXAGRAMS.FOURTH_LINE,"
                        + "JNK_READINGS_HEXAGRAMS.FIFTH_LINE,"
                        + " JNK_READINGS_HEXAGRAMS.TOP_LINE,"
                        + "JNK_READINGS_HEXAGRAMS.USING_NINES,"
                        + " JNK_READINGS_HEXAGRAMS.USING_SIXES"
                        + " FROM TBL_ENTRIES"
                        + " LEFT JOIN JNK_READINGS_HEXAGRAMS ON TBL_ENTRIES.ENTRY_ID_PK = JNK_READINGS_HEXAGRAMS.ENTRY_ID_FK"
                        + " WHERE TBL_ENTRIES.RECYCLE_BIN != TRUE"
                        + " AND TBL_ENTRIES.ENTRY_TYPE_FK NOT LIKE 'Glossary'"
                        + " AND (JNK_READINGS_HEXAGRAMS.TYPE LIKE 'PRIMARY'"
                        + " OR TBL_ENTRIES.ENTRY_TYPE_FK NOT LIKE 'Yijing Reading')");} 
            else {
                // Same filter, but TAG_NAME_FK is inserted at index 6, giving 16 columns that line
                // up one-to-one with the 16 headings. The LEFT JOIN gives an entry with three tags
                // three rows, and an entry with no tags one row.
                strEntries = getJournalEntries("SELECT TBL_ENTRIES.ENTRY_ID_PK,"
                        + " TBL_ENTRIES.CHILD_OF,"
                        + " TBL_ENTRIES.TITLE,"
                        + " TBL_ENTRIES.ENTRY_DATE,"
                        + " TBL_ENTRIES.ENTRY_TYPE_FK,"
                        + " ENTRY,"
                        + " JNK_ENTRY_TAGS.TAG_NAME_FK, "
                        + " JNK_READINGS_HEXAGRAMS.HEXAGRAM_ID_FK,"
                        + " JNK_READINGS_HEXAGRAMS.BEGINNING_LINE,"
                        + " JNK_READINGS_HEXAGRAMS.SECOND_LINE,"
                        + " JNK_READINGS_HEXAGRAMS.THIRD_LINE,"
                        + " JNK_READINGS_HEXAGRAMS.FOURTH_LINE,"
                        + "JNK_READINGS_HEXAGRAMS.FIFTH_LINE,"
                        + " JNK_READINGS_HEXAGRAMS.TOP_LINE,"
                        + "JNK_READINGS_HEXAGRAMS.USING_NINES,"
                        + " JNK_READINGS_HEXAGRAMS.USING_SIXES"
                        + " FROM TBL_ENTRIES"
                        + " LEFT JOIN JNK_READINGS_HEXAGRAMS ON TBL_ENTRIES.ENTRY_ID_PK = JNK_READINGS_HEXAGRAMS.ENTRY_ID_FK"
                        + " LEFT JOIN JNK_ENTRY_TAGS ON TBL_ENTRIES.ENTRY_ID_PK = JNK_ENTRY_TAGS.ENTRY_ID_FK"
                        + " WHERE TBL_ENTRIES.RECYCLE_BIN != TRUE"
                        + " AND TBL_ENTRIES.ENTRY_TYPE_FK NOT LIKE 'Glossary'"
                        + " AND (JNK_READINGS_HEXAGRAMS.TYPE LIKE 'PRIMARY'"
                        + " OR TBL_ENTRIES.ENTRY_TYPE_FK NOT LIKE 'Yijing Reading')");
            }
            // strEntries is null if the query threw inside getJournalEntries; enterData then fails
            // on its length inside its own try and returns false.
            if (!enterData(strEntries)) {
                blnSuccess = false;
            }
        } catch (Exception ex) {
            blnSuccess = false;
            System.err.println("Error at Export_To_Excel.ExportToExcel constructor: " + ex);
        } finally {
            if (blnSuccess) {
                JOptionPane.showMessageDialog(guiIn, "Export Successful", "Success", JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(guiIn, "Export Failed", "Export Failed", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * Method getJournalEntries Invokes retrieveData method of DataAccessClass class.
     * 
     * @param strSql String
     * @return String[][]
     */
    public String[][] getJournalEntries(String strSql) {
        
        // Null is the failure result; the exception itself is only logged, so callers must handle
        // a null array.
        String[][] strEntries = null;
        try {
            // Get journal entries from the database
            strEntries = this.dac.retrieveData(strSql);
        } catch (Exception ex) {
            System.err.println("Error at Export_To_Excel.ExportToExcel.getJournalEntries: " + ex);
        }          
        return strEntries;
    }    
    
    /**
     * Method Create Workbook (file) with an Entries sheet Invokes saveSpreadsheet() Method.
     * 
     * @return boolean
     */
    public boolean createSpreadsheet() {
                
        // Stays false unless the workbook is built and its first save succeeds.
        boolean blnCreated = false;
        System.out.println("\nCreating spreadsheet\n");
        
        // Display output file dialog box, store filename
        this.fc = new JFileChooser();
        fc.setFileFilter(new XlsFileFilter());
        // The dialog's return value is not checked; only the selected file matters below.
        fc.showSaveDialog(fc);
        // If the dialog is cancelled, the new chooser has no selected file, so getPath throws
        // here, outside the try below, and the exception reaches the constructor's catch, which
        // reports failure.
        this.strOutputFile = fc.getSelectedFile().getPath();
        // The check is case-sensitive, so "journal" becomes "journal.xls", but "journal.XLS"
        // becomes "journal.XLS.xls".
        if (!this.strOutputFile.endsWith(".xls")) {
            // if not done, have to the add file extension of .xls
            this.strOutputFile = this.strOutputFile + ".xls";
        }
        
        try {
            // HSSFWorkbook writes the binary .xls format, which matches the forced extension.
            this.wb = new HSSFWorkbook(); 
            Sheet shEntries = this.wb.createSheet("Entries");
            // Keeps columns 0 to 2 (Entry Ref, Parent Ref, Title) and rows 0 to 2 (main title, the
            // blank spacer row and the column headings) in view while scrolling.
            shEntries.createFreezePane(3, 3); // Freeze first three columns & three rows, so data is visible as rolling
            
            // Writing the empty workbook at once shows whether the chosen path can be written
            // before any querying starts.
            if (saveSpreadsheet()) {
                blnCreated = true;
            }
        } catch (Exception ex) {
            System.err.println("Error at Export_To_Excel.ExportToExcel.createSpreadsheet: " + ex);
        }
        
        return blnCreated;
    }
        
    /**
     * Method getWorkbook get a workbook file.
     * 
     * @return Workbook
     */
    public Workbook getWorkbook(String strFileName) {
        
        // Stays null, and is returned as null, if opening, parsing or reading the file throws.
        HSSFWorkbook wbIn = null;
        FileInputStream fileIn = null;

        System.out.println("\nRetrieving workbook '" + strFileName + "'\n");
        
        try {
            fileIn = new FileInputStream(strFileName);
            POIFSFileSystem fs = new POIFSFileSystem(fileIn);
            wbIn = new HSSFWorkbook(fs);
            fs.close();
            fileIn.close();
        } catch (Exception ex) {
            System.err.println("Error at Export_To_Excel.ExportToExcel.getWorkbook: " + ex);
        }
        
        return wbIn;
    }
    
    /**
     * Method createHeadingTitles() sets up cell styles for each heading enters column headings into Entries sheet.
     */
    private void createHeadingTitles() {
        
        try {
            // Relies on createSpreadsheet having made the "Entries" sheet; if wb is null, the
            // exception is caught and logged and no headings are written.
            Sheet shEntries = this.wb.getSheet("Entries"); 

            // Set cell styles for heading rows
            CellStyle csMainHeading = this.wb.createCellStyle();
            Font fntMainHeading = this.wb.createFont();
            CellStyle csColumnHeading = this.wb.createCellStyle();
            Font fntColumnHeading = this.wb.createFont();
            
            // Set column widths
            shEntries.setColumnWidth(0, 256 * 10);    // widths are in units of 1/256th of a character
            shEntries.setColumnWidth(1, 256 * 10);
            shEntries.setColumnWidth(2, 256 * 50);
            shEntries.setColumnWidth(3, 256 * 15);
            shEntries.setColumnWidth(4, 256 * 20);
            shEntries.setColumnWidth(5, 256 * 75);
            shEntries.setColumnWidth(6, 256 * 20);
            shEntries.setColumnWidth(7, 256 * 15);
            shEntries.setColumnWidth(8, 256 * 15);
            shEntries.setColumnWidth(9, 256 * 15);
            shEntries.setColumnWidth(10, 256 * 15);
            shEntries.setColumnWidth(11, 256 * 15);
            shEntries.setColumnWidth(12, 256 * 15);
            shEntries.setColumnWidth(13, 256 * 15);
            shEntries.setColumnWidth(14, 256 * 15);
                        
            // Create main title row
            int intColumn = 0;
            Cell cellMainHeading = null;
            fntMainHeading.setFontHeightInPoints((short)24);
            fntMainHeading.setBold(true);
            csMainHeading.setFont(fntMainHeading);
            // Row 1 is never created, which leaves a blank spacer row between the title and the
            // headings.
            Row row = shEntries.createRow(0);
            cellMainHeading = row.createCell(intColumn);
            cellMainHeading.setCellValue("Resonance Journal");
            cellMainHeading.setCellStyle(csMainHeading);
                        
            // Set column titles text           
            String[] strColumnHeadings = {"Entry Ref",
                    "Parent Ref",
                    "Title",
                    "Date",
                    "Entry Type",
                    "Entry Text",
                    "Tags",
                    "Primary Hexagram",
                    "Beginning Line Changing",
                    "Line 2 Changing",
                    "Line 3 Changing",
                    "Line 4 Changing",
                    "Line 5 Changing",
                    "Top Line Changing",
                    "Using Nines",
                    "Using Sixes"};
            
            // Create heading row for column headings
            row = shEntries.createRow(2);
    
            // Populate column headings row
            Cell cellColumnHeading = null;
            fntColumnHeading.setFontHeightInPoints((short)14);
            fntColumnHeading.setBold(true);
            csColumnHeading.setFillPattern(FillPatternType.LEAST_DOTS);
            csColumnHeading.setBorderTop(BorderStyle.THIN);
            csColumnHeading.setBorderBottom(BorderStyle.DOUBLE);
            csColumnHeading.setVerticalAlignment(VerticalAlignment.TOP);
            csColumnHeading.setWrapText(true);
            csColumnHeading.setFont(fntColumnHeading);
            
            // Populate table
            for (String strColumnHeading : strColumnHeadings) { 
                cellColumnHeading = row.createCell(intColumn);
                cellColumnHeading.setCellValue(strColumnHeading);
                cellColumnHeading.setCellStyle(csColumnHeading);
                intColumn = intColumn + 1;
            }  
            
            // Save spreadsheet, will also check for save errors
            saveSpreadsheet();    
        } catch (Exception ex) {
            System.err.println("Error at Export_To_Excel.ExportToExcel.createHeadingTitles: " + ex);
        }
    } 

    /**
     * Method enterData() enters the journal entries into spreadsheet.
     * 
     * @param strEntries String[][]
     * @return boolean
     */
    public boolean enterData(String[][] strEntries) {
                
        boolean blnEntered = false;
        // Each of the three styles below is created once and shared by every cell that uses it,
        // rather than making a style per cell.
        Sheet sheet = this.wb.getSheet("Entries");
        
        System.out.println("\nEntering data\n");
        
        Cell cellData = null; 
        CellStyle csData = this.wb.createCellStyle();
        Font fntData = this.wb.createFont();  
        fntData.setFontHeightInPoints((short)10);
        csData.setWrapText(true);
        csData.setVerticalAlignment(VerticalAlignment.TOP);
        Cell cellTitle = null; 
        CellStyle csTitle = this.wb.createCellStyle();
        Font fntTitle = this.wb.createFont();  
        fntTitle.setFontHeightInPoints((short)10);
        fntTitle.setBold(true);
        csTitle.setWrapText(true);
        csTitle.setVerticalAlignment(VerticalAlignment.TOP);        
        Cell cellYijing = null; 
        CellStyle csYijing = this.wb.createCellStyle();
        Font fntYijing = this.wb.createFont();  
        fntYijing.setFontHeightInPoints((short)20);
        csYijing.setVerticalAlignment(VerticalAlignment.CENTER);
        csYijing.setAlignment(HorizontalAlignment.CENTER);
        
        try {
            System.out.println("\n\n****\nEXCEL EXPORT DUMP\n****\n");
            boolean blnYijingReading = false;
            
            // Data starts at sheet row 3, just under the headings in row 2, and sheet row iRow
            // holds entry iRow - 3; for example, 10 entries fill rows 3 to 12.
            for (int iRow = 3; iRow <= strEntries.length + 3 - 1; iRow++) {
                               
                // Reset to 0 for each row. When tags are excluded it becomes 1 at query column 6,
                // so query column i goes to sheet column i + 1 from there on; for example,
                // HEXAGRAM_ID_FK at query index 6 lands under "Primary Hexagram" in sheet column
                // 7.
                int intIColOffset = 0;
                Row row = sheet.createRow(iRow);
                // A fixed height of 75 points gives the wrapped entry text room to show.
                row.setHeightInPoints(75);
                
                for (int iCol = 0; iCol <= strEntries[iRow - 3].length - 1; iCol++) {
                    
                    // if not including tags, create excel column for tags, but text "Tag/s not included"
                    if (!this.blnIncludeTags && iCol == 6) {
                        // The placeholder fills sheet column 6 so the "Tags" heading is not left
                        // empty when the query has no tag column.
                        cellData = row.createCell(iCol);
                        cellData.setCellValue("Tag/s Not Included");
                        csData.setFont(fntData);
                        cellData.setCellStyle(csData);
                        intIColOffset = 1;
                    } 
                    // Sheet columns 0 to 6 are written for every entry. Columns 7 and up (hexagram
                    // and changing lines) are written only when query index 4, the entry type in
                    // both queries, equals "Yijing Reading"; for other entries they stay blank.
                    if (strEntries[iRow - 3][4].equals("Yijing Reading") || iCol + intIColOffset < 7) {
                        // Only Yijing readings get hexagram and changing line columns
                        if (iCol + intIColOffset == 2) {
                            // The title goes in bold so each entry is easy to pick out.
                            cellTitle = row.createCell(iCol + intIColOffset);
                            cellTitle.setCellValue(strEntries[iRow - 3][iCol]);
                            csTitle.setFont(fntTitle);
                            cellTitle.setCellStyle(csTitle);
                        } else if(iCol + intIColOffset == 1) {
                            cellData = row.createCell(iCol + intIColOffset);
                            // Only show parent ref when entry is a child of a parent, else leave cell blank
                            if (Integer.valueOf(strEntries[iRow - 3][iCol]) > 0) {
                                cellData.setCellValue(strEntries[iRow - 3][iCol]);
                                csData.setFont(fntData);
                                cellData.setCellStyle(csData);
                            }
                        } else if (iCol + intIColOffset >= 7) {
                            cellYijing = row.createCell(iCol + intIColOffset);
                            // Values equal to "false" in any letter case stay blank, so only set
                            // line flags and the hexagram value show in the large centred style.
                            if (!strEntries[iRow - 3][iCol].toLowerCase().equals("false")) {
                                cellYijing.setCellValue(strEntries[iRow - 3][iCol]);
                                csYijing.setFont(fntYijing);
                                cellYijing.setCellStyle(csYijing);
                            }
                        }else {
                            // This branch is reached only while the offset is 0, for columns 0, 3,
                            // 4, 5 and, with tags included, the tag in column 6, so iCol already
                            // equals the sheet column.
                            cellData = row.createCell(iCol);
                            cellData.setCellValue(strEntries[iRow - 3][iCol]);
                            csData.setFont(fntData);
                            cellData.setCellStyle(csData);
                        }
                    }
                }
            }   
            
            // Save SQL data to Excel, will also check for save errors
            blnEntered = saveSpreadsheet();   
        } catch (Exception ex)  {
            System.err.println("Error at Export_To_Excel.ExportToExcel.enterData: " + ex);
        }
        return blnEntered;
    }    

    /**
     * Method saveSpreadsheet saves the revised spreadsheet.
     * 
     * @return boolean
     */
    public boolean saveSpreadsheet() {
        
        boolean blnSuccess = false;
        
        // FileOutputStream truncates the file, so each call replaces the previous save with the
        // whole current workbook; try-with-resources closes the stream even if write throws.
        try (OutputStream fileOut = new FileOutputStream(this.strOutputFile)) {
            this.wb.write(fileOut);
            fileOut.close();
            blnSuccess = true;
        } catch(Exception ex) {
            System.err.println("Error at Export_To_Excel.ExportToExcel.saveSpreadsheet: " + ex);
        }
        
        return blnSuccess;
    }
}
