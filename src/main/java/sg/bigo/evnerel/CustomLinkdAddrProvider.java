/*
 * Abstract source telling whether a custom linkd address is in use and giving the address map,
 * with String keys and Short values. The CppProxy answers both queries through separate native
 * calls on nativeRef. Nothing in Java ties the map's contents to the flag's answer.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class CustomLinkdAddrProvider {
    public abstract boolean useCustomLinkdAddr();

    public abstract HashMap<String, Short> getCustomLinkdAddr();

    @Keep
    public static final class CppProxy extends CustomLinkdAddrProvider {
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

        public boolean useCustomLinkdAddr() {
            // Every forwarding method starts with this guard. After destroy, nativeDestroy has
            // already run on the handle, so the call stops with AssertionError instead of passing
            // that handle down.
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                return native_useCustomLinkdAddr(this.nativeRef);
            }
        }

        private native boolean native_useCustomLinkdAddr(long nativeRef);

        public HashMap<String, Short> getCustomLinkdAddr() {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                return native_getCustomLinkdAddr(this.nativeRef);
            }
        }

        /**
         * The HashMap produced on the native side is returned to the caller directly, with no copy
         * made in Java.
         */
        private native HashMap<String, Short> native_getCustomLinkdAddr(long nativeRef);
    }
}
