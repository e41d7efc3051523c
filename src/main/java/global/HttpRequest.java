package global;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a form POST and returns the body of the reply. It runs on the event thread during the
 * start, so the connection and the read each give up after a few seconds.
 */
public class HttpRequest {
    
    static final int TIME_OUT = 5000;                               //milliseconds for connecting and for reading
    
    /**
     * strUrlParameters is the already encoded form body, for example "qtype=test_server".
     * Throws when the server can't be reached or answers with an error status.
     */
    public static String executePost(String strTargetURL, String strUrlParameters) throws Exception {
        HttpURLConnection con = null;
        try {
            byte[] bytBody = strUrlParameters.getBytes(StandardCharsets.UTF_8);
            con = (HttpURLConnection) new URL(strTargetURL).openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setConnectTimeout(TIME_OUT);
            con.setReadTimeout(TIME_OUT);
            con.setDoOutput(true);
            
            try (OutputStream out = con.getOutputStream()) {
                out.write(bytBody);
            }
            try (InputStream in = con.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        finally {
            if (con != null) con.disconnect();
        }
    }
}
