/*
 * Handles the result of one HTTP attempt and either reports the outcome or starts another attempt.
 * tryTimes counts down from 3. The first retry is sent at once over https, and later ones go
 * through RetryTask after 3 s, then 5 s and 5 s, giving at most five attempts before
 * notifyFailure. A 200 or 400 response counts as delivered. Any other code, or an IOException,
 * retries only while the network is marked available and tries remain.
 */
package app.netutil;

import android.os.SystemClock;
import android.util.Pair;

import app.stat.CoreStatLog;
import app.stat.LogDispatcher;
import app.util8.TaskScheduler;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RetryCallback implements Callback {
    final HttpSender httpSender;
    final int dataLength;
    final List<Pair<String, Long>> eventWaitingTimeList;
    private final int tryTimes;
    private final Request request;
    private final HttpSender.SendResultListener listener;
    private final long startTime;
    private final int reqTag;

    RetryCallback(HttpSender httpSender, int dataLength, List<Pair<String, Long>> eventWaitingTimeList,
                  int tryTimes, Request request, HttpSender.SendResultListener listener, long startTime, int reqTag) {
        this.httpSender = httpSender;
        this.dataLength = dataLength;
        this.eventWaitingTimeList = eventWaitingTimeList;
        this.tryTimes = tryTimes;
        this.request = request;
        this.listener = listener;
        this.startTime = startTime;
        this.reqTag = reqTag;
    }

    private void retryRequest(int tryTimes, Request request, HttpSender.SendResultListener listener) {
        Request newRequest = httpSender.switchScheme(request);
        // A tryTimes of 3 means the first attempt just failed, so the https retry is sent at once.
        // Values 2, 1 and 0 wait 3 s, 5 s and 5 s; at -1 nothing is retried.
        if (tryTimes == 3) {
            httpSender.sendRequest(tryTimes - 1, dataLength, newRequest, eventWaitingTimeList, listener);
        } else if (tryTimes >= 0) {
            TaskScheduler.schedule(new RetryTask(this, tryTimes, newRequest, listener), tryTimes == 2 ?
                    HttpSender.shortRetryDelay : HttpSender.longRetryDelay);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Used only in the warning line below.
        boolean useBackupIp = e instanceof ConnectException || httpSender.failCount > 100;
        LogDispatcher.logWarn("BLiveStatisSDK", "report http event Failed:" + e + ",retry time:" + tryTimes
                + ",url:" + request.url() + " failed count: " + httpSender.failCount + " use backup IP: " + useBackupIp);

        if (httpSender.networkAvailable && tryTimes >= 0)
            retryRequest(tryTimes, request, listener);
        else if (listener != null)
            ((SendListener)listener).notifyFailure();
        // Counted after the retry decision, so the retry chain is not affected; only SuccessTask's
        // limit and the eventCallback reports see it.
        httpSender.failCount++;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        CoreStatLog.log("BLiveStatisSDK", "report http common event res:" + response);

        int responseCode = response.code();
        String url = response.request().url().toString();
        String statusMsg = response.message();
        // The code and message are read before closing; the later response.code() calls use the
        // already-parsed status.
        response.close();


        long waitingTime = SystemClock.elapsedRealtime() - startTime;
        // 400 is treated as delivered, so the entry is deleted rather than resent.
        if (response.code() == 200 || response.code() == 400) {
            if (listener != null)
                ((SendListener)listener).notifySuccess();
            if (httpSender.eventCallback != null)
                httpSender.eventCallback.onReportSent(reqTag, eventWaitingTimeList, responseCode,
                        statusMsg, waitingTime, dataLength, url, httpSender.failCount);
            if (response.code() == 400)
                LogDispatcher.logWarn("BLiveStatisSDK", "HTTP Response Code = 400");
            httpSender.failCount = 0;
        } else {
            LogDispatcher.logError("BLiveStatisSDK", "report http event Response:code="
                    + response.code() + ",url=" + request.url());
            if (httpSender.networkAvailable && tryTimes >= 0) {
                retryRequest(tryTimes, request, listener);
            } else {
                if (listener != null)
                    ((SendListener)listener).notifyFailure();
                if (httpSender.eventCallback != null)
                    httpSender.eventCallback.onReportFailed(reqTag, eventWaitingTimeList, responseCode,
                            statusMsg, waitingTime, dataLength, url, httpSender.failCount);
            }
            // Each failed attempt counts, including those that are retried.
            httpSender.failCount++;
        }
    }
}
