/*
 * Shows one user's posts in a RecyclerView and, when the fragment is destroyed, reports which
 * posts were scrolled into view. onViewCreated builds the multi-type adapter, wires up the list,
 * observes the view model's two LiveData streams and starts the first load. Both streams go
 * through updateContentList, which puts an optional social card first and shows an empty-state
 * item when there are no posts. Layout changes and idle scroll states feed
 * updateMaxBroadCastIndex, which keeps the furthest position seen; onDestroy turns that into a
 * comma-separated list of post ids. Reaching the bottom asks the view model for more posts unless
 * hasNewData is true.
 */
package sg.bigo.fire.contactinfo.homepage.body.moment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.log.LogFacade
import app.prefs.AppPref
import app.binding6.MomentListBinding
import scroll.isSlideToBottom
import app.util7.ScreenUtils
import app.broadcast.BroadcastListRes
import app.ui.item.ItemTypeProvider
import ui.list.BroadcastItem
import app.contactcard.SocialCardAdapter
import broadcast.adapter.BroadcastCardAdapter
import friends.list.FriendItem
import ui.school.UserLabelAdapter
import app.feed.item.MomentEmptyItem
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.broadcastserviceapi.BroadcastCardSource
import sg.bigo.fire.contactinfo.homepage.body.card.ContactCardViewModel
import sg.bigo.fire.report.userinfo.OtherContactInfoStatReport

class ContactMomentFragment : Fragment() {

    companion object {
        const val TAG = "ContactMomentFragment"

        @JvmStatic
        fun newInstance(ownerUid: Long, from: String): ContactMomentFragment {
            return ContactMomentFragment().apply {
                arguments = Bundle().apply {
                    putLong("ownerUid", ownerUid)
                    putString("pageSource", from)
                }
            }
        }
    }

    private lateinit var binding: MomentListBinding

    private var ownerUid = 0L

    private var pageSource = ""

    private var infoType = 0

