/*
 * Holds one push token with its type and an update time in whole seconds, and persists it as JSON
 * through TokenStore, one entry per type. The two-argument constructor compares against the saved
 * entry for its type, so an unchanged token keeps its old time. Both save and fromJson pass
 * through checkTokenInvalid, which among other checks rejects empty tokens, non-positive times and
 * types outside CLIENT_TOKEN_TYPE. getClientTokens gathers the saved tokens that pass, and the
 * Parcelable members let tokens cross binder calls in MultiTokenUploadCallback.
 */
package sg.bigo.sdk.push.token;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.push.PushSdk2;
import app.push.token.TokenStore;
import app.util4.TokenWhitelist;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientToken implements Parcelable {
    /**
     * Token types accepted by checkTokenInvalid and read back by getClientTokens; save refuses a
     * token of any other type.
     */
    private static final int[] CLIENT_TOKEN_TYPE = new int[]{1, 2, 3, 31, 32};
    private static final String EXTRA_TOKEN_TYPE = "tokenType";
    private static final String EXTRA_TOKEN_VALUE = "tokenValue";
    private static final String EXTRA_TOKEN_UPDATE_TIME = "tokenUpdateTime";
    private final int mTokenType;
    private final String mToken;
    private final long mUpdateTime;

    public ClientToken(int tokenType, String token) {
        this.mTokenType = tokenType;
        // Null becomes an empty string, which checkTokenInvalid rejects, so save does nothing for
        // such a token.
        this.mToken = token == null ? "" : token;
        // The saved entry goes through fromJson, so an unreadable or invalid stored entry counts
        // as absent and the token gets a fresh time.
        String lastSavedTokenJson = TokenStore.getSavedToken(tokenType);
        ClientToken lastSavedToken = fromJson(lastSavedTokenJson);
        // An unchanged token keeps the update time it was first saved with
        if (lastSavedToken != null) {
            String lastSavedTokenValue = lastSavedToken.mToken;
            if (!TextUtils.isEmpty(lastSavedTokenValue) && TextUtils.equals(this.mToken, lastSavedTokenValue)) {
                PushSdk2.logDebug("bigo-push", "token the same.");
                this.mUpdateTime = lastSavedToken.mUpdateTime;
            } else {
                PushSdk2.logInfo("bigo-push", "token update, tokenType=" + tokenType + ", old=" + lastSavedTokenValue + ", new=" + this.mToken);
                // Update times are whole seconds: 5999 ms since the epoch becomes 5.
                this.mUpdateTime = System.currentTimeMillis() / 1000L;
            }
        } else {
            PushSdk2.logInfo("bigo-push", "token new, tokenType=" + tokenType);
            this.mUpdateTime = System.currentTimeMillis() / 1000L;
        }

    }

    /**
     * Takes the values as given, with no store lookup and no null handling; fromJson uses it to
     * rebuild a saved token.
     */
    public ClientToken(int tokenType, String token, long updateTime) {
        this.mTokenType = tokenType;
        this.mToken = token;
        this.mUpdateTime = updateTime;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: type, token, then time.
     */
    public ClientToken(Parcel in) {
        this.mTokenType = in.readInt();
        this.mToken = in.readString();
        this.mUpdateTime = in.readLong();
    }

    public int tokenType() {
        return this.mTokenType;
    }

    public String token() {
        return this.mToken;
    }

    public long updateTime() {
        return this.mUpdateTime;
    }

    /**
     * Invalid tokens are only logged as errors and nothing is stored; if building the JSON fails,
     * the store write is skipped but the save is still logged.
     */
    public void save() {
        if (!this.checkTokenInvalid()) {
            String jsonString = this.toJsonString();
            if (!TextUtils.isEmpty(jsonString)) {
                TokenStore.putSavedToken(this.mTokenType, jsonString);
            }

            Log.i("bigo-push", "save client token. token=" + this);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mTokenType);
        dest.writeString(this.mToken);
        dest.writeLong(this.mUpdateTime);
    }

    public String toString() {
        return "type:" + this.mTokenType + ", update:" + this.mUpdateTime + ", token:" + this.mToken;
    }

    /**
     * All three fields must match, so the same token value with a different update time is not
     * equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ClientToken)) {
            return false;
        } else {
            ClientToken thatToken = (ClientToken) obj;
            boolean isEqual = this.mTokenType == thatToken.mTokenType
                    && TextUtils.equals(this.mToken, thatToken.mToken)
                    && this.mUpdateTime == thatToken.mUpdateTime;
            return isEqual;
        }
    }

    public String toJsonString() {
        try {
            JSONObject json = new JSONObject();
            json.put("tokenType", this.mTokenType);
            json.put("tokenValue", this.mToken);
            json.put("tokenUpdateTime", this.mUpdateTime);
            return json.toString();
        } catch (JSONException e) {
            PushSdk2.logError("bigo-push", "client token to json error. token=" + this);
            return null;
        }
    }

    private boolean checkTokenInvalid() {
        // An empty token or a non-positive time marks the token invalid before its type is even
        // checked against CLIENT_TOKEN_TYPE.
        boolean invalid = TextUtils.isEmpty(this.mToken)
                || this.mUpdateTime <= 0L
                || this.mTokenType == 1 && TokenWhitelist.isValidToken(this.mToken);
        if (!invalid) {
            boolean tokenTypeValid = false;
            int[] types = CLIENT_TOKEN_TYPE;
            int length = types.length;

            for (int i = 0; i < length; ++i) {
                int tokenType = types[i];
                if (tokenType == this.mTokenType) {
                    tokenTypeValid = true;
                    break;
                }
            }

            invalid = !tokenTypeValid;
        }

        if (invalid) {
            PushSdk2.logError("bigo-push", "token invalid =" + this);
        }

        return invalid;
    }

    @Nullable
    public static ClientToken fromJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        } else {
            try {
                JSONObject json = new JSONObject(jsonString);
                // A missing or mistyped key throws JSONException, which is logged and yields null;
                // a non-positive time yields null before type and value are read.
                long updateTime = json.getLong("tokenUpdateTime");
                if (updateTime > 0L) {
                    int tokenType = json.getInt("tokenType");
                    String token = json.getString("tokenValue");
                    ClientToken clientToken = new ClientToken(tokenType, token, updateTime);
                    // A stored entry that fails validation is treated as absent.
                    return clientToken.checkTokenInvalid() ? null : clientToken;
                }
            } catch (JSONException e) {
                PushSdk2.logError("bigo-push", "json to client token error. jsonString=" + jsonString);
            }

            return null;
        }
    }

    @NonNull
    public static Map<Integer, ClientToken> getClientTokens() {
        // Keyed by token type; types with no saved entry, or a rejected one, are left out, so the
        // map may be empty but is never null.
        Map<Integer, ClientToken> clientTokens = new HashMap<>();
        int[] types = CLIENT_TOKEN_TYPE;
        int length = types.length;

        for (int i = 0; i < length; ++i) {
            int tokenType = types[i];
            String tokenJson = TokenStore.getSavedToken(tokenType);
            ClientToken clientToken = fromJson(tokenJson);
            if (clientToken != null) {
                clientTokens.put(tokenType, clientToken);
            }
        }

        return clientTokens;
    }

    /**
     * Used by Parcel.createTypedArrayList in Stub.onTransact to rebuild tokens received over
     * binder.
     */
    public static final Creator<ClientToken> CREATOR = new Creator<ClientToken>() {
        public ClientToken createFromParcel(Parcel in) {
            return new ClientToken(in);
        }

        public ClientToken[] newArray(int size) {
            return new ClientToken[size];
        }
    };
}
