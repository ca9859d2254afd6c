package com.facebook.nativeload;

import android.content.Context;

public abstract class BaseNativeLoader {
    public volatile boolean a = false;

    public abstract void d(Context context) throws NativeLoadFailException;

    public abstract void c(String libraryName) throws NativeLoadFailException;

    /**
     * Synchronized. After a success d is never called again. A failure is printed and leaves a
     * false, so the next call retries.
     */
    public synchronized void b(Context context) {
        if (a) {
            return;
        }
        try {
            d(context);
            a = true;
        } catch (NativeLoadFailException e) {
            e.printStackTrace();
        }
    }

    public boolean a() {
        return a;
    }

}
