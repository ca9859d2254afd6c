/*
 * Holds one three-axis reading, rx, ry and rz, with its timestamp, and gives it out as JSON, as a
 * comma-joined string, or as a Parcel of a long followed by three floats in axis order. toString
 * formats each float through NumberFormats, while toJSON stores the raw values.
 */
package sg.bigo.sdk.solrilin.bio.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.util.NumberFormats;

import org.json.JSONException;
import org.json.JSONObject;

public class MagneticEventModel extends EventModel {

    public float rx;
    public float ry;
    public float rz;

    public MagneticEventModel(long timestamp, float rx, float ry, float rz) {
        this.timestamp = timestamp;
        this.rx = rx;
        this.ry = ry;
        this.rz = rz;
    }

    public MagneticEventModel(Parcel in) {
        super(in);
        rx = in.readFloat();
        ry = in.readFloat();
        rz = in.readFloat();
    }

    /**
     * Each float widens to double for JSONObject.put, which throws JSONException on NaN or
     * infinity; 0.1f is stored as 0.10000000149011612.
     */
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("t", timestamp);
        jo.put("rx", rx);
        jo.put("ry", ry);
        jo.put("rz", rz);
        return jo;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(timestamp);
        sb.append(EVENT_FIELD_DELIMITER);
        sb.append(NumberFormats.formatFloat(rx));
        sb.append(EVENT_FIELD_DELIMITER);
        sb.append(NumberFormats.formatFloat(ry));
        sb.append(EVENT_FIELD_DELIMITER);
        sb.append(NumberFormats.formatFloat(rz));
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The three floats must be written in the order the Parcel constructor reads them, rx, ry, rz,
     * or the axes come back swapped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(rx);
        dest.writeFloat(ry);
        dest.writeFloat(rz);
    }

    public static final Parcelable.Creator<MagneticEventModel> CREATOR = new Parcelable.Creator<MagneticEventModel>() {
        @Override
        public MagneticEventModel createFromParcel(Parcel in) {
            return new MagneticEventModel(in);
        }

        @Override
        public MagneticEventModel[] newArray(int size) {
            return new MagneticEventModel[size];
        }
    };
}
