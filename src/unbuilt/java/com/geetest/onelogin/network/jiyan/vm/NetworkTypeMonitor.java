/*
 * Keeps a process-wide cached description of the current data connection: a readable name such as
 * wifi or 4G, and the raw telephony network type code. The single instance is built on the first
 * getInstance call. It registers a default-network callback on API 26+, a general network callback
 * on older versions, or a connectivity broadcast receiver when the network-state permission is
 * missing. The callbacks call refresh when a network appears or is lost, which recomputes both
 * values. Most platform and reflective calls are wrapped so that failures yield defaults instead
 * of exceptions.
 */
package com.geetest.onelogin.network.jiyan.vm;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkTypeMonitor {

    /**
     * Created lazily by getInstance. It holds the Context from the first call, and later contexts
     * are ignored.
     */
    private static NetworkTypeMonitor instance;
    private BroadcastReceiver receiver;
    private Context context;
    /**
     * Null until the first refresh. After that it is none, wifi, 2G to 5G, another type label, or
     * a numeric type as text.
     */
    private String networkName;
    /**
     * Boxed so that null can mean "not yet computed". It is -1 when the telephony service or the
     * query is unavailable.
     */
    private Integer networkTypeCode;
    private SystemInfo systemInfo;

    private NetworkTypeMonitor(Context context) {
        this.context = context;
        this.systemInfo = SystemInfo.getInstance(context);
        // When disabled, no listener is registered, and getNetworkTypeCode then queries on every
        // call.
        if (!systemInfo.isEnabled()) {
            return;
        }
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager)
                            systemInfo.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Both callback paths need ACCESS_NETWORK_STATE; without it the broadcast receiver is
            // the fallback. Any exception during registration is swallowed, which leaves the
            // monitor without a listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && systemInfo.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
                connectivityManager.registerDefaultNetworkCallback(createNetworkCallback());
            } else if (systemInfo.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
                connectivityManager.registerNetworkCallback(
                        new NetworkRequest.Builder().build(), createNetworkCallback());
            } else {
                registerReceiver();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Double-checked creation, so concurrent first callers construct at most one instance. The
     * first caller's context is the one kept.
     */
    public static NetworkTypeMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkTypeMonitor.class) {
                if (instance == null) {
                    instance = new NetworkTypeMonitor(context);
                }
            }
        }
        return instance;
    }

    /** 主动触发刷新 */
    public static void refresh(NetworkTypeMonitor monitor) {
        // Each value falls back to its own default on failure: none for the name, -1 for the code.
        monitor.networkName = monitor.resolveNetworkName();
        monitor.networkTypeCode = monitor.queryNetworkType();
    }

    private ConnectivityManager.NetworkCallback createNetworkCallback() {
        return new NetworkStateCallback(this);
    }

    private int queryNetworkType() {
        // Stays -1 when the service is missing or the reflective call throws.
        int networkType = -1;
        Object telephonyManager = systemInfo.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return networkType;
        }
        try {
            // getDataNetworkType is used only on API 24+ with READ_PHONE_STATE, and getNetworkType
            // otherwise. The reflective result is unboxed to int, so a null result throws inside
            // the try and -1 is kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && systemInfo.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                networkType =
                        (int) ReflectUtils.invoke(telephonyManager, "getDataNetworkType");
            } else {
                networkType = (int) ReflectUtils.invoke(telephonyManager, "getNetworkType");
            }
        } catch (Throwable ignored) {
        }
        return networkType;
    }

    // 通过广播接收器监听网络
    private void registerReceiver() {
        // The receiver holds a reference to this monitor. Registration goes through reflection on
        // the stored context, and a failure simply leaves no listener.
        receiver = new NetworkChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            ReflectUtils.invoke(
                    context,
                    "registerReceiver",
                    new Object[] {receiver, intentFilter},
                    new Class[] {BroadcastReceiver.class, IntentFilter.class});
        } catch (Throwable ignored) {
        }
    }

    private String resolveNetworkName() {
        try {
            // Each failed precondition returns none, and so does any exception thrown below.
            if (!systemInfo.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
                return "none";
            }
            Object connectivityManager =
                    systemInfo.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return "none";
            }
            NetworkInfo networkInfo =
                    ((ConnectivityManager) connectivityManager).getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()) {
                return "none";
            }
            // Mobile connections are graded by trying the most specific check first, and the first
            // true one wins. For example, an LTE network type with no NR signs gives 4G.
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    if (isHuaweiNrNetwork()) {
                        return "5G";
                    } else if (isNrConnected()) {
                        return "5G";
                    } else if (isNrNetworkType()) {
                        return "5G";
                    } else if (isLteNetworkType()) {
                        return "4G";
                    } else if (is3gNetworkType()) {
                        return "3G";
                    } else {
                        // Any mobile type not matched above, including an unknown type or a failed
                        // query, is reported as 2G.
                        return "2G";
                    }
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_WIMAX:
                    return "wimax";
                case ConnectivityManager.TYPE_ETHERNET:
                    return "ethernet";
                case ConnectivityManager.TYPE_BLUETOOTH:
                    return "bluetooth";
                case ConnectivityManager.TYPE_DUMMY:
                    return "dummy";
                default:
                    // Unlisted types return their numeric constant as text; a type value of 17
                    // yields "17".
                    return String.valueOf(networkInfo.getType());
            }
        } catch (Throwable ignored) {
            return "none";
        }
    }

    // 华为设备上通过 ServiceState.getHwNetworkType 判断是否为 NR（20）
    private boolean isHuaweiNrNetwork() {
        try {
            // Needs READ_PHONE_STATE and a brand string containing one of three spellings. Only
            // API 29+ runs the reflective check, so older devices fall through to false.
            if (!systemInfo.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                return false;
            }
            String deviceBrand = SystemInfo.getDeviceBrand();
            if (!TextUtils.isEmpty(deviceBrand)
                    && (deviceBrand.contains("huawei")
                            || deviceBrand.contains("Huawei")
                            || deviceBrand.contains("HUAWEI"))) {
                Object telephonyManager = systemInfo.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    return false;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Object serviceState =
                            ReflectUtils.invoke(
                                    telephonyManager, "getServiceState");
                    // A failure in either reflective call, or a null result, is caught below and
                    // gives false.
                    return (int) ReflectUtils.invoke(serviceState, "getHwNetworkType", new Object[0])
                            == 20;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    // 通过 ServiceState.getNrState 判断 NR 是否已连接（3）
    private boolean isNrConnected() {
        try {
            // Requires READ_PHONE_STATE and API 26+. Any reflective failure counts as not
            // connected.
            if (!systemInfo.hasPermission(Manifest.permission.READ_PHONE_STATE)
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return false;
            }
            Object telephonyManager = systemInfo.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return false;
            }
            Object serviceState = ReflectUtils.invoke(telephonyManager, "getServiceState");
            int nrState = (int) ReflectUtils.invoke(serviceState, "getNrState", new Object[0]);
            return nrState == 3;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private boolean isNrNetworkType() {
        // Reads getNetworkType fresh on every call instead of using the cached code.
        Object telephonyManager = systemInfo.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }
        try {
            // A thrown exception or a null result is caught and treated as no match.
            int networkType = (int) ReflectUtils.invoke(telephonyManager, "getNetworkType");
            if (networkType == TelephonyManager.NETWORK_TYPE_NR) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private boolean isLteNetworkType() {
        Object telephonyManager = systemInfo.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }
        try {
            int networkType = (int) ReflectUtils.invoke(telephonyManager, "getNetworkType");
            if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private boolean is3gNetworkType() {
        Object telephonyManager = systemInfo.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }
        try {
            int networkType = (int) ReflectUtils.invoke(telephonyManager, "getNetworkType");
            // LTE is listed here as well. resolveNetworkName calls isLteNetworkType first, so a
            // mobile LTE connection is already labelled 4G before this check runs.
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                default:
                    return false;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /** 直接返回networkType的结果，不主动触发监听 */
    public final synchronized int getNetworkTypeCode() {
        // The cached code is used only when monitoring is enabled and a value exists. Otherwise it
        // queries now and stores the result, so with monitoring disabled every call re-queries.
        // Synchronized so that concurrent callers do not both fill the cache.
        if (!systemInfo.isEnabled() || networkTypeCode == null) {
            networkTypeCode = queryNetworkType();
        }
        return networkTypeCode;
    }
}
