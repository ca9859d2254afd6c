/*
 * Serializes SeqUriMessage requests into YYRequest byte arrays and sends them through evneRel on
 * its lbs or linkd path. Each send attaches a YYDelegate that either unmarshalls the reply into
 * the caller's response type or passes on the raw bytes. Request callbacks that expect a reply are
 * also kept weakly in callbacksByUri under their response uri. The seq-parse delegate installed by
 * the constructor reads that map to decode an incoming packet's seq. Push handlers and state
 * listeners get one wrapper per caller object, held in concurrent maps until removal, and
 * callbacksByUri, a plain HashMap, is only touched while locked on itself.
 */
package evnerel;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import linkd.LinkdClient;
import linkd.ProtoSource;
import linkd.PushCallbackBase;
import linkd.PushCallback;
import linkd.ResponseCallback;
import linkd.ProtoCallback;
import linkd.RequestCallback;
import linkd.LinkdConnectionListener;

import app.net.packet.SeqUriMessage;

import sg.bigo.evnerel.LinkdStateListener;
import sg.bigo.evnerel.SendParams;
import sg.bigo.evnerel.YYDelegate;
import sg.bigo.evnerel.YYEvneRel;
import sg.bigo.evnerel.YYRequest;
import sg.bigo.evnerel.YYResponse;
import sg.bigo.evnerel.YYSeqParseDelegate;
import sg.bigo.evnerel.api.SendParamsWrapper;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Adapts LinkdClient and ProtoSource calls onto one YYEvneRel instance. The maps keep the wrapper
 * made for each caller object, so removal hands YYEvneRel the same wrapper it was given.
 */
public class EvneRelRequestManager implements LinkdClient, ProtoSource {
    /**
     * Every send, push registration, state listener and connection call below is delegated to this
     * one instance.
     */
    public final YYEvneRel evneRel;
    /**
     * Maps each caller listener to the LinkdStateListener handed to evneRel; removal looks the
     * wrapper up here.
     */
    public final ConcurrentHashMap<LinkdConnectionListener, LinkdStateListener> linkdStateListeners = new ConcurrentHashMap<>();
    /**
     * Shared by addPushHandler and registerPush, so a callback object holds at most one push
     * delegate across both methods.
     */
    public final ConcurrentHashMap<PushCallbackBase, YYDelegate> pushDelegates = new ConcurrentHashMap<>();
    /**
     * Maps a response uri to the weakly held callbacks awaiting it; every read and write happens
     * inside synchronized (callbacksByUri).
     */
    public final HashMap<Integer, HashSet<WeakReference<RequestCallback>>> callbacksByUri = new HashMap<>();

    /**
     * Registers the seq-parse delegate once per manager; it closes over callbacksByUri, so it sees
     * callbacks registered at any later time.
     */
    public EvneRelRequestManager(YYEvneRel evneRel) {
        this.evneRel = evneRel;

        // Lets a pending callback of the packet's uri parse it to find its seq.
        YYSeqParseDelegate mSeqParseDelegate = new YYSeqParseDelegate() {
            // Returns the first non-zero seq that any live callback for this uri decodes from the
            // packet. Returns 0 when the uri has no set, every reference is cleared, or every
            // decode fails or yields 0.
            @Override
            public int parseSeq(int uri, byte[] data) {
                HashSet<WeakReference<RequestCallback>> callbackWeaks = null;
                // Clones the set under the lock and iterates the copy unlocked, so
                // registerCallback and purgeCallbacks can change the live set while callbacks
                // build and unmarshall responses.
                synchronized (callbacksByUri) {
                    HashSet<WeakReference<RequestCallback>> callbackWeaks2 = callbacksByUri.get(uri);
                    if (callbackWeaks2 != null) {
                        callbackWeaks = (HashSet<WeakReference<RequestCallback>>) callbackWeaks2.clone();
                    }
                }
                if (callbackWeaks == null) {
                    return 0;
                }

                // Example: uri 7 has callbacks A and B; A's unmarshall throws, so it is logged and
                // B is tried, and if B decodes seq 42, 42 is returned at once. HashSet gives no
                // order, so which callback goes first is not fixed.
                for (WeakReference<RequestCallback> callbackWeak : callbackWeaks) {
                    if (callbackWeak == null) {
                        continue;
                    }

                    RequestCallback callback = callbackWeak.get();
                    if (callback == null) {
                        continue;
                    }

                    SeqUriMessage yyResponse = callback.createResponse();
                    // Each attempt wraps the data anew, so one callback's partial read does not
                    // shift the position seen by the next.
                    ByteBuffer resBuffer = ByteBuffer.wrap(data);
                    resBuffer.order(ByteOrder.LITTLE_ENDIAN);

                    // The stripHeader step runs before unmarshall here, unlike the send delegates
                    // below, which unmarshall the response data as delivered.
                    sg.bigo.svcapi.proto.ProtoUtils.stripHeader(resBuffer);
                    try {
                        yyResponse.unmarshall(resBuffer);
                        int result = yyResponse.seq();
                        // A decoded seq of 0 counts as no answer, and the loop moves on to the
                        // next callback.
                        if (result != 0) {
                            return result;
                        }
                    } catch (Exception e) {
                        // Decode failures are only logged; they never end the search early.
                        YYEvneRel.logEWithStat("YYEvneRelHelper", "YYEvneRelHelper::YYSeqParseDelegate parseSeq got exception " + e.getMessage());
                    }
                }

                return 0;
            }
        };

        evneRel.addSeqParseDelegate(mSeqParseDelegate);
    }

