/*
 * Reads Android system properties by trying three sources in turn and returns an empty string when
 * none gives a value. The sources are a cached parse of build.prop, a reflective call to the
 * hidden SystemProperties.get, and the getprop shell command. The static initializer uses this at
 * class load to set two vendor flags from version properties, probing the second only when the
 * first is absent. Other helpers read the SIM operator, app version code and locale, each falling
 * back to a default on failure.
 */
package sg.bigo.sdk.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Properties;

public final class RomProperty {
    /**
     * Loaded once from build.prop and shared; it is an empty Properties when the file cannot be
     * read.
     */
    public static Properties propCache = null;
    /**
     * This must stay declared above the static block, because Java runs static initializers in
     * textual order and that block reaches code synchronizing on this lock. Declared below, it
     * would still be null there. The same ordering keeps the false initializers of the flags from
     * overwriting what the block sets.
     */
    public static final Object lock = new Object();
    /**
     * Reflected method, looked up once under lock and reused.
     */
    public static Method systemPropertyMethod = null;
    public static boolean miuiDetected = false;
    public static boolean emuiDetected = false;

    static {
        // Load the system property early for the rest detectors
        String miuiVer = getSystemProperty("ro.miui.ui.version.name");
        miuiDetected = null != miuiVer && !miuiVer.trim().isEmpty();
        if (!miuiDetected) {
            // Try emui
            String emuiVer = getSystemProperty("ro.build.version.emui");
            // Left false whenever miuiDetected is true, so at most one flag is set.
            emuiDetected = null != emuiVer && !emuiVer.trim().isEmpty();
        }
    }

    /**
     * Does nothing, but ensures that the static initializer has run.
     */
    public static void ensureLoaded() {
    }

    public static boolean isMiui() {
        return miuiDetected;
    }

    public static boolean isEmui() {
        return emuiDetected;
    }

    public static String getSimOperator(Context context) {
        // Stays "" when the service is missing or the call throws.
        String simOperator = "";

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            if (tm != null) {
                simOperator = tm.getSimOperator();
            }
        } catch (Exception e) {
            Log.w("bigo-push", "get sim operator failed", e);
        }

        return simOperator;
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            Log.w("bigo-push", "get package version code failed", e);
            // 0 marks a failed lookup.
            return 0;
        }
    }


    public static String getLanguageTag(Context context) {
        Locale local = getLocale(context);
        String language = local.toString();
        // For example, zh_CN gives "zh-Hans", zh_TW gives "zh-Hant", and in_ID gives "id_ID" ("in"
        // is Java's legacy code for Indonesian). en_US keeps Locale.toString(), "en_US".
        if (local.getLanguage().equalsIgnoreCase("zh")) {
            if (local.getCountry().equalsIgnoreCase("cn")) {
                language = "zh-Hans";
            } else {
                language = "zh-Hant";
            }
        } else if (local.getLanguage().equalsIgnoreCase("in")) {
            language = "id_ID";
        }

        return language;
    }

    /**
     * Get a system property
     * The steps to get the property:
     * 1. Using build.prop file.
     * 2. Reflecting android.os.SystemProperties directly.
     * 3. Using the getprop command.
     *
     * @param propName the property name
     * @return the property value or an empty string.
     */
    public static String getSystemProperty(String propName) {
        String well = getBuildProperty(propName);
        // TextUtils.isEmpty treats null and "" alike, so a null from getPropSafe or getprop falls
        // through to the next source.
        if (!TextUtils.isEmpty(well))
            return well;

        // Read directly and safely
        well = getPropSafe(propName);
        if (!TextUtils.isEmpty(well))
            return well;

        // Now we resort to getprop
        well = readPropViaGetprop(propName);
        if (!TextUtils.isEmpty(well))
            return well;

        // Nothing helped. Return the empty.
        return "";
    }

    public static String getBuildProperty(String propName) {
        if (propCache == null) {
            synchronized (lock) {
                if (propCache == null) {
                    propCache = loadBuildProp();
                }
            }
        }
        // Missing keys give "", which makes getSystemProperty try the next source.
        return propCache.getProperty(propName, "");
    }

    public static Properties loadBuildProp() {
        Properties prop = new Properties();
        FileInputStream input = null;
        try {
            File buildProp = new File(Environment.getRootDirectory(), "build.prop");
            input = new FileInputStream(buildProp);
            // Any Throwable, such as a missing or unreadable file, leaves prop empty rather than
            // failing the class's static initialization.
            prop.load(input);
        } catch (Throwable e) {
            // We do nothing in case that we cannot read the file
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException ie) {
                    // Ignored
                }
            }
        }
        return prop;
    }

    /**
     * Read property using the getprop command.
     *
     * @param propName the property name
     * @return the property value or {@code null} if reading failed.
     */
    public static String readPropViaGetprop(String propName) {
        Process process = null;
        BufferedReader reader = null;
        try {
            // Only the first output line is returned. The result is null if exec or reading fails,
            // or if the command prints nothing.
            process = Runtime.getRuntime().exec("getprop " + propName);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String line = reader.readLine();
            reader.close();
            return line;
        } catch (IOException e) {
            Log.w("bigo-push", "Unable to read sysprop " + propName, e);
            return null;
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("bigo-push", "Exception while closing InputStream", e);
                }
            }
        }
    }

    public static String getPropReflect(String key) throws NoSuchPropertyException {
        try {
            // The double check lets concurrent first calls look the method up once, while later
            // calls skip the lock.
            if (null == systemPropertyMethod) {
                synchronized (lock) {
                    if (null == systemPropertyMethod) {
                        Class spClass = Class.forName("android.os.SystemProperties");
                        systemPropertyMethod = spClass.getMethod("get", String.class);
                        systemPropertyMethod.setAccessible(true);
                    }
                }
            }
            // The invoke target is null because SystemProperties.get is static.
            return null != systemPropertyMethod ? (String) systemPropertyMethod.invoke(null, key) : "";
        } catch (ClassNotFoundException e) {
            // Every failure, from a missing class to an exception thrown inside get, is wrapped in
            // NoSuchPropertyException, so getPropSafe can map it to null.
            throw new NoSuchPropertyException(e);
        } catch (NoSuchMethodException e) {
            throw new NoSuchPropertyException(e);
        } catch (InvocationTargetException e) {
            throw new NoSuchPropertyException(e);
        } catch (IllegalAccessException e) {
            throw new NoSuchPropertyException(e);
        } catch (Exception e) {
            throw new NoSuchPropertyException(e);
        }
    }

    /**
     * Read property using reflection.
     *
     * @return the property value or {@code null} if reading failed.
     */
    public static String getPropSafe(String key) {
        try {
            return getPropReflect(key);
        } catch (NoSuchPropertyException e) {
            return null;
        }
    }

    public static Locale getLocale(Context context) {
        if (context == null) {
            // Locale.US is used when the context, its resources or the configured locale is null.
            return Locale.US;
        } else {
            Resources res = context.getResources();
            if (res == null) {
                return Locale.US;
            } else {
                Locale locale = res.getConfiguration().locale;
                return locale != null ? locale : Locale.US;
            }
        }
    }

    public static class NoSuchPropertyException extends Exception {
        /**
         * The private constructor means only this class can create the exception.
         */
        private NoSuchPropertyException(Exception exception) {
            super(exception);
        }
    }
}
