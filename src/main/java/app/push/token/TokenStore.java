/*
 * Persists push-token state in MMKV key-value stores and reads it back, and pulls a token string
 * out of a channel-keyed map. Most values live in the "bigosdk_push_v2" store: saved tokens under
 * "save_token_<type>", the serialized upload list, the uid whose tokens are to be deleted, an
 * invalid-token flag and a select type. getStoredSelectType and saveServiceSelectType share
 * "bigosdk_push_service_v2" instead. Each accessor opens its store by ID on every call.
 */
package app.push.token;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.Map;

import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.token.ClientToken;

import app.push.PushSdk2;

public class TokenStore {
    @NonNull
    public static String getSavedToken(int type) {
        PushSdk2.getAppContext();
        final MMKVSharedPreferences prefs = MMKVSharedPreferences.mmkvWithID("bigosdk_push_v2");
        // Returns "" rather than null when nothing was saved for this type.
        return prefs.getString("save_token_" + type, "");
    }

    public static void putSavedToken(int type, String tokenValue) {
        String key = "save_token_" + type;
        PushSdk2.getAppContext();
        final MMKVSharedPreferences prefs = MMKVSharedPreferences.mmkvWithID("bigosdk_push_v2");
        // apply() writes asynchronously, so a failure to persist is not reported to the caller.
        prefs.edit().putString(key, tokenValue).apply();
    }


    @NonNull
    public static String getUploadTokens() {
        PushSdk2.getAppContext();
        final MMKVSharedPreferences prefs = MMKVSharedPreferences.mmkvWithID("bigosdk_push_v2");
        return prefs.getString("upload_tokens", "");
    }


    public static void saveUploadTokens(String value) {
        PushSdk2.getAppContext();
        final MMKVSharedPreferences prefs = MMKVSharedPreferences.mmkvWithID("bigosdk_push_v2");
        prefs.edit().putString("upload_tokens", value).apply();
    }

    public static void saveDeleteUid(UidWrapper uid) {
        PushSdk2.getAppContext();
        final MMKVSharedPreferences prefs = MMKVSharedPreferences.mmkvWithID("bigosdk_push_v2");

        // UidWrapper writes itself into the store under "delete_token_uid", the same key
        // getDeleteUid reads back.
        uid.saveToSP(prefs, "delete_token_uid");
    }

    public static UidWrapper getDeleteUid() {
        PushSdk2.getAppContext();
        final MMKVSharedPreferences prefs = MMKVSharedPreferences.mmkvWithID("bigosdk_push_v2");


        return UidWrapper.fromSP(prefs, "delete_token_uid");
    }

    public static void setInvalidTokenExisted(boolean existed) {
        PushSdk2.getAppContext();
        final MMKVSharedPreferences prefs = MMKVSharedPreferences.mmkvWithID("bigosdk_push_v2");
        prefs.edit().putBoolean("invalid_token_existed", existed).apply();
    }

    public static boolean isInvalidTokenExisted() {
        PushSdk2.getAppContext();
        final MMKVSharedPreferences prefs = MMKVSharedPreferences.mmkvWithID("bigosdk_push_v2");
        return prefs.getBoolean("invalid_token_existed", false);
    }

    public static void saveSelectType(int defaultSelectType) {
        PushSdk2.getAppContext();
        final MMKVSharedPreferences prefs = MMKVSharedPreferences.mmkvWithID("bigosdk_push_v2");
        prefs.edit().putInt("select_type", defaultSelectType).apply();
    }

    /**
     * Reads the store written by saveServiceSelectType, not the one written by saveSelectType, and
     * returns -1 when unset.
     */
    public static int getStoredSelectType() {
        PushSdk2.getAppContext();
        final MMKVSharedPreferences prefs = MMKVSharedPreferences.mmkvWithID("bigosdk_push_service_v2");
        return prefs.getInt("select_type", -1);
    }

    public static void saveServiceSelectType(int selectType) {
        PushSdk2.getAppContext();
        final MMKVSharedPreferences prefs = MMKVSharedPreferences.mmkvWithID("bigosdk_push_service_v2");
        prefs.edit().putInt("select_type", selectType).apply();
    }

    @Nullable
    public static String getTokenFromMap(int channelId, Map<Integer, ClientToken> maps) {
        // A null or empty map, or a missing entry, yields null rather than an empty string.
        if (maps == null || maps.isEmpty()) {
            return null;
        }

        ClientToken token = maps.get(channelId);
        return token == null ? null : token.token();
    }

    @Nullable
    public static String getUploadToken(int tokenType) {
        // Parses the saved JSON for this type and returns null whenever fromJson yields no token.
        String pushTokenJson = TokenStore.getSavedToken(tokenType);
        ClientToken token = ClientToken.fromJson(pushTokenJson);

        return token == null ? null : token.token();
    }
}
