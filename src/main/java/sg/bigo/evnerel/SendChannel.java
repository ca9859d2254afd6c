/*
 * Holds five int codes, 0x00 to 0x04, naming the channels a request can go out on. The abstract
 * class declares no methods, so its CppProxy only owns a native handle and frees it on the first
 * of _djinni_private_destroy or finalize.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class SendChannel {

    @Keep public static final int CHANNEL_PRIMARY = 0x00;
    @Keep public static final int CHANNEL_SECONDARY = 0x01;
    @Keep public static final int CHANNEL_SECONDARY_PREFER = 0x02;
    // send req from primary and secondary channel both
    @Keep public static final int CHANNEL_PRIMARY_SECONDARY_BOTH = 0x03;
    /**
     * These are plain ints, not a Java enum, so nothing in this class limits a channel value to
     * 0x00 through 0x04.
     */
    @Keep public static final int CHANNEL_ENSURE = 0x04;

    @Keep
    public static final class CppProxy extends SendChannel {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) {
                nativeDestroy(this.nativeRef);
            }
        }

        @Override
        public void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        private native void nativeDestroy(long nativeRef);
    }
}
