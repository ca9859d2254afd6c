// Stand-in for the geetest OneLogin SDK (com.geetest.onelogin.OneLoginHelper), which no registry
// serves, and for the carrier gateway behind it. One-click login asks the mobile carrier for a
// token tied to the SIM: here the SIM is the device's (TelephonyManager: state ready, its line-1
// number), so a phone without one answers status 500 with errorCode "-1" ("one-click login not
// available"). With one, the pre-login step gives a process id and the masked number, the login
// step a one-time token for it; checkPhone is the number check the app's backend asks geetest for
// (the server stand-in calls it), each token good once.
package com.geetest.onelogin;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();
    /** Tokens handed out and not yet checked: process id and token -> the SIM's number. */
    private static final Map<String, String> issued = new ConcurrentHashMap<>();
    private AbstractOneLoginListener pending;
    private Context context;
    private String processId;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper init(Context context, String appId) {
        this.context = context.getApplicationContext();
        return this;
    }

    /** Asks the carrier for a pre-login token; without a SIM this fails. */
    public void preGetToken(int timeoutMs, AbstractOneLoginListener listener) {
        pending = listener;
        String number = simNumber();
        if (number == null) {
            answer(unavailable());
            return;
        }
        processId = UUID.randomUUID().toString().replace("-", "");
        answer(result("process_id", processId, "number", number.substring(0, 3) + "****" + number.substring(number.length() - 4)));
    }

    /** The user agrees on the authorisation page: a token for the SIM's number; without a pre-login token this fails. */
    public void requestToken(AbstractOneLoginListener listener) {
        pending = listener;
        String number = simNumber();
        if (number == null || processId == null) {
            answer(unavailable());
            return;
        }
        String token = UUID.randomUUID().toString();
        issued.put(processId + "/" + token, number);
        answer(result("process_id", processId, "token", token, "authcode", UUID.randomUUID().toString().substring(0, 8)));
    }

    /** Drops the request in progress: its listener hears nothing more. */
    public void cancel() {
        pending = null;
    }

    /** The number a login token stands for (86 and the number), or null: the backend's check, once a token. */
    public static String checkPhone(String processId, String token) {
        String number = issued.remove(processId + "/" + token);
        return number == null ? null : "86" + number;
    }

    /** The SIM's number (without country code), or null when the device has no SIM ready. */
    private String simNumber() {
        TelephonyManager phone = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String number = phone == null || phone.getSimState() != TelephonyManager.SIM_STATE_READY ? null : phone.getLine1Number();
            return number == null || number.length() < 7 ? null : number.replaceFirst("^\\+?86", "");
        } catch (SecurityException e) {
            return null;
        }
    }

    private void answer(JSONObject result) {
        AbstractOneLoginListener listener = pending;
        pending = null;
        if (listener != null) {
            listener.onResult(result);
        }
    }

    private static JSONObject result(String... pairs) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", 200);
            for (int i = 0; i < pairs.length; i += 2) {
                result.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        return result;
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
