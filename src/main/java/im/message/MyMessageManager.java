/*
 * Configures the chat SDK for this app and handles the group-chat events it delivers. The SDK
 * reads settings and collaborators through the overridden getters: the storage type, the batch
 * size, the message service, a sync listener for batched messages, the ImageUploader for
 * attachment uploads, and a copier that turns raw messages into typed card group chat messages.
 * Signal messages reach groupSignalListener, which dispatches dissolution, owner change and name
 * change to handler methods. Each handler posts a local data update to the IM thread and notifies
 * CardGroupChatListener subscribers through EventCenter. Newly cached messages are passed on to
 * UnreadMessageNotifier.
 */
package im.message;

import android.content.Context;

import androidx.annotation.Nullable;

import app.chat.BatchMessageListener;
import app.chat.ChatSdkConfig;
import app.chat.GroupChatManager;
import app.chat.MessageListenerAdapter;
import app.chat.SessionCallback;
import app.chat.database.ImThreads;
import app.event.EventCenter;
import app.log.LogFacade;
import services.ServiceLocator;
import im.groupchat.ControlMessageAdapter;
import im.groupchat.ControlMessageListener;
import app.chat3.CardGroupChatListener;
import app.chat3.CardGroupChatService;
import app.chat3.CardGroupChatUtils;

import java.util.List;
import java.util.Map;

import sg.bigo.fire.imserviceapi.bean.IMChatRecord;
import sg.bigo.fire.imserviceapi.msg.CardGroupChatDissolutionMessage;
import sg.bigo.fire.imserviceapi.msg.CardGroupChatMeJoinMessage;
import sg.bigo.fire.imserviceapi.msg.CardGroupChatMessage;
import sg.bigo.fire.imserviceapi.msg.CardGroupChatNameChangeMessage;
import sg.bigo.fire.imserviceapi.msg.CardGroupChatOtherJoinMessage;
import sg.bigo.fire.imserviceapi.msg.CardGroupChatOwnerChangeMessage;
import sg.bigo.fire.ipc.YYGlobals;
import sg.bigo.fire.ipc.YYServiceUnboundException;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.ChatItem;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.service.IServiceMessageManager;

/*
 *  接入IM SDK的消息管理器，收发消息模块
 */
public class MyMessageManager extends ChatSdkConfig {

