/*
 * Holds one broadcast event as a timestamp, an action string and an info string, and turns it into
 * a JSON object keyed t, a and i, into a comma-joined string, or into a Parcel. Reading from a
 * Parcel must follow the write order: timestamp, action, info.
 */
package sg.bigo.sdk.solrilin.bio.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastEventModel extends EventModel {

    public String action;
    public String info;

    public BroadcastEventModel(long timestamp, String action, String info) {
        this.timestamp = timestamp;
        this.action = action;
        this.info = info;
    }

    /**
     * Both strings come back through readString, so a null written by writeToParcel is read back
     * as null.
     */
    public BroadcastEventModel(Parcel in) {
        super(in);
        action = in.readString();
        info = in.readString();
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("t", timestamp);
        jo.put("a", action);
        jo.put("i", info);
        return jo;
    }

    /**
     * For timestamp 500, action "X" and info null this gives "500,X,null", while toJSON leaves the
     * i key out.
     */
    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(timestamp);
        sb.append(EVENT_FIELD_DELIMITER);
        sb.append(action);
        sb.append(EVENT_FIELD_DELIMITER);
        sb.append(info);
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(action);
        dest.writeString(info);
    }

    public static final Parcelable.Creator<BroadcastEventModel> CREATOR = new Parcelable.Creator<BroadcastEventModel>() {
        @Override
        public BroadcastEventModel createFromParcel(Parcel in) {
            return new BroadcastEventModel(in);
        }

        @Override
        public BroadcastEventModel[] newArray(int size) {
            return new BroadcastEventModel[size];
        }
    };
}
