/*
 * Holds one text event with its timestamp, the text itself and the id of the view it came from,
 * kept as a string. It turns into JSON keyed t, ids and tx, into a comma-joined string, or into a
 * Parcel that carries timestamp, viewId, then text.
 */
package sg.bigo.sdk.solrilin.bio.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class TextEventModel extends EventModel {

    public String viewId;
    public String text;

    public TextEventModel(long timestamp, String text, View view) {
        this.timestamp = timestamp;
        this.viewId = getViewId(view);
        this.text = text;
    }

    /**
     * A null view gives an empty id; otherwise the view's int id is written in decimal, so a view
     * with no id set gives "-1" from View.NO_ID.
     */
    private String getViewId(View view) {
        if (view == null) {
            return "";
        } else {
            return Integer.toString(view.getId());
        }
    }

    public TextEventModel(Parcel in) {
        super(in);
        viewId = in.readString();
        text = in.readString();
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("t", timestamp);
        jo.put("ids", viewId);
        jo.put("tx", text);
        return jo;
    }

    /**
     * For timestamp 1000, a null view and text "hi" the result is "1000,,hi", since the empty
     * viewId leaves two commas side by side.
     */
    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(timestamp);
        sb.append(EVENT_FIELD_DELIMITER);
        sb.append(viewId);
        sb.append(EVENT_FIELD_DELIMITER);
        sb.append(text);
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(viewId);
        dest.writeString(text);
    }

    public static final Parcelable.Creator<TextEventModel> CREATOR = new Parcelable.Creator<TextEventModel>() {
        @Override
        public TextEventModel createFromParcel(Parcel in) {
            return new TextEventModel(in);
        }

        @Override
        public TextEventModel[] newArray(int size) {
            return new TextEventModel[size];
        }
    };
}
