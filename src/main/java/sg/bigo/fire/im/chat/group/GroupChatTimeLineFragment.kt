/*
 * Shows one group chat's message timeline in a swipe-to-refresh RecyclerView and keeps its scroll
 * position sensible as the list changes. The view model's messageLiveData emits results tagged
 * with a scene number, and initObserver sends each one to a handler. Most handlers submit the full
 * item list to the adapter and adjust the scroll only after the adapter commits it. onViewCreated
 * must build the adapter before initView attaches it. initChat supplies the chatKey that
 * MessageSdk uses for loading history, re-entering the chat and leaving it.
 */
package sg.bigo.fire.im.chat.group

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding2.ImRecyclerBinding
import app.callback.BaseMessageItem
import app.callback.VoicePlaybackAdapter
import app.chat.MessageSdk
import app.chat.binder.AudioMsgBinder
import app.chat.binder.FriendCardMsgBinder
import app.chat.binder.MeJoinMsgBinder
import app.chat.binder.NoticeMsgBinder
import app.chat.binder.OtherJoinMsgBinder
import app.chat.binder.PictureMsgBinder
import app.chat.binder.TextMsgBinder
import visibility.ChatVisibilityManager
import app.chatitems.AudioItemData
import app.chatitems.CardGroupChatItemData
import app.chatitems.CardGroupMeJoinItemData
import app.chatitems.CardGroupOtherJoinItemData
import app.chatitems.ConstellationBellItemData
import app.chatitems.FriendCardItemData
import app.chatitems.PictureItemData
import app.chatitems.TextItemData
import app.chatitems.UnknownItemData
import app.log.LogFacade
import app.util7.ThreadUtils
import sg.bigo.fire.component.BaseFragment
import sg.bigo.fire.im.chat.BaseChatActivity
import sg.bigo.fire.im.chat.common.binder.CardGroupChatMsgBinder
import sg.bigo.fire.im.chat.common.binder.ConstellationBellMsgBinder
import sg.bigo.sdk.message.IMChatKey

class GroupChatTimeLineFragment : BaseFragment() {
    /**
     * Assigned in onCreateView, so it must not be read before the view exists.
     */
    private lateinit var binding: ImRecyclerBinding
    /**
     * Null until initChat runs; it is passed to MessageSdk as is.
     */
    private var chatKey: IMChatKey? = null

    /**
     * Stays null if there was no context when initAdapter ran, and then every handler that needs
     * it returns early.
     */
    private var chatListAdapter: VoicePlaybackAdapter<BaseMessageItem<*>>? = null
    /**
     * Scoped to this fragment, so it survives configuration changes along with the fragment's
     * ViewModelStore.
     */
    private val viewModel: GroupTimelineFragmentViewModel? by lazy {
        ViewModelProviders.of(this).get(GroupTimelineFragmentViewModel::class.java)
    }

    companion object {
        const val TAG = "GroupChatTimeLineFragment"
    }

    /**
     * Receives the whole list with the older page included, not just the new page. An empty list
     * turns off pull-to-refresh entirely.
     */
    private fun onPrePageHistoryMessagesLoaded(msgItem: List<BaseMessageItem<*>>) {
        LogFacade.debug(TAG, "onPrePageHistoryMessagesLoaded -> size:${msgItem.size}")
        if (msgItem.isEmpty()) {
            binding.imSwipeRefreshLayout.isEnabled = false
            return
        }

        binding.imSwipeRefreshLayout.isRefreshing = false

        val layoutManager = binding.imRecyclerView.layoutManager
        val adapter = chatListAdapter ?: return
        if (layoutManager == null || layoutManager !is LinearLayoutManager) {
            return
        }

        // Keep the first visible item in place after older messages are inserted above it
        var offset = 0
        var position = 0
        val lastSize = adapter.itemCount
        // With an empty adapter, position and offset stay 0, so after the commit the list scrolls
        // to the number of newly added items.
        if (adapter.itemCount > 0) {
            position = layoutManager.findFirstVisibleItemPosition()
            val firstVisibleChild = layoutManager.findViewByPosition(position)
            // The pixel top of the first visible row, which may be negative when the row is partly
            // scrolled off the top.
            offset = (firstVisibleChild?.top) ?: 0
        }
        // Example: 20 old items, position 3, offset -12, and a new list of 35 items gives 3 + 35 -
        // 20 = 18 at offset -12, the same row at the same spot.
        setAdapterItems(msgItem) {
            layoutManager.scrollToPositionWithOffset(position + msgItem.size - lastSize, offset)
        }
    }

