/*
 * Runs scheduled actions as messages on an Android Handler bound to the given Looper. Each
 * HandlerWorker first passes an action through the hooks' interceptAction, then wraps it in a
 * ScheduledRunnable and posts it with a delay. A runnable can be cancelled on its own. The worker
 * cancels all of its pending messages at once because each message carries the worker as its obj.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import hooks.DefaultHooks;
import hooks.HooksHolder;

import java.util.concurrent.TimeUnit;

import app.schedule.api.Scheduler;
import rx.Subscription;
import rx.exceptions.OnErrorNotImplementedException;
import rx.functions.Action0;

import rx.subscriptions.Subscriptions;

/**
 * Handler 调度器
 */
public class HandlerScheduler extends Scheduler {

    public final Handler handler;

    public HandlerScheduler(Looper looper) {
        handler = new Handler(looper);
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new HandlerWorker(handler);
    }

    public static final class ScheduledRunnable implements Runnable, Subscription {

        /** 原本该执行的Action */
        public final Action0 action;

        public final Handler handler;

        public volatile boolean unsubscribed;

        public ScheduledRunnable(Action0 action, Handler handler) {
            this.action = action;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                action.call();
            } catch (Throwable e) {
                // Errors are not rethrown here. They go straight to the current thread's uncaught
                // exception handler, wrapped so the message says whether onError handling was
                // missing.
                IllegalStateException ie;
                if (e instanceof OnErrorNotImplementedException) {
                    ie = new IllegalStateException("Exception thrown on Scheduler.Worker thread. Add `onError` handling.", e);
                } else {
                    ie = new IllegalStateException("Fatal Exception thrown on Scheduler.Worker thread.", e);
                }
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, ie);
            }
        }

        @Override
        public void unsubscribe() {
            unsubscribed = true;
            // Removes this runnable only if it is still queued; an action that is already running
            // is not stopped.
            handler.removeCallbacks(this);
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }
    }

    public static class HandlerWorker extends Scheduler.Worker {

        public final Handler handler;

        public final DefaultHooks hook;

        public volatile boolean unsubscribed;

        public HandlerWorker(Handler handler) {
            this.handler = handler;
            this.hook = HooksHolder.getInstance().getHooks();
        }

        @Override
        public void unsubscribe() {
            unsubscribed = true;
            // Matches messages by their obj token, which schedule sets to this worker, so every
            // pending action from this worker is removed at once.
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }

        @Override
        public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            // 一进来检查是否已经取消，取消直接返回
            if (unsubscribed) {
                return Subscriptions.unsubscribed();
            }
            // 交给hook处理action
            action = hook.interceptAction(action);
            // 包装成可取消的Runnable
            ScheduledRunnable scheduledAction = new ScheduledRunnable(action, handler);
            // Even a delay of 0 is queued for a later turn of the looper rather than run inline; a
            // delay of 2 seconds becomes 2000 milliseconds.
            Message message = Message.obtain(handler, scheduledAction);
            message.obj = this;
            handler.sendMessageDelayed(message, unit.toMillis(delayTime));
            // Checked again after posting because an unsubscribe from another thread between the
            // first check and sendMessageDelayed could miss this message, so it is removed here.
            if (unsubscribed) {
                handler.removeCallbacks(scheduledAction);
                return Subscriptions.unsubscribed();
            }
            return scheduledAction;
        }

        @Override
        public Subscription schedule(Action0 action) {
            return this.schedule(action, 0, TimeUnit.MILLISECONDS);
        }
    }

}
