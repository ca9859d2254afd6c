/*
 * Holds one activity resume or pause event and turns it into a JSON object keyed t, n and ty, into
 * a comma-joined string, or into a Parcel. The Parcel constructor must read in the order
 * writeToParcel writes: timestamp first through EventModel, then name, then type.
 */
package sg.bigo.sdk.solrilin.bio.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEventModel extends EventModel {

    /**
     * The constructors do not check type against these two values, so any int is stored and
     * written out as it is.
     */
    public static final int ACTIVITY_EVENT_TYPE_RESUME = 0;
    public static final int ACTIVITY_EVENT_TYPE_PAUSE = 1;

    public String name;
    public int type;

    public ActivityEventModel(long timestamp, String name, int type) {
        this.timestamp = timestamp;
        this.name = name;
        this.type = type;
    }

    public ActivityEventModel(Parcel in) {
        super(in);
        name = in.readString();
        type = in.readInt();
    }

    /**
     * Android's JSONObject.put drops a key whose value is null, so a null name gives an object
     * with only t and ty.
     */
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("t", timestamp);
        jo.put("n", name);
        jo.put("ty", type);
        return jo;
    }

    /**
     * For timestamp 1000, name "Main" and type 1 the result is "1000,Main,1"; a null name is
     * appended as the text null.
     */
    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(timestamp);
        sb.append(EVENT_FIELD_DELIMITER);
        sb.append(name);
        sb.append(EVENT_FIELD_DELIMITER);
        sb.append(type);
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeInt(type);
    }

    public static final Parcelable.Creator<ActivityEventModel> CREATOR = new Parcelable.Creator<ActivityEventModel>() {
        @Override
        public ActivityEventModel createFromParcel(Parcel in) {
            return new ActivityEventModel(in);
        }

        @Override
        public ActivityEventModel[] newArray(int size) {
            return new ActivityEventModel[size];
        }
    };
}
