/*
 * Shows a list of conversations in a RecyclerView and keeps it current by asking
 * ConversationListViewModel to reload. Lists produced by the view model's messageItemsLiveData are
 * handed to a MultiTypeListAdapter that binds header, empty and conversation items. Reloads are
 * triggered from resume, visibility changes, a refresh flag from IMChatMessageViewModel, link
 * connect state 1 and IPC service binding. Every trigger is gated on the shared mIsFragmentVisible
 * flag. Setup in onViewCreated must build the adapter before attaching it to the list and
 * observing data.
 */
package sg.bigo.fire.im.chat.browsenew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import app.ipc.LinkdConnectStateListener

import java.util.LinkedHashMap

import databinding.ConversationListBinding

import notesetting.NoteSettings

import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.R
import sg.bigo.fire.component.OnVisibleFragment
import sg.bigo.fire.im.chat.browsenew.binder.ConversationBinder
import sg.bigo.fire.imserviceapi.IMStatReport
import sg.bigo.fire.ipc.IpcManager

import imchat.IMChatMessageViewModel

import app.resources.ResourceHelper
import util.ThreadUtils

import router.Router

import bean.ConversationHeaderItem
import bean.ConversationEmptyItem
import bean.ConversationItem
import binders.HeaderBinder
import binders.EmptyBinder
import model.ConversationModel
import widget.RecyclerViewHelper
import event.EventBusHelper
import stat.StatReporter
import tracker.PageTracker
import zt.Logger

/**
 * Receives link connect state changes and IPC service binding callbacks through IpcManager, in
 * addition to the fragment lifecycle.
 */
class ConversationListFragment : OnVisibleFragment(), LinkdConnectStateListener, IpcManager.IpcServiceListener {

    companion object {
        private const val TAG = "ConversationListFragment"
    }


    /**
     * Stays null until initAdapter runs, so every use goes through a safe call.
     */
    private var mAdapter: MultiTypeListAdapter<ConversationModel>? = null

    /**
     * Created lazily on first access and scoped to this fragment, so repeated accesses return the
     * same instance.
     */
    private val mViewModel: ConversationListViewModel? by lazy { ViewModelProviders.of(this, null).get(
        ConversationListViewModel::class.java) }

    private val mIMChatMessageViewModel: IMChatMessageViewModel? by lazy { ViewModelProviders.of(this, null).get(
        IMChatMessageViewModel::class.java) }

    /**
     * Starts true, so the first onResume loads the chat list before any visibility callback has
     * fired.
     */
    private var mIsFragmentVisible = true

    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ConversationListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusHelper.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ConversationListBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initAdapter must run before initView, which attaches mAdapter to the RecyclerView;
        // reversed, the list would get a null adapter.
        initAdapter()
        initView()
        initListener()
        initObserver()
        // Registered per view creation here but removed only in onDestroy.
        IpcManager.addListener(this)
        IpcManager.addStateListener(this)
        initData()
    }

    override fun onYYCreate() {
        super.onYYCreate()
        Logger.info(TAG, "onYYCreate")

        mIMChatMessageViewModel?.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate.
        EventBusHelper.unregister(this)

        IpcManager.removeListener(this)
        IpcManager.removeStateListener(this)
    }

    private fun initData() {
        mViewModel?.loadAnonymousQuestionBoxUnread()
    }

    override fun onResume() {
        super.onResume()
        Logger.info(TAG, "onResume() mIsFragmentVisible = $mIsFragmentVisible")
        if (mIsFragmentVisible) {
            mViewModel?.scheduleLoadChatList()
        }
        // Re-read on every resume, so a change made elsewhere shows on return. An entry state of 1
        // hides the entry; any other value shows it.
        binding.noteSettingEntry.visibility = if (NoteSettings.getEntryState() == 1) View.GONE else View.VISIBLE
        PageTracker.getInstance().onPageShow("T1_Notes")
    }

    private fun initView() {
        RecyclerViewHelper.apply(binding.lvHistory)
        // If the fragment has no context, the layout manager is null.
        val manager = context?.let {
            LinearLayoutManager(it)
        }
        binding.lvHistory.layoutManager = manager
        binding.lvHistory.adapter = mAdapter
    }

    private fun initListener() {
        binding.noteSettingEntry.setOnClickListener {
            // LinkedHashMap keeps the report's keys in insertion order.
            val map = LinkedHashMap<String, String>()
            map["action"] = "4"
            StatReporter.getInstance().report("0101003", map)
            NoteSettings.onEntryClick()
        }

        binding.btnRadar.setOnClickListener {
            IMStatReport.OPEN_RADAR.Event().send()
            Router.instance().build("/fire/radar").open(context)
        }
    }

    private fun initAdapter() {
        val adapter = MultiTypeListAdapter<ConversationModel>()
        adapter.G(ConversationHeaderItem::class, HeaderBinder())
        adapter.G(ConversationEmptyItem::class, EmptyBinder())
        mViewModel?.let {
            adapter.G(ConversationItem::class, ConversationBinder(it))
        }
        mAdapter = adapter
        adapter.z(true)
    }

    private fun initObserver() {
        // Each emitted list replaces what the adapter shows; nothing is merged here.
        mViewModel?.messageItemsLiveData?.observe(this) { dataList ->
            mAdapter?.U(dataList)
        }

        // A false value is ignored, and a true value while hidden is dropped rather than deferred.
        // The next visibility change or resume reloads anyway.
        mIMChatMessageViewModel?.chatListNeedRefreshLiveData()?.observe(this) { needRefresh ->
            if (needRefresh) {
                Logger.info(TAG, "mChatListNeedRefresh mIsFragmentVisible:$mIsFragmentVisible")
                if (mIsFragmentVisible) {
                    mViewModel?.scheduleLoadChatList()
                }
            }
        }
    }

    /**
     * Only the becoming-visible case acts. Hiding just updates the flag, and every visible
     * transition both reloads and sends one exposure event.
     */
    private fun handleFragmentVisible() {
        if (mIsFragmentVisible) {
            mViewModel?.scheduleLoadChatList()
            IMStatReport.NOTE_TAB_EXPOSURE.Event().send()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.info(TAG, "onHiddenChanged")
        // Tracks show/hide transactions, while setUserVisibleHint covers pager-style visibility.
        // Both write the same flag.
        mIsFragmentVisible = !hidden
        handleFragmentVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsFragmentVisible = isVisibleToUser
        handleFragmentVisible()
    }

    override fun onLinkdConnectStateChange(newState: Int) {
        Logger.info(TAG, "newState = $newState")
        // The callback may arrive off the main thread, so view updates are handed to
        // ThreadUtils.runOnMain. Any state other than 0 or 1 leaves the text unchanged.
        ThreadUtils.runOnMain {
            when (newState) {
                0 -> {
                    binding.tvConnectState.text = ResourceHelper.getString(R.string.ii)
                }

                1 -> {
                    binding.tvConnectState.text = ResourceHelper.getString(R.string.ih)
                    // Only state 1 also reloads the list, and only while visible.
                    if (mIsFragmentVisible) {
                        mViewModel?.scheduleLoadChatList()
                    }
                }
            }
        }
    }

    /**
     * Retries the load once the IPC service binds, because loads requested earlier may have run
     * without it.
     */
    override fun onIpcApiServiceBound() {
        if (mIsFragmentVisible) {
            mViewModel?.scheduleLoadChatList()
        }
    }
}
