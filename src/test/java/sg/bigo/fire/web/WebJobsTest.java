package sg.bigo.fire.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.deeplink4.DeepLinkUtils;
import app.login.flow.LoginRouter;
import app.prefs.AppPref;
import ch.AuthInfo;
import host.Device;
import host.server.Server;
import host.web.ShadowPageWebView;
import sg.bigo.fire.phone.PhoneLoginActivity;
import sg.bigo.fire.nimbus.web.NimbusActivity;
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

    /** A user who signed in: the client holds the server's cookie, and linkd lets it in. */
    private void signIn(long uid) {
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
        String js = shadow.getLastEvaluatedJavascript();
        return new JSONObject(js.substring(js.lastIndexOf("nimbusBridgeCallback(") + 21, js.lastIndexOf(')')));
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
    }

    /** J8: a link given before login is kept, and after login the main page opens it. */
    private void linkGivenBeforeLoginOpensAfterLogin() {
        device.launch(webLink(FEEDBACK));
        // login opens (its one-click login falls back to phone login) and the link is kept
        assertTrue(device.top() instanceof PhoneLoginActivity);
        assertEquals(webLink(FEEDBACK), DeepLinkUtils.pendingDeepLink.getUri());

        signIn(4301);
        LoginRouter.INSTANCE.startMainActivity(device.top(), null);
        device.settle();
        assertTrue(device.top() instanceof NimbusActivity);
    }

    /** J45: the web screen loads the page from the server, shows its title, and back closes it. */
    private void webScreenShowsThePageTitleAndBackClosesIt() throws Exception {
        Activity web = device.top();
        WebView webView = findWebView(web.getWindow().getDecorView());
        // the app sent the page through its redirect page, and the server sent the browser on
        assertTrue(webView.getOriginalUrl().contains("app-redirect/index.html?redirect_url=" + FEEDBACK));
        assertEquals(FEEDBACK, webView.getUrl());
        assertEquals("Feedback", webView.getTitle());
        assertTrue(device.show().contains("Feedback"));

        // a page on a host off the JS whitelist is refused (code 103), and no method runs for it
        JSONObject answer = callBridge(webView, "{\"jsonrpc\":\"2.0\",\"id\":\"9\",\"method\":\"closeWebView\",\"params\":{}}");
        assertEquals(103, answer.getJSONObject("error").getInt("code"));
        assertTrue(device.top() instanceof NimbusActivity);

        device.back();
        assertFalse(device.top() instanceof NimbusActivity);
    }

    /** J46: a page's bridge call reaches the native method, and its answer is sent back to the page. */
    private void pageBridgeCallIsAnswered() throws Exception {
        device.launch(webLink(BRIDGE_PAGE));
        assertTrue(device.top() instanceof NimbusActivity);
        WebView webView = findWebView(device.top().getWindow().getDecorView());

        JSONObject answer = callBridge(webView, "{\"jsonrpc\":\"2.0\",\"id\":\"7\",\"method\":\"sdkVersion\",\"params\":{}}");
        assertEquals("7", answer.getString("id"));
        assertEquals("1.0.0", answer.getJSONObject("result").getString("value"));

        callBridge(webView, "{\"jsonrpc\":\"2.0\",\"id\":\"8\",\"method\":\"closeWebView\",\"params\":{}}");
        assertFalse(device.top() instanceof NimbusActivity);
    }
}
