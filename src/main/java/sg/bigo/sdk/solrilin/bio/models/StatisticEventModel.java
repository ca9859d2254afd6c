/*
 * Holds one timing record made of a timestamp, a statId and a costTime, given out as JSON keyed t,
 * sid and ct, as a comma-joined string, or through a Parcel written as long, int, long. The Parcel
 * constructor reads those three values in that same order after super(in).
 */
package sg.bigo.sdk.solrilin.bio.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticEventModel extends EventModel {

    /**
     * statId is not checked against these values, so any int passes through toJSON and toString
     * unchanged.
     */
    public static int STAT_ID_PRE_SCAN = 1;
    public static int STAT_ID_SCAN_ENV = 2;
    public static int STAT_ID_SCAN_ENV_SHORTLY = 3;

    public int statId;
    public long costTime;

    public StatisticEventModel(long timestamp, int statId, long costTime) {
        this.timestamp = timestamp;
        this.statId = statId;
        this.costTime = costTime;
    }

    public StatisticEventModel(Parcel in) {
        super(in);
        statId = in.readInt();
        costTime = in.readLong();
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("t", timestamp);
        jo.put("sid", statId);
        jo.put("ct", costTime);
        return jo;
    }

    /**
     * With timestamp 1000, statId 2 and costTime 35 the result is "1000,2,35".
     */
    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(timestamp);
        sb.append(EVENT_FIELD_DELIMITER);
        sb.append(statId);
        sb.append(EVENT_FIELD_DELIMITER);
        sb.append(costTime);
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(statId);
        dest.writeLong(costTime);
    }

    /**
     * Parcel rebuilding goes through this field; newArray gives an array of nulls of the requested
     * size.
     */
    public static final Parcelable.Creator<StatisticEventModel> CREATOR = new Parcelable.Creator<StatisticEventModel>() {
        @Override
        public StatisticEventModel createFromParcel(Parcel in) {
            return new StatisticEventModel(in);
        }

        @Override
        public StatisticEventModel[] newArray(int size) {
            return new StatisticEventModel[size];
        }
    };
}
