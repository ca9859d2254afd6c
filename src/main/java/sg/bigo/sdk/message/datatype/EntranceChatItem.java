/*
 * Represents an entrance row for one level in a chain of grouped chats. Each item uses its
 * subLevel as its chatId, and it may point to a next item whose order value it folds into its own.
 * It yields no row of its own, and copyFrom accepts only other entrance items.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.text.TextUtils;

import app.db3.ChatTable;
import core.ChatSettings;

public class EntranceChatItem extends ChatItem {

	public EntranceChatItem nextLevel;

    public int subLevel;
	
	public boolean empty;
	
    /**
     * For example, subLevel 3 gives chatId 3 and showLevel 2, and the item starts out empty.
     */
    public EntranceChatItem(int subLevel) {
    	this.subLevel = subLevel;
    	this.chatId = subLevel;
    	empty = true;
    	chatType = TYPE_ENTRANCE;
    }
    
    @Override
    public boolean showTop() {
    	return false;
    }
    
    @Override
	public int showLevel() {
    	return subLevel - 1;
	}
    
    public int getSubLevel() {
    	return subLevel;
    }
    
    public boolean isLowestLevel() {
    	return subLevel <= 1;
    }
    
    /**
     * Shown when subLevel is at least 2 or the item is empty. For example, subLevel 1 that is not
     * empty is hidden.
     */
    public boolean isShown() {
		ChatSettings.getMaxShowLevel();
		int showLevel = DEFAULT_SHOW_LEVEL;
    	if (subLevel >= showLevel) {
    		return true;
    	} else {
    		if (empty) {
    			return true;
    		}
    		
    	}
    	return false;
    }
    
    public void setEmpty(boolean isEmpty) {
    	this.empty = isEmpty;
    }
    
    @Override
    public long getOrderValue() {
    	// Recurses down nextLevel, so the chain must end in null; with no next level it starts
    	// from -1. For example, next 900, draft 1000 and last message 800 give 1000.
    	long nextOrder = nextLevel == null ? -1 : nextLevel.getOrderValue();
		if (draftTime > nextOrder) {
			nextOrder = draftTime;
		}
    	long orderValue = Math.max(nextOrder, getDBLastMsgTime());
		return orderValue;
	}
    
    
    @Override
    @Deprecated
    public ContentValues genAllContentValues() {
    	return new ContentValues();
    }
    
    @Override
    public void copyFrom(ChatItem chatItem) {
    	// A source of another type leaves this item unchanged; subLevel and nextLevel are never
    	// copied.
    	if (chatItem == null || !(chatItem instanceof EntranceChatItem)) {
    		super.copyFrom(null);
    	} else {
    		super.copyFrom(chatItem);
    		this.empty = ((EntranceChatItem) chatItem).empty;
    	}
    }

	public static String getKeyOfFirstSubChatId() {
		ChatTable.getExtraData8Column();
		return "extra_data8";
    }
    
    public void setDBFirstSubChatId(long id) {
    	extraData.putValue(getKeyOfFirstSubChatId(), String.valueOf(id));
    }

    /**
     * Returns -1 when the value is unset or cannot be parsed; any parse error is dropped without a
     * log.
     */
    public long getDBFirstSubChatId() {
		String idStr = extraData.getValue(getKeyOfFirstSubChatId());
    	long id = -1;
    	if (!TextUtils.isEmpty(idStr)) {
    		try {
    			id = Long.valueOf(idStr);
			} catch (Exception e) {
			}
    	}
    	return id;
    }

	public EntranceChatItem setNextLevel(EntranceChatItem next) {
		nextLevel = next;
		return this;
	}
}
