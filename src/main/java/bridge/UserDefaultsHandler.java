/*
 * Serves a persistent key-value store over a method channel through read and write calls. Each
 * call names a suite, defaulting to "standard", which selects a store with the id "kyiv." plus the
 * suite name, so suites never share keys. Writes pick the typed setter that matches the runtime
 * type of the incoming value.
 */
package bridge;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKVSharedPreferences;

import flutter.bridge.KyivBridge;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class UserDefaultsHandler {
    public static UserDefaultsHandler instance = new UserDefaultsHandler();

    public void handleCall(MethodCall call, MethodChannel.Result result){
        // A missing application context throws instead of replying, so both calls assume it is
        // already set.
        if(KyivBridge.appContext == null) {
            throw new AssertionError();
        }

        if (call.method.equals("userDefaults://write")) {
            String db = (String)call.argument("suite");
            if(db == null)
                db = "standard";

            String key = (String)call.argument("key");
            if(key == null) {
                result.error("userDefaults://write", "Missing key.", null);
                return;
            }

            Object data = call.argument("value");

            Context context = KyivBridge.appContext;
            SharedPreferences sharedPreferences = MMKVSharedPreferences.mmkvWithID("kyiv." + db);
            // A null value deletes the key instead of storing null.
            if(data == null)
                sharedPreferences.edit().remove(key).apply();
            else if(String.class.isAssignableFrom(data.getClass()))
                sharedPreferences.edit().putString(key, (String)data).apply();
            else if(Boolean.class.isAssignableFrom(data.getClass())) {
                sharedPreferences.edit().putBoolean(key, (boolean)data).apply();
            }
            else if(Double.class.isAssignableFrom(data.getClass())) {
                // Doubles are narrowed to float, so 0.1 reads back as the nearest float rather
                // than the exact double.
                float value = ((Double) data).floatValue();
                sharedPreferences.edit().putFloat(key, value).apply();
            }
            else if(Integer.class.isAssignableFrom(data.getClass())) {
                sharedPreferences.edit().putInt(key, (int) data).apply();
            }
            else if(Long.class.isAssignableFrom(data.getClass())) {
                sharedPreferences.edit().putLong(key, (long) data).apply();
            }
            // A value of any other type matches no branch and writes nothing, yet success is still
            // sent.
            result.success(null);
        } else if (call.method.equals("userDefaults://read")) {

            String db = (String)call.argument("suite");
            if(db == null)
                db = "standard";

            String key = (String)call.argument("key");
            if(key == null) {
                result.error("userDefaults://write", "Missing key.", null);
                return;
            }

            Context context = KyivBridge.appContext;
            SharedPreferences sharedPreferences = MMKVSharedPreferences.mmkvWithID("kyiv." + db);
            // getAll returns values in their stored types, so an absent key replies null and a
            // written double comes back as a Float.
            Object value = sharedPreferences.getAll().get(key);

            result.success(value);
        } else {
            result.notImplemented();
        }
    }
}
