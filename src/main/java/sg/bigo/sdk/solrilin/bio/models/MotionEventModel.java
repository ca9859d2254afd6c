package sg.bigo.sdk.solrilin.bio.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.NumberFormats;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One pointer of a touch event: the touch id the collector gave it, the action, where it was on
 * the screen, its pressure and size, the id of the touched view and whether that view is tracked.
 * Only values are kept, neither the event (which the system recycles) nor the view.
 */
public class MotionEventModel extends EventModel {

    public int touchId;
    public int action;
    public float x;
    public float y;
    public float pressure;
    public float size;
    public String viewId;
    public boolean tracking;

    public MotionEventModel(long timestamp, int touchId, MotionEvent event, int pointerIndex,
                            View view, boolean tracking) {
        this.timestamp = timestamp;
        this.touchId = touchId;
        this.action = event.getActionMasked();
        // The raw coordinates of pointer pointerIndex: its position in the view plus the offset
        // between the event's raw and view-relative coordinates.
        this.x = event.getX(pointerIndex) + event.getRawX() - event.getX();
        this.y = event.getY(pointerIndex) + event.getRawY() - event.getY();
        this.pressure = event.getPressure(pointerIndex);
        this.size = event.getSize(pointerIndex);
        this.viewId = view == null ? "" : Integer.toString(view.getId());
        this.tracking = tracking;
    }

    public MotionEventModel(Parcel in) {
        super(in);
        touchId = in.readInt();
        action = in.readInt();
        x = in.readFloat();
        y = in.readFloat();
        pressure = in.readFloat();
        size = in.readFloat();
        viewId = in.readString();
        tracking = in.readInt() != 0;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("t", timestamp);
        jo.put("id", touchId);
        jo.put("a", action);
        jo.put("x", x);
        jo.put("y", y);
        jo.put("p", pressure);
        jo.put("s", size);
        jo.put("ids", viewId);
        jo.put("tr", tracking ? 1 : 0);
        return jo;
    }

    @NonNull
    @Override
    public String toString() {
        return timestamp + EVENT_FIELD_DELIMITER + touchId + EVENT_FIELD_DELIMITER + action
            + EVENT_FIELD_DELIMITER + NumberFormats.formatFloat(x)
            + EVENT_FIELD_DELIMITER + NumberFormats.formatFloat(y)
            + EVENT_FIELD_DELIMITER + NumberFormats.formatFloat(pressure)
            + EVENT_FIELD_DELIMITER + NumberFormats.formatFloat(size)
            + EVENT_FIELD_DELIMITER + viewId + EVENT_FIELD_DELIMITER + (tracking ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(touchId);
        dest.writeInt(action);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(pressure);
        dest.writeFloat(size);
        dest.writeString(viewId);
        dest.writeInt(tracking ? 1 : 0);
    }

    public static final Parcelable.Creator<MotionEventModel> CREATOR = new Parcelable.Creator<MotionEventModel>() {
        @Override
        public MotionEventModel createFromParcel(Parcel in) {
            return new MotionEventModel(in);
        }

        @Override
        public MotionEventModel[] newArray(int size) {
            return new MotionEventModel[size];
        }
    };
}
