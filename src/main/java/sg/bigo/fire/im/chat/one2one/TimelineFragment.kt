/*
 * Shows one conversation's messages in a RecyclerView and keeps the scroll position right as the
 * list changes. The host calls initChat and the user-info setters, which hand their data to
 * TimelineFragmentViewModel. The view model then publishes result objects whose scene code picks a
 * handler. Every handler ends in setAdapterItems, which diffs the new list into
 * VoicePlaybackAdapter and recomputes receiveNewCount; updateChatNotice later reads that count.
 * Pull-to-refresh asks MessageSdk for an earlier page, and that page comes back through the same
 * observer as scene 3.
 */
package sg.bigo.fire.im.chat.one2one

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
import app.binding2.ChatListBinding
import app.callback.BaseMessageItem
import app.callback.VoicePlaybackAdapter
import app.chat.MessageSdk
import app.chat.binder.AudioMsgBinder
import app.chat.binder.FriendCardMsgBinder
import app.chat.binder.NoticeMsgBinder
import app.chat.binder.PictureMsgBinder
import app.chat.binder.TextMsgBinder
import app.chatitems.AudioItemData
import app.chatitems.ConstellationBellItemData
import app.chatitems.FriendCardItemData
import app.chatitems.PictureItemData
import app.chatitems.TextItemData
import app.chatitems.UnknownItemData
import visibility.ChatVisibilityManager
import app.log.LogFacade
import app.prefs.UserPrefs
import app.resources.ResourceHelper
import app.settings2.SettingsConfig
import app.util7.ThreadUtils
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseFragment
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.im.chat.BaseChatActivity
import sg.bigo.fire.im.chat.common.binder.ConstellationBellMsgBinder
import sg.bigo.fire.im.chat.one2one.viewmodel.TimelineFragmentViewModel
import sg.bigo.fire.radarserviceapi.proto.Relation
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.BigoMessage

class TimelineFragment : BaseFragment() {

    companion object {
        const val TAG = "TimelineFragment"

    }

    private lateinit var binding: ChatListBinding
    private var chatListAdapter: VoicePlaybackAdapter<BaseMessageItem<*>>? = null
    private var chatKey: IMChatKey? = null
    /**
     * Created on first access; the ViewModel is scoped to this fragment.
     */
    private val viewModel: TimelineFragmentViewModel? by lazy {
        ViewModelProviders.of(this, null)[TimelineFragmentViewModel::class.java]
    }
    private var myUserInfo: UserExtraInfo? = null
    private var otherUserInfo: UserExtraInfo? = null
    /**
     * Works as a flag rather than a count: getOtherMessageCount stops at the first match, so this
     * is only ever 0 or 1.
     */
    private var receiveNewCount: Int = 0

    /**
     * The notice shows only when myUserInfo is set and isSchoolAuthority() is false, at least one
     * qualifying incoming message exists, and the relation is neither follow nor mutual. A null
     * myUserInfo makes the first test null == false, which is false, so the notice is hidden.
     */
    fun updateChatNotice(relation: Int) {
        val showNoticeView = myUserInfo?.isSchoolAuthority() == false && receiveNewCount > 0
                && relation != Relation.FOLLOW_RELATION.value && relation != Relation.MUTUAL_RELATION.value
        if (showNoticeView) {
            binding.chatNotice.visibility = View.VISIBLE
            val noticeText = ResourceHelper.getFormattedString(R.string.i1, SettingsConfig.sessionLimit)
            binding.chatNotice.text = noticeText
        } else {
            binding.chatNotice.visibility = View.GONE
            binding.chatNotice.text = ""
        }
    }

    /**
     * Reports false until initAdapter has built the adapter, for example when no context was
     * available.
     */
    fun isVoiceRecording(): Boolean {
        val adapter = chatListAdapter ?: return false
        return adapter.voiceRecording
    }

