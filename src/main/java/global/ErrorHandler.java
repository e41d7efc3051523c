package global;

/**
 * Reports an error caught in a class's method on the error stream. It never throws and never
 * stops the caller, which carries on after it.
 */
public class ErrorHandler {
    
    public ErrorHandler(String strClassName, String strMethodName, Exception ex) {
        System.err.println("Error at " + strClassName + "." + strMethodName + ": " + ex);
    }
}
