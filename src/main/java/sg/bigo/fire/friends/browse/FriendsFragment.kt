/*
 * Shows a horizontally paged list of friend cards supplied by FriendFragmentViewModel, with a
 * publish control below it. Loading starts early in onYYCreate, which also registers for Linkd
 * connection and network changes, while the view, adapter, recycler and LiveData observers are
 * built in onCreateView and onViewCreated. The observers move data in one direction: card lists go
 * into the adapter, the publish state changes the button text, and two publish outcomes navigate
 * through deep links. Connection and network callbacks ask the view model to refresh when its list
 * is empty, and onDestroy removes both listeners again.
 */
package sg.bigo.fire.friends.browse

import friends.adapters.BroadcastBannerAdapter
import friends.adapters.BroadcastEntryAdapter
import friends.adapters.EditProfileAdapter
import friends.adapters.FriendCardAdapter
import friends.adapters.MoreFriendsAdapter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PublishFriendsBinding
import app.linkd.LinkdCallback
import ui.card.BannerCardItem
import ui.card.GiftCardItem
import ui.card.ProfileCardItem
import ui.card.ShortcutCardItem
import ui.card.UserInfoCardItem
import app.deeplink.DeepLinkHelper
import app.event.EventCenter
import app.ui.item.ItemTypeProvider
import linkd.LinkdConnectionListener
import app.log.LogFacade
import app.network.NetworkStateListener
import app.util7.ResourceUtils
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.component.BaseFragment
import sg.bigo.fire.friends.browse.viewmodel.FriendFragmentViewModel
import sg.bigo.fire.network.NetworkReceiver
import sg.bigo.fire.report.card.SocialCardReport
import sg.bigo.fire.socialserviceapi.friends.utils.FriendsCardUtils
import app.stats.ViewPageTracker
import titan.TitanSdk

/**
 * Acts as both listeners itself, so the same instance must be added and removed in the paired init
 * and remove helpers.
 */
class FriendsFragment : BaseFragment(), LinkdConnectionListener, NetworkStateListener {
    private var mAdapter: MultiTypeListAdapter<ItemTypeProvider>? = null
    private var mPagerSnapHelper: PagerSnapHelper? = null
    private lateinit var mBinding: PublishFriendsBinding
    /**
     * Created on first access and scoped to this fragment; because it is declared nullable, every
     * caller goes through a safe call.
     */
    private val mViewModel: FriendFragmentViewModel? by lazy { ViewModelProviders.of(this).get(FriendFragmentViewModel::class.java) }
    /**
     * Stays false until the first card list is delivered, so onResume skips the reload check
     * before any data exists.
     */
    private var isPageListDataInit = false


    /**
     * Runs before any view exists, so the card request and publish state query may already be in
     * flight when onViewCreated attaches the observers.
     */
    override fun onYYCreate() {
        super.onYYCreate()
        initNetListener()
        initData()
    }

    /**
     * mBinding is lateinit and is assigned here, which must happen before initView and before
     * onViewCreated reads mBinding.rvFriends.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = PublishFriendsBinding.inflate(inflater, container, false)
        initView()
        return mBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        removeNetListener()
    }

    private fun initNetListener() {
        TitanSdk.getInstance().lbsLinkd.addStateListener(this)
        NetworkReceiver.getInstance().addListener(this)
    }

    private fun removeNetListener() {
        TitanSdk.getInstance().lbsLinkd.removeStateListener(this)
        NetworkReceiver.getInstance().removeListener(this)
    }

    /**
     * A missing Intent leaves isFull null, which counts as not filled; for example, code 1002 with
     * isInfoFillFull=true resumes publishing, while code 1002 with false does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val isFull = data?.getBooleanExtra("isInfoFillFull", false)
        LogFacade.debug(TAG, "onActivityResult(), requestCode=$requestCode , isFull=$isFull")
        if (isFull != null && isFull) {
            when (requestCode) {
                // info completed: reload the cards
                1001 -> {
                    mViewModel?.getFriendCardList()
                }
                // info completed from the publish button: continue publishing
                1002 -> {
                    gotoPublish()
                }
                else -> {
                }
            }
        }
    }

    /**
     * The order matters: initRecycleView throws if initAdapter has not yet set mAdapter, and
     * observers come last so that submitList always has an adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
        initRecycleView()
        initObserver()
    }

    override fun onResume() {
        super.onResume()
        ViewPageTracker.obtainInstance().onNewPage("T1_Card")
        if (isPageListDataInit) {
            mViewModel?.checkAndLoadFriendCards()
        }
        ViewPageTracker.obtainInstance().onNewPage("T1_Card")
    }


    private fun initData() {
        mViewModel?.getFriendCardList()
        mViewModel?.updateFriendCardPublishBtn()
    }

    /**
     * Maps each card item class to its delegate, and the two delegates that need the view model
     * are registered only when it is present. The host activity must be a BaseActivity or these
     * casts throw.
     */
    private fun initAdapter() {
        val adapter = MultiTypeListAdapter<ItemTypeProvider>()
        mViewModel?.let {
            FriendCardAdapter(mViewModel!!, activity as BaseActivity).apply {
                adapter.register(UserInfoCardItem::class, this)
            }
        }
        mViewModel?.let {
            MoreFriendsAdapter(mViewModel!!).apply {
                adapter.register(ShortcutCardItem::class, this)
            }
        }
        adapter.register(GiftCardItem::class, BroadcastEntryAdapter(activity as BaseActivity))
        adapter.register(BannerCardItem::class, BroadcastBannerAdapter(activity as BaseActivity))
        adapter.register(ProfileCardItem::class, EditProfileAdapter(this))
        mAdapter = adapter
    }

