package unnamed;

import java.io.InputStream;

import javax.microedition.io.HttpConnection;

/**
 * The two-slot HTTP request queue that HttpWorker serves: slot 0 is being fetched, slot 1 waits.
 */
final class NetworkManager
{
    private final String[] urls = {"", ""};
    private final int[] requestIds = new int[2];
    String[] requestParams = new String[2];
    boolean busy;
    private HttpConnection connection;
    private InputStream inputStream;
    private boolean cancelled;
    private boolean active;
    private String error;
    private int responseType;

    /**
     * Queues a GET of url; the answer reaches the online screen as text (type 0) or bytes (type
     * 1). While a request is in slot 0 this one waits in slot 1, replacing any that waited there.
     */
    synchronized void request(int requestId, String url, int type)
    {
        int slot = urls[0].length() == 0 ? 0 : 1;
        urls[slot] = url;
        requestIds[slot] = requestId;
        requestParams[slot] = "";
        responseType = type;
        cancelled = false;
        error = null;
        if(!active)
        {
            active = true;
            new HttpWorker(this).start();
        }
    }

    /** Stops the request being fetched and drops the one waiting. */
    void cancel()
    {
        cancelled = true;
        urls[1] = "";
    }

    /** The last request's error text, or null. */
    String getError()
    {
        return error;
    }

    static String[] getUrls(NetworkManager m) { return m.urls; }

    static int[] getRequestIds(NetworkManager m) { return m.requestIds; }

    static HttpConnection getConnection(NetworkManager m) { return m.connection; }

    static void setConnection(NetworkManager m, HttpConnection c) { m.connection = c; }

    static InputStream getInputStream(NetworkManager m) { return m.inputStream; }

    static void setInputStream(NetworkManager m, InputStream in) { m.inputStream = in; }

    static boolean isCancelled(NetworkManager m) { return m.cancelled; }

    static void setActive(NetworkManager m, boolean active) { m.active = active; }

    static void setError(NetworkManager m, String error) { m.error = error; }

    static int getResponseType(NetworkManager m) { return m.responseType; }
}
