package sg.bigo.fire.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.config4.AppInfo;
import app.db2.StatCacheManager;
import app.evnerel.EnvironmentInfoAdapter;
import app.jsbridge.UploadXLogMethod;
import app.linkd3.LbsLinkd;
import app.log.LogFacade;
import app.prefs.AppPref;
import app.protocol.UploadVersion;
import app.protocol.UploadVersionRes;
import app.ranking.RecommendStore;
import app.settings2.SettingsConfig;
import app.stats.StatisticsProxy;
import app.util8.AppInfoUtils;
import ch.AuthInfo;
import com.tencent.mmkv.MMKVSharedPreferences;
import coroutine.AppScope;
import crash2.CrashPrefs;
import host.Device;
import host.http.HttpEndpoints;
import host.server.Server;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import linkd.ProtoCallback;
import linkd.RequestCallback;
import services.ServiceLocator;
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.AskAnonymouslyPushEvent;
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.GetAskAnonymouslySummaryReq;
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.GetAskAnonymouslySummaryRes;
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.GetUserAnonymouslyMailInfoReq;
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.GetUserAnonymouslyMailInfoRes;
import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import titan.TitanSdk;

@RunWith(RobolectricTestRunner.class)
public class InfraJobsTest {

    private Device device;

    private Device device(String name) throws Exception {
        device = new Device(new File("target/test-screens/infra-" + name), System.out);
        device.settle();
        return device;
    }

