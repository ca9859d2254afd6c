package sg.bigo.fire.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.config4.AppInfo;
import app.deeplink4.DeepLinkUtils;
import com.idlefish.flutterboost.FlutterBoost;
import sg.bigo.fire.flutterserviceapi.protos.MomentModule;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodCodec;
import io.flutter.plugin.common.StandardMethodCodec;
import com.facebook.drawee.backends.pipeline.Fresco;
import app.texture.ImageMessageCodec;
import app.login.flow.LoginRouter;
import app.prefs.AppPref;
import ch.AuthInfo;
import host.Device;
import host.server.PhotoService;
import host.server.Server;
import host.server.Users;
import host.web.ShadowPageWebView;
import sg.bigo.fire.phone.PhoneLoginActivity;
import sg.bigo.fire.contactinfo.homepage.ContactInfoActivity;
import sg.bigo.fire.flutterservice.entry.FlutterBaseActivity;
import sg.bigo.fire.nimbus.web.NimbusActivity;
import sg.bigo.fire.profile.SchoolMsgActivity;
import sg.bigo.fire.nimbus.web.NimbusOfCompose;
import sg.bigo.fire.network.NetworkReceiver;
import app.router.SRouter;
import titan.TitanSdk;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebJobsTest {

    /** The feedback page, on an H5 host that is not trusted: the app opens it through the redirect page. */
    private static final String FEEDBACK = "https://h5-static.example/live/fire/app-36315/index.html";
    /** The same site on a host whose pages may call the JS bridge. */
    private static final String BRIDGE_PAGE = "https://h5-static.webhost1.example/live/fire/app-36369/index.html";

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device(new File("target/test-screens"), System.out);
        device.settle();
    }

    /** The server's account that signs in, with the nickname its profile holds. */
    private Users.User me;

    /** A user who signed in: the client holds the server's cookie, and linkd lets it in. */
    private void signIn(long uid) {
        AppPref.getSharedInstance().setUid(uid);
        AuthInfo.getInstance().info.uid = uid;
        AuthInfo.getInstance().info.cookie = Server.get().issueCookie(uid);
        TitanSdk.getInstance().getLbsLinkd().reconnect();
        device.settle();
    }

    private static String webLink(String url) {
        return "fire://web?url=" + URLEncoder.encode(url, StandardCharsets.UTF_8);
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the page's script does: NimbusBridge.postMessage(json); returns the response the app evaluates back. */
    private JSONObject callBridge(WebView webView, String message) throws Exception {
        ShadowPageWebView shadow = Shadow.extract(webView);
        Object bridge = shadow.getJavascriptInterface("NimbusBridge");
        Method postMessage = bridge.getClass().getDeclaredMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, message);
        device.settle();
        return lastAnswer(webView);
    }

    /** The last answer the app evaluated back into the page. */
    private static JSONObject lastAnswer(WebView webView) throws Exception {
        String js = ((ShadowPageWebView) Shadow.extract(webView)).getLastEvaluatedJavascript();
        return new JSONObject(js.substring(js.lastIndexOf("nimbusBridgeCallback(") + 21, js.lastIndexOf(')')));
    }

    /** The device's network: Wi-Fi, or none; the system tells the apps that listen. */
    private void setNetwork(boolean wifi) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(wifi ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(
                new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        device.settle();
    }

    /**
     * The app starts once a JVM (its process-wide state is set up by MainApplication), so the jobs
     * run as steps of one session, as a user would go: a link tapped before login, login, the web
     * page it opens, the page's bridge calls, then links while signed in.
     */
    @Test
    public void linksWebPagesAndTheirBridge() throws Exception {
        device.launch(null);
        device.tap("agree");
        linkGivenBeforeLoginOpensAfterLogin();
        webScreenShowsThePageTitleAndBackClosesIt();
        pageBridgeCallIsAnswered();
        webPageLinksIntoTheApp();
        outsidePageLinkOpensNoWebScreen();
        signedInLinksOpenNativeAndFlutterScreens();
    }

    /** Signed in, a link opens its native screen, and a Flutter page's link its Flutter container. */
    private void signedInLinksOpenNativeAndFlutterScreens() throws Exception {
        device.launch("fire://profile?touid=" + me.uid);
        assertTrue(device.top() instanceof ContactInfoActivity);
        device.back();

        // the page container tells the Dart side which page to show, with the link's arguments
        List<MethodCall> toDart = new ArrayList<>();
        new MethodChannel(dartSide(), FlutterBoost.CHANNEL).setMethodCallHandler((call, result) -> {
            toDart.add(call);
            result.notImplemented();
        });
        device.launch("fire://about?versionName=9.9.9");
        assertTrue(device.top() instanceof FlutterBaseActivity);
        MethodCall init = toDart.get(0);
        assertEquals("didInitPageContainer", init.method);
        assertEquals("flutter://page/aboutDetail", init.argument("pageName"));
        assertEquals("9.9.9", ((Map<?, ?>) init.argument("params")).get("versionName"));

        flutterBridgeCallsAreAnswered();
        flutterBridgeMethodsAnswer();
        flutterPluginsAnswer();

        // no Dart side takes the back key, so the container closes
        device.back();
        assertFalse(device.top() instanceof FlutterBaseActivity);

        dartBroadcastReachesTheScreen();
    }

    /** The school picker (a Flutter page) broadcasts the choice, and the native screen that opened it shows it. */
    private void dartBroadcastReachesTheScreen() {
        SRouter.getInstance().build("/fire/schoolmsg").navigate(device.top());
        device.settle();
        assertTrue(device.top() instanceof SchoolMsgActivity);
        device.tap("itbSchoolName");
        assertTrue(device.top() instanceof FlutterBaseActivity);

        Map<String, Object> choice = new HashMap<>();
        choice.put("school_id", 31L);
        choice.put("school_name", "Harbor University");
        choice.put("college_id", 4);
        choice.put("college_name", "Marine Science");
        Map<String, Object> broadcast = new HashMap<>();
        broadcast.put("uri", "flutter://bridge/general/school2college_select");
        broadcast.put("data", choice);
        assertNull(callFromDart("handleBroadcast", broadcast));
        device.back();
        assertTrue(device.top() instanceof SchoolMsgActivity);
        assertTrue(device.show().contains("Harbor University | Marine Science"));
        device.back();
    }

    private static BinaryMessenger dartSide() {
        return FlutterBoost.instance().engine().getDartExecutor().getDartSide();
    }

    /** What a Dart page does: a call on the "kyiv" channel; returns the app's answer. */
    private Object callFromDart(String method, Object arguments) {
        return callFromDart("kyiv", StandardMethodCodec.INSTANCE, method, arguments);
    }

    private Object callFromDart(String channel, MethodCodec codec, String method, Object arguments) {
        Object[] answer = new Object[1];
        boolean[] answered = new boolean[1];
        new MethodChannel(dartSide(), channel, codec).invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
                answered[0] = true;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = "error " + code;
                answered[0] = true;
            }

            @Override
            public void notImplemented() {
                answer[0] = "not implemented";
                answered[0] = true;
            }
        });
        for (int i = 0; i < 20 && !answered[0]; i++) {
            device.settle();
        }
        assertTrue(method + " answered", answered[0]);
        return answer[0];
    }

    /** The plugins' channels answer Dart's calls from the app's own state. */
    private void flutterPluginsAnswer() {
        assertEquals("FlutterBaseActivity", callFromDart("flutter_libapm", StandardMethodCodec.INSTANCE, "getNativePage", null));
        assertEquals("Android " + Build.VERSION.RELEASE,
                callFromDart("fast_image", StandardMethodCodec.INSTANCE, "getPlatformVersion", null));
        int cacheSize = Fresco.getImagePipelineFactory().getBitmapMemoryCache().getSizeInBytes();
        assertEquals(Collections.singletonMap("cache_size", cacheSize), callFromDart("external_texture_image",
                new StandardMethodCodec(ImageMessageCodec.Companion.getInstance()), "get_memory", null));

        // the fd monitor, listened to from Dart, reports this process's open files once past its threshold
        // (the device's process is this JVM)
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        List<Object> fdCounts = new java.util.concurrent.CopyOnWriteArrayList<>();
        dartSide().setMessageHandler("flutter_fd_monitor_event",
                (message, reply) -> fdCounts.add(StandardMethodCodec.INSTANCE.decodeEnvelope(message)));
        dartSide().send("flutter_fd_monitor_event", StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("listen", null)));
        Map<String, Object> config = new HashMap<>();
        config.put("fd_collect_interval", "100");
        config.put("fd_threshold", "1");
        assertEquals(true, callFromDart("flutter_fd_monitor", StandardMethodCodec.INSTANCE, "init", config));
        callFromDart("flutter_fd_monitor", StandardMethodCodec.INSTANCE, "start", null);
        for (int i = 0; i < 5 && fdCounts.isEmpty(); i++) {
            device.waitSeconds(1);
        }
        callFromDart("flutter_fd_monitor", StandardMethodCodec.INSTANCE, "shutdown", null);
        assertTrue((Integer) fdCounts.get(0) > 1);
    }

    /** Dart's calls on the bridge reach the app's modules, and their results come back. */
    private void flutterBridgeCallsAreAnswered() {
        Map<?, ?> version = (Map<?, ?>) ((Map<?, ?>) callFromDart("mine/getVersionInfo", null)).get("version_info");
        assertEquals(AppInfo.getVersionName(), version.get("version_name"));
        assertEquals(String.valueOf(AppInfo.getVersionCode()), version.get("version_code"));

        // the profile the server holds for this user
        Map<?, ?> users = (Map<?, ?>) callFromDart("userInfo/getUserInfoByUid", Collections.singletonMap("uid", me.uid));
        assertEquals("Lin", ((Map<?, ?>) users.get(me.uid)).get("name"));

        Map<String, Object> write = new HashMap<>();
        write.put("suite", "page");
        write.put("key", "draft");
        write.put("value", "hello");
        assertNull(callFromDart("userDefaults://write", write));
        write.remove("value");
        assertEquals("hello", callFromDart("userDefaults://read", write));

        // a method no module registered
        assertEquals("not implemented", callFromDart("mine/noSuchMethod", null));

        // the question box page shares its link to WeChat, which takes it with the box's image
        host.PhoneApps.play(device, new String[] {"wechat", "wx_lin"});
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        Map<String, Object> share = new HashMap<>();
        share.put("shareType", "2");
        share.put("guide", "Ask me");
        assertEquals(true, callFromDart("questionBox/share", share));
        for (int i = 0; i < 10 && org.robolectric.shadows.ShadowToast.shownToastCount() == toasts; i++) {
            device.waitSeconds(1);
        }
        assertEquals("分享成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A page that watches the network hears of its loss, and saveImage saves both kinds of image. */
    private void pageObserversAndSaveImageAreAnswered(WebView webView) throws Exception {
        callBridge(webView, "{\"id\":\"20\",\"type\":2,\"method\":\"setNetworkStatusHandler\",\"params\":{}}");
        setNetwork(false);
        JSONObject status = lastAnswer(webView);
        assertEquals("20", status.getString("id"));
        assertFalse(status.getJSONObject("result").getBoolean("networkStatus"));
        setNetwork(true);
        assertTrue(lastAnswer(webView).getJSONObject("result").getBoolean("networkStatus"));

        File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        JSONObject saved = callBridge(webView, "{\"id\":\"21\",\"method\":\"saveImage\",\"params\":{\"imageBase64\":"
                + "\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGMwTjuDFTEMLQkAuYZZQRPJG+IAAAAASUVORK5CYII=\"}}");
        assertEquals(saved.toString(), "21", saved.getString("id"));
        assertFalse(saved.toString(), saved.has("error"));
        assertTrue(new File(pictures, "share_image.png").length() > 0);

        String image = "https://h5-static.webhost1.example/live/fire/app-36369/share.png";
        saved = callBridge(webView, "{\"id\":\"22\",\"method\":\"saveImage\",\"params\":{\"imageUrl\":\"" + image + "\"}}");
        for (int i = 0; i < 10 && !"22".equals(saved.optString("id")); i++) {
            device.waitSeconds(1);
            saved = lastAnswer(webView);
        }
        assertFalse(saved.toString(), saved.has("error"));
        assertEquals(Files.size(Paths.get("stubs/host/web/live/fire/app-36369/share.png")),
                new File(pictures, download.HeadPhotoDownloader.getFileName(image) + ".jpg").length());
    }

    /** The bridge methods Dart awaits answer, from the app's own state. */
    private void flutterBridgeMethodsAnswer() throws Exception {
        // TerraHttp fetches through the app's HTTP client
        Map<String, Object> fetch = new HashMap<>();
        fetch.put("method", "GET");
        fetch.put("url", FEEDBACK);
        Map<?, ?> page = (Map<?, ?>) callFromDart("TerraHttp/fetch", fetch);
        assertEquals(200, page.get("statusCode"));
        assertTrue(new String((byte[]) page.get("stream"), StandardCharsets.UTF_8).contains("<title>Feedback</title>"));

        setNetwork(true);
        assertEquals("Fire", callFromDart("TerraAppInfo/getAppName", null));
        assertEquals(app.channel.ChannelUtils.getChannel(org.robolectric.RuntimeEnvironment.getApplication()),
                callFromDart("TerraAppInfo/getChannel", null));
        assertEquals(1, callFromDart("TerraAppInfo/getNetworkType", null));
        assertEquals(true, callFromDart("flutter_libapm", StandardMethodCodec.INSTANCE, "isForeground", null));

        // a picture picked on the phone is uploaded, and its URL comes back under the picked path
        File picked = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        byte[] willUpload = MomentModule.WillUploadImage.newBuilder().setScene(1).setSessionId("s1")
                .addWillUploadImgFilePaths(picked.getPath()).build().toByteArray();
        Map<?, ?> uploaded = (Map<?, ?>) callFromDart("general/uploadImage", Collections.singletonMap("data", willUpload));
        MomentModule.UploadImageResult result = MomentModule.UploadImageResult.parseFrom((byte[]) uploaded.get("data"));
        assertEquals(1, result.getUploadedImgInfosCount());
        String url = result.getUploadedImgInfos(0).getUrl();
        assertTrue(url, url.contains("/file/get"));

        Map<String, Object> geetestLog = new HashMap<>();
        geetestLog.put("geest_tag", "tag");
        geetestLog.put("geest_code", "1");
        assertNull(callFromDart("general/reportGeetestLog", geetestLog));
        byte[] preview = MomentModule.MomentImgPreviewData.newBuilder().setCurrentIndex(0)
                .addPicture(MomentModule.PostPicture.newBuilder().setUrl(url)).build().toByteArray();
        assertEquals(Collections.emptyMap(), callFromDart("general/showImagePreview", Collections.singletonMap("data", preview)));
        device.settle();
        assertTrue(device.top() instanceof sg.bigo.fire.imagepreviewservice.ImagePreviewActivity);
        device.back();

        assertEquals(Collections.emptyMap(), callFromDart("mine/updateVersion", null));
        assertEquals(Collections.emptyMap(), callFromDart("im/onImCall", null));
        assertEquals(Collections.emptyMap(), callFromDart("moment/showGeeTest", Collections.singletonMap("data", "geetest_type_replace_phone_number")));
        assertEquals(Collections.emptyMap(), callFromDart("moment/hideGeeTest", null));
    }

    /** A link given before login is kept, and after login the main page opens it. */
    private void linkGivenBeforeLoginOpensAfterLogin() {
        device.launch(webLink(FEEDBACK));
        // login opens (its one-click login falls back to phone login) and the link is kept
        assertTrue(device.top() instanceof PhoneLoginActivity);
        assertEquals(webLink(FEEDBACK), DeepLinkUtils.pendingDeepLink.getUri());

        me = Users.forAccount("13800004301");
        me.info.put("nick_name", "Lin");
        signIn(me.uid);
        LoginRouter.INSTANCE.startMainActivity(device.top(), null);
        device.settle();
        assertTrue(device.top() instanceof NimbusActivity);
    }

    /** The web screen loads the page from the server, shows its title, and back closes it. */
    private void webScreenShowsThePageTitleAndBackClosesIt() throws Exception {
        Activity web = device.top();
        WebView webView = findWebView(web.getWindow().getDecorView());
        // the app sent the page through its redirect page, and the server sent the browser on
        assertTrue(webView.getOriginalUrl().contains("app-redirect/index.html?redirect_url=" + URLEncoder.encode(FEEDBACK, StandardCharsets.UTF_8)));
        assertEquals(FEEDBACK, webView.getUrl());
        assertEquals("Feedback", webView.getTitle());
        assertTrue(device.show().contains("Feedback"));

        // a page on a host off the JS whitelist is refused (code 103), and no method runs for it
        JSONObject answer = callBridge(webView, "{\"jsonrpc\":\"2.0\",\"id\":\"9\",\"method\":\"closeWebView\",\"params\":{}}");
        assertEquals(103, answer.getJSONObject("error").getInt("code"));
        assertTrue(device.top() instanceof NimbusActivity);

        device.back();
        assertFalse(device.top() instanceof NimbusActivity);
        // the closed screen no longer hears the network's changes
        assertFalse(NetworkReceiver.getInstance().listeners.contains(web));

        // the Compose version of the screen (the settings' pages when its developer switch is on)
        SRouter.getInstance().build("/fire/web_compose").withString("url", FEEDBACK).navigate(device.top());
        device.settle();
        assertTrue(device.top() instanceof NimbusOfCompose);
        assertEquals("Feedback", ((NimbusOfCompose) device.top()).getTopBarTitle().getValue());
        Activity compose = device.top();
        device.back();
        assertFalse(device.top() instanceof NimbusOfCompose);
        assertFalse(NetworkReceiver.getInstance().listeners.contains(compose));
    }

    /** A page that sends the browser to one of the app's own links opens that screen. */
    private void webPageLinksIntoTheApp() {
        device.launch(webLink("https://h5-static.redirect.example/live/fire/app-redirect/index.html?redirect_url="
                + URLEncoder.encode("fire://profile?touid=" + me.uid, StandardCharsets.UTF_8)));
        assertTrue(device.top() instanceof ContactInfoActivity);
        device.back();
        assertTrue(device.top() instanceof NimbusActivity);
        device.back();
    }

    /** A link to a page off the app's hosts opens no web screen (the app's own pages did above). */
    private void outsidePageLinkOpensNoWebScreen() {
        device.launch(webLink("https://outside.example.org/page.html"));
        assertFalse(device.top() instanceof NimbusActivity);
    }

    /** A page's bridge call reaches the native method, and its answer is sent back to the page. */
    private void pageBridgeCallIsAnswered() throws Exception {
        device.launch(webLink(BRIDGE_PAGE));
        assertTrue(device.top() instanceof NimbusActivity);
        WebView webView = findWebView(device.top().getWindow().getDecorView());

        JSONObject answer = callBridge(webView, "{\"jsonrpc\":\"2.0\",\"id\":\"7\",\"method\":\"sdkVersion\",\"params\":{}}");
        assertEquals("7", answer.getString("id"));
        assertEquals("1.0.0", answer.getJSONObject("result").getString("value"));

        // the page copies a text and reads it back through the clipboard methods
        callBridge(webView, "{\"id\":\"10\",\"method\":\"Clipboard\",\"params\":{\"mode\":\"writeText\",\"textValue\":\"campus\"}}");
        answer = callBridge(webView, "{\"id\":\"11\",\"method\":\"Clipboard\",\"params\":{\"mode\":\"readText\"}}");
        assertEquals("campus", answer.getJSONObject("result").getString("textValue"));
        // an upload token for the page, which the server issued to this user
        String token = callBridge(webView, "{\"id\":\"13\",\"method\":\"getToken\",\"params\":{}}").getJSONObject("result").getString("token");
        assertTrue(PhotoService.isValidUploadToken(token));
        // what it may call: the built-in methods and those the screen added
        String names = callBridge(webView, "{\"id\":\"12\",\"method\":\"caniuse\",\"params\":{}}").getJSONObject("result").toString();
        assertTrue(names, names.contains("closeWebView") && names.contains("getToken") && names.contains("setBackHandlerForUrl"));

        pageObserversAndSaveImageAreAnswered(webView);

        // the page shares to QQ; the QQ app on the phone takes it, and its answer, which the
        // screen passes on, tells the page the share went
        host.PhoneApps.play(device, new String[] {"qq", "qq_mei"});
        String image = "https://h5-static.webhost1.example/live/fire/app-36369/share.png";
        answer = callBridge(webView, "{\"id\":\"23\",\"method\":\"share\",\"params\":{\"toPlatform\":\"qq\",\"type\":\"webpage\","
                + "\"title\":\"Sea day\",\"description\":\"On the pier\",\"webpageUrl\":\"" + BRIDGE_PAGE + "\",\"imageUrl\":\"" + image + "\"}}");
        for (int i = 0; i < 10 && !"23".equals(answer.optString("id")); i++) {
            device.waitSeconds(1);
            answer = lastAnswer(webView);
        }
        assertEquals("23", answer.getString("id"));
        assertFalse(answer.toString(), answer.has("error"));

        callBridge(webView, "{\"jsonrpc\":\"2.0\",\"id\":\"8\",\"method\":\"closeWebView\",\"params\":{}}");
        assertFalse(device.top() instanceof NimbusActivity);
    }
}
