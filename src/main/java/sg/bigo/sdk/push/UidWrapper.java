/*
 * Holds a user id that is either a 32-bit or a 64-bit value, tagged by a flag, and moves it
 * between strings, SharedPreferences, JSON and Parcels. Stored forms follow one convention: a
 * 64-bit id goes under the key plus the "_64uid" suffix, a 32-bit id under the bare key. Readers
 * try the suffixed entry first. Zero in either width counts as invalid.
 */
package sg.bigo.sdk.push;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import app.push.PushSdk2;

public class UidWrapper implements Parcelable {
    private static final String SP_64_SUFFIX = "_64uid";

    public static final Parcelable.Creator<UidWrapper> CREATOR = new Creator<UidWrapper>() {
        public UidWrapper createFromParcel(Parcel in) {
            return new UidWrapper(in);
        }

        public UidWrapper[] newArray(int size) {
            return new UidWrapper[size];
        }
    };

    /**
     * Zero in 64-bit form; isValid returns false for it.
     */
    public static UidWrapper newZeroUid() {
        return new UidWrapper(0L);
    }

    /**
     * Any parsable number becomes the 64-bit form, so "42" gives 64-bit 42. An empty string yields
     * zero, and an unparsable one is logged and also yields zero.
     */
    public static UidWrapper fromString(String s) {
        if (TextUtils.isEmpty(s)) return newZeroUid();
        try {
            return new UidWrapper(Long.valueOf(s));
        } catch (NumberFormatException e) {
            PushSdk2.logFailure("example-push", "uid from string error s=" + s);
        }
        return newZeroUid();
    }

    /**
     * Null prefs or an empty key give zero; when neither entry exists, the suffixed read defaults
     * to 0, which is also zero.
     */
    @NonNull
    public static UidWrapper fromSP(SharedPreferences sp, String key) {
        if (sp == null || TextUtils.isEmpty(key)) return newZeroUid();
        try {
            // A missing "_64uid" entry falls back to a 32-bit uid stored under the bare key. The
            // bare key is also used when this read throws, for example when the stored value is
            // not a long.
            if (!sp.contains(key + SP_64_SUFFIX) && sp.contains(key)) {
                return new UidWrapper(getUid32(sp, key));
            }
            return new UidWrapper(sp.getLong(key + SP_64_SUFFIX, 0));
        } catch (Exception e) {
            PushSdk2.logFailure("example-push", "get uid from sp error. key=" + key);
            return new UidWrapper(sp.getLong(key, 0));
        }
    }

    /**
     * Reads the bare key as a long and truncates it, so a stored 4294967295 gives -1. If the entry
     * was stored as an int, getLong throws; the int is then read and rewritten as its unsigned
     * long, so -1 is stored as 4294967295 and later reads return -1 again.
     */
    private static int getUid32(SharedPreferences sp, String key) {
        int kIntUid;
        try {
            kIntUid = (int) sp.getLong(key, 0);
        } catch (Exception e) {
            PushSdk2.logFailure("example-push", "get long uid from sp, need migrate. key=" + key);
            kIntUid = sp.getInt(key, 0);
            sp.edit().remove(key).putLong(key, kIntUid & 0xFFFFFFFFL).apply();
        }
        return kIntUid;
    }

    /**
     * Tries the suffixed long first, then the bare key as an int widened with its sign, so an int
     * -1 becomes 64-bit -1 rather than 4294967295. With neither present the result is zero.
     */
    public static UidWrapper fromJson(JSONObject jsonObject, String key) {
        if (jsonObject == null || TextUtils.isEmpty(key)) return newZeroUid();
        UidWrapper uid;
        try {
            uid = new UidWrapper(jsonObject.getLong(key + SP_64_SUFFIX));
        } catch (Exception e) {
            PushSdk2.logFailure("example-push", "get uid from json error. json=" + jsonObject + ", key=" + key);
            try {
                uid = new UidWrapper((long) jsonObject.getInt(key));
            } catch (JSONException je) {
                uid = newZeroUid();
            }
        }
        return uid;
    }

    /**
     * mIs64 says which field holds the id; the constructors leave the other field at 0, so equals
     * and hashCode can compare all three.
     */
    private boolean mIs64;
    private long mUid64;
    private int mUid32;

    public UidWrapper(int uid32) {
        mIs64 = false;
        mUid64 = 0;
        mUid32 = uid32;
    }

    public UidWrapper(long uid64) {
        mIs64 = true;
        mUid32 = 0;
        mUid64 = uid64;
    }

    /**
     * Reads the flag, the 32-bit field and the 64-bit field in writeToParcel's order.
     */
    public UidWrapper(Parcel in) {
        mIs64 = in.readInt() == 1;
        mUid32 = in.readInt();
        mUid64 = in.readLong();
    }

    public boolean isValid() {
        if (mIs64) return mUid64 != 0;
        else return mUid32 != 0;
    }

    public boolean isUid64() {
        return mIs64;
    }

    /**
     * Throws if the wrapper holds the other width; check isUid64 first.
     */
    public int uid32() {
        if (mIs64) throw new IllegalStateException("Get uid 32 from 64 wrapper.");
        return mUid32;
    }

    public long uid64() {
        if (!mIs64) throw new IllegalStateException("Get uid 64 from 32 wrapper.");
        return mUid64;
    }

    /**
     * A 32-bit id is printed unsigned, so -1 gives "4294967295".
     */
    public String dbUidString() {
        if (mIs64) return String.valueOf(mUid64);
        return String.valueOf(mUid32 & 0xFFFFFFFFL);
    }

    public void saveToSP(SharedPreferences sp, String key) {
        if (sp == null || TextUtils.isEmpty(key)) return;
        // Writes one entry and leaves the other key untouched; fromSP reads the suffixed entry
        // whenever it exists.
        if (mIs64) sp.edit().putLong(key + SP_64_SUFFIX, mUid64).apply();
        else sp.edit().putLong(key, mUid32 & 0xFFFFFFFFL).apply();
    }

    /**
     * Unlike saveToSP, a 32-bit id is stored as a signed int, which fromJson reads back with
     * getInt.
     */
    public void toJson(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject == null || TextUtils.isEmpty(key)) return;
        if (mIs64) jsonObject.put(key + SP_64_SUFFIX, mUid64);
        else jsonObject.put(key, mUid32);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIs64 ? 1 : 0);
        dest.writeInt(mUid32);
        dest.writeLong(mUid64);
    }

    @Override
    public boolean equals(Object obj) {
        // The width flag takes part, so 32-bit 5 and 64-bit 5 are not equal.
        if (!(obj instanceof UidWrapper)) return false;
        UidWrapper that = (UidWrapper) obj;
        return mIs64 == that.mIs64 && mUid64 == that.mUid64 && mUid32 == that.mUid32;
    }

    @Override
    public int hashCode() {
        int result = mIs64 ? 1 : 0;
        result = 31 * result + mUid32;
        return 31 * result + (int) (mUid64 ^ (mUid64 >>> 32));
    }

    @Override
    public String toString() {
        return String.valueOf(mIs64 ? mUid64 : mUid32 & 0xFFFFFFFFL);
    }
}
