/*
 * Lets code ask for the next run after an int interval, or cancel what is scheduled; CppProxy
 * sends both requests to a native object. The interval is passed through unchanged, so its unit
 * and range are whatever the native side accepts. Both calls throw AssertionError once
 * _djinni_private_destroy has freed the native object, and the atomic flag makes sure that free
 * happens at most once.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class ScheduleHandler
{
  public abstract void scheduleNext(int interval);//schedule next action after the given interval

  public abstract void cancel();//cancel scheduled actions

  @Keep
  public static final class CppProxy extends ScheduleHandler
  {
    private final long nativeRef;
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    private CppProxy(long nativeRef)
    {
      if (nativeRef == 0)
        throw new RuntimeException("nativeRef is zero");
      this.nativeRef = nativeRef;
    }

    public void _djinni_private_destroy()
    {
      // The atomic swap means that if two threads call destroy together, only one of them frees
      // the native object.
      boolean destroyed = this.destroyed.getAndSet(true);
      if (!destroyed)
        nativeDestroy(this.nativeRef);
    }

    @Override
    public void finalize() throws Throwable
    {
      _djinni_private_destroy();
      super.finalize();
    }

    @Override
    public void scheduleNext(int interval)
    {
      if (this.destroyed.get())
        throw new AssertionError("trying to use a destroyed object");
      native_scheduleNext(this.nativeRef, interval);
    }

    private native void native_scheduleNext(long _nativeRef, int interval);

    @Override
    public void cancel()
    {
      if (this.destroyed.get())
        throw new AssertionError("trying to use a destroyed object");
      native_cancel(this.nativeRef);
    }

    private native void native_cancel(long _nativeRef);

    private native void nativeDestroy(long nativeRef);
  }
}
