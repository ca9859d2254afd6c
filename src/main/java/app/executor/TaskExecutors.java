package app.executor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Builds a background thread pool sized from the CPU count and provides a shared executor that
 * posts work to the Android main thread.
 */
public final class TaskExecutors {

  public static final TaskExecutors instance = new TaskExecutors();

  public static final int cpuCount = Runtime.getRuntime().availableProcessors();
  public static final int corePoolSize = cpuCount + 1;
  /**
   * With 4 CPUs this gives 5 core and 9 maximum threads; with the unbounded LinkedBlockingQueue,
   * extra tasks wait in the queue once the core threads are busy.
   */
  public static final int maxPoolSize = cpuCount * 2 + 1;

  public final Executor mainExecutor;


  public static ExecutorService newThreadPool() {
    ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1, TimeUnit.SECONDS,
        new LinkedBlockingQueue<>());
    // Core threads also exit after one idle second, so an unused pool shrinks to no threads.
    setCoreThreadTimeOut(executor, true);
    return executor;
  }


  @SuppressLint("NewApi")
  public static void setCoreThreadTimeOut(ThreadPoolExecutor executor, boolean flag) {
    executor.allowCoreThreadTimeOut(flag);
  }

  public TaskExecutors() {
    mainExecutor = new MainThreadExecutor();
  }


  public static Executor getMainExecutor() {
    return instance.mainExecutor;
  }


  public static class MainThreadExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
      // The command is posted, so it runs later on the main thread, never inline in the caller.
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(command);
    }
  }
}
