/*
 * Runs a task on Android's main thread. It runs inline when the caller is already on that thread,
 * and otherwise is posted to a static Handler bound to the main Looper, where it runs later in
 * queue order.
 */
package app.imageload;

import android.os.Handler;
import android.os.Looper;

public class MainThread2 {
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            MainHandlerHolder.getMainHandler().post(runnable);
        }
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static class MainHandlerHolder {
        public static Handler mainHandler = new Handler(Looper.getMainLooper());

        public static Handler getMainHandler() {
            return mainHandler;
        }
    }
}
