package app.family;

import app.queue.KeyedPriorityQueue;

/**
 * Get家族消息请求接口
 */
public interface FamilyRequest extends KeyedPriorityQueue.QueueItem {
    long getSessionId();

    long getLastMsgSeq();

    /**
     * Requests are queued per session; a newer start seq replaces the queued one.
     */
    @Override
    default long getKey() {
        return getSessionId();
    }

    @Override
    default long getVersion() {
        return getLastMsgSeq();
    }

    /**
     * 获取优先级
     */
    int getPriority();

    /**
     * 获取请求原因
     */
    byte getReqType();
}
