/*
 * Detects the ROM variant by reading a named system property through SystemProperties and logging
 * each lookup.
 */
package app.device2;

import android.text.TextUtils;

import app.log.LogFacade;

public class RomUtils {
    private static final String TAG = "RomUtils";
    /**
     * True when the property has any non-empty value; null or empty means not detected.
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }
    public static String getSystemProperty(String propName) {
        String sysProp = SystemProperties.getProperty(propName);
        LogFacade.debug(TAG, "getSystemProperty() from cache propName = [" + propName + "] sysProp： " + sysProp);
        return sysProp;
    }
}
