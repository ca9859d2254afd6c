/*
 * Collects static helpers for the app's WebView pages: a domain list, URL reshaping, file-access
 * settings, a custom user-agent suffix and a network code for page scripts. The domain list is a
 * public, mutable CopyOnWriteArrayList seeded once in the static block. getTrustedDomains returns
 * that same list, so entries any caller adds are seen by every other caller. The remaining helpers
 * are independent and keep no state.
 */
package webbridge;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.config4.AppInfo;
import app.prefs.UserPrefs;
import app.util7.AppInfoUtils;
import app.util7.NetworkUtils;

import env.FeatureFlags;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WebUtils {

    /**
     * 可信任的域名列表
     */

    public static List<String> trustedDomains;

    static {
        // CopyOnWriteArrayList lets readers iterate while other threads add entries, without
        // locking.
        trustedDomains = new CopyOnWriteArrayList<>();
        trustedDomains.add("alpha-host.example");
        trustedDomains.add("bravo-host.example");
        trustedDomains.add("charlie-host.example");
        trustedDomains.add("delta-host.example");
        trustedDomains.add("echo-host.example");
        trustedDomains.add("foxtrot-host.example");
        trustedDomains.add("golf-host.example");
        trustedDomains.add("hotel-host.example");
        trustedDomains.add("india-host.example");
    }

    public static List<String> getTrustedDomains() {
        // Returns the live list itself, not a copy.
        return trustedDomains;
    }

    // 输出 url 的 host 和 path 部分

    public static String toHostAndPath(String originUrl) {
        if (!TextUtils.isEmpty(originUrl)) {
            try {
                if (!originUrl.startsWith("http://") && !originUrl.startsWith("https://")) {
                    originUrl = "http://" + originUrl;
                }
                URL curUrl = new URL(originUrl);
                return curUrl.getHost() + curUrl.getPath();
            } catch (Exception ex) {
            }
            // If parsing fails, the input is returned, including any scheme added above.
            return originUrl;
        }
        // Null or empty input gives null.
        return null;
    }

    public static String normalizeRedirectUrl(String url) {
        String h5RedirectBaseUrl = "https://h5-static.delta-host.example/live/fire/app-redirect/index.html?redirect_url=";
        if (!TextUtils.isEmpty(url) && url.startsWith(h5RedirectBaseUrl)) {
            String redirectUrl = url.substring(h5RedirectBaseUrl.length());
            try {
                String rst = URLDecoder.decode(redirectUrl, "utf-8");
                rst = URLEncoder.encode(rst, "utf-8");
                return h5RedirectBaseUrl + rst;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return url;
            }
        }
        return url;
    }

    public static final void disableFileAccess(WebView webView) {
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * 为 WebSettings 的 UserAgentString 追加业务代码
     * 追加方式必须严格遵守以下规则
     * (model(手机型号)__project(项目)__version(版本号)__os(操作系统)__osVersion(系统版本号)__useTestBackend(是否是测试环境)__deviceId(打点里面的my_uid)__myUid(短ID)__versionCode(版本代码))
     *
     */
    public static void appendUserAgent(WebSettings settings) {
        if (settings == null) {
            return;
        }
        // 原来的UA
        String oldUserAgent = settings.getUserAgentString();
        StringBuilder builder = new StringBuilder(oldUserAgent);
        // The leading space keeps the suffix a separate token after the platform's own string.
        builder.append(" ACME-appvendor (");       // 注意这里有空格
        builder.append(Build.MODEL);
        builder.append("__");
        builder.append("Fire");
        builder.append("__");
        builder.append(AppInfoUtils.getVersionName());
        builder.append("__");
        builder.append("android");
        builder.append("__");
        builder.append(Build.VERSION.RELEASE);  // os version
        builder.append("__");
        FeatureFlags.isAlwaysTrue();
        // 是否测试环境，固定为 0
        builder.append(0);
        builder.append("__");
        builder.append(AppInfo.getDeviceId());
        builder.append("__");
        builder.append(UserPrefs.Companion.getINSTANCE().getShortId());
        builder.append("__");
        builder.append(AppInfoUtils.getVersionCode());
        builder.append(")");
        String ua = builder.toString();
        // The suffix is built on the current string, so calling this twice on the same settings
        // appends it twice.
        settings.setUserAgentString(ua);            // 回填 UA
    }

    /**
     * 供web端使用的网络状态码
     */
    public static int getWebNetworkStatus() {
        int networkStatus = NetworkUtils.getNetworkType();
        int webNetworkStatus;
        // Native code 1 stays 1, codes 2 through 4 collapse to 2, and every other value becomes 4;
        // for example, 3 gives 2 and 0 gives 4.
        switch (networkStatus) {
            case 1:
                webNetworkStatus = 1;
                break;
            case 2:
            case 3:
            case 4:
                webNetworkStatus = 2;
                break;
            default:
                webNetworkStatus = 4;
        }
        return webNetworkStatus;
    }

}
