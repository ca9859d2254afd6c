/*
 * Holds one chat-list row: its id, type, draft, unread count and twenty free-form extra columns
 * kept in an ExtraData, plus in-memory references to the first, last and last special messages,
 * which are never part of the row. Show level, last message id and last message time are stored as
 * strings in extra columns 5, 6 and 7 and parsed back with fallbacks. genAllContentValues flattens
 * the stored fields for a row write, copyFrom clones one item into another, and getOrderValue
 * gives the sort key. Subclasses plug in through ChatItemCreator and by overriding showTop,
 * showLevel, getOrderValue and copyFrom.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import app.db3.ChatTable;
import app.log.LogFacadeLite;

public class ChatItem {
    public long chatId;

    /**
     * New items start as strangers until a caller sets one of the TYPE_ constants below.
     */
    public byte chatType = TYPE_STRANGER;
    
    public String draftContent;

    public long draftTime;

    public int unread;
    
    /**
     * Final and created eagerly, so it is never null; copyFrom overwrites its contents rather than
     * replacing the object.
     */
    @NonNull
	public final ExtraData extraData = new ExtraData();
    
    public static final byte TYPE_STRANGER = 0;

    public static final byte TYPE_ONE2ONE = 1;

    public static final byte TYPE_GROUP = 2;

    public static final byte TYPE_SELF_OPEN_GROUP = 3;

    public static final byte TYPE_FAMILY = 4;
    
    public static final byte TYPE_ENTRANCE = 5;

    /**
     * Fallback that getDBShowLevel returns when extra column 5 is empty or cannot be parsed.
     */
    public static final int DEFAULT_SHOW_LEVEL  = 2;
    
    public static final long DEFAULT_LAST_MSG_ID_NULL = 0;

    public static final long DEFAULT_LAST_MSG_TIME_NULL = 0;

    
    private BigoMessage lastMessage;
    private BigoMessage lastSpecialTypeMessage;
    private BigoMessage firstMessage;

    /**
     * Held only in memory: it is set through setSizeOfMsg, copied by copyFrom and left out of
     * genAllContentValues.
     */
    private int sizeOfMsg;
    
    /**
     * A single shared instance whose public fields can be changed, so any change is seen by every
     * holder.
     */
    public static ChatItem EMPTY_CHAT = new ChatItem();

    public ChatItem() {
    }

    public ChatItem(ChatItem chat) {
        copyFrom(chat);
    }
    
    public boolean showTop() {
    	return false;
    }
    
    /**
     * The base item always reports LEVEL_MIN (0); subclasses override this to return a level
     * between LEVEL_MIN and LEVEL_MAX.
     */
    @IntRange(from = LEVEL_MIN, to = LEVEL_MAX)
    public int showLevel() {
    	return LEVEL_MIN;
    }
    
    public void setLastMessage(BigoMessage lastMsg) {
    	lastMessage = lastMsg;
    }
    
    public BigoMessage getLastMessage() {
		return getLastMessage(BigoMessage.DEFAULT_CREATOR);
	}
    
    /**
     * Passes the stored reference to the copier, which decides what is returned; the copier gets
     * null when no last message was set.
     */
    public <T extends BigoMessage> T getLastMessage(@NonNull BigoMessage.MessageCopier<T> dcreator) {
		return dcreator.copy(lastMessage);
	}

    public static final String getKeyOfShowLevel() {
    	ChatTable.getShowLevelColumn();
    	return "extra_data5";
    }
    
    /**
     * Goes through putValue, which writes only when the key is present and the value differs; its
     * boolean result is dropped here.
     */
    public void setDBShowLevel(int level) {
    	extraData.putValue(getKeyOfShowLevel(), Integer.toString(level));
    }

    /**
     * Parses extra column 5. For example "7" gives 7, an empty or null value gives 2, and "abc"
     * logs the NumberFormatException and also gives 2.
     */
    public int getDBShowLevel() {
    	String levelStr = extraData.getValue(getKeyOfShowLevel());
    	int level = DEFAULT_SHOW_LEVEL;
    	if (!TextUtils.isEmpty(levelStr)) {
    		try {
    			level = Integer.valueOf(levelStr);
			} catch (NumberFormatException e) {
				LogFacadeLite.errorWithThrowable("imsdk-message", "BigoChatItem#getShowLevel error.", e);
			}
    	}
    	return level;
    }

    public static final String getKeyOfLastMsgId() {
    	ChatTable.getExtraData6Column();
    	return "extra_data6";
    }
    
    public void setDBLastMsgId(long msgId) {
    	extraData.putValue(getKeyOfLastMsgId(), Long.toString(msgId));
    }

    /**
     * Uses the same parsing pattern with a fallback of 0: "12345" gives 12345, and a missing or
     * non-numeric value gives 0.
     */
    public long getDBLastMsgId() {
    	String msgIdStr = extraData.getValue(getKeyOfLastMsgId());
    	long msgId = DEFAULT_LAST_MSG_ID_NULL;
    	if (!TextUtils.isEmpty(msgIdStr)) {
    		try {
    			msgId = Long.valueOf(msgIdStr);
			} catch (NumberFormatException e) {
				LogFacadeLite.errorWithThrowable("imsdk-message", "BigoChatItem#getShowLevel error.", e);
			}
    	}
    	return msgId;
    }

    public static final String getKeyOfLastMsgTime() {
    	ChatTable.getExtraData7Column();
    	return "extra_data7";
    }
    
    public void setDBLastMsgTime(long time) {
    	extraData.putValue(getKeyOfLastMsgTime(), Long.toString(time));
    }

    /**
     * Falls back to 0 for an empty or bad value, so an item with no stored time adds nothing
     * beyond its draft time in getOrderValue.
     */
    public long getDBLastMsgTime() {
    	String timeStr = extraData.getValue(getKeyOfLastMsgTime());
    	long time = DEFAULT_LAST_MSG_TIME_NULL;
    	if (!TextUtils.isEmpty(timeStr)) {
    		try {
    			time = Long.valueOf(timeStr);
			} catch (NumberFormatException e) {
				LogFacadeLite.errorWithThrowable("imsdk-message", "BigoChatItem#getShowLevel error.", e);
			}
    	}
    	return time;
    }
    
    public void setFirstMessage(BigoMessage firstMsg) {
    	firstMessage = firstMsg;
    }

    public BigoMessage getFirstMessage() {
		return getFirstMessage(BigoMessage.DEFAULT_CREATOR);
	}
    
    public <T extends BigoMessage> T getFirstMessage(@NonNull BigoMessage.MessageCopier<T> dcreator) {
		return dcreator.copy(firstMessage);
	}

    public void setLastSpecialTypeMessage(BigoMessage msg) {
    	lastSpecialTypeMessage = msg;
    }

    public BigoMessage getLastSpecialTypeMessage() {
		return getLastSpecialTypeMessage(BigoMessage.DEFAULT_CREATOR);
	}
    
    public <T extends BigoMessage> T getLastSpecialTypeMessage(@NonNull BigoMessage.MessageCopier<T> dcreator) {
		return dcreator.copy(lastSpecialTypeMessage);
	}

    /**
     * The sort key is the later of the draft time and the last message time. For example, a draft
     * at 1500 and a last message at 1200 give 1500.
     */
    public long getOrderValue() {
		return Math.max(draftTime, getDBLastMsgTime());
	}

    public void setSizeOfMsg(int size) {
    	this.sizeOfMsg = size;
    }

    public int sizeOfMsg() {
		return sizeOfMsg;
	}

	/**
	 * A null source leaves this item untouched. Scalar fields are copied by value, and extra
	 * columns are copied into this item's own ExtraData. The three message fields end up
	 * referencing the same objects as the source.
	 */
	@CallSuper
    public void copyFrom(ChatItem chatItem) {
    	if (chatItem == null) {
    		return;
    	}
    	this.chatId = chatItem.chatId;
    	this.chatType = chatItem.chatType;
    	this.draftContent = chatItem.draftContent;
    	this.draftTime = chatItem.draftTime;
    	this.unread = chatItem.unread;
    	extraData.copyFrom(chatItem.extraData);
    	this.lastMessage = chatItem.lastMessage;
    	this.lastSpecialTypeMessage = chatItem.lastSpecialTypeMessage;
    	this.firstMessage = chatItem.firstMessage;
    	this.sizeOfMsg = chatItem.sizeOfMsg;
    }

    /**
     * Builds a row from the five plain columns and all twenty extra columns. The message
     * references and sizeOfMsg are not part of the row.
     */
    public ContentValues genAllContentValues() {
        ContentValues values = new ContentValues();
        values.put("chatId", chatId);
        values.put("chatType", chatType);
        values.put("draft_content", draftContent);
        values.put("draft_time", draftTime);
        values.put("unread", unread);
        values.putAll(extraData.toContentValues());
        return values;
    }
    
    @Override
    public String toString() {
        return "chatId=" + chatId + ", chatType=" + chatType + ", draftContent=" + draftContent + ", draftTime="
                + draftTime + ", unread=" + unread + ", " + extraData;
    }

    //------------------------------------------chatItem2支持子类化的interface------------------------------------------
    public static final ChatItemCreator<ChatItem> DEFAULT_CREATOR = new ChatItemCreator<ChatItem>(){
		// Returns the given item itself, so no new object is made and a null source gives null.
		@Override
		public ChatItem create(ChatItem source) {
			return source;
		}  
    };
    /**
     * Turns a plain ChatItem into a caller-chosen ChatItem type; the implementation decides
     * whether to wrap, convert or pass the source through.
     */
    public interface ChatItemCreator<T extends ChatItem> {
    	T create(ChatItem source);
    }

    public static final int SELF_OPEN_READ_GROUP_SID = 1;
	@Deprecated
	public static final int SELF_ILLEGAL_CONTENT_GROUP_SID = 2;
	@Deprecated
	public static final int SELF_WHO_LIKE_ME_GROUP_SID = 3;
	public static final int SELF_STRANGER_CHAT_GROUP_SID = 4;
	@Deprecated
    public static final int SELF_PT_ADD_FRIEND_GROUP_SID = 5;
	@Deprecated
    public static final int SELF_PT_SAY_HI_GROUP_SID = 6;
    
    /**
     * These bounds match the IntRange on showLevel; LEVEL_ALL (-1) lies outside that range.
     */
    public static final byte LEVEL_MIN = 0;
	public static final byte LEVEL_MAX = 9;
    public static final byte LEVEL_ALL = -1;

    public static final String CONTENT_VALUE_OLD_CHAT_TYPE = "old_chat_type";
}