    /**
     * Sends over the lbs path with a typed callback; callback must be non-null, since its response
     * uri is read to build the request.
     */
    public <E extends SeqUriMessage> void sendLbsRequest(SeqUriMessage request,final RequestCallback<E> callback) {
        // A seq of 0 means unset and is replaced by evneRel's next id, e.g. 0 becomes 17 if
        // getNextSeqId returns 17; a non-zero seq from the caller is kept.
        if (request.seq() == 0) {
            request.setSeq(evneRel.getNextSeqId());
        }
        // If evneRel also returned 0, the request is still sent, only with a logged error.
        if (request.seq() == 0) {
            YYEvneRel.logEWithStat("YYEvneRelHelper", "sendLbsYY request with no seq, uri: " + request.uri());
        }
        ByteBuffer buffer = sg.bigo.svcapi.proto.ProtoUtils.protoToByteBuffer(request.uri(), request);

        // The request carries the expected response uri, not the request uri, together with the
        // seq and the encoded bytes.
        final YYRequest yyRequest = new YYRequest(callback.getResUri(), request.seq(), buffer.array());

        callback.getResUri();

        // Registered before sendLbs, so the callback is already in callbacksByUri when evneRel is
        // handed the request.
        registerCallback(callback);

        // On success onResponse returns 0; InvalidProtocolData gives onError(1) and returns -2;
        // any other exception gives onError(2) and returns -1. Errors from evneRel reach
        // callback.onError with their code unchanged.
        YYDelegate yyDelegate = new YYDelegate() {
            @Override
            public int onResponse(YYResponse yyResponse) {
                ByteBuffer resBuffer = ByteBuffer.wrap(yyResponse.getData());
                resBuffer.order(ByteOrder.LITTLE_ENDIAN);

                E response = callback.createResponse();
                try {
                    response.unmarshall(resBuffer);
                    callback.onResponse(response);
                    return 0;
                } catch (InvalidProtocolData e) {
                    YYEvneRel.logEWithStat("YYEvneRelHelper", "sendLinkd unmarshall met InvalidProtocolData " + yyResponse.toString());
                    callback.onError(1);
                    return -2;
                } catch (Exception e) {
                    YYEvneRel.logEWithStat("YYEvneRelHelper", "sendLinkd unmarshall met other Exception " + yyResponse.toString() + "," + " " + e.getMessage());
                    callback.onError(2);
                    return -1;
                }
            }

            @Override
            public void onError(int error) {
                callback.onError(error);
            }
        };

        evneRel.sendLbs(yyRequest, yyDelegate);
    }

    /**
     * Plain send uses no SendParamsWrapper, so SendParamsAdapter leaves timeout and resend count
     * non-custom.
     */
    @Override
    public <E extends SeqUriMessage> void send(final SeqUriMessage request, final RequestCallback<E> callback) {
        sendLinkdRequest(request, callback, null);
    }

