/*
 * Tracks which client tokens were last uploaded for a user, so a new upload can be skipped when
 * nothing has changed. UploadTokens is a snapshot of uid, client version, upload time in
 * milliseconds and tokens by type, stored as one JSON string in TokenStore with each token nested
 * as its own JSON string. UploadRequest loads the last snapshot when built and sets needUpload
 * through shouldUpload, and toUploadTokens gives the snapshot that save can persist. BrandType
 * maps a device vendor string to a numeric brand code.
 */
package sg.bigo.sdk.push.token;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.push.PushSdk2;
import app.push.token.TokenStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.push.UidWrapper;

public class UploadTokens {
    public final UidWrapper uid;
    public final int clientVersion;
    /**
     * Milliseconds, unlike the seconds kept in ClientToken update times.
     */
    public final long uploadTime;
    /**
     * Held as passed in, not copied, so later changes to the caller's map show up here.
     */
    @NonNull
    public final Map<Integer, ClientToken> clientTokens;

    @SuppressLint({"UseSparseArrays"})
    public UploadTokens(UidWrapper uid, int clientVersion, @NonNull Map<Integer, ClientToken> clientTokens) {
        this.uid = uid;
        this.clientVersion = clientVersion;
        // Stamps the snapshot with the current time, which shouldUpload later compares against.
        this.uploadTime = System.currentTimeMillis();
        this.clientTokens = clientTokens;
    }

    public UploadTokens(UidWrapper uid, int clientVersion, long uploadTime, @NonNull Map<Integer, ClientToken> clientTokens) {
        this.uid = uid;
        this.clientVersion = clientVersion;
        this.uploadTime = uploadTime;
        this.clientTokens = clientTokens;
    }

    public String toString() {
        return this.toJsonString();
    }

