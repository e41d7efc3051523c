/*
 * Lets a file chooser show folders, so the user can move between them, plus files whose names end
 * in one of five image extensions, in any case.
 */
package global;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the image files ImageResizer can read with ImageIO.
 */
public class ImageFileFilter extends FileFilter {
    final String[] EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp"};
    
    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        for (String strExtension : EXTENSIONS) {
            // Lower-casing makes a name such as PHOTO.JPG match ".jpg".
            if (f.getName().toLowerCase().endsWith(strExtension)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public String getDescription() { return "Image files (*.jpg, *.jpeg, *.png, *.gif, *.bmp)"; }
}
