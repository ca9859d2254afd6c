/*
 * Describes how one request is sent. It has four yes/no flags, then four pairs that each join an
 * isCustom flag to an int value: timeout, resend count, priority and send channel. CppProxy
 * answers every query by checking its destroyed flag and then asking a native object through its
 * handle, so each call reads native state afresh and nothing is cached in Java. After
 * _djinni_private_destroy, every getter throws AssertionError.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class SendParams {
    public abstract boolean canEarlySend();
    public abstract boolean needAuth();
    public abstract boolean hasResponse();
    public abstract boolean needPreSend();
    /**
     * Pairs with getTimeout. This class sets no rule for reading the value while the flag is
     * false, so the caller decides what that means.
     */
    public abstract boolean isCustomTimeout();
    public abstract int getTimeout();
    /**
     * Resend count follows the same flag-and-value pattern as timeout.
     */
    public abstract boolean isCustomResendCount();
    public abstract int getResendCount();
    /**
     * Priority also pairs with its flag. SendPriority holds int codes 0 to 4, but nothing here
     * checks the returned value against them.
     */
    public abstract boolean isCustomPriority();
    public abstract int getPriority();
    /**
     * Channel pairs with its flag. SendChannel holds codes 0x00 to 0x04, and nothing here checks
     * the returned value against them.
     */
    public abstract boolean isCustomSendChannel();
    public abstract int getSendChannel();

    @Keep
    public static final class CppProxy extends SendParams
    {
        /**
         * Non-zero native handle, shared by all twelve getters.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Frees the native object at most once: getAndSet flips the flag and reports the old
         * value, so only the first caller sees false.
         */
        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs the same destroy on collection, so an object dropped without an explicit destroy
         * still frees its native side. If destroy already ran, the flag makes this a no-op.
         */
        @Override
        public void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public boolean canEarlySend()
        {
            // Every getter below uses the same guard. A read after destroy throws AssertionError,
            // which is an Error, so catch (Exception) blocks won't catch it.
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            return native_canEarlySend(this.nativeRef);
        }
        private native boolean native_canEarlySend(long _nativeRef);

        @Override
        public boolean needAuth()
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            return native_needAuth(this.nativeRef);
        }
        private native boolean native_needAuth(long _nativeRef);

        @Override
        public boolean hasResponse()
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            return native_hasResponse(this.nativeRef);
        }

        private native boolean native_hasResponse(long _nativeRef);

        @Override
        public boolean needPreSend()
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            return native_needPreSend(this.nativeRef);
        }

        private native boolean native_needPreSend(long _nativeRef);

        @Override
        public boolean isCustomTimeout()
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            return native_isCustomTimeout(this.nativeRef);
        }

        private native boolean native_isCustomTimeout(long _nativeRef);

        /**
         * The value and its isCustom flag come from two separate native calls, so a caller that
         * needs both makes two trips into native code.
         */
        @Override
        public int getTimeout()
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            return native_getTimeout(this.nativeRef);
        }

        private native int native_getTimeout(long _nativeRef);

        @Override
        public boolean isCustomResendCount()
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            return native_isCustomResendCount(this.nativeRef);
        }

        private native boolean native_isCustomResendCount(long _nativeRef);

        @Override
        public int getResendCount()
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            return native_getResendCount(this.nativeRef);
        }

        private native int native_getResendCount(long _nativeRef);

        @Override
        public boolean isCustomPriority()
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            return native_isCustomPriority(this.nativeRef);
        }

        private native boolean native_isCustomPriority(long _nativeRef);

        @Override
        public int getPriority()
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            return native_getPriority(this.nativeRef);
        }

        private native int native_getPriority(long _nativeRef);

        @Override
        public boolean isCustomSendChannel()
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            return native_isCustomSendChannel(this.nativeRef);
        }

        private native boolean native_isCustomSendChannel(long _nativeRef);

        @Override
        public int getSendChannel()
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            return native_getSendChannel(this.nativeRef);
        }

        private native int native_getSendChannel(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
