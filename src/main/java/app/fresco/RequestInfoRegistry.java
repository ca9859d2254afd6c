package app.fresco;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.log.LogFacade;

/**
 * The trail of each image request in flight, by request id: its url, extras and the producers it
 * went through. The trail is logged when the request ends, as an error when it failed.
 */
public final class RequestInfoRegistry {
    private static final String TAG = "ImageRequestTrail";
    private static final RequestInfoRegistry INSTANCE = new RequestInfoRegistry();

    private final Map<String, RequestInfo> requests = new ConcurrentHashMap<>();

    public static RequestInfoRegistry getInstance() {
        return INSTANCE;
    }

    public static RequestInfo createRequestInfo() {
        return new RequestInfo();
    }

    public void saveRequestInfo(String requestId, RequestInfo info) {
        requests.put(requestId, info);
    }

    public void updateRequestInfo(String requestId, RequestInfo info) {
        requests.put(requestId, info);
    }

    /**
     * The request's trail, or null when none was recorded; with {@code logMissing} a missing
     * record is logged.
     */
    public RequestInfo getRequestInfo(String requestId, boolean logMissing) {
        RequestInfo info = requests.get(requestId);
        if (info == null && logMissing) {
            LogFacade.debug(TAG, "no request info for " + requestId);
        }
        return info;
    }

    public void markFailed(String requestId, boolean failed) {
        RequestInfo info = requests.get(requestId);
        if (info != null) {
            info.failed = failed;
        }
        finishRequest(requestId);
    }

    /** Ends the request: its trail is logged and dropped. */
    public void finishRequest(String requestId) {
        RequestInfo info = requests.remove(requestId);
        if (info == null) {
            return;
        }
        if (info.failed) {
            LogFacade.error(TAG, requestId + " " + info);
        } else {
            LogFacade.debug(TAG, requestId + " " + info);
        }
    }

    public static final class RequestInfo {
        private String method;
        private String url;
        private Throwable throwable;
        private boolean failed;
        private final Map<String, String> extras = new LinkedHashMap<>();
        private final StringBuilder log = new StringBuilder();

        public void setMethod(String method) {
            this.method = method;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void putExtra(String key, String value) {
            extras.put(key, value);
        }

        public void setThrowable(Throwable throwable) {
            this.throwable = throwable;
        }

        public synchronized void appendLog(String entry) {
            log.append(entry);
        }

        @Override
        public synchronized String toString() {
            return method + " " + url + " " + extras + " " + log
                    + (throwable == null ? "" : " error: " + throwable);
        }
    }
}