    /**
     * Returns the view itself when it is a ScrollView, or the first direct child that is one, and
     * gives null for null input.
     */
    private fun findScrollView(view: View?): ScrollView? {
        view ?: return null
        if (view is ScrollView) {
            return view
        }
        if (view is ViewGroup) {
            val childCount = view.childCount
            if (childCount > 0) {
                for (i in 0..(childCount - 1)) {
                    val child = view.getChildAt(i)
                    if (child is ScrollView) {
                        return child
                    }
                    if (child is ViewGroup) {
                        findScrollView(view.getChildAt(i))
                    }
                }
            }
        }
        return null
    }

    /**
     * Reports only when exactly one card is fully shown, that is, when the first visible position
     * equals the last completely visible one. For example, while resting on card 3 both positions
     * are 3, so card 3's id is passed on and a slide stat is sent; mid-swipe the positions are 2
     * and 3, so nothing is sent.
     */
    private fun reportEvent() {
        val layoutManager = mBinding.rvFriends.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val lastItemCompletelyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
            val firstItemVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            if (lastItemCompletelyVisiblePosition == firstItemVisiblePosition) {
                val item = mAdapter?.getItem(firstItemVisiblePosition)
                if (item is UserInfoCardItem) {
                    EventCenter.getService(LinkdCallback::class.java).onKicked(item.cardData.cardInfo.cardId)
                    SocialCardReport.SLIDE_CARD.CardStat().send()
                }
            }
        }
    }

    private fun initRecycleView() {
        if (mAdapter == null) {
            throw RuntimeException("ERROR\uff1aadapter is null!")
        }
        // Each fling asks the helper for a target position, so the card being left is reported
        // just before the helper snaps to the next one.
        mPagerSnapHelper = object : PagerSnapHelper() {
            override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
                reportEvent()
                return super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
            }
        }

        val mLayoutManager = LinearLayoutManager(context)
        // Horizontal layout combined with the pager snap helper shows one card per page.
        mLayoutManager.orientation = RecyclerView.HORIZONTAL
        mBinding.rvFriends.apply {
            layoutManager = mLayoutManager
            adapter = mAdapter
        }
        mPagerSnapHelper?.attachToRecyclerView(mBinding.rvFriends)
    }

    /**
     * The click only asks the view model whether publishing is allowed; the answer comes back
     * through the publishEnabled observer into afterClickPublish.
     */
    private fun initView() {
        mBinding.run {
            tvPublish.setOnClickListener {
                mViewModel?.checkCanBePublish()
            }
        }
    }

    /**
     * btnPublish is hidden in both states, and only tvPublish's text and leading icon change with
     * the flag.
     */
    private fun updatePublishText(isPublish: Boolean) {
        mBinding.run {
            btnPublish.visibility = View.GONE
            if (isPublish) {
                tvPublish.text = ResourceUtils.getString(R.string.gd)
                val drawable = ResourceUtils.getDrawable(R.drawable.n2)
                tvPublish.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            } else {
                tvPublish.text = ResourceUtils.getString(R.string.gg)
                val drawable = ResourceUtils.getDrawable(R.drawable.nd)
                tvPublish.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
        }
    }

    private fun gotoMyCard() {
        activity?.let {
            val uri = Uri.Builder().scheme("fire")
                    .authority("myFriendsCardList")
                    .build()
            DeepLinkHelper.dispatch(it, uri.toString(), null)
        }
    }

    private fun gotoPublish() {
        val uri = Uri.Builder().scheme("fire")
                .authority("publishFriendsCard")
                .build()
        activity?.let {
            DeepLinkHelper.dispatch(it, uri.toString(), null)
        }
    }

    private fun afterClickPublish(canJumpPublish: Boolean) {
        if (canJumpPublish) {
            gotoPublish()
        } else {
            // Request code 1002 routes the dialog's result back to onActivityResult, which calls
            // gotoPublish once the profile info is complete.
            FriendsCardUtils.showSupplementaryPersonalInformationDialog(activity, this, true, 1002)
        }
    }

    private fun initObserver() {
        // Marks the first delivery, which allows onResume to run its reload checks after this
        // point.
        mViewModel?.friendCards?.observeSafely(this) {
            isPageListDataInit = true
            mAdapter?.submitList(it, true)
        }
        mViewModel?.canPublish?.observeSafely(this) {
            updatePublishText(it)
        }
        // Any emission opens the user's card list, whatever value it carries.
        mViewModel?.publishHidden?.observeSafely(this) {
            gotoMyCard()
        }
        mViewModel?.publishEnabled?.observeSafely(this) {
            afterClickPublish(it)
        }
    }

    /**
     * Both callbacks ignore their argument and share the same empty-list refresh.
     */
    override fun onStateChange(state: Int) {
        mViewModel?.tryRefreshWhenListEmpty()
    }

    override fun onNetworkStateChanged(available: Boolean) {
        mViewModel?.tryRefreshWhenListEmpty()
    }

    companion object {
        private const val TAG = "FriendsFragment"
    }
}
