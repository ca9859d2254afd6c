/*
 * Static helpers over f_2 tasks: a blocks the caller on a waiter unless task.g() is already true,
 * then returns what a_2.a gives for the task; b hands a Callable and h_2's shared ExecutorService
 * to a.b.
 */
package xa;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class i_2
{
  public static com.huawei.hmf.tasks.a.a_2 a = new com.huawei.hmf.tasks.a.a_2();
  
  public static <TResult> TResult a(f_2<TResult> task)
    throws ExecutionException, InterruptedException
  {
    com.huawei.hmf.tasks.a.a_2.c("await must not be called on the UI thread");
    if (task.g()) {
      return com.huawei.hmf.tasks.a.a_2.a(task);
    }
    // blocks until the task signals the registered listener
    com.huawei.hmf.tasks.a.a_2.b_2 waiter = new com.huawei.hmf.tasks.a.a_2.b_2<>();
    // The waiter goes to both task.c and task.b before await, so it is registered before the
    // thread blocks.
    task.c(waiter);
    task.b(waiter);
    waiter.a.await();
    return com.huawei.hmf.tasks.a.a_2.a(task);
  }
  
  public static <TResult> f_2<TResult> b(Callable<TResult> callable)
  {
    return a.b(h_2.a(), callable);
  }
}
