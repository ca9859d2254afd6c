/*
 * Int codes classifying where an error comes from, NONE at 0 up to BUSINESS at 3. The nested
 * CppProxy only holds and releases a native handle.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class ErrorDomain {
    /**
     * The values are contiguous from 0, so any int outside 0 to 3 names none of these domains.
     */
    @Keep
    public static final int NONE = 0;
    @Keep
    public static final int TRANSCEIVER = 1;
    @Keep
    public static final int PARAMS = 2;
    @Keep
    public static final int BUSINESS = 3;

    @Keep
    public static final class CppProxy extends ErrorDomain {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        public void _djinni_private_destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) {
                nativeDestroy(this.nativeRef);
            }
        }

        @Override
        public void finalize() throws java.lang.Throwable {
            _djinni_private_destroy();
            super.finalize();
        }
    }
}
