/*
 * The device's clock (android.os.SystemClock), as a Robolectric shadow: Robolectric's paused clock
 * with one change. There `SystemClock.sleep` on any thread moves the whole app's clock on instead of
 * blocking; a library thread that sleeps in a loop (Matrix's method-beat timer: sleep(5) while the
 * main looper's dispatches go unreported, as Robolectric's main looper reports none) then runs the
 * clock days ahead within seconds, and every countdown on SystemClock ends at once. As on a device,
 * a sleep off the main thread blocks that thread and leaves the clock alone; on the main thread it
 * moves the clock, as Robolectric does.
 */
package host;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowSleepingSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
