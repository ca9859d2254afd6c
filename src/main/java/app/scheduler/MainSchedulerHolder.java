/*
 * Provides the main-thread Scheduler: the one the hooks supply when there is one, otherwise a
 * HandlerScheduler on the main Looper.
 */
package app.scheduler;

import android.os.Looper;

import hooks.DefaultHooks;
import hooks.HooksHolder;

import java.util.concurrent.atomic.AtomicReference;

import app.schedule.api.Scheduler;

public final class MainSchedulerHolder {

    /** 当前应持有的主线程调度器 */
    public final Scheduler mainScheduler;

    public static final AtomicReference<MainSchedulerHolder> instance = new AtomicReference<>();

    public static MainSchedulerHolder getInstance() {
        // Lazy set-up without locks: several threads may each build a holder, but only the one
        // whose compareAndSet wins is kept. The others loop and return the winner, so the
        // constructor and its hook lookup may run more than once.
        for (; ; ) {
            MainSchedulerHolder current = instance.get();
            if (current != null) {
                return current;
            }
            current = new MainSchedulerHolder();
            if (instance.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    public MainSchedulerHolder() {
        DefaultHooks hook = HooksHolder.getInstance().getHooks();
        // 优先使用 hook 提供的调度器
        Scheduler provider = hook.getProvider();
        if (provider != null) {
            mainScheduler = provider;
        } else {
            mainScheduler = new HandlerScheduler(Looper.getMainLooper());
        }
    }

    public static Scheduler getMainScheduler() {
        return getInstance().mainScheduler;
    }

}
