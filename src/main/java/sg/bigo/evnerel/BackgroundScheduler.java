/*
 * Abstract factory that turns a ScheduleAction into a ScheduleHandler. The nested CppProxy
 * implements it by forwarding to native code through the handle in nativeRef. Its lifetime runs
 * one way: once destroyed, the native side is released and each later newHandler call throws
 * AssertionError.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class BackgroundScheduler {
    public abstract ScheduleHandler newHandler(ScheduleAction action);

    @Keep
    public static final class CppProxy extends BackgroundScheduler {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // A zero handle is refused, so every constructed proxy holds a nonzero reference. The
            // constructor is private, so other Java classes cannot create one directly.
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        public void _djinni_private_destroy() {
            // getAndSet flips the flag and returns the old value in one atomic step. nativeDestroy
            // therefore runs at most once, even when destroy is called explicitly, again from
            // finalize, or from two threads together.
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

        public ScheduleHandler newHandler(ScheduleAction action) {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                return native_newHandler(this.nativeRef, action);
            }
        }

        private native ScheduleHandler native_newHandler(long nativeRef, ScheduleAction action);
    }
}
