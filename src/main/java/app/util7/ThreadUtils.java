/*
 * Sends runnables to the main thread through one shared Handler on the main Looper. A runnable
 * runs immediately when the caller is already on that thread and is posted otherwise. Delayed
 * posts and removals use the same handler, so cancelPending removes what postDelayed2 queued.
 */
package app.util7;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    /**
     * On the main thread this runs synchronously before returning; from other threads it only
     * queues the work.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            MainHandler.getMainHandler().post(runnable);
        }
    }

    public static void postDelayed2(Runnable runnable, long delayMillis) {
        MainHandler.getMainHandler().postDelayed(runnable, delayMillis);
    }

    public static void postDelayedTimeFirst(long delayMillis, Runnable runnable) {
        postDelayed2(runnable, delayMillis);
    }

    public static void cancelPending(Runnable runnable) {
        MainHandler.getMainHandler().removeCallbacks(runnable);
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static class MainHandler {
        public static Handler mainHandler = new Handler(Looper.getMainLooper());

        public static Handler getMainHandler() {
            return mainHandler;
        }
    }
}
