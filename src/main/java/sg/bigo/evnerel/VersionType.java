/*
 * Names three build types as ints: release 0, alpha 1 and develop 2. CppProxy forwards nothing and
 * only holds a non-zero native handle, freeing it once through _djinni_private_destroy or
 * finalize.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class VersionType
{
    @Keep
    public static final int VERSIONTYPERELEASE = 0;
    @Keep
    public static final int VERSIONTYPEALPHA = 1;
    @Keep
    public static final int VERSIONTYPEDEVELOP = 2;

    @Keep
    public static final class CppProxy extends VersionType
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // getAndSet makes the free happen on the first call only; later calls see true and
            // skip nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        private native void nativeDestroy(long nativeRef);
    }
}
