/*
 * Holds the process-wide device-id state in static fields and builds it lazily. ensureInitialized
 * loads the stored DFData and collects current DeviceInfo, once each. If no record was loaded, it
 * creates one from an id cached in MMKV or from the collected info, saves it, records the device
 * info and reports any load errors. Otherwise it scores the stored history once into cacheState.
 * getDeviceId hashes the stored id with the package name, and recordDf keeps the three newest
 * distinct device-info entries.
 */
package sg.bigo.fire.utils.deviceid;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKVSharedPreferences;

import app.log.LogFacadeLite;

import java.util.LinkedList;

import app.deviceid.DeviceInfo;
import app.deviceid.DeviceIdStore;

public class DeviceIdHelper {
    public static DFData cachedData = null;
    public static DeviceInfo dfInfo = null;
    /**
     * -1 means not yet computed, 100 means a record was just created, and any other value is the
     * score of the stored history.
     */
    public static int cacheState = -1;

    public static synchronized void ensureInitialized(Context context) {
        if (null == cachedData) {
            cachedData = new DFData(context);
        }

        if (null == dfInfo) {
            dfInfo = DeviceInfo.collect(context);
        }

        if (cachedData.ctime == 0) {
            DFData.ErrorMessage errorMsg = cachedData.getErrorMessage();

            String oldId = readCachedDeviceId(context);
            if (!TextUtils.isEmpty(oldId)) {
                // reset has to run before recordDf: it makes ctime non-zero, so the
                // ensureInitialized call inside recordDf takes the else branch instead of
                // recursing here again.
                cachedData.reset(oldId, dfInfo, errorMsg.hasErrors() ? errorMsg.errorCode + "_old_device" : "");
            } else {
                cachedData.reset(dfInfo.getDeviceId(), dfInfo, errorMsg.hasErrors() ? errorMsg.errorCode : "");
            }
            cachedData.save(context);
            recordDf(context);

            cacheState = 100;
            if (errorMsg.hasErrors()) {
                DeviceIdStore.reportErrors(errorMsg.formatErrors());
                errorMsg.clear();
            }
        } else  if (cacheState == -1){
            cacheState = dfInfo.calculateScore(DeviceInfo.fromJsonList(cachedData.dfs));
        }
    }

    public static void refreshDfInfo(Context context){
        dfInfo = DeviceInfo.collect(context);
    }


    public static String getDeviceId(Context context) {
        ensureInitialized(context);
        // The same stored id gives different results for different package names.
        return DeviceIdUtils.md5String(cachedData.devId + context.getPackageName());
    }

    public static synchronized void recordDf(Context context) {
        ensureInitialized(context);
        // Adds an entry only when the list is empty or the current info differs from the newest
        // stored entry.
        if (cachedData.dfs == null || cachedData.dfs.isEmpty() || !dfInfo.equalsInfo(DeviceInfo.fromJson(cachedData.dfs.getFirst()))) {
            if (null == cachedData.dfs) {
                cachedData.dfs = new LinkedList<>();
            }

            String curDeviceJson = dfInfo.toJson();
            if (!TextUtils.isEmpty(curDeviceJson)) {
                cachedData.dfs.addFirst(curDeviceJson);
            }

            //最多只保留3条
            if (cachedData.dfs.size() > 3) {
                // One removal is enough because at most one entry is added per call, e.g. 4
                // entries drop back to 3.
                cachedData.dfs.removeLast();
            }

            // Saves even when the current JSON was empty and nothing was added.
            cachedData.save(context);
        }
    }


    public static synchronized String readCachedDeviceId(Context context) {
        String deviceId = MMKVSharedPreferences.mmkvWithID("deviceId").getString("deviceId", null);
        if(!TextUtils.isEmpty(deviceId)) {
            LogFacadeLite.info("DeviceId", "get deviceId by sharedpref:" + deviceId);
            return deviceId;
        } else {
            return null;
        }
    }



}
