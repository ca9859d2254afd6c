/*
 * Hosts the chat message list: it inflates the layout, and init then wires a ChatAdapter, a
 * LinearLayoutManager, pull-to-refresh and a message-list presenter for one user and session type.
 * The presenter reports through the TimelineView callbacks. Each callback posts its work to the UI
 * thread, replaces the adapter items through setAdapterItems and then adjusts the scroll position,
 * for example keeping the view in place when older messages are prepended or following new
 * messages only when the list was already at the bottom. onCreateView and then init must run
 * before the other methods, because the adapter and layout manager are created there. Chat
 * identity comes from ChatManager's current chat each time.
 */
package sg.bigo.fire.im.chat.timeline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cm.ChatAdapter;
import cm.RemoveAnimator;
import cm.TimelineView;

import dr.MessageConfig;
import dr.UserSession;

import fm.KeyboardHelper;
import fm.ListScrollState;

import im.MsgListPresenter;

import java.util.List;

import ow.ChatManager;

import qm.TimelineBinding;

import sg.bigo.fire.component.BaseFragment;
import sg.bigo.fire.contactinfoapi.UserExtraInfo;
import sg.bigo.fire.im.chat.timeline.presenter.MsgListPresenterImp;
import sg.bigo.fire.radarserviceapi.proto.Relation;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;

import zh.ListUtils;
import zh.ThreadUtils;

import zt.Logger;

public class TimelineFragment extends BaseFragment implements TimelineView {

    public static final String TAG = "TimelineFragment";

    private TimelineBinding mImFragmentTimeLineBinding;
    private ChatAdapter mChatAdapter;
    private LinearLayoutManager mLayoutManager;
    private GestureDetector mTouchGestureDetector;
    private MsgListPresenter mIMsgListPresenter;
    /**
     * Set by setAdapterItems and read by updateChatNotice. Because getOtherMessageCount stops at
     * the first match, the value is only ever 0 or 1.
     */
    private int receiveNewCount = 0;

    public void notifyListDataSetChanged() {
        if (mChatAdapter != null) {
            mChatAdapter.notifyListChanged();
        }
    }

    public void setTouchGestureDetector(GestureDetector touchGestureDetector) {
        this.mTouchGestureDetector = touchGestureDetector;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mImFragmentTimeLineBinding = TimelineBinding.inflate(inflater, container, false);
        // Touch events on the refresh layout are offered to the gesture detector set from outside.
        // When the detector consumes an event, the layout intercepts it instead of passing it to
        // the list.
        mImFragmentTimeLineBinding.refreshLayout.setOnInterceptTouchListener((view, motionEvent) -> {
            if (mTouchGestureDetector != null) {
                return mTouchGestureDetector.onTouchEvent(motionEvent);
            }
            return false;
        });
        // Starts hidden. setAdapterItems shows the empty view only for one particular chat id when
        // that chat has no messages.
        mImFragmentTimeLineBinding.emptyView.setVisibility(View.GONE);
        return mImFragmentTimeLineBinding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        mChatAdapter.onPause();
    }

