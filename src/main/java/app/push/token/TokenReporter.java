/*
 * Builds analytics events about push tokens and sends them through PushSdk2.reportEvent, logging
 * the same values. reportTokenUploaded records whether each channel is ready and whether it has a
 * non-empty token, plus the upload result. reportTokenInvalid pairs the invalid tokens with the
 * last stored upload, and reportTokenFixed reports the tokens of an upload. Every map value is a
 * string, with flags written as "1" or "0".
 */
package app.push.token;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.push.PushConfig;
import app.push.PushSdk2;

import sg.bigo.sdk.push.token.ClientToken;
import sg.bigo.sdk.push.token.UploadTokens;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TokenReporter {
    public static void reportTokenUploaded(int resCode, int pushBrand, int selectType, @NonNull UploadTokens uploadTokens) {
        PushConfig.checkVivoSupport(PushSdk2.getAppContext());
        // fcmSupport is fixed to false, so fcmValid is always false and no fcm_token entry is
        // added, whatever token type 1 holds.
        boolean fcmSupport = false;
        boolean miSupport = PushConfig.isMiReady();
        boolean huaweiSupport = PushConfig.isHuaweiReady();
        boolean oppoSupport = PushConfig.isOppoReady();

        boolean fcmValid;
        boolean miValid;
        boolean huaweiValid;
        boolean oppoValid;

        // Token types read here are 1 for FCM, 2 for Mi, 3 for Huawei and 32 for Oppo, matching
        // the keys filled in below.
        String fcmToken = uploadTokens.getToken(1);
        String miToken = uploadTokens.getToken(2);
        String huaweiToken = uploadTokens.getToken(3);
        String oppoToken = uploadTokens.getToken(32);

        // A channel counts as valid only when it is ready and its token is non-empty; e.g. Mi
        // ready with an empty token gives mipush_valid "0" and no mipush_token key.
        fcmValid = fcmSupport && !TextUtils.isEmpty(fcmToken);
        miValid = miSupport && !TextUtils.isEmpty(miToken);
        huaweiValid = huaweiSupport && !TextUtils.isEmpty(huaweiToken);
        oppoValid = oppoSupport && !TextUtils.isEmpty(oppoToken);

        Map<String, String> maps = new HashMap<>();
        maps.put("fcm_support", fcmSupport ? "1" : "0");
        maps.put("mipush_support", miSupport ? "1" : "0");
        maps.put("hwpush_support", huaweiSupport ? "1" : "0");
        maps.put("oppo_support", oppoSupport ? "1" : "0");

        maps.put("fcm_valid", fcmValid ? "1" : "0");
        maps.put("mipush_valid", miValid ? "1" : "0");
        maps.put("hwpush_valid", huaweiValid ? "1" : "0");
        maps.put("oppo_valid", oppoValid ? "1" : "0");

        // Token values go into the map only for valid channels, so other channels contribute only
        // their flags.
        if (fcmValid) {
            maps.put("fcm_token", fcmToken);
        }

        if (miValid) {
            maps.put("mipush_token", miToken);
        }

        if (huaweiValid) {
            maps.put("hwpush_token", huaweiToken);
        }

        if (oppoValid) {
            maps.put("oppo_token", oppoToken);
        }

        maps.put("selected_type", String.valueOf(selectType));
        maps.put("update_res", String.valueOf(resCode));
        maps.put("is_upload", "1");
        maps.put("brand", String.valueOf(pushBrand));

        PushSdk2.logInfo("acme-push", "reportTokenUploaded, is_upload=1, selected_type=" + selectType
                + ", resCode=" + resCode
                + ", fcmValid=" + fcmValid
                + ", miValid=" + miValid
                + ", huaweiValid=" + huaweiValid
                + ", oppoValid=" + oppoValid
                + ", fcmToken=" + fcmToken
                + ", miToken=" + miToken
                + ", huaweiToken=" + huaweiToken
                + ", oppoToken=" + oppoToken
        );
        PushSdk2.reportEvent("011701001", maps);
    }

    public static void reportTokenInvalid(@NonNull List<ClientToken> invalidTokens) {
        UploadTokens lastUploadTokens = UploadTokens.load();

        Map<String, String> maps = new HashMap<>();
        // A missing stored upload is written as the literal string "null", so the key is always
        // present.
        String last_upload_tokens = lastUploadTokens == null ? "null" : lastUploadTokens.toString();
        String tokens = invalidTokens.toString();
        maps.put("last_upload_tokens", last_upload_tokens);
        maps.put("invalid_tokens", tokens);

        PushSdk2.logInfo("acme-push", "reportTokenInvalid, last_upload_tokens=" + last_upload_tokens
                + ", invalid_tokens=" + tokens
        );
        PushSdk2.reportEvent("050101031", maps);
    }

    public static void reportTokenFixed(@NonNull UploadTokens uploadTokens) {
        Map<String, String> maps = new HashMap<>();
        String tokens = uploadTokens.toString();
        maps.put("tokens", tokens);

        PushSdk2.logInfo("acme-push", "reportTokenFixed, tokens=" + tokens);
        PushSdk2.reportEvent("050101032", maps);
    }
}
