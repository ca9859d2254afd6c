/*
 * Hands out SharedPreferences backed by MMKV, looked up with the given name as the MMKV instance
 * ID.
 */
package app.util7;

import android.content.SharedPreferences;

import com.tencent.mmkv.MMKVSharedPreferences;

/**
 * SharedPreferences功能工具类
 *
 */
public class PreferenceUtils {

    /**
     * 获取
     */
    public static final SharedPreferences getSharedPreferences(String name, int mode) {
        AppContext.getAppContext();
        return MMKVSharedPreferences.mmkvWithID(name);
    }

}
