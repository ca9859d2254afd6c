/*
 * Receives linkd connection-state changes as an int, with DISCONNECT as 0 and CONNECTED as 1. The
 * nested CppProxy relays onStateChange into native code through nativeRef.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class LinkdStateListener {
    @Keep
    public static final int DISCONNECT = 0;
    @Keep
    public static final int CONNECTED = 1;

    /**
     * state is a plain int, so values other than DISCONNECT and CONNECTED are not rejected by this
     * signature.
     */
    public abstract void onStateChange(int state);

    @Keep
    public static final class CppProxy extends LinkdStateListener {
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

        /**
         * Forwards state unchanged. After destroy, it throws AssertionError instead of reaching
         * native code.
         */
        public void onStateChange(int state) {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                native_onStateChange(this.nativeRef, state);
            }
        }

        private native void native_onStateChange(long nativeRef, int state);
    }
}
