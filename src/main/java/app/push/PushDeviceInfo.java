/*
 * Static helpers for the push layer that read user ids from the registered PushUidDelegate and
 * query device ROM properties, using the application context held by PushSdk2. When that context
 * is not yet available, each method returns a neutral value instead: a zero uid, an empty string
 * or zero. The uid methods also fall back when no delegate is set, so callers can ask before
 * initialization without getting null.
 */
package app.push;

import android.content.Context;

import androidx.annotation.NonNull;

import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.util.RomProperty;

public final class PushDeviceInfo {


    @NonNull
    public static UidWrapper getUid() {
        Context context = PushSdk2.getAppContext();
        PushUidDelegate delegate = PushSdk.getInstance().getUidDelegate();

        if (context != null && delegate != null) {
            return delegate.getUid(context);
        }
        return UidWrapper.newZeroUid();
    }


    @NonNull
    public static UidWrapper getAnonymousUid() {
        Context context = PushSdk2.getAppContext();
        PushUidDelegate delegate = PushSdk.getInstance().getUidDelegate();

        if (context != null && delegate != null) {
            return delegate.getAnonymousUid(context);
        }
        return UidWrapper.newZeroUid();
    }


    /**
     * Gates the Huawei channel (HuaweiPushRegistrar), so it answers whether the ROM is EMUI.
     */
    public static boolean isMiuiRom() {
        return RomProperty.isEmui();
    }


    /**
     * Gates the Xiaomi channel (MiPushRegistrar), so it answers whether the ROM is MIUI.
     */
    public static boolean isFlymeRom() {
        return RomProperty.isMiui();
    }

    public static String getRomName() {
        final Context context = PushSdk2.getAppContext();
        if (context == null) {
            return "";
        }
        return RomProperty.getSimOperator(context);
    }


    public static int getRomVersionCode() {
        final Context context = PushSdk2.getAppContext();
        if (context == null) {
            return 0;
        }
        return RomProperty.getVersionCode(context);
    }
}
