/*
 * Runs the failure path for one entry on TaskScheduler. It removes the entry from sendingList and
 * attempts another send only while failCount is below 20, so a long run of failures stops the
 * chain until a trigger or network change. It then reports the entry to the batch callback with no
 * event times.
 */
package app.netutil;

public class SuccessTask implements Runnable {
    private final SendListener sendListener;

    SuccessTask(final SendListener sendListener) {
        this.sendListener = sendListener;
    }

    @Override
    public void run() {
        sendListener.httpSender.handleSendFail(sendListener.content);
        if (sendListener.httpSender.failCount < 20)
            sendListener.httpSender.trySendContent(false);
        if (sendListener.httpSender.resultCallback != null)
            sendListener.httpSender.resultCallback.onBatchSendResult(sendListener.content.getDataType(),
                sendListener.content.getValue(), sendListener.content.getPriority(), null);
    }
}
