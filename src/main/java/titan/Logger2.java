/*
 * Process-wide logger that forwards each call to an optional LogDelegate installed by
 * TitanSdk.init. Each message is re-tagged "titan-sdk" with the caller's tag folded into the text,
 * so tag "Net" and message "down" reach the delegate as "[Net]down". When no delegate is set,
 * calls are dropped.
 */
package titan;

public class Logger2 implements LogDelegate {

  /**
   * Null until setDelegate runs; each method checks it before forwarding.
   */
  public LogDelegate delegate;

  public static class Holder {
    /**
     * Created when the Holder class is first initialized.
     */
    public static Logger2 instance = new Logger2();

    public static Logger2 getInstance() {
      return instance;
    }
  }

  public Logger2() {}

  public static Logger2 getInstance() {
    return Holder.getInstance();
  }

  public void setDelegate(LogDelegate delegate) {
    this.delegate = delegate;
  }

  @Override
  public int flush() {
    if (delegate != null) {
      delegate.flush();
    }
    // Always returns 0 and ignores the delegate's own result.
    return 0;
  }

  @Override
  public void v(String tag, String msg) {
    if (delegate != null) {
      delegate.v("titan-sdk", "[" + tag + "]" + msg);
    }
  }

  @Override
  public void d(String tag, String msg) {
    if (delegate != null) {
      delegate.d("titan-sdk", "[" + tag + "]" + msg);
    }
  }

  @Override
  public void i(String tag, String msg) {
    if (delegate != null) {
      delegate.i("titan-sdk", "[" + tag + "]" + msg);
    }
  }

  @Override
  public void w(String tag, String msg) {
    if (delegate != null) {
      delegate.w("titan-sdk", "[" + tag + "]" + msg);
    }
  }

  @Override
  public void errorWithStack(String tag, String msg, Throwable throwable) {
    if (delegate != null) {
      delegate.errorWithStack("titan-sdk", "[" + tag + "]" + msg, throwable);
    }
  }

  @Override
  public void e(String tag, String msg) {
    if (delegate != null) {
      delegate.e("titan-sdk", "[" + tag + "]" + msg);
    }
  }

  @Override
  public void fatalWithStack(String tag, String msg, Throwable throwable) {
    if (delegate != null) {
      delegate.fatalWithStack("titan-sdk", "[" + tag + "]" + msg, throwable);
    }
  }
}
