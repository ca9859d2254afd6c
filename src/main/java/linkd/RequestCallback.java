package linkd;

import java.util.HashMap;

import app.net.packet.SeqUriMessage;

/**
 * The callback of one request sent over the link: the response, or the error that ended it.
 * Subclasses override whichever of the names below they use: onResponse hands on to onSuccess,
 * and onError to onFailure, then onTimeout(int), then onTimeout(). The extras carry the timing
 * marks that the IPC layer stamps, keyed by short ids.
 */
public abstract class RequestCallback<E extends SeqUriMessage> extends PushCallbackBase<E> {
    private final HashMap<Short, String> extras = new HashMap<>();

    protected RequestCallback() {
        super();
    }

    /** For a callback whose type argument names no concrete response class. */
    protected RequestCallback(Class<? extends E> responseClass) {
        super(responseClass);
    }

    public void onResponse(E res) {
        onSuccess(res);
    }

    public void onSuccess(E res) {
    }

    public void onError(int errorCode) {
        onFailure(errorCode);
    }

    public void onFailure(int errorCode) {
        onTimeout(errorCode);
    }

    public void onTimeout(int errorCode) {
        onTimeout();
    }

    public void onTimeout() {
    }

    public synchronized void setExtraMap(HashMap<Short, String> map) {
        extras.clear();
        if (map != null) {
            extras.putAll(map);
        }
    }

    public synchronized HashMap<Short, String> getExtraMap() {
        return new HashMap<>(extras);
    }

    public HashMap<Short, String> getExtras() {
        return getExtraMap();
    }

    public synchronized void setExtra(short key, String value) {
        extras.put(key, value);
    }

    public void putExtra(short key, String value) {
        setExtra(key, value);
    }

    public synchronized String getExtra(short key) {
        return extras.get(key);
    }
}
