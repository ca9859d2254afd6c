package app.family;

import app.queue.KeyedPriorityQueue;

/**
 * Get家族消息请求接口
 */
public interface FamilyRequest extends KeyedPriorityQueue.QueueItem {
    /**
     * 获取优先级
     */
    int getPriority();

    /**
     * 获取请求原因
     */
    byte getReqType();
}
