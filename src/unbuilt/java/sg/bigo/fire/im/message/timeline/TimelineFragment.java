/*
 * Shows one chat's messages in a RecyclerView and applies the list updates that a
 * MsgListPresenterImp reports through the MessageListView callbacks. Most callbacks wrap their
 * work in UiUtils.runOnUiThread, and each one replaces the adapter's message list through
 * setAdapterItems and then adjusts the scroll. The order of calls matters: onCreateView builds the
 * binding, and init then uses it to create the adapter, layout manager, item decoration and
 * presenter. init also registers the presenter's observer, enters the chat and posts a delayed
 * init task. onDestroyView leaves the current chat, and onPause and onDestroy stop voice playback
 * and release its MediaPlayer.
 */
package sg.bigo.fire.im.message.timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import shared.base.util.DimensionUtils;
import shared.base.util.MainThread;
import shared.base.app.chat.ChatManager;
import shared.base.app.contact.ContactInfoDetail;
import shared.base.app.im.binding.ImFragmentTimeLineBinding;
import shared.base.app.im.message.audio.AudioPlayer;
import shared.base.app.im.message.timeline.PhotoBackListener;
import shared.base.app.im.message.timeline.presenter.DelayedInitTask;
import shared.base.app.im.message.timeline.presenter.IMsgListPresenter;
import shared.base.app.im.message.timeline.presenter.MessageObserver;
import shared.base.app.im.message.timeline.presenter.SendMessageTask;
import shared.base.app.im.message.timeline.view.ChatAdapter;
import shared.base.app.im.message.timeline.view.DeleteAnimator;
import shared.base.app.im.message.timeline.view.DeleteAnimatorListener;
import shared.base.app.im.message.timeline.view.ListScrollState;
import shared.base.app.im.message.timeline.view.MessageListView;
import shared.base.app.im.message.timeline.view.PhotoBackManager;
import shared.base.app.im.message.timeline.view.holder.voice.VoicePlayController;
import zt.Logger;
import shared.base.sdk.core.thread.BackgroundExecutor;

import java.util.List;
import java.util.Objects;

import sg.bigo.core.task.AppExecutors;
import sg.bigo.core.task.TaskType;
import sg.bigo.fire.R;
import sg.bigo.fire.component.BaseFragment;
import sg.bigo.fire.im.message.timeline.presenter.MsgListPresenterImp;
import sg.bigo.fire.im.message.timeline.view.widget.ListFragmentSwipeRefreshLayout;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;

import common.util.UiUtils;

public class TimelineFragment extends BaseFragment implements MessageListView {
    public static final String TAG = "TimelineFragment";

    public ChatAdapter mChatAdapter;

    /**
     * Built by hand in onCreateView. Every method that touches views reads it, so none may run
     * before onCreateView.
     */
    public ImFragmentTimeLineBinding mImFragmentTimeLineBinding;

    /**
     * Assigned in init. sendMessage casts it to MsgListPresenterImp.
     */
    public IMsgListPresenter mIMsgListPresenter;

    private LinearLayoutManager mLayoutManager;

    private GestureDetector mTouchGestureDetector;

    /**
     * Anonymous instance with an empty body, installed on the swipe layout in init.
     */
    private final SwipeRefreshLayout.h mOnRefreshListener =
            new SwipeRefreshLayout.h() {};

    /**
     * Replaces the adapter's list. The empty view is toggled only for the chat whose id equals the
     * constant; a null or empty list shows it. Other chats keep the GONE state set in
     * onCreateView.
     */
    private void setAdapterItems(List<BigoMessage> list) {
        mChatAdapter.setMessages(list);
        if (ChatManager.getCurrentChat().chatId == 26198063555018752L) {
            if (list == null || list.size() == 0) {
                mImFragmentTimeLineBinding.emptyView.setVisibility(View.VISIBLE);
            } else {
                mImFragmentTimeLineBinding.emptyView.setVisibility(View.GONE);
            }
        }
    }

    public void closeDefaultAnimator() {
        mImFragmentTimeLineBinding.recyclerView.setItemAnimator(null);
    }

