package sg.bigo.sdk.solrilin.bio.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** An exception the risk SDK caught: its (sanitized) message at a time. */
public class ExceptionEventModel extends EventModel {

    public String message;

    public ExceptionEventModel(String message, long timestamp) {
        this.timestamp = timestamp;
        this.message = message;
    }

    public ExceptionEventModel(Parcel in) {
        super(in);
        message = in.readString();
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // A null message is left out, since JSONObject.put removes a key given null.
        JSONObject jo = new JSONObject();
        jo.put("t", timestamp);
        jo.put("msg", message);
        return jo;
    }

    @NonNull
    @Override
    public String toString() {
        return timestamp + EVENT_FIELD_DELIMITER + message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(message);
    }

    public static final Parcelable.Creator<ExceptionEventModel> CREATOR = new Parcelable.Creator<ExceptionEventModel>() {
        @Override
        public ExceptionEventModel createFromParcel(Parcel in) {
            return new ExceptionEventModel(in);
        }

        @Override
        public ExceptionEventModel[] newArray(int size) {
            return new ExceptionEventModel[size];
        }
    };
}
