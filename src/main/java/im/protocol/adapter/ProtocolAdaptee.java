/*
 * Declares the contract each protocol variant implements: build outgoing and pull requests as
 * SeqUriMessage, forward new-message pushes to a listener, run a pull with a callback, and release
 * handlers.
 */
package im.protocol.adapter;

import androidx.annotation.Nullable;

import app.message.db.MessageSender;
import app.net.packet.SeqUriMessage;

/**
 * [适配器模式来解决 32位和64位im消息的协议适配问题]
 */
public interface ProtocolAdaptee {

    @Nullable
    SeqUriMessage provideMsg(MessageSender.SendInfo msgInfo, ProtocolAdapter.SendListener sendCallback);

    void registerNewMsgListener(ProtocolAdapter.NewMsgListener newMsgCallback);

    @Nullable
    SeqUriMessage createPullReq(long reqKey, byte reqType, long lastSeq);

    void getMessages(SeqUriMessage req, ProtocolAdapter.GetMessageListener callback);

    void release();
}
