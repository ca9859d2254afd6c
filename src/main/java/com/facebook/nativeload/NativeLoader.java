package com.facebook.nativeload;

import android.content.Context;

public class NativeLoader {
    public static BaseNativeLoader[] a;
    public static Context b;

    /**
     * Stores the application context and the loaders, then initializes each non-null loader.
     */
    public static void c(Context context, BaseNativeLoader... libraries) {
        b = context.getApplicationContext();
        a = libraries;
        for (BaseNativeLoader loader : libraries) {
            if (loader != null) {
                loader.init(context);
            }
        }
    }

    /**
     * Needs c to have run first, or a is null. Loaders are tried in order until one succeeds, and
     * a total failure is reported nowhere.
     */
    public static void a(String libName) {
        for (final BaseNativeLoader loader : a) {
            if (b(loader, libName)) {
                return;
            }
        }
    }

    public static boolean b(final BaseNativeLoader loader, String libraryName) {
        boolean success = false;
        if (loader != null) {
            // Retries initialization with the stored application context.
            if (!loader.isInitialized()) {
                loader.init(b);
            }
            if (loader.isInitialized()) {
                try {
                    loader.loadLibrary(libraryName);
                    success = true;
                } catch (NativeLoadFailException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

}
