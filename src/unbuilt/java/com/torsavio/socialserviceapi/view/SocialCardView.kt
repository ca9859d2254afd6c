/*
 * Renders one social card from a FriendsInfo record and reports user actions back to its host as
 * integer codes. bind stores the record, resets the views through resetViewStatus, then renderCard
 * calls one setter per region; most setters read the current source, so setSource must come before
 * bind. For other sources the chat button is hidden. For the default source, SOURCE_COLLECTION,
 * the chat status field in FriendsInfo selects a grab, countdown or private-chat look. The shared
 * countDownTimer writes the remaining count and status back into that record on each tick. Taps go
 * to OnCardClickListener; countdown progress goes to CardEventListener.
 */
package com.torsavio.socialserviceapi.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import asset.AssetUtils
import databinding.SocialCardBinding
import stats.StatsReporter
import svga.SvgaController
import util.CountDownTimer
import app.util7.ResourceUtils
import sg.bigo.fire.R
import sg.bigo.fire.friends.service.api.model.FriendsInfo
import sg.bigo.fire.imagepreviewservice.ImagePreviewActivity
import sg.bigo.fire.ui.dialog.CommonDialog
import sg.bigo.fire.ui.dialog.MultiMoreActionDialog
import sg.bigo.fire.ui.picture.PicturePanelView
import session.UserSession
import model.PictureInfo
import picture.PictureItem
import image.ImageResizer
import display.TextMeasureHelper
import zt.Logger

/**
 * 客户端社交卡片控件
 */
class SocialCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Receives every user action as an integer code. This file sends 1 for avatar or nickname
     * taps, 2 and 3 from the chat button, 11 and 12 from the public toggle, 14 after a confirmed
     * delete, and 13 or 15 from the more menu.
     */
    interface OnCardClickListener {

        /**
         * Codes are passed as-is; nothing here checks that a listener is set, so with no listener
         * every tap is dropped silently.
         */
        fun onActionSelected(actionType: Int)
    }

    interface CardEventListener {
        /**
         * Called with state 1 and the tick's remaining count as text on each countdown tick, and
         * with state 2 and an empty string when the countdown ends or has nothing left to count.
         */
        fun onStateChanged(state: Int, value: String)
    }
    
    /**
     * Inflated with attachToParent false, so the init block must add the root view itself.
     */
    private val binding: SocialCardBinding = SocialCardBinding.inflate(LayoutInflater.from(context), this,false)
    /**
     * Null until the first bind; every method that reads it is a no-op while it is null.
     */
    private var friendsInfo: FriendsInfo? = null
    private var onCardClickListener: OnCardClickListener? = null
    private var cardEventListener:CardEventListener? = null
    /**
     * Folded shows a two-line text and a single thumbnail; unfolded shows the full text and the
     * picture panel.
     */
    private var isFold = true
    /**
     * Defaults to SOURCE_COLLECTION, so a card bound without setSource renders the chat section
     * and may start the countdown on attach.
     */
    private var source: Int = SOURCE_COLLECTION
    /**
     * Click listeners are set once here; each handler reads friendsInfo when it runs, so they
     * follow whatever record was bound last.
     */
    init {
        addView(binding.root)
        setupClickListeners()
    }

    /**
     * 120s 倒计时器，间隔 100ms
     */
    private val countDownTimer = CountDownTimer(120 * 1000, 100)

    /**
     * The mood image in the middle is shown only for SOURCE_MINE and SOURCE_OTHER and is hidden
     * first, so an empty URL always leaves it hidden.
     */
    private fun setCenterState(url:String) {
        binding.stateMine.visibility = GONE
        if (url.isEmpty()) {
            return
        }
        if (source == SOURCE_MINE || source == SOURCE_OTHER) {
            binding.stateMine.visibility = VISIBLE
            binding.stateMine.setImageUrl(url)
        }
    }

    /**
     * The top-left mood image is shown only for SOURCE_COLLECTION with a non-empty URL.
     */
    private fun setLeftTopState(url:String) {
        binding.stateTop.visibility = GONE
        if (url.isEmpty()) {
            return
        }
        if (source != SOURCE_COLLECTION) {
            return
        }
        // This padding is applied only on this path, so it stays set on the container after a
        // later bind with no mood URL.
        binding.container.setPadding(
            0,
            TextMeasureHelper.dpToPx(8f),
            0,
            TextMeasureHelper.dpToPx(15f)
        )
        binding.stateTop.visibility = VISIBLE
        binding.stateTop.setImageUrl(url)
    }

    fun setOnCardClickListener(listener: OnCardClickListener) {
        this.onCardClickListener = listener
    }

    fun setCardEventListener(listener: CardEventListener) {
        this.cardEventListener = listener
    }

    /**
     * Each attach of a collection card reports a stat and, when the chat status is 0 or 4, unfolds
     * the card and starts the countdown. A recycled view that is attached again repeats both.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (source == SOURCE_COLLECTION) {
            friendsInfo?.let {
                StatsReporter.report(
                    3,
                    it.getCardInfoEx().getCardId(),
                    -1L
                )

                // Starting here, not in bind, means the timer only runs once the card is in a
                // window; bind still cancels it through resetViewStatus.
                if (it.getMChatBtnStatus() == 4 || it.getMChatBtnStatus() == 0) {
                    this.setIsFold(false)
                    // 开始聊天倒计时
                    startChatCountdown()
                    // 播放聊天按钮光效
                    playChatLighting()
                }
            }
        }
    }

    /**
     * Order matters: the record must be stored before resetViewStatus and renderCard, since both
     * read it.
     */
    fun bind(cardInfo: FriendsInfo) {
        this.friendsInfo = cardInfo
        this.resetViewStatus()
        this.renderCard()
    }

    /**
     * 来源
     */
    fun setSource(from: Int) {
        // Only SOURCE_FRIENDS disables the fold area; nothing here makes it clickable again for
        // another source.
        this.source = from
        if (this.source == SOURCE_FRIENDS) {
            this.binding.foldArea.isClickable = false
        }
    }

    /**
     * 重置View状态
     */
    fun resetViewStatus() {
        friendsInfo?.let {
            Logger.info("SocialCardView",
                "${it.getNickname()} ,resetViewStatus")
        }

        // Example: SOURCE_MINE or SOURCE_OTHER start folded; SOURCE_FRIENDS and SOURCE_COLLECTION
        // start unfolded.
        this.isFold = this.source == SOURCE_MINE || this.source == SOURCE_OTHER

        //-------------------- 聊天区
        countDownTimer.cancel()
        // Cancel stops pending callbacks and reset clears the count, so a recycled view does not
        // keep ticking for the previous record.
        countDownTimer.reset()

        //-------------------- 底部区
        binding.singlePicture.visibility = GONE

        //-------------------- 媒体区
        binding.expandedContent.visibility = GONE

        //-------------------- 聊天区
        binding.chatFlagView.visibility = GONE
    
        //-------------------------左上角区域
        binding.stateTop.visibility = GONE
    }

    /**
     * 渲染卡片视图
     */
    private fun renderCard() {
        friendsInfo?.let {
            // initData runs on every bind, before any getter below is read.
            it.initData()
            
            //--------------------------折叠区
            this.setIsFold(this.isFold)

            //--------------------------- 性别背景
            this.setGenderBackground()

            //--------------------------- 用户头像
            this.setAvatarUrl(it.getAvatarUrl())

            //-------------------------- 昵称
            this.setNickname(it.getNickname())
            //---------------------------- 学校信息
            this.setSchool2College2Grade(it.getSchool2College2Grade())

            //---------------------------- 内容
            this.setContentText(it.getContent())

            //---------------------------- 城市
            this.setCity(it.getCity())

            //---------------------------- 学校认证
            this.setSchoolAuth(it)

            //---------------------------- 聊天区
            this.updateChatSection()

            //---------------------------- 多图
            this.setMultiPictures(it.getPictures())

            //---------------------------- 单图
            this.setSinglePicture(it.getPictures())

            //-------------------------- 时间
            this.setTime(it.getTime())

            //----------------------- 公开 / 私密
            this.setPublic(it.getMIsPublic())
            //----------------------- 左上角时间
            this.setTopTime(it.getTime())
            //------------------------- 更多
            this.updateOwnerVisibility()
    
            //-------------------------左上角区域
            this.setLeftTopState(it.getMoodUrl())
    
            //-------------------------中间区域
            this.setCenterState(it.getMoodUrl())
        }
    }
    
    private fun setupClickListeners() {
        // Toggles the fold state.
        binding.foldArea.setOnClickListener {
            this.setIsFold(!this.isFold)
        }

        binding.avatar.setOnClickListener {
            this.onCardClickListener?.onActionSelected(1)
        }
        binding.nickname.setOnClickListener {
            this.onCardClickListener?.onActionSelected(1)
        }

        binding.chatButton.setOnClickListener {
            this.handleChatClick()
        }

        // The menu is built from the record bound at click time, not at listener setup.
        binding.moreButton.setOnClickListener {
            friendsInfo?.let { this.showMoreMenu(it) }
        }
    }
    
    /**
     * 处理聊天按钮点击事件
     */
    private fun handleChatClick() {
        friendsInfo?.let {
            // Status 0 or 4 sends a grab request (3) and switches the record to status 1 with the
            // chat flag on. Any other status sends 2.
            if (it.getMChatBtnStatus() == 0 || it.getMChatBtnStatus() == 4) {
                // 抢聊
                this.onCardClickListener?.onActionSelected(3)

                // 停止倒计时
                this.countDownTimer.cancel()
                // 重置计时器
                this.countDownTimer.reset()
                // 状态变更
                it.setMChatBtnStatus(1)
                // These writes change the shared record, so a later bind of the same record shows
                // the private-chat state directly.
                it.setShowChatFlag(true)

                // The redraw waits 300 ms after the grab request is sent; with status now 1 it
                // shows the private-chat text and the flag.
                binding.chatButton.postDelayed(Runnable { this.refreshChatButton() }, 300)

            } else {
                // 私聊
                this.onCardClickListener?.onActionSelected(2)
            }
        }
    }


    /**
     * Only status 0 or 4 starts the timer. Any other status leaves it untouched.
     */
    private fun startChatCountdown() {
        friendsInfo?.let {info ->
            when (info.getMChatBtnStatus()) {
            0, 4 -> {

                if (info.getLeftChatTimes() > 0) {
                    // The progress view gets a fixed 1200-second duration, independent of the
                    // record's remaining count.
                    binding.countdownProgress.setDurationTimeSeconds(20 * 60)

                    // The remaining count is treated as 100 ms units, the same unit
                    // showCountdownChatState divides by 10. Example: 150 gives a 15000 ms
                    // duration.
                    countDownTimer.setDuration(info.getLeftChatTimes() * 100L)
                    countDownTimer.setCallback(object : CountDownTimer.Callback {
                        // Each tick writes the timer's count back into the record and sets status
                        // 4, so a rebind resumes from the last stored count.
                        override fun onTick(leftCount: Int) {
                            friendsInfo?.let {
                                it.setLeftChatTimes(leftCount)
                                it.setMChatBtnStatus(4)

                                // The listener is notified before the button is redrawn.
                                cardEventListener?.onStateChanged(1,leftCount.toString())
                                refreshChatButton()
                            }
                        }

                        // On finish the count drops to 0 and status becomes 3, which
                        // refreshChatButton renders as the private-chat state.
                        override fun onFinish() {
                            friendsInfo?.let {
                                it.setLeftChatTimes(0)
                                it.setMChatBtnStatus(3)

                                cardEventListener?.onStateChanged(2,"")

                                refreshChatButton()
                            }
                        }
                    })
                    countDownTimer.start()
                } else {
                    // With no count left, status becomes 3 and state 2 is sent at once; the button
                    // is not redrawn on this path.
                    info.setMChatBtnStatus(3)
                    cardEventListener?.onStateChanged(2,"")
                }
            }

            }
        }
    
    }
    
    /**
     * 设置展开/折叠状态
     */
    fun setIsFold(isFold: Boolean) {
        // Stores the state and immediately switches visibility; the foldArea click and the picture
        // panel's fold click both come through here.
        this.isFold = isFold
        if (this.isFold) {
            binding.expandedContent.visibility = GONE
            friendsInfo?.let {
                // With a null picture list, the single thumbnail and count keep whatever
                // visibility they had.
                it.getPictures()?.let { pictures ->
                    if (pictures.size > 0) {
                        binding.singlePicture.visibility = VISIBLE
                        // With exactly one picture, the count label is not touched here;
                        // setSinglePicture has already hidden it during render.
                        if (pictures.size > 1) {
                            binding.pictureCount.visibility = VISIBLE
                        }
                    } else {
                        binding.singlePicture.visibility = GONE
                        binding.pictureCount.visibility = GONE
                    }
                }
            }
            
            // Folded text is capped at two lines; unfolded allows up to 100.
            binding.content.maxLines = 2
            binding.pictureContainer.visibility = GONE

        } else {
            binding.expandedContent.visibility = VISIBLE
            binding.singlePicture.visibility = GONE
            binding.pictureCount.visibility = GONE
            binding.pictureContainer.visibility = VISIBLE
            binding.content.maxLines = 100
        }

        // Visibility changes already trigger layout; this also requests a redraw of the card
        // itself.
        invalidate()
    }

    private fun setGenderBackground() {
        val sex = friendsInfo?.getUserInfo()?.userBase?.getSex()
        // A sex value of 1 or 2 picks a specific background; null or any other value falls back to
        // the third drawable.
        @DrawableRes
        val genderBg = when (sex?.toInt()) {
            1 -> R.drawable.sm
            2 -> R.drawable.sn
            else -> R.drawable.sl
        }
        // For these three values, this check always passes.
        if (genderBg != 0) {
            binding.genderBackground.background = ResourceUtils.getDrawable(genderBg)
        }
    }

    /**
     * 设置内容文字
     */
    private fun setContentText(content: String) {
        //------------------------ 内容前引号
        val sex = friendsInfo?.getUserInfo()?.userBase?.getSex()

        // The quote icon follows the same three-way sex mapping as the gender background.
        @DrawableRes
        val res = when (sex?.toInt()) {
            1 -> R.drawable.sj
            2 -> R.drawable.si
            else -> R.drawable.sk
        }

        // Indents the first line by 65 px and later lines by 0.
        val leadingMarginSpan = LeadingMarginSpan.Standard(65, 0)
        val span = SpannableStringBuilder(content)
        if (span.isNotEmpty()) {
            // A paragraph span on the first character covers the whole first paragraph. For text
            // such as "a\nb", only the line "a" is indented.
            span.setSpan(leadingMarginSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.content.text = span

            binding.contentIcon.visibility = VISIBLE
            binding.contentIcon.setImageResource(res)
        } else {
            // Empty content hides the quote icon and sets the text without a span.
            binding.contentIcon.visibility = GONE
            binding.content.text = content
        }
    }

    private fun setAvatarUrl(avatarUrl: String) {
        // SOURCE_MINE and SOURCE_OTHER hide the avatar and its background; other sources show
        // them.
        if (this.source == SOURCE_MINE || this.source == SOURCE_OTHER) {
            binding.avatar.visibility = GONE
            binding.avatarBackground.visibility = GONE
        } else {
            binding.avatar.visibility = VISIBLE
            binding.avatarBackground.visibility = VISIBLE

            binding.avatar.setImageUrl(avatarUrl)

            // Sex values other than 1 or 2 map to 0, and a 0 resource clears the avatar
            // background.
            val sex = friendsInfo?.getUserInfo()?.userBase?.getSex()

            @DrawableRes
            val res = when (sex?.toInt()) {
                1 -> R.drawable.t4
                2 -> R.drawable.t3
                else -> 0
            }
    
            if (res == 0) {
                binding.avatarBackground.background = null
            } else {
                binding.avatarBackground.background = ResourceUtils.getDrawable(res)
            }
        }
    }

    /**
     * 设置昵称
     */
    private fun setNickname(nickname: String) {
        // Uses the same MINE/OTHER rule as the avatar: hidden for those two sources, shown
        // otherwise.
        if (this.source == SOURCE_MINE || this.source == SOURCE_OTHER) {
            binding.nickname.visibility = GONE
        } else {
            binding.nickname.visibility = VISIBLE
            binding.nickname.text = nickname
        }
    }


    /**
     * 设置城市
     */
    private fun setCity(city: String) {
        binding.city.visibility = GONE
        // A blank or whitespace-only city stays hidden.
        if (!city.isBlank()) {
            binding.city.visibility = VISIBLE
            binding.city.text = city
        }
    }

    /**
     *
     * 设置 学校-学院-年级 信息
     */
    private fun setSchool2College2Grade(info:String) {
        // Hidden for MINE/OTHER and whenever the text is blank.
        if (this.source == SOURCE_MINE || this.source == SOURCE_OTHER) {
            binding.schoolInfo.visibility = GONE
        } else {
            if (info.isBlank()) {
                binding.schoolInfo.visibility = GONE
            } else {
                binding.schoolInfo.visibility = VISIBLE
                binding.schoolInfo.text = info
            }
        }
    }

    private fun setSchoolAuth(info: FriendsInfo) {
        if (this.source == SOURCE_MINE || this.source == SOURCE_OTHER) {
            binding.schoolAuth.visibility = GONE
        } else {
            // The official-card check is tested first. Otherwise the badge is shown only when
            // isSchoolAuthority is true.
            if (info.isMomentOfficial()) {
                binding.schoolAuth.setImageResource(R.drawable.sw)
                binding.schoolAuth.visibility = VISIBLE
            } else {
                binding.schoolAuth.setImageResource(R.drawable.sd)
                binding.schoolAuth.visibility = VISIBLE

                if (info.isSchoolAuthority()) {
                    binding.schoolAuth.setImageResource(R.drawable.sd)
                    binding.schoolAuth.visibility = VISIBLE
                } else {
                    binding.schoolAuth.visibility = GONE
                }
            }
        }
    }

    /**
     * 更新聊天区
     */
    private fun updateChatSection() {
        // 设置倒计时圆点间隔
        binding.countdownProgress.setGapWidth(TextMeasureHelper.dpToPx(2f))

        // The chat section appears only for SOURCE_COLLECTION; the other three sources hide the
        // button, the flag and the progress view.
        if (this.source == SOURCE_FRIENDS || this.source == SOURCE_MINE || this.source == SOURCE_OTHER) {
            binding.chatButton.visibility = GONE
            binding.chatFlagView.visibility = GONE
            binding.countdownProgress.visibility = GONE
        } else {
            binding.chatButton.visibility = VISIBLE
            binding.countdownProgress.visibility = VISIBLE
            // The button's look comes from the stored status, so a rebind during a countdown shows
            // status 4 even before the timer restarts.
            this.refreshChatButton()
        }
    }

    /**
     * 刷新聊天按钮状态
     */
    private fun refreshChatButton() {
        // The flag is hidden first and shown again only if the record asks for it, so a recycled
        // view never keeps a stale flag.
        binding.chatFlagView.visibility = GONE

        friendsInfo?.let {
            // Status 0 shows the grab look and 4 the countdown look; 1, 3 and any other value
            // share the private-chat look.
            when (it.getMChatBtnStatus()) {
                0 -> {
                    this.showGrabChatState()
                }
                4 -> {
                    this.showCountdownChatState()
                }
                1, 3 -> {
                    this.showPrivateChatState()
                }
                else -> {
                    this.showPrivateChatState()
                }
            }

            // 显示提示气泡
            if (it.isShowChatFlag()) {
                // The chat flag is shown after the button state is set.
                binding.chatFlagView.visibility = VISIBLE
            }
        }
    }

    /**
     * Shows the grab text and badge, zeroes the progress and starts the lighting animation. When
     * the animation finishes, the badge is shown and the lighting view is hidden.
     */
    private fun showGrabChatState() {
        binding.chatText.text = "抢聊"
        binding.grabState.visibility = VISIBLE
        binding.countdownProgress.setLeftTimeSeconds(0)
        friendsInfo?.let {
            // 抢聊按钮光效
            playChatLighting()
        }

    }

    @SuppressLint("SetTextI18n")
    private fun showCountdownChatState() {
        friendsInfo?.let {
            // The count is divided by 10 with integer division, so 155 displays as "抢聊 15s".
            binding.chatText.text = "抢聊 ${it.getLeftChatTimes() / 10}s"
            binding.countdownProgress.setLeftTimeSeconds(it.getLeftChatTimes())
            // 显示倒计时状态

            // 抢聊按钮 光效
            // 抢聊按钮 角标
            binding.grabState.visibility = GONE
            // The lighting view is only made visible here. This method does not start the
            // animation; it shows whatever playChatLighting started.
            binding.chatLightingView.visibility = VISIBLE
        }
    }

    /**
     * Shows the private-chat text, hides the grab badge, zeroes the progress and stops any running
     * lighting animation.
     */
    private fun showPrivateChatState() {
        binding.chatText.text = "马上私聊"
        binding.grabState.visibility = GONE

        binding.countdownProgress.setLeftTimeSeconds(0)

        // 显示私聊状态
        this.stopChatLighting()
    }

    private fun playChatLighting() {
        // Plays the chat lighting animation from the bundled asset. When it finishes, the grab
        // badge is shown and the lighting view is hidden and stopped.
        SvgaController.play(binding.chatLightingView, AssetUtils.path("svga_social_card_chat_lighting.svga"), null, object:
            SvgaController.Callback {
            override fun onFinished() {
                binding.grabState.visibility = VISIBLE
                this@SocialCardView.stopChatLighting()
            }

        })
    }

    /**
     * Hides the view before stopping playback.
     */
    private fun stopChatLighting() {
        binding.chatLightingView.visibility = GONE
        SvgaController.stop(binding.chatLightingView)
    }

    @SuppressLint("SetTextI18n")
    private fun setSinglePicture(pictureList: List<PictureInfo>) {
        // Both views are hidden first and shown again only when the card is folded.
        binding.singlePicture.visibility = GONE
        binding.pictureCount.visibility = GONE

        // An empty list also clears the count text so no stale "+N" remains.
        if(pictureList.isEmpty()) {
            binding.pictureCount.text = ""
            return
        }

        // The thumbnail is forced to 70x70 dp on every bind, whatever size the layout gave it.
        binding.singlePicture.layoutParams = binding.singlePicture.layoutParams.apply {
            width = TextMeasureHelper.dpToPx(70f)
            height = TextMeasureHelper.dpToPx(70f)
        }

        val firstPictureUrl = pictureList.first().thumbUrl
        binding.singlePicture.setImageUrl(firstPictureUrl)
        if (pictureList.size > 1) {
            // The label shows the total count, not the extra pictures. Example: three pictures
            // give "+3".
            binding.pictureCount.text = "+${pictureList.size}"
        } else {
            binding.pictureCount.text = ""
        }

        if (this.isFold) {
            if (pictureList.size > 1) {
                binding.pictureCount.visibility = VISIBLE
            }
            binding.singlePicture.visibility = VISIBLE
        }
    }
    
    /**
     * The unfolded picture panel is rebuilt from scratch on every bind.
     */
    private fun setMultiPictures(pictureList: List<PictureInfo>) {
        val layout = binding.pictureContainer
        this.populatePictures(layout, pictureList)
    }

    /**
     * 时间
     */
    private fun setTime(time: String) {
        // The time is shown only for SOURCE_FRIENDS.
        binding.time.visibility = GONE
        if (this.source == SOURCE_FRIENDS) {
            binding.time.visibility = VISIBLE
            binding.time.text = time
        }
    }

    /**
     * 左上角时间
     */
    private fun setTopTime(topTime: String) {
        // The top-left time is shown only for SOURCE_MINE and SOURCE_OTHER.
        binding.topTime.visibility = GONE
        if (this.source == SOURCE_MINE || this.source == SOURCE_OTHER) {
            binding.topTime.visibility = VISIBLE
            binding.topTime.text = topTime
        }
    }
    
    /**
     * The public/private label appears only for SOURCE_MINE. It reflects the value at render time;
     * the more menu does not change it until the next bind.
     */
    private fun setPublic(isPublic: Boolean) {
        binding.publicState.visibility = GONE
        if (this.source == SOURCE_MINE) {
            binding.publicState.visibility = VISIBLE
            if (isPublic) {
                binding.publicState.text = "公开"
                val drawable = ResourceUtils.getDrawable(R.drawable.sp)
                binding.publicState.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null)
            } else {
                binding.publicState.text = "私密"
                val drawable = ResourceUtils.getDrawable(R.drawable.so)
                binding.publicState.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null)
            }
        }
    }
    
    /**
     * 更新所有者可见性
     */
    private fun updateOwnerVisibility() {
        // Only SOURCE_FRIENDS changes the more button; it is shown when the card's owner uid
        // differs from the session uid. Other sources leave its visibility as set by the layout.
        if (this.source == SOURCE_FRIENDS) {
            friendsInfo?.let {
                if (it.getCardInfoEx().getOwnerUid() != UserSession.instance.uid) {
                    binding.moreButton.visibility = VISIBLE
                } else {
                    binding.moreButton.visibility = GONE
                }
            }
        }
    }


    fun populatePictures(pictureContainer: FrameLayout, pictureList: List<PictureInfo>) {
        // Old panels are removed first, so repeated binds never stack panels in the container.
        pictureContainer.removeAllViews()
        // An empty list hides the container, overriding the VISIBLE set by an earlier
        // setIsFold(false) in the same render.
        if(pictureList.isEmpty()) {
            pictureContainer.visibility = GONE
            return
        }

        // 转换为 PictureItem 列表
        val pictures = pictureList.map { info ->
            PictureItem(
                info.thumbUrl,
                info.width,
                info.height,
                info.imageUrl.toString()
            )
        }

        // Each bind builds a new panel whose click handlers hold this bind's picture list.
        val panel = PicturePanelView(context)
        panel.setPictureClickListenerListener(object : PicturePanelView.OnPictureClickListener {
            override fun onPictureClick(position: Int, view: View) {
                // Without a FragmentActivity context, a picture tap does nothing.
                val context: FragmentActivity = context as? FragmentActivity ?: return
                    val imageUrls = pictures.map { it.url }
                    // Preview URLs are sized to the clicked item's measured width at tap time.
                    val previewUrls = pictures.map { ImageResizer.resize(it.url, view.measuredWidth) }
                    // A null thumbnail becomes an empty string, keeping all three lists the same
                    // length so the position index lines up.
                    val thumbUrls = pictures.map { it.thumbUrl ?: "" }
                    ImagePreviewActivity.open(
                        context,
                        imageUrls,
                        previewUrls,
                        thumbUrls,
                        position,
                        5
                    )
            }

            // Folding from the panel follows the same rule as setSource: a SOURCE_FRIENDS card
            // never toggles.
            override fun onFoldClick() {
                if (this@SocialCardView.source != SOURCE_FRIENDS) {
                    this@SocialCardView.setIsFold(!this@SocialCardView.isFold)
                }
            }

        })
        panel.setData(pictures)
        // The panel width is the screen width minus 130 dp; its height wraps the content.
        pictureContainer.addView(panel, TextMeasureHelper.screenWidth() - TextMeasureHelper.dpToPx(130f), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    
    companion object {
        // 卡片来源
        const val SOURCE_FRIENDS = 1
        /**
         * These four values are the only ones the setters compare source against; any other value
         * gets the default branches, which are the owner menu and no chat section.
         */
        const val SOURCE_MINE = 4
        const val SOURCE_OTHER = 5
        const val SOURCE_COLLECTION = 6
    }

    /**
     * This list is shared across menu openings, and showMoreMenu rewrites its "public" item each
     * time before showing it.
     */
    private val ownerMoreActions:List<MultiMoreActionDialog.Item> = listOf(
        MultiMoreActionDialog.Item("public", R.drawable.su, "公开"),
        MultiMoreActionDialog.Item("delete", R.drawable.sr, "删除")
    )

    /**
     * Guest menu offered for the FRIENDS, COLLECTION and OTHER sources.
     */
    private val guestMoreActions:List<MultiMoreActionDialog.Item>  = listOf(
        MultiMoreActionDialog.Item("report", R.drawable.sv, "举报")
    )
    
    /**
     * 显示更多菜单
     */
    private fun showMoreMenu(cardInfo: FriendsInfo) {
        val activity  = context as? FragmentActivity

        // Only sources outside FRIENDS, COLLECTION and OTHER get the owner actions; among the
        // declared sources, that is only SOURCE_MINE.
        val moreActionList: List<MultiMoreActionDialog.Item> = if (this.source == SOURCE_FRIENDS || this.source == SOURCE_COLLECTION || this.source == SOURCE_OTHER) {
            guestMoreActions
        } else {
            ownerMoreActions
        }

        // The label names the state the tap will switch to. Example: a public card shows "私密" with
        // the first icon; a private card shows "公开" with the second.
        val one = moreActionList.firstOrNull() { it.key == "public" }
        one?.let {
            it.icon = if (cardInfo.getMIsPublic()) R.drawable.su else R.drawable.st
            it.label = if (cardInfo.getMIsPublic()) "私密" else "公开"
        }

        val commonMoreActionDialogFragment = MultiMoreActionDialog()
        activity?.let {
            // A dialog found by this tag that is already showing blocks a second one, so a quick
            // double tap opens one menu.
            val preFragment = it.supportFragmentManager.findFragmentByTag("MultiMoreActionDialog")
            if (preFragment is MultiMoreActionDialog && preFragment.isShowing) {
                return
            }

            // With a non-FragmentActivity context, the let block is skipped and no menu appears.
            commonMoreActionDialogFragment.show(it.supportFragmentManager, moreActionList,
                object : MultiMoreActionDialog.Listener {

                override fun onItemSelected(moreActionModel: MultiMoreActionDialog.Item) {
                    handleMoreAction(moreActionModel)
                }
            })
        }
    }
    
    /**
     * 处理更多动作
     */
    private fun handleMoreAction(moreActionModel: MultiMoreActionDialog.Item) {
        // Keys without a case fall through to a no-op.
        when (moreActionModel.key) {
            "delete" -> {
                val dialog = CommonDialog.Builder().apply {
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                    setMessage("是否删除本卡片")
                    setPositiveText("确定")
                    setNegativeText("取消")
                    // Code 14 is sent only from the confirm button; cancelling or dismissing sends
                    // nothing.
                    setPositiveAction {
                        onCardClickListener?.onActionSelected(14)
                    }
                }.build()

                // The context is cast at show time; if it is not a FragmentActivity, the dialog
                // gets a null manager.
                dialog.show((context as? FragmentActivity)?.supportFragmentManager)

            }
            "public" -> {
                //已公开时弹确认弹窗取消公开，私密时直接公开
                this.togglePublicState()
            }
            "edit" -> {
                // 显示编辑菜单
                onCardClickListener?.onActionSelected(13)
            }
            "report" -> {
                // Report forwards code 15 with no confirmation.
                onCardClickListener?.onActionSelected(15)
            }
            else -> {
                // 默认处理
            }
        }
    }
    
    /**
     * 切换公开状态
     */
    private fun togglePublicState() {
        friendsInfo?.let {
            // A public card needs confirmation before code 12 is sent; a private card sends 11
            // immediately. Neither path changes the record, so the label updates only on the next
            // bind.
            if (it.getMIsPublic()) {
                val dialog = CommonDialog.Builder().apply {
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                    setMessage("是否取消公开")
                    setPositiveText("取消公开")
                    setNegativeText("再想一下")
                    setPositiveAction {
                        onCardClickListener?.onActionSelected(12)
                    }
                }.build()

                // Uses the same context cast as the delete dialog.
                dialog.show((context as? FragmentActivity)?.supportFragmentManager)

            } else {
                //触发公开状态
                onCardClickListener?.onActionSelected(11)
            }
        }
    }
}
