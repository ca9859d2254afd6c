/*
 * Supplies process-wide executors through one shared instance: a general background pool, a
 * single-thread scheduler, and an executor that runs tasks inline until nesting on one thread gets
 * too deep. The depth-limited executor hands overly deep calls to the background pool, so repeated
 * nested execute calls continue on pool threads instead of deepening the caller's stack.
 */
package app.executor;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class BackgroundExecutors {

  public static final BackgroundExecutors instance = new BackgroundExecutors();
  public final ExecutorService backgroundExecutor;
  public final ScheduledExecutorService scheduledExecutor;
  public final Executor depthLimitedExecutor;


  /**
   * A missing java.runtime.name property counts as not Android; the check ignores case.
   */
  public static boolean isAndroidRuntime() {
    String javaRuntimeName = System.getProperty("java.runtime.name");
    if (javaRuntimeName == null) {
      return false;
    }
    return javaRuntimeName.toLowerCase(Locale.US).contains("android");
  }


  /**
   * On Android the bounded pool from TaskExecutors is used; elsewhere an unbounded cached pool.
   */
  public BackgroundExecutors() {
    // 不是Android运行时时，不使用有最大线程数限制的TaskExecutors
    backgroundExecutor =
        !isAndroidRuntime()
            ? Executors.newCachedThreadPool()
                : TaskExecutors.newThreadPool();
    scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    depthLimitedExecutor = new DepthLimitedExecutor();
  }


  public static ExecutorService getBackgroundExecutor() {
    return instance.backgroundExecutor;
  }


  public static Executor getDepthLimitedExecutor() {
    return instance.depthLimitedExecutor;
  }


  /**
   * 同一线程内嵌套执行深度不超过15时直接在当前线程运行，否则交给后台线程池
   */
  public static class DepthLimitedExecutor implements Executor {

    /**
     * Per-thread nesting count; no entry means zero, and the entry is removed once it returns to
     * zero.
     */
    public ThreadLocal<Integer> depth = new ThreadLocal<>();


    public final int incrementDepth() {
      Integer oldDepth = depth.get();
      if (oldDepth == null) {
        oldDepth = 0;
      }
      int newDepth = oldDepth + 1;
      depth.set(newDepth);
      return newDepth;
    }


    public final int decrementDepth() {
      Integer oldDepth = depth.get();
      if (oldDepth == null) {
        oldDepth = 0;
      }
      int newDepth = oldDepth - 1;
      if (newDepth == 0) {
        depth.remove();
      } else {
        depth.set(newDepth);
      }
      return newDepth;
    }


    @Override
    public void execute(Runnable command) {
      // The count is raised before running, so an outermost call sees 1 and the sixteenth nested
      // call on one thread goes to the pool; the finally block undoes the increment even if the
      // command throws.
      int depth = incrementDepth();

      try {
        if (depth <= 15) {
          command.run();
        } else {
          getBackgroundExecutor().execute(command);
        }
      } finally {
        decrementDepth();
      }
    }
  }
}
