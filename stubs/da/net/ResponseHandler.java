package da.net;

/**
 * Stand-in for the da SDK (not available): gets the answer to an {@link HttpRequest}.
 */
public interface ResponseHandler {
    /** Called with the answer's HTTP status code as text, e.g. "200". */
    void onResult(CharSequence response);
}
