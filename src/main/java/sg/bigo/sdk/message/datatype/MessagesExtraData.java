/*
 * Holds twenty free-form string slots for a message in one HashMap, keyed extra_data0 through
 * extra_data19, and moves them to and from a database Cursor, ContentValues, a Parcel and a
 * JSONObject. Construction seeds all twenty keys with "" through reset. The setters only write
 * those same keys, so the key set stays at these twenty names. Each conversion walks the slots in
 * index order 0 to 19, and the Parcel read and write depend on that shared order. Slots may hold
 * null: ContentValues and Parcel carry it through, while the JSON path drops it and reads it back
 * as "".
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import app.db3.MessageTable;
import app.log.LogFacadeLite;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagesExtraData implements Parcelable {
    /**
     * Slot store keyed by the extra_dataN names. Values may become null once a source passes null
     * in, and getDataN then returns null rather than "". Only reset and the setters write to it.
     */
    private Map<String, String> data = new HashMap<>();

    /**
     * A new instance starts with all twenty slots set to "" rather than absent, which is what lets
     * setData(key, value) accept these keys from the start.
     */
    public MessagesExtraData() {
        reset();
    }

    /**
     * Parcel constructor used by CREATOR; it seeds the slots first, then overwrites all twenty
     * from the parcel. Because readFromParcel is overridable, a subclass override runs here before
     * that subclass's own field initializers.
     */
    public MessagesExtraData(Parcel in) {
        this();
        readFromParcel(in);
    }

    /**
     * Loads every slot from the cursor's current row, building each column name through
     * MessageTable.aliasColumn with aliasPrefix. All twenty columns are looked up, so the query
     * must select each of them and the cursor must already be positioned on a row.
     */
    public void init(@NonNull Cursor cursor, String aliasPrefix) {
        setData0(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data0", aliasPrefix))));
        setData1(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data1", aliasPrefix))));
        setData2(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data2", aliasPrefix))));
        setData3(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data3", aliasPrefix))));
        setData4(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data4", aliasPrefix))));
        setData5(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data5", aliasPrefix))));
        setData6(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data6", aliasPrefix))));
        setData7(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data7", aliasPrefix))));
        setData8(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data8", aliasPrefix))));
        setData9(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data9", aliasPrefix))));
        setData10(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data10", aliasPrefix))));
        setData11(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data11", aliasPrefix))));
        setData12(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data12", aliasPrefix))));
        setData13(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data13", aliasPrefix))));
        setData14(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data14", aliasPrefix))));
        setData15(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data15", aliasPrefix))));
        setData16(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data16", aliasPrefix))));
        setData17(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data17", aliasPrefix))));
        setData18(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data18", aliasPrefix))));
        setData19(cursor.getString(cursor.getColumnIndex(MessageTable.aliasColumn("extra_data19", aliasPrefix))));
    }

    /**
     * Builds a ContentValues row with all twenty columns, null slots included as null values, so
     * writing it sets every extra column; copyFrom(ContentValues) reads the same keys back.
     */
    public ContentValues genContentValues() {
        ContentValues values = new ContentValues();

        values.put("extra_data0", getData0());
        values.put("extra_data1", getData1());
        values.put("extra_data2", getData2());
        values.put("extra_data3", getData3());
        values.put("extra_data4", getData4());
        values.put("extra_data5", getData5());
        values.put("extra_data6", getData6());
        values.put("extra_data7", getData7());
        values.put("extra_data8", getData8());
        values.put("extra_data9", getData9());

        values.put("extra_data10", getData10());
        values.put("extra_data11", getData11());
        values.put("extra_data12", getData12());
        values.put("extra_data13", getData13());
        values.put("extra_data14", getData14());
        values.put("extra_data15", getData15());
        values.put("extra_data16", getData16());
        values.put("extra_data17", getData17());
        values.put("extra_data18", getData18());
        values.put("extra_data19", getData19());

        return values;
    }

    /**
     * Partial update: only keys present in values are copied, so a ContentValues holding just
     * extra_data3 changes slot 3 and leaves the other nineteen as they were. A key present with a
     * null value sets that slot to null.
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

        if (values.containsKey("extra_data10")) {
            setData10(values.getAsString("extra_data10"));
        }
        if (values.containsKey("extra_data11")) {
            setData11(values.getAsString("extra_data11"));
        }
        if (values.containsKey("extra_data12")) {
            setData12(values.getAsString("extra_data12"));
        }
        if (values.containsKey("extra_data13")) {
            setData13(values.getAsString("extra_data13"));
        }
        if (values.containsKey("extra_data14")) {
            setData14(values.getAsString("extra_data14"));
        }
        if (values.containsKey("extra_data15")) {
            setData15(values.getAsString("extra_data15"));
        }
        if (values.containsKey("extra_data16")) {
            setData16(values.getAsString("extra_data16"));
        }
        if (values.containsKey("extra_data17")) {
            setData17(values.getAsString("extra_data17"));
        }
        if (values.containsKey("extra_data18")) {
            setData18(values.getAsString("extra_data18"));
        }
        if (values.containsKey("extra_data19")) {
            setData19(values.getAsString("extra_data19"));
        }
    }

    /**
     * Puts "" into each of the twenty keys; this is where the keys are first created, and
     * copyFrom(MessagesExtraData) calls it again to blank an instance when the source is null or
     * empty.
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

        data.put("extra_data10", "");
        data.put("extra_data11", "");
        data.put("extra_data12", "");
        data.put("extra_data13", "");
        data.put("extra_data14", "");

        data.put("extra_data15", "");
        data.put("extra_data16", "");
        data.put("extra_data17", "");
        data.put("extra_data18", "");
        data.put("extra_data19", "");
    }

    /**
     * Each getKeyOfDataN returns the fixed map key for slot N, the same string used as the column
     * name in ContentValues and the field name in JSON, so callers can pass it to getData or
     * setData.
     */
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

    public String getKeyOfData10() {
        return "extra_data10";
    }

    public String getKeyOfData11() {
        return "extra_data11";
    }

    public String getKeyOfData12() {
        return "extra_data12";
    }

    public String getKeyOfData13() {
        return "extra_data13";
    }

    public String getKeyOfData14() {
        return "extra_data14";
    }

    public String getKeyOfData15() {
        return "extra_data15";
    }

    public String getKeyOfData16() {
        return "extra_data16";
    }

    public String getKeyOfData17() {
        return "extra_data17";
    }

    public String getKeyOfData18() {
        return "extra_data18";
    }

    public String getKeyOfData19() {
        return "extra_data19";
    }

    /**
     * Returns the slot for key, or null when key is not one of the twenty names or when the slot
     * itself holds null; the result alone cannot tell these cases apart.
     */
    public String getData(String key) {
        return data.get(key);
    }

    /**
     * Changes a slot only when key already exists and the new value differs, and reports whether
     * anything changed. On a fresh instance, setData("extra_data3", "x") returns true, repeating
     * it returns false, and setData("other", "x") returns false without adding a key, so the map
     * never grows past the twenty slots.
     */
    public boolean setData(String key, String value) {
        if (data.containsKey(key)) {
            String oldValue = data.get(key);
            // TextUtils.equals treats two nulls as equal and null against a string as different,
            // so going from null to "" counts as a change.
            if (!TextUtils.equals(oldValue, value)) {
                data.put(key, value);
                return true;
            }
        }
        return false;
    }

    /**
     * Typed accessors for slot N: the getter reads the map entry, and the setter overwrites it
     * with no change check, null allowed, unlike setData.
     */
    public String getData0() {
        return data.get(getKeyOfData0());
    }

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

    public String getData10() {
        return data.get(getKeyOfData10());
    }

    public void setData10(String data10) {
        data.put(getKeyOfData10(), data10);
    }

    public String getData11() {
        return data.get(getKeyOfData11());
    }

    public void setData11(String data11) {
        data.put(getKeyOfData11(), data11);
    }

    public String getData12() {
        return data.get(getKeyOfData12());
    }

    public void setData12(String data12) {
        data.put(getKeyOfData12(), data12);
    }

    public String getData13() {
        return data.get(getKeyOfData13());
    }

    public void setData13(String data13) {
        data.put(getKeyOfData13(), data13);
    }

    public String getData14() {
        return data.get(getKeyOfData14());
    }

    public void setData14(String data14) {
        data.put(getKeyOfData14(), data14);
    }

    public String getData15() {
        return data.get(getKeyOfData15());
    }

    public void setData15(String data15) {
        data.put(getKeyOfData15(), data15);
    }

    public String getData16() {
        return data.get(getKeyOfData16());
    }

    public void setData16(String data16) {
        data.put(getKeyOfData16(), data16);
    }

    public String getData17() {
        return data.get(getKeyOfData17());
    }

    public void setData17(String data17) {
        data.put(getKeyOfData17(), data17);
    }

    public String getData18() {
        return data.get(getKeyOfData18());
    }

    public void setData18(String data18) {
        data.put(getKeyOfData18(), data18);
    }

    public String getData19() {
        return data.get(getKeyOfData19());
    }

    public void setData19(String data19) {
        data.put(getKeyOfData19(), data19);
    }

    /**
     * Reports whether the map has no entries at all; a slot holding "" still counts as an entry.
     */
    public boolean isEmpty() {
        return data.isEmpty();
    }

    /**
     * Copies all twenty slots from another instance, nulls included; a null or empty source
     * instead blanks every slot to "". Overrides must call this base version.
     */
    @CallSuper
    public void copyFrom(MessagesExtraData messagesExtraData) {
        if (messagesExtraData == null || messagesExtraData.isEmpty()) {
            reset();
        } else {
            setData0(messagesExtraData.getData0());
            setData1(messagesExtraData.getData1());
            setData2(messagesExtraData.getData2());
            setData3(messagesExtraData.getData3());
            setData4(messagesExtraData.getData4());

            setData5(messagesExtraData.getData5());
            setData6(messagesExtraData.getData6());
            setData7(messagesExtraData.getData7());
            setData8(messagesExtraData.getData8());
            setData9(messagesExtraData.getData9());

            setData10(messagesExtraData.getData10());
            setData11(messagesExtraData.getData11());
            setData12(messagesExtraData.getData12());
            setData13(messagesExtraData.getData13());
            setData14(messagesExtraData.getData14());

            setData15(messagesExtraData.getData15());
            setData16(messagesExtraData.getData16());
            setData17(messagesExtraData.getData17());
            setData18(messagesExtraData.getData18());
            setData19(messagesExtraData.getData19());
        }
    }

    /**
     * Reads slots 0 through 19 in order, which must match writeToParcel exactly. A subclass that
     * parcels extra fields must read them after calling this and write them at the same relative
     * position.
     */
    @CallSuper
    public void readFromParcel(Parcel in) {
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

        setData10(in.readString());
        setData11(in.readString());
        setData12(in.readString());
        setData13(in.readString());
        setData14(in.readString());

        setData15(in.readString());
        setData16(in.readString());
        setData17(in.readString());
        setData18(in.readString());
        setData19(in.readString());
    }

    /**
     * Writes slots 0 through 19 in the order readFromParcel expects; writeString passes null slots
     * through as null, and they come back as null, unlike the JSON path.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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

        dest.writeString(getData10());
        dest.writeString(getData11());
        dest.writeString(getData12());
        dest.writeString(getData13());
        dest.writeString(getData14());

        dest.writeString(getData15());
        dest.writeString(getData16());
        dest.writeString(getData17());
        dest.writeString(getData18());
        dest.writeString(getData19());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the Parcel constructor, which seeds all twenty slots and then
     * reads them.
     */
    public static final Creator<MessagesExtraData> CREATOR = new Creator<MessagesExtraData>() {
        @Override
        public MessagesExtraData createFromParcel(Parcel in) {
            return new MessagesExtraData(in);
        }

        @Override
        public MessagesExtraData[] newArray(int size) {
            return new MessagesExtraData[size];
        }
    };

    /**
     * Debug text with every slot as dataN=value; string concatenation prints null slots as "null".
     */
    @Override
    public String toString() {
        return "data0=" + getData0() + ", data1=" + getData1()
                + "data2=" + getData2() + ", data3=" + getData3()
                + "data4=" + getData4() + ", data5=" + getData5()
                + "data6=" + getData6() + ", data7=" + getData7()
                + "data8=" + getData8() + ", data9=" + getData9()

                + "data10=" + getData10() + ", data11=" + getData11()
                + "data12=" + getData12() + ", data13=" + getData13()
                + "data14=" + getData14() + ", data15=" + getData15()
                + "data16=" + getData16() + ", data17=" + getData17()
                + "data18=" + getData18() + ", data19=" + getData19();
    }

    /**
     * Builds a JSON object with one extra_dataN field per slot. JSONObject.put with a null value
     * removes the key instead of storing it, so null slots are absent from the result. If a put
     * throws, the error is logged and the object is returned holding only the fields put before
     * it.
     */
    public JSONObject genJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("extra_data0", getData0());
            jsonObject.put("extra_data1", getData1());
            jsonObject.put("extra_data2", getData2());
            jsonObject.put("extra_data3", getData3());
            jsonObject.put("extra_data4", getData4());

            jsonObject.put("extra_data5", getData5());
            jsonObject.put("extra_data6", getData6());
            jsonObject.put("extra_data7", getData7());
            jsonObject.put("extra_data8", getData8());
            jsonObject.put("extra_data9", getData9());

            jsonObject.put("extra_data10", getData10());
            jsonObject.put("extra_data11", getData11());
            jsonObject.put("extra_data12", getData12());
            jsonObject.put("extra_data13", getData13());
            jsonObject.put("extra_data14", getData14());

            jsonObject.put("extra_data15", getData15());
            jsonObject.put("extra_data16", getData16());
            jsonObject.put("extra_data17", getData17());
            jsonObject.put("extra_data18", getData18());
            jsonObject.put("extra_data19", getData19());
        } catch (JSONException e) {
            LogFacadeLite.errorWithThrowable("imsdk-message", "MessageExtraData#genJsonForChatPage, "
                    + "gen json content failed: ", e);
        }

        return jsonObject;
    }

    /**
     * Overwrites all twenty slots, unlike the ContentValues copy. optString yields "" for a
     * missing field and turns non-string values into their string form, so a slot that was null
     * before genJson comes back as "" after the round trip.
     */
    public void parseJson(JSONObject jsonObject) {
        setData0(jsonObject.optString("extra_data0"));
        setData1(jsonObject.optString("extra_data1"));
        setData2(jsonObject.optString("extra_data2"));
        setData3(jsonObject.optString("extra_data3"));
        setData4(jsonObject.optString("extra_data4"));

        setData5(jsonObject.optString("extra_data5"));
        setData6(jsonObject.optString("extra_data6"));
        setData7(jsonObject.optString("extra_data7"));
        setData8(jsonObject.optString("extra_data8"));
        setData9(jsonObject.optString("extra_data9"));

        setData10(jsonObject.optString("extra_data10"));
        setData11(jsonObject.optString("extra_data11"));
        setData12(jsonObject.optString("extra_data12"));
        setData13(jsonObject.optString("extra_data13"));
        setData14(jsonObject.optString("extra_data14"));

        setData15(jsonObject.optString("extra_data15"));
        setData16(jsonObject.optString("extra_data16"));
        setData17(jsonObject.optString("extra_data17"));
        setData18(jsonObject.optString("extra_data18"));
        setData19(jsonObject.optString("extra_data19"));
    }
}
