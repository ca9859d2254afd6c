package app.stats4;

import android.util.Pair;

import app.message.proto.ProtoMessageContract;

import java.util.HashMap;
import java.util.List;

/**
 * 统计数据发送接口，接受事件统计数据并发送
 *
 */
public interface StatsSender {

    /**
     * 设置数据上报状态回调
     * @param callback
     */
    void setResultCallback(StatsResultCallback callback);

    /**
     * 上传字节数据
     * @param type 事件数据的类型
     * @param data 事件数据的字节数组
     * @param priority 数据的发送优先级
     * @param list 列表项
     */
    void reportBytes(int type, byte[] data, int priority, List<Pair<String, Long>> list);

    /**
     * 上传对象为数据内容
     * @param type 事件数据的类型
     * @param data 事件数据的泛对象
     * @param priority 数据的发送优先级
     * @param list 列表项
     */
    void reportInfo(int type, ProtoMessageContract data, int priority, List<Pair<String, Long>> list);

    /**
     * 上传事件字符串内容
     * @param type 事件数据的类型
     * @param eventId 事件ID
     * @param data 事件数据的Key-Value内容
     * @param priority 数据的发送优先级
     * @param list 列表项
     */
    void reportEvent(int type, String eventId, HashMap<String, String> data, int priority, List<Pair<String, Long>> list);

    /**
     * 立即触发数据上报
     */
    void triggerSend(boolean onlyCheckDauCache);
}
