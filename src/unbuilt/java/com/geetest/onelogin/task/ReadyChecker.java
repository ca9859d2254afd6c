/*
 * Polls the SdkCore status on whatever thread runs it, every 50 ms, until it is ready, the timeout
 * passes or cancel is called, and then calls the listener only on success. isDone becomes true
 * after success, timeout or cancel; a cancelled run returns without reaching onResult.
 */
package com.geetest.onelogin.task;

import com.geetest.onelogin.core.SdkCore;
import com.geetest.onelogin.listener.ResultListener;
import com.geetest.onelogin.model.ConfigInfo;

public class ReadyChecker implements Waiter, Runnable {
    private ConfigInfo info;
    private ResultListener callback;
    private volatile boolean finished = false;
    private volatile boolean cancelled = false;
    private long startTime;
    private long timeout;

    public ReadyChecker(ConfigInfo info, long timeout, ResultListener callback) {
        this.info = info;
        this.callback = callback;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        if (isCancelled()) {
            return;
        }
        startTime = System.currentTimeMillis();

        finished = false;
        // With a timeout of 3000 ms this allows about 60 polls; exceptions from sleep,
        // interruption included, are ignored and polling continues.
        while (!SdkCore.getInstance().getStatus().isReady() && !isTimedOut()) {
            try {
                if (isCancelled()) {
                    return;
                }
                Thread.sleep(50);
            } catch (Exception ignored) {
            }
        }
        // Readiness is read again here, so a status that turns ready as the timeout expires still
        // counts as success.
        onResult(SdkCore.getInstance().getStatus().isReady());
    }

    public void onResult(Boolean success) {
        if (success) {
            if (callback != null) {
                callback.onReady(info);
            }
        }
        markDone();
    }

    public void markDone() {
        finished = true;
    }

    @Override
    public void cancel() {
        cancelled = true;
        markDone();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return finished;
    }

    private boolean isTimedOut() {
        long currentTimeMillis = System.currentTimeMillis();
        long estime = currentTimeMillis - startTime;
        // A timeout of zero or less ends the loop at once, leaving only the current status.
        return estime >= timeout;
    }
}