    public final String toJsonString() {
        try {
            JSONObject json = new JSONObject();
            this.uid.toJson(json, "uploadUid");
            json.put("uploadClientVersion", this.clientVersion);
            json.put("uploadTime", this.uploadTime);
            JSONObject tokens = new JSONObject();
            Iterator<Map.Entry<Integer, ClientToken>> iterator = this.clientTokens.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<Integer, ClientToken> token = iterator.next();
                // Each token is stored as a JSON string rather than a nested object, keyed by its
                // type as text; for example, type 2 is stored under the key "2".
                tokens.put(String.valueOf(token.getKey()), token.getValue().toJsonString());
            }

            json.put("uploadTokens", tokens);
            return json.toString();
        } catch (JSONException e) {
            PushSdk2.logError("bigo-push", "upload tokens to json error. tokens=" + this);
            return null;
        }
    }

    public void save() {
        String jsonString = this.toJsonString();
        // A failed serialization leaves the previously stored snapshot in place.
        if (!TextUtils.isEmpty(jsonString)) {
            TokenStore.saveUploadTokens(jsonString);
        }

        PushSdk2.logInfo("bigo-push", "save upload tokens. tokens=" + jsonString);
    }

    public static void clear() {
        // An empty string makes load return null, so the next UploadRequest with a uid and tokens
        // needs an upload.
        TokenStore.saveUploadTokens("");
    }

    @Nullable
    public String getToken(int tokenType) {
        ClientToken token = this.clientTokens.get(tokenType);
        // Returns null for a type with no token in this snapshot.
        return token == null ? null : token.token();
    }

    @Nullable
    public static UploadTokens fromJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        } else {
            try {
                JSONObject json = new JSONObject(jsonString);
                UidWrapper uid = UidWrapper.fromJson(json, "uploadUid");
                int clientVersion = json.getInt("uploadClientVersion");
                long uploadTime = json.getLong("uploadTime");
                // A non-positive time rejects the whole snapshot, so shouldUpload acts as if none
                // were stored.
                if (uploadTime <= 0L) {
                    PushSdk2.logError("bigo-push", "json to upload token fail.");
                    return null;
                }

                JSONObject tokens = json.getJSONObject("uploadTokens");
                if (tokens == null) {
                    PushSdk2.logError("bigo-push", "json to upload token fail.");
                    return null;
                }

                Map<Integer, ClientToken> clientTokens = new HashMap<>(tokens.length());
                Iterator<String> iterator = tokens.keys();

                while(iterator.hasNext()) {
                    String key = iterator.next();

                    // A broken entry is skipped; the remaining tokens are still read
                    try {
                        // A key that is not an integer throws NumberFormatException, which is
                        // caught below like any other error in a single entry.
                        Integer tokenType = Integer.valueOf(key);
                        String tokenJson = tokens.getString(key);
                        if (!TextUtils.isEmpty(tokenJson)) {
                            ClientToken clientToken = ClientToken.fromJson(tokenJson);
                            if (clientToken != null) {
                                clientTokens.put(tokenType, clientToken);
                            }
                        }
                    } catch (Exception e) {
                        PushSdk2.logError("bigo-push", "get upload token error. key=" + key);
                    }
                }

                // The map may be smaller than the stored one, or empty, when entries were skipped;
                // shouldUpload then sees a size difference.
                UploadTokens uploadTokens = new UploadTokens(uid, clientVersion, uploadTime, clientTokens);
                PushSdk2.logInfo("bigo-push", "json to upload token success. " + uploadTokens);
                return uploadTokens;
            } catch (JSONException e) {
                PushSdk2.logError("bigo-push", "json to upload token error. jsonString=" + jsonString);
                PushSdk2.logError("bigo-push", "json to upload token fail.");
                return null;
            }
        }
    }

    /**
     * Returns null when nothing is stored or the stored JSON can't be read.
     */
    public static UploadTokens load() {
        return fromJson(TokenStore.getUploadTokens());
    }

    public static class UploadRequest {
        public final UidWrapper uid;
        public final UidWrapper lastUid;
        public final int clientVersion;
        public final int brand;
        public final Map<Integer, ClientToken> clientTokens;
        public final boolean needUpload;

        public UploadRequest(UidWrapper uid, int brand, int clientVersion, Map<Integer, ClientToken> clientTokens) {
            this.uid = uid;
            this.clientVersion = clientVersion;
            this.clientTokens = clientTokens;
            UploadTokens lastUploadTokens = UploadTokens.load();
            // With no stored snapshot, the previous uid defaults to a UidWrapper of 0.
            this.lastUid = lastUploadTokens == null ? new UidWrapper(0) : lastUploadTokens.uid;
            this.brand = brand;
            // Computed once, at construction, against the snapshot loaded just above.
            this.needUpload = shouldUpload(uid, clientVersion, clientTokens, lastUploadTokens);
        }

        public UploadTokens toUploadTokens() {
            return new UploadTokens(this.uid, this.clientVersion, this.clientTokens);
        }

        public List<ClientToken> listClientTokens() {
            // Returns a new list on each call, in the map's iteration order.
            return new ArrayList<>(this.clientTokens.values());
        }

        public static boolean shouldUpload(UidWrapper uid, int currentClientVersion, @Nullable Map<Integer, ClientToken> clientTokens, @Nullable UploadTokens lastUploadTokens) {
            // Returns false when there is nothing to upload (a null uid, or null or empty tokens),
            // whatever the stored snapshot holds.
            if (uid != null && clientTokens != null && clientTokens.size() != 0) {
                if (lastUploadTokens == null) {
                    return true;
                } else if (clientTokens.size() != lastUploadTokens.clientTokens.size()) {
                    return true;
                } else if (Math.abs(System.currentTimeMillis() - lastUploadTokens.uploadTime) > TimeUnit.HOURS.toMillis(12L)) {
                    return true;
                } else if (!uid.equals(lastUploadTokens.uid)) {
                    return true;
                } else if (currentClientVersion != lastUploadTokens.clientVersion) {
                    return true;
                } else {
                    // The counts already match, so each current type must be in the snapshot with
                    // an equal token, meaning the same type, value and update time; one mismatch
                    // forces an upload.
                    for (Map.Entry<Integer, ClientToken> token : clientTokens.entrySet()) {
                        ClientToken uploadToken = lastUploadTokens.clientTokens.get(token.getKey());
                        if (uploadToken == null || !uploadToken.equals(token.getValue())) {
                            return true;
                        }
                    }

                    return false;
                }
            } else {
                return false;
            }
        }
    }

    public static enum BrandType {
        /**
         * Each constant pairs a numeric brand value with lowercase vendor names that getBrandValue
         * matches against.
         */
        SAMSUNG(1, new String[]{"samsung"}),
        XIAOMI(2, new String[]{"xiaomi"}),
        VIVO(3, new String[]{"vivo"}),
        OPPO(4, new String[]{"oppo"}),
        HUAWEI(5, new String[]{"huawei"}),
        MOTO(7, new String[]{"motorola"}),
        MICROMAX(8, new String[]{"micromax"}),
        LENOVO(9, new String[]{"lenovo"}),
        LAVA(10, new String[]{"lava"}),
        TECNO(11, new String[]{"tecno", "tecno mobile limited"}),
        LGE(12, new String[]{"lge"});

        private int mValue;
        @Nullable
        private String[] mVendors;

        private BrandType(int value, @Nullable String... vendors) {
            this.mValue = value;
            this.mVendors = vendors;
        }

        // Returns 99 for an empty or unknown vendor
        public static int getBrandValue(String vendor) {
            if (TextUtils.isEmpty(vendor)) {
                return 99;
            } else {
                try {
                    // Only surrounding spaces are trimmed, and case is ignored by
                    // equalsIgnoreCase, so a padded, mixed-case form of a listed vendor name still
                    // matches.
                    vendor = vendor.trim();
                    BrandType[] types = values();
                    int typeCount = types.length;

                    for(int i = 0; i < typeCount; ++i) {
                        BrandType t = types[i];
                        if (t.mVendors != null) {
                            String[] vendors = t.mVendors;
                            int vendorCount = vendors.length;

                            for(int j = 0; j < vendorCount; ++j) {
                                String v = vendors[j];
                                if (v != null && v.equalsIgnoreCase(vendor)) {
                                    return t.mValue;
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any exception during matching is swallowed and falls through to 99.
                    ;
                }

                return 99;
            }
        }
    }
}
