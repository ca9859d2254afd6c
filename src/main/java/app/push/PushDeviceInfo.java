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


    public static boolean isMiuiRom() {
        return RomProperty.k();
    }


    public static boolean isFlymeRom() {
        return RomProperty.l();
    }

    /**
     * Returns an empty string before the app context is set.
     */
    public static String getRomName() {
        final Context context = PushSdk2.getAppContext();
        if (context == null) {
            return "";
        }
        return RomProperty.g(context);
    }


    /**
     * Returns 0 before the app context is set.
     */
    public static int getRomVersionCode() {
        final Context context = PushSdk2.getAppContext();
        if (context == null) {
            return 0;
        }
        return RomProperty.d(context);
    }
}
