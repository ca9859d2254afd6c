/*
 * Wraps the vendor PushClient library. enableVivoPush decides whether its push channel is usable
 * and toggles the matching receiver component. registerVivoPush initializes the client and stores
 * any registration id as a token, and turnOnVivoPush asks the client to start delivering pushes.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

import app.push.token.PushTokenManager;
import sg.bigo.sdk.push.vivo.VivoPushMessageReceiver;

public class VivoPushHelper {

    /**
     * 判断VIVO是否已经支持push，并据此启用或禁用vivo的消息接收组件。
     */
    public static boolean enableVivoPush(Context context, boolean enable) {
        boolean support = PushClient.getInstance(context).isSupport();
        PushSdk2.logInfo("bigo-push", "enableVivoPush:" + enable + ",support:" + support);
        // Both the caller's flag and device support are required; otherwise the config is saved as
        // off and the receiver disabled, so the returned value matches what was persisted.
        if (enable && support) {
            PushConfig.setVivoConfig(true);
            PushReporter.setReceiverEnabled(context, VivoPushMessageReceiver.class, true);
        } else {
            PushConfig.setVivoConfig(false);
            PushReporter.setReceiverEnabled(context, VivoPushMessageReceiver.class, false);
        }
        return enable && support;
    }

    /**
     * 检验Manifest有没有相关配置.
     * 获得push的RegID
     * 保存Token.
     */
    public static void registerVivoPush(Context context) {
        PushClient.getInstance(context).initialize();
        try {
            PushClient.getInstance(context).checkManifest();
        } catch (VivoPushException e) {
            PushSdk2.logError("bigo-push", "regisiterVivoPush checkManifest error." + e);
        }
        String regId = PushClient.getInstance(context).getRegId();
        PushSdk2.logInfo("bigo-push", "regisiterVivoPush:" + regId);
        boolean empty = TextUtils.isEmpty(regId);
        // An empty or null id saves nothing; otherwise the id is stored under push type 31.
        if (!empty) {
            PushTokenManager.getInstance().saveToken(regId, 31);
        }
    }

    /**
     * 开启vivo Push推送
     */
    public static void turnOnVivoPush(Context context) {
        PushSdk2.logInfo("bigo-push", "turnOnVivoPush");
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // The resulting state is only logged; no retry or token update follows.
                PushSdk2.logInfo("bigo-push", "turnOnVivoPush onStateChanged:" + state);
            }
        }); // 设置回调
    }
}
