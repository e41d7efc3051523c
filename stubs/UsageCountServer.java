/*
 * Stand-in for the usage statistics web service that global.UsageCount posts its counts to.
 * It keeps the count tables in memory and answers the protocol UsageCount speaks:
 *   qtype=test_server                                    -> OK
 *   qtype=SELECT&tname=..&flist=..&whereclause=..        -> {{RECORD-EXISTS}} with the row's flist fields, or {{NO-RECORD}}
 *   qtype=INSERT&tname=..&flist=a,b,c&values=1,2,'x'     -> OK: 1 record inserted
 *   qtype=UPDATE&tname=..&flist=f&values=null+1&whereclause=..
 *                                                        -> OK: n records updated ("x+n" adds n to the field)
 * Where clauses are "field=value" joined by AND; 'quoted' values are text, others numbers.
 * Anything it can't follow is answered with a line starting ERROR.
 *
 * Start: java stubs/UsageCountServer.java [port]   (port 0 or none: a free port; the URL is printed)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UsageCountServer {
    
    static final Map<String, List<String>> COLUMNS = Map.of(
            "tbl_inst_count", List.of("year", "month", "inst_count"),
            "tbl_version_count", List.of("year", "month", "version", "version_count"),
            "tbl_licensed_count", List.of("year", "month", "licensed", "licensed_count"),
            "tbl_os_count", List.of("year", "month", "os", "os_count"),
            "tbl_serv_len_count", List.of("year", "month", "serv_len", "serv_len_count"),
            "tbl_consent_response_count", List.of("year", "month", "response", "response_count"));
    
    static final Map<String, List<Map<String, String>>> TABLES = new HashMap<>();
    
    public static void main(String[] strArgs) throws Exception {
        for (String strTable : COLUMNS.keySet()) TABLES.put(strTable, new ArrayList<>());
        int intPort = strArgs.length > 0 ? Integer.parseInt(strArgs[0]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", intPort), 0);
        server.createContext("/", UsageCountServer::handle);
        server.start();
        System.out.println("Usage count stand-in listening on http://localhost:" + server.getAddress().getPort() + "/countInterface.php");
    }
    
    static void handle(HttpExchange exchange) {
        try (exchange) {
            String strBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String strReply;
            synchronized (TABLES) {
                try {
                    strReply = answer(parseForm(strBody));
                }
                catch (RuntimeException ex) {
                    strReply = "ERROR: " + ex;
                }
            }
            System.out.println(strBody + "\n  -> " + strReply);
            byte[] bytReply = strReply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytReply.length);
            exchange.getResponseBody().write(bytReply);
        }
        catch (Exception ex) {
            System.err.println("Error at UsageCountServer.handle: " + ex);
        }
    }
    
    static Map<String, String> parseForm(String strBody) {
        Map<String, String> mapForm = new HashMap<>();
        for (String strPair : strBody.split("&")) {
            int i = strPair.indexOf('=');
            if (i > 0) mapForm.put(strPair.substring(0, i), URLDecoder.decode(strPair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return mapForm;
    }
    
    static String answer(Map<String, String> mapForm) {
        String strType = mapForm.getOrDefault("qtype", "");
        if (strType.equals("test_server")) return "OK";
        List<String> lstColumns = COLUMNS.get(mapForm.get("tname"));
        if (lstColumns == null) return "ERROR: unknown table " + mapForm.get("tname");
        List<Map<String, String>> lstRows = TABLES.get(mapForm.get("tname"));
        String[] strFields = mapForm.getOrDefault("flist", "").split(",");
        for (String strField : strFields) {
            if (!lstColumns.contains(strField.trim())) return "ERROR: unknown field " + strField;
        }
        
        switch (strType) {
            case "SELECT": {
                List<Map<String, String>> lstFound = select(lstRows, mapForm.get("whereclause"));
                if (lstFound.isEmpty()) return "{{NO-RECORD}}";
                StringBuilder sb = new StringBuilder("{{RECORD-EXISTS}}");
                for (Map<String, String> mapRow : lstFound) {
                    sb.append("\n");
                    for (String strField : strFields) sb.append(strField.trim()).append("=").append(mapRow.get(strField.trim())).append(" ");
                }
                return sb.toString().trim();
            }
            case "INSERT": {
                List<String> lstValues = splitValues(mapForm.getOrDefault("values", ""));
                if (lstValues.size() != strFields.length) return "ERROR: " + strFields.length + " fields but " + lstValues.size() + " values";
                Map<String, String> mapRow = new LinkedHashMap<>();
                for (int i = 0; i < strFields.length; i++) mapRow.put(strFields[i].trim(), literal(lstValues.get(i)));
                lstRows.add(mapRow);
                return "OK: 1 record inserted";
            }
            case "UPDATE": {
                List<String> lstValues = splitValues(mapForm.getOrDefault("values", ""));
                if (lstValues.size() != strFields.length) return "ERROR: " + strFields.length + " fields but " + lstValues.size() + " values";
                List<Map<String, String>> lstFound = select(lstRows, mapForm.get("whereclause"));
                for (Map<String, String> mapRow : lstFound) {
                    for (int i = 0; i < strFields.length; i++) {
                        String strField = strFields[i].trim();
                        String strValue = lstValues.get(i);
                        // "null+1": the value before the plus stands for the field's own value
                        if (strValue.matches("[^+']*\\+\\d+")) {
                            long lngAdd = Long.parseLong(strValue.substring(strValue.indexOf('+') + 1));
                            mapRow.put(strField, String.valueOf(Long.parseLong(mapRow.get(strField)) + lngAdd));
                        }
                        else {
                            mapRow.put(strField, literal(strValue));
                        }
                    }
                }
                return "OK: " + lstFound.size() + " records updated";
            }
            default:
                return "ERROR: unknown qtype " + strType;
        }
    }
    
    static List<Map<String, String>> select(List<Map<String, String>> lstRows, String strWhere) {
        List<Map<String, String>> lstFound = new ArrayList<>();
        for (Map<String, String> mapRow : lstRows) {
            boolean blnMatch = true;
            for (String strCondition : strWhere.split("(?i)\\s+AND\\s+")) {
                String[] strParts = strCondition.split("=", 2);
                if (!literal(strParts[1]).equals(mapRow.get(strParts[0].trim()))) blnMatch = false;
            }
            if (blnMatch) lstFound.add(mapRow);
        }
        return lstFound;
    }
    
    /**
     * Splits at the commas that are not inside quotes.
     */
    static List<String> splitValues(String strValues) {
        List<String> lstValues = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        boolean blnQuoted = false;
        for (char c : strValues.toCharArray()) {
            if (c == '\'') blnQuoted = !blnQuoted;
            if (c == ',' && !blnQuoted) {
                lstValues.add(sb.toString());
                sb.setLength(0);
            }
            else {
                sb.append(c);
            }
        }
        lstValues.add(sb.toString());
        return lstValues;
    }
    
    /**
     * 'text' loses its quotes; a number is written without leading zeros, so month 05 equals 5.
     */
    static String literal(String strValue) {
        String str = strValue.trim();
        if (str.length() >= 2 && str.startsWith("'") && str.endsWith("'")) return str.substring(1, str.length() - 1);
        try {
            return String.valueOf(Long.parseLong(str));
        }
        catch (NumberFormatException ex) {
            return str;
        }
    }
}
