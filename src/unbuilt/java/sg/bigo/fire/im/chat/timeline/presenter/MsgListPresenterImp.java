/*
 * Drives a chat's message list: init registers a MsgListener with ImClient, enters the chat by id
 * and type, and arms a fallback first-page fetch 500 ms later. The handle* methods react to
 * message events. Each checks that the event concerns the chat ImClient reports as current,
 * reloads the whole list from MsgListDataSource on a background task through AsyncRunner, and
 * passes the result to the MsgListView in onFinish. The listener is removed at ON_DESTROY, and
 * hasMore turns false once an empty page arrives.
 */
package sg.bigo.fire.im.chat.timeline.presenter;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import common.BackgroundTask;
import common.ChatRecord;

import datasource.MsgDataSource;
import datasource.MsgListDataSource;

import im.MsgListPresenter;
import im.MsgListener;

import imsdk.ImClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zt.Logger;

import msgutil.MessageHelper;
import msgutil.VibrateHelper;

import sg.bigo.fire.im.chat.timeline.TimelineFragment;
import sg.bigo.fire.imserviceapi.IMStatReport;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.ChatItem;

import task.AsyncRunner;

import util.CollectionUtils;
import util.UiThread;

import view.MsgListView;

public class MsgListPresenterImp implements MsgListPresenter {
    /**
     * Target of all UI updates; every background callback rechecks it for null, since a task may
     * finish after it changes.
     */
    public MsgListView view;
    /**
     * Null until init runs; created there and removed from ImClient when the owning lifecycle is
     * destroyed.
     */
    public MsgListener messageListener;
    /**
     * Set in the constructor and cast to MsgListDataSource for every reload; it is public, so the
     * handlers and tasks check it for null before use.
     */
    public MsgDataSource dataSource;
    /**
     * Starts true and becomes false only when a first or previous page comes back empty; read
     * through isHasMore.
     */
    public boolean hasMore = true;