    /**
     * message复制器
     */
    public final BigoMessage.MessageCopier messageCopier = MyMessageManager::convertMessage;
    public final MessageListenerAdapter chatListener = new MessageListenerAdapter() {
        @Override
        public void onAllChatsChanged() {
            // A full chat list change empties the card group chat cache so that later reads reload
            // it; nothing happens if the service is not registered.
            LogFacade.info("MyMessageManager", "updateChatListUnreadCount-onChatItemLoadFinish");
            CardGroupChatService cardGroupChatService = ServiceLocator.get(CardGroupChatService.class);
            if (cardGroupChatService != null) {
                cardGroupChatService.clearCache();
            }
        }

        @Override
        public void onMessagesCached(Map<IMChatKey, List<BigoMessage>> chatListMessages) {
            LogFacade.info("MyMessageManager", "MyMessageManager onReceiveNewMessages()");
            // chatRecordHandler is declared below this field, but it is read only when the
            // callback runs, which is after construction has set it.
            chatRecordHandler.onMessagesReceived(chatListMessages);
        }
    };
    public final ControlMessageListener groupSignalListener = new ControlMessageAdapter() {
        @Override
        public void onReceiveSignalMessage(final long hasRight, final BigoMessage message) {
            LogFacade.verbose("MyMessageManager", "onReceiveGroupSignalMessage recv a group signal msg:" + message);
            // The type parsed from the content selects the handler: 4 goes to handleDissolution, 5
            // to handleOwnerChange and 6 to handleNameChange, while any other value is only
            // logged.
            final int giroupChatType = CardGroupChatUtils.getCardGroupChatType(message.content);
            LogFacade.verbose("MyMessageManager","onReceiveGroupSignalMessage: type = " + giroupChatType);
            try {
                // Each cast succeeds only when the message object is already the matching
                // subclass, such as those built by convertMessage; otherwise the
                // ClassCastException below is logged and the signal is dropped.
                if (giroupChatType == 4){
                    MyMessageManager.this.handleDissolution((CardGroupChatDissolutionMessage) message);
                } else if (giroupChatType == 5){
                    MyMessageManager.this.handleOwnerChange((CardGroupChatOwnerChangeMessage) message);
                } else if (giroupChatType == 6) {
                    MyMessageManager.this.handleNameChange((CardGroupChatNameChangeMessage) message);
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
                LogFacade.info("MyMessageManager","onReceiveGroupSignalMessage: " + e.getLocalizedMessage());
            }
        }
    };
    /**
     * 发消息时的图片上传基本逻辑SessionCallback
     */
    public final ImageUploader imageUploader = new ImageUploader();
    /**
     * 收到的新消息在这里处理
     */
    public final UnreadMessageNotifier chatRecordHandler = new UnreadMessageNotifier();

    public MyMessageManager(Context application) {
        super(application);
    }

    @Override
    public int getStorageType() {
        // Fixed value handed to the SDK as its storage type setting.
        return 4;
    }

    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    /*
     * 批量接口: byte类型
     */
    @Override
    public byte getBatchLimit() {
        // The batch size is returned as a byte to match the SDK signature; 10 fits well within the
        // byte range.
        return 10;
    }

    /**
     * 消息发送处理器
     */
    @Nullable
    @Override
    public IServiceMessageManager getMessageHandler() {
        // When the message service is not bound, the exception is printed and null is returned,
        // which the Nullable contract allows.
        try {
            return YYGlobals.getMessageService();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    @Override
    public BatchMessageListener getSyncListener() {
        // A new listener is created on every call; it accepts only message types 22 and 23.
        return new BatchMessageListener() {
            @Override
            public boolean onBatchReceived(Map<IMChatKey, List<BigoMessage>> chatsmsgs) {
                // A null or empty batch counts as handled.
                if (chatsmsgs == null || chatsmsgs.size() == 0) {
                    return true;
                }
                // One unsupported message makes the whole batch return false, but the loop keeps
                // going so that every message is still logged. For example, types 22, 23 and 7 in
                // one batch give false with one error entry. Null message lists are skipped.
                boolean rst = true;
                for (IMChatKey chatKey: chatsmsgs.keySet()) {
                    List<BigoMessage> msgs = chatsmsgs.get(chatKey);
                    if (msgs == null) {
                        continue;
                    }
                    for (final BigoMessage msg : msgs) {
                        LogFacade.debug("MyMessageManager","MyMessageManager#handleNoDBMessages " + msg.toString());
                        switch (msg.msgType) {
                            case 22:
                            case 23:
                                break;
                            default:
                                LogFacade.error("MyMessageManager","type not support");
                                rst = false;
                                break;
                        }
                    }
                }
                return rst;
            }

            @Override
            public boolean isSupportedMessage(BigoMessage message) {
                // Null is unsupported; otherwise the result is true only for types 22 and 23, the
                // same set onBatchReceived accepts.
                return message == null ? false :
                        message.msgType == 23 ||
                                message.msgType == 22;
            }

            @Override
            public void onMessagesHandled(List<BigoMessage> msgs) {
            }

            @Override
            public boolean canFinishBatch(Map<IMChatKey, List<BigoMessage>> msgs) {
                // Batches can always finish, and onMessagesHandled above takes no action on
                // handled messages.
                return true;
            }
        };
    }

    /**
     * 图片、文件等消息发送时的上传回调
     */
    @Override
    public SessionCallback getSessionCallback() {
        // The same ImageUploader instance is returned on every call.
        return imageUploader;
    }

    /**
     * Used as the message copier, and only messages of type 21 are examined. Their content yields
     * a card group chat type, and values 1 to 6 each select a typed subclass filled by copyFrom
     * from the original. For example, type 21 with content type 5 becomes a
     * CardGroupChatOwnerChangeMessage. Any other message, or an unmatched content type, is
     * returned as the same object unchanged.
     */
    public static BigoMessage convertMessage(BigoMessage msg) {
        BigoMessage retmsg = msg;
        if (msg.msgType == 21) {
            LogFacade.verbose("MyMessageManager","messageCreator TYPE_GROUP_CHANGE_MEMBER origin = " + msg);
            final int giroupChatType = CardGroupChatUtils.getCardGroupChatType(msg.content);
            LogFacade.info("MyMessageManager","messageCreator type = " + giroupChatType);

            if (giroupChatType == 1) {
                retmsg = new CardGroupChatMessage();
                retmsg.copyFrom(msg);
            } else if (giroupChatType == 2) {
                retmsg = new CardGroupChatMeJoinMessage();
                retmsg.copyFrom(msg);
            } else if (giroupChatType == 3) {
                retmsg = new CardGroupChatOtherJoinMessage();
                retmsg.copyFrom(msg);
            } else if (giroupChatType == 4) {
                retmsg = new CardGroupChatDissolutionMessage();
                retmsg.copyFrom(msg);
            } else if (giroupChatType == 5) {
                retmsg = new CardGroupChatOwnerChangeMessage();
                retmsg.copyFrom(msg);
            } else if (giroupChatType == 6) {
                retmsg = new CardGroupChatNameChangeMessage();
                retmsg.copyFrom(msg);
            }
        }

        return retmsg;
    }

    @Override
    public BigoMessage.MessageCopier getMessageCopier() {
        return messageCopier;
    }
    @Override
    public ChatItem.ChatItemCreator getChatItemCreator() {
        // Chat items are created by IMChatRecord's shared creator.
        return IMChatRecord.CHAT_CREATOR;
    }

    public MessageListenerAdapter getChatListener() {
        return chatListener;
    }

    public ControlMessageListener getGroupSignalListener() {
        return groupSignalListener;
    }

    public final void handleDissolution(final CardGroupChatDissolutionMessage msg) {
        LogFacade.info("MyMessageManager","handleCardGroupChatDissolution: " + msg.bean.group_info.getGroupChatId());

        // The chat deletion is posted to the IM thread, and the listener event is fired right
        // after the post call on the current thread, so subscribers should not assume the chat is
        // already gone.
        ImThreads.postToImThread(new Runnable() {
            @Override
            public void run() {
                removeChat(msg);
            }
        });

        EventCenter.getService(CardGroupChatListener.class)
                .onCardGroupChatDissolution(msg.bean.group_info.getGroupChatId());
    }

    public static void removeChat(final CardGroupChatDissolutionMessage msg) {
        // Deletes the chat keyed by the group chat ID from the message bean together with the byte
        // 2.
        GroupChatManager.deleteChat(new IMChatKey(msg.bean.group_info.getGroupChatId(), (byte) 2));
    }

    public final void handleOwnerChange(final CardGroupChatOwnerChangeMessage msg) {
        LogFacade.info("MyMessageManager","handleCardGroupChatOwnerChange: " + msg.bean.group_info.getGroupChatId());

        // As with dissolution, the stored info update is posted to the IM thread, while the event
        // carrying the new owner uid goes out immediately.
        ImThreads.postToImThread(new Runnable() {
            @Override
            public void run() {
                updateChatOnOwnerChange(msg);
            }
        });

        EventCenter.getService(CardGroupChatListener.class)
                .onCardGroupChatOwnerChangeMessage(msg.bean.group_info.getGroupChatId(), msg.bean.group_info.getGroupOwnerUid());
    }

    public static void updateChatOnOwnerChange(final CardGroupChatOwnerChangeMessage msg) {
        CardGroupChatService cardGroupChatService = ServiceLocator.get(CardGroupChatService.class);
        if (cardGroupChatService != null) {
            // Saves the message's group info under msg.chatId and is skipped silently when the
            // service is not registered; the events above take their ID from group_info instead.
            cardGroupChatService.saveCardGroupChatInfo(msg.chatId, msg.bean.group_info);
        }
    }

    public final void handleNameChange(final CardGroupChatNameChangeMessage msg) {
        LogFacade.info("MyMessageManager","handleCardGroupChatNameChange: " + msg.bean.group_info.getGroupChatId());

        // Same pattern for renames: the info update runs on the IM thread, and the event carries
        // the new group chat name.
        ImThreads.postToImThread(new Runnable() {
            @Override
            public void run() {
                updateChatOnNameChange(msg);
            }
        });

        EventCenter.getService(CardGroupChatListener.class)
                .onCardGroupChatNameChangeMessage(msg.bean.group_info.getGroupChatId(), msg.bean.group_info.getGroupChatName());
    }

    public static void updateChatOnNameChange(final CardGroupChatNameChangeMessage msg) {
        CardGroupChatService cardGroupChatService = ServiceLocator.get(CardGroupChatService.class);
        if (cardGroupChatService != null) {
            // Stores the updated group info, including the new name, under msg.chatId; does
            // nothing when the service is not registered.
            cardGroupChatService.saveCardGroupChatInfo(msg.chatId, msg.bean.group_info);
        }
    }
}
