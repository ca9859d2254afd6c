/*
 * A profile page fragment that shows either the signed-in user's own info or another user's,
 * chosen in onCreate by comparing the passed owner uid with the uid stored in AppPref.
 * onViewCreated adds the header child fragment, then sets up the toolbar, tabs, click listeners
 * and LiveData observers, and only then asks the view model to load header data, send the visitor
 * event and load the question box info. The view model's LiveData drive the UI: title, header
 * background, follow button look, question box look and the more menu. The follow button's
 * displayed text doubles as the follow state, read back on click and whenever a follow result
 * arrives.
 */
package sg.bigo.fire.contactinfo.homepage

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import app.binding6.RootOnlyBinding
import app.binding6.TabPagerBinding
import app.contactinfo.ContactInfoViewModelFactory
import app.contactinfo.HeaderData
import app.deeplink.DeepLinkHelper
import app.device2.StatusBarUtils
import app.moreaction.MoreActionClickListener
import app.prefs.AppPref
import app.prefs.DeveloperPref
import app.prefs.UserPrefs
import app.resources.ResourceHelper
import app.resources.UrlBuilder
import app.router.SRouter
import app.stats.ViewPageTracker
import app.ui.item.FragmentAdapter
import app.util7.AppContext
import app.util7.ResourceUtils
import app.util7.ScreenUtils
import app.config4.UrlConfig
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseFragment
import sg.bigo.fire.component.mainpopup.MainPopupManagerNew
import sg.bigo.fire.contactinfo.homepage.body.card.ContactCardFragment
import sg.bigo.fire.contactinfo.homepage.body.moment.ContactMomentFragment
import sg.bigo.fire.contactinfo.homepage.header.ContactInfoHeaderFragment
import sg.bigo.fire.contactinfo.homepage.viewmodel.ContactInfoViewModelFlutter
import sg.bigo.fire.radarserviceapi.proto.BlackOptionType
import sg.bigo.fire.radarserviceapi.proto.Relation
import sg.bigo.fire.radarserviceapi.proto.RelationOpType
import sg.bigo.fire.report.userinfo.ContactInfoStatReport
import sg.bigo.fire.report.userinfo.OtherContactInfoStatReport
import sg.bigo.fire.ui.dialog.CommonDialog
import sg.bigo.fire.ui.moreactiondialog.CommonMoreActionDialogFragment
import sg.bigo.fire.ui.moreactiondialog.MoreActionModel
import recycler.RecyclerViewUtils
import popup.PopupHelper
import questionbox.QuestionBoxGuidePopup
import kotlin.math.abs

/**
 * Needs its arguments set through newInstance before onCreate; otherwise ownerUid stays -1 and the
 * view model is keyed to that uid.
 */
class ContactInfoFragment : BaseFragment() {

    private var ownerUid: Long = -1
    /**
     * Fallback source tag, used both when no arguments are set and when the source string is
     * missing.
     */
    private var fromWhere: String = "T3_Undefined"
    private lateinit var binding: TabPagerBinding
    private var hasShowGuide = false
    private lateinit var headerFragment: ContactInfoHeaderFragment

    private lateinit var tabAdapter: TabAdapter

