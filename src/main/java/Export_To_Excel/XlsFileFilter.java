package Export_To_Excel;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and .xls workbooks in the save dialog of ExportToExcel.
 */
public class XlsFileFilter extends FileFilter {
    @Override
    public boolean accept(File f) { return f.isDirectory() || f.getName().toLowerCase().endsWith(".xls"); }
    
    @Override
    public String getDescription() { return "MS Excel (*.xls)"; }
}
