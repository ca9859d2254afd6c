/*
 * Ties one cached entry to its send outcome. notifySuccess queues the cache deletion and next
 * send, then calls resultCallback directly on the caller's thread. notifyFailure hands the failure
 * work to SuccessTask on TaskScheduler.
 */
package app.netutil;

import app.util8.TaskScheduler;

import sg.bigo.sdk.blivestat.database.StatCacheDao;

public class SendListener implements HttpSender.SendResultListener {
    final HttpSender httpSender;
    final StatCacheDao content;

    SendListener( final HttpSender httpSender, final StatCacheDao content) {
        this.httpSender = httpSender;
        this.content = content;
    }

    public void notifySuccess() {
        httpSender.postSendSuccess(content);
        if (httpSender.resultCallback != null)
            httpSender.resultCallback.onSendResult(content.getKey(), content.getValue(),
               content.getPriority(), content.getCreateTime());
    }

    public void notifyFailure() {
        TaskScheduler.submit(new SuccessTask(this));
    }
}
