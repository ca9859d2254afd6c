/*
 * Keeps a process-wide, ordered list of native loaders and the application context, and
 * initialises every loader up front. Later, a library is loaded by trying each loader in turn.
 * tryLoad gives a loader whose earlier init failed one more init attempt, using the stored
 * context.
 */
package com.facebook.nativeload;

import android.content.Context;

public class NativeLoader {
    public static BaseNativeLoader[] loaders;
    public static Context appContext;

    /**
     * Replaces any earlier loader list; null entries stay in the array but are skipped here and in
     * tryLoad.
     */
    public static void init(Context context, BaseNativeLoader... libraries) {
        appContext = context.getApplicationContext();
        loaders = libraries;
        for (BaseNativeLoader loader : libraries) {
            if (loader != null) {
                loader.init(context);
            }
        }
    }

    /**
     * Needs init to have run first, or loaders is null. Loaders are tried in order until one
     * succeeds, and a total failure is reported nowhere.
     */
    public static void loadLibrary(String libName) {
        for (final BaseNativeLoader loader : loaders) {
            if (tryLoad(loader, libName)) {
                return;
            }
        }
    }

    public static boolean tryLoad(final BaseNativeLoader loader, String libraryName) {
        boolean success = false;
        if (loader != null) {
            // A loader whose first init failed gets another attempt here, so one setup failure
            // does not disable it for good.
            if (!loader.isInitialized()) {
                loader.init(appContext);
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
