package da.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stand-in for the da SDK (not available): one report for the SDK's server, held as the URL that
 * carries its kind and text.
 */
public class RequestItem {
    private static final String REPORT_HOST = "report.da.example";

    private final String url;

    /** host: the server to report to, null for {@link #REPORT_HOST}. */
    public RequestItem(String kind, String data, String host) {
        url = "http://" + (host != null ? host : REPORT_HOST) + "/report?kind=" + encode(kind)
            + "&data=" + encode(data);
    }

    public String getUrl() {
        return url;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
