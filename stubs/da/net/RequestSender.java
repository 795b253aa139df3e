package da.net;

import java.util.HashMap;

/**
 * Stand-in for the da SDK (not available): sends one report on a background thread as soon as it is
 * made; the answer is not looked at.
 */
public class RequestSender {
    public RequestSender(RequestItem item) {
        HashMap<String, String> settings = new HashMap<>();
        settings.put("url", item.getUrl());
        new Thread(new HttpRequest(settings, null)).start();
    }
}
