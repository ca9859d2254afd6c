/*
 * Shows one photo-wall photo, loaded by the id passed to start, and lets the viewer like it, open
 * the share dialog, score it or skip it. onCreate reads the id, builds the score component, wires
 * the click listeners, registers the view-model observers and only then requests the photo. The
 * view model's loadState picks which of the photo, score and status layouts are visible, photoInfo
 * fills the card and restores any earlier mark, and likeState undoes a local like when it reports
 * false. mIsAlreadyMarked is shared by scoring, skipping and the restored state, so once one of
 * them has set it, further score or skip taps are dropped.
 */
package sg.bigo.fire.photowall.otherphoto.mark

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.photowall2.PhotoWallCardBean
import app.binding3.OtherPhotoMarkBinding
import app.log.LogFacade
import app.photowall.PhotoWallReport
import app.util7.ResourceUtils
import app.score.ScoreListener
import app.score.ScoreView
import sg.bigo.fire.R
import sg.bigo.fire.component.WhiteStatusBarActivity
import sg.bigo.fire.photowall.share.dialog.PhotoWallShareDialog
import app.stats.ViewPageTracker
import app.device2.StatusBarStyles
import app.photowall4.PhotoWallUtil

/**
 * Photo wall: other users mark a photo from this activity.
 */
class OtherPhotoMarkActivity : WhiteStatusBarActivity() {

    companion object {

        private val TAG = "OtherPhotoMarkActivity"

        fun getTag() = TAG

        /**
         * The id is stored as a nullable Long extra; when it is null, handleIntent's getLongExtra
         * falls back to 0.
         */
        fun start(activity: Activity, photoId: Long?) {
            LogFacade.debug(TAG, "startActivity: photoId = $photoId")
            val intent = Intent(activity, OtherPhotoMarkActivity::class.java)
            intent.putExtra("photo_id", photoId)
            activity.startActivity(intent)
        }
    }

    /**
     * Lazy, so the view model is fetched on first use, after onCreate has run super.onCreate; the
     * null factory leaves the choice of factory to ViewModelProviders.
     */
    private val mViewModel by lazy {
        ViewModelProviders.of(this, null).get(OtherPhotoMarkViewModel::class.java)
    }

    private lateinit var mBinding: OtherPhotoMarkBinding
    private var photoId: Long = 0L
    /**
     * True once the server's extraInfo shows a mark or the viewer has tapped a score or skip;
     * clickScoreBtn and clickCancelBtn return early while it is set.
     */
    private var mIsAlreadyMarked: Boolean = false
    /**
     * The bean from the last photoInfo emission; like and score taps change its counts in place.
     */
    private var mPhotoWallCardBean: PhotoWallCardBean? = null
    private var mScoreComponent: ScoreView? = null

    override fun onResume() {
        super.onResume()
        ViewPageTracker.obtainInstance().onNewPage("T3_Undefined")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarStyles.applyLightStatusBar(this)
        mBinding = OtherPhotoMarkBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // The order matters: the binding exists before initScoreBtn reads layoutScore, photoId is
        // read before initData requests it, and the score component and observers exist before any
        // photoInfo result reaches updateAlreadyMarkedStatus.
        handleIntent(intent)
        initView()
        initScoreBtn()
        initListener()
        initObservers()
        initData()
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        photoId = intent.getLongExtra("photo_id", 0L)
    }

    private fun initView() {
    }

    private fun initScoreBtn() {
        mScoreComponent = ScoreView(mBinding.layoutScore, mBinding.markHint).apply {
            bindViews()
        }
        mScoreComponent?.let {
            it.setListener(object : ScoreListener {
                override fun onScoreSelected(scoreIndex: Int) {
                    clickScoreBtn(scoreIndex)
                    // The score index is reported shifted by 6, so index 0 is sent as 6 and index
                    // 4 as 10, the same mapping that clickScoreBtn uses for markPhoto.
                    PhotoWallReport().PhotoWallEvent(
                        2, pictureScore = scoreIndex + 6, pictureId = photoId
                    ).report()
                }

                override fun onScoreConfirm() {
                    // Confirming without a score goes through the skip path and is reported with
                    // score 0.
                    clickCancelBtn()
                    PhotoWallReport().PhotoWallEvent(
                        2, pictureScore = 0, pictureId = photoId
                    ).report()
                }
            })
        }
    }

