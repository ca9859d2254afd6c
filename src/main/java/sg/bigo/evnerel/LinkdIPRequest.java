/*
 * Abstract interface for fetching linkd IPs. It offers a yes/no check on whether a request may be
 * made ahead of time, and a request that takes a RequestLinkdIPCallback. The CppProxy forwards
 * both to native code. requestLinkdIP returns nothing, so any result can only come back through
 * the callback object passed in.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class LinkdIPRequest {
    public abstract boolean canPreRequestLinkdIP();

    public abstract void requestLinkdIP(RequestLinkdIPCallback callback);

    @Keep
    public static final class CppProxy extends LinkdIPRequest {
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
         * A separate native call from requestLinkdIP. Nothing in Java makes requestLinkdIP depend
         * on this answer.
         */
        public boolean canPreRequestLinkdIP() {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                return native_canPreRequestLinkdIP(this.nativeRef);
            }
        }

        private native boolean native_canPreRequestLinkdIP(long nativeRef);

        /**
         * The destroyed check runs before the callback is handed to native code, so after destroy
         * the callback object is never passed on and the caller gets AssertionError instead.
         */
        public void requestLinkdIP(RequestLinkdIPCallback callback) {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                native_requestLinkdIP(this.nativeRef, callback);
            }
        }

        private native void native_requestLinkdIP(long nativeRef, RequestLinkdIPCallback callback);
    }
}
