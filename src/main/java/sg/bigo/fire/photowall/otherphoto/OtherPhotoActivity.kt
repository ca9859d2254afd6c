/*
 * Shows another user's photos in a two-column grid with pull-to-refresh and load-more. onCreate
 * reads the uid, builds the grid, and wires the refresh and load-more listeners to the view model.
 * It then observes the photo LiveData and requests the first page. Like updates reach onLikeUpdate
 * and are handed to the view model. The activity registers with EventCenter in onCreate and
 * unregisters in onDestroy.
 */
package sg.bigo.fire.photowall.otherphoto

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import binding.ActivityOtherPhotoBinding
import decoration.GridSpacingItemDecoration
import app.device2.StatusBarStyles
import app.event.EventCenter
import app.ui.gesture.OtherPhotoAdapter
import app.ui.gesture.OtherPhotoItem
import app.layout.TimestampedItem
import ui.like.LikeListener
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.report.userinfo.OtherContactInfoStatReport
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout
import app.stats.ViewPageTracker
import app.util7.ScreenUtils

class OtherPhotoActivity : BaseActivity(), LikeListener {

    /**
     * Holds -1 only until onCreate overwrites it from the intent.
     */
    private var mUid = -1L
    private lateinit var mBinding: ActivityOtherPhotoBinding
    private var mRvAdapter: MultiTypeListAdapter<TimestampedItem>? = null
    /**
     * Created lazily on first access, so initView and the listeners all share one instance scoped
     * to this activity.
     */
    private val mViewModel: OtherPhotoViewModel? by lazy {
        ViewModelProviders.of(this).get(OtherPhotoViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        ViewPageTracker.obtainInstance().onNewPage("T3_Undefined")
        // Both reports run on every resume, not just the first show.
        OtherContactInfoStatReport.CLICK_PHOTO_WALL_SHOW.OtherContactInfoEvent()
            .send()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarStyles.applyLightStatusBar(this)
        mBinding = ActivityOtherPhotoBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // Falls back to 0 when the intent has no EXTRA_UID.
        mUid = intent.getLongExtra(EXTRA_UID, 0)

        initView()

        // A refresh restarts from offset 0. A push-load-more continues from the offset the view
        // model saved after its last successful page.
        mBinding.refreshLayout.setPullAndPushListener(object : CollegeSwipeRefreshLayout.RefreshListener {

            override fun onRefresh() {
                mViewModel?.getOtherPhotos(mUid, true)
            }

            override fun onPushLoadMore() {
                mViewModel?.getOtherPhotos(mUid, false)
            }
        })

        EventCenter.register(this)

        // The view model re-emits its current list on a failed request too, so the spinner is
        // cleared on failure as well as success.
        mViewModel?.photosLiveData?.observeSafely(this) { photoInfos ->
            mBinding.refreshLayout.setRefreshing(false)
            mRvAdapter?.submitList(photoInfos)
        }

        // Initial load uses the default isRefresh = true, so it starts at offset 0.
        mViewModel?.getOtherPhotos(mUid)
    }

    /**
     * 监听[LikeListener]事件，刷新点赞数据
     */
    override fun onLikeUpdate(photoId: Long) {
        // The view model ignores ids that are not in its loaded photos.
        mViewModel?.checkUpdateLikeIfNeeded(photoId)
    }

    private fun initView() {
        val adapter = MultiTypeListAdapter<TimestampedItem>()

        // The row adapter gets the view model so item views can call back into it.
        adapter.register(OtherPhotoItem::class.java, OtherPhotoAdapter(mViewModel))

        mRvAdapter = adapter

        // Two spans here must match spanCount = 2 in the decoration below, or the spacing will be
        // wrong.
        mBinding.recyclerView.setLayoutManager(GridLayoutManager(mBinding.recyclerView.context, 2))
        mBinding.recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                spanCount = 2,
                horizontalSpacing = ScreenUtils.dp2px(10f),
                verticalSpacing = ScreenUtils.dp2px(10f),
                includeEdge = false
            )
        )
        mBinding.recyclerView.setAdapter(mRvAdapter)
    }

    override fun onDestroy() {
        super.onDestroy()

        EventCenter.unregister(this)
    }

    companion object {
        const val EXTRA_UID = "extra_uid"
    }
}
