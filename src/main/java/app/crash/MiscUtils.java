package app.crash;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

/**
 * Independent static helpers with no shared state; CrashHandler uses stackTraceToString to turn a
 * throwable into the text it stores and checks.
 */
public class MiscUtils {

    /**
     * Recursively turns Maps into JSONObject and Lists into JSONArray by writing them with a
     * JSONStringer and parsing the text back; other values return unchanged. An exception, such as
     * a non-String map key failing the cast, makes this call return the fallback string, which an
     * enclosing call then stores as that entry's value.
     */
    public static Object wrapJson(Object strObj) {

        Object result = null;

        try {
            if (strObj instanceof Map) {
                Map map = (Map) strObj;
                Iterator entries = map.entrySet().iterator();

                JSONStringer jsonstringer = (new JSONStringer()).object();
                Map.Entry entry;

                while (entries.hasNext()) {
                    entry = (Map.Entry) entries.next();
                    jsonstringer.key((String) entry.getKey()).value(wrapJson(entry.getValue()));
                }

                strObj = jsonstringer.endObject().toString();
                result = new JSONObject(new JSONTokener((String) strObj));
            } else if (strObj instanceof List) {
                List list = (List) strObj;
                JSONStringer jsonstringer = (new JSONStringer()).array();

                for (int i = 0; i < list.size(); ++i) {
                    jsonstringer.value(wrapJson(list.get(i)));
                }

                strObj = jsonstringer.endArray().toString();
                result = new JSONArray(new JSONTokener((String) strObj));
            } else {
                result = strObj;
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    public static String randomHex(int bounds) {
        String r = "";
        String t = "";

        for (int i = 0; i < bounds / 2; ++i) {
            // Math.random() * 16 % 15 lies in [0, 15) and rounds to an index from 0 to 15, e.g.
            // 0.95 gives 15.2 % 15 = 0.2, index 0; the loop runs bounds / 2 times, so odd bounds
            // round down.
            r = r + String.format("", Character.valueOf("0123456789abcdef".charAt((int) Math.round(Math.random() * 16.0D % 15.0D))), Character.valueOf("0123456789abcdef".charAt((int) Math.round(Math.random() * 16.0D % 15.0D))));
        }

        for (int i = 0, len = r.length(); i < len; ++i) {
            t = t + r.charAt(i);
        }

        return t;
    }

    /**
     * Prints the trace into an in-memory buffer; null input or any failure gives null.
     */
    public static String stackTraceToString(Throwable tr) {
        if (tr != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                tr.printStackTrace(new PrintStream(baos));
                String stacktraceStr = baos.toString();
                baos.close();
                return stacktraceStr;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        } else {
            return null;
        }
    }

    public static void clearMap(Map map) {
        try {
            // Removes every key through the key-set iterator; an exception, e.g. from an
            // unmodifiable map, is printed and swallowed and can leave the map partly cleared.
            Iterator it = map.keySet().iterator();

            while (it.hasNext()) {
                it.next();
                it.remove();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
