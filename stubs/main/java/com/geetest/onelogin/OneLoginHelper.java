// Stand-in for the geetest OneLogin SDK (com.geetest.onelogin.OneLoginHelper), which no registry
// serves. One-click login asks the mobile carrier's gateway for a token tied to the SIM; neither
// the carrier gateway nor geetest's service is rebuilt here, so every token request answers
// status 500 with errorCode "-1" ("one-click login not available"). It never succeeds on its own.
package com.geetest.onelogin;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();
    private AbstractOneLoginListener pending;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper init(Context context, String appId) {
        return this;
    }

    /** Asks the carrier for a pre-login token; without a carrier gateway this fails. */
    public void preGetToken(int timeoutMs, AbstractOneLoginListener listener) {
        pending = listener;
        answer(unavailable());
    }

    /** Opens the authorisation page for the pre-login token; without one this fails. */
    public void requestToken(AbstractOneLoginListener listener) {
        pending = listener;
        answer(unavailable());
    }

    /** Drops the request in progress: its listener hears nothing more. */
    public void cancel() {
        pending = null;
    }

    private void answer(JSONObject result) {
        AbstractOneLoginListener listener = pending;
        pending = null;
        if (listener != null) {
            listener.onResult(result);
        }
    }

    private static JSONObject unavailable() {
        JSONObject result = new JSONObject();
        try {
            result.put("status", 500);
            result.put("errorCode", "-1");
            result.put("msg", "one-click login not available");
        } catch (JSONException ignored) {
        }
        return result;
    }
}
