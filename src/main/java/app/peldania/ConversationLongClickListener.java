/*
 * Forwards a long press on a conversation row to the binder's static long-click handler, passing
 * along the stored binder, the chat item and the pressed view.
 */
package app.peldania;

import android.view.View;

import app.conversation.item.UserChatItem;

import sg.bigo.fire.im.conversation.binder.ConversationBinder;

/**
 * 单一会话消息的长按事件监听器
 */
public final class ConversationLongClickListener implements View.OnLongClickListener {
    public final ConversationBinder binder;
    public final UserChatItem presenter;

    public ConversationLongClickListener(ConversationBinder binder, UserChatItem presenter) {
        this.binder = binder;
        this.presenter = presenter;
    }

    @Override
    public final boolean onLongClick(View view) {
        ConversationBinder.onItemLongClick(binder, presenter, view);
        // Returning true marks the long press as consumed, so Android does not also deliver a
        // click when the finger lifts.
        return true;
    }
}
