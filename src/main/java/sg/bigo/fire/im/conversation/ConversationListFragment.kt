/*
 * Shows the conversation list screen: an adapter maps each item class to its binder, and the list
 * view model's live data feeds that adapter. A visibility flag is updated by the hide/show and tab
 * selection callbacks. That flag gates every request to reload the chat list, whether it comes
 * from resume, a refresh signal from the chat message view model, a link connection state change
 * or the IPC service binding. onViewCreated builds the adapter before attaching it and starts
 * observing afterwards, then registers the connection and IPC listeners. onDestroy removes those
 * listeners along with the event registration made in onCreate.
 */
package sg.bigo.fire.im.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.peldania.ConversationCardGroupChatBinder
import app.peldania.FriendCardBinder
import app.peldania.MyGroupChatBinder
import app.peldania.QuestionBoxBinder
import app.conversation.item.CardGroupChatItem
import app.conversation.item.DataItem
import app.conversation.item.FriendCardItem
import app.conversation.item.MyGroupChatItem
import app.conversation.item.UserChatItem
import chatmodel.IMChatMessageViewModel
import app.binding2.NotesBinding
import app.event.EventCenter
import app.ipc.LinkdConnectStateListener
import app.ui.item.ItemTypeProvider
import app.log.LogFacade
import app.resources.NotificationHelper
import app.router.SRouter
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.R
import sg.bigo.fire.component.OnVisibleFragment
import sg.bigo.fire.im.conversation.binder.ConversationBinder
import sg.bigo.fire.ipc.YYGlobals
import sg.bigo.fire.ipc.YYGlobals.IpcApiServiceListener
import sg.bigo.fire.report.im.ImConversationReport
import app.stats.StatisticsProxy
import app.stats.ViewPageTracker
import app.util7.ResourceUtils
import app.util7.ThreadUtils

/**
 * Implements both listener interfaces itself, so the YYGlobals registrations pass the fragment
 * directly.
 */
class ConversationListFragment : OnVisibleFragment(), LinkdConnectStateListener, IpcApiServiceListener {

    companion object {
        private const val TAG = "ConversationListFragment"
    }

    private lateinit var binding: NotesBinding

    /**
     * Stays null until initAdapter runs; initView reads it, so initAdapter must run first or the
     * list gets no adapter.
     */
    private var mAdapter: MultiTypeListAdapter<ItemTypeProvider>? = null

    // region view models
    private val mViewModel: ConversationListViewModel? by lazy {
        ViewModelProviders.of(this, null).get(ConversationListViewModel::class.java)
    }
    private val mIMChatMessageViewModel: IMChatMessageViewModel? by lazy {
        ViewModelProviders.of(this, null).get(IMChatMessageViewModel::class.java)
    }
    // endregion

