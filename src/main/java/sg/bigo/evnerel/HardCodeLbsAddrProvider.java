/*
 * Abstract source of two fixed address tables, a primary and a backup, each mapping Integer keys
 * to Short values. The CppProxy fetches each table with its own native call on every request, so
 * nothing is cached on the Java side. The two tables come from two separate native calls.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class HardCodeLbsAddrProvider {
    public abstract HashMap<Integer, Short> getHardCodeAddress();

    public abstract HashMap<Integer, Short> getBackupAddress();

    @Keep
    public static final class CppProxy extends HardCodeLbsAddrProvider {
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
         * The destroyed check runs before the native call, so a handle that has been passed to
         * nativeDestroy is never used again. The map is returned exactly as native code supplies
         * it.
         */
        public HashMap<Integer, Short> getHardCodeAddress() {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                return native_getHardCodeAddress(this.nativeRef);
            }
        }

        private native HashMap<Integer, Short> native_getHardCodeAddress(long nativeRef);

        /**
         * Follows the same guard-then-forward pattern as getHardCodeAddress, but reads the backup
         * table.
         */
        public HashMap<Integer, Short> getBackupAddress() {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                return native_getBackupAddress(this.nativeRef);
            }
        }

        private native HashMap<Integer, Short> native_getBackupAddress(long nativeRef);
    }
}
