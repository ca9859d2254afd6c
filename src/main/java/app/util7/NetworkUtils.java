/*
 * Answers connectivity questions from the deprecated NetworkInfo of the system
 * ConnectivityManager. getActiveNetworkInfo is the shared source for the wifi, connected and
 * mobile-subtype checks, which feed getNetworkName. getNetworkType maps the same info to a numeric
 * code on its own. isNetworkAvailable probes mobile, wifi and active networks separately, and
 * lookup failures are logged and read as no network.
 */
package app.util7;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.Nullable;

public class NetworkUtils {

    @Nullable
    public static NetworkInfo getActiveNetworkInfo() {
        // A null manager throws inside the try, so it also ends as a logged null.
        ConnectivityManager connectivityManager = AppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            return connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            Log.w("NetworkUtils", "get active network info failed", e);
            return null;
        }
    }

    public static boolean isWifi() {
        NetworkInfo info = getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a network that is still connecting.
        return info != null
                && info.getType() == ConnectivityManager.TYPE_WIFI
                && info.isConnectedOrConnecting();
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null
                && info.isConnectedOrConnecting();
    }

    /**
     * getMobileSubtype returns -1 off mobile networks, so on wifi or with no network this and is3G
     * are false; this set is narrower than code 2 in getNetworkType, which also has 1xRTT and
     * IDEN.
     */
    public static boolean is2G() {
        int subType = getMobileSubtype();
        return subType == TelephonyManager.NETWORK_TYPE_EDGE
                || subType == 16
                // NETWORK_TYPE_GSM
                || subType == TelephonyManager.NETWORK_TYPE_GPRS
                || subType == TelephonyManager.NETWORK_TYPE_CDMA
                ;
    }

    /**
     * HSUPA, HSPA, EHRPD and HSPAP are not in this set, unlike code 3 in getNetworkType, so
     * getNetworkName reports them as "4g".
     */
    public static boolean is3G() {
        int subType = getMobileSubtype();
        return subType == TelephonyManager.NETWORK_TYPE_UMTS
                || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                || subType == 17
                // NETWORK_TYPE_TD_SCDMA
                ;
    }

    public static int getMobileSubtype() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null
                && info.getType() == ConnectivityManager.TYPE_MOBILE
                ? info.getSubtype() : -1;
    }

    /**
     * Checks run in order, so any connected network that is neither wifi nor a listed 2G or 3G
     * subtype reports "4g", including a non-mobile one; no connected network gives "fight".
     */
    public static String getNetworkName() {
        if (isWifi()) {
            return "wifi";
        }
        if (is2G()) {
            return "2g";
        }
        if (is3G()) {
            return "3g";
        }
        if (isConnected()) {
            return "4g";
        }
        return "fight";
    }

    /**
     * Codes: 1 for wifi; on mobile 2, 3 or 4 by subtype group, with 4 for any subtype not listed;
     * 5 when there is no active network or its type is neither wifi nor mobile. Connection state
     * is not checked.
     */
    public static int getNetworkType() {
        int netType = 5;
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null) {
            return netType;
        }
        int nType = info.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = info.getSubtype();
            if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS || nSubType == TelephonyManager.NETWORK_TYPE_CDMA || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_1xRTT || nSubType == TelephonyManager.NETWORK_TYPE_IDEN || nSubType == 16
                    // NETWORK_TYPE_GSM
            ) {
                netType = 2;
            } else if (
                        nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A || nSubType == TelephonyManager.NETWORK_TYPE_UMTS || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA || nSubType == TelephonyManager.NETWORK_TYPE_HSUPA || nSubType == TelephonyManager.NETWORK_TYPE_HSPA
                        || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B || nSubType == TelephonyManager.NETWORK_TYPE_EHRPD || nSubType == TelephonyManager.NETWORK_TYPE_HSPAP
                        || nSubType == 17
                        // NETWORK_TYPE_TD_SCDMA
                        ) {
                netType = 3;
            } else {
                netType = 4;
            }
        }
        return netType;
    }
    /**
     * 返回是否已连接互联网
     */
    public static boolean isNetworkAvailable() {
        // Needs isConnected, not merely connecting, and returns true at the first of mobile, wifi
        // and active that is connected.
        ConnectivityManager conMan = (ConnectivityManager) AppContext.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMan == null)
            return false;

        NetworkInfo info = null;

        try {
            info = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        } catch (Exception e) {
            Log.w("Utils", "get mobile network info failed", e);
        }

        if (info != null && info.isConnected()) {
            return true;
        }

        info = null;

        try {
            info = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Exception e) {
            Log.w("Utils", "get wifi network info failed", e);
        }

        if (info != null && info.isConnected()) {
            return true;
        }

        info = null;

        try {
            info = conMan.getActiveNetworkInfo();
        } catch (Exception e) {
            Log.w("Utils", "get active network info failed", e);
        }

        return info != null && info.isConnected();
    }
    /**
     * Check if network is available, if not display network disabled toast
     *
     * @param toastString text of the toast shown when network is unavailable
     * @return true if network is available, false otherwise
     */
    public static boolean checkNetworkAndToast(final String toastString) {
        // Uses isConnected, which also counts a connecting network, not the stricter
        // isNetworkAvailable.
        final boolean available = isConnected();
        if (!available)
            ToastUtils.showShortToast(toastString);
        return available;
    }
}
