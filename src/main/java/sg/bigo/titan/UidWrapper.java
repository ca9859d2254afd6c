/*
 * Holds a user id as either a 32-bit or a 64-bit value, with a flag marking which field is live;
 * the constructors keep the other field at zero. Reading the wrong width throws, while string
 * output treats a 32-bit id as unsigned. Instances cross components as Parcelables, with the flag,
 * the 32-bit field and the 64-bit field written in a fixed order that the Parcel constructor reads
 * back the same way.
 */
package sg.bigo.titan;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UidWrapper implements Parcelable {

    private boolean mIs64;

    private int mUid32;

    private long mUid64;

    public static UidWrapper newZeroUid() {
        return new UidWrapper(0L);
    }

    /**
     * Empty, non-numeric or out-of-range input yields a zero 64-bit id, which isValid reports as
     * invalid; numeric input always gives a 64-bit wrapper, so "42" gives uid64() 42.
     */
    public static UidWrapper fromString(String uidstring) {
        if (TextUtils.isEmpty(uidstring)) {
            return newZeroUid();
        }
        try {
            return new UidWrapper(Long.valueOf(uidstring).longValue());
        } catch (NumberFormatException e) {
            return newZeroUid();
        }
    }

    public UidWrapper(int uid) {
        this.mIs64 = false;
        this.mUid64 = 0L;
        this.mUid32 = uid;
    }

    public UidWrapper(long uid) {
        this.mIs64 = true;
        this.mUid32 = 0;
        this.mUid64 = uid;
    }

    /**
     * Reads the entry as a long and truncates it to int; when the entry holds an int, getLong
     * throws and the fallback handles it. For example, a stored int -1 is rewritten as the long
     * 4294967295 and -1 is returned, and later reads cast that long back to -1.
     */
    private static int getUid32(SharedPreferences sp, String key) {
        try {
            return (int) sp.getLong(key, 0L);
        } catch (Exception ex) {
            // Older values were stored as int; migrate them to an unsigned long entry.
            int uid = sp.getInt(key, 0);
            sp.edit().remove(key).putLong(key, (long) uid & 4294967295L).apply();
            return uid;
        }
    }

    /**
     * Must read in the same order that writeToParcel writes: the flag as int 1 or 0, then uid32,
     * then uid64.
     */
    public UidWrapper(Parcel p) {
        this.mIs64 = p.readInt() == 1;
        this.mUid32 = p.readInt();
        this.mUid64 = p.readLong();
    }

    public boolean isValid() {
        // Only the active width is checked, and zero in it means invalid.
        return this.mIs64 ? this.mUid64 != 0L : this.mUid32 != 0;
    }

    public boolean isUid64() {
        return this.mIs64;
    }

    public int uid32() {
        if (this.mIs64) {
            throw new IllegalStateException("Get uid 32 from 64 wrapper.");
        }
        return this.mUid32;
    }

    public long uid64() {
        if (!this.mIs64) {
            throw new IllegalStateException("Get uid 64 from 32 wrapper.");
        }
        return this.mUid64;
    }

    public String dbUidString() {
        if (this.mIs64) {
            return String.valueOf(this.mUid64);
        }
        // Masking turns the int into its unsigned value, so -1 becomes 4294967295; toString
        // applies the same rule.
        return String.valueOf(((long) this.mUid32) & 4294967295L);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UidWrapper)) {
            return false;
        }
        UidWrapper other = (UidWrapper) o;
        // All three fields are compared, so a 32-bit and a 64-bit wrapper with the same numeric id
        // are not equal; hashCode mixes the same three fields to stay consistent with this.
        return this.mIs64 == other.mIs64 && this.mUid64 == other.mUid64
                && this.mUid32 == other.mUid32;
    }

    @Override
    public int hashCode() {
        int result = this.mIs64 ? 1 : 0;
        result = 31 * result + this.mUid32;
        result = 31 * result + (int) (this.mUid64 ^ (this.mUid64 >>> 32));
        return result;
    }

    @Override
    public String toString() {
        if (this.mIs64) {
            return String.valueOf(this.mUid64);
        }
        return String.valueOf(((long) this.mUid32) & 4294967295L);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mIs64 ? 1 : 0);
        dest.writeInt(this.mUid32);
        dest.writeLong(this.mUid64);
    }

    public static final Parcelable.Creator<UidWrapper> CREATOR =
            new Parcelable.Creator<UidWrapper>() {
                @Override
                public UidWrapper createFromParcel(Parcel in) {
                    return new UidWrapper(in);
                }

                @Override
                public UidWrapper[] newArray(int size) {
                    return new UidWrapper[size];
                }
            };
}
