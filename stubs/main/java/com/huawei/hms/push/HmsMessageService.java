// Stand-in for the Huawei HMS push SDK (com.huawei.hms), which no registry serves. The service HMS Core binds to hand the app its push messages and token;
// HMS Core is not on this device, so nothing binds it unless a test does.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onTokenError(Exception e) {
    }
}
