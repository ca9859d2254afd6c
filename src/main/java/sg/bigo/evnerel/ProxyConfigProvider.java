/*
 * Declares the proxy settings the program reads (a short switch, an int timestamp, a host name and
 * a map from Integer to Short), plus a CppProxy that answers each one by calling into native code
 * through a handle. Each proxy getter checks a shared destroyed flag first, then passes the handle
 * to a matching native method. Once _djinni_private_destroy has run, any further call throws
 * AssertionError.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class ProxyConfigProvider {
    /** get proxy info switch */
    public abstract short getProxySwitch();

    /** get request proxy ip timestamp */
    public abstract int getProxyTimestamp();

    /** get request proxy host name */
    public abstract String getProxyHostName();

    public abstract HashMap<Integer, Short> getHardCodeProxyAddress();

    @Keep
    public static final class CppProxy extends ProxyConfigProvider {
        /**
         * Handle to the native object. It is never zero because the constructor rejects zero, and
         * every native call receives it unchanged.
         */
        private final long nativeRef;
        /**
         * Set once, on the first destroy, and read before every forwarded call.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        /**
         * getAndSet returns the old value, so only the first call, whether made directly or from
         * finalize, sees false and frees the native object. Later calls do nothing.
         */
        public void _djinni_private_destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) {
                nativeDestroy(this.nativeRef);
            }
        }

        /**
         * Frees the native side if nothing did so before collection. An earlier explicit destroy
         * makes this a no-op.
         */
        @Override
        public void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public short getProxySwitch() {
            if (destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            }
            return native_getProxySwitch(this.nativeRef);
        }

        private native short native_getProxySwitch(long _nativeRef);

        @Override
        public int getProxyTimestamp() {
            if (destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            }
            return native_getProxyTimestamp(this.nativeRef);
        }

        private native int native_getProxyTimestamp(long _nativeRef);

        @Override
        public String getProxyHostName() {
            if (destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            }
            return native_getProxyHostName(this.nativeRef);
        }

        private native String native_getProxyHostName(long _nativeRef);

        @Override
        public HashMap<Integer, Short> getHardCodeProxyAddress() {
            if (destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            }
            return native_getHardCodeProxyAddress(this.nativeRef);
        }

        private native HashMap<Integer, Short> native_getHardCodeProxyAddress(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
