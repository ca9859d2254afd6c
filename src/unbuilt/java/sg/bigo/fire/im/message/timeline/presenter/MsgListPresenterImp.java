/*
 * Reacts to IM callbacks for the chat that ImHelper reports as current, and pushes message lists
 * into a MsgListView. Each callback first drops events for other chats and returns early when the
 * view or data provider is null. List reloads run through TaskRunner as a BackgroundTask:
 * loadMessages runs in runInBackground and the view is updated in onResult. A lifecycle observer
 * added in the constructor unsubscribes whatever the subscription field holds when ON_DESTROY
 * fires.
 */
package sg.bigo.fire.im.message.timeline.presenter;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import common.utils.CollectionUtils;
import core.base.app.chat.common.AppChatItem;
import core.base.app.chat.common.BackgroundTask;
import core.base.app.im.message.timeline.model.MsgListDataProvider;
import core.base.app.im.message.timeline.presenter.MsgListPresenter;
import core.base.app.im.message.timeline.presenter.MsgListSubscription;
import core.base.app.im.message.timeline.view.MsgListView;
import core.base.app.im.message.util.MessageUtils;
import core.base.app.util.ImHelper;
import zt.Logger;
import core.base.sdk.im.chat.ChatItem;
import core.base.sdk.im.task.TaskRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;

public class MsgListPresenterImp implements MsgListPresenter {
  public MsgListView view;
  /**
   * Starts true and is cleared only when the first history page for the current chat arrives
   * empty.
   */
  public boolean hasHistory = true;
  public MsgListSubscription subscription;
  public MsgListDataProvider dataProvider;

