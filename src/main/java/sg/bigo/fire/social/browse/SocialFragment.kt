/*
 * Shows a pull-to-refresh list of social cards with a bell switch, and reports which cards the
 * user has seen. onViewCreated builds the adapter, the views and the observers. onYYCreate then
 * adds the connection listener and asks the view model for data. Observers push item lists into
 * the adapter and set the switch icon. They also fill constellationBellStatue and userInfo, which
 * the switch click handler reads to pick a dialog. Scroll callbacks record visible positions in
 * exposureManager; when scrolling stops or a new list arrives, the exposed cards are sent through
 * the view model and the tracker is reset.
 */
package sg.bigo.fire.social.browse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.EventCenter
import app.exposure.ExposureManager
import app.ipc.LinkdConnectStateListener
import app.log.LogFacade
import app.router.SRouter
import app.stats.ViewPageTracker
import app.ui.item.ItemTypeProvider
import userinfo.UserInfoListener
import app.util7.AppContext
import recycler.RecyclerViewUtils
import binding.ConstellationBellBinding
import friendslist.FriendsCountItem
import friendslist.FriendsEmptyItem
import friendslist.FriendsFooterItem
import friendslist.FriendsHeaderItem
import friendslist.FriendsInfoItem
import friendslist.FriendsSelectItem
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseFragment
import sg.bigo.fire.constellationbell.ConstellationBellManager
import sg.bigo.fire.constellationbell.dialog.AddBirthdayDialog
import sg.bigo.fire.constellationbell.dialog.ConstellationBellCloseDialog
import sg.bigo.fire.constellationbell.dialog.ConstellationBellOpenedDialog
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.ipc.YYGlobals
import sg.bigo.fire.report.card.SocialCardReport
import sg.bigo.fire.socialserviceapi.friends.proto.FriendCardFeedInfo
import sg.bigo.fire.ui.dialog.CommonDialog
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout
import social.card.adapters.ContactEditCardAdapter
import social.card.adapters.FooterStatusAdapter
import social.card.adapters.OnlineStatusAdapter
import social.card.adapters.PublishCardAdapter
import social.card.adapters.PublishEntryAdapter
import social.card.adapters.SocialCardAdapter

class SocialFragment : BaseFragment(), LinkdConnectStateListener, UserInfoListener {

  companion object {
    private const val TAG = "SocialFragment"
  }

  private lateinit var binding: ConstellationBellBinding
  /**
   * Last switch state from the view model. It is false until the first emission and picks both the
   * icon and which dialog a click opens.
   */
  private var constellationBellStatue = false
  /**
   * Created in initAdapter during onViewCreated, so it is null before the view exists.
   */
  private var mAdapter: MultiTypeListAdapter<ItemTypeProvider>? = null
  /**
   * Set by the user info observer. While null, the safe call yields null, not true, so a switch
   * click shows the birthday tips dialog.
   */
  private var userInfo: UserExtraInfo? = null
  private val constellationBellSwitchOn = "res://app.example/" + R.drawable.ti
  private val constellationBellSwitchOff = "res://app.example/" + R.drawable.th

