/*
 * Stand-in for the native evnerel link library (libevnerel_shared.so, not in the tree), replaced
 * at its JNI seam: a Robolectric shadow of sg.bigo.evnerel.YYEvneRel$CppProxy (registered in
 * src/test/resources/robolectric.properties). Each LBS or linkd request's packet goes to the
 * server stand-in (host.server.Server) and its answer comes back through the app's own
 * YYDelegate, on this link's thread as the native's would. linkd connects when the server
 * accepts the user's cookie (AuthInfo, through the app's BLESAuthInfoProvider); linkd requests
 * made before that wait for it, and time out (error 13) on the device's clock, as does a request
 * the server takes and never answers.
 */
package host.link;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import host.server.Server;
import sg.bigo.evnerel.AppConfig;
import sg.bigo.evnerel.BLESAuthInfoProvider;
import sg.bigo.evnerel.BLESVersionConfig;
import sg.bigo.evnerel.BackgroundScheduler;
import sg.bigo.evnerel.CustomLinkdAddrProvider;
import sg.bigo.evnerel.EnvironmentInfoProvider;
import sg.bigo.evnerel.LinkdEventListener;
import sg.bigo.evnerel.LinkdStateListener;
import sg.bigo.evnerel.Logger;
import sg.bigo.evnerel.SecurityPacketProvider;
import sg.bigo.evnerel.SendParams;
import sg.bigo.evnerel.StatManager;
import sg.bigo.evnerel.YYDelegate;
import sg.bigo.evnerel.YYEvneRel;
import sg.bigo.evnerel.YYRequest;
import sg.bigo.evnerel.YYResponse;
import sg.bigo.evnerel.YYSeqParseDelegate;

@Implements(className = "sg.bigo.evnerel.YYEvneRel$CppProxy", isInAndroidSdk = false)
public class ShadowYYEvneRel {

    private static final int DISCONNECTED = LinkdStateListener.DISCONNECT;
    private static final int CONNECTED = LinkdStateListener.CONNECTED;
    /** The native's login failure for a cookie the server does not accept. */
    private static final int INVALID_COOKIE = LinkdEventListener.LINKD_LOGIN_FAIL_INVALID_COOKIE;
    private static final int DEFAULT_TIMEOUT_MS = 20_000;