    /**
     * Animates only a single removal whose afterPurge is exactly one shorter than
     * mChatAdapter.b(), for example 10 down to 9. Every other case, including a message no longer
     * in the adapter, just swaps in afterPurge.
     */
    public void deleteMessages(List toDelete, List afterPurge) {
        boolean lastMessageDeleted =
                toDelete.size() == 1 && afterPurge.size() == mChatAdapter.b() - 1;

        int position = -1;
        if (lastMessageDeleted) {
            // Animate only when exactly one message is removed and it is still in the list
            position = mChatAdapter.messages.indexOf((BigoMessage) toDelete.get(0));
            if (position == -1) {
                lastMessageDeleted = false;
            }
        }

        if (lastMessageDeleted) {
            DeleteAnimator animator = new DeleteAnimator();
            RecyclerView recyclerView = mImFragmentTimeLineBinding.recyclerView;
            animator.recyclerView = recyclerView;
            animator.layoutManager = mLayoutManager;
            animator.adapter = mChatAdapter;
            // The list is disabled while the fade runs. On the branch with no view it is
            // re-enabled at once.
            recyclerView.setEnabled(false);
            View view = animator.layoutManager.E(position);
            // A null view means the row is not laid out, so there is nothing to fade, and the new
            // list is applied directly.
            if (view == null) {
                animator.adapter.setMessages(afterPurge);
                recyclerView.setEnabled(true);
            } else {
                // A 150 ms fade to fully transparent. DeleteAnimatorListener receives the view,
                // its position and afterPurge to finish the removal.
                view.animate()
                        .setDuration(150L)
                        .alpha(0.0F)
                        .setListener(new DeleteAnimatorListener(animator, view, position, afterPurge));
            }
        } else {
            setAdapterItems(afterPurge);
        }
    }

    @Override
    public void disableRefresh() {
        // Presenter callbacks may arrive off the main thread, so view changes are marshalled onto
        // it.
        UiUtils.runOnUiThread(
                () -> {
                    mImFragmentTimeLineBinding.swipeRefreshLayout.setEnabled(false);
                });
    }

    public void notifyMessagesChanged(List messages) {
        // Messages not found in the adapter are skipped. Each one found is passed on with its own
        // position, a count of 1 and a null payload.
        for (BigoMessage message : (List<BigoMessage>) messages) {
            int position = mChatAdapter.messages.indexOf(message);
            if (position >= 0) {
                mChatAdapter.a_4.d(position, 1, null);
            }
        }
    }

