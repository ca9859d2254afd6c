package oppo;

import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import app.push.PushSdk2;
import app.push.TokenDispatcher;

/**
 * Answer to the OPPO push registration: a register id under code 0 is dispatched as an OPPO
 * token (type 32); any other answer is only logged.
 */
public class OppoPushCallback implements ICallBackResultService {
    @Override
    public void onRegister(int responseCode, String registerID) {
        PushSdk2.logInfo(PushSdk2.TAG, "OppoPushCallback#onRegister code=" + responseCode);
        if (responseCode == 0 && !TextUtils.isEmpty(registerID)) {
            ((TokenDispatcher) PushSdk2.getDownstreamCallbacks()).dispatchToken(registerID, 32);
        }
    }
}
