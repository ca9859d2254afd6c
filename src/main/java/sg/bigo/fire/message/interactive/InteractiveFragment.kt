/*
 * Shows a pull-to-refresh list of interaction messages backed by InteractiveViewModel. The view
 * model is fetched and observed first; then the RecyclerView adapter is built with delegates for
 * messages, footer and empty/error states. Pull-to-refresh and push-to-load call fetchMessageList
 * with true or false, and the observer turns each InteractiveListRes into one adapter list. Every
 * onResume starts a fresh fetch.
 */
package sg.bigo.fire.message.interactive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding4.MessageListBinding
import interaction.ui.FooterItemDelegate
import interaction.ui.HeaderItemDelegate
import interaction.ui.InteractionMessageDelegate
import app.interactive.EmptyErrorItem
import app.interactive.InteractiveListRes
import app.interactive.InteractiveItem
import app.interactive.LoadingItem
import app.ui.item.ItemTypeProvider
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.message.constant.InteractiveEmptyErrorType
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout
import app.stats.ViewPageTracker

class InteractiveFragment : Fragment() {
    companion object {
        const val TAG = "InteractiveFragment"
    }

    /**
     * Assigned in initObserver and then handed to InteractionMessageDelegate in initView, so
     * initObserver must run first or the delegate gets null.
     */
    private var viewModel : InteractiveViewModel? = null
    private var listAdapter : MultiTypeListAdapter<ItemTypeProvider>? = null
    private var isFirstLoad = false
    private lateinit var binding: MessageListBinding

    private fun initObserver() {
        viewModel = ViewModelProviders.of(this)[InteractiveViewModel::class.java]
        // Each result first stops the refresh spinner, then picks one case: a network error shows
        // only the error row, and a refresh with no data shows only the empty row. Every other
        // result replaces the list.
        viewModel?.state?.observe(this, Observer<InteractiveListRes?> {
            it ?: return@Observer
            binding.swipeRefreshLayout.isRefreshing = false
            if (it.isNetError) {
                showErrorView()
                return@Observer
            }
            // Only refreshes can show the empty row. A load-more result with empty data falls
            // through and submits a list with at most the footer row.
            if (it.isRefresh) {
                if (it.data == null || it.data!!.isEmpty()) {
                    showEmptyView()
                    return@Observer
                }
            }
            var items = listAdapter
            if (items != null) {
                val list = mutableListOf<ItemTypeProvider>()
                list.addAll(it.data ?: emptyList())
                // The footer row is added only when isEnd is true, so a result of 3 messages with
                // isEnd true gives 4 rows.
                if (it.isEnd) {
                    list.add(LoadingItem())
                }
                items.submitList(list, true)
            }
            // Push-to-load stays off while isEnd is true and comes back on with the next result
            // whose isEnd is false.
            binding.swipeRefreshLayout.setAbandonLoadMore(it.isEnd)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MessageListBinding.inflate(layoutInflater)
        // The observer only touches listAdapter when a result arrives, so it can be registered
        // before initView creates the adapter.
        initObserver()
        initView()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            isFirstLoad = false
            binding.swipeRefreshLayout.isRefreshing = true
        }
        // Runs on every resume, not only the first, so returning to this page always reloads the
        // first page.
        refreshData()
        ViewPageTracker.obtainInstance().onNewPage("T3_Interaction")
    }

    private fun initView() {
        binding.messageRv.itemAnimator = null
        listAdapter = MultiTypeListAdapter<ItemTypeProvider>().apply {
            register(InteractiveItem::class.java, InteractionMessageDelegate(viewModel))
            register(LoadingItem::class.java, FooterItemDelegate())
            register(EmptyErrorItem::class.java, HeaderItemDelegate(requireContext()))
        }
        binding.messageRv.layoutManager = LinearLayoutManager(binding.messageRv.context)
        binding.messageRv.adapter = listAdapter
        binding.swipeRefreshLayout.setPullAndPushListener(object: CollegeSwipeRefreshLayout.RefreshListener{
            override fun onRefresh() {
                refreshData()
            }

            override fun onPushLoadMore() {
                loadMoreData()
            }
        })
    }

    private fun showErrorView() {
        // Replaces the whole list with one error row, and any messages already shown disappear.
        listAdapter?.submitList(listOf(EmptyErrorItem(InteractiveEmptyErrorType.NetError)), true)
    }

    private fun showEmptyView() {
        listAdapter?.submitList(listOf(EmptyErrorItem(InteractiveEmptyErrorType.MessageEmpty)), true)
    }

    fun refreshData() {
        viewModel?.fetchMessageList(true)
    }

    private fun loadMoreData() {
        viewModel?.fetchMessageList(false)
    }

}
