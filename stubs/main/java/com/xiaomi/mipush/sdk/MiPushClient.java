// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk / com.xiaomi.push.service), which no
// registry serves. Registration goes to the Xiaomi push service of a Xiaomi phone's system; that
// service is not on this device, so registration never completes and no regId is ever handed
// to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        Log.i("MiPushClient", "registerPush " + appId + ": no Xiaomi push service on this device");
    }
}