    /**
     * Same seq filling and reply decoding as sendLbsRequest, but sent over linkd with SendParams
     * built from the optional wrapper.
     */
    public <E extends SeqUriMessage> void sendLinkdRequest(final SeqUriMessage request, final RequestCallback<E> callback, final SendParamsWrapper evneRelSendParams) {
        if (request.seq() == 0) {
            request.setSeq(evneRel.getNextSeqId());
        }
        if (request.seq() == 0) {
            YYEvneRel.logEWithStat("YYEvneRelHelper", "sendLinkdYY request with no seq, uri: " + request.uri());
        }
        ByteBuffer buffer = sg.bigo.svcapi.proto.ProtoUtils.protoToByteBuffer(request.uri(), request);

        YYDelegate yyDelegate = new YYDelegate() {
            @Override
            public int onResponse(YYResponse yyResponse) {
                ByteBuffer resBuffer = ByteBuffer.wrap(yyResponse.getData());
                resBuffer.order(ByteOrder.LITTLE_ENDIAN);

                E response = callback.createResponse();
                try {
                    response.unmarshall(resBuffer);
                    callback.onResponse(response);
                    return 0;
                } catch (InvalidProtocolData e) {
                    YYEvneRel.logEWithStat("YYEvneRelHelper", "sendLinkd unmarshall met InvalidProtocolData " + yyResponse.toString());
                    callback.onError(1);
                    return -2;
                } catch (Exception e) {
                    YYEvneRel.logEWithStat("YYEvneRelHelper", "sendLinkd unmarshall met other Exception " + yyResponse.toString() + "," + " " + e.getMessage());
                    callback.onError(2);
                    return -1;
                }
            }

            @Override
            public void onError(int error) {
                callback.onError(error);
            }
        };

        SendParams sendParams;
        YYRequest yyRequest;
        // Only a request with a callback is registered in callbacksByUri and carries the
        // callback's response uri.
        if (callback != null) {
            sendParams = new SendParamsAdapter(evneRelSendParams);
            yyRequest = new YYRequest(callback.getResUri(), request.seq(), buffer.array());
            callback.getResUri();
            registerCallback(callback);
        } else {
            // No callback: the request expects no response.
            sendParams = new SendParamsAdapter(evneRelSendParams) {
                @Override
                public boolean hasResponse() {
                    return false;
                }
            };

            // Uses response uri 0 and skips registerCallback, so nothing is added to
            // callbacksByUri for this request.
            yyRequest = new YYRequest(0, request.seq(), buffer.array());
        }

        // The same delegate and seq are passed whichever branch built the request.
        evneRel.sendLinkdWithParams(yyRequest, yyDelegate, sendParams);
    }

    /**
     * Wraps a ProtoCallback so each push is unmarshalled into its createPush type before onPush.
     */
    @Override
    public <E extends SeqUriMessage> void addPushHandler(final int resUri, final ProtoCallback<E> callback) {
        // Null callbacks are ignored; ConcurrentHashMap would throw on a null key.
        if (callback != null) {
            YYDelegate yyDelegate = pushDelegates.get(callback);
            // A callback already in pushDelegates is not registered again, even if resUri differs
            // from the first call.
            if (yyDelegate == null) {
                yyDelegate = new YYDelegate() {
                    @Override
                    public int onResponse(YYResponse yyResponse) {
                        ByteBuffer resBuffer = ByteBuffer.wrap(yyResponse.getData());
                        resBuffer.order(ByteOrder.LITTLE_ENDIAN);

                        E response = callback.createPush();
                        try {
                            response.unmarshall(resBuffer);
                            callback.onPush(response);
                            return 0;
                        } catch (InvalidProtocolData e) {
                            YYEvneRel.logEWithStat("YYEvneRelHelper", "handlePush unmarshall met InvalidProtocolData " + yyResponse.toString());
                            return -2;
                        } catch (Exception e) {
                            YYEvneRel.logEWithStat("YYEvneRelHelper", "handlePush unmarshall met other Exception " + yyResponse.toString() + "," + " " + e.getMessage());
                            return -1;
                        }
                    }

                    @Override
                    public void onError(int error) {
                        YYEvneRel.logEWithStat("YYEvneRelHelper", "handlePush met onError called, errorCode: " + error);
                    }
                };
                // Stored before registerPush, so removePushHandler can find the same wrapper
                // evneRel was given.
                pushDelegates.put(callback, yyDelegate);
                evneRel.registerPush(resUri, yyDelegate);
            }
        }
    }

