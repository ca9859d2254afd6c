/*
 * Byte codes 1 to 6 for client builds (release, alpha and develop, each for Android and iOS). The
 * nested CppProxy adds no methods beyond holding and releasing a native handle.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class ClientType {
    @Keep
    public static final byte CLIENTTYPEANDROIDRELEASE = 1;

    @Keep
    public static final byte CLIENTTYPEANDROIDALPHA = 2;

    @Keep
    public static final byte CLIENTTYPEIOSRELEASE = 3;

    @Keep
    public static final byte CLIENTTYPEIOSALPHA = 4;

    @Keep
    public static final byte CLIENTTYPEANDROIDDEVELOP = 5;

    @Keep
    public static final byte CLIENTTYPEIOSDEVELOP = 6;

    @Keep
    public static final class CppProxy extends ClientType {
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

        /**
         * finalize reuses the idempotent destroy, so after an explicit destroy this call does
         * nothing rather than releasing the native object a second time.
         */
        @Override
        public void finalize() throws java.lang.Throwable {
            _djinni_private_destroy();
            super.finalize();
        }
    }
}
