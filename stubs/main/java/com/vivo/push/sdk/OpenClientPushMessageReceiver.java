// Stand-in for the vivo push SDK (com.vivo.push), which no registry serves. The app's receiver of the vivo push service's broadcasts: a regId under
// "reg_id", a tapped notification's content under "notification_content".
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra("reg_id");
        if (regId != null) {
            onReceiveRegId(context, regId);
        }
        String content = intent.getStringExtra("notification_content");
        if (content != null) {
            onNotificationMessageClicked(context, new UPSNotificationMessage(content));
        }
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    public abstract void onReceiveRegId(Context context, String regId);
}
