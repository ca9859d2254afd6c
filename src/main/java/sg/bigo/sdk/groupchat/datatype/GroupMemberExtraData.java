/*
 * Holds ten string slots for a group member in a map keyed extra_data0 through extra_data9, and
 * moves them between a Parcel, a database Cursor and ContentValues. The constructor seeds every
 * slot with an empty string, and the numbered setters and copy methods then overwrite slots by
 * key. The same key strings serve as map keys, column names and ContentValues keys. Parcel writing
 * and reading walk the slots in the same fixed order, 0 to 9.
 */
package sg.bigo.sdk.groupchat.datatype;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import app.log.LogFacadeLite;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取数据需要通过{@link GroupMemberExtraData#getData0}等方法，目前还不支持自定义属性。
 */
public class GroupMemberExtraData implements Parcelable {

    private static final String TAG = "GroupMemberExtraData";
    /**
     * Backing store for the ten slots, keyed by the strings the getKeyOfData methods return; a
     * value may be null when a setter or copy is given null.
     */
    private Map<String, String> data = new HashMap<>();

    public GroupMemberExtraData() {
        // Seeding every slot with an empty string means the getters return "" rather than null
        // until something overwrites a slot.
        reset();
    }

    public GroupMemberExtraData(Parcel in) {
        // Starts from the empty-string defaults, then reads ten strings in slot order 0 to 9; this
        // must match the order in writeToParcel or values land in the wrong slots.
        this();
        setData0(in.readString());
        setData1(in.readString());
        setData2(in.readString());
        setData3(in.readString());
        setData4(in.readString());
        setData5(in.readString());
        setData6(in.readString());
        setData7(in.readString());
        setData8(in.readString());
        setData9(in.readString());
    }

    /**
     * Copies all ten slots from another instance. A null or empty source is logged and this
     * instance is reset to empty strings, so its previous contents are discarded rather than kept.
     */
    @CallSuper
    public void copyFrom(GroupMemberExtraData extraData) {
        if (extraData == null || extraData.isEmpty()) {
            LogFacadeLite.error("imsdk-message", TAG + "#copyFrom error, extraData is null.");
            reset();
            return;
        }

        setData0(extraData.getData0());
        setData1(extraData.getData1());
        setData2(extraData.getData2());
        setData3(extraData.getData3());
        setData4(extraData.getData4());
        setData5(extraData.getData5());
        setData6(extraData.getData6());
        setData7(extraData.getData7());
        setData8(extraData.getData8());
        setData9(extraData.getData9());
    }

    /**
     * Partial update: a slot changes only when its key is present in values, so absent keys keep
     * their current value, while a key present with a null value stores null. Feeding in the
     * output of genContentValues therefore leaves slots that were empty untouched.
     */
    public void copyFrom(ContentValues values) {
        if (values.containsKey("extra_data0")) {
            setData0(values.getAsString("extra_data0"));
        }
        if (values.containsKey("extra_data1")) {
            setData1(values.getAsString("extra_data1"));
        }
        if (values.containsKey("extra_data2")) {
            setData2(values.getAsString("extra_data2"));
        }
        if (values.containsKey("extra_data3")) {
            setData3(values.getAsString("extra_data3"));
        }
        if (values.containsKey("extra_data4")) {
            setData4(values.getAsString("extra_data4"));
        }
        if (values.containsKey("extra_data5")) {
            setData5(values.getAsString("extra_data5"));
        }
        if (values.containsKey("extra_data6")) {
            setData6(values.getAsString("extra_data6"));
        }
        if (values.containsKey("extra_data7")) {
            setData7(values.getAsString("extra_data7"));
        }
        if (values.containsKey("extra_data8")) {
            setData8(values.getAsString("extra_data8"));
        }
        if (values.containsKey("extra_data9")) {
            setData9(values.getAsString("extra_data9"));
        }
    }

    /**
     * Puts an empty string under each of the ten keys, which both restores the defaults and
     * creates the key set that setData checks against.
     */
    private void reset() {
        data.put("extra_data0", "");
        data.put("extra_data1", "");
        data.put("extra_data2", "");
        data.put("extra_data3", "");
        data.put("extra_data4", "");
        data.put("extra_data5", "");
        data.put("extra_data6", "");
        data.put("extra_data7", "");
        data.put("extra_data8", "");
        data.put("extra_data9", "");
    }

    /**
     * Reads all ten slots from the cursor's current row by column name, so the cursor must already
     * be on a row and expose every extra_data column. A null column value is stored as null, not
     * as "".
     */
    public void init(@NonNull Cursor cursor) {
        setData0(cursor.getString(cursor.getColumnIndex("extra_data0")));
        setData1(cursor.getString(cursor.getColumnIndex("extra_data1")));
        setData2(cursor.getString(cursor.getColumnIndex("extra_data2")));
        setData3(cursor.getString(cursor.getColumnIndex("extra_data3")));
        setData4(cursor.getString(cursor.getColumnIndex("extra_data4")));
        setData5(cursor.getString(cursor.getColumnIndex("extra_data5")));
        setData6(cursor.getString(cursor.getColumnIndex("extra_data6")));
        setData7(cursor.getString(cursor.getColumnIndex("extra_data7")));
        setData8(cursor.getString(cursor.getColumnIndex("extra_data8")));
        setData9(cursor.getString(cursor.getColumnIndex("extra_data9")));
    }

    /**
     * Counts entries, not content: slots holding empty strings still make the map non-empty.
     */
    public boolean isEmpty() {
        return data.isEmpty();
    }

    public String getKeyOfData0() {
        return "extra_data0";
    }

    public String getKeyOfData1() {
        return "extra_data1";
    }

    public String getKeyOfData2() {
        return "extra_data2";
    }

    public String getKeyOfData3() {
        return "extra_data3";
    }

    public String getKeyOfData4() {
        return "extra_data4";
    }

    public String getKeyOfData5() {
        return "extra_data5";
    }

    public String getKeyOfData6() {
        return "extra_data6";
    }

    public String getKeyOfData7() {
        return "extra_data7";
    }

    public String getKeyOfData8() {
        return "extra_data8";
    }

    public String getKeyOfData9() {
        return "extra_data9";
    }

    /**
     * Writes only keys already in the map, and only when the value differs, so the result tells
     * whether anything changed; TextUtils.equals treats two nulls as equal. Example: with slot 3
     * at "", setData("extra_data3", "a") stores "a" and returns true, a repeat call returns false,
     * and setData("other", "a") returns false without adding the key.
     */
    public boolean setData(String key, String value) {
        if (data.containsKey(key)) {
            String oldValue = data.get(key);
            if (!TextUtils.equals(oldValue, value)) {
                data.put(key, value);
                return true;
            }
        }

        return false;
    }

    public String getData0() {
        return data.get(getKeyOfData0());
    }

    /**
     * Unlike setData, the typed setters store unconditionally, null included, and report nothing.
     */
    public void setData0(String data0) {
        data.put(getKeyOfData0(), data0);
    }

    public String getData1() {
        return data.get(getKeyOfData1());
    }

    public void setData1(String data1) {
        data.put(getKeyOfData1(), data1);
    }

    public String getData2() {
        return data.get(getKeyOfData2());
    }

    public void setData2(String data2) {
        data.put(getKeyOfData2(), data2);
    }

    public String getData3() {
        return data.get(getKeyOfData3());
    }

    public void setData3(String data3) {
        data.put(getKeyOfData3(), data3);
    }

    public String getData4() {
        return data.get(getKeyOfData4());
    }

    public void setData4(String data4) {
        data.put(getKeyOfData4(), data4);
    }

    public String getData5() {
        return data.get(getKeyOfData5());
    }

    public void setData5(String data5) {
        data.put(getKeyOfData5(), data5);
    }

    public String getData6() {
        return data.get(getKeyOfData6());
    }

    public void setData6(String data6) {
        data.put(getKeyOfData6(), data6);
    }

    public String getData7() {
        return data.get(getKeyOfData7());
    }

    public void setData7(String data7) {
        data.put(getKeyOfData7(), data7);
    }

    public String getData8() {
        return data.get(getKeyOfData8());
    }

    public void setData8(String data8) {
        data.put(getKeyOfData8(), data8);
    }

    public String getData9() {
        return data.get(getKeyOfData9());
    }

    public void setData9(String data9) {
        data.put(getKeyOfData9(), data9);
    }

    public static final Creator<GroupMemberExtraData> CREATOR = new Creator<GroupMemberExtraData>() {
        @Override
        public GroupMemberExtraData createFromParcel(Parcel in) {
            return new GroupMemberExtraData(in);
        }

        @Override
        public GroupMemberExtraData[] newArray(int size) {
            return new GroupMemberExtraData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the slots in order 0 to 9; a null slot is written as a null string and reads back
        // as null.
        dest.writeString(getData0());
        dest.writeString(getData1());
        dest.writeString(getData2());
        dest.writeString(getData3());
        dest.writeString(getData4());
        dest.writeString(getData5());
        dest.writeString(getData6());
        dest.writeString(getData7());
        dest.writeString(getData8());
        dest.writeString(getData9());
    }

    /**
     * Includes only slots that are neither null nor empty, so a slot cleared to "" produces no
     * entry rather than an empty value. Example: if only slot 2 holds "x", the result has the
     * single key extra_data2.
     */
    public ContentValues genContentValues() {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(getData0())) {
            values.put(getKeyOfData0(), getData0());
        }
        if (!TextUtils.isEmpty(getData1())) {
            values.put(getKeyOfData1(), getData1());
        }
        if (!TextUtils.isEmpty(getData2())) {
            values.put(getKeyOfData2(), getData2());
        }
        if (!TextUtils.isEmpty(getData3())) {
            values.put(getKeyOfData3(), getData3());
        }
        if (!TextUtils.isEmpty(getData4())) {
            values.put(getKeyOfData4(), getData4());
        }
        if (!TextUtils.isEmpty(getData5())) {
            values.put(getKeyOfData5(), getData5());
        }
        if (!TextUtils.isEmpty(getData6())) {
            values.put(getKeyOfData6(), getData6());
        }
        if (!TextUtils.isEmpty(getData7())) {
            values.put(getKeyOfData7(), getData7());
        }
        if (!TextUtils.isEmpty(getData8())) {
            values.put(getKeyOfData8(), getData8());
        }
        if (!TextUtils.isEmpty(getData9())) {
            values.put(getKeyOfData9(), getData9());
        }
        return values;
    }
}
