package app.crash;

import da.net.ResponseHandler;

import java.util.HashSet;

/**
 * Callback for one crash upload: it keeps the set and the string it was made with (the stack
 * trace, in reportSavedCrashes) and passes both, with the response, to CrashHandler.addIfOk.
 */
final class CrashUploadCallback implements ResponseHandler {
    private final HashSet set;
    private final String url;

    private CrashUploadCallback(HashSet set, String url) {
        this.set = set;
        this.url = url;
    }

    public static ResponseHandler of(HashSet set, String url) {
        return new CrashUploadCallback(set, url);
    }

    @Override
    public final void onResult(CharSequence response) {
        CrashHandler.addIfOk(this.set, this.url, response);
    }
}
