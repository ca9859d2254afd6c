/*
 * Shows a stack of photo cards that the user scores or skips by swiping or with score buttons. The
 * view model owns the card list and the request flag; this fragment observes both, replaces the
 * adapter items and shows or hides the score panel. Score buttons first play an animation, then
 * auto-swipe the top card and tell the view model to mark or ignore it. The swipe callback passes
 * the swiped position to the view model and applies the list it returns. A browse counter grows
 * with swipes, and onPause reports it and resets it to zero.
 */
package sg.bigo.fire.photowall.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.cardswipe.CardSwipeListener
import app.cardswipe.CardTouchManager
import app.binding3.PhotoWallBinding
import app.photowall3.PhotoWallEmptyHolder
import photowall3.PhotoWallGuideManager
import app.log.LogFacade
import app.ui.item.ItemTypeProvider
import app.ui.item.MultiTypeAdapter2
import app.stats.ViewPageTracker
import app.photowall2.PhotoWallCardHolder
import app.photowall4.PhotoWallUtil
import app.photowall.PhotoWallReport
import app.router.SRouter
import app.score.NoOpSwipeCallback
import app.score.ScoreListener
import app.score.ScoreView
import sg.bigo.fire.component.BaseFragment

class PhotoWallFragment : BaseFragment() {
    /**
     * Created on first access and scoped to this fragment through ViewModelProviders.
     */
    private val mViewModel: PhotoWallViewModel? by lazy {
        ViewModelProviders.of(this)
            .get(PhotoWallViewModel::class.java)
    }
    private lateinit var mBinding: PhotoWallBinding
    private lateinit var mAdapter: MultiTypeAdapter2

    // 图片ID
    private var mFirstPicId: String? = null

    // 当前图片是否已经打分
    private var mIsAlreadyMarked = false

    // 上次打分所用的 index
    private var mLastAlreadyMarkedScoreIndex = -1

    /**
     * Set in onYYCreate when a nonzero picture id arrives. The next onResume reports source 2 for
     * it, then clears it so later resumes report 1.
     */
    private var mFromDeepLink = false
    private var mGuideManager: PhotoWallGuideManager? = null
    /**
     * Released and set to null in onDestroy, so later safe calls on it do nothing.
     */
    private var mCardTouchManager: CardTouchManager? = null
    private var mScoreComponent: ScoreView? = null

