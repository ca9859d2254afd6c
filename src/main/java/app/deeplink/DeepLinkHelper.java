/*
 * Turns a URL string into a Uri and passes it to a new DeepLinkRouter, first to routeUri and then
 * to handleDeepLink with the activity and optional bundle. Empty URLs are ignored, a true result
 * is logged, and any exception is caught and logged rather than rethrown.
 */
package app.deeplink;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.LogFacade;

public class DeepLinkHelper {
    public static final String logTag = DeepLinkHelper.class.getSimpleName();

    public static void dispatch(@NonNull Activity context, @NonNull String url, @Nullable Bundle target) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        DeepLinkRouter deepLinkDispatcher = new DeepLinkRouter();
        try {
            Uri uri = Uri.parse(url);
            deepLinkDispatcher.routeUri(uri);
            if (deepLinkDispatcher.handleDeepLink(context, uri, target)) {
                LogFacade.debug(logTag, "dispatch:" + url);
            }
        } catch (Exception e) {
            LogFacade.error(logTag, "dispatch() e: " + e.getMessage());
        }

    }
}
