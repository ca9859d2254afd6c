/*
 * Caches a device id from DeviceInfoProvider in a static field; getters see an empty string until
 * loadGeeId stores a non-empty value.
 */
package com.geetest.onelogin.geeid;

import android.content.Context;
import android.text.TextUtils;

import com.geetest.onelogin.util.Logger2;

import deviceinfo.DeviceInfoProvider;

public class GeeIdHolder {
    private static String geeId = "";

    public static boolean hasGeeId() {
        return !TextUtils.isEmpty(geeId);
    }

    public static String getGeeId() {
        Logger2.log("GEEID = " + geeId);
        return geeId;
    }

    public static void loadGeeId(Context context) {
        if (TextUtils.isEmpty(geeId)) {
            // If the provider returns empty, a later call tries again.
            geeId = DeviceInfoProvider.getInstance().getId(context);
        }
    }
}
