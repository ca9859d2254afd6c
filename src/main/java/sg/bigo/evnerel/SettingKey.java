/*
 * Numbers six setting keys from 1 to 6 as int constants; there is no key 0. Because the abstract
 * class declares no methods to forward, CppProxy only wraps a non-zero native handle and frees it
 * once, through _djinni_private_destroy or finalize.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class SettingKey
{
    @Keep
    public static final int ERROR_REPORT_EVENTID = 1;
    @Keep
    public static final int ERROR_REPORT_STRATEGY = 2;
    @Keep
    public static final int PROTO_MERGE_STAT_EVENTID = 3;
    @Keep
    public static final int PROTO_DETAIL_STAT_EVENTID = 4;
    @Keep
    public static final int PROTO_DETAIL_STAT_STRATEGY = 5;
    @Keep
    public static final int CONNECT_STAT_EVENTID = 6;

    @Keep
    public static final class CppProxy extends SettingKey
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * A zero handle throws RuntimeException, so every proxy that is constructed holds a
         * non-zero one.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        private native void nativeDestroy(long nativeRef);
    }
}
