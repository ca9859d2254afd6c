/*
 * Shows a user's profile page: a header child fragment, a collapsing app bar whose title fades in,
 * and a RecyclerView listing an optional photo wall, a fixed content item, and then posts or an
 * empty placeholder. onCreateView reads the uid from arguments and picks own-profile mode (type 0)
 * or other-user mode (type 1). It then wires the header, list, toolbar and LiveData observers, and
 * finally asks the view model to load header and content data. Each list observer rebuilds the
 * whole item list from view model state. Layout and scroll listeners track the furthest list
 * position seen, which onDestroy turns into a post-id report.
 */
package sg.bigo.fire.contactinfo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.launch
import lib.core.app.adapter.ContactInfoAdapter
import lib.core.app.broadcast.browse.delegate.card.PostAdapterDelegate
import lib.core.app.contact.ContactInfoUtil
import lib.core.app.contactinfo.data.ContactInfoHeaderData
import lib.core.app.contactinfo.data.ContactInfoViewModelFactory
import lib.core.app.contactinfo.databinding.ContactinfoFragmentBinding
import lib.core.app.contactinfo.delegate.ContactInfoPhotoWallHolder
import lib.core.app.contactinfo.delegate.emptybroadcast.ContactInfoEmptyBroadcastDelegate
import lib.core.app.contactinfo.delegate.emptydata.ContactInfoEmptyDataAdapterDelegate
import lib.core.app.contactinfo.item.ContactInfoEmptyContentDelegateItem
import lib.core.app.contactinfo.item.ContactInfoEmptyDataDelegateItem
import lib.core.app.contactinfo.item.ContactInfoPhotoWallDelegateItem
import lib.core.app.contactinfo.popup.ActionPopup
import lib.core.app.deeplink.DeepLinkJumper
import lib.core.app.dialog.listener.MoreActionItem
import lib.core.app.ext.LifecycleUtils
import lib.core.app.ext.Scopes
import app.friendcard2.FriendCardRepository as PublishGuard
import app.prefs.AppPref
import lib.core.app.ui.bar.StatusBarUtil
import lib.core.app.web.WebUrlUtils
import app.util7.AppContext
import lib.core.common.DisplayUtils
import app.util7.ToastUtils
import app.util7.ResourceUtils
import zt.Logger
import lib.core.platform.kit.router.core.RouterHolder
import lib.core.platform.kit.router.core.launch.RouteHelper
import lib.core.platform.kit.router.core.launch.RouteStarter
import services.ServiceLocator
import lib.core.stat.client.StatClient
import sg.bigo.fire.R
import sg.bigo.fire.broadcastserviceapi.BroadcastCardSource
import sg.bigo.fire.broadcastserviceapi.utils.BroadcastPublishListenHelper
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.component.BaseFragment
import sg.bigo.fire.component.commondialog.CommonDialog
import sg.bigo.fire.component.moreactiondialog.CommonMoreActionDialogFragment
import sg.bigo.fire.component.moreactiondialog.MoreActionModel
import sg.bigo.fire.contactinfo.viewmodel.ContactInfoViewModel
import sg.bigo.fire.contactinfoapi.stat.ContactInfoStatReport
import sg.bigo.fire.contactinfoapi.stat.OtherContactInfoStatReport
import sg.bigo.fire.event.addObserver
import sg.bigo.fire.radarserviceapi.proto.BlackOptionType
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout
import w.m.y_2

class ContactInfoFragment : BaseFragment() {

    companion object {
        private const val TAG = "ContactInfoFragment"

        /**
         * Builds the fragment with its arguments. onCreateView reads "INFO_UID" and "INFO_FROM"; a
         * null infoType or from simply leaves that key out of the bundle.
         */
        fun createInstance(uid: Long, infoType: Int?, from: String?): ContactInfoFragment {
            return ContactInfoFragment().apply {
                arguments = Bundle().apply {
                    putLong("INFO_UID", uid)
                    infoType?.let {
                        putInt("INFO_TYPE", it)
                    }
                    from?.let {
                        putString("INFO_FROM", it)
                    }
                }
            }
        }
    }

