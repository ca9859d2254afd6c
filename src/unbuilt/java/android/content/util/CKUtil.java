/*
 * Runs a set of static probes over the current app and device and reports each finding as a short
 * String, or null when nothing was found. Most probes collect findings into a JSONArray or
 * JSONObject, swallow any Throwable, and return the JSON text only when it holds at least one
 * entry. Flag-style probes return "1" or the numeric setting value. The probes cover the signing
 * certificate, hook frameworks reached through the system class loader, native methods on service
 * classes, extra loaded dex files, root tools run through ShellUtil, VPN, proxy and ethernet
 * state, developer and accessibility settings, input methods, user CA certificates and device
 * identifiers. getIID keeps a persistent id in the MMKV store "android_ck_sdk" across calls.
 */
package android.content.util;

import a.DeviceIdUtil;
import a.HostAppUtil;
import a.IgnorePrefixes;
import a.NetworkInfoUtil;
import a.SettingsIdUtil;
import a.StringHashUtil;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.tencent.mmkv.MMKVSharedPreferences;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CKUtil {

    /**
     * Throwing here blocks instantiation, including through reflection, so every member is used
     * statically.
     */
    private CKUtil() throws InstantiationException {
        throw new InstantiationException("This class is not for instantiation");
    }

    /**
     * Returns the encoded bytes of the calling package's first signing certificate, or null if the
     * lookup fails or no signature is present.
     */
    public static byte[] sig(Context context) {
        try {
            Signature[] signatures = null;
            // API 28 and up report signers through SigningInfo. With one signer the certificate
            // history array is used, so index 0 comes from that history rather than from
            // getApkContentsSigners.
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                if (pkgInfo.signingInfo.hasMultipleSigners()) {
                    signatures = pkgInfo.signingInfo.getApkContentsSigners();
                } else {
                    signatures = pkgInfo.signingInfo.getSigningCertificateHistory();
                }
            } else {
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = pkgInfo.signatures;
            }
            // A null or empty array falls through to null, just as an exception would.
            if (signatures != null && signatures.length > 0) {
                return signatures[0].toByteArray();
            }
        } catch (Throwable e) {
        }
        return null;
    }


    // Returns the class name of the "activity" binder when it is not a plain BinderProxy
    public static String checkService(Context context) {
        // When no "activity" service is returned, getClass throws on the null result and the catch
        // turns that into a null return.
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method method = serviceManager.getMethod("getService", String.class);
            Object binderService = method.invoke(null, "activity");
            String binderName = binderService.getClass().getName();
            if (!binderName.equals("android.os.BinderProxy")) {
                return binderName;
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Returns the host context's package name, or null when HostAppUtil finds no host context.
     */
    public static String checkHostPkg(Context context) {
        Context hostContext = HostAppUtil.getHostContext(context);
        if (hostContext != null) {
            return hostContext.getPackageName();
        }
        return null;
    }


    /**
     * Lists the package names of input methods whose component class name contains the keyword.
     * The class name is lowercased; the keyword is lowercased and trimmed. For example, keyword "
     * Ime " matches a class named "com.x.SoftIme". A package with several matching input methods
     * appears once per match.
     */
    public static String checkInput(Context context, String keyword) {
        if (context == null || TextUtils.isEmpty(keyword)) {
            return null;
        } else {
            JSONArray array = new JSONArray();
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    List<InputMethodInfo> infos = imm.getInputMethodList();
                    if (infos != null) {
                        for (InputMethodInfo info : infos) {
                            if (info.getComponent().getClassName().toLowerCase().contains(keyword.toLowerCase().trim())) {
                                array.put(info.getPackageName());
                            }
                        }
                    }
                }
            } catch (Throwable e) {
            }
            if (array.length() > 0) {
                return array.toString();
            }
            return null;
        }
    }


    /**
     * Reads a static map field by name and appends its keys to the array. The argument to get is
     * ignored for a static field. Only HashMap instances are read. Keys that start with any prefix
     * in IgnorePrefixes.PREFIXES are dropped.
     */
    private static void checkXpHelpersCache(Class<?> xposedHelpersClass, String cacheName, JSONArray array) {
        try {
            Field cacheField = xposedHelpersClass.getDeclaredField(cacheName);
            cacheField.setAccessible(true);
            Object cacheObject = cacheField.get(cacheName);
            if (cacheObject instanceof HashMap) {
                Set keyset = ((HashMap) cacheObject).keySet();
                for (Object name : keyset) {
                    boolean ignore = false;
                    for (String startStr : IgnorePrefixes.PREFIXES) {
                        // A key that is not a String throws ClassCastException here, which ends
                        // this cache's loop but keeps the keys already added.
                        if (((String) name).startsWith(startStr)) {
                            ignore = true;
                        }
                    }
                    if (!ignore) {
                        array.put(name);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Loads the class through the system class loader, so a class absent there gives
     * ClassNotFoundException and a null result.
     */
    private static String checkXpHelpers(String xpHelpersName) {
        try {
            JSONArray array = new JSONArray();
            Class<?> xpHelpersClass = ClassLoader.getSystemClassLoader().loadClass(xpHelpersName);
            // Each cache is read in its own try, so a missing field skips only that cache. Keys
            // are appended in field, method, constructor order.
            checkXpHelpersCache(xpHelpersClass, "fieldCache", array);
            checkXpHelpersCache(xpHelpersClass, "methodCache", array);
            checkXpHelpersCache(xpHelpersClass, "constructorCache", array);
            if (array.length() > 0) {
                return array.toString();
            }
        } catch (Throwable e) {
        }
        return null;
    }


    public static String checkXp(String xpHelpersName) {
        return checkXpHelpers(xpHelpersName);
    }

    /**
     * Sets the named static field of the loaded class to true and returns "1". getDeclaredField
     * throws rather than returning null, so an absent field reaches the catch and gives null. An
     * instance field fails on set(null, ...) the same way.
     */
    public static String disableXP(String xpHelpersName, String disableHooksFieldName) {
        try {
            Class<?> xpHelpersClass = ClassLoader.getSystemClassLoader().loadClass(xpHelpersName);
            Field field = xpHelpersClass.getDeclaredField(disableHooksFieldName);
            if (field != null) {
                field.setAccessible(true);
                field.set(null, true);
                return "1";
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Lists the keys of the static backupMethodsMapping map on the Epic class, loaded by its fixed
     * name through the system class loader. Returns null when the class, the field or any keys are
     * absent.
     */
    public static String checkEpic(String epicClassName) {
        JSONArray array = new JSONArray();
        try {
            Class<?> epic = ClassLoader.getSystemClassLoader().loadClass("me.weishu.epic.art.Epic");
            Field declaredField = epic.getDeclaredField("backupMethodsMapping");
            declaredField.setAccessible(true);
            Object backupMethodsMapping = declaredField.get(null);
            if (backupMethodsMapping != null && backupMethodsMapping instanceof Map) {
                Set keySet = ((Map) backupMethodsMapping).keySet();
                for (Object key : keySet) {
                    array.put(key);
                }
            }
        } catch (Throwable e) {
        }
        if (array.length() > 0) {
            return array.toString();
        }
        return null;
    }

    /**
     * Appends the names of the methods declared directly on the class that carry the native
     * modifier. Inherited methods are not examined.
     */
    private static void checkClassMethodNative(String key, Class<?> cls, JSONArray array) {
        try {
            Method[] methods = cls.getDeclaredMethods();
            for (Method method : methods) {
                if (Modifier.isNative(method.getModifiers())) {
                    array.put(method.getName());
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Probes the runtime classes of the telephony and location services. Each probe sits in its
     * own try so that a failure in one still lets the other run. Names from both go into one array
     * without saying which service they came from.
     */
    public static String checkMethodModifier(Context context) {
        if (context != null) {
            JSONArray array = new JSONArray();
            try {
                TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                if (tm != null) {
                    checkClassMethodNative("tel", tm.getClass(), array);
                }
            } catch (Throwable e) {
            }
            try {
                LocationManager loc = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (loc != null) {
                    checkClassMethodNative("loc", loc.getClass(), array);
                }
            } catch (Throwable e) {
            }

            if (array.length() > 0) {
                return array.toString();
            }
        }
        return null;
    }

    public static String checkVpn(Context context) {
        JSONObject result = new JSONObject();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network activeNetwork = connectivityManager.getActiveNetwork();
            NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                try {
                    result.put("TRANS", 1);
                } catch (JSONException e) {
                }
            }
        }
        // getNetworkInterfaces may return null when there are no interfaces, and a SocketException
        // also leaves niList null. Both cases skip the loop.
        Enumeration<NetworkInterface> niList = null;
        try {
            niList = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {

        }
        if (niList != null) {
            for (NetworkInterface networkInterface : Collections.list(niList)) {
                boolean isUp = false;
                // If isUp cannot be read, the interface is treated as down and skipped.
                try {
                    isUp = networkInterface.isUp();
                } catch (SocketException e) {
                }
                if (isUp) {
                    String iface = networkInterface.getName();
                    if (!TextUtils.isEmpty(iface) && (
                            iface.toLowerCase().startsWith("tun") || iface.toLowerCase().startsWith("ppp") || iface.startsWith("pptp")
                    )) {
                        Enumeration<InetAddress> addrs = networkInterface.getInetAddresses();
                        // An interface with no addresses adds no entry, even when its name
                        // matches.
                        if (addrs.hasMoreElements()) {
                            try {
                                result.put(networkInterface.getName(), addrs.nextElement().getHostAddress());
                            } catch (JSONException e) {
                            }
                        }
                    }
                }
            }
        }
        if (result.length() > 0) {
            return result.toString();
        } else {
            return null;
        }
    }

    public static String checkProxy(Context context) {
        try {
            String proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            int proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
            if (!TextUtils.isEmpty(proxyAddress) && proxyPort > 0) {
                JSONObject object = new JSONObject();
                object.put("host", proxyAddress);
                object.put("port", proxyPort);
                return object.toString();
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Returns the command's output only on exit code 0 with non-empty output. Otherwise it returns
     * an empty string, not null.
     */
    public static String exec(String cmd) {
        ShellUtil.Result result = ShellUtil.run(cmd, false);
        if (result.exitCode == 0 && !TextUtils.isEmpty(result.output)) {
            return result.output;
        } else {
            return "";
        }
    }

    /**
     * Tries the lookup with which, then busybox which, then toybox which, then the which binary in
     * the busybox directory. The first that exits 0 with non-empty output under 255 characters
     * wins. The length is checked before trimming. Returns null if every attempt fails.
     */
    public static String which(String binaryName) {
        try {
            ShellUtil.Result result = ShellUtil.run("which " + binaryName, false);
            if (result.exitCode == 0 && !TextUtils.isEmpty(result.output) && result.output.length() < 255) {
                return result.output.trim();
            } else {
                result = ShellUtil.run("busybox which " + binaryName, false);
                if (result.exitCode == 0 && !TextUtils.isEmpty(result.output) && result.output.length() < 255) {
                    return result.output.trim();
                } else {
                    result = ShellUtil.run("toybox which " + binaryName, false);
                    if (result.exitCode == 0 && !TextUtils.isEmpty(result.output) && result.output.length() < 255) {
                        return result.output.trim();
                    } else {
                        // The directory and its which binary are checked first so the command is
                        // run only when the binary exists and is executable.
                        File magiskBB = new File("/sbin/.magisk/busybox");
                        if (magiskBB.exists()) {
                            File file = new File(magiskBB, "which");
                            if (file.canExecute()) {
                                result = ShellUtil.run("/sbin/.magisk/busybox/which " + binaryName, false);
                                if (result.exitCode == 0 && !TextUtils.isEmpty(result.output) && result.output.length() < 255) {
                                    return result.output.trim();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Returns "1" when su -h exits with code 0 and prints something, otherwise null.
     */
    public static String checkSuHelp() {
        try {
            ShellUtil.Result result = ShellUtil.run("su -h", false);
            if (result.exitCode == 0 && !TextUtils.isEmpty(result.output)) {
                return "1";
            }
        } catch (Throwable e) {
        }
        return null;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static String checkUsbDevMode(Context context) {
        try {
            // Reads the ADB setting, returning its value as a string when it is greater than 0.
            int adb_enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
            if (adb_enabled > 0) {
                return String.valueOf(adb_enabled);
            }
        } catch (Throwable e) {
            try {
                int adb_enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
                if (adb_enabled > 0) {
                    return String.valueOf(adb_enabled);
                }
            } catch (Throwable e2) {
            }
        }
        return null;
    }

    /**
     * In a flattened component name such as "com.example/.MyService", this character separates the
     * package from the class.
     */
    private static final char SERVICE_END_CHAR = '/';

    /**
     * Reads the enabled accessibility services only when the accessibility setting is above 0. It
     * splits the colon-separated list and keeps each entry's package part. For example,
     * "com.a/.S1:com.b/com.b.S2" gives ["com.a","com.b"]. An entry with no '/' is kept whole, and
     * a package with several services appears once per service.
     */
    public static String checkAccessibilityServices(Context context) {
        JSONArray array = new JSONArray();
        try {
            int accessibility_enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
            if (accessibility_enabled > 0) {
                String settingValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (!TextUtils.isEmpty(settingValue)) {
                    TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
                    mStringColonSplitter.setString(settingValue);
                    while (mStringColonSplitter.hasNext()) {
                        String compName = mStringColonSplitter.next();
                        int index = compName.lastIndexOf(SERVICE_END_CHAR);
                        String pkgName = compName.substring(0, index < 0 ? compName.length() : index);
                        array.put(pkgName);
                    }
                }
            }
        } catch (Throwable e) {
        }
        if (array.length() > 0) {
            return array.toString();
        }
        return null;
    }

    /**
     * Returns the mock-location setting value as a string when it is above 0, otherwise null.
     */
    public static String checkMockLocation(Context context) {
        try {
            int mock = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0);
            if (mock > 0) {
                return String.valueOf(mock);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public static String checkUsbConnected(Context context) throws Exception {
        if (context == null) {
            return null;
        }
        // Registering a null receiver returns the current sticky battery intent without keeping
        // any registration.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            // Only a USB power source counts. AC or wireless power, or a missing extra (which
            // defaults to -1), gives null.
            boolean usbCharge = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_USB;
            if (usbCharge) return "1";
        }
        return null;
    }

    /**
     * Maps the installed check to "1" or null.
     */
    public static String isAppInstalled(Context context, String packageName) {
        boolean installed = HostAppUtil.isPackageInstalled(context, packageName);
        return installed ? "1" : null;
    }

    /**
     * Any exception from NetworkInfoUtil is printed and turned into null.
     */
    public static String getNetworkType(Context context) {
        try {
            return NetworkInfoUtil.getNetworkType(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any exception from NetworkInfoUtil is printed and turned into null.
     */
    public static String getNetworkOperatorName(Context context) {
        try {
            return NetworkInfoUtil.getOperatorName(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Synchronized so that two first calls cannot both see an empty id and store different values.
     */
    @SuppressLint("ApplySharedPref")
    public static synchronized String getIID(Context context) {
        try {
            SharedPreferences sp = MMKVSharedPreferences.mmkvWithID("android_ck_sdk");
            String iid = sp.getString("iid", "");
            if (TextUtils.isEmpty(iid)) {
                // A new id is a hash of a random UUID joined with the current millisecond time.
                iid = StringHashUtil.hash(UUID.randomUUID().toString() + System.currentTimeMillis());
                // commit writes synchronously, so the id is stored before it is returned.
                sp.edit().putString("iid", iid).commit();
            }
            return iid;
        } catch (Throwable e) {
            // Any failure, including an MMKV failure, returns an empty string instead of an id.
            return "";
        }
    }

    /**
     * Returns this package's versionName, which can itself be null. Lookup failures are printed
     * and give null.
     */
    public static String getPkgVersion(Context context) throws Exception {
        if (context != null) {
            try {
                PackageInfo pkginfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return pkginfo.versionName;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An empty serial from DeviceIdUtil is reported as null.
     */
    public static String getSerial() {
        String serial = DeviceIdUtil.getSerial();
        return TextUtils.isEmpty(serial) ? null : serial;
    }

    /**
     * Uses the first non-empty ANDROID_ID from SettingsIdUtil.fromSystem, then fromSecure. If both
     * are empty or either throws, it falls back to DeviceIdUtil.getAndroidIdFallback.
     */
    public static String getAndroidID(Context context) {
        try {
            String androidId;
            androidId = SettingsIdUtil.fromSystem(context, Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) return androidId;
            androidId = SettingsIdUtil.fromSecure(context, Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) return androidId;
        } catch (Throwable e) {
        }
        return DeviceIdUtil.getAndroidIdFallback(context);
    }

    // Collects dex paths loaded by the class loader that do not belong to the app or the system
    private static void getDexElements(Context context, ClassLoader classLoader, JSONArray array) {
        try {
            // The loader's superclass must declare pathList, whose dexElements entries each hold a
            // dexFile. A missing field anywhere ends the scan, but names already added are kept.
            Field field = classLoader.getClass().getSuperclass().getDeclaredField("pathList");
            field.setAccessible(true);
            Object pathList = field.get(classLoader);
            field = pathList.getClass().getDeclaredField("dexElements");
            field.setAccessible(true);
            Object[] dexElements = (Object[]) field.get(pathList);
            for (Object dexElement : dexElements) {
                field = dexElement.getClass().getDeclaredField("dexFile");
                field.setAccessible(true);
                DexFile dexFile = (DexFile) field.get(dexElement);
                if (dexFile != null) {
                    String dexName = dexFile.getName();
                    // The filter skips paths under /data/app and names containing this package
                    // name, "org.apache" or "mediatek". Every other non-empty name is recorded.
                    if (!TextUtils.isEmpty(dexName) &&
                            !dexName.startsWith("/data/app") &&
                            !dexName.contains(context.getPackageName()) &&
                            !dexName.contains("org.apache") &&
                            !dexName.contains("mediatek")
                    ) {
                        array.put(dexName);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Scans the system class loader and then this class's loader into one array. Paths reachable
     * from both are not deduplicated.
     */
    public static String getDexs(Context context) {
        JSONArray array = new JSONArray();
        getDexElements(context, ClassLoader.getSystemClassLoader(), array);
        getDexElements(context, CKUtil.class.getClassLoader(), array);
        if (array.length() > 0) {
            return array.toString();
        }
        return null;
    }


    /**
     * Returns "1" when cloneSettings.json exists in the app's files directory, otherwise null.
     */
    public static String clone(Context context) {
        File file = new File(context.getFilesDir(), "cloneSettings.json");
        if (file.exists()) {
            return "1";
        }
        return null;
    }

    /**
     * Returns "1" when the active network is connected or connecting and its type is ethernet,
     * otherwise null.
     */
    public static String cloud(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null) {
                boolean isConnected = netInfo.isConnectedOrConnecting();
                if (isConnected) {
                    int net_type = netInfo.getType();
                    if (net_type == ConnectivityManager.TYPE_ETHERNET) {
                        return "1";
                    }
                }
            }
        }
        return null;
    }

    /**
     * Lists issuer names of the CA certificates whose alias in the Android CA store contains
     * "user".
     */
    public static String getUserCerts() {
        JSONArray array = new JSONArray();
        try {
            KeyStore ks = KeyStore.getInstance("AndroidCAStore");
            ks.load(null, null);
            Enumeration<String> aliases = ks.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                if (!TextUtils.isEmpty(alias) && alias.toLowerCase().contains("user")) {
                    X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
                    // The first attribute value is taken from after the first '=' up to the first
                    // ',' or the end. For example, "CN=Test CA, O=Acme" gives "Test CA" and "OU=x"
                    // gives "x". With no '=', or a ',' before the '=', the full name is kept.
                    String name = cert.getIssuerDN().getName();
                    int begin = name.indexOf("=");
                    int end = name.indexOf(",");
                    if (end == -1) {
                        end = name.length();
                    }
                    if (begin != -1 && end > begin) {
                        name = name.substring((begin + 1), end);
                    }
                    array.put(name);
                }
            }

        } catch (Throwable e) {
        }
        if (array.length() > 0) {
            return array.toString();
        } else {
            return null;
        }
    }
}
