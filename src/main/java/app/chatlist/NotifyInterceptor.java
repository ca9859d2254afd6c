package app.chatlist;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * 新消息回调，进行拦截处理
 */

public interface NotifyInterceptor {
    /**
     * 在回调给外部之前进行自身消息的处理（如消息拦截）
     *
     * @param chat2MsgMap 消息
     * @return 处理后的消息
     */
    Map<IMChatKey, List<BigoMessage>> interceptNotify(Map<IMChatKey, List<BigoMessage>> chat2MsgMap);
}
