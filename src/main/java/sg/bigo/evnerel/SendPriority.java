/*
 * Holds five int priority codes, 0 to 4, and a CppProxy with no methods of its own beyond owning
 * and freeing a native handle. The handle must be non-zero, and it is freed once, on the first of
 * _djinni_private_destroy or finalize.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class SendPriority {
    /**
     * These are plain int constants, so they compare with == and fit any int field.
     */
    @Keep
    public static final int PRIORITY_LOW = 0;
    @Keep public static final int PRIORITY_DEFAULT = 1;
    @Keep public static final int PRIORITY_HIGH = 2;
    @Keep public static final int PRIORITY_EARLY = 3;
    @Keep public static final int PRIORITY_INNER = 4;

    @Keep
    public static final class CppProxy extends SendPriority {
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