  public MsgListPresenterImp(Lifecycle lifecycle, Context context, MsgListView view) {
    // The observer reads the subscription field at destroy time rather than at construction, so a
    // value assigned later is still the one unsubscribed.
    lifecycle.addObserver(new LifecycleObserver() {
      @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY) public void onDestroy() {
        ImHelper.unsubscribe(subscription);
      }
    });
    this.view = view;
    // The provider is given this presenter when it is created, so the two are paired for the
    // presenter's lifetime.
    dataProvider = new MsgListDataProvider(this);
  }

  @Override public void onChatsChanged(List<IMChatKey> changedChats) {
    if (CollectionUtils.isEmpty(changedChats)) {
      return;
    }
    // The current chat is rebuilt as an IMChatKey from its id and type so that contains() can
    // match it against the changed keys; a change that touches only other chats is ignored.
    IMChatKey changeChat = new IMChatKey(ImHelper.getCurrentChat().chatId, ImHelper.getCurrentChat().chatType);
    if (!changedChats.contains(changeChat)) {
      return;
    }

    if (view == null || dataProvider == null) {
      return;
    }
    // Both steps check their fields for null again, because they read them when the task runs
    // rather than when it was scheduled.
    TaskRunner.run(new BackgroundTask<List>() {
      @Override public List runInBackground() {
        return dataProvider != null ? dataProvider.loadMessages() : null;
      }

      @Override public void onResult(List object) {
        if (object != null && view != null) {
          view.updateData(object);
        }
      }
    });
  }

  @Override public void onFirstPageHistoryMessagesLoaded(long chatId, List<BigoMessage> messages) {
    Logger.debug("MsgListPresenterImp", "onFirstPageHistoryMessagesLoaded chatId:" + chatId + " messages:" + messages.toString());
    // Only pages for the open chat count: a page for chat 5 while chat 7 is open is ignored.
    if (chatId != ImHelper.getCurrentChat().chatId) {
      return;
    }

    if (view == null || dataProvider == null) {
      return;
    }
    // An empty first page means there is no more history, so pull-to-refresh is disabled and the
    // empty list goes straight to the view without a reload.
    if (CollectionUtils.isEmpty(messages)) {
      hasHistory = false;
      view.disableRefresh();
      view.onFirstPageHistoryMessagesLoaded(messages);
      return;
    }
    // Otherwise the view gets the provider's fully reloaded list, not just the page that arrived.
    TaskRunner.run(new BackgroundTask<List>() {
      @Override public List runInBackground() {
        return dataProvider != null ? dataProvider.loadMessages() : null;
      }

      @Override public void onResult(List object) {
        if (object != null && view != null) {
          view.onFirstPageHistoryMessagesLoaded(object);
        }
      }
    });
  }

  @Override public void onMessageChanged(List<BigoMessage> messages) {
    Logger.info("MsgListPresenterImp", "onMessageChanged");
    if (CollectionUtils.isEmpty(messages)) {
      return;
    }

    if (view == null) {
      return;
    }

    // The whole input is added once for each message whose chatId matches the current chat, so
    // result is non-empty exactly when at least one message belongs to this chat; it serves only
    // as that check.
    List<BigoMessage> result = new ArrayList<>();
    for (BigoMessage message : messages) {
      if (message.chatId == ImHelper.getCurrentChat().chatId) {
        result.addAll(messages);
      }
    }
    if (!CollectionUtils.isEmpty(result)) {
      view.onMessageChanged(messages);
    }
  }

  @Override public void onReceiveNewMessages(Map<IMChatKey, List<BigoMessage>> messages) {
    Logger.info("MsgListPresenterImp", "onReceiveNewMessages");
    if (CollectionUtils.isMapEmpty(messages)) {
      return;
    }

    if (view == null || dataProvider == null) {
      return;
    }
    // Only the list stored under the current chat's key is used; entries for other chats in the
    // map are ignored.
    List<BigoMessage> list = messages.get(new IMChatKey(ImHelper.getCurrentChat().chatId, ImHelper.getCurrentChat().chatType));
    if (CollectionUtils.isEmpty(list)) {
      return;
    }

    boolean shouldVibrate = false;
    for (BigoMessage newMsg : list) {
      // Vibrate when a new message of one of these types arrives in this chat
      int type = MessageUtils.getMessageType(newMsg);
      switch (type) {
        case 3:
        case 2:
        case 69:
        case 1:
        case 7:
          shouldVibrate |= true;
          break;
      }
    }

    // The view vibrates at most once per batch, however many qualifying messages arrive.
    if (shouldVibrate) {
      view.vibrate();
    }

    TaskRunner.run(new BackgroundTask<List>() {
      @Override public List runInBackground() {
        List<BigoMessage> data = null;
        if (dataProvider != null) {
          data = dataProvider.loadMessages();
          AppChatItem chatItem = null;
          ChatItem baseChatItem = ImHelper.getChatItem(
              new IMChatKey(ImHelper.getCurrentChat().chatId, ImHelper.getCurrentChat().chatType));
          if (baseChatItem instanceof AppChatItem) {
            chatItem = (AppChatItem) baseChatItem;
          }
          if (chatItem != null) {
            BigoMessage lastMsg = chatItem.getLastMessage();
            if (lastMsg != null) {
              // If extraData is missing or not numeric the parse throws and the read time stays 0,
              // so any last message with a positive time counts as newer.
              long chatItemReadTime = 0;
              try {
                chatItemReadTime = Long.parseLong(chatItem.extraData.getValue());
              } catch (Exception e) {
              }
              // Example: lastMsg.time 1500 against a stored 1200 writes "1500" under
              // "extra_data2"; an equal or older time writes nothing.
              if (lastMsg.time > chatItemReadTime) {
                long chatItemReadTs = lastMsg.time;
                ImHelper.setChatExtra(new IMChatKey(chatItem.chatId, chatItem.chatType),
                    "extra_data2", String.valueOf(chatItemReadTs));
                ImHelper.setChatExtra(new IMChatKey(chatItem.chatId, chatItem.chatType),
                    "extra_data2", String.valueOf(chatItemReadTs));
              }
            }
          }
        }
        return data;
      }

      // The reloaded list reaches the view only if both the view and the result are still
      // non-null.
      @Override public void onResult(List object) {
        if (view != null && object != null) {
          view.onReceiveNewMessages(object);
        }
      }
    });
  }
}
