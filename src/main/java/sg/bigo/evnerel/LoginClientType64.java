/*
 * Int codes 0 to 6 for the login client platform: default, Android, iOS, PC, web and two media
 * variants. The nested CppProxy only holds and releases a native handle.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class LoginClientType64 {
    /**
     * Because the default is 0, an int field left at Java's zero initial value reads as
     * CLIENTTYPE64DEFAULT.
     */
    @Keep
    public static final int CLIENTTYPE64DEFAULT = 0;
    @Keep
    public static final int CLIENTTYPE64ANDROID = 1;
    @Keep
    public static final int CLIENTTYPE64IOS = 2;
    @Keep
    public static final int CLIENTTYPE64PC = 3;
    @Keep
    public static final int CLIENTTYPE64WEB = 4;
    @Keep
    public static final int CLIENTTYPE64MEDIARTMP = 5;
    @Keep
    public static final int CLIENTTYPE64MEDIAASYNC = 6;

    @Keep
    public static final class CppProxy extends LoginClientType64 {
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