    private static final AtomicLong nativeRefs = new AtomicLong();
    private static final ExecutorService wire = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "evnerel-link");
        t.setDaemon(true);
        return t;
    });

    private BLESAuthInfoProvider auth;
    private volatile LinkdEventListener events;
    private final AtomicInteger seqIds = new AtomicInteger();
    private final Map<Integer, List<YYDelegate>> pushes = new ConcurrentHashMap<>();
    private final List<LinkdStateListener> stateListeners = new CopyOnWriteArrayList<>();
    /** linkd requests waiting for the connection. */
    private final List<Runnable> waiting = new CopyOnWriteArrayList<>();
    private final Map<Runnable, YYRequest> waitingRequests = new ConcurrentHashMap<>();
    private volatile int state = DISCONNECTED;
    private volatile long uid;

    @Implementation
    protected static void globalInitialize(boolean testExchangeKey, Logger logger, StatManager statManager) {
    }

    @Implementation
    protected static void disableTunnel() {
    }

    @Implementation
    protected static void logEWithStat(String msg, String error) {
        app.log.LogFacade.error("evnerel", msg + " " + error);
    }

    @Implementation
    protected static YYEvneRel newBLESInstance(AppConfig appConfig, BLESVersionConfig version, BLESAuthInfoProvider authInfo,
                                               CustomLinkdAddrProvider linkdAddr, EnvironmentInfoProvider environment,
                                               YYSeqParseDelegate seqParse, String cacheDir, BackgroundScheduler scheduler) {
        YYEvneRel proxy = ReflectionHelpers.callConstructor(YYEvneRel.CppProxy.class,
                ReflectionHelpers.ClassParameter.from(long.class, nativeRefs.incrementAndGet()));
        ShadowYYEvneRel link = Shadow.extract(proxy);
        link.auth = authInfo;
        return proxy;
    }

    @Implementation
    protected int native_getNextSeqId(long ref) {
        return seqIds.incrementAndGet();
    }

    @Implementation
    protected void native_initBLESLinkd(long ref, LinkdEventListener listener, SecurityPacketProvider security) {
        events = listener;
    }

    @Implementation
    protected void native_sendLbs(long ref, YYRequest request, YYDelegate delegate) {
        send(true, request, delegate, null);
    }

    @Implementation
    protected void native_sendLbsWithParams(long ref, YYRequest request, YYDelegate delegate, SendParams params) {
        send(true, request, delegate, params);
    }

    @Implementation
    protected void native_sendLinkd(long ref, YYRequest request, YYDelegate delegate) {
        send(false, request, delegate, null);
    }

    @Implementation
    protected void native_sendLinkdWithParams(long ref, YYRequest request, YYDelegate delegate, SendParams params) {
        send(false, request, delegate, params);
    }

    @Implementation
    protected void native_registerPush(long ref, int uri, YYDelegate delegate) {
        pushes.computeIfAbsent(uri, u -> new CopyOnWriteArrayList<>()).add(delegate);
    }

    @Implementation
    protected void native_unregisterPush(long ref, int uri, YYDelegate delegate) {
        List<YYDelegate> list = pushes.get(uri);
        if (list != null) {
            list.remove(delegate);
        }
    }

    @Implementation
    protected void native_addStateListener(long ref, LinkdStateListener listener) {
        stateListeners.add(listener);
    }

    @Implementation
    protected void native_removeStateListener(long ref, LinkdStateListener listener) {
        stateListeners.remove(listener);
    }

    @Implementation
    protected int native_getState(long ref) {
        return state;
    }

    @Implementation
    protected void native_cancelSendLinkdWithUri(long ref, int resUri) {
        waitingRequests.entrySet().removeIf(e -> e.getValue().getResUri() == resUri && waiting.remove(e.getKey()));
    }

    @Implementation
    protected void native_cancelSendLinkd(long ref, int resUri, int seq) {
        waitingRequests.entrySet().removeIf(e -> e.getValue().getResUri() == resUri && e.getValue().getSeq() == seq
                && waiting.remove(e.getKey()));
    }

    /** Logs in to linkd with the user's cookie; the server decides. */
    @Implementation
    protected void native_startAndKeepConnected(long ref) {
        wire.execute(() -> {
            if (state == CONNECTED) {
                return;
            }
            long user = auth.getUid();
            if (Server.get().isValidCookie(user, auth.getCookie())) {
                uid = user;
                Server.get().connect(user, new Server.Session() {
                    @Override
                    public void push(int uri, byte[] body) {
                        ShadowYYEvneRel.this.push(uri, body);
                    }

                    @Override
                    public void kick(int reason) {
                        kickedOff(reason);
                    }
                });
                setState(CONNECTED);
                for (Runnable request : waiting) {
                    waiting.remove(request);
                    waitingRequests.remove(request);
                    request.run();
                }
            } else if (events != null) {
                events.onLinkdLoginFail(INVALID_COOKIE);
            }
        });
    }

    @Implementation
    protected void native_disconnect(long ref) {
        wire.execute(() -> {
            if (state == CONNECTED) {
                Server.get().disconnect(uid);
                setState(DISCONNECTED);
            }
        });
    }

    private void setState(int newState) {
        state = newState;
        for (LinkdStateListener listener : stateListeners) {
            listener.onStateChange(newState);
        }
    }

    private void send(boolean lbs, YYRequest request, YYDelegate delegate, SendParams params) {
        boolean answered = delegate != null && (params == null || params.hasResponse());
        int timeout = params != null && params.isCustomTimeout() ? params.getTimeout() : DEFAULT_TIMEOUT_MS;
        // the request ends once: by the server's answer or error, or by the link's timeout
        AtomicBoolean ended = new AtomicBoolean(!answered);
        Runnable exchange = () -> {
            Server.get().receive(request.getData(), lbs ? 0 : uid, lbs, new Server.Reply() {
                @Override
                public void response(int resUri, int seq, byte[] body) {
                    if (ended.compareAndSet(false, true)) {
                        delegate.onResponse(new YYResponse(resUri, seq, body));
                    }
                }

                @Override
                public void error(int code) {
                    if (ended.compareAndSet(false, true)) {
                        delegate.onError(code);
                    }
                }
            });
            if (!ended.get()) {
                // the server took the request and did not answer: it times out on the device's clock
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (ended.compareAndSet(false, true)) {
                        wire.execute(() -> delegate.onError(Server.TIMEOUT));
                    }
                }, timeout);
            }
        };
        if (lbs || state == CONNECTED) {
            wire.execute(exchange);
            return;
        }
        Runnable queued = () -> wire.execute(exchange);
        waiting.add(queued);
        waitingRequests.put(queued, request);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (waiting.remove(queued)) {
                waitingRequests.remove(queued);
                if (answered) {
                    wire.execute(() -> delegate.onError(Server.TIMEOUT));
                }
            }
        }, timeout);
    }

    /** The server ended the session: the link drops and tells the app (global kick). */
    private void kickedOff(int reason) {
        wire.execute(() -> {
            setState(DISCONNECTED);
            if (events != null) {
                events.onGlobalKick(reason);
            }
        });
    }

    /** A push from the server to this user. */
    private void push(int uri, byte[] body) {
        wire.execute(() -> {
            List<YYDelegate> delegates = pushes.get(uri);
            if (delegates != null) {
                for (YYDelegate delegate : delegates) {
                    delegate.onResponse(new YYResponse(uri, 0, body));
                }
            }
        });
    }
}
