/*
 * Receives vendor push callbacks. A notification click is only logged. A new registration id is
 * logged and then handed to the shared downstream callbacks as a token, together with the constant
 * 31.
 */
package sg.bigo.sdk.push.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import app.push.PushSdk2;
import app.push.TokenDispatcher;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        PushSdk2.logInfo("bigo-push", "VivoPushMessageReceiver#onNotificationMessageClicked : " + message);
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
        PushSdk2.logInfo("bigo-push", "VivoPushMessageReceiver#onReceiveRegId : token = " + s);
        // The cast assumes the downstream callbacks object is a TokenDispatcher; any other type
        // fails here with ClassCastException before the token is dispatched.
        TokenDispatcher dispatcher = (TokenDispatcher) PushSdk2.getDownstreamCallbacks();
        dispatcher.dispatchToken(s, 31);
    }

}
