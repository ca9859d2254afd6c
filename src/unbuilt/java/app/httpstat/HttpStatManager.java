/*
 * Collects timing and outcome records for HTTP requests and hands each finished one to
 * StatReporter. onStart creates a RequestStat keyed by the URL without its query, and stores it
 * both in a map shared by all threads and in a thread-local slot. The retry, token, protocol and
 * other mark methods then annotate that thread's record. onResponse or onFailure reports it at
 * most once and clears both slots, so every call for a request must run on the thread that called
 * onStart. refreshAllTraces invalidates every record still in the map.
 */
package app.httpstat;

import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLException;

import okhttp3.HttpUrl;

import app.netlog.HttpLog;
import app.util7.NetworkUtils;
import sg.bigo.quavonex.stat.NetworkReceiver;
import sg.bigo.quavonex.stat.RequestStat;

public class HttpStatManager implements HttpStatListener {

    /**
     * Holds the process-wide instance, which is created when this holder class is first
     * initialized and is returned by getInstance.
     */
    public static class InstanceHolder {
        public static HttpStatManager instance = new HttpStatManager();

        public static HttpStatManager get() {
            return instance;
        }
    }

    public HttpStatManager(){

    }

    public String TAG = "HttpStatManager";

    public static HttpStatManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Trace of the request in progress on the calling thread; every mark and completion method
     * reads only this and does nothing when it is empty.
     */
    public final ThreadLocal<RequestStat> mCurrentHttpTrace =
            new ThreadLocal<>();
    /**
     * Pending traces keyed by query-free URL, shared across threads so refreshAllTraces can reach
     * them; a second request to the same path replaces the earlier entry.
     */
    public final ConcurrentHashMap<String, RequestStat> mHttpTraces =
            new ConcurrentHashMap<>();

    /**
     * Registers a NetworkReceiver with this manager as its listener, then registers a
     * StatInitializer with the same application.
     */
    public void init(Application application) {
        NetworkReceiver networkReceiver = new NetworkReceiver();
        networkReceiver.register(application);
        networkReceiver.setListener(this);

        new StatInitializer().register(application);

    }

    public void setForeground(boolean foreground) {
        StatReporter.getInstance().setForeground(foreground);
    }

    // Drops the query part so that requests to the same path share one trace key.
    public final String stripQuery(String url) {
        if (!TextUtils.isEmpty(url)){
            int index = url.indexOf('?');
            if (index < 0){
                index = url.length();
            }
            return url.substring(0, index);
        }
        return null;
    }

    /**
     * Returns null for an empty URL or one whose query-free part is empty, such as "?a=1", which
     * strips to ""; otherwise stamps wall-clock and elapsed start times and makes the record both
     * the map entry and this thread's current trace.
     */
    public final RequestStat startTrace(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        final String statType = stripQuery(url);
        if (TextUtils.isEmpty(statType)) {
            return null;
        }

        final RequestStat requestTrace = new RequestStat();

        requestTrace.statType = statType;
        requestTrace.startTime = System.currentTimeMillis();
        requestTrace.startTick = SystemClock.elapsedRealtime();

        mHttpTraces.put(statType, requestTrace);
        mCurrentHttpTrace.set(requestTrace);


        return requestTrace;

    }

    /**
     * Runs after each completion so a finished trace is no longer reachable from the map or from
     * this thread's mark methods.
     */
    public final void clearCurrentTrace() {
        RequestStat requestTrace = mCurrentHttpTrace.get();
        if (requestTrace != null) {
            if (!TextUtils.isEmpty(requestTrace.statType)) {
                mHttpTraces.remove(requestTrace.statType);
            }
        }
        mCurrentHttpTrace.remove();
    }


    public void onStart(HttpUrl url) {
        if (url == null) {
            return;
        }

        RequestStat requestTrace = startTrace(url.toString());

        // Resets startTick and captures the host only while started is false; markSatus and
        // markFailure do nothing unless started is true.
        if (requestTrace != null)
        if (requestTrace.started == false) {
            //markStartTick
            HttpLog.warn("HttpStatManager", "mark->onStart->statType:" + requestTrace.statType);
            requestTrace.startTick = SystemClock.elapsedRealtime();
            requestTrace.started = true;
            requestTrace.hostName = url.host();
        }
    }

    /**
     * This and the other flag setters below change only this thread's current trace and are
     * ignored when none exists.
     */
    public void onRetry() {
        RequestStat tracker = getCurrentTrace();

        if (tracker != null) {
            HttpLog.warn("HttpStatManager", "mark->onRetry->statType:" + tracker.statType);
            tracker.retry = true;
        }
    }

    public RequestStat getCurrentTrace() {
        return mCurrentHttpTrace.get();
    }

    public void onUpdateToken() {
        RequestStat tracker = getCurrentTrace();

        if (tracker != null) {
            HttpLog.warn("HttpStatManager", "mark->onUpdateToken->statType:" + tracker.statType);
            tracker.updateToken = true;
        }
    }