    /**
     * Does nothing while no adapter exists, so the value is not kept for later.
     */
    fun setVoiceRecording(isVoiceRecording: Boolean) {
        val adapter = chatListAdapter ?: return
        adapter.voiceRecording = isVoiceRecording
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ChatListBinding.inflate(inflater, container, false)
        // A scroll or a confirmed single tap on the list closes the host's bottom panel, but only
        // when the host is a BaseChatActivity.
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                (activity as? BaseChatActivity)?.hideBottomPanel()
                return super.onScroll(e1, e2, distanceX, distanceY)
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                (activity as? BaseChatActivity)?.hideBottomPanel()
                return super.onSingleTapConfirmed(e)
            }
        })
        // The detector sees touches at the intercept stage, and its result is returned as the
        // listener's result.
        binding.swipeRefreshLayout.setOnInterceptTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }
        return binding.root
    }

    /**
     * Order matters: initView attaches chatListAdapter, so the adapter must exist first; observers
     * come last so that incoming results land on a list that is already set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAdapter()
        initView()
        initObserver()
    }

    override fun onPause() {
        super.onPause()
        // Stops voice playback when the screen is no longer in the foreground.
        chatListAdapter?.stopPlayback()
    }

    fun handleNewIntent() {
        val currentActivity = activity
        if (currentActivity == null || currentActivity.isFinishing) {
            return
        }
        // Re-enters the stored chat and reuses the chat type of the chat the SDK currently holds.
        MessageSdk.enterChat(chatKey, MessageSdk.getCurrentChat().chatType)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the enterChat calls and uses the same chatKey.
        MessageSdk.leaveChat(chatKey,  true)
    }

    override fun onDestroy() {
        super.onDestroy()
        chatListAdapter?.pausePlayback()
    }

    fun initChat(chatKey: IMChatKey) {
        // chatKey is also used by pull-to-refresh and by enter/leave, so this must run before
        // those.
        this.chatKey = chatKey
        viewModel?.initChat(chatKey)
    }

    fun setMyUserInfo(userInfo: UserExtraInfo?) {
        // A null value is stored but not forwarded to the view model.
        myUserInfo = userInfo
        userInfo?.let {
            viewModel?.validateUserExtraInfo(it)
        }
    }

    fun setOtherUserInfo(userInfo: UserExtraInfo?) {
        otherUserInfo = userInfo
        userInfo?.let {
            viewModel?.setUserExtraInfo(it)
        }
    }

    private fun initView() {
        closeDefaultAnimator()
        binding.recyclerView.apply {
            // The manager is null when there is no context; every scroll method here then returns
            // early because it requires a LinearLayoutManager.
            val manager = context?.let { LinearLayoutManager(it) }
            adapter = chatListAdapter
            layoutManager = manager
        }
        binding.swipeRefreshLayout.setOnRefreshListener {
            val currentActivity = activity
            if (currentActivity == null || currentActivity.isFinishing) {
                return@setOnRefreshListener
            }

            // A pull made while a load is already running is ignored, and the spinner is left for
            // the running load to clear.
            if (MessageSdk.isLoadingHistoryMessages(chatKey)) {
                return@setOnRefreshListener
            }

            // Only a non-null view model that answers false stops the load here; a null view model
            // goes on to load.
            if (viewModel?.hasMoreHistory() == false) {
                binding.swipeRefreshLayout.isRefreshing = false
                return@setOnRefreshListener
            }

            // Both branches clear the spinner. The loaded page comes back later as scene 3.
            val isSuccess = MessageSdk.loadPrePageMessages(chatKey)
            if (!isSuccess) {
                binding.swipeRefreshLayout.isRefreshing = false
            } else {
                binding.swipeRefreshLayout.isRefreshing = false
            }
        }
        val chatVisibilityMgr = ChatVisibilityManager.getInstance(activity)
        chatVisibilityMgr.setOnVisibilityChangeListener { isShown, _ ->
            if (isShown) { // 从不可见变为可见，要滚动到底部
                scrollToBottom()
            }
        }
    }

    private fun initAdapter() {
        // With no context, no adapter is built and the list stays empty.
        context?.let { ctx ->
            chatListAdapter = VoicePlaybackAdapter<BaseMessageItem<*>>().apply {
                register(AudioItemData::class.java, AudioMsgBinder(ctx))
                register(UnknownItemData::class.java, NoticeMsgBinder(ctx))
                register(TextItemData::class.java, TextMsgBinder(ctx))
                register(PictureItemData::class.java, PictureMsgBinder(ctx))
                register(FriendCardItemData::class.java, FriendCardMsgBinder(ctx))
                register(ConstellationBellItemData::class.java, ConstellationBellMsgBinder(ctx))
            }
        }
    }

    /**
     * Results arrive on the observer; null results are skipped.
     */
    private fun initObserver() {
        viewModel?.vibrateData?.observeSafely(this) {
            vibrate()
        }
        viewModel?.getResultData()?.observeSafely(this) { dataRes ->
            dataRes ?: return@observeSafely
            // The scenes are: 1 received, 2 first history page, 3 earlier page, 4 sent, 5 plain
            // replace, 6 deleted, 7 changed in place. Any other code is ignored.
            when (dataRes.scene) {
                1 -> onReceiveNewMessages(dataRes.allItemList)
                2 -> onFirstPageHistoryMessagesLoaded(dataRes.allItemList)
                3 -> onPrePageHistoryMessagesLoaded(dataRes.allItemList)
                4 -> onSendMessage(dataRes.allItemList)
                5 -> setAdapterItems(dataRes.allItemList)
                6 -> {
                    onDeleteMessages(dataRes.changedItemList, dataRes.allItemList)
                }
                7 -> {
                    onMessageChanged(dataRes.changedItemList)
                }
                else -> {}
            }
        }
    }

    private fun vibrate() {
        val ctx = context ?: return
        val vibrator = ctx.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // On API 26 and above it uses a 150 ms one-shot at default amplitude; older versions get
        // the plain duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(150)
        }
    }

    private fun onFirstPageHistoryMessagesLoaded(msgItem: List<BaseMessageItem<*>>) {
        LogFacade.debug(TAG, "onFirstPageHistoryMessagesLoaded -> size:${msgItem.size}")
        // An empty first page turns pull-to-refresh off and leaves the list untouched.
        if (msgItem.isEmpty()) {
            binding.swipeRefreshLayout.isEnabled = false
            return
        }
        binding.swipeRefreshLayout.isRefreshing = false
        // Scrolls only after the diff is committed, so the scroll uses the new item count.
        setAdapterItems(msgItem){
            scrollToBottom()
        }
    }

    private fun onSendMessage(msgItem: List<BaseMessageItem<*>>) {
        LogFacade.debug(TAG, "onSendMessage -> size:${msgItem.size}")
        setAdapterItems(msgItem){
            scrollToBottom()
        }
    }

    private fun onReceiveNewMessages(msgItem: List<BaseMessageItem<*>>){
        LogFacade.debug(TAG, "onReceiveNewMessages -> size:${msgItem.size}")
        val layoutManager = binding.recyclerView.layoutManager
        val adapter = chatListAdapter
        if (layoutManager == null || adapter == null) {
            return
        }
        if (layoutManager !is LinearLayoutManager) {
            return
        }
        // This is computed from the old list before submitting. If 20 rows show row 19, the list
        // follows to the new bottom; if the user has scrolled up, their position stays. With an
        // empty list, -1 == -1, so it also jumps.
        val isJumpBottom =
            (layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1)
        setAdapterItems(msgItem){
            if (isJumpBottom) {
                scrollToBottom()
            }
        }
    }
    /**
     * Rebinds rows in place instead of replacing the list. Messages the adapter cannot find are
     * skipped.
     */
    private fun onMessageChanged(msgItem: List<BaseMessageItem<*>>){
        LogFacade.debug(TAG, "onMessageChanged -> size:${msgItem.size}, lastItem.id:${msgItem.last().message.id}")
        val adapter = chatListAdapter ?: return
        for (item in msgItem) {
            val index = adapter.indexOfMessage(item.message)
            if (index >= 0) {
                adapter.notifyItemChanged(index)
            }
        }
    }

    private fun onDeleteMessages(delMessageList:List<BaseMessageItem<*>>, allMsgList:List<BaseMessageItem<*>>){
        // Replaces the whole list with allMsgList, posted to the main thread.
        ThreadUtils.runOnMainThread {
            setAdapterItems(allMsgList)
        }
    }

    private fun onPrePageHistoryMessagesLoaded(msgItem: List<BaseMessageItem<*>>) {
        LogFacade.debug(TAG, "onPrePageHistoryMessagesLoaded -> size:${msgItem.size}")
        if (msgItem.isEmpty()) {
            binding.swipeRefreshLayout.isEnabled = false
            return
        }
        binding.swipeRefreshLayout.isRefreshing = false
        val layoutManager = binding.recyclerView.layoutManager
        val adapter = chatListAdapter
        if (layoutManager == null || adapter == null) {
            return
        }
        if (layoutManager !is LinearLayoutManager) {
            return
        }
        // These keep the reading position when older messages are put in above it. pos is the
        // first visible row and top is its pixel offset.
        var pos = 0
        var top = 0
        if (adapter.itemCount > 0) {
            pos = layoutManager.findFirstVisibleItemPosition()
            top = layoutManager.findViewByPosition(pos)?.top ?: 0
        }
        val start = adapter.itemCount
        setAdapterItems(msgItem) {
            // The rows added in front number msgItem.size - start. Example: with 20 old rows, row
            // 3 first at top -40, and 35 new rows, it scrolls to 3 + 35 - 20 = 18 at -40, so the
            // same message stays in place.
            layoutManager.scrollToPositionWithOffset(pos + msgItem.size - start, top)
        }
    }

    /**
     * submitList diffs in the background and runs committed only once the list is applied. If
     * there is no adapter, committed never runs, but receiveNewCount is still updated right away
     * from msgItem.
     */
    private fun setAdapterItems(msgItem: List<BaseMessageItem<*>>, committed: (() -> Unit) = {}) {
        chatListAdapter?.let {
            it.submitList(msgItem) {
                committed()
            }
        }
        receiveNewCount = getOtherMessageCount(msgItem)
    }

    fun scrollToBottom() {
        val layoutManager = binding.recyclerView.layoutManager
        val adapter = chatListAdapter
        if (layoutManager == null || adapter == null) {
            return
        }
        if (layoutManager !is LinearLayoutManager) {
            return
        }
        LogFacade.debug(TAG, "scrollToBottom -> itemCount:${adapter.itemCount}")
        // The last index of the current list, shown at the top edge with zero offset.
        val pos = adapter.itemCount - 1
        layoutManager.scrollToPositionWithOffset(pos, 0)
    }

    /**
     * Finds another user's message whose time is later than the restriction time stored in
     * UserPrefs. It stops at the first one, so the result is 0 or 1.
     */
    private fun getOtherMessageCount(msgItem: List<BaseMessageItem<*>>) : Int {
        var newCount = 0
        val limitRestrictionsMills = UserPrefs.InstanceHolder.instance.imMessageRestrictionsMills
        for (item in msgItem) {
            // The cast assumes every item's message is a BigoMessage.
            if (!item.isOwnMessage && (item.message as BigoMessage).time > limitRestrictionsMills) {
                newCount++
                break
            }
        }
        return newCount
    }

    private fun closeDefaultAnimator() {
        // With no item animator, submitted lists appear without change animations.
        binding.recyclerView.itemAnimator = null
    }
}
