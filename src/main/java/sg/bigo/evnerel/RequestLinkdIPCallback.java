/*
 * Defines the two outcomes of a linkd IP request: an update carrying a LinkdAddress, or a failure
 * carrying an int error code. A CppProxy passes either one on to a native object. Each proxy call
 * checks the destroyed flag first and throws AssertionError after _djinni_private_destroy;
 * otherwise it hands the native handle and its argument to the matching native method.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class RequestLinkdIPCallback
{
    public abstract void onLinkdIPUpdated(LinkdAddress linkdAddress);

    public abstract void onLinkdIPRequestFail(int errCode);

    @Keep
    public static final class CppProxy extends RequestLinkdIPCallback
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * The constructor is private, so no other Java class can create one, and a zero handle is
         * refused at once.
         */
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

        @Override
        public void onLinkdIPUpdated(LinkdAddress linkdAddress)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            // The LinkdAddress goes to native code as is; nothing here checks it for null.
            native_onLinkdIPUpdated(this.nativeRef, linkdAddress);
        }
        private native void native_onLinkdIPUpdated(long _nativeRef, LinkdAddress linkdAddress);

        @Override
        public void onLinkdIPRequestFail(int errCode)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_onLinkdIPRequestFail(this.nativeRef, errCode);
        }
        private native void native_onLinkdIPRequestFail(long _nativeRef, int errCode);

        private native void nativeDestroy(long nativeRef);
    }
}
