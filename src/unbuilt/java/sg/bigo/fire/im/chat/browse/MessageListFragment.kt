/*
 * Shows the user's chat list in a fragment and keeps it current. ChatListViewModel supplies chat
 * items and user infos through LiveData, and the observers push them into ChatListAdapter. The
 * shared flag mIsFragmentVisible is set by onHiddenChanged and setUserVisibleHint. It gates every
 * refresh, whether it is triggered by becoming visible, resuming, a refresh request from
 * IMChatMessageViewModel, a link state of 1 or the IPC service binding. ComponentRegistry
 * registration follows the view's lifetime, while the IpcManager listeners are added in
 * onViewCreated and stay until onDestroy.
 */
package sg.bigo.fire.im.chat.browse

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import cl.ComponentRegistry
import app.ipc.LinkdConnectStateListener
import pq.CardConfig
import qm.MessageListBinding
import rs.NoteHelper
import sg.bigo.fire.R
import sg.bigo.fire.component.OnVisibleFragment
import sg.bigo.fire.imserviceapi.IMStatReport
import sg.bigo.fire.ipc.IpcManager
import sg.bigo.sdk.message.datatype.BigoChatItem
import vk.DeepLinkOpener
import wv.StatReporter
import yl.ChatListViewModel
import yl.IMChatMessageViewModel
import app.resources.ResourceHelper
import zh.ThreadHelper
import zq.TabTracker
import zt.Logger
import zu.Router

class MessageListFragment : OnVisibleFragment(), LinkdConnectStateListener, IpcManager.IpcServiceListener {

    private val TAG = "MessageListFragment"
    private var mAdapter: ChatListAdapter? = null
    private lateinit var binding: MessageListBinding
    /**
     * Both view models are created on first access and scoped to this fragment, so they survive
     * configuration changes together with it.
     */
    private val mViewModel: ChatListViewModel? by lazy {
        ViewModelProviders.of(this@MessageListFragment, null)
            .get(ChatListViewModel::class.java)
    }

    private val mIMChatMessageViewModel: IMChatMessageViewModel? by lazy {
        ViewModelProviders.of(this@MessageListFragment, null)
            .get(IMChatMessageViewModel::class.java)
    }

