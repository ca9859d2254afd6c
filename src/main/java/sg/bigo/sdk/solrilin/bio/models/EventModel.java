/*
 * Base of the event models: it keeps the shared timestamp and writes it first to a Parcel, so each
 * subclass here reads its own fields only after super(in).
 */
package sg.bigo.sdk.solrilin.bio.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventModel implements Parcelable {

    public static final String EVENT_FIELD_DELIMITER = ",";
    public static final String EVENT_MODEL_DELIMITER = ";";

    public long timestamp;

    public abstract JSONObject toJSON() throws JSONException;

    public EventModel() {
    }

    public EventModel(Parcel in) {
        timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
    }
}