    public MsgListPresenterImp(Lifecycle lifecycle, Context context, MsgListView view) {
        // Ties listener removal to the owner's lifecycle so ImClient stops calling back into this
        // presenter after the owner is destroyed.
        lifecycle.addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                ImClient.removeListener(messageListener);
            }
        });
        this.view = view;
        // The data source receives this presenter, and most handlers show its reloaded list rather
        // than the event payload.
        dataSource = new MsgListDataSource(this);
    }

    /**
     * Call once after construction. The listener is registered before the chat is entered, then
     * the delayed fallback load is scheduled.
     */
    public void init(long chatId, byte chatType) {
        Logger.info("MsgListPresenterImp", "init MsgListPresenterImp");
        messageListener = new MsgListener(this);
        ImClient.addListener(messageListener);
        ImClient.enterChat(new IMChatKey(chatId, chatType));
        scheduleInitialLoad();
    }

    /**
     * Posts a check to the UI thread after 500 ms. It fetches the first page itself only if
     * ImClient has not loaded the current chat, the view is a TimelineFragment, and that fragment
     * holds no messages; every other case returns without work.
     */
    public final void scheduleInitialLoad() {
        UiThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ImClient.isLoaded(new IMChatKey(ImClient.getCurrentChat().chatId, ImClient.getCurrentChat().chatType))) {
                    return;
                }
                if (view == null) {
                    return;
                }

                // A view of any other type also stops here, so the fallback applies only to a
                // TimelineFragment.
                if (!(view instanceof TimelineFragment) || ((TimelineFragment) view).messageCount() > 0) {
                    return;
                }

                AsyncRunner.execute(new BackgroundTask<List<BigoMessage>>() {
                    @Override
                    public List<BigoMessage> doInBackground() {
                        // The chat key is read from ImClient again on the background thread, not
                        // captured when the check ran.
                        return ImClient.getFirstPageMessages(new IMChatKey(ImClient.getCurrentChat().chatId, ImClient.getCurrentChat().chatType));
                    }

                    @Override
                    public void onFinish(List<BigoMessage> result) {
                        handleFirstPageMessages(ImClient.getCurrentChat().chatId, result);
                    }
                });
            }
        }, 500);
    }

    @Override
    public void handleFirstPageMessages(long chatId, List<BigoMessage> messages) {
        Logger.info("MsgListPresenterImp", "onFirstPageHistoryMessagesLoaded chatId:" + chatId + " messages:" + messages.toString());
        if (chatId != ImClient.getCurrentChat().chatId || view == null || dataSource == null) {
            return;
        }
        if (CollectionUtils.isEmpty(messages)) {
            hasMore = false;
            view.disableRefresh();
            view.onFirstPageHistoryMessagesLoaded(messages);
        } else {
            AsyncRunner.execute(new BackgroundTask<List<BigoMessage>>() {
                @Override
                public List<BigoMessage> doInBackground() {
                    // Rechecked because this runs later on another thread, after the earlier
                    // check.
                    return dataSource != null ? ((MsgListDataSource) dataSource).loadMessages() : null;
                }

                @Override
                public void onFinish(List<BigoMessage> result) {
                    if (result != null && view != null) {
                        view.onFirstPageHistoryMessagesLoaded(result);
                    }
                }
            });
        }
    }

    @Override
    public void handlePrePageMessages(long chatId, List<BigoMessage> messages) {
        Logger.info("MsgListPresenterImp", "onPrePageHistoryMessagesLoaded chatId:" + chatId + " messages:" + messages.toString());

        if (chatId != ImClient.getCurrentChat().chatId || view == null || dataSource == null) {
            return;
        }
        if (CollectionUtils.isEmpty(messages)) {
            hasMore = false;
            view.disableRefresh();
        } else {
            AsyncRunner.execute(new BackgroundTask<List<BigoMessage>>() {
                @Override
                public List<BigoMessage> doInBackground() {
                    return dataSource != null ? ((MsgListDataSource) dataSource).loadMessages() : null;
                }

                @Override
                public void onFinish(List<BigoMessage> result) {
                    if (result != null && view != null) {
                        view.onPrePageHistoryMessagesLoaded(result);
                        // Stops the indicator only after the data is handed over; when the reload
                        // returns null the indicator is left as is.
                        view.finishRefreshing();
                    }
                }
            });
        }
    }

    @Override
    public void onMessageSent(BigoMessage message) {
        AsyncRunner.execute(new BackgroundTask<BigoMessage>() {
            @Override
            public void onFinish(BigoMessage result) {
                afterReport();
            }

            @Override
            public BigoMessage doInBackground() {
                MessageHelper.handleSent(message);
                String key ;
                switch (message.msgType) {
                    case 1:
                        key = "1";
                        break;
                    case 3:
                        key = "3";
                        break;
                    case 2:
                        key = "2";
                        break;
                    case 69:
                        key = "4";
                        break;
                    case 81:
                        key = "5";
                        break;
                    default:
                        key = "1";
                        break;
                }
                IMStatReport.SEND_IM_SUCCESS.new Event(key).report();
                return message;
            }

            public void afterReport() {
            }
        });
    }

    @Override
    public void handleSentMessages(List<BigoMessage> messages) {
        Logger.debug("MsgListPresenterImp", "onSendMessages");
        if (CollectionUtils.isEmpty(messages) || view == null || dataSource == null) {
            return;
        }

        boolean isShouldRefresh = false;
        for (BigoMessage bigoMessage : messages) {
            if (bigoMessage.chatId == ImClient.getCurrentChat().chatId) {
                isShouldRefresh = true;
                break;
            }
        }
        if (isShouldRefresh) {
            AsyncRunner.execute(new BackgroundTask<List<BigoMessage>>() {
                @Override
                public List<BigoMessage> doInBackground() {
                    return dataSource != null ? ((MsgListDataSource) dataSource).loadMessages() : null;
                }

                @Override
                public void onFinish(List<BigoMessage> result) {
                    if (view != null && result != null) {
                        view.onSendMessage(result);
                    }
                }
            });
        }
    }

    @Override
    public void handleSendStatusChanged(List<BigoMessage> messages) {
        Logger.debug("MsgListPresenterImp", "onSendMessageChanged");
        if (CollectionUtils.isEmpty(messages) || view == null || dataSource == null) {
            return;
        }

        boolean isShouldRefresh = false;
        for (BigoMessage bigoMessage : messages) {
            if (bigoMessage.chatId == ImClient.getCurrentChat().chatId) {
                isShouldRefresh = true;
            }
        }
        if (isShouldRefresh) {
            AsyncRunner.execute(new BackgroundTask<List<BigoMessage>>() {
                @Override
                public List<BigoMessage> doInBackground() {
                    return dataSource != null ? ((MsgListDataSource) dataSource).loadMessages() : null;
                }

                @Override
                public void onFinish(List<BigoMessage> result) {
                    if (view != null && result != null) {
                        view.onSendMessage(result);
                    }
                }
            });
        }
    }

    @Override
    public void handleNewMessages(Map<IMChatKey, List<BigoMessage>> messages) {
        Logger.debug("MsgListPresenterImp", "onReceiveNewMessages");
        if (CollectionUtils.isEmpty(messages) || view == null || dataSource == null) {
            return;
        }
        final List<BigoMessage> newMsgs = messages.get(new IMChatKey(ImClient.getCurrentChat().chatId, ImClient.getCurrentChat().chatType));
        if (CollectionUtils.isEmpty(newMsgs)) {
            return;
        }
        boolean shouldVibrate = false;
        for (BigoMessage message : newMsgs) {
            // The OR keeps any single qualifying message decisive: three messages where only the
            // second qualifies still give one vibrate call.
            shouldVibrate |= VibrateHelper.shouldVibrate(message);
        }
        if (shouldVibrate) {
            view.vibrate();
        }
        AsyncRunner.execute(new BackgroundTask<List<BigoMessage>>() {
            @Override
            public List<BigoMessage> doInBackground() {
                if (dataSource == null)
                    return null;
                List<BigoMessage> result = ((MsgListDataSource) dataSource).loadMessages();
                // The mark-time update applies only when ImClient returns a ChatRecord; any other
                // ChatItem skips it, and the reload result is still returned.
                ChatItem chatItem = ImClient.getChat(new IMChatKey(ImClient.getCurrentChat().chatId, ImClient.getCurrentChat().chatType));
                ChatRecord chatRecord = null;
                if (chatItem instanceof ChatRecord) {
                    chatRecord = (ChatRecord) chatItem;
                }
                // Move the stored time up to the last message and persist it in the chat's extra data.
                if (null != chatRecord) {
                    BigoMessage lastMsg = chatRecord.getLastMessage();
                    // Mark time only moves forward. With mark 1000, a last message at 1200 sets
                    // 1200 and writes the extra, while one at 900 or at 1000 changes nothing.
                    if (null != lastMsg && lastMsg.time > chatRecord.getMarkTime()) {
                        chatRecord.setMarkTime(lastMsg.time);
                        IMChatKey key = new IMChatKey(chatRecord.chatId, chatRecord.chatType);
                        // The record is rebuilt after setMarkTime and before getExtraData2 is read
                        // for the update.
                        chatRecord.buildExtra();
                        ImClient.updateChatExtra(key, "extra_data2", chatRecord.getExtraData2());
                    }
                }
                return result;
            }

            @Override
            public void onFinish(List<BigoMessage> result) {
                if (view != null && result != null) {
                    view.onReceiveNewMessages(result);
                }
            }
        });
    }

    @Override
    public void handleMessageChanged(List<BigoMessage> messages) {
        Logger.debug("MsgListPresenterImp", "onMessageChanged");
        if (CollectionUtils.isEmpty(messages) || view == null) {
            return;
        }
        List<BigoMessage> changeList = new ArrayList<>();
        for (BigoMessage message : messages) {
            if (message.chatId == ImClient.getCurrentChat().chatId) {
                changeList.addAll(messages);
            }
        }
        if (!CollectionUtils.isEmpty(changeList)) {
            view.onMessageChanged(messages);
        }
    }

    @Override
    public void handleChatKeysChanged(List<IMChatKey> chatKeys) {
        if (CollectionUtils.isEmpty(chatKeys) || !chatKeys.contains(new IMChatKey(ImClient.getCurrentChat().chatId, ImClient.getCurrentChat().chatType)) || view == null || dataSource == null) {
            return;
        }
        AsyncRunner.execute(new BackgroundTask<List<BigoMessage>>() {
            @Override
            public List<BigoMessage> doInBackground() {
                return dataSource != null ? ((MsgListDataSource) dataSource).loadMessages() : null;
            }

            @Override
            public void onFinish(List<BigoMessage> result) {
                if (result != null && view != null) {
                    view.updateData(result);
                }
            }
        });
    }

    @Override
    public void handleMessagesDeleted(List<BigoMessage> messages) {
        if (CollectionUtils.isEmpty(messages) || view == null || dataSource == null) {
            return;
        }
        final List<BigoMessage> deletes = new ArrayList<>();
        for (BigoMessage message : messages) {
            if (message.chatId == ImClient.getCurrentChat().chatId) {
                deletes.add(message);
            }
        }
        if (deletes.isEmpty()) {
            return;
        }
        AsyncRunner.execute(new BackgroundTask<List<BigoMessage>>() {
            @Override
            public List<BigoMessage> doInBackground() {
                return dataSource != null ? ((MsgListDataSource) dataSource).loadMessages() : null;
            }

            @Override
            public void onFinish(List<BigoMessage> result) {
                if (result != null && view != null) {
                    view.onDeleteMessages(deletes, result);
                }
            }
        });
    }

    /**
     * True until an empty first or previous page has been seen, telling callers whether older
     * history may still exist.
     */
    public boolean isHasMore() {
        return hasMore;
    }
}
