package global;

public class HttpRequest {
    public static String executePost(String strTargetURL, String strUrlParameters) throws Exception {
        return "ERROR";
    }
}
