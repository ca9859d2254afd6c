/*
 * Wraps a single action, doAction, that a caller runs when it is due; CppProxy runs it in native
 * code through a non-zero handle. The proxy refuses calls after _djinni_private_destroy by
 * throwing AssertionError. It frees the native object at most once, whether destroy is called
 * directly or from finalize.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class ScheduleAction
{
    public abstract void doAction();

    @Keep
    public static final class CppProxy extends ScheduleAction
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

        @Override
        public void doAction()
        {
            // The check comes before the native call, so a call made after destroy fails in Java
            // instead of reaching native code.
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_doAction(this.nativeRef);
        }
        private native void native_doAction(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
