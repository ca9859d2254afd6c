/*
 * Lists three int error codes: 13 for timeout, 15 for invalid data and 19 for cancel. The values
 * are not consecutive, so code can't treat them as a range. CppProxy has nothing to forward and
 * only owns a native handle, which it frees once.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class TransceiverErrorCode
{
    @Keep
    public static final int TIMEOUT = 13;//request timeout
    @Keep
    public static final int INVALID_DATA = 15;//invalid data
    /**
     * 19 is the largest code here, and this class defines none of the values between or around
     * these three.
     */
    @Keep
    public static final int CANCEL = 19; //transceiver canceled

    @Keep
    public static final class CppProxy extends TransceiverErrorCode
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
