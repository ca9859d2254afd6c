package com.facebook.nativeload;

import android.content.Context;

public abstract class BaseNativeLoader {
    public volatile boolean initialized = false;

    public abstract void doInit(Context context) throws NativeLoadFailException;

    public abstract void loadLibrary(String libraryName) throws NativeLoadFailException;

    /**
     * Synchronized. After a success doInit is never called again. A failure is printed and leaves
     * initialized false, so the next call retries.
     */
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        try {
            doInit(context);
            initialized = true;
        } catch (NativeLoadFailException e) {
            e.printStackTrace();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

}
