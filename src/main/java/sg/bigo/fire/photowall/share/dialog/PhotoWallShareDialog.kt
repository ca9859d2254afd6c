/*
 * Shows a bottom sheet for sharing one photo wall picture, listing share channels in a four-column
 * grid. Taps on a channel go through ShareAdapter to PhotoWallShareViewModel, which publishes
 * results on LiveData that this dialog observes to open the poster screen, open a report web page,
 * start a direct share or show a broadcast toast. Setup runs in onViewCreated in a fixed order:
 * views and adapter, then view model data, then observers, then an exposure report. The two
 * companion helpers build a ShareInfo from either a wall card or a profile photo item and show the
 * dialog under one tag.
 */
package sg.bigo.fire.photowall.share.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import databinding.ShareDialogBinding
import app.photowall.PhotoWallReport
import app.photowall.share.ShareAdapter
import app.photowall.share.ShareBean
import app.photowall.share.ShareInfo
import app.photowall2.PhotoWallCardBean
import app.photowall4.PhotoWallUtil
import app.prefs.AppPref
import app.resources.ToastUtil
import app.router.SRouter
import app.util7.ResourceUtils
import listener.longclick.MyPhotoImageItem
import services.ServiceLocator
import userinfo.UserInfoService
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.R
import sg.bigo.fire.component.BottomWrapDialogFragment
import sg.bigo.fire.photowall.share.GenSharePosterActivity
import sg.bigo.fire.photowall.share.dialog.bean.ShareChannelType
import share.ShareManager
import kotlin.LazyThreadSafetyMode

/**
 * @description: 照片墙分享弹窗
 */
