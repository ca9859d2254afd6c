/*
 * Configures and registers the Heytap push channel. enableOppoPush stores the key and secret that
 * registerOppoPush later passes, with an OppoPushCallback, to HeytapPushManager.register.
 */
package app.push;

import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;

import oppo.OppoPushCallback;

public class OppoPushRegistrar {

    public static boolean enableOppoPush(Context pkgContext, boolean isEnabled, String appKey, String appSecret) {
        HeytapPushManager.init(pkgContext, false);
        boolean isSupportPush = HeytapPushManager.isSupportPush();
        PushSdk2.logInfo(PushSdk2.TAG, "enableOppoPush:" + isEnabled + ",support:" + isSupportPush);
        if (isEnabled && isSupportPush) {
            PushConfig.setOppoConfig(true, appKey, appSecret);

        } else {
            // Empty key and secret keep isOppoReady() false.
            PushConfig.setOppoConfig(false, "", "");
        }
        // True only when the caller asked for the channel and the device reports support.
        return isEnabled && isSupportPush;
    }

    public static void registerOppoPush(Context pkgContext) {
        PushSdk2.logInfo(PushSdk2.TAG, "registerOppoPush");
        HeytapPushManager.register(pkgContext, PushConfig.getOppoAppKey(), PushConfig.getOppoAppSecret(), new OppoPushCallback());
    }
}
