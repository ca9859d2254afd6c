package com.geetest.onelogin.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.geetest.onelogin.util.ErrorLogger;
import com.geetest.onelogin.util.ThreadFactories;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unchecked")
public abstract class BackgroundTask<Params, Progress, Result> {
    private static final int MESSAGE_POST_RESULT = 0x1;   //结束任务
    private static final int MESSAGE_POST_PROGRESS = 0x2; //更新进度信息
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final int corePoolSize = cpuCount + 1;
    private static final int maxPoolSize = cpuCount * 2 + 1;
    /**
     * Queue of 10: once the core threads are busy, tasks queue, and then the pool grows to
     * maxPoolSize. With 4 CPUs that is 5 core threads, 9 at most, and 9 running plus 10 queued
     * before execute throws RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> poolWorkQueue = new LinkedBlockingQueue<>(10);
    public static final Executor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize,
            maxPoolSize, 1, TimeUnit.SECONDS, poolWorkQueue, ThreadFactories.create());
    private volatile Status status = Status.PENDING;
    private final AtomicBoolean cancelled = new AtomicBoolean();

    // Set when the worker starts; done() then leaves posting the result to call().
    private final AtomicBoolean taskInvoked = new AtomicBoolean();
    private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        @Override
        public Result call() throws Exception {
            // Set first, so done() knows call() will post the result itself and does not post a
            // second one.
            taskInvoked.set(true);
            Result result;
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Posts to the main thread before returning; the same value also becomes the future's
            // result.
            result = postResult(doInBackground2(params));
            return result;
        }
    };
    private final FutureTask<Result> future = new FutureTask<Result>(worker) {

        @Override
        public void done() {
            try {
                // done() posts only when call() never ran. Cancellation before start posts null
                // through the CancellationException branch.
                finishIfNotCancelled(get());
            } catch (InterruptedException e) {
                ErrorLogger.log(e.toString());
            } catch (ExecutionException e) {
                // Exceptions from doInBackground2 are rethrown on the thread that ran the future.
                throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
            } catch (CancellationException e) {
                finishIfNotCancelled(null);
            }
        }
    };

    public static final Executor serialExecutor = new SerialExecutor();
    /**
     * Tasks started with execute2 run one after another unless executeOnExecutor is given another
     * executor.
     */
    private static volatile Executor defaultExecutor = serialExecutor;
    private static final InternalHandler mainHandler = new InternalHandler(Looper.getMainLooper());

    /**
     * Guards against a double post: if the worker started, call() already sent the result, and a
     * second message would run finish twice.
     */
    private void finishIfNotCancelled(Result result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    /**
     * The main-thread handler calls finish with this value.
     */
    private Result postResult(Result result) {
        mainHandler.obtainMessage(MESSAGE_POST_RESULT,
                new TaskResult<>(this, result)).sendToTarget();
        return result;
    }

    /**
     * The result message reads only data[0]; the progress message passes the whole array.
     */
    public static class TaskResult<Data> {
        public final BackgroundTask task;
        public final Data[] data;

        public TaskResult(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    /**
     * Called before the task is handed to the executor.
     *
     * @see #onPostExecute
     * @see #doInBackground2(Object[])
     */
    public void onPreExecute() {
    }

    /**
     * <p>Runs on the UI thread after {@link #doInBackground2(Object[])}. The
     * specified result is the value returned by {@link #doInBackground2}.</p>
     * <p>
     * This method won't be invoked if the task was cancelled.</p>
     *
     * @param result The result of the operation computed by {@link #doInBackground2(Object[])}.
     * @see #onPreExecute
     * @see #doInBackground2(Object[])
     * @see #onCancelled(Object)
     */
    public void onPostExecute(Result result) {
    }

    /**
     * Runs on the UI thread when a progress message is handled.
     *
     * @param values The values indicating progress.
     * @see #doInBackground2(Object[])
     */
    public void onProgressUpdate(Progress... values) {
    }

    /**
     * <p>Runs on the UI thread instead of {@link #onPostExecute} when the task
     * was cancelled. The default implementation calls {@link #onCancelled()}.</p>
     *
     * @see #isCancelled()
     */
    public void onCancelled(Result result) {
        onCancelled();
    }

    public void onCancelled() {
    }

    /**
     * Returns <tt>true</tt> if this task was cancelled.
     */
    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final BackgroundTask<Params, Progress, Result> execute2(Params... params) {
        return executeOnExecutor(defaultExecutor, params);
    }

    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor executor,
                                                                            Params... params) {
        // A task runs once: a second call throws whether it is still running or already finished.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }
        status = Status.RUNNING;
        // Runs on the calling thread, before params are set and the future is queued.
        onPreExecute();
        worker.params = params;

        try {
            executor.execute(future);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            cancelled.set(true);
            future.cancel(false);
        }
        return this;
    }

    /**
     * This method is invoked on a worker thread with the arguments supplied when
     * {@link #executeOnExecutor(java.util.concurrent.Executor, Object[])} is called.
     * The result returned by this method will be sent to {@link #onPostExecute},
     * or {@link #onCancelled(Object)} if this task has been cancelled.
     *
     * @param params The parameters of the task.
     * @return A result, which is retrieved by {@link #onPostExecute} or {@link #onCancelled(Object)}
     * @see #onPostExecute
     * @see #onCancelled(Object)
     * @see #onProgressUpdate
     * @see #isCancelled()
     */
    public abstract Result doInBackground2(Params... params);

    /**
     * Runs on the main thread; status becomes FINISHED only after the callback returns.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }

    /**
     * Runs commands one at a time on the shared pool. Each wrapper schedules the next in finally,
     * so a command that throws does not stall the queue.
     */
    public static class SerialExecutor implements Executor {
        public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        public Runnable active;

        private SerialExecutor() {
        }

        @Override
        public synchronized void execute(final Runnable command) {
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        command.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });

            // Starts the chain only when nothing is active; otherwise the running wrapper picks
            // this command up when it ends.
            if (active == null) {
                scheduleNext();
            }
        }

        public synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                try {
                    threadPoolExecutor.execute(active);
                } catch (RejectedExecutionException e) {
                    tasks.addFirst(active);
                    active = null;
                    throw e;
                }
            }
        }
    }

    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link BackgroundTask#onPostExecute} or
         * {@link BackgroundTask#onCancelled(Object)} has finished.
         */
        FINISHED,
    }

    public static class InternalHandler extends Handler {
        public InternalHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
                default:
                    break;
            }
        }
    }

    public abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        public Params[] params;

        private WorkerCallable() {
        }
    }
}