    /** Lets the app run until the condition holds, for at most the given device seconds. */
    private void waitFor(BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds && !condition.getAsBoolean(); i++) {
            device.waitSeconds(1);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static UploadVersion version(int code) {
        UploadVersion req = new UploadVersion();
        req.os = 2;
        req.appId = 93;
        req.versionCode = code;
        return req;
    }

    /**
     * Before login the LBS answers and linkd holds its requests; once linkd takes the cookie
     * they are answered, each under its own seq; a push reaches its handler; a request the server
     * takes and never answers times out, and a request it rejects ends with its error.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.j50")
    public void requestsPushesTimeoutsAndErrorsOverTheLink() throws Exception {
        device("link");
        // the link is told this install's device id, not the name of the process
        assertEquals(AppInfo.getDeviceId(), new EnvironmentInfoAdapter(RuntimeEnvironment.getApplication(),
                TitanSdk.getInstance().getNetworkInfoProvider()).getDeviceID());
        LbsLinkd link = TitanSdk.getInstance().getLbsLinkd();
        UploadVersionRes[] lbs = new UploadVersionRes[1];
        UploadVersionRes[] linkd = new UploadVersionRes[1];
        UploadVersion lbsReq = version(7);
        UploadVersion linkdReq = version(8);
        link.post(lbsReq, new RequestCallback<UploadVersionRes>() {
            @Override
            public void onSuccess(UploadVersionRes res) {
                lbs[0] = res;
            }
        });
        link.send(linkdReq, new RequestCallback<UploadVersionRes>() {
            @Override
            public void onSuccess(UploadVersionRes res) {
                linkd[0] = res;
            }
        });
        waitFor(() -> lbs[0] != null, 15);
        assertNotEquals(0, lbsReq.seq());
        assertEquals(lbsReq.seq(), lbs[0].seqId);
        assertEquals(200, lbs[0].resCode);
        assertNull(linkd[0]);
        assertEquals(0, link.getLinkdState());

        long uid = 5050;
        AuthInfo.getInstance().info.uid = uid;
        AuthInfo.getInstance().info.cookie = Server.get().issueCookie(uid);
        link.reconnect();
        waitFor(() -> linkd[0] != null, 15);
        assertEquals(1, link.getLinkdState());
        assertNotEquals(lbsReq.seq(), linkdReq.seq());
        assertEquals(linkdReq.seq(), linkd[0].seqId);

        AskAnonymouslyPushEvent[] pushed = new AskAnonymouslyPushEvent[1];
        link.addPushHandler(AskAnonymouslyPushEvent.URI, new ProtoCallback<AskAnonymouslyPushEvent>() {
            @Override
            public void onPush(AskAnonymouslyPushEvent push) {
                pushed[0] = push;
            }
        });
        AskAnonymouslyPushEvent event = new AskAnonymouslyPushEvent();
        event.setNoReplyCount(3);
        assertTrue(Server.get().push(uid, AskAnonymouslyPushEvent.URI, event));
        waitFor(() -> pushed[0] != null, 15);
        assertEquals(3, pushed[0].getNoReplyCount());

        // a server that takes the request and never answers; one that rejects the request
        Server.get().on(GetAskAnonymouslySummaryReq.URI, call -> { });
        Server.get().on(GetUserAnonymouslyMailInfoReq.URI, call -> {
            throw new InvalidProtocolData("rejected");
        });
        boolean[] timedOut = new boolean[1];
        int[] error = new int[1];
        link.send(new GetAskAnonymouslySummaryReq(), new RequestCallback<GetAskAnonymouslySummaryRes>() {
            @Override
            public void onTimeout() {
                timedOut[0] = true;
            }
        });
        link.send(new GetUserAnonymouslyMailInfoReq(), new RequestCallback<GetUserAnonymouslyMailInfoRes>() {
            @Override
            public void onError(int code) {
                error[0] = code;
            }
        });
        waitFor(() -> error[0] != 0, 15);
        assertEquals(Server.INVALID_DATA, error[0]);
        assertTrue(!timedOut[0]);
        waitFor(() -> timedOut[0], 40);
    }

    private static BigoCommonEvent received(String eventId) {
        for (BigoCommonEvent e : HttpEndpoints.statEvents()) {
            if (eventId.equals(e.event_id)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Once the user agrees to the privacy policy, an event the app reports reaches the stats
     * collector; while the collector is down it stays in the sender's cache, and the retry sends it.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.j51")
    public void aReportedEventIsPostedAndRetriedWhileTheCollectorIsDown() throws Exception {
        device("stats");
        device.launch(null);
        assertTrue(device.tap("agree"));
        // the phone keeps a device id from an earlier install: each event carries it as hdid_v2
        MMKVSharedPreferences.mmkvWithID("deviceId").edit().putString("deviceId", "device-51").apply();
        Map<String, String> info = new HashMap<>();
        info.put("action", "51");
        StatisticsProxy.reportEventInternal("0151001", info);
        waitFor(() -> received("0151001") != null, 60);
        assertEquals("51", received("0151001").event_info.get("action"));
        assertEquals(AppInfoUtils.getDeviceId(RuntimeEnvironment.getApplication()),
                received("0151001").log_extra.get("hdid_v2"));

        // the collector is down: the next event is tried, refused, and kept
        HttpEndpoints.failStats(Integer.MAX_VALUE);
        info.put("action", "52");
        StatisticsProxy.reportEventInternal("0151002", info);
        device.waitSeconds(15);
        assertNull(received("0151002"));
        assertTrue(StatCacheManager.getCacheSize() > 0);
        // back up: the sender's retry delivers it
        HttpEndpoints.failStats(0);
        waitFor(() -> received("0151002") != null, 180);
        assertEquals("52", received("0151002").event_info.get("action"));
    }

    /** Signs the client in as a user who signed in earlier, with the link up. */
    private long signIn(long uid) {
        AuthInfo.getInstance().info.uid = uid;
        AuthInfo.getInstance().info.cookie = Server.get().issueCookie(uid);
        AppPref.Companion.getInstance().setUid(uid);
        TitanSdk.getInstance().getLbsLinkd().reconnect();
        waitFor(() -> TitanSdk.getInstance().getLbsLinkd().getLinkdState() == 1, 15);
        return uid;
    }

    /** Runs one of the app's suspending calls on its scope; the result is read once done. */
    private static <T> Deferred<T> start(Function2<CoroutineScope, Continuation<? super T>, Object> call) {
        return BuildersKt.async(AppScope.INSTANCE.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, call);
    }

    /**
     * Agreeing to the privacy policy fetches the AB settings, and the values the settings
     * service holds are what the app then reads; a user switch the user sets is the one the
     * server then lists for them.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.j54")
    public void remoteSettingsAndUserSwitchesAreWhatTheAppReads() throws Exception {
        device("settings");
        HttpEndpoints.setSetting("fire_card", "1");
        HttpEndpoints.setSetting("chat_session_limit_for_unauthenticated_users", "7");
        assertEquals("2", SettingsConfig.INSTANCE.getFireCard());
        device.launch(null);
        assertTrue(device.tap("agree"));
        waitFor(() -> "1".equals(SettingsConfig.INSTANCE.getFireCard()), 60);
        assertEquals(7, SettingsConfig.INSTANCE.getSessionLimit());

        signIn(5454);
        RecommendStore switches = ServiceLocator.get(RecommendStore.class);
        Deferred<Integer> set = start((scope, cont) -> switches.queryRange(4, 1, cont));
        waitFor(set::isCompleted, 15);
        assertEquals(Integer.valueOf(200), set.getCompleted());
        Deferred<Map<Integer, Integer>> listed = start((scope, cont) -> switches.fetchIndexMap(Arrays.asList(4, 5), cont));
        waitFor(listed::isCompleted, 15);
        assertEquals(Collections.singletonMap(4, 1), listed.getCompleted());
    }

    /**
     * An uncaught exception is caught by the app's crash handler, its record kept, and the
     * record reported to the stats collector.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.j52")
    public void anUncaughtExceptionIsRecordedAndReported() throws Exception {
        device("crash");
        device.launch(null);
        assertTrue(device.tap("agree"));
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("j52 crash");
        }, "j52-worker");
        crashing.start();
        crashing.join();
        // the crash record goes out under the crash event id, beside the boot flags sent under it
        waitFor(() -> javaCrashReport() != null, 60);
        Map<String, String> record = javaCrashReport();
        assertEquals("j52 crash", record.get("crash_message"));
        assertEquals("j52-worker", record.get("crash_thread_name"));
        // the record is kept on the device too
        waitFor(() -> CrashPrefs.getPrefs().getString("crash_statis_report_msg", "").contains("j52 crash"), 10);
    }

    /**
     * An exception on the main thread (the developer screen's Java crash test, opened from the
     * login page) goes to the app's crash handler, which records and reports it; the app then ends.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.j52main")
    public void aMainThreadCrashIsRecordedAndEndsTheApp() throws Exception {
        device("main-crash");
        device.launch(null);
        assertTrue(device.tap("agree"));
        device.back();
        assertTrue(device.tap("fireLogo"));
        assertFalse(device.tap("tvTestJava"));
        assertNull(device.top());
        Map<String, String> record = javaCrashReport();
        assertEquals("Test Java Crash.", record.get("crash_message"));
        assertEquals(Thread.currentThread().getName(), record.get("crash_thread_name"));
        assertEquals("sg.bigo.fire.developer.DeveloperActivity", record.get("cur_activity"));
        assertEquals("false", record.get("is_bg"));
        assertTrue(CrashPrefs.getPrefs().getString("crash_statis_report_msg", "").contains("Test Java Crash."));
    }

    private static Map<String, String> javaCrashReport() {
        for (BigoCommonEvent e : HttpEndpoints.statEvents()) {
            if ("050101999".equals(e.event_id) && "java".equals(e.event_info.get("crash_type"))) {
                return e.event_info;
            }
        }
        return null;
    }

    /** The web page's uploadXLog call zips the app's log files and posts them to the log server. */
    @Test
    @Config(instrumentedPackages = "sandbox.j53")
    public void uploadXLogPostsTheAppsLogs() throws Exception {
        device("logs");
        LogFacade.info("InfraJobsTest", "a line to upload");
        LogFacade.flush();
        new UploadXLogMethod().handle(new JSONObject().put("from", 3), null);
        waitFor(() -> !HttpEndpoints.uploads().isEmpty(), 60);
        String key = HttpEndpoints.uploads().keySet().iterator().next();
        assertTrue(key, key.contains("scene=3"));
        String body = new String(HttpEndpoints.uploads().get(key), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(body.contains(".xlog"));
    }

    /** At start the log task sends the crash logs left in the cache, zipped, to the log server. */
    @Test
    @Config(instrumentedPackages = "sandbox.j53b")
    public void logTaskSendsTheCrashLogsLeftInTheCache() throws Exception {
        device("crash-logs");
        File crashLog = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "java_crash_20261215_031500.txt");
        java.nio.file.Files.write(crashLog.toPath(), "j53 crash".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        new app.log2.LogTask().execute("log");
        waitFor(() -> !HttpEndpoints.uploads().isEmpty(), 60);
        String body = new String(HttpEndpoints.uploads().values().iterator().next(), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(body, body.contains("java_crash_20261215_031500.zip"));
    }
}