    private fun initListener() {
        mBinding.layoutPhoto.apply {
            likeButton.setOnClickListener {
                clickLikeBtn()
                PhotoWallReport().PhotoWallEvent(
                    3, pictureId = photoId
                ).report()
            }
            moreButton.setOnClickListener {
                clickMoreBtn()
            }
        }
        mBinding.layoutStatus.apply {
            retryButton.setOnClickListener {
                // Retry repeats the same request, so the loadState and photoInfo observers handle
                // the new result as they did the first one.
                mViewModel.requestPhotoInfo(photoId)
            }
        }
    }

    private fun initObservers() {
        mViewModel.likeState.observe(this, Observer {
            // A false like result rolls back the local change from clickLikeBtn, e.g. liked with 5
            // likes becomes not liked with 4; with no bean, nothing is changed and the view shows
            // not liked and 0.
            if (!it!!) {
                mPhotoWallCardBean?.isLiked = false
                mPhotoWallCardBean?.likeNum = (mPhotoWallCardBean?.likeNum ?: 1L) - 1
                updateLikeState(mPhotoWallCardBean?.isLiked ?: false, mPhotoWallCardBean?.likeNum ?: 0L)
            }
        })
        mViewModel.loadState.observe(this, Observer { status ->
            LogFacade.debug(TAG, "observe: mRequestStatus = $status")
            when {
                // Status 2 shows the poor-network text and status 3 the not-exist text, both with
                // retry; status 0 shows the score layout and an empty status layout; status 1
                // shows photo and score. Any other value leaves visibility unchanged.
                status == 3 || status == 2 -> {
                    mBinding.layoutPhoto.root.visibility = View.GONE
                    mBinding.layoutScore.root.visibility = View.GONE
                    mBinding.layoutStatus.root.visibility = View.VISIBLE
                    mBinding.layoutStatus.statusText.visibility = View.VISIBLE
                    mBinding.layoutStatus.retryButton.visibility = View.VISIBLE
                    mBinding.layoutStatus.statusText.text =
                            ResourceUtils.getString(if (status == 2) R.string.poor_network else R.string.photo_wall_not_exist)
                }
                status == 0 -> {
                    mBinding.layoutPhoto.root.visibility = View.GONE
                    mBinding.layoutScore.root.visibility = View.VISIBLE
                    mBinding.layoutStatus.root.visibility = View.VISIBLE
                    mBinding.layoutStatus.statusText.visibility = View.GONE
                    mBinding.layoutStatus.retryButton.visibility = View.GONE
                }
                status == 1 -> {
                    mBinding.layoutPhoto.root.visibility = View.VISIBLE
                    mBinding.layoutScore.root.visibility = View.VISIBLE
                    mBinding.layoutStatus.root.visibility = View.GONE
                }
            }
        })
        mViewModel.photoInfo.observe(this, Observer { bean ->
            setCardData(bean!!)
        })
    }

    private fun initData() {
        mViewModel.requestPhotoInfo(photoId)
    }

    private fun setCardData(bean: PhotoWallCardBean) {
        mPhotoWallCardBean = bean
        mBinding.layoutPhoto.apply {
            photoCard.setImageSource(3)
            photoCard.setImageUrl((bean.imageUrl))
            schoolText.text = PhotoWallUtil.formatSchoolAcademy(bean.userName, bean.userAvatar)
        }
        updateMarkNum(bean.viewNum)
        updateLikeState(bean.isLiked, bean.likeNum)
        updateAlreadyMarkedStatus(bean.extraInfo)
    }