    /**
     * 标记  浏览图片的次数
     */
    private var mBrowsePictureCount = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // With no arguments or no id this stays null, and onYYCreate then requests more cards
        // instead of inserting one.
        mFirstPicId = arguments?.getString(EXTRA_PIC_ID, null)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // The binding must exist before the init calls below, since each one reads views from it.
        mBinding = PhotoWallBinding.inflate(inflater, container, false)
        mGuideManager = PhotoWallGuideManager()
        initRecyclerView()
        initScoreBtn()
        initObservers()
        initListener()
        return mBinding.root
    }

    override fun onYYCreate() {
        super.onYYCreate()

        LogFacade.verbose(TAG, "onYYCreate mViewModel = $mViewModel")

        if (mFirstPicId != null) {
            try {
                // Example: "123" parses to 123, so that card is put first. "0" does nothing here.
                // A non-numeric id throws NumberFormatException, which the catch below ignores.
                if ((mFirstPicId?.toLong() ?: 0L) != 0L) {
                    LogFacade.info(TAG, "addPhotoToFirst: picId = $mFirstPicId")
                    mFromDeepLink = true
                    mViewModel?.addCardToFirst(mFirstPicId?.toLong()!!)
                }
            } catch (e: Exception) {
                // 图片ID无效时忽略
            }
        } else {
            //拉取图片
            mViewModel?.checkCardListMore()
        }
    }

    private fun initRecyclerView() {
        context?.let {
            mAdapter = MultiTypeAdapter2(it, this)
            // The adapter picks a holder through these two factories: one for card items and one
            // for the empty item.
            mAdapter.registerHolderProxy(PhotoWallCardHolder.HolderFactory())
            mAdapter.registerHolderProxy(PhotoWallEmptyHolder.Factory())
        }
        // The touch manager sends swipe progress and swipe completion to mOnSwipeCardListener.
        mCardTouchManager = CardTouchManager(
            mOnSwipeCardListener,
            NoOpSwipeCallback(),
            4)
        mCardTouchManager?.attachToRecyclerView(mBinding.recyclerView)
        mBinding.recyclerView.adapter = mAdapter
    }

    private fun initObservers() {

        mViewModel?.cardListLiveData
            ?.observe(this, Observer { cardList ->
                if (cardList == null) return@Observer
                LogFacade.debug(TAG, "mCardCacheListLiveData: size = ${cardList.size}, isResumed = $isResumed")
                // The guide appears only when more than one card is loaded and the fragment is
                // resumed; the browse count is then raised to at least 1.
                if (cardList.size > 1 && isResumed) {
                    mGuideManager?.showGuide(fragmentManager)
                    if (mBrowsePictureCount <= 0) mBrowsePictureCount = 1
                }
                updateCardList(cardList, false)
            })

        mViewModel?.isRequestingCardList
            ?.observe(this, Observer { isRequesting ->
                val cardListSize = mViewModel?.cardListLiveData?.value?.size ?: 0
                updateRefreshStatus(cardListSize, isRequesting == true)
            })

    }

    override fun onResume() {
        super.onResume()
        LogFacade.debug(TAG, "onResume")
        // Elvis binds tighter than the comparison, so this is (size ?: 0) > 1. Unlike the
        // observer, this sets the browse count to exactly 1.
        if (mViewModel?.cardListLiveData?.value?.size ?: 0 > 1) {
            mGuideManager?.showGuide(fragmentManager)
            mBrowsePictureCount = 1
        }
        mViewModel?.checkCardListMore()

        // The source argument is 2 after a deep-link entry and 1 otherwise.
        PhotoWallReport().PhotoWallEvent(1, when {
            mFromDeepLink -> 2
            else -> 1
        })
            .report()
        mFromDeepLink = false

        ViewPageTracker.obtainInstance().onNewPage("T1_PhotoWall")
    }

    override fun onPause() {
        super.onPause()
        LogFacade.debug(TAG, "onPause")
        // Sends the browse count with the leave event, then sets it back to 0.
        reportLeave()
    }

    private fun initScoreBtn() {
        mScoreComponent = ScoreView(mBinding.layoutScore, mBinding.markHint)
        mScoreComponent!!.bindViews()
        mScoreComponent!!.setListener(object : ScoreListener {
            override fun onScoreSelected(scoreIndex: Int) {
                clickScoreBtn(scoreIndex)
            }

            // Confirm goes to the skip path, which ignores the top card.
            override fun onScoreConfirm() {
                clickCancelBtn()
            }
        })
    }

    private fun initListener() {
        mBinding.topBar.myPhotoButton.setOnClickListener {
            SRouter.getInstance()
                .build("/fire/myPhoto")
                .navigate(this)
        }
        mBinding.topBar.backButton.setOnClickListener {
            activity?.finish()
        }
    }

    private fun clickCancelBtn() {
        // Taps are dropped while the touch manager reports an interaction, and also when the top
        // card already has a score.
        if (mCardTouchManager?.isInteracting() == true) return
        if (mIsAlreadyMarked) {
            LogFacade.debug(TAG, "clickCancelBtn: mIsAlreadyMarked is true, do nothing")
            return
        }
        // The card is captured now, so the delayed call below acts on the card that was on top at
        // the time of the tap.
        val item = mViewModel?.getFirstCard() ?: return
        mScoreComponent?.animateHint(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Auto-swipe runs before ignorePhoto, in the same order as the scoring path.
                mCardTouchManager?.autoSwipe(false)
                mViewModel?.ignorePhoto(item.photoWallId, item.uid)

            }
        })
    }

    private fun clickScoreBtn(scoreIndex: Int) {
        if (mCardTouchManager?.isInteracting() == true) return
        if (mIsAlreadyMarked) {
            LogFacade.debug(TAG, "clickScoreBtn: mIsAlreadyMarked is true, do nothing")
            return
        }
        // Example: index 0 gives score 6 and index 3 gives score 9. checkMarkStatus subtracts 6 to
        // turn a stored score back into an index.
        val score = scoreIndex + 6
        val item = mViewModel?.getFirstCard() ?: return
        mScoreComponent?.animatePress(scoreIndex, object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                mScoreComponent?.deselectScore(scoreIndex)
            }

            override fun onAnimationEnd(animation: Animator) {
                mScoreComponent?.selectScore(scoreIndex)
                mCardTouchManager?.autoSwipe(true)
                mViewModel?.markPhoto(item.photoWallId, item.uid, score)

            }
        })
        // The hint animation starts right away, alongside the press animation.
        mScoreComponent?.showHintAnimation(scoreIndex)
    }

    private fun checkMarkStatus() {
        // First calls selectScore on the index remembered from the last check. It then reads the
        // top card's extraInfo and calls deselectScore on its index, for example "8" gives index
        // 2.
        mIsAlreadyMarked = false
        if (checkIndex(mLastAlreadyMarkedScoreIndex)) mScoreComponent?.selectScore(
            mLastAlreadyMarkedScoreIndex)
        mScoreComponent?.setHintStyle(false)
        var scoreIndex = -1
        mViewModel?.getFirstCard()?.let {
            mIsAlreadyMarked = PhotoWallUtil.hasMarkScore(it.extraInfo)
            if (mIsAlreadyMarked) {
                // A null extraInfo gives 0 - 6 = -6, which checkIndex rejects.
                scoreIndex = (it.extraInfo?.toInt() ?: 0) - 6
            }
        }
        LogFacade.debug(TAG, "checkMarkStatus: scoreIndex = $scoreIndex")
        // The else belongs to the inner if. Hint style turns true only when the card is marked but
        // its index fails checkIndex; an unmarked card keeps hint style false.
        if (mIsAlreadyMarked) if (checkIndex(scoreIndex)) mScoreComponent?.deselectScore(scoreIndex)
        else mScoreComponent?.setHintStyle(true)
        // Stays -1 when the top card has no score, so the next call restores nothing.
        mLastAlreadyMarkedScoreIndex = scoreIndex
    }

    private fun checkIndex(index: Int): Boolean {
        // Returns false when the score view does not exist.
        return mScoreComponent?.isValidIndex(index) ?: false
    }

    private fun updateCardList(cardList: List<ItemTypeProvider>, forceUpdate: Boolean) {
        val cardListSize = cardList.size
        val isRequesting = mViewModel?.isRequestingCardList?.value ?: false
        updateRefreshStatus(cardListSize, isRequesting)
        // A forced update from a finished swipe always replaces the items. An observer update is
        // skipped during an interaction, and also when the touch manager is null, because null ==
        // false is false.
        if (forceUpdate || mCardTouchManager?.isInteracting() == false) {
            mAdapter.replaceItems(cardList)
        }
        checkMarkStatus()
    }

    private fun updateRefreshStatus(cardListSize: Int, isRequesting: Boolean) {
        // Example: one card and no request hides the panel, while one card with a request in
        // flight keeps it visible.
        val isShowRefresh = !(cardListSize > 1 || isRequesting)
        mBinding.layoutScore.root.visibility = if (isShowRefresh) View.GONE else View.VISIBLE
    }

    private val mOnSwipeCardListener: CardSwipeListener = object : CardSwipeListener {
        override fun onCardSwiping(
            viewHolder: RecyclerView.ViewHolder,
            isPositiveSwipe: Boolean,
            fraction: Float,
        ) {
            if (viewHolder is PhotoWallCardHolder) {
                // Called on every progress event of a swipe, so the holder is reset many times
                // during one drag.
                viewHolder.reset()
            }
        }

        override fun onCardSwiped(adapterPosition: Int, isPositiveSwipe: Boolean, isAutoSwipe: Boolean) {
            LogFacade.debug(TAG, "(onSwiped): adapterPosition:$adapterPosition, isLike:$isPositiveSwipe")
            // Passing mIsAlreadyMarked tells the view model whether the swiped card already had a
            // score. The list it returns is applied even if an interaction is still running.
            val newCardList = mViewModel?.swipeCard(adapterPosition, isAutoSwipe, mIsAlreadyMarked)
            if (newCardList != null) updateCardList(newCardList, true)
            mBrowsePictureCount++
        }
    }

    private fun reportLeave() {
        PhotoWallReport().PhotoWallEvent(9,
            pictureCount = mBrowsePictureCount)
            .report()
        mBrowsePictureCount = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        LogFacade.debug(TAG, "onDestroy")
        mCardTouchManager?.run {
            // Release comes before nulling, so the manager can detach while the field still points
            // to it.
            release()
            mCardTouchManager = null
        }
    }

    companion object {
        private const val TAG = "PhotoWallFragment"

        const val EXTRA_PIC_ID = "extra_pic_id"
        const val EXTRA_PIC_OWNER_ID = "extra_pic_owner_uid"
    }
}
