/*
 * A Runnable scheduled by RetryCallback.retryRequest that, once its delay passes, re-sends the
 * request with one fewer try, reusing the callback's sender, payload length and waiting times.
 */
package app.netutil;

import okhttp3.Request;

public class RetryTask implements Runnable {
    private final RetryCallback retryCallback;
    private final int tryTimes;
    private final Request newRequest;
    private final HttpSender.SendResultListener listener;

    RetryTask(RetryCallback retryCallback, int tryTimes, Request newRequest, HttpSender.SendResultListener listener) {
        this.retryCallback = retryCallback;
        this.tryTimes = tryTimes;
        this.newRequest = newRequest;
        this.listener = listener;
    }

    @Override
    public void run() {
        retryCallback.httpSender.sendRequest(tryTimes - 1, retryCallback.dataLength,
                newRequest, retryCallback.eventWaitingTimeList, listener);
    }
}