    /**
     * Created on first access without synchronization and scoped to this fragment; the same
     * instance is shared by the observers, the scroll listener and BroadcastCardAdapter.
     */
    private val viewModel: ContactMomentViewModel? by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this, null).get(ContactMomentViewModel::class.java)
    }

    private val cardViewModel: ContactCardViewModel? by lazy {
        ViewModelProviders.of(this, null).get(ContactCardViewModel::class.java)
    }

    /**
     * Highest list position counted as seen so far; it only ever grows, and onDestroy reads it as
     * the number of leading cardItems to report.
     */
    private var mMaxBroadCastIndex : Int = 0

    private var mAdapter: MultiTypeListAdapter<ItemTypeProvider>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            ownerUid = it.getLong("ownerUid")
            pageSource = it.getString("pageSource") ?: ""
        }
        // 0 for the user's own page, 1 for someone else's
        infoType = if (ownerUid == AppPref.instance.uid) {
            0
        } else {
            1
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MomentListBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
        initView()
        initObserver()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        if ((viewModel?.cardItems?.size ?: 0) > 0){
            val data = StringBuilder()
            // Example: mMaxBroadCastIndex 5 and 3 cardItems give end = min(4, 2) = 2, so ids 0 to
            // 2 are reported; mMaxBroadCastIndex 0 gives end -1, and the event is still sent with
            // an empty list.
            val end = (mMaxBroadCastIndex - 1).coerceAtMost((viewModel?.cardItems?.size ?: 0) - 1)
            if (end >=0){
                for (i in 0..end){
                    viewModel?.cardItems?.get(i)?.let {
                        // Only the last id is written without a trailing comma.
                        if (i == end){
                            data.append("${it.broadcastInfo.postId}")
                        }else{
                            data.append("${it.broadcastInfo.postId},")
                        }
                    }
                }
            }
            OtherContactInfoStatReport.CLICK_MOMENT_SHOW.OtherContactInfoEvent(broadcastList = data.toString()).send()
        }
    }

    private fun initView() {
        val layoutManager = context?.let { LinearLayoutManager(it) }
        binding.momentRecycleView.apply {
            this.layoutManager = layoutManager
            adapter = mAdapter
            // Fires after every layout, so positions filled on the first render count even if the
            // user never scrolls.
            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                updateMaxBroadCastIndex(this.layoutManager as? LinearLayoutManager)
            }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The seen position is recomputed only once scrolling stops, not on every
                    // scroll frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE){
                        updateMaxBroadCastIndex(this@apply.layoutManager as? LinearLayoutManager)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (recyclerView.isSlideToBottom()) {
                        LogFacade.verbose(TAG, "${TAG} isSlideToBottom")
                        if (viewModel?.hasNewData == true) {
                            return
                        } else {
                            viewModel?.loadMoreUserPosts(ownerUid, false)
                        }
                    }
                }
            })
        }
    }



    private fun initAdapter() {

        val adapter = MultiTypeListAdapter<ItemTypeProvider>().apply {

            // Registering the empty-state item here is needed because updateContentList adds one
            // whenever the post list is empty.
            register(MomentEmptyItem::class, UserLabelAdapter())

            // FriendItem is registered only when cardViewModel exists; updateContentList checks
            // the same condition before adding socialCard, so every item it adds has a registered
            // type.
            cardViewModel?.let {
                register(
                        FriendItem::class,
                        SocialCardAdapter(infoType, it)
                )
            }

            register(
                    BroadcastItem::class,
                    BroadcastCardAdapter(null, viewModel, BroadcastCardSource.Profile)
            )

        }
        mAdapter = adapter
    }

    private fun initObserver() {
        // Both streams render the same way; contentLiveData carries its result inside listData.
        viewModel?.resultLiveData?.observeSafely(this) {
            updateContentList(it)
        }

        viewModel?.contentLiveData?.observeSafely(this) {
            updateContentList(it.listData)
        }
    }

    private fun updateContentList(listData: BroadcastListRes) {
        val dataList = mutableListOf<ItemTypeProvider>()
        listData.socialCard?.let {
            if (cardViewModel != null){
                dataList.add(it)
            }
        }
        val momentList = listData.data?: mutableListOf()
        if (momentList.isNotEmpty()) {
            // apply changes each post in place and returns the same object, hiding the top layout
            // and showing the time row for this profile list.
            val broadCastList = momentList.map {
                it.apply {
                    this.topLayoutVisible = View.GONE
                    this.timeLayoutVisible = View.VISIBLE
                }
            }
            dataList.addAll(broadCastList)
        } else {
            // With no posts the list becomes the social card, if any, followed by one empty-state
            // item for ownerUid.
            dataList.add(MomentEmptyItem(ownerUid))
        }
        mAdapter?.submitList(dataList, true)
    }

    private fun initData() {
        viewModel?.loadContentData(ownerUid)
    }

    fun updateMaxBroadCastIndex(layoutManager: LinearLayoutManager?) {
        // A null layout manager gives 0; when no item is fully visible the call returns -1, the
        // loop is skipped and the stored maximum is left unchanged.
        var res = layoutManager?.findLastCompletelyVisibleItemPosition()?:0
        if (res >= 0) {
            // walk upwards to the last item whose bottom edge lies within the screen
            for (i in res downTo 0) {
                val location = intArrayOf(0,0)
                val holder = layoutManager?.findViewByPosition(i)
                val viewTop: Int
                val yScreen: Int
                // If no view is found at position i, both height and screen position stay 0, so
                // that position passes the check below and ends the walk.
                val titleHeight = holder?.height?:0
                holder?.getLocationOnScreen(location)
                viewTop = location[1]
                yScreen = viewTop.plus(titleHeight)
                // Allows 10dp past the display bottom. Example: a 2000px display with 10dp = 30px
                // accepts a view ending at 2025px but not one ending at 2031px.
                if (yScreen <= ScreenUtils.getDisplayHeight() + ScreenUtils.dp2px(10f)){
                    res = i
                    break
                }
            }
        }

        // Keeps the larger value, so scrolling back up never lowers the seen count.
        mMaxBroadCastIndex = if (res > mMaxBroadCastIndex){
            res
        }else{
            mMaxBroadCastIndex
        }
    }
}
