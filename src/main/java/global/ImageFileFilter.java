package global;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ImageFileFilter extends FileFilter {
    @Override
    public boolean accept(File f) { return true; }
    
    @Override
    public String getDescription() { return "Images"; }
}
