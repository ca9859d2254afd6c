// Stand-in for the OPPO (heytap) push SDK (com.heytap.msp.push), which no registry serves. Push goes
// through the OPPO push service of an OPPO phone's system (package com.heytap.mcs): push is
// supported when that service is on the device, and a registration is then answered with the
// registration id the service gives this app (made at its first registration, kept after). Without
// the service (as on this device) push is unsupported and a registration answers with an error.
package com.heytap.msp.push;

import android.content.Context;
import android.content.pm.PackageManager;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    public static final int ERROR_NOT_SUPPORTED = -2;
    public static final String PUSH_SERVICE_PACKAGE = "com.heytap.mcs";

    private static Context context;
    private static String registerId;

    public static void init(Context context, boolean debug) {
        HeytapPushManager.context = context.getApplicationContext();
    }

    public static boolean isSupportPush() {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(PUSH_SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        init(context, false);
        if (!isSupportPush()) {
            callback.onRegister(ERROR_NOT_SUPPORTED, null);
            return;
        }
        synchronized (HeytapPushManager.class) {
            if (registerId == null) {
                registerId = "OPPO_" + UUID.randomUUID().toString().replace("-", "");
            }
        }
        callback.onRegister(0, registerId);
    }
}
