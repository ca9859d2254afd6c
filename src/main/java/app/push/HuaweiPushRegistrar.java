/*
 * Fetches the Huawei push token and turns the Huawei message service component on or off from
 * configuration. enableHuaweiPush stores the app id in PushConfig. requestToken later reads that
 * id when PushManager finds PushConfig.isHuaweiReady() true, and hands a non-empty token to the
 * downstream TokenDispatcher with channel code 3.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

import sg.bigo.sdk.push.hwpush.MyHmsMessageService;

public class HuaweiPushRegistrar {

    public static void requestToken(Context pkgContext) {
        PushSdk2.logInfo(PushSdk2.TAG, "requestToken:" + pkgContext);
        try {
            String cvAaid = HmsInstanceId.getInstance(pkgContext).getId();
            // Uses the app id stored by enableHuaweiPush, which is null after a disabling call.
            String cvHwToken = HmsInstanceId.getInstance(pkgContext).getToken(PushConfig.getHuaweiAppId(), "HCM");
            // The token itself is not written to the log
            PushSdk2.logInfo(PushSdk2.TAG, "requestToken: aaid = " + cvAaid + ", token = "
                    + (TextUtils.isEmpty(cvHwToken) ? cvHwToken : "***"));
            // An empty token is dropped with no retry here.
            if (!TextUtils.isEmpty(cvHwToken)) {
                ((TokenDispatcher) PushSdk2.getDownstreamCallbacks()).dispatchToken(cvHwToken, 3);
            }
        } catch (ApiException e) {
            // On an ApiException only the message is logged and no token is dispatched.
            PushSdk2.logError(PushSdk2.TAG, e.getLocalizedMessage());
        }
    }

    public static boolean enableHuaweiPush(Context pkgContext, boolean isEnabled, String appId) {
        // If current process is not ui process
        if (!PushSdk2.isUiProcess()) {
            PushSdk2.logInfo(PushSdk2.TAG, "enableHuaweiPush in non-ui process");
            // Outside the UI process nothing is stored or toggled, and the caller's flag is echoed
            // back.
            return isEnabled;
        }

        boolean isMiui = PushDeviceInfo.isMiuiRom();
        PushSdk2.logInfo(PushSdk2.TAG, "enableHuaweiPush:" + isEnabled + ",support:" + isMiui);

        // Huawei push enabled
        if (isEnabled && isMiui) {
            PushConfig.setHuaweiConfig(true, appId);
            PushReporter.setReceiverEnabled(pkgContext, MyHmsMessageService.class, true);

        } else {
            PushConfig.setHuaweiConfig(false, null);
            PushReporter.setReceiverEnabled(pkgContext, MyHmsMessageService.class, false);
        }
        // The device check result is returned even when isEnabled was false, so true does not mean
        // the channel was switched on.
        return isMiui;
    }
}
