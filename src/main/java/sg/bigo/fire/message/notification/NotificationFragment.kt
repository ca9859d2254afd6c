/*
 * Shows notification items for one chat, picked through NotificationViewModel with a fixed uid.
 * onViewCreated builds the adapter and refresh layout, starts observing itemsLiveData, then
 * switches the view model to that chat. A pull-to-refresh reopens the current chat, and
 * push-to-load is turned off. When the view is destroyed the chat is marked read, and a settings
 * button opens the system notification settings.
 */
package sg.bigo.fire.message.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding4.NotificationSettingsBinding
import app.ui.item.ItemTypeProvider
import notification.NotificationDelegate
import notification.PlaceholderDelegate
import notification.item.NotificationHeaderItem
import notification.item.NotificationItemData
import app.notification3.NotificationViewModel
import app.resources.NotificationHelper
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.component.BaseFragment
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout
import app.stats.StatisticsProxy
import app.stats.ViewPageTracker

class NotificationFragment : BaseFragment() {
    companion object {
        const val TAG = "NotificationFragment"
        const val OFFICIAL_ACCOUNT_UID = 26198063555018752L
    }

    /**
     * Created on first use, which happens in initObserver or in the listeners, all of which run
     * after the fragment is attached.
     */
    private val mViewModel by lazy {
        ViewModelProviders.of(this).get(NotificationViewModel::class.java)
    }

    private var linearLayoutManager: LinearLayoutManager? = null
    private lateinit var listAdapter: MultiTypeListAdapter<ItemTypeProvider>
    private lateinit var binding: NotificationSettingsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NotificationSettingsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObserver()
        // Called after initObserver so the items this switch produces reach an observer that is
        // already in place.
        mViewModel?.onChatSwitched(OFFICIAL_ACCOUNT_UID, 1)
    }

    private fun initView() {
        // The adapter and layout manager are only set up when a context exists. listAdapter is
        // lateinit, so the observer's submitList would throw if this block were skipped.
        context?.let { context ->
            listAdapter = MultiTypeListAdapter<ItemTypeProvider>().apply {
                register(NotificationItemData::class, NotificationDelegate())
                register(NotificationHeaderItem::class, PlaceholderDelegate())
            }

            linearLayoutManager = LinearLayoutManager(context).also {
				binding.recyclerView.layoutManager = it
			}

            binding.recyclerView.adapter = listAdapter
            binding.recyclerView.itemAnimator = null
        }

        // Pulling down refreshes the list, but pushing at the bottom never loads more, which
        // matches the empty onPushLoadMore.
        binding.swipeRefreshLayout.setAbandonLoadMore(true)
        binding.swipeRefreshLayout.setAbandonRefresh(false)
        binding.swipeRefreshLayout.setPullAndPushListener(object : CollegeSwipeRefreshLayout.RefreshListener {
            override fun onRefresh() {
                // The current chat is reopened only while the activity is not finishing. Otherwise
                // the spinner stays until items arrive.
                activity?.let { activity ->
                    if (!activity.isFinishing) {
                        mViewModel?.openCurrentChat()
                    }
                }
            }

            override fun onPushLoadMore() {
                // ignore
            }
        })

        binding.notificationSettings.setOnClickListener {
            StatisticsProxy.reportEvent("0101003", mutableMapOf("action" to "4"))
            NotificationHelper.openNotificationSettings()
        }
    }

    private fun initObserver() {
        // A null item list stops the spinner but leaves the adapter unchanged. Otherwise the items
        // are copied into a new list before submitting.
        mViewModel?.itemsLiveData?.observeSafely(this) { items ->
            binding.swipeRefreshLayout.setRefreshing(false)
            val list = mutableListOf<ItemTypeProvider>()
            list.addAll(items ?: return@observeSafely)
            listAdapter.submitList(list)
        }
    }

    override fun onResume() {
		super.onResume()
		ViewPageTracker.obtainInstance().onNewPage("T3_Notification")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs each time the view is destroyed, including when the fragment is only detached from
        // its view, so leaving the page marks the chat read.
        mViewModel?.markCurrentChatRead()
    }
}