    private lateinit var mBinding: ContactinfoFragmentBinding
    /**
     * Starts at -1 and is overwritten in onCreateView from "INFO_UID", which falls back to 0 when
     * the key is missing.
     */
    private var mUid = -1L
    /**
     * 0 means the viewed uid is the logged-in user's own uid, 1 means another user's; onCreateView
     * sets it and initToolbar and initObserver branch on it.
     */
    private var mInfoType = 0
    private var mContactAdapter: ContactInfoAdapter? = null
    /**
     * Source tag forwarded to the header fragment; it falls back to the same "T3_Undefined" value
     * when the argument is absent.
     */
    private var mFrom = "T3_Undefined"

    /**
     * Lazy, so the factory captures mUid on first access. onCreateView assigns mUid before any
     * init call touches mViewModel; reading it earlier would bind the view model to the -1
     * default.
     */
    private val mViewModel: ContactInfoViewModel? by lazy {
        ViewModelProviders.of(
            this, ContactInfoViewModelFactory(mUid)
        )[ContactInfoViewModel::class.java]
    }

    /**
     * Largest adapter position seen on screen so far. It only ever grows, and onDestroy reads it
     * to decide which posts were shown.
     */
    private var mMaxBroadCastIndex = 0

    /**
     * Re-measures the furthest visible position after every layout pass of the list, so rows that
     * appear without scrolling are counted too.
     */
    class MaxBroadcastIndexLayoutListener(private val recycler: RecyclerView, private val fragment: ContactInfoFragment) : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            val lm = recycler.layoutManager
            fragment.updateMaxBroadCastIndex(lm as? LinearLayoutManager)
        }
    }

    /**
     * Re-measures only when a scroll settles, not on every scroll frame.
     */
    class BroadcastScrollListener(private val recycler: RecyclerView, private val fragment: ContactInfoFragment) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val lm = recycler.layoutManager
                fragment.updateMaxBroadCastIndex(lm as? LinearLayoutManager)
            }
        }
    }

    /**
     * Walks down from the index lm.z1() returns until it finds a child whose bottom edge is within
     * the screen height plus 10dp, then keeps the larger of that index and the stored maximum.
     */
    fun updateMaxBroadCastIndex(lm: LinearLayoutManager?) {
        // A null or non-linear layout manager gives 0, so the loop checks only index 0.
        var max = lm?.z1() ?: 0
        for (index in max downTo 0) {
            val item = lm?.E(index)
            val locations = intArrayOf(0, 0)
            item?.getLocationOnScreen(locations)
            // Bottom edge = top y on screen + height. Example: top 1800px, height 300px, screen
            // 2000px, 10dp = 30px gives 2100 > 2030, so this child is skipped and the next lower
            // index is tried.
            if (locations[1] + (item?.height ?: 0) <= DisplayUtils.getScreenHeight() + DisplayUtils.dpToPx(10f)) {
                max = index
                break
            }
        }
        // Monotonic update: a later scroll back up never lowers the recorded maximum.
        mMaxBroadCastIndex = if (max > mMaxBroadCastIndex) max else mMaxBroadCastIndex
    }

    /**
     * Reports the tab selection under the event id this file uses for ContactInfoStatReport
     * events.
     */
    override fun onPageSelected() {
        super.onPageSelected()
        val report = ContactInfoStatReport.CLICK_MIME_TAB
        if (report != ContactInfoStatReport.UNKNOWN_EVENT) {
            val param = LinkedHashMap<String, String>()
            param["action"] = report.action.toString()
            Logger.i("ContactInfoStatReport", "send contact info stat : $param")
            StatClient.Holder.instance.report("0106001", param)
        }
    }

    /**
     * Runs once per fragment instance, not per view, and reports only when posts were loaded.
     */
    override fun onDestroy() {
        super.onDestroy()
        if ((mViewModel?.postList?.size ?: 0) > 0) {
            val broadcastSeq = StringBuilder()
            // Adapter positions hold the photo wall item (only when photos exist) and the fixed
            // content item before the posts, so the post index is the adapter index minus 2 or
            // minus 1. Example: photo wall present and mMaxBroadCastIndex 5 gives post index 3.
            var lastDataIndex = if ((mViewModel?.photoWallList?.size ?: 0) > 0) mMaxBroadCastIndex - 2 else mMaxBroadCastIndex - 1
            // Clamps to the last post. Example: 2 posts and a computed index of 3 gives 1. A
            // negative result makes the loop below run zero times, leaving an empty list string.
            if (lastDataIndex > (mViewModel?.postList?.size ?: 0) - 1) {
                lastDataIndex = (mViewModel?.postList?.size ?: 0) - 1
            }
            // Joins the post ids of posts 0..lastDataIndex with commas and no trailing comma.
            // Example: ids 11, 12, 13 give "11,12,13".
            for (index in 0..lastDataIndex) {
                val data = mViewModel?.postList?.get(index)
                if (data != null) {
                    if (index == lastDataIndex) {
                        broadcastSeq.append(data.post.postId.toString())
                    } else {
                        broadcastSeq.append(data.post.postId.toString() + ",")
                    }
                }
            }
            val report = OtherContactInfoStatReport.CLICK_BROADCAST_SHOW
            val broadcastList = broadcastSeq.toString()
            if (report != OtherContactInfoStatReport.UNKNOWN_EVENT) {
                val param = LinkedHashMap<String, String>()
                param["action"] = report.action.toString()
                param["broadcast_list"] = broadcastList
                Logger.i("OtherContactInfoStatReport", "send other contact info stat : $param")
                StatClient.Holder.instance.report("0101002", param)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? { //init view
        mBinding = ContactinfoFragmentBinding.inflate(inflater, container, false)

        // The own/other decision comes from comparing uids, not from the "INFO_TYPE" argument.
        mUid = arguments?.getLong("INFO_UID", 0) ?: 0
        mInfoType = if (mUid != AppPref.instance().uid()) {
            1
        } else 0
        mFrom = arguments?.getString("INFO_FROM") ?: "T3_Undefined"
        // Order matters: initContact and initObserver use mContactAdapter and mViewModel, so the
        // adapter must exist before observers can fire and rebuild the list.
        initHeader()
        initContact()
        initToolbar()
        initObserver()
        // Header and content load independently; their results arrive through the headerData and
        // contentData observers registered just above.
        mViewModel?.loadHeaderData() //加载header数据
        mViewModel?.getContentData() //加载Content数据
        mViewModel?.visitorEventNotify(mUid)

        return mBinding.root
    }

    private fun initHeader() {
        // Keeps the background image as tall as the header plus the status bar plus 67dp. Example:
        // header 300px, status bar 72px, 67dp = 201px at 3x density gives 573px.
        mBinding.headerContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                val minSize = DisplayUtils.dpToPx(67f) + StatusBarUtil.getStatusBarHeight(AppContext.getContext())
                val size = minSize + bottom - top
                // Resizes only when the height differs, so a layout pass that changes nothing does
                // not touch the layout params again.
                if (size != mBinding.headerBackground.height) {
                    mBinding.headerBackground.layoutParams.height =
                        (StatusBarUtil.getStatusBarHeight(AppContext.getContext()) + (bottom - top)) + DisplayUtils.dpToPx(67f)
                }
            }

        })
        // Embeds the header fragment with the same uid and source. commitAllowingStateLoss does
        // not throw if the state has already been saved, at the cost of the transaction possibly
        // not being restored.
        childFragmentManager.beginTransaction()
            .add(R.id.header_container, ContactInfoHeaderFragment().apply {
                arguments = Bundle().apply {
                    putLong("INFO_UID", mUid)
                    putString("INFO_FROM", mFrom)
                }
            })
            .commitAllowingStateLoss()
    }

    private fun initContact() { //初始化列表适配器
        // Each delegate renders one item type that the observers put into the list: photo wall,
        // empty data placeholder, empty content item, and posts.
        mContactAdapter = ContactInfoAdapter(requireContext(), null).apply {
            addDelegate(ContactInfoPhotoWallHolder.ContactInfoPhotoWallAdapterDelegate())
            addDelegate(ContactInfoEmptyDataAdapterDelegate())
            addDelegate(ContactInfoEmptyBroadcastDelegate())
            // The post delegate receives the view model and the Profile card source.
            addDelegate(PostAdapterDelegate(mViewModel, BroadcastCardSource.Profile))
        }

        mBinding.contactInfoRv.run {
            layoutManager = LinearLayoutManager(context)

            val adapter = mContactAdapter
            setAdapter(adapter)
            // Both listeners hold the fragment and feed updateMaxBroadCastIndex; see the two
            // nested listener classes above.
            addOnLayoutChangeListener(MaxBroadcastIndexLayoutListener(this, this@ContactInfoFragment))

            addOnScrollListener(BroadcastScrollListener(this, this@ContactInfoFragment))

        }
        // Pull-down reloads all content; push-up requests more posts for this uid.
        mBinding.swipeRefreshLayout.setPullAndPushListener(object : CollegeSwipeRefreshLayout.PullAndPushListener {
            override fun onLoadMore() { //上拉加载更多
                mViewModel?.loadMorePosts(mUid, false)
            }

            override fun onRefresh() { //下拉刷新
                mViewModel?.getContentData()
            }
        })
    }

    private fun initToolbar() {
        // Own profile gets the settings icon (action 0), the change-background button (action 1)
        // and the publish popup button; other users get only the more icon, whose click handler is
        // set once header data arrives.
        if (mInfoType == 0) {
            with(mBinding.more) {
                setImageResource(R.drawable.ic_contact_info_setting)
                setOnClickListener(HeaderActionClickListener(action = 0, fragment = this@ContactInfoFragment))
            }
            mBinding.btnChangeBg.setOnClickListener(HeaderActionClickListener(action = 1, fragment = this@ContactInfoFragment))
            mBinding.actionBtn.setOnClickListener(ActionPopupClickListener(this))
            mBinding.actionBtn.visibility = View.VISIBLE
            mBinding.btnChangeBg.visibility = View.VISIBLE
        } else {
            mBinding.more.setImageResource(R.drawable.ic_contact_info_more)
            mBinding.actionBtn.visibility = View.GONE
            mBinding.btnChangeBg.visibility = View.GONE
        }
        // Fade band of twice 49dp; the title stays hidden while more than this much header remains
        // visible.
        val threshold = DisplayUtils.dpToPx(49f).toFloat() * 2
        // Remaining header = header height minus the absolute offset. Example at 3x density:
        // threshold 294px; remaining 294 gives alpha 1 - (294 - 147) / 294 = 0.5, and remaining
        // 147 gives 1.
        mBinding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (mBinding.headerContainer.height - Math.abs(verticalOffset) > threshold) {
                mBinding.title.alpha = 0f
            } else {
                mBinding.title.alpha =
                    1 - ((mBinding.headerContainer.height - Math.abs(verticalOffset)).toFloat() - threshold / 2) / threshold
            }
            // Pull-to-refresh works only while the app bar is fully expanded (offset 0).
            mBinding.swipeRefreshLayout.setAbandonRefresh(Math.abs(verticalOffset) > 0)

            // Load-more works only when exactly 49dp of header remains, i.e. the bar is collapsed
            // to that height; any other offset blocks it.
            mBinding.swipeRefreshLayout.setAbandonLoadMore(mBinding.headerContainer.height - Math.abs(verticalOffset) != DisplayUtils.dpToPx(49f))
        })
    }

    private fun initObserver() {
        // Sets the toolbar title from the loaded name.
        mViewModel?.headerData?.observe(viewLifecycleOwner) { headerdata ->
            mBinding.title.text = headerdata.contactInfo?.detail?.name

            // For other users, the more listener is replaced on every emission so the dialog
            // always gets the latest header data, including the current blacklist state.
            if (mInfoType == 1) {
                mBinding.more.setOnClickListener {
                    val report = OtherContactInfoStatReport.CLICK_MORE
                    if (report != OtherContactInfoStatReport.UNKNOWN_EVENT) {
                        val param = LinkedHashMap<String, String>()
                        param["action"] = report.action.toString()
                        param["owner_uid"] = mUid.toString()
                        Logger.i("OtherContactInfoStatReport", "send other contact info stat : $param")
                        StatClient.Holder.instance.report("0101002", param)
                    }
                    showMoreDialog(headerdata)
                }
            }
        }

        // Null or empty URLs leave the current background in place.
        mViewModel?.backgroundPic?.observe(viewLifecycleOwner) {
            if (it?.isNotEmpty() == true) {
                mBinding.headerBackground.setImageUrl(it)
            }
        }

        // Rebuilds the list from the view model's stored photo and post lists, in this order:
        // optional photo wall, the fixed content item, then posts or the empty data item.
        mViewModel?.photoWallData?.observe(viewLifecycleOwner) {
            mContactAdapter?.let { adapter ->
                val newData = mutableListOf<Any>()
                val photoWallList = mViewModel?.photoWallList
                if (photoWallList?.isNotEmpty() == true) {
                    newData.add(
                        ContactInfoPhotoWallDelegateItem(
                            mUid,
                            mViewModel?.photoWallList ?: mutableListOf(),
                            mViewModel?.photoListEnd ?: false,
                            mOnPhotoWallScrollingListener
                        )
                    )
                }
                // Always present, which is why onDestroy offsets post indexes by at least 1.
                newData.add(ContactInfoEmptyContentDelegateItem(mUid))
                val postList = mViewModel?.postList ?: mutableListOf()

                if (!postList.isEmpty()) {

                    // Mutates the post objects in place with fixed sourceType and position before
                    // handing them to the adapter.
                    val items = postList.map { item ->
                        item.sourceType = 8
                        item.position = 0
                        item
                    }
                    newData.addAll(items)
                } else {

                    newData.add(ContactInfoEmptyDataDelegateItem(mUid))
                }

                adapter.setItems(newData)
            }
        }
        // A true block result reloads the header, so the inBlackList flag used by the more menu is
        // refreshed.
        mViewModel?.isBlocked?.observe(viewLifecycleOwner) {
            if (it) {

                mViewModel?.loadHeaderData()
            }
        }

        // Stops both the refresh and load-more indicators, then rebuilds the list with the same
        // layout as above, but takes posts from the emitted state rather than from the view
        // model's list.
        mViewModel?.stateLiveData?.observe(viewLifecycleOwner) {
            mBinding.swipeRefreshLayout.setRefreshing(false)
            mBinding.swipeRefreshLayout.setLoadMore(false)

            mContactAdapter?.let { adapter ->
                val newData = mutableListOf<Any>()
                val photoWallList = mViewModel?.photoWallList
                if (photoWallList?.isNotEmpty() == true) {
                    newData.add(
                        ContactInfoPhotoWallDelegateItem(
                            mUid, mViewModel?.photoWallList ?: mutableListOf(), mViewModel?.photoListEnd ?: false,
                            mOnPhotoWallScrollingListener
                        )
                    )
                }
                newData.add(ContactInfoEmptyContentDelegateItem(mUid))

                // A null post list is treated as empty, which shows the empty data item.
                val broadcastList = it.broadcastList ?: mutableListOf()
                if (broadcastList.isNotEmpty()) {
                    newData.addAll(broadcastList.map { item ->
                        item.sourceType = 8
                        item.position = 0
                        item
                    })
                } else {
                    newData.add(ContactInfoEmptyDataDelegateItem(mUid))
                }

                adapter.setItems(newData)
            }
        }

        // Stops only the refresh indicator; photos and posts both come from the emitted content,
        // and only the end-of-photos flag is read from the view model.
        mViewModel?.contentData?.observe(viewLifecycleOwner) {
            mBinding.swipeRefreshLayout.setRefreshing(false)

            mContactAdapter?.let { adapter ->
                val newData = mutableListOf<Any>()
                // The photo wall item appears only when this payload has photos; otherwise the
                // fixed content item becomes adapter position 0.
                if (it.photoList.isNotEmpty()) {
                    newData.add(
                        ContactInfoPhotoWallDelegateItem(
                            mUid, it.photoList, mViewModel?.photoListEnd ?: false,
                            mOnPhotoWallScrollingListener
                        )
                    )
                }
                newData.add(ContactInfoEmptyContentDelegateItem(mUid))

                val broadcastList = it.broadcastState.broadcastList ?: mutableListOf()
                if (broadcastList.isNotEmpty()) {
                    newData.addAll(broadcastList.map { item ->
                        item.sourceType = 8
                        item.position = 0
                        item
                    })
                } else {
                    newData.add(ContactInfoEmptyDataDelegateItem(mUid))
                }

                adapter.setItems(newData)
            }
        }

    }

    /**
     * Passed into every photo wall item so its horizontal list can page. It is a property
     * initializer, so it exists before onCreateView runs initObserver.
     */
    private val mOnPhotoWallScrollingListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val lm = recyclerView.layoutManager as? LinearLayoutManager
                // When a scroll settles and lm.B1() is greater than lm.K() - 5, asks the view
                // model for the next page of photos for this uid.
                if (lm != null && lm.B1() > lm.K() - 5) { //加载更多
                    mViewModel?.loadPhotoWall(mUid, false)
                }
            }
        }
    }

    /**
     * Builds the two-entry menu for another user's profile: report, and blacklist add or remove.
     */
    private fun showMoreDialog(data: ContactInfoHeaderData) {
        val items = mutableListOf<MoreActionModel>().apply {
            add(MoreActionModel("report", R.drawable.ic_more_action_report, ResourceUtils.getString(R.string.contact_info_report)))
            add(MoreActionModel("blackList", R.drawable.ic_more_action_black_list, ResourceUtils.getString(R.string.contact_info_add_black_list)))
        }
        // The blacklist entry's title is switched to "remove" when the header says the user is
        // already blacklisted.
        val blackList = items.firstOrNull { it.actionId == "blackList" }
        blackList?.title = if (data.inBlackList) {
            ResourceUtils.getString(R.string.contact_info_remove_black_list)
        } else {
            ResourceUtils.getString(R.string.contact_info_add_black_list)
        }
        // The listener captures this header data snapshot; later header updates reach it only
        // through a new dialog.
        val currentMoreActionDialogFragment = CommonMoreActionDialogFragment.newInstance(items, MoreActionItemListener(this, data))
        // Anchored to the more button with an 8dp vertical offset; the item count is passed in as
        // well.
        currentMoreActionDialogFragment.showAlignBottomRight(mBinding.more, 0, DisplayUtils.dpToPx(8f), items.size, childFragmentManager, "CommonMoreActionDialogFragment")
    }

    /**
     * Handles the own-profile toolbar buttons: 0 opens settings, 1 changes the background; any
     * other action does nothing.
     */
    class HeaderActionClickListener(private val action: Int, private val fragment: ContactInfoFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            when (action) { //设置
                0 -> {
                    val report = ContactInfoStatReport.CLICK_SETUP
                    if (report != ContactInfoStatReport.UNKNOWN_EVENT) {
                        val param = LinkedHashMap<String, String>()
                        param["action"] = report.action.toString()
                        Logger.i("ContactInfoStatReport", "send contact info stat : $param")
                        StatClient.Holder.instance.report("0106001", param)
                    }
                    val intent = Intent()
                    val context: Context? = fragment.activity
                    // Resolves the settings screen class by route path; an unknown route does
                    // nothing.
                    val target = RouterHolder.Singleton.instance.findTarget("/fire/setting")
                    if (target != null) {
                        intent.setClass(context!!, target)
                        if (intent.component != null) {
                            // With interceptors and a FragmentActivity host, launch goes through
                            // RouteStarter with request code -1; any other host gets the flags
                            // applied and a plain startActivity. Without interceptors the intent
                            // starts directly.
                            val interceptors = RouteHelper.getInterceptors(target)
                            if (interceptors != null && interceptors.isNotEmpty()) {
                                RouteHelper.fillIntent(intent)
                                if (context !is FragmentActivity) {
                                    RouteHelper.applyFlags(intent)
                                    context.startActivity(intent)
                                } else {
                                    RouteStarter(context, target, intent, -1).start()
                                }
                            } else {
                                context.startActivity(intent)
                            }
                        }
                    }
                }

                1 -> {
                    val report = ContactInfoStatReport.CLICK_CHANGE_BG
                    if (report != ContactInfoStatReport.UNKNOWN_EVENT) {
                        val param = LinkedHashMap<String, String>()
                        param["action"] = report.action.toString()
                        Logger.i("ContactInfoStatReport", "send contact info stat : $param")
                        StatClient.Holder.instance.report("0106001", param)
                    }
                    // Converts the current background URL with ContactInfoUtil and passes the
                    // result to updateBackgroundPic.
                    val model = fragment.mViewModel
                    if (model != null) {
                        val imgUrl = ContactInfoUtil.convertUrl(model.backgroundPic.value)
                        model.updateBackgroundPic(imgUrl)
                    }
                }
            }
        }
    }

    /**
     * Handles the other-user more menu; headerData is the snapshot taken when the dialog was
     * opened.
     */
    class MoreActionItemListener(private val fragment: ContactInfoFragment, private val headerData: ContactInfoHeaderData) :
        MoreActionItem {
        override fun onItemClick(moreActionModel: MoreActionModel) {
            when (moreActionModel.actionId) {
                "report" -> {
                    val report = OtherContactInfoStatReport.CLICK_MORE_REPORT
                    if (report != OtherContactInfoStatReport.UNKNOWN_EVENT) {
                        val param = LinkedHashMap<String, String>()
                        param["action"] = report.action.toString()
                        param["owner_uid"] = fragment.mUid.toString()
                        Logger.i("OtherContactInfoStatReport", "send other contact info stat : $param")
                        StatClient.Holder.instance.report("0101002", param)
                    }
                    // Report page base URL; the parameters below are appended to it.
                    val urlStr = "https://h5-static.web.example/live/fire/app-36369/index.html#/reason?"
                    // Marks the source as "1", with the logged-in uid as reporter and the viewed
                    // uid as target.
                    val map = mutableMapOf<String, String>(
                        "from" to "1",
                        "fromuid" to AppPref.instance().uid().toString(),
                        "touid" to fragment.mUid.toString())
                    val urlByMap = WebUrlUtils.appendParams(urlStr, map)
                    val intent = Intent().apply { putExtra("url", urlByMap) }
                    val context: Context? = fragment.activity
                    // Opens the web view route with the URL in the "url" extra, using the same
                    // interceptor rules as the settings route.
                    val target = RouterHolder.Singleton.instance.findTarget("/fire/webview")
                    if (target != null) {
                        intent.setClass(context!!, target)
                        if (intent.component != null) {
                            val interceptors = RouteHelper.getInterceptors(target)
                            if (interceptors != null && interceptors.isNotEmpty()) {
                                RouteHelper.fillIntent(intent)
                                if (context !is FragmentActivity) {
                                    RouteHelper.applyFlags(intent)
                                    context.startActivity(intent)
                                } else {
                                    RouteStarter(context, target, intent, -1).start()
                                }
                            } else {
                                context.startActivity(intent)
                            }
                        }
                    }
                }
                "blackList" -> {
                    val report = OtherContactInfoStatReport.CLICK_MORE_BLACK
                    if (report != OtherContactInfoStatReport.UNKNOWN_EVENT) {
                        val param = LinkedHashMap<String, String>()
                        param["action"] = report.action.toString()
                        param["owner_uid"] = fragment.mUid.toString()
                        Logger.i("OtherContactInfoStatReport", "send other contact info stat : $param")
                        StatClient.Holder.instance.report("0101002", param)
                    }
                    // Adding to the blacklist needs confirmation through a dialog; removal happens
                    // at once without one.
                    if (!headerData.inBlackList) { //如果用户还么被加入黑名单
                        val title = ResourceUtils.getString(R.string.contact_info_add_black_list_title)
                        val content = ResourceUtils.getString(R.string.contact_info_add_black_list_content)
                        val cancelText = ResourceUtils.getString(R.string.contact_info_add_black_list_cancel)
                        val confirmText = ResourceUtils.getString(R.string.contact_info_add_black_list_confirm)
                        // Confirming runs AddBlackAction, which uses this listener's fragment and
                        // header snapshot.
                        val dialog = CommonDialog.newInstance(
                            title, null, content, 17, confirmText, AddBlackAction(this), true, cancelText,
                            null, false, null, null, null, null, false, null, false, null, false, null, true
                        )
                        dialog.show(fragment.childFragmentManager)
                    } else { //移出黑名单
                        // An empty string stands in when the header has no name.
                        fragment.mViewModel?.blackUser(fragment.mUid, headerData.contactInfo?.detail?.name ?: "", BlackOptionType.RemoveBlack)
                    }
                }
            }
        }

        /**
         * Confirm callback for the add-to-blacklist dialog; kept as a nested class holding its
         * outer listener.
         */
        class AddBlackAction(private val outer: MoreActionItemListener) : (() -> Unit) {
            override fun invoke() {
                with(outer) {
                    fragment.mViewModel?.blackUser(fragment.mUid, headerData.contactInfo?.detail?.name ?: "", BlackOptionType.AddBlack)
                }
            }
        }
    }


    /**
     * Own-profile publish button: reports the click and shows a popup offering a broadcast post or
     * a friends card.
     */
    class ActionPopupClickListener(private val fragment: ContactInfoFragment) : View.OnClickListener {

        /**
         * Registers the publish-result listeners before jumping, so a result from the publish
         * screen is caught by this activity.
         */
        class PublishBroadcastAction(private val outer: ActionPopupClickListener) : (() -> Unit) {
            override fun invoke() {
                val report = ContactInfoStatReport.CLICK_POST_BROCAST
                if (report != ContactInfoStatReport.UNKNOWN_EVENT) {
                    val param = LinkedHashMap<String, String>()
                    param["action"] = report.action.toString()
                    Logger.i("ContactInfoStatReport", "send contact info stat : $param")
                    StatClient.Holder.instance.report("0106001", param)
                }

                val context = outer.fragment.activity
                // Listen for the publish result while the hosting activity is alive
                if (context is BaseActivity) {
                    // Only BaseActivity hosts get the lifecycle observer and event observer; other
                    // hosts still reach the deep link below.
                    context.lifecycle?.let {
                        LifecycleUtils.addObserverSafely(it, BroadcastPublishListenHelper.lifecycleObserver)
                    }
                    addObserver(BroadcastPublishListenHelper.broadcastPublishEvent)
                }

                if (context != null) {
                    val builder = Uri.Builder()
                    builder.scheme("fire").authority("momentPublish")
                    DeepLinkJumper.jump(context, builder.build().toString(), null)
                }
            }
        }

        override fun onClick(view: View?) {
            val report = ContactInfoStatReport.CLICK_ACTION
            if (report != ContactInfoStatReport.UNKNOWN_EVENT) {
                val param = LinkedHashMap<String, String>()
                param["action"] = report.action.toString()
                Logger.i("ContactInfoStatReport", "send contact info stat : $param")
                StatClient.Holder.instance.report("0106001", param)
            }
            val popupWindow = ActionPopup()
            popupWindow.onPostBroadcastClick = PublishBroadcastAction(this)

            // Runs in the app-wide scope, so the check keeps going even if this fragment goes
            // away.
            popupWindow.onFriendsCardClick = {
                Scopes.appScope.launch {
                    // A missing repository counts as not allowed, and the popup action stops
                    // silently.
                    val guard = ServiceLocator.get(PublishGuard::class.java)
                    val enabled = guard?.canPublish() ?: false
                    if (!enabled) {
                        return@launch
                    }
                    // Only the first value of the returned pair is used as the published count.
                    val checkResult = guard?.queryPublishInfo(0)
                    val count = checkResult?.first
                    // Three or more shows the limit toast, e.g. count 3 shows the toast and count
                    // 2 continues. A null count also continues.
                    if (count != null && count >= 3) {
                        ToastUtils.showToast(ResourceUtils.getString(R.string.friends_card_publish_limit_tip), 0)
                    } else {
                        // Uses the current foreground activity rather than this fragment's host;
                        // nothing happens if there is none.
                        AppContext.getCurrentActivity()?.let {
                            y_2.g(PublishFriendsCardRunnable(it))
                        }
                    }
                }
            }
            // Shown at the bottom-end of the window, 20dp and 104dp in from the edges, anchored to
            // the action button.
            popupWindow.showAtLocation(
                fragment.mBinding.actionBtn,
                Gravity.BOTTOM or Gravity.END,
                DisplayUtils.dpToPx(20f),
                DisplayUtils.dpToPx(104f)
            )


        }

    }

    class PublishFriendsCardRunnable(private val activity: Activity) : Runnable {
        override fun run() {
            val builder = Uri.Builder()
            builder.scheme("fire").authority("publishFriendsCard")
            DeepLinkJumper.jump(activity, builder.build().toString(), null)
        }
    }
}