    public void onUpdateTokenResponse() {
        RequestStat tracker = getCurrentTrace();

        if (tracker != null) {
            HttpLog.warn("HttpStatManager", "mark->onUpdateTokenResponse->statType:" + tracker.statType);
            tracker.updateTokenResponse = true;
        }
    }

    /**
     * Invalidation happens before markSatus so that its validity check sees it; the trace is
     * cleared whether or not a report was sent.
     */
    public void onResponse(int code) {
        RequestStat tracker = getCurrentTrace();

        if (tracker != null) {
            if (!NetworkUtils.isNetworkAvailable()) {
                tracker.invalidate();
            }
            markSatus(tracker, code);
            clearCurrentTrace();
        }
    }

    public void onFailure(Throwable error) {
        RequestStat tracker = getCurrentTrace();

        if (tracker != null) {
            if (!NetworkUtils.isNetworkAvailable()) {
                tracker.invalidate();
            }

            markFailure(tracker, error);

            clearCurrentTrace();
        }
    }

    public void markQuicExperimentGroup(int experimentGroup) {
        RequestStat tracker = getCurrentTrace();

        if (tracker != null) {
            HttpLog.warn("HttpStatManager", "mark->quicExperimentGroup:" + experimentGroup);
            tracker.quicExperimentGroup = experimentGroup;
        }
    }

    public void markProxyState(int proxyState) {
        RequestStat tracker = getCurrentTrace();

        if (tracker != null) {
            HttpLog.warn("HttpStatManager", "mark->markProxyState: " + proxyState);
            tracker.proxyState = proxyState;
        }
    }


    public void markCronetInstall(int cronetInstall) {
        RequestStat tracker = getCurrentTrace();

        if (tracker != null) {
            HttpLog.warn("HttpStatManager", "mark->cronetInstall:" + cronetInstall);
            tracker.cronetInstall = cronetInstall;
        }
    }

    public void markLargeRequestBody(boolean isLarge) {
        RequestStat tracker = getCurrentTrace();

        if (tracker != null) {
            HttpLog.warn("HttpStatManager", "mark->largeRequestBody:" + isLarge);
            tracker.largeRequestBody = isLarge;
        }
    }

    public void markResProtocol(String proto) {
        RequestStat tracker = getCurrentTrace();

        if (tracker != null) {
            HttpLog.warn("HttpStatManager", "mark->ResProtocol:" + proto);
            tracker.resProtocol = proto;
        }
    }

    /**
     * Reports once: only a started, valid, unreported trace is marked successful, whatever the
     * code. Cost is elapsed time since startTick; for example, startTick 5000 and now 5320 gives
     * 320 ms.
     */
    private void markSatus(RequestStat tracker, int code) {
        if (tracker.started && tracker.isValid() && !tracker.reported) {

            tracker.success = true;
            tracker.statusCode = code;
            tracker.costTime = SystemClock.elapsedRealtime() - tracker.startTick;

            HttpLog.warn("HttpStatManager", "mark->onRespone->statType:" + tracker.statType +
                    ", statusCode:" + tracker.statusCode + ", hostName:" + tracker.hostName +
                    ", vaild:" + tracker.isValid());

            if (tracker.started && tracker.isValid() && !tracker.reported) {
                tracker.reported = true;
                StatReporter.getInstance().report(tracker);
            }
        }
    }

    /**
     * Failures reuse statusCode as an error category: 1001 unknown host, 1002 socket timeout, 1003
     * SSL, and 1000 for anything else, including a null error. instanceof also matches subclasses,
     * so an SSLHandshakeException gives 1003.
     */
    private void markFailure(RequestStat tracker, Throwable error) {
        if (tracker.started && tracker.isValid() && !tracker.reported) {

            tracker.success = false;
            String exception;
            int errorType = 1000;

            if (null != error) {
                try{
                    tracker.exceptionName = error.getClass().getSimpleName();
                }catch (Exception e){
                    error.printStackTrace();
                }

            }
            if (error instanceof UnknownHostException) {
                errorType = 1001;
                exception = "UnknownHostException";
            } else if (error instanceof SocketTimeoutException) {
                errorType = 1002;
                exception = "SocketTimeoutException";
            } else if (error instanceof SSLException) {
                errorType = 1003;
                exception = "SSLException";
            } else {
                errorType = 1000;
                exception = "UnknownException";
            }

            tracker.statusCode = errorType;
            tracker.costTime = SystemClock.elapsedRealtime() - tracker.startTick;

            HttpLog.debug("HttpStatManager", "mark->onFailure->statType:" + tracker.statType +
                    ", exception:" + exception + ", vaild:" + tracker.isValid());

            // Setting reported before the hand-off stops a later completion on the same trace from
            // reporting it again.
            tracker.reported = true;
            StatReporter.getInstance().report(tracker);
        }
    }

    public void setReporter(EventListener listener) {
        StatReporter.getInstance().setReporter(listener);
    }

    /**
     * Invalidates every pending trace, including those owned by other threads; the isValid check
     * made when each one finishes then decides whether it is reported.
     */
    public void refreshAllTraces(boolean isMain) {
        for (RequestStat stat : mHttpTraces.values()) {
            stat.invalidate();
        }
    }


}