    /**
     * Handles new incoming messages, which arrive as the full list.
     */
    private fun onReceiveNewMessages(msgItem: List<BaseMessageItem<*>>) {
        LogFacade.debug(TAG, "onReceiveNewMessages -> size:${msgItem.size}")

        val layoutManager = binding.imRecyclerView.layoutManager
        val adapter = chatListAdapter ?: return
        if (layoutManager == null || layoutManager !is LinearLayoutManager) {
            return
        }

        // Follow new messages only when the list is already scrolled to the bottom
        val canScroll =
            layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1

        setAdapterItems(msgItem) {
            if (canScroll) {
                scrollToBottom()
            }
        }
    }

    /**
     * Puts the last item at the top of the viewport; the layout manager clamps this so the list
     * ends at the bottom.
     */
    fun scrollToBottom() {
        val layoutManager = binding.imRecyclerView.layoutManager
        val adapter = chatListAdapter ?: return
        if (layoutManager == null || layoutManager !is LinearLayoutManager) {
            return
        }
        val itemCount = adapter.itemCount - 1
        LogFacade.debug(TAG, "scrollToBottom -> itemCount:$itemCount")
        layoutManager.scrollToPositionWithOffset(itemCount, 0)
    }

    /**
     * Taps and scrolls anywhere over the list hide the bottom panel, but only when the host is a
     * BaseChatActivity.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ImRecyclerBinding.inflate(inflater, container, false)

        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                (activity as? BaseChatActivity)?.hideBottomPanel()
                return super.onSingleTapConfirmed(e)
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                (activity as? BaseChatActivity)?.hideBottomPanel()
                return super.onScroll(e1, e2, distanceX, distanceY)
            }
        })

        binding.imSwipeRefreshLayout.setOnInterceptTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }
        return binding.root
    }

    /**
     * The order matters: initView assigns chatListAdapter to the RecyclerView, and initObserver
     * may push data into it right away.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAdapter()
        initView()
        initObserver()
    }

    /**
     * Playback stops when the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        chatListAdapter?.stopPlayback()
    }

    /**
     * Enters the chat again with the chat type MessageSdk currently reports, and does nothing
     * while the activity is finishing.
     */
    fun handleNewIntent() {
        if (activity == null || activity!!.isFinishing) {
            return
        }
        MessageSdk.enterChat(chatKey, MessageSdk.getCurrentChat().chatType)
    }

    /**
     * Leaves the chat tied to the view's lifetime, matching the SDK session to the visible
     * timeline.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        MessageSdk.leaveChat(chatKey, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        chatListAdapter?.pausePlayback()
    }

    /**
     * Stores the key for later MessageSdk calls and hands it to the view model.
     */
    fun initChat(chatKey: IMChatKey) {
        this.chatKey = chatKey
        viewModel?.initChat(chatKey)
    }

    private fun initView() {
        closeDefaultAnimator()
        binding.imRecyclerView.apply {
            val layoutManager = context?.let { LinearLayoutManager(it) }
            adapter = chatListAdapter
            this.layoutManager = layoutManager
        }

        // The spinner is cleared in every branch except when history is already loading. In that
        // case the spinner stays up until onPrePageHistoryMessagesLoaded clears it or disables
        // refresh.
        binding.imSwipeRefreshLayout.setOnRefreshListener {
            val currentActivity = activity
            if (currentActivity == null || currentActivity.isFinishing) {
                return@setOnRefreshListener
            }

            if (MessageSdk.isLoadingHistoryMessages(chatKey)) {
                return@setOnRefreshListener
            }

            if (viewModel?.hasMore == false) {
                binding.imSwipeRefreshLayout.isRefreshing = false
                return@setOnRefreshListener
            }

            if (!MessageSdk.loadPrePageMessages(chatKey)) {
                binding.imSwipeRefreshLayout.isRefreshing = false
                return@setOnRefreshListener
            }
            binding.imSwipeRefreshLayout.isRefreshing = false
        }

        // When the listener reports the shown state, the list jumps to the latest message.
        ChatVisibilityManager.getInstance(activity).addListener { isShow, _ ->
            if (isShow) {
                scrollToBottom()
            }
        }
    }

    /**
     * Maps each item data class to the binder that renders it. Item types not registered here have
     * no binder in this adapter.
     */
    private fun initAdapter() {
        val ctx = context ?: return
        chatListAdapter = VoicePlaybackAdapter<BaseMessageItem<*>>().apply {
            register(AudioItemData::class.java, AudioMsgBinder(ctx))
            register(UnknownItemData::class.java, NoticeMsgBinder(ctx))
            register(TextItemData::class.java, TextMsgBinder(ctx))
            register(PictureItemData::class.java, PictureMsgBinder(ctx))
            register(FriendCardItemData::class.java, FriendCardMsgBinder(ctx))
            register(ConstellationBellItemData::class.java, ConstellationBellMsgBinder(ctx))

            register(CardGroupChatItemData::class.java, CardGroupChatMsgBinder(ctx))
            register(CardGroupMeJoinItemData::class.java, MeJoinMsgBinder(ctx))
            register(CardGroupOtherJoinItemData::class.java, OtherJoinMsgBinder(ctx))
        }
    }

