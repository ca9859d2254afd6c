/*
 * Runs a one-time adjustment of failed messages' send time on the IM thread, triggered when a pull
 * response is handled.
 */
package app.message.db;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import app.chat.database.ImThreads;

/**
 * 仅执行一次：在IM线程上调整发送失败消息的时间
 */
public class MessageSyncStarter {

    /**
     * True means not yet run. compareAndSet lets only one caller flip it and schedule the
     * adjustment, even under concurrent calls.
     */
    public static final AtomicBoolean started = new AtomicBoolean(true);

    /**
     * 首次调用时执行，之后的调用直接返回
     *
     * @param uid 帐号
     */
    public static void startOnce(final Context context,
                                 final long uid,
                                 final long adjustedClientTimeMillies) {
        if (!started.get()) {
            return;
        }
        if (started.compareAndSet(true, false)) {
            ImThreads.runOnImThread(new Runnable() {
                @Override
                public void run() {
                    DatabaseOperator.adjustSendFailMsgTime(context, uid, adjustedClientTimeMillies);
                }
            });
        }
    }
}
