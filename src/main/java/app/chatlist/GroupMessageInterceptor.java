/*
 * Routes incoming IM messages for group chats: interceptReceive decides per message whether to
 * swallow it and records funnel stats, while interceptNotify runs a batched chat-to-messages map
 * through filterMessages. filterMessages hands group signal messages in multi-type chats to
 * GroupChatManager and keeps only messages with a positive id. Building an instance registers it
 * in the InterceptorChain singleton for both roles, so the chain's calls land here. Every method
 * starts with ImThreads.checkImThread, so all of them expect to run on the IM thread.
 */
package app.chatlist;

import android.content.ContentValues;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.GroupSignalMessage;

import app.chat.database.ImThreads;
import app.chat.database.ChatTypes;
import app.funnel.FunnelStatHelper;
import app.log.LogFacade;
import message.ipc.IpcHelper;
import groupchat.GroupChatManager;

/**
 * 群聊消息拦截处理
 */

public class GroupMessageInterceptor implements NotifyInterceptor, ReceiveInterceptor {

    /**
     * Replaces whatever interceptors the chain held, so the most recently built instance is the
     * one the chain calls.
     */
    public GroupMessageInterceptor() {
        InterceptorChain.getInstance().setMessageInterceptor(this);
        InterceptorChain.getInstance().setReceiveInterceptor(this);
    }

    public void onStart() {

    }

    @Override
    public boolean interceptReceive(BigoMessage message, long uid) {
        ImThreads.checkImThread();
        boolean intercept = false;
        // Funnel records are collected here and written in one bulkInsertValues call at the end,
        // which runs even when the list stays empty, for example for a special chat.
        ArrayList<ContentValues> funnelCVs = new ArrayList<>();
        if (message instanceof GroupSignalMessage) {
            if(!ChatTypes.isSpecialChat(message.chatType)) {
                funnelCVs.add(FunnelStatHelper.toContentValues(message.uid, message.sendSeq, 3, 5, SystemClock.uptimeMillis()));
            }
            GroupSignalMessage groupSignalMsg = (GroupSignalMessage) message;
            // Only 0, 1 and 2 are handled: 1 or 2 lets the message through, 0 swallows it, and any
            // other value also lets it through but adds no second funnel record.
            int result = groupSignalMsg.isShouldSaveDB();
            if (result == 1 || result == 2) {
                intercept = false;
                if(!ChatTypes.isSpecialChat(message.chatType)) {
                    funnelCVs.add(FunnelStatHelper.toContentValues(message.uid, message.sendSeq, 5, 6, SystemClock.uptimeMillis()));
                }
            } else if (result == 0) {
                intercept = true;
                // A swallowed message is still run through the notify path as a one-chat,
                // one-message map so filterMessages can dispatch it; the filtered map that comes
                // back is discarded.
                Map<IMChatKey, List<BigoMessage>> messagesMap = new HashMap<>();
                List<BigoMessage> messages = new ArrayList<>();
                messages.add(message);
                messagesMap.put(new IMChatKey(message.chatId, message.chatType), messages);
                interceptNotify(messagesMap);
                if(!ChatTypes.isSpecialChat(message.chatType)) {
                    funnelCVs.add(FunnelStatHelper.toContentValues(message.uid, message.sendSeq, 5, 8, SystemClock.uptimeMillis()));
                }
            }
        } else {
            if(!ChatTypes.isSpecialChat(message.chatType)) {
                funnelCVs.add(FunnelStatHelper.toContentValues(message.uid, message.sendSeq, 3, 6, SystemClock.uptimeMillis()));
            }
        }
        IpcHelper.bulkInsertValues(8, funnelCVs);
        return intercept;
    }

    @Override
    public Map<IMChatKey, List<BigoMessage>> interceptNotify(Map<IMChatKey, List<BigoMessage>> chat2MsgMap) {
        ImThreads.checkImThread();
        LogFacade.info("imsdk-group", "GroupMessageInterceptor#onMessageNotifyIntercept: ");
        return doIntercept(chat2MsgMap);
    }

    public final Map<IMChatKey, List<BigoMessage>> doIntercept(Map<IMChatKey, List<BigoMessage>> messagesMap) {
        ImThreads.checkImThread();
        Map<IMChatKey, List<BigoMessage>> result = filterMessages(messagesMap);
        LogFacade.info("imsdk-group", "GroupMessageInterceptor#doIntercept: finished");
        return result;
    }

    public void onStop() {
        // Intend to be empty
    }

    public final Map<IMChatKey, List<BigoMessage>> filterMessages(Map<IMChatKey, List<BigoMessage>> messagesMap) {
        ImThreads.checkImThread();
        Map<IMChatKey, List<BigoMessage>> readyMap = new HashMap<>();
        for (Map.Entry<IMChatKey, List<BigoMessage>> entry : messagesMap.entrySet()) {
            IMChatKey chatKey = entry.getKey();
            // Null message lists are skipped, so such chats never appear in the result.
            List<BigoMessage> messages = messagesMap.get(chatKey);
            if (messages == null) {
                continue;
            }

            for (BigoMessage msg : messages) {
                // Dispatch happens for every message of a multi-chat type, before and regardless
                // of the id check below.
                if (ChatTypes.isMultiChat(msg.chatType)) {
                    dispatchMessage(chatKey.getChatId(),msg);
                }

                // Only messages with an id above 0 reach the returned map, and a chat with none is
                // left out; e.g. a chat holding messages with ids 5 and 0 maps to a list holding
                // just the first.
                boolean isReadyMsg = msg.id > 0;
                // Put to ready message list
                if (isReadyMsg) {
                    List<BigoMessage> readyMsgList = readyMap.get(chatKey);
                    if (readyMsgList == null) {
                        readyMsgList = new ArrayList<>();
                        readyMap.put(chatKey, readyMsgList);
                    }
                    readyMsgList.add(msg);
                }
            }
        }
        return readyMap;
    }

    public final void dispatchMessage(long gId,BigoMessage message) {
        ImThreads.checkImThread();
        LogFacade.info("imsdk-group", "GroupMessageInterceptor#dispatchMessages: message = " + message.toString());
        // Other message types are logged but not forwarded.
        if (message instanceof GroupSignalMessage) {
            GroupChatManager.getInstance().performOnReceiveGroupSignalMessage(gId,message);
        }
    }
}
