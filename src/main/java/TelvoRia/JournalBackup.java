package TelvoRia;

import MainScreen.MainScreenGui;

import global.ErrorHandler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * File > Back up journal entries: a Derby online backup of the journal into a folder that the
 * user picks. Derby writes the copy to the folder journal in it; its path is added to
 * journal-backups.txt next to the database (in the Derby system home), where the restorer that
 * File > Restore Journal Entries starts finds the newest backup.
 */
public class JournalBackup {
    final String THIS_CLASS = "JournalBackup";
    
    MainScreenGui gui;
    
    public JournalBackup(MainScreenGui guiIn) {
        gui = guiIn;
    }
    
    public void dbBackup() {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Back up journal entries");
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (fc.showDialog(gui, "Back Up") != JFileChooser.APPROVE_OPTION) return;
        File filFolder = fc.getSelectedFile().getAbsoluteFile();
        try {
            new DataAccessClass(gui).backupDatabase(filFolder.getPath());
            File filBackup = new File(filFolder, "journal");
            Files.writeString(Paths.get(System.getProperty("derby.system.home", System.getProperty("user.dir")), "journal-backups.txt"),
                    filBackup.getPath() + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            JOptionPane.showMessageDialog(gui, "The journal has been backed up to " + filBackup.getPath() + ".",
                    "Backup Complete", JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "dbBackup", ex);
            JOptionPane.showMessageDialog(gui, "The journal could not be backed up to " + filFolder.getPath() + ".\n\nError: " + ex,
                    "Backup Failed", JOptionPane.ERROR_MESSAGE);
        }
    }
}
