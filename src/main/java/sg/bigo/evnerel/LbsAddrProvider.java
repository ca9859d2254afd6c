/*
 * Abstract description of how to reach the LBS servers. It covers a custom-address switch with
 * custom hosts, IPs and port, the main host names and backup host name, a port list, and a
 * separate port for Sock5 activation. The CppProxy answers each of the eight queries with its own
 * native call through nativeRef, so values are read anew on every call. Every query passes the
 * same destroyed check before the handle is used.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class LbsAddrProvider {
    public abstract boolean useCustomLbsAddr();

    public abstract ArrayList<String> getCustomHost();

    public abstract ArrayList<String> getCustomIp();

    public abstract int getCustomPort();

    public abstract ArrayList<String> getMainHostName();

    public abstract String getBackupHostName();

    public abstract int getPortToActivateSock5();

    public abstract ArrayList<Integer> getPorts();

    @Keep
    public static final class CppProxy extends LbsAddrProvider {
        /**
         * Opaque native handle. It is nonzero by construction, never reassigned, and is the first
         * argument of every native_ method below.
         */
        private final long nativeRef;
        /**
         * Starts false and only ever turns true, set once by _djinni_private_destroy. All getters
         * read it before calling native code.
         */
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
         * Runs when the proxy is garbage-collected. Because destroy is guarded by the atomic flag,
         * this call is harmless after an explicit destroy.
         */
        @Override
        public void finalize() throws java.lang.Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Each custom getter below is an independent native call. Nothing in Java prevents reading
         * the custom host, IP or port when this returns false.
         */
        public boolean useCustomLbsAddr() {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                return native_useCustomLbsAddr(this.nativeRef);
            }
        }

        private native boolean native_useCustomLbsAddr(long nativeRef);

        public ArrayList<String> getCustomHost() {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                return native_getCustomHost(this.nativeRef);
            }
        }

        private native ArrayList<String> native_getCustomHost(long nativeRef);

        public ArrayList<String> getCustomIp() {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                return native_getCustomIp(this.nativeRef);
            }
        }

        private native ArrayList<String> native_getCustomIp(long nativeRef);

        /**
         * Returns the single custom port as an int, separate from the list that getPorts returns.
         */
        public int getCustomPort() {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                return native_getCustomPort(this.nativeRef);
            }
        }

        private native int native_getCustomPort(long nativeRef);

        public ArrayList<String> getMainHostName() {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                return native_getMainHostName(this.nativeRef);
            }
        }

        private native ArrayList<String> native_getMainHostName(long nativeRef);

        /**
         * Unlike getMainHostName, which returns a list, the backup host comes back as a single
         * String.
         */
        public String getBackupHostName() {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                return native_getBackupHostName(this.nativeRef);
            }
        }

        private native String native_getBackupHostName(long nativeRef);

        public int getPortToActivateSock5() {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                return native_getPortToActivateSock5(this.nativeRef);
            }
        }

        private native int native_getPortToActivateSock5(long nativeRef);

        /**
         * Ports arrive as an ArrayList of Integer, while the address maps in the other providers
         * hold Short values.
         */
        public ArrayList<Integer> getPorts() {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                return native_getPorts(this.nativeRef);
            }
        }

        private native ArrayList<Integer> native_getPorts(long nativeRef);
    }
}
