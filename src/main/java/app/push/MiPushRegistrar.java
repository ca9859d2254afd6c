/*
 * Configures the Xiaomi push channel and registers it with MiPushClient. enableMiPush stores the
 * app id and key in PushConfig and switches the seven related Android components on or off
 * together. registerMiPush later reads the stored values, so it only has them after an enabling
 * call. PushManager calls registerMiPush only when PushConfig.isMiReady() holds.
 */
package app.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MessageHandleService;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushMessageHandler;
import com.xiaomi.push.service.XMJobService;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;
import com.xiaomi.push.service.receivers.PingReceiver;

import sg.bigo.sdk.push.mipush.MiPushMessageReceiver;

public class MiPushRegistrar {

    // 小米push初始化，启用或禁用相关组件
    public static boolean enableMiPush(Context pkgContext, boolean isEnabled, String appId, String appKey, boolean offline) {
        boolean isFlyme = PushDeviceInfo.isFlymeRom();
        PushSdk2.logInfo(PushSdk2.TAG, "enableMiPush:" + isEnabled + ",support:" + isFlyme + ",isOfflineEnabled=" + offline);

        // 如果开启了小米push
        if (isEnabled && isFlyme) {
            // Storing a non-empty id and key here is what lets PushConfig.isMiReady() become true.
            PushConfig.setMiConfig(appId, appKey, offline);
            PushReporter.setReceiverEnabled(pkgContext, XMPushService.class, true);
            PushReporter.setReceiverEnabled(pkgContext, PushMessageHandler.class, true);
            PushReporter.setReceiverEnabled(pkgContext, MessageHandleService.class, true);
            PushReporter.setReceiverEnabled(pkgContext, NetworkStatusReceiver.class, true);
            PushReporter.setReceiverEnabled(pkgContext, PingReceiver.class, true);
            PushReporter.setReceiverEnabled(pkgContext, MiPushMessageReceiver.class, true);
            PushReporter.setReceiverEnabled(pkgContext, XMJobService.class, true);
        } else {
            // Empty id and key make isMiReady() false, while the offline flag is still stored.
            PushConfig.setMiConfig("", "", offline);

            // Disable all components
            PushReporter.setReceiverEnabled(pkgContext, XMPushService.class, false);
            PushReporter.setReceiverEnabled(pkgContext, PushMessageHandler.class, false);
            PushReporter.setReceiverEnabled(pkgContext, MessageHandleService.class, false);
            PushReporter.setReceiverEnabled(pkgContext, NetworkStatusReceiver.class, false);
            PushReporter.setReceiverEnabled(pkgContext, PingReceiver.class, false);
            PushReporter.setReceiverEnabled(pkgContext, MiPushMessageReceiver.class, false);
            PushReporter.setReceiverEnabled(pkgContext, XMJobService.class, false);
        }
        // Returns the device check alone: isEnabled=false on a supported device still returns true
        // while every component is disabled.
        return isFlyme;
    }

    public static void registerMiPush(Context pkgContext) {
        MiPushClient.registerPush(pkgContext, PushConfig.getMiAppId(), PushConfig.getMiAppKey());
    }
}