    @Override
    public <E extends SeqUriMessage> void removePushHandler(final int resUri, final ProtoCallback<E> yyPushCallback) {
        if (yyPushCallback != null) {
            // remove both fetches and drops the wrapper, so a second removal for the same callback
            // finds nothing and calls nothing.
            YYDelegate yyDelegate = pushDelegates.remove(yyPushCallback);
            if (yyDelegate != null) {
                evneRel.unregisterPush(resUri, yyDelegate);
            }
        }
    }

    /**
     * One LinkdStateListener per caller listener; adding the same listener twice keeps the first
     * wrapper and registers nothing new.
     */
    @Override
    public void addStateListener(final LinkdConnectionListener listenerWrapper) {
        if (listenerWrapper != null) {
            LinkdStateListener stateListener = linkdStateListeners.get(listenerWrapper);
            if (stateListener == null) {
                stateListener = new LinkdStateListener() {
                    @Override
                    public void onStateChange(int state) {
                        // State values pass through from evneRel unchanged.
                        listenerWrapper.onStateChange(state);
                    }
                };
                linkdStateListeners.put(listenerWrapper, stateListener);
                evneRel.addStateListener(stateListener);
            }
        }
    }

    /**
     * Unregisters the exact wrapper made in addStateListener; null or unknown listeners do
     * nothing.
     */
    public void removeStateListener(final LinkdConnectionListener listenerWrapper) {
        if (listenerWrapper != null) {
            LinkdStateListener stateListener = linkdStateListeners.remove(listenerWrapper);
            if (stateListener != null) {
                evneRel.removeStateListener(stateListener);
            }
        }
    }

    @Override
    public int getLinkdState() {
        return evneRel.getState();
    }

    public void startAndKeepConnected() {
        evneRel.startAndKeepConnected();
    }

    public void disconnect() {
        evneRel.disconnect();
    }

    /**
     * Cancels by uri alone, whereas cancelSendLinkd narrows it to one uri and seq pair.
     */
    public void cancelSendLinkdWithUri(int uri) {
        evneRel.cancelSendLinkdWithUri(uri);
    }

    public void cancelSendLinkd(final int uri, final int seq) {
        evneRel.cancelSendLinkd(uri, seq);
    }

