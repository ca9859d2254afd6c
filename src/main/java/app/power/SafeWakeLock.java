/*
 * Wraps an Android partial wake lock so that acquiring it again has no effect. create builds the
 * lock from the application context's PowerManager, with a tag that includes a timestamp. acquire
 * takes the lock with a timeout only when it is not already held.
 */
package app.power;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.log.LogFacade;

public class SafeWakeLock {

    public final PowerManager.WakeLock wakeLock;

    static {
        // An array is created and discarded when the class is loaded.
        new SparseArray<>();
    }

    public SafeWakeLock(PowerManager.WakeLock lock, String wakeLockInfo) {
        wakeLock = lock;
        LogFacade.debug("BigoWorkManager", "[wakelock]created : " + lock);
    }

    public static SafeWakeLock create(@NonNull Context context) {
        final PowerManager pm =
                (PowerManager) context.getApplicationContext().getSystemService(
                        Context.POWER_SERVICE);
        // The tag carries the elapsed realtime in milliseconds, so locks created at different
        // moments get different tags.
        final String wakeLockInfo = "[BigoSafeWakeLock:" + SystemClock.elapsedRealtime() + "]";
        PowerManager.WakeLock lock = null;
        if (pm != null) {
            lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockInfo);
        }
        return new SafeWakeLock(lock, wakeLockInfo);
    }

    /**
     * synchronized, so for callers sharing this object the isHeld check and the acquire act as one
     * step. A second acquire while the lock is held does not extend the timeout.
     */
    public synchronized void acquire(long timeout) {
        if (!wakeLock.isHeld()) {
            wakeLock.acquire(timeout);
        }
    }
}
