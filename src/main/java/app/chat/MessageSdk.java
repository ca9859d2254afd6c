/*
 * Static facade over the chat engine for the main process. Most methods first run
 * ImThreads.checkMainProcess. If ChatManager has no instance yet, they log an error and return a
 * neutral result (false, 0, an empty list, EMPTY_CHAT or null) instead of calling it. Otherwise
 * the call goes to the ChatManager singleton, and a true result only means the request was handed
 * over. initialize passes the config to SdkBootstrap. Sender ids, send sequences and send times
 * come over IpcHelper, and listeners are kept by MessageListenerHub.
 */
package app.chat;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import app.log.LogFacadeLite;
import app.chat.database.ImThreads;
import app.chatlist.ChatManager;
import core.ChatSettings;
import core.DefaultCreators;
import core.SdkBootstrap;
import message.ipc.IpcHelper;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.ChatItem;
import sg.bigo.sdk.message.datatype.BigoMessage;

public class MessageSdk {


    /**
     * Reports ChatSettings' initialized flag, which is separate from isEngineReady; the operations
     * below test only whether the ChatManager instance exists.
     */
    public static boolean isSdkInitialized() {
        return ChatSettings.isInitialized();
    }


    /**
     * The config is both the settings source and, as a ContextWrapper, the Context handed to
     * SdkBootstrap; the main-process check runs before any setup.
     */
    public static void initialize(@NonNull ChatSdkConfig context) {
        ImThreads.checkMainProcess();
        SdkBootstrap.init(context);
    }


    public static boolean isEngineReady() {
        return ChatManager.getInstance()!= null;
    }

    /**
     * 创建消息
     *
     * @param chatId   聊天
     * @param chatType 聊天类型
     * @param type     消息类型
     * @param content  消息内容
     * @return 消息
     */
    public static BigoMessage createMessage(long chatId, byte chatType, byte type, String content) {
        // Same as createMessageWithPushTag with push tag 0.
        return createMessageWithPushTag(chatId, chatType, type, content, (byte) 0);
    }

    /**
     * Fills a new message as outgoing from the current user. Sender id, send sequence and time
     * come from the getters below, and status is set to 1. The result is whatever the message
     * factory's copy returns, so callers must use the returned object, not the one built here.
     * Example: createMessage(42L, t, m, "hi") yields a message for chat 42 with content "hi" and
     * push tag 0.
     */
    public static BigoMessage createMessageWithPushTag(long chatId, byte chatType, byte type, String content, byte pushTag) {
        ImThreads.checkMainProcess();
        BigoMessage sendMessage = new BigoMessage(type);
        sendMessage.chatId = chatId;
        sendMessage.chatType = chatType;
        sendMessage.content = content;
        sendMessage.uid = getCurrentUserId();
        sendMessage.sendSeq = getSendSequence();
        sendMessage.time = getCurrentTime();
        sendMessage.status = 1;
        sendMessage.setPushTag(pushTag);
        return getMessageFactory().copy(sendMessage);
    }

    /**
     * Works before the engine exists: without a ChatManager instance the uid is read through
     * IpcHelper, otherwise it comes from the running ChatManager.
     */
    public static long getCurrentUserId() {
        ImThreads.checkMainProcess();
        if (!isEngineReady()) {
            return IpcHelper.getUid();
        }
        return ChatManager.getInstance().getCurrentUid();
    }

    /**
     * Each message built by createMessageWithPushTag takes one value from here, fetched over
     * IpcHelper rather than counted locally.
     */
    public static long getSendSequence() {
        ImThreads.checkMainProcess();
        return IpcHelper.getNextSendSeq();
    }


    /**
     * The send time also comes over IpcHelper rather than from a local clock read here.
     */
    public static long getCurrentTime() {
        ImThreads.checkMainProcess();
        return IpcHelper.getMessageSendTime();
    }

    @NonNull
    public static BigoMessage.MessageCopier getMessageFactory() {
        return DefaultCreators.messageCreator();
    }

    @NonNull
    public static ChatItem.ChatItemCreator getChatItemFactory() {
        return DefaultCreators.chatItemCreator();
    }

    /**
     * The ChatManager singleton is itself the Context, so this returns null until the engine is
     * ready. GroupChatManager's delete tasks read it on the IM thread.
     */
    public static Context getContext() {
        ImThreads.checkMainProcess();
        return ChatManager.getInstance();
    }


    @UiThread
    public static boolean addListener(MessageListener l) {
        ImThreads.checkMainProcess();
        return addListenerAt(l, false);
    }

