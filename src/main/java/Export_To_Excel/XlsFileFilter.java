package Export_To_Excel;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class XlsFileFilter extends FileFilter {
    @Override
    public boolean accept(File f) { return true; }
    
    @Override
    public String getDescription() { return "MS Excel (*.xls)"; }
}
