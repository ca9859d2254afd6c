/*
 * Receives upstream traffic for one push type from UpstreamManager: message sends, remote send
 * acknowledgements and remote resend requests. The ack and resend callbacks identify their message
 * with a PackageKey built from type, subtype, id and process flag. PendingQueue, shared statically
 * by all channels, holds a sparse map of timestamps and its timing constants.
 */
package push2;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import app.push.PushSdk2;

/**
 * 接受到上行消息，实现消息的确认和重发
 *
 */
public class UpstreamChannel {

    private static final String TAG = "demo-push";

    /**
     * One minute, 60,000 ms.
     */
    public static final long RESEND_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    /**
     * Static, so every channel instance shares this one queue.
     */
    public static PendingQueue pendingQueue = new PendingQueue();

    /**
     * 发送的确认
     *
     * @param pushMsg 消息
     */
    public void sendMessagePackage(@NonNull PushMsg pushMsg) {
        // 获取上行消息的cluster 的id
        try {
            ((ChannelIdSource) null).getChannelId();
            throw new NullPointerException();
        } catch (Exception e) {
            PushSdk2.logError(TAG, "[send] >> PushUpstreamPackageManager#sendMessagePackage"
                    + " package error." + e);
            return;
        }
    }

    /**
     * 接受消息发送的ack
     *
     * @param type      消息的一级分类
     * @param subType   消息的二级分类
     * @param msgId     消息的消息id
     * @param errorCode 消息发送返回的错误码
     * @param timeInMillis 发送成功的时间
     */
    public void handleSendAck(int type, int subType, long msgId, int errorCode, long timeInMillis) {
        // 构造消息id
        new PackageKey(type, subType, msgId, true);
        throw new NullPointerException();
    }

    /**
     * 接受消息需要重新发送的ack
     * @param type      消息的一级分类
     * @param subType   消息的二级分类
     * @param msgId     消息的消息id
     * @param resendCount 消息的重发次数
     */
    public void handleResend(int type, int subType, long msgId, int resendCount) {
        // 构造消息id
        new PackageKey(type, subType, msgId, true);
        throw new NullPointerException();
    }

    /**
     * push 上行消息的唯一id
     */
    public static class PackageKey {
        // push 消息的一级类型
        public final int type;
        // push 消息的子类型
        public final int subType;
        // push 消息的id
        public final long msgId;
        // push 消息是否在uiprocess
        public final boolean uiProcess;

        public PackageKey(int type, int subType, long msgId, boolean uiProcess) {
            this.type = type;
            this.subType = subType;
            this.msgId = msgId;
            this.uiProcess = uiProcess;
        }

        /**
         * Hashing the string form keeps hashCode consistent with equals, since the string contains
         * exactly the four compared fields. Example: type 3, subtype 1, id 7 in the UI process
         * gives "type_3_sub_1_msgid_7_ui_true".
         */
        @Override
        public int hashCode() {
            return toString().hashCode();
        }

        @Override
        public String toString() {
            return "type_" + type + "_sub_" + subType + "_msgid_" + msgId + "_ui_" + uiProcess;
        }

        @Override
        public boolean equals(Object obj) {
            // Also false for null and for objects of any other class.
            final boolean isPackageKey = obj instanceof PackageKey;
            if (!isPackageKey) {
                return false;
            }
            PackageKey thatObj = (PackageKey) obj;
            return this.type == thatObj.type
                    && this.subType == thatObj.subType
                    && this.msgId == thatObj.msgId
                    && this.uiProcess == thatObj.uiProcess;
        }
    }

    public static class PendingQueue {

        /**
         * Ten seconds, 10,000 ms.
         */
        private static final long CLEAN_TASK_INTERVAL = TimeUnit.SECONDS.toMillis(10);
        /**
         * Three minutes, 180,000 ms.
         */
        public static final long ENTRY_TTL_MS = TimeUnit.MINUTES.toMillis(3);

        // 即将超时的任务
        public SparseArray<Long> timestamps = new SparseArray<>();

    }
}
