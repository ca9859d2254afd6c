/*
 * Adds per-chat state to the SDK chat item, kept in numbered extra-data slots. Slot 0 flags that a
 * message was received, slot 1 that a message was sent successfully, slot 2 holds a read time, and
 * slot 9 holds card group chat info. Getters read the item's own extraData. Setters write through
 * MessageSdk.updateChatExtraData, keyed by this chat's id and type. CHAT_CREATOR turns plain SDK
 * items into this class, and an untyped object can be attached in memory.
 */
package sg.bigo.fire.imserviceapi.bean;

import android.text.TextUtils;

import app.chat.MessageSdk;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.ChatItem;
import sg.bigo.sdk.message.datatype.EntranceChatItem;

public class IMChatRecord extends ChatItem {
    public static final String TAG = "IMChatRecord";

    @Deprecated
    public static final byte TYPE_RELATION_FRIEND_REQUEST = 1;
    public static final byte TYPE_RELATION_RECENT_CHAT = 2;
    public static final byte TYPE_RELATION_FRIEND_CHAT = 3;

    /**
     * Static key paired with getValueOfCardGroupChatInfo, which reads the same slot 9.
     */
    public static String getKeyOfCardGroupChatInfo() {
        return "extra_data9";
    }

    public String getValueOfCardGroupChatInfo() {
        return extraData.getData9();
    }

    public Object getExtraObj() {
        return mExtraObj;
    }

    public void setExtraObj(Object o) {
        mExtraObj = o;
    }

    /**
     * Lives only in memory; this class never writes it to an extra-data slot.
     */
    private Object mExtraObj;

    public IMChatRecord(long chatID) {
        super();
        this.chatId = chatID;
    }

    public IMChatRecord(ChatItem chatItem) {
        super(chatItem);
    }

    // wraps plain chat items in IMChatRecord; entrance items are returned as they are
    public static final ChatItemCreator<ChatItem> CHAT_CREATOR = new ChatItemCreator<ChatItem>() {
        @Override
        public ChatItem create(ChatItem chatItem) {
            // Null input returns null; any other non-entrance item is rebuilt through the ChatItem
            // copy constructor.
            if (chatItem != null) {
                if (chatItem instanceof EntranceChatItem) {
                    return chatItem;
                }
                return new IMChatRecord(chatItem);
            } else {
                return null;
            }
        }
    };


    @Override
    public int showLevel() {
        // Every record reports show level 0.
        return 0;
    }

    /**
     * True only when slot 0 holds exactly "1"; null or any other text gives false.
     */
    public boolean hasReceiveMsg() {
        return TextUtils.equals(getValueOfHasReceiveMsg(), "1");
    }

    public void updateHasReceiveMsg() {
        // Skips the SDK write when the flag is already "1"; otherwise it stores "1" under
        // extra_data0 for this chat.
        if (hasReceiveMsg()) {
            return;
        }
        MessageSdk.updateChatExtraData(new IMChatKey(chatId,
                        chatType),
                getKeyOfHasReceiveMsg(), "1");
    }

    public String getKeyOfHasReceiveMsg() {
        extraData.getKeyData0();
        return "extra_data0";
    }

    public String getValueOfHasReceiveMsg() {
        return extraData.getData0();
    }

    public boolean hasSendMsgSuc() {
        return TextUtils.equals(getValueOfHasSendMsgSuc(), "1");
    }

    public void updateHasSendMsgSuc() {
        // Unlike updateHasReceiveMsg, this writes "1" on every call without checking the current
        // value.
        MessageSdk.updateChatExtraData(new IMChatKey(chatId, chatType), getKeyOfHasSendMsgSuc(), "1");
    }

    public String getKeyOfHasSendMsgSuc() {
        extraData.getKeyData1();
        return "extra_data1";
    }

    public String getValueOfHasSendMsgSuc() {
        return extraData.getData1();
    }

    // unparsable or missing values count as 0
    public long getChatReadTime() {
        try {
            String readTime = getValueOfChatReadTime();
            return Long.parseLong(readTime);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setChatReadTime(long time) {
        // Stored as decimal text, so getChatReadTime can parse it back; for example 1500 becomes
        // "1500".
        MessageSdk.updateChatExtraData(new IMChatKey(chatId, chatType), getKeyOfChatReadTime(), String.valueOf(time));
    }

    public String getKeyOfChatReadTime() {
        extraData.getKeyData2();
        return "extra_data2";
    }

    public String getValueOfChatReadTime() {
        return extraData.getData2();
    }
}
