/*
 * Counts down on the main thread by posting message 1 to a Handler and reporting remaining whole
 * intervals through a CountDownCallback. start or resume fixes the end time from millisInFuture,
 * ticks once directly and posts the first message; each handled message ticks and reposts itself
 * until the end time passes, then calls onFinish. cancel sets the shared cancelled flag and
 * removes pending messages, and both setters call cancel, so a new start or resume is needed after
 * changing them.
 */
package app.resources;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class CountDownTimer2 {
    public long countDownInterval;
    public long millisInFuture;
    /**
     * Absolute end time on the elapsedRealtime clock, so wall-clock changes do not shift it.
     */
    public long stopTimeInElapsed;
    public boolean cancelled = false;
    public CountDownCallback callback;
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized(CountDownTimer2.this) {
                if (cancelled) {
                    return;
                }

                long millisLeft = stopTimeInElapsed - SystemClock.elapsedRealtime();
                // Whole intervals left, truncated; e.g. 2500 ms left at a 1000 ms interval gives
                // 2.
                int leftTimes = (int)Math.floor(millisLeft / countDownInterval);
                if(millisLeft <= 0L) {
                    if(callback != null) {
                        callback.onFinish();
                    }
                } else if(millisLeft < countDownInterval) {
                    // In the last partial interval leftTimes is 0, and the message is scheduled
                    // exactly at the end time so the next one reaches onFinish.
                    if(callback != null) {
                        callback.onTick(leftTimes);
                    }
                    sendMessageDelayed(this.obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    if(callback != null) {
                        callback.onTick(leftTimes);
                    }

                    long delay;
                    // Subtracts the time onTick took from the next delay and, if the tick overran,
                    // adds whole intervals until the delay is non-negative, so missed ticks are
                    // skipped; e.g. interval 1000 with a 2300 ms onTick gives -1300, -300, then
                    // 700.
                    for(delay = countDownInterval + lastTickStart - SystemClock.elapsedRealtime(); delay < 0L; delay += countDownInterval) {}

                    sendMessageDelayed(this.obtainMessage(1), delay);
                }

            }
        }
    };

    /**
     * Leaves both durations at zero; with millisInFuture zero, start only calls onFinish.
     */
    public CountDownTimer2() {
    }

    public CountDownTimer2(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = 1000L;
    }

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public CountDownTimer2 setCountDownInterval(long intervalDelay) {
        this.countDownInterval = intervalDelay;
        cancel();
        return this;
    }

    public CountDownTimer2 setMillisInFuture(long countdownTime) {
        this.millisInFuture = countdownTime;
        cancel();
        return this;
    }

    /**
     * Only the first call after a start acts; repeated calls return early.
     */
    public void cancel() {
        if(cancelled) {
            return;
        }
        cancelled = true;
        handler.removeMessages(1);
    }

    public void setCallback(CountDownCallback callback) {
        this.callback = callback;
    }

    public void start(CountDownCallback callback) {
        if(callback == null) {
            return;
        }

        this.callback = callback;
        // Pending messages are cleared before restarting so a message from an earlier countdown
        // cannot fire alongside the new one.
        cancelled = false;
        handler.removeMessages(1);

        if (millisInFuture <= 0L) {
            callback.onFinish();
            return;
        }

        stopTimeInElapsed = SystemClock.elapsedRealtime() + millisInFuture;

        // Integer interval count; e.g. 10000 ms at 1000 ms ticks 10 here, and the immediately
        // posted message then ticks 9 once a few ms have elapsed.
        int leftTimes = (int)Math.floor(millisInFuture / countDownInterval);
        callback.onTick(leftTimes);
        handler.sendMessage(handler.obtainMessage(1));
    }

    /**
     * Restarts the full millisInFuture from now rather than the time left when cancelled, and
     * reuses whichever callback is already set.
     */
    public void resume() {
        cancelled = false;
        handler.removeMessages(1);

        if (millisInFuture <= 0L) {
            if(callback != null) {
                callback.onFinish();
                return;
            }
        }

        stopTimeInElapsed = SystemClock.elapsedRealtime() + millisInFuture;

        int leftTimes = (int)Math.floor(millisInFuture / countDownInterval);
        if(callback != null) {
            callback.onTick(leftTimes);
        }
        handler.sendMessage(handler.obtainMessage(1));
    }

    /**
     * Drops the callback without cancelling; queued messages keep running and skip their callback
     * calls while it is null.
     */
    public void detachCallback() {
        this.callback = null;
    }

    public interface CountDownCallback {
        void onFinish();
        void onTick(int leftTimes);
    }
}
