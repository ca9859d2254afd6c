package sg.bigo.sdk.solrilin.bio.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.util.NumberFormats;

import org.json.JSONException;
import org.json.JSONObject;

/** One gyroscope reading: the rotation rates about the x, y and z axes at a time. */
public class GyroscopeEventModel extends EventModel {

    public float x;
    public float y;
    public float z;

    public GyroscopeEventModel(long timestamp, float x, float y, float z) {
        this.timestamp = timestamp;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Reads x, y and z after the timestamp, in the order writeToParcel writes them. */
    public GyroscopeEventModel(Parcel in) {
        super(in);
        x = in.readFloat();
        y = in.readFloat();
        z = in.readFloat();
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("t", timestamp);
        jo.put("x", x);
        jo.put("y", y);
        jo.put("z", z);
        return jo;
    }

    @NonNull
    @Override
    public String toString() {
        return timestamp + EVENT_FIELD_DELIMITER + NumberFormats.formatFloat(x) + EVENT_FIELD_DELIMITER
                + NumberFormats.formatFloat(y) + EVENT_FIELD_DELIMITER + NumberFormats.formatFloat(z);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(z);
    }

    public static final Parcelable.Creator<GyroscopeEventModel> CREATOR = new Parcelable.Creator<GyroscopeEventModel>() {
        @Override
        public GyroscopeEventModel createFromParcel(Parcel in) {
            return new GyroscopeEventModel(in);
        }

        @Override
        public GyroscopeEventModel[] newArray(int size) {
            return new GyroscopeEventModel[size];
        }
    };
}
