package app.httpstat;

import android.os.Handler;
import android.os.Looper;

/**
 * The HTTP SDK's handler on the main thread.
 */
public final class MainThreadExecutor {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
    }

    public static Handler getHandler() {
        return handler;
    }
}