    /**
     * Returns without setting anything up if the fragment is not attached to a context. In that
     * case the adapter stays null and any later call that uses it fails.
     */
    public void init(long uid, byte sessionType) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        mChatAdapter = new ChatAdapter(getContext());
        mImFragmentTimeLineBinding.recyclerView.setAdapter(mChatAdapter);
        mLayoutManager = new LinearLayoutManager(context);
        mImFragmentTimeLineBinding.recyclerView.setLayoutManager(mLayoutManager);
        // The default item animator is turned off. Single deletions are animated by RemoveAnimator
        // in onDeleteMessages instead.
        closeDefaultAnimator();
        mImFragmentTimeLineBinding.refreshLayout.setOnRefreshListener(mOnRefreshListener);
        mIMsgListPresenter = new MsgListPresenterImp(getLifecycle(), context, this);
        ((MsgListPresenterImp) mIMsgListPresenter).init(uid, sessionType);
        // When the soft keyboard opens, the list jumps to the newest message so the latest message
        // is not hidden behind the keyboard.
        KeyboardHelper.with(getActivity())
                .addListener((show, keyboardHeight) -> {
                    if (show) {
                        scrollToBottom();
                    }
                });
    }

    public void handleNewIntent() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Reopens the chat that ChatManager currently holds, building the key from its id and
        // type.
        ChatManager.openChat(new IMChatKey(ChatManager.getCurrentChat().chatId, ChatManager.getCurrentChat().chatType),
                ChatManager.getCurrentChat().chatType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the current chat when the view goes away, so the chat is closed before the
        // adapter is destroyed in onDestroy.
        ChatManager.closeChat(new IMChatKey(ChatManager.getCurrentChat().chatId, ChatManager.getCurrentChat().chatType), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mChatAdapter.onDestroy();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setOtherUserInfo(UserExtraInfo userInfo) {
        // Runs on the UI thread and redraws every row, since the other user's info can change how
        // any row looks.
        ThreadUtils.runOnUiThread(() -> {
            mChatAdapter.setOtherUserInfo(userInfo);
            mChatAdapter.notifyDataSetChanged();
        });
    }

    public int messageCount() {
        return mChatAdapter.getItemCount();
    }

    public void refresh() {
        mChatAdapter.refresh();
    }

    /**
     * 滚动到position(Adapter中的位置)的item
     *
     * @param position
     */
    public void scrollToPosition(int position) {
        if (mImFragmentTimeLineBinding.recyclerView.getLayoutManager() == null) {
            return;
        }
        int pos = position;
        // Integer.MAX_VALUE stands for the last item. With 10 items it becomes 9, and with an
        // empty adapter it becomes -1.
        if (position == Integer.MAX_VALUE) {
            pos = mChatAdapter.getItemCount() - 1;
        }
        mImFragmentTimeLineBinding.recyclerView.getLayoutManager().scrollToPosition(pos);
    }

    public void scrollToBottom() {
        // Uses the adapter count at the time of the call, so it must run after setItems if the
        // newest message is to be the target.
        mLayoutManager.scrollToPositionWithOffset(mChatAdapter.getItemCount() - 1, 0);
    }

    @Override
    public void vibrate() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Vibrates for 200 milliseconds, and does nothing when the device has no vibrator
            // service.
            vibrator.vibrate(200);
        }
    }

    @Override
    public void disableRefresh() {
        ThreadUtils.runOnUiThread(() -> {
            mImFragmentTimeLineBinding.refreshLayout.setEnabled(false);
        });
    }

    @Override
    public void finishRefreshing() {
        ThreadUtils.runOnUiThread(() -> mImFragmentTimeLineBinding.refreshLayout.setRefreshing(false));
    }

    @Override
    public void onFirstPageHistoryMessagesLoaded(List<BigoMessage> msglist) {
        ThreadUtils.runOnUiThread(() -> {
            setAdapterItems(msglist);
            if (!ListUtils.isEmpty(msglist)) {
                // After the first page loads, the list scrolls to the last, newest loaded message.
                scrollToPosition(msglist.size() - 1);
            }
        });
    }

    @Override
    public void onPrePageHistoryMessagesLoaded(List<BigoMessage> msglist) {
        // Keeps the rows the user sees in place while older messages are added above them. It
        // records the first visible position and that row's top offset before the list is
        // replaced. For example, with 20 items, first visible item 5 at top -30 and a new list of
        // 35 items, it scrolls to 35 + 5 - 20 = 20 with offset -30, which is the same message at
        // the same height.
        ThreadUtils.runOnUiThread(() -> {
            int firstPos = 0;
            int preTop = 0;
            if (mChatAdapter.getItemCount() > 0) {
                firstPos = mLayoutManager.findFirstVisibleItemPosition();
                View itemView = mLayoutManager.findViewByPosition(firstPos);
                preTop = (itemView != null) ? itemView.getTop() : 0;
            }
            int beforeCount = mChatAdapter.getItemCount();
            setAdapterItems(msglist);
            mLayoutManager.scrollToPositionWithOffset(msglist.size() + firstPos - beforeCount, preTop);
        });
    }

    public void sendMessage(BigoMessage bigoMessage) {
        ((MsgListPresenterImp) mIMsgListPresenter).onMessageSent(bigoMessage);
    }

    @Override
    public void onSendMessage(List<BigoMessage> msglist) {
        Runnable onSendMessageThread = () -> {
            setAdapterItems(msglist);
            scrollToBottom();
        };
        ThreadUtils.runOnUiThread(onSendMessageThread);
    }

    @Override
    public void onReceiveNewMessages(List<BigoMessage> msglist) {
        // for debug
        for (int i = 0; i < msglist.size(); i++) {
            Logger.log(TAG, "onReceiveNewMessages(), msgType=" + (int) msglist.get(i).msgType);
        }

        ThreadUtils.runOnUiThread(() -> {
            // Checked before the items change, so the old last index decides the result. With 10
            // items and item 9 visible, the list follows the new messages to the bottom. If the
            // user had scrolled up, the position is left alone.
            boolean isBottom = mLayoutManager.findLastVisibleItemPosition() == mChatAdapter.getItemCount() - 1;
            setAdapterItems(msglist);
            mChatAdapter.onReceiveNewMessages();
            if (isBottom) {
                scrollToBottom();
            }
        });

    }

    @Override
    public void updateData(List<BigoMessage> bigoMessages) {
        Runnable runnable = () -> setAdapterItems(bigoMessages);
        ThreadUtils.runOnUiThread(runnable);
    }

    @Override
    public void onMessageChanged(List<BigoMessage> list) {
        Runnable onMessageChangeThread = () -> {
            // Only messages that the adapter still holds are redrawn. When indexOf returns a
            // negative value, that message is skipped.
            for (BigoMessage msg : list) {
                int items = mChatAdapter.indexOf(msg);
                if (items >= 0) {
                    mChatAdapter.notifyItemChanged(items);
                }
            }
        };
        ThreadUtils.runOnUiThread(onMessageChangeThread);
    }

    @Override
    public void onDeleteMessages(List<BigoMessage> deleteMsgList, List<BigoMessage> newMsgList) {
        Runnable onDeleteMessagesThread = () -> {
            // The animated removal is used only when exactly one message was deleted, the new list
            // is one shorter than the adapter, and that message is found. For example, 8 items,
            // one deletion and 7 new items are animated. Any other change replaces the whole list.
            boolean removable = deleteMsgList.size() == 1 && newMsgList.size() == mChatAdapter.getItemCount() - 1;
            int removedIndex = -1;
            if (removable) {
                removedIndex = mChatAdapter.indexOf(deleteMsgList.get(0));
                if (removedIndex == -1) {
                    removable = false;
                }
            }

            if (removable) {
                RemoveAnimator removeAnimator = new RemoveAnimator();
                removeAnimator.startRemove(mImFragmentTimeLineBinding.recyclerView, mLayoutManager, mChatAdapter, newMsgList, removedIndex);
            } else {
                setAdapterItems(newMsgList);
            }
        };
        ThreadUtils.runOnUiThread(onDeleteMessagesThread);
    }

    private void setAdapterItems(List<BigoMessage> msgList) {
        mChatAdapter.setItems(msgList);

        // For this one chat id, an empty or null list shows the empty view. For every other chat
        // the incoming-message count is recalculated instead.
        if (ChatManager.getCurrentChat().chatId == 26198063555018752L) {
            if (msgList == null || msgList.size() == 0) {
                mImFragmentTimeLineBinding.emptyView.setVisibility(View.VISIBLE);
            } else {
                mImFragmentTimeLineBinding.emptyView.setVisibility(View.GONE);
            }
        } else {
            receiveNewCount = getOtherMessageCount(msgList);
        }
    }

    public void updateChatNotice(int relation) {
        boolean isShown = false;
        UserExtraInfo userInfo = mChatAdapter.getOtherUserInfo();
        // The notice appears only when the other user's info is loaded, that user is not a school
        // authority, a qualifying incoming message exists, and the relation is neither follow nor
        // mutual. In every other case it is hidden.
        if (userInfo != null && !userInfo.isSchoolAuthority() && receiveNewCount > 0 && relation != Relation.FOLLOW_RELATION.getValue() && relation != Relation.MUTUAL_RELATION.getValue()) {
            isShown = true;
        }
        if (isShown) {
            mImFragmentTimeLineBinding.chatNoticeView.setVisibility(View.VISIBLE);
        } else {
            mImFragmentTimeLineBinding.chatNoticeView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取对方消息条数
     */
    private int getOtherMessageCount(List<BigoMessage> data) {
        // Counts messages from a uid other than the session user that are newer than the
        // configured restriction time. The loop breaks on the first match, so the result only
        // tells whether such a message exists.
        int number = 0;
        long restrictionsMills = MessageConfig.INSTANCE.getRestrictionsMills();
        for (BigoMessage bigoMessage : data) {
            if (bigoMessage.uid != UserSession.getInstance().getUid() && bigoMessage.time > restrictionsMills) {
                number++;
                break;
            }
        }

        Logger.log(TAG, "getOtherMessageCount -> count:" + number);

        return number;
    }

    /**
     * Checks run in order: the activity is still alive, no load is already running for the current
     * chat, and the presenter reports more history. Only then does it request previous messages.
     * When it stops because there is no more history or the load is refused, it ends the spinner.
     * When it stops because the activity is gone or a load is already running, the spinner is left
     * as it is.
     */
    private final SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = () -> {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (ChatManager.isLoading(new IMChatKey(ChatManager.getCurrentChat().chatId, ChatManager.getCurrentChat().chatType))) {
            return;
        }
        if (mIMsgListPresenter != null) {
            MsgListPresenterImp presenterImp = (MsgListPresenterImp) mIMsgListPresenter;
            if (!(presenterImp).isHasMore()) {
                mImFragmentTimeLineBinding.refreshLayout.setRefreshing(false);
                return;
            }
        }
        if (!ChatManager.loadPreviousMessages(new IMChatKey(ChatManager.getCurrentChat().chatId, ChatManager.getCurrentChat().chatType))) {
            mImFragmentTimeLineBinding.refreshLayout.setRefreshing(false);
            return;
        }

        mChatAdapter.refresh();
    };

    public void closeDefaultAnimator() {
        mImFragmentTimeLineBinding.recyclerView.setItemAnimator(null);
    }

    public ListScrollState getListScrollState() {
        ListScrollState listScrollState = new ListScrollState();
        // When no view is found for a position, that position's top stays 0.
        int lastPosition = mLayoutManager.findLastVisibleItemPosition();
        int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastShowTop = 0;
        int firstShowTop = 0;
        View view1 = mLayoutManager.findViewByPosition(lastPosition);
        View view2 = mLayoutManager.findViewByPosition(firstPosition);
        if (view1 != null) {
            lastShowTop = view1.getTop();
        }
        if (view2 != null) {
            firstShowTop = view2.getTop();
        }
        int rcyclerViewHeight = mImFragmentTimeLineBinding.recyclerView.getHeight();
        listScrollState.setFirstVisiblePosition(firstPosition);
        listScrollState.setLastVisiblePosition(lastPosition);
        listScrollState.setFirstViewTop(firstShowTop);
        listScrollState.setLastViewTop(lastShowTop);
        listScrollState.setListHeight(rcyclerViewHeight);
        return listScrollState;
    }

    /**
     * Restores a saved first position and offset, unless the last item is laid out and the gap
     * between its bottom and the list's bottom is smaller than prevTipHeight. In that case it
     * jumps to the bottom. For example, with prevTipHeight 60 and a gap of 20 at the final item,
     * it scrolls to the bottom.
     */
    public void scrollToPositionWithOffset(int beforeFirstPositon, int beforeFirstTop, int prevTipHeight) {

        if (mImFragmentTimeLineBinding.recyclerView.getLayoutManager() == null) {
            return;
        }

        // This is the last child the layout manager has attached. When no rows are laid out it is
        // null and nothing is scrolled.
        View lastChild = mImFragmentTimeLineBinding.recyclerView.getLayoutManager().getChildAt(mImFragmentTimeLineBinding.recyclerView.getLayoutManager().getChildCount() - 1);
        if (lastChild == null) {
            return;
        }
        int lastChildBottom = lastChild.getBottom();
        int recyclerBottom = mImFragmentTimeLineBinding.recyclerView.getBottom();
        int lastPosition = mImFragmentTimeLineBinding.recyclerView.getLayoutManager().getPosition(lastChild);
        int delta = recyclerBottom - lastChildBottom;
        if ((prevTipHeight > Math.abs(delta)) && lastPosition == mImFragmentTimeLineBinding.recyclerView.getLayoutManager().getItemCount() - 1) {
            scrollToBottom();
        } else {
            mLayoutManager.scrollToPositionWithOffset(beforeFirstPositon, beforeFirstTop);
        }
    }

    public void setVoiceRecording(boolean voiceRecording) {
        mChatAdapter.setVoiceRecording(voiceRecording);
    }

    public boolean isVoiceRecording() {
        return mChatAdapter.isVoiceRecording();
    }

}