    /**
     * Scenes: 5 replaces the list, 4 is a sent message, 2 is the first history page, 6 is a
     * deletion, 7 is an in-place change, 3 is an older page and 1 is new incoming messages. Any
     * other scene and null results are ignored.
     */
    private fun initObserver() {
        viewModel?.vibrateLiveData?.observeSafely(this) {
            vibrate()
        }

        viewModel?.messageLiveData?.observeSafely(this) { dataRes ->
            dataRes ?: return@observeSafely
            when (dataRes.scene) {
                5 -> {
                    setAdapterItems(dataRes.allItemList)
                }

                4 -> {
                    onSendMessage(dataRes.allItemList)
                }

                2 -> {
                    onFirstPageHistoryMessagesLoaded(dataRes.allItemList)
                }

                6 -> {
                    onDeleteMessages(dataRes.changedItemList, dataRes.allItemList)
                }

                7 -> {
                    onMessageChanged(dataRes.changedItemList)
                }

                3 -> {
                    onPrePageHistoryMessagesLoaded(dataRes.allItemList)
                }

                1 -> {
                    onReceiveNewMessages(dataRes.allItemList)
                }
            }
        }
    }

    /**
     * Int.MAX_VALUE asks for the last item; any other value is used as a position directly.
     */
    fun scrollToPosition(position: Int) {
        val adapter = chatListAdapter
        if (binding.imRecyclerView.layoutManager == null) {
            return
        }
        adapter?.let {
            if (position == Int.MAX_VALUE) {
                binding.imRecyclerView.layoutManager?.scrollToPosition(adapter.itemCount - 1)
            } else {
                binding.imRecyclerView.layoutManager?.scrollToPosition(position)
            }
        }
    }

    /**
     * A 150 ms buzz. API 26 and later use VibrationEffect with the default amplitude, and older
     * versions use the plain duration overload.
     */
    private fun vibrate() {
        val ctx = context ?: return
        val vibrator = ctx.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(150)
        }
    }

    /**
     * An empty first page disables pull-to-refresh. Otherwise the list lands on the newest message
     * once the items are committed.
     */
    private fun onFirstPageHistoryMessagesLoaded(msgItem: List<BaseMessageItem<*>>) {
        LogFacade.debug(TAG, "onFirstPageHistoryMessagesLoaded -> size:${msgItem.size}")
        if (msgItem.isEmpty()) {
            binding.imSwipeRefreshLayout.isEnabled = false
            return
        }
        binding.imSwipeRefreshLayout.isRefreshing = false
        setAdapterItems(msgItem) {
            scrollToBottom()
        }
    }

    /**
     * Sending always scrolls to the bottom, whatever the previous scroll position was.
     */
    private fun onSendMessage(msgItem: List<BaseMessageItem<*>>) {
        LogFacade.debug(TAG, "onSendMessage -> size:${msgItem.size}")
        setAdapterItems(msgItem) {
            scrollToBottom()
        }
    }

    /**
     * Only the full remaining list is used; the deleted items are not read. The submit is run on
     * the main thread.
     */
    private fun onDeleteMessages(
            delMessageList: List<BaseMessageItem<*>>,
            allMsgList: List<BaseMessageItem<*>>,
    ) {
        ThreadUtils.runOnMainThread {
            setAdapterItems(allMsgList)
        }
    }

    /**
     * The list itself is not replaced. Each changed message is looked up in the adapter and its
     * row is rebound, and messages not found are skipped.
     */
    private fun onMessageChanged(msgItem: List<BaseMessageItem<*>>) {
        LogFacade.debug(TAG, "onMessageChanged -> size:${msgItem.size}, lastItem.id:${msgItem.last().message.id}")

        val adapter = chatListAdapter ?: return

        for (item in msgItem) {
            val itemIndex = adapter.indexOfMessage(item.message)
            if (itemIndex >= 0) {
                adapter.notifyItemChanged(itemIndex)
            }
        }
    }

    /**
     * committed is passed as the submitList callback, so scroll work runs only after the adapter
     * holds the new list. Nothing runs when there is no adapter.
     */
    private fun setAdapterItems(msgItem: List<BaseMessageItem<*>>, committed: () -> Unit = {}) {
        chatListAdapter?.submitList(msgItem) {
            committed()
        }
    }

    /**
     * Removing the item animator turns off insert, change and move animations for the list.
     */
    private fun closeDefaultAnimator() {
        binding.imRecyclerView.itemAnimator = null
    }

    /**
     * Reports false when no adapter exists.
     */
    fun isVoiceRecording() : Boolean {
        return chatListAdapter?.voiceRecording ?: false
    }

    fun setVoiceRecording(isVoiceRecording: Boolean) {
        chatListAdapter?.voiceRecording = isVoiceRecording
    }
}