    private fun updateAlreadyMarkedStatus(alreadyMarked: String?) {
        mIsAlreadyMarked = PhotoWallUtil.hasMarkScore(alreadyMarked)
        // extraInfo is read as the stored score, so "8" gives index 2; when hasMarkScore is false
        // the index is -1 and no score UI is touched.
        val scoreIndex = if (mIsAlreadyMarked) ((alreadyMarked?.toInt() ?: 0) - 6) else -1
        LogFacade.debug(TAG, "setAlreadyMarkedStatus: scoreIndex = $scoreIndex")
        if (mIsAlreadyMarked) {
            // A score that maps to a valid button has deselectScore called on it; a marked state
            // with no matching button only switches the hint style.
            if (checkIndex(scoreIndex)) {
                mScoreComponent?.deselectScore(scoreIndex)
            } else {
                mScoreComponent?.setHintStyle(true)
            }
        }
    }

    private fun checkIndex(index: Int): Boolean {
        return mScoreComponent?.isValidIndex(index) ?: false
    }

    private fun updateLikeState(isLike: Boolean, likeNum: Long) {
        mBinding.layoutPhoto.likeCount.text = likeNum.toString()
        mBinding.layoutPhoto.likeButton.setImageResource(
            if (isLike) R.drawable.like_enable else R.drawable.like_disable)
    }

    private fun updateMarkNum(markNum: Long) {
        mBinding.layoutPhoto.markNum.text =
            ResourceUtils.getFormattedString(R.string.mark_count, markNum)
    }

    private fun clickLikeBtn() {
        // Likes are one-way here: a second tap on a liked photo does nothing, and the count and
        // icon are updated before likePhoto is sent.
        if (mPhotoWallCardBean == null || mPhotoWallCardBean!!.isLiked) return
        mPhotoWallCardBean!!.isLiked = true
        mPhotoWallCardBean!!.likeNum = mPhotoWallCardBean!!.likeNum + 1
        updateLikeState(mPhotoWallCardBean!!.isLiked, mPhotoWallCardBean!!.likeNum)
        mViewModel.likePhoto(photoId, mPhotoWallCardBean!!.uid)
    }

    private fun clickMoreBtn() {
        // The bean may still be null if the photo has not loaded; it is passed to the dialog as
        // is.
        PhotoWallShareDialog.showFromTab(supportFragmentManager, mPhotoWallCardBean)
    }

    private fun clickCancelBtn() {
        if (mPhotoWallCardBean == null) {
            LogFacade.debug(TAG, "clickCancelBtn: bean is null, do nothing")
            return
        }
        if (mIsAlreadyMarked) {
            LogFacade.debug(TAG, "clickCancelBtn: has mark, do nothing")
            return
        }
        // The flag is set before the animation starts so taps during it are dropped; ignorePhoto
        // is sent only when the hint animation ends, with uid 0 if the bean is gone.
        mIsAlreadyMarked = true
        mScoreComponent?.animateHint(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                mViewModel.ignorePhoto(photoId, mPhotoWallCardBean?.uid ?: 0L)
                mScoreComponent?.setHintStyle(true)
            }
        })
    }

    private fun clickScoreBtn(scoreIndex: Int) {
        if (mPhotoWallCardBean == null) {
            LogFacade.debug(TAG, "clickScoreBtn: bean is null, do nothing")
            return
        }
        if (mIsAlreadyMarked) {
            LogFacade.debug(TAG, "clickScoreBtn: has mark, do nothing")
            return
        }
        mIsAlreadyMarked = true
        // Index 3 gives score 9; the same offset is undone in updateAlreadyMarkedStatus.
        val score = 6 + scoreIndex
        mScoreComponent?.animatePress(scoreIndex, object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                mScoreComponent?.deselectScore(scoreIndex)
            }

            override fun onAnimationEnd(animation: Animator) {
                // markPhoto waits for the press animation to end, while the mark count below is
                // raised at once.
                mViewModel.markPhoto(photoId, mPhotoWallCardBean?.uid ?: 0L, score)
            }
        })
        mScoreComponent?.showHintAnimation(scoreIndex)
        // viewNum serves as the mark count, raised locally by one without waiting for the server.
        mPhotoWallCardBean!!.viewNum = mPhotoWallCardBean!!.viewNum + 1
        updateMarkNum(mPhotoWallCardBean!!.viewNum)
    }
}
