/*
 * Static helpers read boolean and string values from the default SpUtils store, passing the
 * caller's default along, and return the shared ReportContext context. The class also declares a
 * set of native methods whose bodies are supplied through JNI.
 */
package sg.bigo.sdk.solrilin.common;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util.SpUtils;

import safety.report.ReportContext;

public class NativeBridge {

    public static boolean kvb(@NonNull String key, boolean defaultValue) {
        System.getenv("");
        // The key is annotated non-null; defaultValue is handed to SpUtils unchanged.
        return SpUtils.getDefaultInstance().getBoolean(key, defaultValue);
    }

    public static String kvs(@NonNull String key, String defaultValue) {
        return SpUtils.getDefaultInstance().getString(key, defaultValue);
    }

    public static Context ctx() {
        return ReportContext.getContext();
    }

    /**
     * None of these have Java bodies; calling one before its native library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native String as();

    public static native boolean cb();

    public static native boolean cdj();

    public static native boolean cdn();

    public static native boolean cdu();

    public static native boolean ce();

    public static native boolean chj();

    public static native boolean chn();

    public static native boolean ci();

    public static native String ck();

    public static native byte[] cks(String param);

    public static native byte[] ckso();

    public static native byte[] cksw(String param);

    public static native boolean cr();

    public static native boolean csp();

    public static native String did();

    public static native boolean dx();

    public static native void gg();

    public static native boolean in(Context context, int uri, String cls, String result);

    public static native byte[] pac(String line1, String line2, String color, String d1, String d2);

    public static native void pg();

    public static native void ps();

    public static native byte[] rds(byte[] data);

    public static native byte[] uid();
}
