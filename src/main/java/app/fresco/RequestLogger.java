/*
 * Records the life of each Fresco image request in the RequestInfoRegistry singleton, keyed by the
 * pipeline's request id. onRequestStart creates and saves an entry with the method, URL and source
 * URI type. Producer callbacks look that entry up, append a step to its log and store it back.
 * Success and cancellation finish the request; failure attaches the throwable and marks it failed.
 * Every callback returns early on a null or empty id and writes a debug line stamped by formatLog.
 */
package app.fresco;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.LogFacade;

public class RequestLogger implements RequestListener {

    private static final String TAG = "ImageStaticRequestList";

    public boolean enabled = true;

    //请求开始
    @Override
    public void onRequestStart(final ImageRequest request, Object callerContext,
                               final String requestId, boolean isPrefetch) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        RequestInfoRegistry.RequestInfo requestInfo = RequestInfoRegistry.createRequestInfo();
        final RequestInfoRegistry requestInfoRegistry = RequestInfoRegistry.getInstance();
        requestInfo.setMethod("GET");
        // The URL is stored as null when the request has no source uri, so the request is still
        // recorded.
        requestInfo.setUrl(request.getSourceUri() != null ? request.getSourceUri().toString() : null);
        requestInfo.putExtra("sourceUriType", String.valueOf(request.getSourceUriType()));
        // The later callbacks look the entry up by this same requestId and append to it only when
        // it is found, so this save must happen first.
        requestInfoRegistry.saveRequestInfo(requestId, requestInfo);
        LogFacade.debug(TAG, formatLog("onRequestStart[id:%s]", requestId));
    }

    @Override
    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        final RequestInfoRegistry requestInfoRegistry = RequestInfoRegistry.getInstance();
        // Success only closes the entry; no result data is recorded.
        requestInfoRegistry.finishRequest(requestId);
        LogFacade.debug(TAG, formatLog("onRequestSuccess[id:%s]", requestId));
    }

    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable,
                                 boolean isPrefetch) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        final RequestInfoRegistry requestInfoRegistry = RequestInfoRegistry.getInstance();
        // If the lookup returns null, nothing is recorded and only the debug line is written.
        RequestInfoRegistry.RequestInfo requestInfo = requestInfoRegistry.getRequestInfo(requestId, true);
        if (requestInfo != null) {
            requestInfo.setThrowable(throwable);
            // markFailed runs only after the throwable is attached, so the failed entry already
            // carries its cause.
            requestInfoRegistry.markFailed(requestId, true);
        }
        LogFacade.debug(TAG, formatLog("onRequestFailure[id:%s]", requestId));
    }

    @Override
    public void onRequestCancellation(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        final RequestInfoRegistry requestInfoRegistry = RequestInfoRegistry.getInstance();
        requestInfoRegistry.finishRequest(requestId);
        LogFacade.debug(TAG, formatLog("onRequestCancellation[id:%s]", requestId));
    }

    @Override
    public void onProducerStart(String requestId, String producerId) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        final RequestInfoRegistry requestInfoRegistry = RequestInfoRegistry.getInstance();
        RequestInfoRegistry.RequestInfo requestInfo = requestInfoRegistry.getRequestInfo(requestId, true);
        if (requestInfo != null) {
            // Each producer step appends to one growing log, so an entry reads as a chain like
            // "->[p:A start]->[p:A success,extra:{}]".
            requestInfo.appendLog(String.format("->[p:%s start]", producerId));
            requestInfoRegistry.updateRequestInfo(requestId, requestInfo);
        }
        LogFacade.debug(TAG, formatLog("onProducerStart[id:%s p:%s]", requestId, producerId));
    }

    @Override
    public void onProducerEvent(String requestId, String producerId, String name) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        final RequestInfoRegistry requestInfoRegistry = RequestInfoRegistry.getInstance();
        RequestInfoRegistry.RequestInfo requestInfo = requestInfoRegistry.getRequestInfo(requestId, true);
        if (requestInfo != null) {
            requestInfo.appendLog(String.format("->[p:%s-e:%s]", producerId, name));
            requestInfoRegistry.updateRequestInfo(requestId, requestInfo);
        }
        LogFacade.debug(TAG, formatLog("onProducerEvent[id:%s p:%s e:%s]", requestId, producerId, name));
    }

    @Override
    public void onProducerFinishWithSuccess(String requestId, String producerId,
                  Map<String, String> extraMap) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        final RequestInfoRegistry requestInfoRegistry = RequestInfoRegistry.getInstance();
        RequestInfoRegistry.RequestInfo requestInfo = requestInfoRegistry.getRequestInfo(requestId, false);
        if (requestInfo != null) {
            // Extras are rendered as a JSON object string; an absent or empty map gives "{}".
            requestInfo.appendLog(String.format(
                    "->[p:%s success,extra:%s]",
                    producerId, toJsonExtras(extraMap).toString()));
            requestInfoRegistry.saveRequestInfo(requestId, requestInfo);
        }
        LogFacade.debug(TAG, formatLog("onProducerFinishWithSuccess[id:%s p:%s]", requestId, producerId));
    }

    @Override
    public void onProducerFinishWithFailure(String requestId, String producerId, Throwable throwable,
                                            Map<String, String> extraMap) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        final RequestInfoRegistry requestInfoRegistry = RequestInfoRegistry.getInstance();
        RequestInfoRegistry.RequestInfo requestInfo = requestInfoRegistry.getRequestInfo(requestId, true);
        if (requestInfo != null) {
            requestInfo.appendLog(String.format(
                    "->[p:%s fail,error:%s,extra:%s]",
                    producerId, throwableToJson(throwable).toString(), toJsonExtras(extraMap).toString()));
            requestInfoRegistry.updateRequestInfo(requestId, requestInfo);
        }
        LogFacade
                .debug(TAG, formatLog("onProducerFinishWithFailure[id:%s p:%s]", requestId, producerId));
    }

    @Override
    public void onProducerFinishWithCancellation(String requestId, String producerId,
                  Map<String, String> extraMap) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        final RequestInfoRegistry requestInfoRegistry = RequestInfoRegistry.getInstance();
        RequestInfoRegistry.RequestInfo requestInfo = requestInfoRegistry.getRequestInfo(
                requestId, false);
        if (requestInfo != null) {
            requestInfo.appendLog(String.format("->[p:%s cancel,extra:%s]",
                    producerId, toJsonExtras(extraMap).toString()));
            requestInfoRegistry.updateRequestInfo(requestId, requestInfo);
        }
        LogFacade
                .debug(TAG, formatLog("onProducerFinishWithCancellation[id:%s p:%s]", requestId, producerId));
    }

    /**
     * Returning true for every id asks the pipeline to build the extra maps passed to the producer
     * finish callbacks, which toJsonExtras then logs.
     */
    @Override
    public boolean requiresExtraMap(String requestId) {
        return true;
    }

    @Override
    public void onUltimateProducerReached(String requestId, String producerName, boolean success) {

    }

    public void a(String requestId, String producerId) {

    }

    public void b(String requestId, String producerId) {

    }

    /**
     * Prefixes the formatted message with elapsedRealtime, in milliseconds since boot including
     * deep sleep, so lines for one request can be timed against each other. For example,
     * "onRequestStart[id:%s]" with id "7" at 123456 ms becomes "t:123456 onRequestStart[id:7]".
     */
    public final String formatLog(String logStr, Object... args) {
        StringBuilder sb = new StringBuilder();
        sb.append("t:");
        sb.append(SystemClock.elapsedRealtime());
        sb.append(" ");
        sb.append(String.format(logStr, args));
        return sb.toString();
    }

    @NonNull
    public final JSONObject toJsonExtras(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        // A null or empty map yields an empty object rather than null, keeping the @NonNull
        // contract that callers rely on when they call toString.
        if (map == null || map.size() <= 0) {
            return jsonObject;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry == null) {
                continue;
            }
            // A failing put is logged and skipped, so the remaining entries are still converted.
            // With Android's JSONObject, a null value removes the key instead of storing it.
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                LogFacade.warnWithThrowable(TAG, String.format("mapToJson fail[k:%s,v:%s]", entry.getKey(),
                        entry.getValue()), e);
            }
        }
        return jsonObject;
    }

    @NonNull
    public final JSONObject throwableToJson(Throwable throwable) {
        JSONObject jsonObject = new JSONObject();
        // A null throwable gives an empty object, printed as "{}".
        if (throwable == null) {
            return jsonObject;
        }
        try {
            // For an IOException with message "timeout", the "error" value is
            // "IOException:timeout"; a null message prints as "null".
            jsonObject.put("error", String.format("%s:%s", throwable.getClass().getSimpleName(),
                    throwable.getMessage()));
            // Every stack frame is joined by Arrays.toString, giving something like
            // "[a.B.c(B.java:10), ...]".
            jsonObject.put("error_static", Arrays.toString(throwable.getStackTrace()));
        } catch (JSONException e) {
            LogFacade.warnWithThrowable(TAG, "throwableToJson fail", e);
        }
        return jsonObject;
    }
}
