package push2;

/**
 * 上行多链接发送时候，需要设置消息在哪一个网络链接发送
 * 通过使用ChannelIdSource设置
 *
 */
public interface ChannelIdSource {
    /**
     * 返回当前channel id
     *
     * @return 当前channel所在的id
     */
    int getChannelId();
}