    // 当前页面是否可见（没有被hide并且在tab中选中）
    private var mIsFragmentVisible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventCenter.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NotesBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initAdapter()
        initView()
        initListener()
        initObserver()
        YYGlobals.addIpcApiServiceListener(this)
        YYGlobals.addLinkdStateListener(this)
        initData()
    }

    override fun onYYCreate() {
        super.onYYCreate()
        LogFacade.info(TAG, "onYYCreate")
        mIMChatMessageViewModel?.handleCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventCenter.unregister(this)
        YYGlobals.removeLinkdStateListener(this)
        YYGlobals.removeIpcApiServiceListener(this)
    }

    private fun initData() {
        mViewModel?.fetchAnonymousQuestionBoxUnReadInfo()
    }

    override fun onResume() {
        super.onResume()
        LogFacade.info(TAG, "onResume() mIsFragmentVisible = $mIsFragmentVisible")

        // Skips the reload while the fragment is hidden or its tab is not selected;
        // handleFragmentVisible reloads once it becomes visible again.
        if (mIsFragmentVisible) {
            mViewModel?.scheduleLoadChatList()
        }

        // The settings banner is hidden only when the helper reports state 1, and any other value
        // shows it; it is rechecked on every resume.
        binding.notificationSettings.visibility = if (NotificationHelper.getEnabledState() == 1) View.GONE else View.VISIBLE

        ViewPageTracker.obtainInstance().onNewPage("T1_Notes")
    }

    // region init
    private fun initView() {
        binding.historyList.apply {
            // context is null when the fragment is detached, which leaves the layout manager null.
            layoutManager = this@ConversationListFragment.context?.let { LinearLayoutManager(it) }
            adapter = mAdapter

        }
    }

    private fun initListener() {
        binding.notificationSettings.setOnClickListener {
            StatisticsProxy.reportEvent("0101003", linkedMapOf("action" to "4"))
            NotificationHelper.openNotificationSettings()
        }
        binding.radar.setOnClickListener {
            SRouter.getInstance().build("/fire/radar").navigate(context)
            ImConversationReport.CLICK_RADAR.ConversationStat().send()
        }
    }

    private fun initAdapter() {
        MultiTypeListAdapter<ItemTypeProvider>().apply {
            register(FriendCardItem::class, FriendCardBinder())
            register(DataItem::class, QuestionBoxBinder())
            register(MyGroupChatItem::class, MyGroupChatBinder())
            // The conversation and card group chat binders need the list view model, so they are
            // registered only when it is available; without it, those item classes have no binder.
            mViewModel?.let {
                register(UserChatItem::class, ConversationBinder(it))
                register(CardGroupChatItem::class, ConversationCardGroupChatBinder(it))
            }
        }.also {
            mAdapter = it
            // Stable ids are set here, before initView attaches the adapter to the list.
            it.setHasStableIds(true)
        }
    }
    // endregion

    private fun initObserver() {
        // Null lists are dropped, so the adapter keeps its current contents.
        mViewModel?.messageListLiveData?.observeSafely(this) { list -> list?.let { mAdapter?.submitList(it) } }
        mIMChatMessageViewModel?.refreshLiveData?.observeSafely(this) {
            // Only a true value counts as a refresh request; false and null are ignored.
            if (it == true) {
                LogFacade.info(TAG, "mChatListNeedRefresh mIsFragmentVisible:$mIsFragmentVisible")
                if (mIsFragmentVisible) {
                    mViewModel?.scheduleLoadChatList()
                }
            }
        }
    }

    // 页面可见时刷新会话列表并上报曝光
    private fun handleFragmentVisible() {
        // Each transition to visible both reloads and sends an exposure report, so repeated show
        // callbacks report repeatedly.
        if (mIsFragmentVisible) {
            mViewModel?.scheduleLoadChatList()
            ImConversationReport.CONVERSATION_EXPOSURE.ConversationStat().send()
        }
    }

    // region life cycle for hide or show
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogFacade.info(TAG, "onHiddenChanged")
        // A hidden value of true clears the flag, so handleFragmentVisible neither reloads nor
        // reports.
        mIsFragmentVisible = !hidden
        handleFragmentVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsFragmentVisible = isVisibleToUser
        handleFragmentVisible()
    }
    // endregion

    override fun onLinkdConnectStateChange(newState: Int) {
        LogFacade.info(TAG, "newState = $newState")
        // The title updates touch views, so they run through ThreadUtils.runOnMainThread.
        ThreadUtils.runOnMainThread {
            // Only states 0 and 1 change the title, and any other value leaves it as it is; only
            // state 1 also reloads the list, and only while the fragment is visible.
            when (newState) {
                0 -> {
                    binding.notesTitle.text = ResourceUtils.getString(R.string.j3)
                }
                1 -> {
                    binding.notesTitle.text = ResourceUtils.getString(R.string.j2)
                    if (mIsFragmentVisible) {
                        mViewModel?.scheduleLoadChatList()
                    }
                }
            }
        }
    }

    /**
     * Binding of the IPC service is another reload trigger, gated by visibility like the others.
     */
    override fun onIpcApiServiceBound() {
        if (mIsFragmentVisible) {
            mViewModel?.scheduleLoadChatList()
        }
    }
}
