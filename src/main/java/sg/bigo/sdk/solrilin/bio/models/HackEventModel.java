/*
 * Holds one event made of a timestamp and an integer hackId, given out as JSON with keys t and id,
 * as a comma-joined string, or through a Parcel that carries the timestamp and then the id.
 */
package sg.bigo.sdk.solrilin.bio.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class HackEventModel extends EventModel {

    /**
     * These ids are plain int values; the constructor stores any hackId without checking it
     * against them.
     */
    public static int HACK_ID_JAVA_DEBUG = 1;
    public static int HACK_ID_NATIVE_DEBUG = 2;
    public static int HACK_ID_INJECT = 3;
    public static int HACK_ID_CERT = 4;

    public int hackId;

    public HackEventModel(long timestamp, int hackId) {
        this.timestamp = timestamp;
        this.hackId = hackId;
    }

    public HackEventModel(Parcel in) {
        super(in);
        hackId = in.readInt();
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("t", timestamp);
        jo.put("id", hackId);
        return jo;
    }

    /**
     * For timestamp 1000 and hackId 3 the result is "1000,3".
     */
    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(timestamp);
        sb.append(EVENT_FIELD_DELIMITER);
        sb.append(hackId);
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(hackId);
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild the object from a Parcel;
     * newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<HackEventModel> CREATOR = new Parcelable.Creator<HackEventModel>() {
        @Override
        public HackEventModel createFromParcel(Parcel in) {
            return new HackEventModel(in);
        }

        @Override
        public HackEventModel[] newArray(int size) {
            return new HackEventModel[size];
        }
    };
}
