package sg.bigo.sdk.message.utils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Thread and process kinds of the message SDK.
 */
public final class ThreadUtils {

    public static final int PROCESS_OTHER = 0;
    public static final int PROCESS_MAIN = 1;
    public static final int PROCESS_SERVICE = 2;

    /**
     * Which process the SDK runs in: the app's main process, the message service process, or
     * another one.
     */
    @IntDef({PROCESS_OTHER, PROCESS_MAIN, PROCESS_SERVICE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RunningProcess {
    }
}