    @Override
    public void finishRefreshing() {
        UiUtils.runOnUiThread(
                () -> {
                    mImFragmentTimeLineBinding.swipeRefreshLayout.setRefreshing(false);
                });
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.c4, container, false);
        // missingId always holds the id of the next view being looked up, so the exception at the
        // end names the first one that is absent. For example, a missing RecyclerView reports
        // im_time_line_recycler_view.
        int missingId = R.id.cl_empty_view;
        ConstraintLayout emptyView = (ConstraintLayout) view.findViewById(R.id.cl_empty_view);
        if (emptyView != null) {
            missingId = R.id.im_time_line_recycler_view;
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.im_time_line_recycler_view);
            if (recyclerView != null) {
                missingId = R.id.im_time_line_swipe_refresh_layout;
                ListFragmentSwipeRefreshLayout swipeRefreshLayout =
                        (ListFragmentSwipeRefreshLayout) view.findViewById(R.id.im_time_line_swipe_refresh_layout);
                if (swipeRefreshLayout != null) {
                    missingId = R.id.tv_empty_msg;
                    TextView emptyMessage = (TextView) view.findViewById(R.id.tv_empty_msg);
                    if (emptyMessage != null) {
                        missingId = R.id.v_empty_logo;
                        ImageView emptyLogo = (ImageView) view.findViewById(R.id.v_empty_logo);
                        if (emptyLogo != null) {
                            mImFragmentTimeLineBinding =
                                    new ImFragmentTimeLineBinding(
                                            (LinearLayout) view,
                                            emptyView,
                                            recyclerView,
                                            swipeRefreshLayout,
                                            emptyMessage,
                                            emptyLogo);

                            // Touches the swipe layout sees first are handed to the gesture
                            // detector once one is set. Its return value decides whether they are
                            // intercepted; with no detector nothing is intercepted.
                            swipeRefreshLayout.setOnInterceptTouchListener(
                                    (v, event) -> {
                                        if (mTouchGestureDetector != null) {
                                            return mTouchGestureDetector.onTouchEvent(event);
                                        } else {
                                            return false;
                                        }
                                    });
                            // Hidden from the start, because setAdapterItems only ever shows it
                            // for one chat.
                            mImFragmentTimeLineBinding.emptyView.setVisibility(View.GONE);
                            return mImFragmentTimeLineBinding.root;
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public ListScrollState getListScrollState() {

        ListScrollState listScrollState = new ListScrollState();
        int firstVisibleItemPosition = this.mLayoutManager.B1();
        int lastVisibleItemPosition = this.mLayoutManager.y1();
        View firstCompletelyVisibleView = this.mLayoutManager.E(firstVisibleItemPosition);
        View lastCompletelyVisibleView = this.mLayoutManager.E(lastVisibleItemPosition);
        if (firstCompletelyVisibleView != null) {
            firstCompletelyVisibleView.getTop();
        }

        if (lastCompletelyVisibleView != null) {
            lastCompletelyVisibleView.getTop();
        }

        this.mImFragmentTimeLineBinding.recyclerView.getHeight();
        return listScrollState;
    }

    public void appendNewMessages(List messages) {
        // Computed before the list changes, because setAdapterItems changes what b() returns. This
        // compares the pre-update state, and the list only follows new messages if that comparison
        // held.
        boolean needScrollToBottom =
                mLayoutManager.B1() == mChatAdapter.b() - 1;
        setAdapterItems(messages);
        VoicePlayController adapter = mChatAdapter.voicePlayController;
        if (adapter != null) {
            // Refreshing the voice play list runs on the IO executor instead of the UI thread.
            AppExecutors.get().execute(TaskType.IO, adapter::updatePlayList);
        }
        if (needScrollToBottom) {
            scrollToBottom();
        }
    }

    /**
     * Enters the current chat again with its own id and type. It does nothing once the activity is
     * gone or finishing.
     */
    public void handleNewIntent() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ChatManager.enterChat(
                new IMChatKey(
                        ChatManager.getCurrentChat().chatId,
                        ChatManager.getCurrentChat().chatType),
                ChatManager.getCurrentChat().chatType);
    }

    /**
     * Needs the binding from onCreateView, and returns without doing anything when the fragment
     * has no context. It creates the adapter and layout manager before the presenter, whose
     * callbacks use both.
     */
    public void init(long chatId, byte chatType) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        mChatAdapter = new ChatAdapter(getContext());
        mImFragmentTimeLineBinding.recyclerView.setAdapter(mChatAdapter);
        mLayoutManager = new LinearLayoutManager(1, false);
        mImFragmentTimeLineBinding.recyclerView.setLayoutManager(mLayoutManager);
        // Adds bottom spacing below the last item
        RecyclerView.l_2 itemDecoration =
                new RecyclerView.l_2() {
                    @Override
                    public void f(
                            Rect outRect,
                            View view,
                            RecyclerView parent,
                            RecyclerView.w_2 state) {
                        // Adds a 20 dp bottom inset to the item whose holder position equals the
                        // adapter's b() minus one. A view with no holder keeps position -1.
                        int position = -1;
                        RecyclerView.z_2 holder =
                                RecyclerView.M(
                                        view
                                );
                        if (holder != null) {
                            position = holder.e();
                        }

                        boolean lastItem =
                                parent.getAdapter() != null
                                        && position == parent.getAdapter().b() - 1;
                        if (lastItem) {
                            outRect.set(0, 0, 0, DimensionUtils.dpToPx(20.0F));
                        }
                    }
                };
        mImFragmentTimeLineBinding.recyclerView.h(itemDecoration);

        // Removing the default item animator leaves removal animation to the custom fade in
        // deleteMessages.
        closeDefaultAnimator();
        mImFragmentTimeLineBinding.swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        MsgListPresenterImp mMsgListPresenterImp =
                new MsgListPresenterImp(getLifecycle(), context, this);
        mIMsgListPresenter = mMsgListPresenterImp;

        // Register receiver here
        IMsgListPresenter imsgListPresenterImp = mIMsgListPresenter;

        Objects.requireNonNull(((MsgListPresenterImp) imsgListPresenterImp));
        Logger.info("MsgListPresenterImp", "init MsgListPresenterImp");
        ((MsgListPresenterImp) imsgListPresenterImp).subscription =
                new MessageObserver(((MsgListPresenterImp) imsgListPresenterImp));
        ChatManager.addObserver(
                ((MsgListPresenterImp) imsgListPresenterImp).subscription);

        //Open chat view
        ChatManager.enterChat(
                new IMChatKey(chatId, chatType), (byte) 0);

        DelayedInitTask actualTask = new DelayedInitTask(
                ((MsgListPresenterImp) imsgListPresenterImp));
        // The presenter's delayed init runs on the main handler 500 ms after init.
        MainThread.handler.postDelayed(actualTask, 500);


        FragmentActivity activity = getActivity();
        PhotoBackManager photoBackManager = new PhotoBackManager(activity);
        // The manager is not kept in a field; only its listener holds a reference back to this
        // fragment.
        photoBackManager.listener = new PhotoBackListener(this);
    }

    public boolean isVoiceRecording() {
        return mChatAdapter.voiceRecording;
    }

    public void applyUserInfo(ContactInfoDetail userInfo) {
        // Stores the profile on the adapter and then calls a_4.b() so the rows rebind with it.
        mChatAdapter.userInfo = userInfo;
        mChatAdapter.a_4.b();
    }

    public int messageCount() {
        return this.mChatAdapter.b();
    }

    public void notifyListDataSetChanged() {
        // Guarded because this can be called before init has created the adapter. The adapter's
        // cache is cleared before calling a_4.b().
        if (mChatAdapter != null) {
            mChatAdapter.cache = null;
            mChatAdapter.a_4.b();
        }
    }

    /**
     * The implementation of MessageListView(delete/add/update) *
     */
    @Override
    public void onDeleteMessages(List<BigoMessage> toDelete, List<BigoMessage> afterPurge) {
        UiUtils.runOnUiThread(
                () -> {
                    deleteMessages(toDelete, afterPurge);
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes init created the adapter. The player is reset, released and then set to null, so
        // later checks see that no player is left.
        AudioPlayer audioPlayer = mChatAdapter.voicePlayController.audioPlayer;
        if (audioPlayer != null) {
            MediaPlayer mediaPlayer = audioPlayer.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                audioPlayer.mediaPlayer.release();
                audioPlayer.mediaPlayer = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaves whatever chat ChatManager currently holds, passing true.
        ChatManager.leaveChat(
                new IMChatKey(
                        ChatManager.getCurrentChat().chatId,
                        ChatManager.getCurrentChat().chatType),
                true);
    }

    @Override
    public void onFirstPageHistoryMessagesLoaded(List<BigoMessage> messages) {
        UiUtils.runOnUiThread(
                () -> {
                    setAdapterItems(messages);
                    if (!UiUtils.isEmpty(messages)) {
                        // Jumps to the last index, for example 29 for 30 messages. An empty page
                        // does not scroll.
                        scrollToPosition(messages.size() - 1);
                    }
                });
    }

    @Override
    public void onMessageChanged(List<BigoMessage> messages) {
        UiUtils.runOnUiThread(
                () -> {
                    notifyMessagesChanged(messages);
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        VoicePlayController recorder = mChatAdapter.voicePlayController;
        // Voice playback stops whenever the fragment pauses.
        recorder.stop();
    }

    // load previous message call this method
    @Override
    public void onPrePageHistoryMessagesLoaded(List<BigoMessage> list) {
        UiUtils.runOnUiThread(
                () -> {
                    // Do we have any original items?
                    int offset = 0;
                    // Both anchor values stay 0 when the adapter is empty.
                    int firstVisibleItemPosition = 0;
                    if (mChatAdapter.b() > 0) {
                        firstVisibleItemPosition = mLayoutManager.y1();
                        View firstVisble = mLayoutManager.E(firstVisibleItemPosition);
                        offset = firstVisble != null ? firstVisble.getTop() : 0;
                    }

                    // Add and notify
                    int originalItemCount = mChatAdapter.b();
                    setAdapterItems(list);

                    // Keep old position after fetch
                    mLayoutManager.R1(
                            firstVisibleItemPosition + list.size() - originalItemCount, offset);
                });
    }

    @Override
    public void onReceiveNewMessages(List<BigoMessage> messages) {
        // Logs each incoming message type before handing the batch to the UI thread.
        for (int i = 0; i < messages.size(); i++) {
            Log.d(TAG, "onReceiveNewMessages(), msgType=" + messages.get(i).msgType);
        }
        UiUtils.runOnUiThread(
                () -> {
                    appendNewMessages(messages);
                });
    }

    @Override
    public void onSendMessage(List<BigoMessage> messages) {
        // The runnable is kept in onSendMessageThread before being posted. Sent messages always
        // scroll to the bottom, unlike received ones.
        onSendMessageThread =
                () -> {
                    setAdapterItems(messages);
                    scrollToBottom();
                };
        UiUtils.runOnUiThread(
                onSendMessageThread
        );
    }

    /**
     * Debounces refreshes: each call cancels the pending runnable and reposts it 200 ms later, so
     * a burst of calls runs it once, 200 ms after the last call.
     */
    public void refresh() {
        ChatAdapter adapter = this.mChatAdapter;
        adapter.handler.removeCallbacks(adapter.refreshRunnable);
        adapter.handler.postDelayed(adapter.refreshRunnable, 200L);
    }

    public void scrollToBottom() {
        // Targets index b() minus one with a zero offset.
        mLayoutManager.R1(mChatAdapter.b() - 1, 0);
    }

    public void scrollToPosition(int scrollToPosition) {
        if (mImFragmentTimeLineBinding.recyclerView.getLayoutManager() == null) {
            return;
        }

        int position = scrollToPosition;
        // Integer.MAX_VALUE is accepted as a shorthand for the last index.
        if (scrollToPosition == Integer.MAX_VALUE) {
            position = mChatAdapter.b() - 1;
        }
        mImFragmentTimeLineBinding.recyclerView.getLayoutManager().Z0(position);
    }

    /**
     * Scrolls to the position with the offset. If the last laid-out view is the adapter's last
     * item and its bottom is closer to the RecyclerView's bottom than bottomThreshold pixels,
     * scrollToBottom is called instead.
     *
     * @param position
     * @param offset
     * @param bottomThreshold If the distance between the bottom of the last contentView and the
     * RecyclerView (in pixel) is less than this threshold, scrollToBottom will
     * be called.
     */
    public void scrollToPositionWithOffset(int position, int offset, int bottomThreshold) {
        if (mImFragmentTimeLineBinding.recyclerView.getLayoutManager() == null) {
            return;
        }

        int lastIndex =
                mImFragmentTimeLineBinding.recyclerView.getLayoutManager().K()
                        - 1;
        View lastItemView =
                mImFragmentTimeLineBinding.recyclerView.getLayoutManager().J(lastIndex);
        if (lastItemView == null) {
            return;
        }
        int lastItemBottom = lastItemView.getBottom();

        int recyclerViewBottom = mImFragmentTimeLineBinding.recyclerView.getBottom();
        int lastIndexOfContentView =
                mImFragmentTimeLineBinding.recyclerView.getLayoutManager().a0(lastItemView);
        // Math.abs counts a gap on either side. For example, bottoms at 1600 and 1590 with a
        // threshold of 20 give 10, which counts as stuck to the bottom.
        boolean isLastStickToBottom = Math.abs(recyclerViewBottom - lastItemBottom) < bottomThreshold;

        // And scroll to bottom
        if (isLastStickToBottom
                && lastIndexOfContentView
                        == mImFragmentTimeLineBinding.recyclerView.getLayoutManager().V()
                        - 1) {
            scrollToBottom();
        } else {
            // Set the pending scroll position and offset, then request a new layout
            LinearLayoutManager layoutManager = this.mLayoutManager;
            layoutManager.A = position;
            layoutManager.B = offset;
            LinearLayoutManager.SavedState savedState = layoutManager.C;
            if (savedState != null) {
                savedState.invalidateAnchor();
            }
            layoutManager.X0();
        }
    }

    public void sendMessage(BigoMessage iQimMessage) {
        IMsgListPresenter iMsgListPresenter = this.mIMsgListPresenter;
        Objects.requireNonNull(((MsgListPresenterImp) iMsgListPresenter));
        MsgListPresenterImp msgListPresenter =
                (MsgListPresenterImp) iMsgListPresenter;
        // The send task is handed to the background executor, so the UI thread only posts it.
        BackgroundExecutor.post(
                new SendMessageTask(
                        msgListPresenter,
                        iQimMessage));
    }

    /**
     * Read by the intercept listener set in onCreateView. Passing null stops interception.
     */
    public void setTouchGestureDetector(GestureDetector touchGestureDetector) {
        mTouchGestureDetector = touchGestureDetector;
    }

    public void setUserInfo(ContactInfoDetail userInfo) {
        UiUtils.runOnUiThread(
                () -> {
                    applyUserInfo(userInfo);
                });
    }

    public void setVoiceRecording(boolean isRecording) {
        ChatAdapter adapter = this.mChatAdapter;
        adapter.voiceRecording = isRecording;
        // Starting a recording stops playback and refreshes the rows; ending one only clears the
        // flag.
        if (isRecording) {
            adapter.voicePlayController.stop();
            adapter.a_4.b();
        }
    }

    @Override
    public void updateData(List<BigoMessage> messages) {
        UiUtils.runOnUiThread(
                () -> {
                    setAdapterItems(messages);
                });
    }

    @Override
    public void vibrate() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        Vibrator vibrator =
                (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 ms. Without a context or a vibrator service it does nothing.
        if (vibrator != null) {
            vibrator.vibrate(200L);
        }
    }

    /**
     * Holds the last runnable that onSendMessage posted.
     */
    private Runnable onSendMessageThread;
}
