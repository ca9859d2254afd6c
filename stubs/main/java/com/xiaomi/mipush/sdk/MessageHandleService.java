// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk / com.xiaomi.push.service), which no
// registry serves. A component of the Xiaomi push SDK that the app switches on and off; the
// Xiaomi push service that would start it is not on this device.
package com.xiaomi.mipush.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MessageHandleService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