  /**
   * NONE skips locking, so first access must not race; every use here is in lifecycle or
   * main-thread view callbacks.
   */
  private val viewModel: SocialFragmentViewModel? by lazy(LazyThreadSafetyMode.NONE) {
    ViewModelProviders.of(this).get(SocialFragmentViewModel::class.java)
  }
  /**
   * Tracks only FriendsInfoItem rows, keyed by their cardInfoEx, and is released in onDestroy.
   */
  private val exposureManager = ExposureManager(FriendsInfoItem::class.java) { it.info.cardInfoEx }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Paired with the unregister call in onDestroy.
    EventCenter.register(this)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = ConstellationBellBinding.inflate(inflater)

    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // initAdapter must run first: initView attaches mAdapter and binds exposureManager to it, and
    // observers come last so the first list lands in a ready adapter.
    initAdapter()
    initView()
    initListener()
    initObserver()
  }

  override fun onResume() {
    super.onResume()
    ViewPageTracker.obtainInstance().onNewPage("T1_Card")
  }

  override fun onYYCreate() {
    super.onYYCreate()
    initNetListener()
    // initData shows the spinner and requests both the switch state and the first page of cards.
    initData()
  }

  override fun onTabReselected() {
    super.onTabReselected()
    binding.recyclerView.scrollToPosition(0)
  }

  override fun onDestroy() {
    super.onDestroy()
    EventCenter.unregister(this)
    removeNetListener()
    exposureManager.release()
  }

  private fun initNetListener() {
    YYGlobals.addLinkdStateListener(this)
  }

  private fun removeNetListener() {
    YYGlobals.removeLinkdStateListener(this)
  }

  private fun initAdapter() {
    mAdapter = MultiTypeListAdapter<ItemTypeProvider>().apply {
      register(FriendsHeaderItem::class, ContactEditCardAdapter())
      register(FriendsEmptyItem::class, PublishEntryAdapter())
      // With no view model, card rows get no registered adapter.
      viewModel?.let { register(FriendsInfoItem::class, SocialCardAdapter(it)) }
      register(FriendsSelectItem::class, FooterStatusAdapter())
      register(FriendsFooterItem::class, PublishCardAdapter())
      register(FriendsCountItem::class, OnlineStatusAdapter())
      setHasStableIds(true)
    }
  }

  override fun onUserInfoUpdate() {
    // Requests the switch state again after 1000 ms, posted on the list's handler.
    binding.recyclerView.postDelayed({ viewModel?.getConstellationBellSwitchStatus() }, 1000)
  }

  private fun initView() {
    val layoutManager = context?.let { LinearLayoutManager(it) }
    with(binding.recyclerView) {
      RecyclerViewUtils.setup(this)
      setLayoutManager(layoutManager)
      adapter = mAdapter
      addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          super.onScrolled(recyclerView, dx, dy)
          // Each scroll step updates the visible range, so rows that pass briefly through view are
          // still recorded.
          recordBrowsedMoment()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
          super.onScrollStateChanged(recyclerView, newState)
          if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            LogFacade.verbose(TAG, "onScrollStateChanged SCROLL_STATE_IDLE")
            // Reporting only when scrolling settles turns one gesture into one report batch.
            reportCardInfosExposeAndReset()
          }
        }
      })
    }
    binding.swipeRefresh.setPullAndPushListener(object : CollegeSwipeRefreshLayout.RefreshListener {
      override fun onRefresh() {
        // A pull-down passes true; the pull-up load-more below passes false.
        viewModel?.getSocialCardList(true)
      }

      override fun onPushLoadMore() {
        viewModel?.getSocialCardList(false)
      }
    })

    binding.bellSwitchDialog.setContent {
      // Each dialog has its own remembered flag; the click handler below shows a dialog by setting
      // its flag to true.
      val openDialog = remember { mutableStateOf(false) }
      ConstellationBellOpenedDialog(openDialog = openDialog) {
        viewModel?.openConstellationBell()
      }
      val closeDialog = remember { mutableStateOf(false) }
      ConstellationBellCloseDialog(openDialog = closeDialog, onCloseClick = {
        viewModel?.closeConstellationBell()
      }, onOpenClick = {

      })
      val tipsDialog = remember { mutableStateOf(false) }
      AddBirthdayDialog(openDialog = tipsDialog, onButtonClick = {
        gotoEditInfoPage()
      }, onDismiss = {

      })
      with(binding.bellSwitch) {
        setOnClickListener {
          SocialCardReport.CLICK_CONSTELLATION_SWITCH.CardStat().send()
          // With full school info and the bell on, the close dialog opens; with it off, the open
          // dialog opens. With missing info or null userInfo, the birthday tips dialog opens.
          if (userInfo?.isSchoolInfoFull() == true) {
            if (constellationBellStatue) {
              closeDialog.value = true
            } else {
              openDialog.value = true
            }
          } else {
            tipsDialog.value = true
          }
        }
      }


    }

    // Binds after the adapter exists so the tracker can map visible positions to items.
    mAdapter?.let { exposureManager.bindAdapter(it) }
  }

  private fun initListener() {
    binding.bellSwitch.setOnClickListener {
      SocialCardReport.CLICK_CONSTELLATION_SWITCH.CardStat().send()
    }
  }

  private fun initObserver() {
    viewModel?.getItemsData()?.observeSafely(this) {
      // Null emissions are ignored and leave the spinner and list untouched.
      it ?: return@observeSafely
      binding.swipeRefresh.setRefreshing(false)
      // A list ending in a FriendsSelectItem or FriendsEmptyItem turns off pull-up loading; any
      // other tail turns it back on.
      if (it.last() is FriendsSelectItem || it.last() is FriendsEmptyItem) {
        binding.swipeRefresh.setAbandonLoadMore(true)
      } else {
        binding.swipeRefresh.setAbandonLoadMore(false)
      }
      mAdapter?.submitList(it, true)
      // The 500 ms delay lets the new list lay out before positions are read, so cards shown
      // without any scroll still count as exposed.
      binding.recyclerView.postDelayed({
        recordBrowsedMoment()
        reportCardInfosExposeAndReset()
      }, 500)
    }

    viewModel?.getBellSwitchData()?.observeSafely(this) {
      it ?: return@observeSafely
      constellationBellStatue = it
      updateConstellationBellStatus()
      // Only a true state calls the bell manager; a false state just swaps the icon.
      if (it) {
        ConstellationBellManager.instance.onAppResume()
      }
    }
    viewModel?.getUserInfoData()?.observeSafely(this) {
      userInfo = it
    }

    // 507: the group chat has ended, 510: the group chat is full
    viewModel?.getJoinStatusData()?.observeSafely(this) {
      when (it) {
        507 -> showCardGroupMaturityTipsDialog()
        510 -> showCardGroupFullTipsDialog()
      }
    }
  }

  private fun showCardGroupFullTipsDialog() {
    CommonDialog.Builder().apply {
      setMessage("哦豁，当前群聊人数太多啦，\n换个试试吧~")
      setPositiveText("知道了")
      setDismissAfterClick(true)
    }.show(childFragmentManager)
  }

  private fun showCardGroupMaturityTipsDialog() {
    CommonDialog.Builder().apply {
      setMessage("哦豁，当前群聊已结束， \n换个试试吧~")
      setPositiveText("知道了")
      setDismissAfterClick(true)
    }.show(childFragmentManager)
  }

  private fun updateConstellationBellStatus() {
    with(binding.bellSwitch) {
      if (constellationBellStatue) {
        setImageUrl(constellationBellSwitchOn)
      } else {
        setImageUrl(constellationBellSwitchOff)
      }
    }
  }

  private fun reportCardInfosExposeAndReset() {
    // Maps each exposed item to a feed info holding only the owner uid and card id.
    val expoCardInfos = exposureManager.getExposedItems()
    viewModel?.reportCardInfosExpose(
      expoCardInfos.map { item ->
        FriendCardFeedInfo().apply {
          uid = item.ownerUid
          cardId = item.cardId
        }
      }.toMutableList()
    )
    // Clearing here means each report holds only cards seen since the previous one.
    exposureManager.reset()
  }

  private fun initData() {
    binding.swipeRefresh.setRefreshing(true)
    viewModel?.getConstellationBellSwitchStatus()
    viewModel?.getSocialCardList(true)
  }

  private fun recordBrowsedMoment() {
    // Visible positions come only from a LinearLayoutManager. initView sets one, but if the
    // context was null it set none, and nothing is recorded.
    binding.recyclerView.layoutManager?.let { layoutManager ->
      if (layoutManager is LinearLayoutManager) {
        val firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPos = layoutManager.findLastVisibleItemPosition()
        exposureManager.recordVisibleRange(firstVisibleItemPos, lastVisibleItemPos)
      }
    }
  }

  override fun onLinkdConnectStateChange(state: Int) {
    // Only state 1 triggers a refresh, and the view model decides whether cards are missing.
    if (state == 1) {
      viewModel?.refreshIfNoCards()
    }
  }

   fun gotoEditInfoPage() {
    // Navigates from the current top activity, not this fragment, so the result goes to that
    // activity. If there is no top activity, nothing happens.
    AppContext.getTopActivity()?.let {
      SRouter.getInstance().build("/fire/contactInfo/edit").apply {
        withInt("INFO_FROM", 20)
        navigateForResult(it, 1001)
      }
    }
  }
}
