/*
 * Adds group-chat steps on top of MessageSdk's static chat calls. Deleting chats here does two
 * things. First, a task queued through ImThreads removes the matching rows from GroupMemberTables
 * for the current uid. Then the ordinary MessageSdk.deleteChats removes the chats through
 * ChatManager. Group control listeners are kept by GroupChatListenerManager.
 */
package app.chat;

import android.content.Context;

import androidx.annotation.NonNull;

import app.log.LogFacadeLite;
import app.chat.database.ImThreads;
import im.group.GroupMemberTables;
import im.groupchat.ControlMessageListener;
import im.groupchat.GroupChatListenerManager;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.message.IMChatKey;

public class GroupChatManager extends MessageSdk {

    public static boolean addGroupControlListener(@NonNull ControlMessageListener l) {
        if (l == null) {
            LogFacadeLite.error("imsdk-group", "BigoMessageSDK#addGroupControlMessageListener error, listener is null.");
            return false;
        }
        GroupChatListenerManager.getInstance().addControlListener(l);
        return true;
    }

    /**
     * 删除聊天
     * @param chatId Chat id
     */
    public static boolean deleteChat(IMChatKey chatId) {
        if(!isSdkInitialized()) {
            LogFacadeLite.error("imsdk-group", "BigoMessageSDK#deleteChat error, sdk not initialized.");
            return false;
        }
        // Chat id 0 is refused. Otherwise the key becomes a one-item list, which is deleted with
        // bAll false.
        if (chatId.getChatId()== 0L) {
            return false;
        }
        List<IMChatKey> chatIds = new ArrayList<>();
        chatIds.add(chatId);
        return deleteChats(false,chatIds);
    }

    /**
     * @param bAll 是否全部删除
     */
    public static boolean deleteChats(final boolean bAll, final List<IMChatKey> chatKeyList) {
        if(!isSdkInitialized()) {
            LogFacadeLite.error("imsdk-group", "BigoMessageSDK#deleteChats error, sdk not initialized.");
            return false;
        }
        // Readiness here is ChatSettings' initialized flag, while the final MessageSdk.deleteChats
        // checks for the engine instance. So the group cleanup can be queued even when that call
        // returns false.
        if(bAll) {
            ImThreads.runOnImThread(new Runnable() {
                @Override
                public void run() {
                    Context context = getContext();
                    long uid = getCurrentUserId();
                    GroupMemberTables.deleteAllGroups(context, uid);
                }
            });
        } else {
            // chatKeyList is read inside the queued task rather than copied before queuing, so its
            // contents when the task runs decide which group ids are removed.
            ImThreads.runOnImThread(new Runnable() {
                @Override
                public void run() {
                    List<Long> groupIds = new ArrayList<>();
                    for (IMChatKey chatKey : chatKeyList) {
                        groupIds.add(chatKey.getChatId());
                    }
                    Context context = getContext();
                    long uid = getCurrentUserId();
                    GroupMemberTables.deleteGroups(context, uid, groupIds);
                }
            });
        }
        return MessageSdk.deleteChats(bAll, chatKeyList);
    }
}
