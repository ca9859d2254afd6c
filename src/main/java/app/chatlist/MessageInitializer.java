/*
 * Static init runs the base init, then subscribes GroupChatManager to ChatManager changes.
 */
package app.chatlist;

import groupchat.GroupChatManager;

public class MessageInitializer extends ManagerBase {

    public static void init() {
        ManagerBase.init();
        ChatManager.getInstance().addChangeListener(GroupChatManager.getInstance());

    }

}
