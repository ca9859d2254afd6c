/*
 * Singleton that forwards notify and receive interception to at most one registered interceptor
 * each, with pass-through fallbacks when none is set.
 */
package app.chatlist;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * 消息拦截处理器
 */

public class InterceptorChain implements NotifyInterceptor, ReceiveInterceptor {
    public NotifyInterceptor messageInterceptor;
    public ReceiveInterceptor receiveInterceptor;

    public static InterceptorChain getInstance() {
        return InstanceHolder.getInstance();
    }

    public InterceptorChain() {
    }

    public void setMessageInterceptor(NotifyInterceptor interceptor) {
        messageInterceptor = interceptor;
    }

    public void setReceiveInterceptor(ReceiveInterceptor interceptor) {
        receiveInterceptor = interceptor;
    }

    @Override
    public Map<IMChatKey, List<BigoMessage>> interceptNotify(Map<IMChatKey, List<BigoMessage>> msgMap) {
        // With no interceptor the input map comes back unchanged, so every message is delivered.
        return messageInterceptor == null ? msgMap : messageInterceptor.interceptNotify(msgMap);
    }

    @Override
    public boolean interceptReceive(BigoMessage msg, long uid) {
        // With no interceptor nothing is swallowed.
        return receiveInterceptor == null ? false : receiveInterceptor.interceptReceive(msg, uid);
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first used, through getInstance.
     */
    public static class InstanceHolder {

        public static final InterceptorChain INSTANCE = new InterceptorChain();

        public static InterceptorChain getInstance() {
            return INSTANCE;
        }
    }
}
