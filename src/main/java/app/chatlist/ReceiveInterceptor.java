package app.chatlist;

import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * Registered through InterceptorChain, which returns false when no receive interceptor is set.
 */
public interface ReceiveInterceptor {
    /**
     * 在收到消息时进行处理
     *
     * @param msg 消息
     * @param uid uid
     * @return true:拦截消息；false:未拦截消息
     */
    boolean interceptReceive(BigoMessage msg, long uid);
}
