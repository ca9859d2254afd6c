// Stand-in for the OPPO (heytap) push SDK (com.heytap.msp.push), which no registry serves. Push goes through the OPPO push service of an OPPO phone's system; it is not on
// this device, so push is reported unsupported and a registration answers with an error.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    public static final int ERROR_NOT_SUPPORTED = -2;

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush() {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onRegister(ERROR_NOT_SUPPORTED, null);
    }
}
