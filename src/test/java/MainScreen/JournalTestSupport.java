package MainScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import TelvoRia.DataAccessClass;

/**
 * Starts the real program on a fresh journal, as a new user does, and drives its components on
 * the event thread. Each test class runs in its own JVM (see the pom), so each gets its own
 * Derby system home and database.
 */
public class JournalTestSupport {
    
    public static MainScreenGui gui;
    
    /**
     * new MainScreenGui() on a fresh database in a temporary derby.system.home. The first start
     * shows nag screen 1 (the trial), which is answered with Continue.
     */
    public static MainScreenGui startJournal() throws Exception {
        System.setProperty("derby.system.home", Files.createTempDirectory("journal-test").toString());
        AtomicReference<MainScreenGui> ref = new AtomicReference<>();
        SwingUtilities.invokeLater(() -> ref.set(new MainScreenGui()));
        click(waitForWindow("Trial Version"), "Continue");
        waitUntil(() -> ref.get() != null && ref.get().isShowing());
        flush();
        gui = ref.get();
        return gui;
    }
    
    public static DataAccessClass dac() {
        return new DataAccessClass(gui);
    }
    
    /** The first cell of a query's first row. */
    public static String value(String strSQL, Object... objValues) {
        return dac().retrieveData(strSQL, objValues)[0][0];
    }
    
    /** Runs on the event thread and waits for it. */
    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }
    
    public static <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> ref = new AtomicReference<>();
        AtomicReference<Exception> exRef = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try { ref.set(c.call()); } catch (Exception ex) { exRef.set(ex); }
        });
        if (exRef.get() != null) throw exRef.get();
        return ref.get();
    }
    
    /** Runs on the event thread without waiting: for actions that open a modal dialog. */
    public static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }
    
    /** Lets the event thread finish what is queued. */
    public static void flush() throws Exception {
        for (int i = 0; i < 3; i++) SwingUtilities.invokeAndWait(() -> {});
    }
    
    public static void waitUntil(BooleanSupplier condition) throws Exception {
        long lngEnd = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > lngEnd) throw new AssertionError("timed out waiting");
            Thread.sleep(50);
        }
    }
    
    /** A showing dialog or frame with that title. */
    public static Window waitForWindow(String strTitle) throws Exception {
        AtomicReference<Window> ref = new AtomicReference<>();
        waitUntil(() -> {
            ref.set(findWindow(strTitle));
            return ref.get() != null;
        });
        return ref.get();
    }
    
    public static Window findWindow(String strTitle) {
        for (Window w : Window.getWindows()) {
            if (!w.isShowing()) continue;
            if (w instanceof Dialog && strTitle.equals(((Dialog) w).getTitle())) return w;
            if (w instanceof Frame && strTitle.equals(((Frame) w).getTitle())) return w;
        }
        return null;
    }
    
    /** The message of a showing JOptionPane dialog. */
    public static String message(Window w) {
        JOptionPane op = find(w, JOptionPane.class, p -> true);
        Object msg = op.getMessage();
        return msg instanceof Object[] ? java.util.Arrays.toString((Object[]) msg) : String.valueOf(msg);
    }
    
    /** Presses the button with that text, without waiting for what it opens. */
    public static void click(Container c, String strText) throws Exception {
        AbstractButton btn = onEdt(() -> find(c, AbstractButton.class, b -> strText.equals(b.getText())));
        if (btn == null) throw new AssertionError("no button " + strText);
        later(btn::doClick);
        flushIfNotModal();
    }
    
    /** Waits for the dialog, presses its button and waits until it has gone. */
    public static String answer(String strTitle, String strButton) throws Exception {
        Window w = waitForWindow(strTitle);
        String strMessage = onEdt(() -> message(w));
        click(w, strButton);
        waitUntil(() -> !w.isShowing());
        return strMessage;
    }
    
    static void flushIfNotModal() throws Exception {
        Thread.sleep(100);
    }
    
    public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
        for (T t : findAll(c, type)) if (p.test(t)) return t;
        return null;
    }
    
    public static <T extends Component> List<T> findAll(Container c, Class<T> type) {
        List<T> list = new ArrayList<>();
        collect(c, type, list);
        return list;
    }
    
    static <T extends Component> void collect(Component c, Class<T> type, List<T> list) {
        if (type.isInstance(c)) list.add(type.cast(c));
        if (c instanceof javax.swing.JMenu) {
            for (Component m : ((javax.swing.JMenu) c).getMenuComponents()) collect(m, type, list);
        }
        if (c instanceof Container) {
            for (Component ch : ((Container) c).getComponents()) collect(ch, type, list);
        }
    }
    
    /**
     * Picks the file (or folder) in the showing file chooser and approves it, as a user who types
     * its path and presses the approve button; null presses Cancel.
     */
    public static void chooseFile(java.io.File fil) throws Exception {
        AtomicReference<javax.swing.JFileChooser> ref = new AtomicReference<>();
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof Dialog) ref.set(find(w, javax.swing.JFileChooser.class, fc -> true));
                if (ref.get() != null) return true;
            }
            return false;
        });
        onEdt(() -> {
            if (fil == null) ref.get().cancelSelection();
            else {
                ref.get().setSelectedFile(fil);
                ref.get().approveSelection();
            }
        });
    }
    
    public static volatile Integer intExitStatus = null;                 //status of the last System.exit caught
    public static volatile String strStarted = null;                     //the last command the program started
    
    /** Catches the program's System.exit, and records the commands it starts, so the test JVM lives on. */
    public static void catchExits() {
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) {}
            @Override public void checkExec(String strCmd) { strStarted = strCmd; }
            @Override public void checkExit(int intStatus) {
                intExitStatus = intStatus;
                throw new SecurityException("exit caught by the test");
            }
        });
    }
}
