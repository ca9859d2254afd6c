/*
 * Recognizes links in the "fire" scheme and reads their host or their link_source query parameter.
 * It also holds at most one pending deep link in a static slot: cacheDeepLink overwrites that
 * slot, and popDeepLink hands the link out once and clears it.
 */
package app.deeplink4;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.log.LogFacade;

public class DeepLinkUtils {

    public static final String SCHEME_FIRE_PROTOCOL = "fire";

    public static DeepLink pendingDeepLink;

    public static boolean isFireScheme(String urlOrScheme) {
        if (TextUtils.isEmpty(urlOrScheme)) {
            return false;
        }
        if (urlOrScheme.startsWith(SCHEME_FIRE_PROTOCOL)) {
            return true;
        }
        return false;
    }

    public static String getHostFromIntent(Intent intent) {
        String host = "";

        Uri data = intent.getData();
        if (data != null) {
            String schema = data.getScheme();
            if (isFireScheme(schema)) {
                host = data.getHost();
            }
        }
        // Uri.getHost returns null when there is no authority, so null becomes "" and callers get
        // a non-null string.
        return host == null ? "" : host;
    }

    @Nullable
    public static String getLinkSource(@Nullable Uri url) {
        return url == null ? null : url.getQueryParameter("link_source");
    }

    public static void cacheDeepLink(String deeplink, Bundle extras) {
        if (TextUtils.isEmpty(deeplink)) {
            return ;
        }
        pendingDeepLink = new DeepLink(deeplink, extras);
        LogFacade.info("DeepLinkUtil", "putDeepLinkToCache " + deeplink);
    }

    /**
     * Reading and clearing happen under the class lock, so among concurrent pops only one caller
     * receives a given link.
     */
    public static synchronized DeepLink popDeepLink() {
        DeepLink res = pendingDeepLink;
        pendingDeepLink = null;
        if (res != null) {
            LogFacade.info("DeepLinkUtil", "popDeepLinkInCache " + res);
        }
        return res;
    }
}