    /**
     * Tab selected at start; passed to both the tab mediator and setCurrentItem, so the two agree.
     */
    private var pageIndex: Int = 0
    /**
     * 是我的信息页，还是他人资料卡
     */
    private var pageInfoType: Int = 0
    /*相关viewModel*/
    private val mViewModel: ContactInfoViewModelFlutter? by lazy {
        // The factory reads ownerUid on first access, so that access must come after onCreate has
        // filled in ownerUid; the first real access is in onViewCreated. Scoping to this fragment
        // keeps one instance per fragment.
        ViewModelProviders.of(this@ContactInfoFragment, ContactInfoViewModelFactory(ownerUid)).get(ContactInfoViewModelFlutter::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A bundle without the key yields 0, which differs from the -1 kept when there are no
            // arguments at all.
            ownerUid = it.getLong(KEY_OWNER_UID, 0L)
            fromWhere = it.getString(KEY_PAGE_SOURCE) ?: "T3_Undefined"
        }
        // Any uid other than the signed-in one, including 0 or -1, gives the other-user layout.
        pageInfoType = if (ownerUid == AppPref.instance.uid) {
            PAGE_INFO_ME
        } else {
            PAGE_INFO_OTHER
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TabPagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initObserver, because the follow result observer calls headerFragment, a
        // lateinit set here.
        initHeader()
        initToolbar()
        initTab()
        initListener()
        initObserver()
        // Loads are started only after every observer is registered, so the first results reach
        // the UI.
        mViewModel?.loadHeaderData()
        mViewModel?.visitorEventNotify(ownerUid)
        mViewModel?.loadAnonymousQuestionBoxInfo(ownerUid)
    }

    private fun initToolbar() {
        // Own page: hide the chat/follow bar, turn the more button into a settings entry and show
        // the change-background button.
        if (PAGE_INFO_ME == pageInfoType) {
            binding.lOperation.visibility = View.GONE
            binding.lOperationBg.visibility = View.GONE
            binding.more.setImageResource(R.drawable.mj)
            binding.more.setOnClickListener {
                ContactInfoStatReport.CLICK_SETUP.ContactInfoEvent().send()
                // The settings route depends on a developer switch.
                SRouter.getInstance().build(
                    if (DeveloperPref.isComposeActivitySwitchOn) "/fire/setting_compose" else "/fire/setting"
                ).navigate(activity)
            }
            binding.btnChangeBg.visibility = View.VISIBLE
            binding.btnChangeBg.setOnClickListener {
                ContactInfoStatReport.CLICK_CHANGE_BG.ContactInfoEvent().send()
                mViewModel?.updateBackgroundPic()
            }
            (binding.contentLayout.layoutParams as CoordinatorLayout.LayoutParams).apply {
                bottomMargin = ScreenUtils.dp2px(0f)
                binding.contentLayout.layoutParams = this
            }
        } else {
            binding.btnChangeBg.visibility = View.GONE
            binding.lOperation.visibility = View.VISIBLE
            binding.more.setImageResource(R.drawable.mb)
            binding.chatLayout.setOnClickListener {
                OtherContactInfoStatReport.CLICK_MESSAGE.OtherContactInfoEvent(ownerUid).send()
                SRouter.getInstance().build("/fire/im/timeline").apply {
                    withLong("chat_id", ownerUid)
                    withString("from", "T2_OtherUserInfo")
                }.navigate(this@ContactInfoFragment)
            }

            binding.followLayout.setOnClickListener {
                OtherContactInfoStatReport.CLICK_FOLLOW.OtherContactInfoEvent(ownerUid, fromWhere).send()
                // Whether the user is followed is read from the button text: equal to the "follow"
                // string R.string.du means not yet followed. That text is written by the
                // followStatus and followResult observers.
                if (binding.followText.text == ResourceUtils.getString(R.string.du)) {
                    //未关注
                    mViewModel?.followRequest(ownerUid, RelationOpType.FOLLOW.value)
                } else {
                    //已关注，再次点击就是取消关注
                    CommonDialog.Builder().apply {
                        setMessage(ResourceUtils.getString(R.string.e3))
                        setNegativeText(ResourceUtils.getString(R.string.ff))
                        setPositiveText(ResourceUtils.getString(R.string.dl))
                        setOnNegative {
                            mViewModel?.followRequest(ownerUid, RelationOpType.CANCEL_FOLLOW.value)
                        }
                    }.build().show(parentFragmentManager)
                }
            }
            (binding.contentLayout.layoutParams as CoordinatorLayout.LayoutParams).apply {
                bottomMargin = ScreenUtils.dp2px(52f)
                binding.contentLayout.layoutParams = this
            }
        }
        // Two times 49dp in pixels; for example, at density 3 this is 294px.
        val realTitleAppearDis = ScreenUtils.dp2px(49f).toFloat() * 2
        // Title alpha follows the remaining visible header height R = height - |offset|. It is 0
        // while R > D; otherwise alpha = 1 - (R - D/2) / D. With D = 294, a 600px header and
        // offset -400: R = 200, so alpha = 1 - 53/294 ≈ 0.82.
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            if (binding.headerContainer.height - abs(verticalOffset) > realTitleAppearDis) {
                binding.titleView.alpha = 0f
            } else {
                binding.titleView.alpha = 1 - (((binding.headerContainer.height) - abs(
                    verticalOffset
                ) - (realTitleAppearDis / 2f)) / realTitleAppearDis)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (PAGE_INFO_ME == pageInfoType) {
            ViewPageTracker.obtainInstance().onNewPage("T1_MyUserInfo")
        } else {
            // Follow status is reloaded on every resume, not only on first display.
            mViewModel?.loadFollowStatus(ownerUid)
            ViewPageTracker.obtainInstance().onNewPage("T2_OtherUserInfo")
        }
    }


    private fun initTab() {
        tabAdapter = TabAdapter()
        binding.viewPager.adapter = tabAdapter
        (binding.viewPager.getChildAt(0) as? RecyclerView)?.run {
            RecyclerViewUtils.disableOverScroll(this)
        }
        binding.tabLayout.createMediatorAndAttach(
            binding.viewPager,
            tabAdapter,
            pageIndex
        )
        binding.viewPager.setCurrentItem(pageIndex, false)
        binding.tabLayout.setTabGravity(0)
        binding.tabLayout.setTabMode(0)
    }

    private fun initListener() {
        binding.questionBoxEntrance.setOnClickListener {
            // 跳转到匿名提问
            activity?.let { activity ->
                DeepLinkHelper.dispatch(
                    activity,
                    Uri.Builder()
                        .scheme("fire")
                        .authority("anonymousQuestionBox")
                        .appendQueryParameter("ownerUid", "$ownerUid")
                        .build()
                        .toString(),
                    null
                )
            }

            if (pageInfoType == PAGE_INFO_ME) {
                //点击的是自己的匿名提问箱
                ContactInfoStatReport.CLICK_QUESTION_BOX.ContactInfoEvent().send()
            } else {
                //点击的是他人的匿名提问箱
                OtherContactInfoStatReport.CLICK_QUESTION_BOX.OtherContactInfoEvent().send()
            }
        }
    }

    private fun initObserver() {
        // The more listener is set again on each header update so the menu always gets the latest
        // HeaderData, for example the current blacklist flag. On the own page the more button
        // stays the settings entry.
        mViewModel?.headerData?.observeSafely(this) {
            binding.titleView.text = it.userExtraInfo?.userBase?.name
            if (pageInfoType == PAGE_INFO_OTHER) {
                binding.more.setOnClickListener { _ ->
                    OtherContactInfoStatReport.CLICK_MORE.OtherContactInfoEvent(ownerUid).send()
                    showMoreDialog(it)
                }
            }
        }
        // Null or empty URLs are ignored, so the previous image stays.
        mViewModel?.backgroundPic?.observeSafely(this) { url ->
            if (!url.isNullOrEmpty()) {
                binding.headerBackground.setImageUrl(url)
            }
        }
        // After a blacklist change the header is reloaded to refresh addBlack; a false value does
        // nothing.
        mViewModel?.blackState?.observeSafely(this) {
            if (it) {
                mViewModel?.loadHeaderData()
            }
        }
        //关注(这个状态值用于查看他人)
        mViewModel?.followStatus?.observeSafely(viewLifecycleOwner) {
            // Only FOLLOW and MUTUAL count as followed; any other relation value shows the
            // follow-action look.
            if (it == Relation.FOLLOW_RELATION.value
                || it == Relation.MUTUAL_RELATION.value) {
                binding.followText.text = ResourceUtils.getString(R.string.dw)
                binding.followLayout.isSelected = true
                binding.followText.setCompoundDrawablesWithIntrinsicBounds(
                    ResourceHelper.getDrawableRes(R.drawable.li),
                    null,
                    null,
                    null
                )
                binding.followText.setTextColor(Color.parseColor("#00DAC9"))
            } else {
                binding.followLayout.isSelected = false
                binding.followText.text = ResourceUtils.getString(R.string.du)
                binding.followText.setCompoundDrawablesWithIntrinsicBounds(
                    ResourceHelper.getDrawableRes(R.drawable.lh),
                    null,
                    null,
                    null
                )
                binding.followText.setTextColor(Color.parseColor("#FFFFFF"))
            }
        }
        // The emitted value is not read. Each emission flips the button from its current text and
        // adjusts the header's follower count by updateFollowNum(true or false), so it relies on
        // that text being in sync.
        mViewModel?.followResult?.observeSafely(viewLifecycleOwner) {
            if (binding.followText.text == ResourceUtils.getString(R.string.du)) {
                binding.followLayout.isSelected = true
                binding.followText.text = ResourceUtils.getString(R.string.dw)
                headerFragment.updateFollowNum(true)
                binding.followText.setCompoundDrawablesWithIntrinsicBounds(
                    ResourceHelper.getDrawableRes(R.drawable.li),
                    null,
                    null,
                    null
                )
                binding.followText.setTextColor(Color.parseColor("#00DAC9"))
            } else {
                binding.followLayout.isSelected = false
                binding.followText.text = ResourceUtils.getString(R.string.du)
                headerFragment.updateFollowNum(false)
                binding.followText.setCompoundDrawablesWithIntrinsicBounds(
                    ResourceHelper.getDrawableRes(R.drawable.lh),
                    null,
                    null,
                    null
                )
                binding.followText.setTextColor(Color.parseColor("#FFFFFF"))
            }
        }

        // 匿名提问的引导语
        mViewModel?.guideText?.observeSafely(this) { guide ->
            if (!guide.isNullOrBlank()) {
                binding.questionBoxTitle.text = guide
            }
        }

        // 匿名提问的背景图
        mViewModel?.anonymousBackground?.observeSafely(this) { bgUlr ->
            if (!bgUlr.isNullOrBlank()) {
                binding.questionBoxBgAlpha.visibility = View.VISIBLE
                binding.questionBoxBackground.setImageUrl(bgUlr)

                binding.questionBoxTitle.setTextColor(ResourceHelper.getColorRes(R.color.ho))
                binding.questionBoxNext.setImageResource(R.drawable.md)
            } else {
                binding.questionBoxBgAlpha.visibility = View.GONE
                binding.questionBoxBackground.setImageResource(R.drawable.d1)
                binding.questionBoxTitle.setTextColor(ResourceHelper.getColorRes(R.color.aa))
                binding.questionBoxNext.setImageResource(R.drawable.mc)
            }
        }
    }

    private fun initHeader() {
        // Keeps the header background at header height + status bar height + 67dp. For example, a
        // 900px header, a 72px status bar and 67dp = 201px at density 3 give 1173px. It writes
        // only when that total differs from the background's current height.
        binding.headerContainer.addOnLayoutChangeListener { view: View?, left: Int, top: Int, right: Int, bottom: Int, _: Int, _: Int, _: Int, _: Int ->
            val correctHeight = ScreenUtils.dp2px(67f) + StatusBarUtils.getStatusBarHeight(AppContext.getContext()) +bottom - top
            if (correctHeight != binding.headerBackground.height) {
                binding.headerBackground.layoutParams.height =
                    bottom - top + StatusBarUtils.getStatusBarHeight(AppContext.getContext()) + ScreenUtils.dp2px(67f)
            }
        }
        // The header gets the same owner uid and source as this fragment.
        headerFragment = ContactInfoHeaderFragment().apply {
            this.arguments = Bundle().apply {
                this.putLong(KEY_OWNER_UID, ownerUid)
                this.putString(KEY_PAGE_SOURCE, fromWhere)
            }
        }
        // Allowing state loss means the add does not throw if the state has already been saved.
        childFragmentManager.beginTransaction()
            .add(R.id.header_container, headerFragment)
            .commitAllowingStateLoss()
    }

    /**
     * Own page: two tabs, card then moments. Other page: one moments tab. Both fragment lists are
     * built when the adapter is created, whatever the page type, and createFragment hands back
     * these same instances.
     */
    inner class TabAdapter() : FragmentAdapter(this@ContactInfoFragment) {

        private val myTabNames = arrayListOf("交友卡片", "我的动态")
        private val otherTabNames = arrayListOf("关于TA")

        private val otherFragments = arrayListOf<ContactMomentFragment>(
            ContactMomentFragment.newInstance(ownerUid, fromWhere),
        )

        private val myFragments = arrayListOf<Fragment>(
            ContactCardFragment.newInstance(ownerUid, fromWhere),
            ContactMomentFragment.newInstance(ownerUid, fromWhere)
        )

        /**
         * pos must be below getItemCount; each name list has the same length as its fragment list
         * (2 and 2, 1 and 1).
         */
        override fun getPageTitle(pos: Int): String {
            return if (pageInfoType == PAGE_INFO_ME) {
                myTabNames[pos]
            } else {
                otherTabNames[pos]
            }
        }

        override fun getItemCount(): Int {
            return if (pageInfoType == PAGE_INFO_ME) {
                myFragments.size
            } else {
                otherFragments.size
            }
        }

        override fun createFragment(position: Int): Fragment {
            return if (pageInfoType == PAGE_INFO_ME) {
                myFragments[position]
            } else {
                otherFragments[position]
            }
        }
    }

    /**
     * Adding to the blacklist asks for confirmation and sends AddBlack from the positive button;
     * removing sends RemoveBlack straight away. A missing name is sent as "".
     */
    private fun onMoreJoinBlackListClick(
        headerData: HeaderData
    ) {
        OtherContactInfoStatReport.CLICK_MORE_BLACK.OtherContactInfoEvent(ownerUid).send()
        if (!headerData.addBlack) {
            //未拉黑
            CommonDialog.Builder().apply {
                setTitle(ResourceUtils.getString(R.string.d9))
                setMessage(ResourceUtils.getString(R.string.e2))
                setNegativeText(ResourceUtils.getString(R.string.c_))
                setPositiveText(ResourceUtils.getString(R.string.ca))
                setOnPositive {
                    mViewModel?.blackUser(
                        ownerUid,
                        headerData.userExtraInfo?.userBase?.name ?: "",
                        BlackOptionType.AddBlack
                    )
                }
            }.build().show(childFragmentManager)
        } else {
            mViewModel?.blackUser(
                ownerUid,
                headerData.userExtraInfo?.userBase?.name ?: "",
                BlackOptionType.RemoveBlack
            )
        }
    }

    /**
     * 举报
     * 参数设计：
     * from 1
     * fromuid 是 session里的，自己的uid
     * touid 是 ownerUid
     */
    private fun onMoreReportClick() {
        OtherContactInfoStatReport.CLICK_MORE_REPORT.OtherContactInfoEvent(ownerUid).send()
        // A LinkedHashMap keeps the parameters in the order from, fromuid, touid when they are
        // appended to the URL.
        val paramMap: LinkedHashMap<String, String> = linkedMapOf(
            Pair("from", "1"),
            Pair("fromuid", AppPref.instance.uid.toString()),
            Pair("touid", ownerUid.toString())
        )
        UrlConfig.prepare()
        val uriString = UrlBuilder.addParams("https://h5-static.example/live/fire/app-36369/index.html#/reason?", paramMap)
        SRouter.getInstance().build("/fire/webview").apply {
            withString("url", uriString)
        }.navigate(activity)
    }

    /**
     * Built once per fragment; showMoreDialog changes the blacklist entry's title in place before
     * each show.
     */
    private val moreActionList: List<MoreActionModel> = arrayListOf(
        MoreActionModel(
            "report",
            R.drawable.ka,
            ResourceUtils.getString(R.string.bb)
        ),
        MoreActionModel(
            "blackList",
            R.drawable.jm,
            ResourceUtils.getString(R.string.a8)
        )
    )

    /**
     * 更多弹窗
     */
    private fun showMoreDialog(
        headerData: HeaderData
    ) {
        // Comparing with true turns addBlack into a plain Boolean.
        val addBlack = headerData.addBlack == true
        // 拉黑和取消拉黑
        moreActionList.find { (it.actionId == "blackList") }?.title =
            if (addBlack) {
                ResourceUtils.getString(R.string.ba)
            } else {
                ResourceUtils.getString(R.string.a8)
            }
        val clickListener: MoreActionClickListener =
            object : MoreActionClickListener {
                override fun onMoreActionItemClick(moreActionModel: MoreActionModel?) {
                    // A null model or an unknown id does nothing.
                    when (moreActionModel?.actionId) {
                        "report" -> onMoreReportClick()
                        "blackList" -> onMoreJoinBlackListClick(headerData)
                    }
                }
            }

        // Anchored at the more button with an 8dp vertical offset; the item count is also passed.
        CommonMoreActionDialogFragment
            .newInstance(
                moreActionList,
                clickListener
            ).showAlignBottomRight(
                binding.more,
                0,
                ScreenUtils.dp2px(8f),
                moreActionList.size,
                childFragmentManager,
                "CommonMoreActionDialogFragment"
            )
    }

    override fun onPageSelected() {
        super.onPageSelected()
        // Sends a stat each time this page is selected.
        ContactInfoStatReport.CLICK_MIME_TAB.ContactInfoEvent().send()
    }

    private fun showMyQuestionBoxGuide() {
        // The shown-flag is only read here and never set, so the guide can be queued again on
        // later calls.
        if (UserPrefs.INSTANCE.hasShowQuestionBoxGuide) {
            return
        }

        activity?.run {
            // The popup is placed 15dp above the bottom of the app bar.
            val offsetY = binding.appBar.height - ScreenUtils.dp2px(15f)
            MainPopupManagerNew.addPopup(this, QuestionBoxGuidePopup(offsetY))
            // The popup queue is resumed 500ms later, posted on contentLayout.
            binding.contentLayout.postDelayed({
                MainPopupManagerNew.resumePopup(this)
            }, 500)
        }
    }

    private fun showOtherQuestionBoxGuide() {
        if (UserPrefs.INSTANCE.hasShowOtherQuestionBoxGuide) {
            return
        }

        // The flag is set before the popup is shown, so even a popup that fails to appear is not
        // retried.
        UserPrefs.INSTANCE.hasShowOtherQuestionBoxGuide = true

        val contentView = RootOnlyBinding.inflate(layoutInflater, null, false)
        val popWindow = PopupHelper.Builder(contentView, binding.questionBoxEntrance)
            .apply {
                // A 287x51dp popup that does not take focus and is shown for 5 seconds.
                setWidth(ScreenUtils.dp2px(287f))
                setHeight(ScreenUtils.dp2px(51f))
                setFocusable(false)
                setSeconds(5)
            }
            .build()
        // Centres the popup across the screen; for a 1080px display, 287dp = 861px at density 3,
        // so offsetX = 109.
        val offsetX = (ScreenUtils.getDisplayWidth() - ScreenUtils.dp2px(287f)) / 2
        // The negative offset moves the popup 110dp up from the drop-down position under the
        // entrance.
        val offsetY = ScreenUtils.dp2px(-110f)
        popWindow.showAsDropDown(offsetX, offsetY)
    }

    companion object {
        private const val TAG = "ContactInfoFragment"
        /**
         * 当前要访问的用户id
         */
        private const val KEY_OWNER_UID = "ownerUid"

        /**
         * 来源页面
         */
        private const val KEY_PAGE_SOURCE = "pageSource"
        /**
         * 点击我的资料
         */
        private const val PAGE_INFO_ME = 0
        /**
         * 点击他人头像
         */
        private const val PAGE_INFO_OTHER = 1

        private const val TAB_INDEX_CARD = 0
        private const val TAB_INDEX_MOMENT = 1


        /**
         * The only shown way to pass uid and source; onCreate reads both keys back.
         */
        fun newInstance(
            ownerUid: Long,
            from: String
        ) = ContactInfoFragment().also {
            val bundle = Bundle()
            bundle.putLong(KEY_OWNER_UID, ownerUid)
            bundle.putString(KEY_PAGE_SOURCE, from)
            it.arguments = bundle
        }
    }
}
