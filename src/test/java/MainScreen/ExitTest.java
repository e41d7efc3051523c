package MainScreen;

import static MainScreen.JournalTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.WindowEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A8: File > Exit Journal and the window's close button end the program. The exit is caught so
 * that the test JVM lives on.
 */
public class ExitTest {
    
    @BeforeAll
    static void start() throws Exception {
        startJournal();
        catchExits();
    }
    
    @AfterAll
    static void stop() {
        System.setSecurityManager(null);
    }
    
    @Test
    void a8ExitJournalAndTheCloseButtonEndTheProgram() throws Exception {
        onEdt(() -> gui.mse.windowClosing(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING)));
        assertEquals(0, intExitStatus);
        assertFalse(gui.isDisplayable(), "the window is disposed");
        
        intExitStatus = null;
        later(() -> gui.getMainScreenMenuBar().mItemExit.doClick());
        waitUntil(() -> intExitStatus != null);
        assertEquals(0, intExitStatus);
    }
}
