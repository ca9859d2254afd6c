package app.stats4;

import android.util.Pair;

import java.util.List;

/**
 * Reports delivery outcomes. Single events arrive through onSendResult, and batches through
 * onBatchSendResult with event ID and sequence pairs.
 */
public interface StatsResultCallback {

    /**
     * 数据发送成功与失败的回调
     *
     * @param eventId 事件ID
     * @param data 事件原始数据
     * @param errorType 数据发送失败的Error类型
     * @param seqId 已经发送的事件序列号
     */
    void onSendResult(String eventId, byte[] data, int errorType, long seqId);

    /**
     * 数据批量发送成功与失败的回调
     *
     * @param errorType 数据发送失败的Error类型
     * @param data 发送失败的具体内容
     * @param sendType 发送类型
     * @param list 列表项，包括事件ID与序列号
     */
    void onBatchSendResult(int errorType, byte[] data, int sendType, List<Pair<String, Long>> list);
}
