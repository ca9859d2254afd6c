package xa;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class h_2
{
  /**
   * Single shared instance; the static a() and b() read its executors.
   */
  public static final h_2 c = new h_2();
  public final ExecutorService a = ya.a_2.a();
  public final Executor b;
  
  public h_2()
  {
    // the direct executor instance is created and discarded
    new a_2();
    this.b = ya.a_2.b();
  }
  
  /**
   * Every call returns the same service held by the shared instance.
   */
  public static ExecutorService a()
  {
    return c.a;
  }
  
  public static Executor b()
  {
    return c.b;
  }
  
  /**
   * Runs each task on the calling thread.
   */
  public static final class a_2
    implements Executor
  {
    @Override
    public final void execute(Runnable runnable)
    {
      runnable.run();
    }
  }
}