    /**
     * Starts true so that onResume refreshes even before any hidden or user-visible-hint callback
     * has arrived.
     */
    private var mIsFragmentVisible = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = MessageListBinding.inflate(inflater, container, false)
        ComponentRegistry.register(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.d(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initObserver()
        IpcManager.addLinkdConnStateListener(this)
        IpcManager.addIpcBoundListener(this)
    }

    private fun initView(view: View) {
        val viewContext = view.context
        mAdapter = ChatListAdapter(viewContext)
        mAdapter?.setOnItemActionListener(object : ChatListAdapter.OnItemActionListener {
            override fun onItemClick(position: Int) {
                // The adapter position is mapped to its chat item, and that item's chatId is
                // passed to the timeline route.
                val chatMessage = mAdapter?.getItem(position) as BigoChatItem
                Logger.i(TAG, "chat list onItemClick->" + chatMessage.chatId)

                Router.get().build("/fire/im/timeline").run {
                    putExtra("chat_id", chatMessage.chatId)
                    putParam("from", "T1_Notes")
                    start(activity)
                }

            }

            override fun onDeleteConfirmed(position: Int) {
                // Deletion is keyed by the adapter's item id for the position, not by the position
                // itself.
                mViewModel?.deleteChat(mAdapter!!.getItemId(position))
            }
        })
        binding.run {
            recyclerView.adapter = mAdapter
            emptyView.visibility = View.GONE
            noteButton.setOnClickListener {
                val extend = mutableMapOf<String, String>()
                extend["action"] = "4"
                StatReporter.getInstance().reportEvent("0101003", extend)
                NoteHelper.startNewNote()
            }
            radarButton.setOnClickListener {
                IMStatReport.OPEN_RADAR.Event().report()
                Router.get().build("/fire/radar").start(this@MessageListFragment.context)
            }
            friendsButton.setOnClickListener {
                val activity = this@MessageListFragment.activity
                    ?: return@setOnClickListener
                // Card type "1" opens the friends page, anything else the social page.
                val host =
                    if (TextUtils.equals(
                            "1",
                            CardConfig.getCardType()
                        )
                    ) "friends" else "social"
                val uri = Uri.Builder().run {
                    scheme("fire")
                    authority(host)
                    appendQueryParameter("local_jump", "1")
                    build()
                }
                DeepLinkOpener.open(activity, uri.toString(), null)
            }
        }
    }

    private fun initObserver() {
        mViewModel?.chatItems()?.observe(this) {
            mAdapter?.setChatItems(it)
            // Load the chat details in batches of 100.
            var i = 0
            // For example, 250 items give loadRange(0,100), (100,200) and (200,300), so the last
            // end can pass the list size. An empty list makes no calls and shows the empty view.
            while (i < it.size) {
                mViewModel?.loadRange(i, i + 100)
                i += 100
            }
            binding.emptyView.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        mViewModel?.userInfos()?.observe(this) {
            mAdapter?.setUserInfos(it)
        }

        // A false value is ignored, and a true one while hidden is dropped rather than queued. The
        // list then catches up through handleFragmentVisible or onResume.
        mIMChatMessageViewModel?.needRefresh()?.observe(this) {
            if (it) {
                Logger.d(TAG, "mChatListNeedRefresh mIsFragmentVisible:$mIsFragmentVisible")
                if (mIsFragmentVisible) {
                    mViewModel?.refresh()
                }
            }
        }
    }

    /**
     * Both visibility callbacks funnel into the same flag and handler, so either one becoming
     * visible triggers a refresh.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.d(TAG, "onHiddenChanged")
        mIsFragmentVisible = !hidden
        handleFragmentVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsFragmentVisible = isVisibleToUser
        handleFragmentVisible()
    }

    override fun onYYCreate() {
        super.onYYCreate()
        Logger.d(TAG, "onYYCreate")
        mIMChatMessageViewModel?.initialize()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ComponentRegistry.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        IpcManager.removeLinkdConnStateListener(this)
        IpcManager.removeIpcBoundListener(this)
    }

    /**
     * Runs on every change to visible, so the exposure event is reported once per transition
     * rather than once per lifetime.
     */
    private fun handleFragmentVisible() {
        if (mIsFragmentVisible) {
            mViewModel?.refresh()
            IMStatReport.NOTE_TAB_EXPOSURE.Event().report()
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.d(TAG, "onResume() mIsFragmentVisible = $mIsFragmentVisible")
        if (mIsFragmentVisible) {
            mViewModel?.refresh()
        }
        // The note entry button is re-evaluated on each resume and hidden only when the entry
        // state equals 1.
        binding.noteButton.visibility = if (NoteHelper.getNoteEntryState() == 1) View.GONE else View.VISIBLE

        TabTracker.getInstance().onTabResume("T1_Notes")
    }

    /**
     * The state change is handled inside ThreadHelper.post, so the status text and refresh run
     * from the posted task. States other than 0 and 1 leave the status text unchanged.
     */
    override fun onLinkdConnectStateChange(state: Int) {
        Logger.d(TAG, "newState = $state")
        ThreadHelper.post {
            when (state) {
                0 -> binding.statusText.text =
                    ResourceHelper.getString(R.string.ii)
                // A state of 1 also refreshes the list, when visible, to pick up changes missed
                // while the link was in another state.
                1 -> {
                    binding.statusText.text = ResourceHelper.getString(R.string.ih)
                    if (mIsFragmentVisible) {
                        mViewModel?.refresh()
                    }
                }
            }
        }
    }

    /**
     * Refreshing once the IPC service binds lets the view model load data that may not have been
     * reachable earlier.
     */
    override fun onIpcApiServiceBound() {
        if (mIsFragmentVisible) {
            mViewModel?.refresh()
        }
    }
}
