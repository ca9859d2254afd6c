/*
 * Turns a Tencent SDK login result into a LoginUserAuth holding the open id and access token,
 * either parsed from the JSON response or read back from the SDK instance; each method returns
 * null instead of throwing when that fails.
 */
package qqlogin;

import com.tencent.tauth.Tencent;

import app.log.LogFacade;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.fire.thirdparty.base.LoginUserAuth;

public class QQLoginHelper {
    public static LoginUserAuth authFromJson(Tencent tencent, Object response) {
        if(!(response instanceof JSONObject)) {
            return null;
        }

        JSONObject jb = (JSONObject) response;

        // All three keys are read before anything is written, so if openid, access_token or
        // expires_in is missing, getString throws, the SDK is left untouched and null is returned.
        try {
            String openID = jb.getString("openid");
            String access_token = jb.getString("access_token");
            String expires = jb.getString("expires_in");
            tencent.setOpenId(openID);
            tencent.setAccessToken(access_token, expires);
            LoginUserAuth auth = new LoginUserAuth();
            auth.openId = openID;
            auth.token = access_token;
            return auth;
        } catch (JSONException e) {
            e.printStackTrace();
            LogFacade.error("QQLoginHelper", "json exception e:" + e.getLocalizedMessage());
            return null;
        }
    }

    public static LoginUserAuth authFromSdk(Tencent tencent) {
        try {
            LoginUserAuth auth = new LoginUserAuth();
            auth.openId = tencent.getOpenId();
            auth.token = tencent.getAccessToken();
            return auth;
        } catch (Exception e) {
            return null;
        }
    }
}
