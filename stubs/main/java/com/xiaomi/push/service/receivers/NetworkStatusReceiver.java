// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk / com.xiaomi.push.service), which no
// registry serves. A receiver of the Xiaomi push SDK that the app switches on and off; it would
// wake the Xiaomi push service, which is not on this device.
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NetworkStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("NetworkStatusReceiver", "no Xiaomi push service to wake for " + intent.getAction());
    }
}