    @UiThread
    public static boolean addListenerAt(MessageListener l, boolean top) {
        ImThreads.checkMainProcess();
        if (l == null) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#addListener error, listener is null.");
            return false;
        }
        MessageListenerHub.getInstance().addListener(l, top);
        return true;
    }

    @UiThread
    public static boolean removeListener(MessageListener l) {
        ImThreads.checkMainProcess();
        if (l == null) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#removeListener error, listener is null.");
            return false;
        }
        MessageListenerHub.getInstance().removeListener(l);
        return true;
    }



    /**
     * Hands bAll and the list to ChatManager.clearChatMessages; the list is not checked for null
     * or emptiness here.
     */
    public static boolean clearChatUnread(boolean bAll,List<IMChatKey> chatIds) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#clearChatUnread error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().clearChatMessages(bAll,chatIds);
        return true;
    }

    public static boolean updateMessageStatus(IMChatKey chatKey, long sendSequence, byte newStatus) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#updateMessageStatus error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().updateMessageStatus(chatKey, sendSequence, newStatus);
        return true;
    }

    public static boolean updateMessageReadStatus(IMChatKey chatKey, long sendSequence, int iReadStatus) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#updateMessageReadStatus error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().updateMessageReadStatus(chatKey, sendSequence,iReadStatus);
        return true;
    }

    public static boolean updateChatExtraData(IMChatKey chatKey, String keyName, String keyValue) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#updateChatExtraData error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().updateChatExtra(chatKey, keyName, keyValue);
        return true;
    }


    /**
     * Stores the message through ChatManager without sending it; true only means ChatManager was
     * reached. sendMessage below forwards ttlFlag unchanged in the same way.
     */
    public static <T extends BigoMessage> boolean saveMessage(@NonNull T message) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#saveMessage error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().saveMessage(message);
        return true;
    }


    public static <T extends BigoMessage> boolean sendMessage(@NonNull T message, byte ttlFlag) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#sendMessage error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().sendMessage(message, ttlFlag);
        return true;
    }

    /**
     * 删除消息
     *
     * @return 删除结果
     */
    public static boolean deleteMessage(BigoMessage msgId) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#deleteMessage error, sdk not initialized.");
            return false;
        }
        // The null check comes after the readiness check, so a missing engine is reported before a
        // null message. A present message is wrapped in a one-item list and passed to
        // deleteMessages with bAll false, and that call's result is not looked at.
        if(msgId == null) {
            return false;
        }
        List<BigoMessage> msgIds = new ArrayList<>();
        msgIds.add(msgId);
        deleteMessages(false, msgIds);
        return true;
    }

    /**
     * 删除消息
     *
     * @param bAll 删除所有
     * @param messages 消息列表
     * @return 删除结果
     */
    public static boolean deleteMessages(boolean bAll, @NonNull List<BigoMessage> messages) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#deleteMessages error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().deleteMessages(bAll, messages);
        return true;
    }

    /**
     * 清空消息
     *
     * @param chatId 聊天
     * @return 清空结果
     */
    public static boolean clearMessagesByChat( IMChatKey chatId) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#clearMessageByChat error, sdk not initialized.");
            return false;
        }
        // A null key or chat id 0 is rejected before the one-item list goes to
        // clearMessagesByChats.
        if(chatId == null || chatId.getChatId() == 0) {return false;}
        List<IMChatKey> chatIds = new ArrayList<>();
        chatIds.add(chatId);
        clearMessagesByChats(false, chatIds);
        return true;
    }

    /**
     * 清空消息
     *
     * @param bAll 清空所有聊天的消息
     * @param clearChatIds 聊天列表
     * @return 清空结果
     */
    public static boolean clearMessagesByChats(boolean bAll, List<IMChatKey> clearChatIds) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#clearMessageByChats error, sdk not initialized.");
            return false;
        }
        ChatManager.getInstance().clearMessageByChats(bAll, clearChatIds);
        return true;
    }


    /**
     * 删除聊天
     *
     * @param bAll 删除所有
     * @param chats 聊天列表
     */
    public static boolean deleteChats(boolean bAll, List<IMChatKey> chats) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#deleteChats error, sdk not initialized.");
            return false;
        }
        // GroupChatManager.deleteChats ends here after queuing its own group-table cleanup.
        ChatManager.getInstance().deleteChats(bAll, chats);
        return true;
    }

    /**
     * 进入指定聊天
     *
     * @param chatKey 聊天
     * @param chatStatus 聊天状态
     */
    public static boolean enterChat(IMChatKey chatKey, byte chatStatus) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#enterChat error, sdk not initialized.");
            return false;
        }
        // Entering marks the chat visible with the given status; the one-argument overload below
        // passes status 0.
        ChatManager.getInstance().updateChatVisibility(chatKey, true, chatStatus);
        return true;
    }
    public static boolean enterChat(IMChatKey chatKey) {
        return enterChat(chatKey, (byte) 0);
    }
    /**
     * 离开指定聊天
     *
     * @param chatKey 聊天ID
     * @param bTmp true如果是临时离开
     */
    public static boolean leaveChat(IMChatKey chatKey, boolean bTmp) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#leaveChat error, sdk not initialized.");
            return false;
        }
        // A temporary leave hides only chatKey. A full leave ignores chatKey and turns visibility
        // off for the key with chat id 0 and type 5 instead.
        if (bTmp) {
            ChatManager.getInstance().updateChatVisibility(chatKey, false, (byte) 0);
        } else {
            ChatManager.getInstance().updateChatVisibility(new IMChatKey(0L, (byte) 5), false, (byte) 0);
        }
        return true;
    }

    public static boolean isChatVisible(IMChatKey chatKey) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#isChatVisible error, sdk not initialized.");
            return false;
        }
        // Answered by ChatManager.isActiveChat; the false returned without an engine cannot be
        // told apart from a hidden chat.
        return ChatManager.getInstance().isActiveChat(chatKey);
    }


    public static ChatItem getCurrentChat() {
        ImThreads.checkMainProcess();
        if (!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#getCurrentChat error, sdk not initialized.");
            // Returns EMPTY_CHAT rather than null when the engine is absent, unlike getChatItem,
            // which returns null.
            return ChatItem.EMPTY_CHAT;
        }
        return ChatManager.getInstance().getCurrentChat();
    }

    public static boolean loadPrePageMessages(IMChatKey chatKey) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#loadPrePageMessages error, sdk not initialized.");
            return false;
        }
        // The page size comes from ChatSettings, not from the caller.
        ChatManager.getInstance().loadPrePageMessages(chatKey, ChatSettings.getPageSize());
        return true;
    }

    public static boolean isLoadingHistoryMessages(IMChatKey chatKey) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#isLoadingHistoryMessages error, sdk not initialized.");
            return false;
        }
        return ChatManager.getInstance().isLoadingHistoryMessages(chatKey);
    }

    @WorkerThread
    public static int getUnreadCount() {
        // Level -1 is the lowest value the annotated range allows; getAllChatItems uses the same
        // default.
        return getUnreadCount(-1);
    }

    /**
     * 以指定类型级别查询未读数
     *
     * @param iLevel 查询类型级别
     * @return 未读数数
     */
    @WorkerThread
    public static int getUnreadCount(@IntRange(from = -1L, to = 9L) int iLevel) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#getUnread error, sdk not initialized.");
            // 0 is also a valid count, so callers cannot tell a missing engine from no unread
            // messages.
            return 0;
        }
        return ChatManager.getInstance().getUnreadCount(iLevel);
    }

    @WorkerThread
    public static List<ChatItem> getAllChatItems() {
        return getAllChatItems(-1);
    }

    @WorkerThread
    public static List<ChatItem> getAllChatItems(@IntRange(from = -1L, to = 9L) int iDndLevel) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#getAllChatItems error, sdk not initialized.");
            // A new ArrayList on each failure, so the caller can add to it.
            return new ArrayList<>();
        }
        return ChatManager.getInstance().getChatsByShowLevel(iDndLevel);
    }

    @WorkerThread
    public static ChatItem getChatItem(IMChatKey chatKey) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#getChatItem error, sdk not initialized.");

            return null;
        }
        return ChatManager.getInstance().getChatItem(chatKey);
    }

    @WorkerThread
    public static List<BigoMessage> getChatMessages(IMChatKey chatKey) {
        // Uses BigoMessage.DEFAULT_CREATOR directly, not getMessageFactory(), so messages come
        // back as that default creator builds them.
        return getChatMessages(chatKey, BigoMessage.DEFAULT_CREATOR);
    }

    @WorkerThread
    public static <T extends BigoMessage> List<T> getChatMessages(IMChatKey chatKey, @NonNull BigoMessage.MessageCopier<T> creator) {
        ImThreads.checkMainProcess();
        if(!isEngineReady()) {
            LogFacadeLite.error("imsdk-message", "BigoMessageSDK#getChatMessages error, sdk not initialized.");
            return new ArrayList<>();
        }
        // The creator goes to ChatManager.getMessages, which builds the typed list returned here.
        return ChatManager.getInstance().getMessages(chatKey, creator);
    }

}
