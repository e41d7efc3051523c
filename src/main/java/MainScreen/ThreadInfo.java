package MainScreen;

/**
 * Keeps the last message of the code that holds the GUI, with the name of its thread, for
 * diagnosis.
 */
public class ThreadInfo {
    
    String strMessageText = "";
    String strThreadName = "";
    
    public void setMessageText(String strMessageTextIn) {
        strMessageText = strMessageTextIn;
        strThreadName = Thread.currentThread().getName();
    }
}
