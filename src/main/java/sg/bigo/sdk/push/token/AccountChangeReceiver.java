/*
 * Resets the shared PushTokenManager on every broadcast this receiver gets, whatever the intent
 * holds.
 */
package sg.bigo.sdk.push.token;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.push.token.PushTokenManager;

public class AccountChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushTokenManager.getInstance().reset();
    }
}