class PhotoWallShareDialog(
    private val shareInfo: ShareInfo,
    private val fromTab: Boolean = false
) : BottomWrapDialogFragment() {

    private lateinit var binding: ShareDialogBinding
    /**
     * Created lazily without locking, so the first access (registering ShareAdapter in initView)
     * must come from the main thread.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(PhotoWallShareViewModel::class.java)
    }
    private lateinit var shareAdapter: MultiTypeListAdapter<ShareBean>


    private fun initView() {
        // The channel list is built once here, and the report entry depends on shareInfo, so a
        // channel added later needs a new submitList call.
        shareAdapter = MultiTypeListAdapter()
        shareAdapter.register(ShareAdapter(viewModel))
        shareAdapter.submitList(fillChannelListData())
        // With four columns, six entries fill one full row plus two cells, and seven entries
        // (report included) fill one full row plus three.
        binding.rvChannels.layoutManager = GridLayoutManager(binding.rvChannels.context, 4)
        binding.rvChannels.adapter = shareAdapter

        // 取消分享
        binding.btnClose.setOnClickListener {
            dismiss()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without the container because the dialog fragment attaches the returned root
        // itself.
        binding = ShareDialogBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        initData()

        initObservers()

        reportShow()
    }

    private fun reportShow() {
        // 如果是来自tab上的点击分享事件，则上报
        if (fromTab) {
            // Only dialogs opened from the tab send this exposure event. Profile openings send
            // nothing here.
            PhotoWallReport().PhotoWallEvent(5).report()
        }
    }

    private fun initData() {
        // fromTab is passed on so the view model can tell the two entry points apart.
        viewModel.setShareData(shareInfo, fromTab)
    }

    private fun initObservers() {
        viewModel.pictureShareInfoData.observe(this, Observer {
            // If the fragment is already detached, context is null, so no poster screen starts,
            // but the dialog is still dismissed.
            context?.let { ctx -> GenSharePosterActivity.start(ctx, it) }
            dismiss()
        })

        viewModel.reportUrlData.observe(this, Observer {
            val url = it
            // The report page is a routed web view whose address comes from the view model.
            val postcard = SRouter.getInstance().build("/fire/webview")
            postcard.withString("url", url)
            postcard.navigate(context)
            dismiss()
        })

        viewModel.shareParamsData.observe(this, Observer {
            // 直接分享
            ShareManager.getInstance().shareWithDownload(activity, it)
        })


        viewModel.broadcastResultData.observe(this, Observer {
            // A null result counts as failure, because only an exact true picks the success text.
            val msg = if (it == true) {
                ResourceUtils.getString(R.string.photowall_share_broadcast_success)
            } else {
                ResourceUtils.getString(R.string.photowall_share_broadcast_fail)
            }

            ToastUtil.showToast(msg)
            dismiss()
        })

    }


    companion object {
        const val TAG = "PhotoWallShareDialog"

        fun showFromTab(manager: FragmentManager, bean: PhotoWallCardBean?) {
            val shareInfo = ShareInfo(
                bean?.photoWallId,
                bean?.imageUrl,
                bean?.userName,
                bean?.userAvatar,
                bean?.flags,
                bean?.uid,
                bean?.pictureId,
                bean?.viewNum,
                bean?.likeNum,
                bean?.isLiked,
                bean?.description,
                bean?.sortOrder ?: 0,
                bean?.wallType ?: 0
            )
            PhotoWallShareDialog(shareInfo, true).show(manager, TAG)
        }

        /**
         * @description： 照片墙分享
         */
        fun showFromProfile(manager: FragmentManager, bean: MyPhotoImageItem?) {
            // Reads the current user's cached extra info. If the service or the cache entry is
            // missing, the school and sex fields become null.
            val userBean = ServiceLocator.get(UserInfoService::class.java)
                ?.getUserExtraInfoFromCache(AppPref.getInstance().uid)
            val photoInfo = bean?.photoInfo
            val baseInfo = photoInfo?.baseInfo


            // Arguments are positional, so their order must match the ShareInfo constructor
            // exactly.
            val shareInfo = ShareInfo(
                baseInfo?.photoId,
                baseInfo?.photoUrl,
                userBean?.userSchool?.schoolName,
                userBean?.userSchool?.academyName,
                userBean?.userBase?.sex,
                baseInfo?.photoOwner,
                bean?.photoInfo?.rank,
                bean?.photoInfo?.markNum,
                bean?.photoInfo?.likeNum,
                PhotoWallUtil.isAlreadyLiked(photoInfo?.reserved),
                photoInfo?.avgScore,
                baseInfo?.photoWidth?:0,
                baseInfo?.photoHeight?:0
            )
            PhotoWallShareDialog(shareInfo, false).show(manager, TAG)
        }

    }

    private fun isUserSelf(): Boolean {
        val selfUid = AppPref.getInstance().uid
        // Compares the shown photo's owner with the logged-in uid. A null ownerUid never matches,
        // so the report entry is shown.
        return shareInfo.ownerUid == selfUid
    }

    /**
     * 获得分享item
     */
    private fun fillChannelListData(): MutableList<ShareBean> {
        val data = mutableListOf<ShareBean>()
        // Entry order here is the grid order, read left to right and then down.
        data.add(ShareBean(R.drawable.ic_share_wechat_friend, ResourceUtils.getString(R.string.photowall_share_wechat_friend), ShareChannelType.CHANNEL_WX_FRIEND))
        data.add(ShareBean(R.drawable.ic_share_wechat_circle, ResourceUtils.getString(R.string.photowall_share_wechat_circle), ShareChannelType.CHANNEL_WX_MONMENTS))
        data.add(ShareBean(R.drawable.ic_share_qq_friend, ResourceUtils.getString(R.string.photowall_share_qq_friend), ShareChannelType.CHANNEL_QQ_FRIEND))
        data.add(ShareBean(R.drawable.ic_share_qq_zone, ResourceUtils.getString(R.string.photowall_share_qq_zone), ShareChannelType.CHANNEL_QQ_ZONE))
        data.add(ShareBean(R.drawable.ic_share_broadcast, ResourceUtils.getString(R.string.photowall_share_broadcast), ShareChannelType.BROADCAST))
        data.add(ShareBean(R.drawable.ic_share_picture, ResourceUtils.getString(R.string.photowall_share_picture), ShareChannelType.PICTURE))

        // 非本人才能举报
        if (!isUserSelf()) {
            // Added last, so when present it is the seventh entry and starts the second row's
            // third cell.
            data.add(ShareBean(R.drawable.ic_share_report, ResourceUtils.getString(R.string.photowall_share_report), ShareChannelType.REPORT))
        }
        return data
    }

}
