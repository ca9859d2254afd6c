/*
 * Returns true only on the main thread; a thread without a Looper compares null and gets false.
 */
package thread;

import android.os.Looper;

public class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