    // Drops collected callbacks and uris left without any callback.
    public final void purgeCallbacks() {
        // Runs wholly under the map lock, so parseSeq's clone never sees a half-pruned set.
        synchronized (callbacksByUri) {
            Iterator it = callbacksByUri.entrySet().iterator();

            while(it.hasNext()) {
                Map.Entry<Integer, HashSet<WeakReference<RequestCallback>>> thisEntry = (Map.Entry)it.next();
                boolean shouldRemove = false;
                HashSet<WeakReference<RequestCallback>> callbackWeaks = thisEntry.getValue();
                if (callbackWeaks == null) {
                    shouldRemove = true;
                } else {
                    Iterator<WeakReference<RequestCallback>> setIt = callbackWeaks.iterator();
                    while (setIt.hasNext()) {
                        WeakReference<RequestCallback> callbackWeak = setIt.next();
                        // A reference is dropped once its callback has been collected or if the
                        // entry itself is null.
                        if (callbackWeak == null || callbackWeak.get() == null) {
                            setIt.remove();
                        }
                    }
                    // Example: uri 5 holds one reference whose callback was collected; it is
                    // removed above, the set is empty, and the uri key goes too.
                    if (callbackWeaks.isEmpty()) {
                        shouldRemove = true;
                    }
                }

                if (shouldRemove) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Keeps the callback only weakly, so this map alone does not keep it reachable.
     */
    public final void registerCallback(RequestCallback callback) {
        // Pruning first limits the map to live callbacks plus the new one; it locks separately
        // from the insert below.
        purgeCallbacks();
        synchronized (callbacksByUri) {
            HashSet<WeakReference<RequestCallback>> callbackWeaks = callbacksByUri.get(callback.getResUri());
            if (callbackWeaks == null) {
                callbackWeaks = new HashSet<>();
                callbacksByUri.put(callback.getResUri(), callbackWeaks);
            }

            // WeakReference does not override equals, so registering the same callback twice
            // stores two entries, and purgeCallbacks drops both once it is collected.
            callbackWeaks.add(new WeakReference<>(callback));
        }
    }

    /**
     * Sends pre-encoded bytes over lbs with a caller-chosen seq; unlike sendLbsRequest, nothing
     * replaces a seq of 0.
     */
    public <E extends SeqUriMessage> void sendLbsBytes(ByteBuffer byteBuffer, int seq, final ResponseCallback<E> callback) {
        YYRequest yyRequest = new YYRequest(callback.getResUri(), seq, byteBuffer.array());
        callback.getResUri();
        registerCallback(callback);

        YYDelegate yyDelegate = new YYDelegate() {
            @Override
            public int onResponse(YYResponse yyResponse) {
                ByteBuffer resBuffer = ByteBuffer.wrap(yyResponse.getData());
                resBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // Replies are not unmarshalled. The little-endian buffer, false, the reply's
                // resUri and seq, and the callback's tag go to onRawResponse, so onResponse always
                // returns 0.
                callback.onRawResponse(resBuffer, false, yyResponse.mResUri, yyResponse.mSeq, callback.getResponseTag());
                return 0;
            }

            @Override
            public void onError(int error) {
                callback.onError(error);
            }
        };

        evneRel.sendLbs(yyRequest, yyDelegate);
    }

    /**
     * Linkd counterpart of sendLbsBytes, with SendParams adapted from the optional wrapper.
     */
    public <E extends SeqUriMessage> void sendLinkdBytes(ByteBuffer byteBuffer, int seq, final ResponseCallback<E> callback, final SendParamsWrapper evneRelSendParams) {
        YYRequest yyRequest = new YYRequest(callback.getResUri(), seq, byteBuffer.array());
        callback.getResUri();
        registerCallback(callback);
        SendParams sendParams = new SendParamsAdapter(evneRelSendParams);

        YYDelegate yyDelegate = new YYDelegate() {
            @Override
            public int onResponse(YYResponse yyResponse) {
                ByteBuffer resBuffer = ByteBuffer.wrap(yyResponse.getData());
                resBuffer.order(ByteOrder.LITTLE_ENDIAN);
                callback.onRawResponse(resBuffer, false, yyResponse.mResUri, yyResponse.mSeq, callback.getResponseTag());
                return 0;
            }

            @Override
            public void onError(int error) {
                callback.onError(error);
            }
        };

        evneRel.sendLinkdWithParams(yyRequest, yyDelegate, sendParams);
    }

    /**
     * Exposes evneRel's seq counter so callers of the byte senders can pick a seq.
     */
    public int nextSeqId() {
        return evneRel.getNextSeqId();
    }

    /**
     * Raw-push counterpart of addPushHandler; because it shares pushDelegates, a callback object
     * already registered through either method is skipped.
     */
    public <E extends SeqUriMessage> void registerPush(final int resUri, final PushCallback<E> callback) {
        if (callback != null) {
            YYDelegate yyDelegate = pushDelegates.get(callback);
            if (yyDelegate == null) {
                yyDelegate = new YYDelegate() {
                    @Override
                    public int onResponse(YYResponse yyResponse) {
                        ByteBuffer resBuffer = ByteBuffer.wrap(yyResponse.getData());
                        resBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        // The buffer goes to onRawPush undecoded, with the push's resUri, seq and
                        // the callback's tag.
                        callback.onRawPush(resBuffer, yyResponse.mResUri, yyResponse.mSeq, callback.getPushTag());
                        return 0;
                    }

                    @Override
                    public void onError(int error) {
                        YYEvneRel.logEWithStat("YYEvneRelHelper", "handlePush met onError called, errorCode: " + error);
                    }
                };
                pushDelegates.put(callback, yyDelegate);
                evneRel.registerPush(resUri, yyDelegate);
            }
        }
    }

    /**
     * Drops the wrapper stored for this callback by registerPush or addPushHandler, then
     * unregisters it from evneRel.
     */
    public <E extends SeqUriMessage> void unregisterPush(final int resUri, final PushCallback<E> callback) {
        if (callback != null) {
            YYDelegate yyDelegate = pushDelegates.remove(callback);
            if (yyDelegate != null) {
                evneRel.unregisterPush(resUri, yyDelegate);
            }
        }
    }
}
