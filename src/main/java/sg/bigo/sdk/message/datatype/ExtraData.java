/*
 * Holds twenty string columns, extra_data0 to extra_data19, in one map keyed by column name, so
 * they can be loaded from a Cursor row, copied between items and written back as ContentValues.
 * The constructor seeds every key with an empty string. This matters because putValue only updates
 * keys already in the map, and isEmpty is true only once the map has been emptied. The getDataN
 * and setDataN accessors go through the getKeyDataN names, while readFromCursor and
 * toContentValues use literal column names. ChatItem and EntranceChatItem keep show level, last
 * message id, last message time and first sub chat id in columns 5 to 8 through getValue and
 * putValue.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class ExtraData {
    /**
     * The map must exist before initEmptyValues runs, because that method writes into it.
     */
    public ExtraData() {
    	values = new HashMap<String, String>();
    	initEmptyValues();
    }

    /**
     * Reads all twenty extra columns of the cursor's current row, so the cursor must sit on a row
     * whose query selected every extra_data column. Each value is stored as returned and replaces
     * the seeded empty string.
     */
    public void readFromCursor(@NonNull final Cursor cursor) {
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

    	setData10(cursor.getString(cursor.getColumnIndex("extra_data10")));
    	setData11(cursor.getString(cursor.getColumnIndex("extra_data11")));
    	setData12(cursor.getString(cursor.getColumnIndex("extra_data12")));
    	setData13(cursor.getString(cursor.getColumnIndex("extra_data13")));
    	setData14(cursor.getString(cursor.getColumnIndex("extra_data14")));
    	setData15(cursor.getString(cursor.getColumnIndex("extra_data15")));
    	setData16(cursor.getString(cursor.getColumnIndex("extra_data16")));
    	setData17(cursor.getString(cursor.getColumnIndex("extra_data17")));
    	setData18(cursor.getString(cursor.getColumnIndex("extra_data18")));
    	setData19(cursor.getString(cursor.getColumnIndex("extra_data19")));
    }

	/**
	 * Copies all twenty values through the getters and setters. A null source, or one whose map is
	 * empty, resets this instance to empty strings instead, so the result always holds twenty
	 * keys.
	 */
	@CallSuper
    public void copyFrom(ExtraData extraData) {
    	if (extraData != null && !extraData.isEmpty()) {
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

	    	setData10(extraData.getData10());
	    	setData11(extraData.getData11());
	    	setData12(extraData.getData12());
	    	setData13(extraData.getData13());
	    	setData14(extraData.getData14());
	    	setData15(extraData.getData15());
	    	setData16(extraData.getData16());
	    	setData17(extraData.getData17());
	    	setData18(extraData.getData18());
	    	setData19(extraData.getData19());
    	} else {
	    	initEmptyValues();
    	}
    }
    /**
     * Clearing or replacing this map removes the keys that putValue needs. After that, the
     * getValue-based readers in ChatItem fall back to their defaults.
     */
    public Map<String, String> values;

    /**
     * Final, so subclasses cannot override it. It can be called again at any time to reset all
     * twenty values to "". Each key comes from the overridable getKeyDataN, so a subclass that
     * renames keys seeds its own names.
     */
    public final void initEmptyValues() {
    	values.put(getKeyData0(), "");
    	values.put(getKeyData1(), "");
    	values.put(getKeyData2(), "");
    	values.put(getKeyData3(), "");
    	values.put(getKeyData4(), "");
    	values.put(getKeyData5(), "");
    	values.put(getKeyData6(), "");
    	values.put(getKeyData7(), "");
    	values.put(getKeyData8(), "");
    	values.put(getKeyData9(), "");

    	values.put(getKeyData10(), "");
    	values.put(getKeyData11(), "");
    	values.put(getKeyData12(), "");
    	values.put(getKeyData13(), "");
    	values.put(getKeyData14(), "");
    	values.put(getKeyData15(), "");
    	values.put(getKeyData16(), "");
    	values.put(getKeyData17(), "");
    	values.put(getKeyData18(), "");
    	values.put(getKeyData19(), "");
    }

    /**
     * The local ContentValues hides the values field. Column names here are literals, while each
     * value comes from getDataN through getKeyDataN; the two agree while the key getters keep
     * their default names.
     */
    public ContentValues toContentValues() {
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
     * True only when the map has no entries at all; a newly built instance holds twenty empty
     * strings and is therefore not empty.
     */
    public boolean isEmpty() {
    	return values.isEmpty();
    }
    
    //------------------------------------------各key定义------------------------------------------
    public String getKeyData0() {
    	// Each key name is also a database column name; readFromCursor and toContentValues use the
    	// same strings.
    	return "extra_data0";
    }

    public String getKeyData1() {
    	return "extra_data1";
    }
    
    public String getKeyData2() {
    	return "extra_data2";
    }

    public String getKeyData3() {
    	return "extra_data3";
    }

    public String getKeyData4() {
    	return "extra_data4";
    }

    public String getKeyData5() {
    	return "extra_data5";
    }

    public String getKeyData6() {
    	return "extra_data6";
    }

    public String getKeyData7() {
    	return "extra_data7";
    }

    public String getKeyData8() {
    	return "extra_data8";
    }
    
    public String getKeyData9() {
    	return "extra_data9";
    }

    
    public String getKeyData10() {
    	return "extra_data10";
    }

    public String getKeyData11() {
    	return "extra_data11";
    }
    
    public String getKeyData12() {
    	return "extra_data12";
    }

    public String getKeyData13() {
    	return "extra_data13";
    }

    public String getKeyData14() {
    	return "extra_data14";
    }

    public String getKeyData15() {
    	return "extra_data15";
    }

    public String getKeyData16() {
    	return "extra_data16";
    }

    public String getKeyData17() {
    	return "extra_data17";
    }

    public String getKeyData18() {
    	return "extra_data18";
    }
    
    public String getKeyData19() {
    	return "extra_data19";
    }

    //------------------------------------------------------------------------------------------------------------
    public String getValue(String key) {
    	// Returns null for a key that was never put; a seeded key gives "" until it is set.
    	return values.get(key);
    }

    /**
     * Updates only an existing key, and only when its value actually changes. After construction,
     * putValue("extra_data5", "3") stores the value and returns true; the same call again returns
     * false. putValue("other", "x") stores nothing and returns false. TextUtils.equals treats two
     * nulls as equal.
     */
    public boolean putValue(String key, String value) {
    	if (values.containsKey(key)) {
    		String oldvalue = values.get(key);
    		if (!TextUtils.equals(oldvalue, value)) {
		    	values.put(key, value);
				return true;
    		}
    	}
		return false;
    }

    /**
     * Each getter and setter pair below goes through its getKeyDataN, so overriding a key getter
     * redirects both.
     */
    public String getData0() {
    	return values.get(getKeyData0());
    }
    /**
     * Unlike putValue, the setters always write and add the key if it is missing.
     */
    public void setData0(String value) {
    	values.put(getKeyData0(), value);
    }

    public String getData1() {
    	return values.get(getKeyData1());
    }
    public void setData1(String value) {
    	values.put(getKeyData1(), value);
    }

    public String getData2() {
    	return values.get(getKeyData2());
    }
    public void setData2(String value) {
    	values.put(getKeyData2(), value);
    }

    public String getData3() {
    	return values.get(getKeyData3());
    }
    public void setData3(String value) {
    	values.put(getKeyData3(), value);
    }

    public String getData4() {
    	return values.get(getKeyData4());
    }
    public void setData4(String value) {
    	values.put(getKeyData4(), value);
    }

    public String getData5() {
    	return values.get(getKeyData5());
    }
    public void setData5(String value) {
    	values.put(getKeyData5(), value);
    }

    public String getData6() {
    	return values.get(getKeyData6());
    }
    public void setData6(String value) {
    	values.put(getKeyData6(), value);
    }

    public String getData7() {
    	return values.get(getKeyData7());
    }
    public void setData7(String value) {
    	values.put(getKeyData7(), value);
    }

    public String getData8() {
    	return values.get(getKeyData8());
    }
    public void setData8(String value) {
    	values.put(getKeyData8(), value);
    }

    public String getData9() {
    	return values.get(getKeyData9());
    }
    public void setData9(String value) {
    	values.put(getKeyData9(), value);
    }

    public String getData10() {
    	return values.get(getKeyData10());
    }
    public void setData10(String value) {
    	values.put(getKeyData10(), value);
    }
    
    public String getData11() {
    	return values.get(getKeyData11());
    }
    public void setData11(String value) {
    	values.put(getKeyData11(), value);
    }

    public String getData12() {
    	return values.get(getKeyData12());
    }
    public void setData12(String value) {
    	values.put(getKeyData12(), value);
    }

    public String getData13() {
    	return values.get(getKeyData13());
    }
    public void setData13(String value) {
    	values.put(getKeyData13(), value);
    }

    public String getData14() {
    	return values.get(getKeyData14());
    }
    public void setData14(String value) {
    	values.put(getKeyData14(), value);
    }

    public String getData15() {
    	return values.get(getKeyData15());
    }
    public void setData15(String value) {
    	values.put(getKeyData15(), value);
    }

    public String getData16() {
    	return values.get(getKeyData16());
    }
    public void setData16(String value) {
    	values.put(getKeyData16(), value);
    }

    public String getData17() {
    	return values.get(getKeyData17());
    }
    public void setData17(String value) {
    	values.put(getKeyData17(), value);
    }

    public String getData18() {
    	return values.get(getKeyData18());
    }
    public void setData18(String value) {
    	values.put(getKeyData18(), value);
    }

    public String getData19() {
    	return values.get(getKeyData19());
    }
    public void setData19(String value) {
    	values.put(getKeyData19(), value);
    }

    @Override
    public String toString() {
        // Joins all twenty values in index order; hashCode depends on this text, so changing the
        // format changes hash values.
        return "data0=" + getData0()
        + ", data1=" + getData1()
        + "data2=" + getData2()
        + ", data3=" + getData3()
        + "data4=" + getData4()
        + ", data5=" + getData5()
        + "data6=" + getData6()
        + ", data7=" + getData7()
        + "data8=" + getData8()
        + ", data9=" + getData9()
        + "data10=" + getData10()
        + ", data11=" + getData11()
        + "data12=" + getData12()
        + ", data13=" + getData13()
        + "data14=" + getData14()
        + ", data15=" + getData15()
        + "data16=" + getData16()
        + ", data17=" + getData17()
        + "data18=" + getData18()
        + ", data19=" + getData19()
        ;
    }
    
    /**
     * The hash comes from the rendered string, so two instances with the same twenty values hash
     * alike, and the hash changes whenever any value changes.
     */
    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
