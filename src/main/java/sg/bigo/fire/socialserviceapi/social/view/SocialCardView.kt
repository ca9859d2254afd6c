/*
 * Renders one FriendsInfo card inside a ConstraintLayout built from an inflated chat item layout,
 * with the integer `source` deciding which widgets appear. The expected order is setSource, then
 * bindCard. bindCard calls resetViewStatus, which cancels both timers and hides the optional
 * widgets, then bindData, which fills each widget from the card; if the view is already attached,
 * bindCard then starts the chat or group countdown. onAttachedToWindow starts the same countdowns
 * for cards bound while the view was detached, and onDetachedFromWindow cancels them. User actions
 * leave through OnCardClickListener as integer codes, and chat countdown progress leaves through
 * CardEventListener. A fold flag switches between a compact form (two text lines and a single
 * thumbnail) and an expanded form (fold container and full picture panel).
 */
package sg.bigo.fire.socialserviceapi.social.view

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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import asset.AssetPath
import app.resources.CountDownTimer2
import app.resources.DateTimeHelper
import app.resources.ResourceHelper
import app.chat.ui.ChatItemBinding
import image.url.ImageUrlUtils
import app.log.LogFacade
import app.model.PagedState
import picture.PictureInfoStruct
import app.prefs.AppPref
import sg.bigo.fire.R
import sg.bigo.fire.imagepreviewservice.ImagePreviewActivity
import sg.bigo.fire.report.card.SocialCardReport
import sg.bigo.fire.socialserviceapi.friends.model.FriendsInfo
import sg.bigo.fire.ui.dialog.CommonDialog
import sg.bigo.fire.ui.dialog.MultiMoreActionDialog
import sg.bigo.fire.ui.image.HelloImageView
import sg.bigo.fire.ui.picture.PicturePanelView
import svga.SvgaLoader
import app.util7.ResourceUtils
import app.util7.ScreenUtils
import app.util7.ThreadUtils

/**
 * 社交卡片View，根据source切换不同的UI样式
 */
class SocialCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    companion object {
        /**
         * 120 * 1000 = 120000 ms. It is passed to chatTimer's constructor, but startChatCountdown
         * replaces the span with one derived from leftChatTimes before each start.
         */
        private const val CHAT_DURATION: Long = 120 * 1000// 聊天倒计时总时长，单位ms
        private const val TAG = "SocialCardView"
    }

    /**
     * Inflated with attachToParent false, so init adds binding.root itself as this layout's child.
     */
    private val binding: ChatItemBinding = ChatItemBinding.inflate(LayoutInflater.from(context), this, false)
    /**
     * The card currently bound. Renderers and timer callbacks read it when they run, and most of
     * them do nothing while it is null.
     */
    private var friendsInfo: FriendsInfo? = null
    /**
     * Both timers are created once per view and reused across bindCard calls. resetViewStatus and
     * onDetachedFromWindow detach their callbacks and cancel them before any restart.
     */
    private val chatTimer = CountDownTimer2(CHAT_DURATION, 100)
    private val groupTimer = CountDownTimer2()
    private var cardClickListener: OnCardClickListener? = null
    private var cardEventListener: CardEventListener? = null
    /**
     * Recomputed from source on each resetViewStatus. Taps on the root, and touch-ups on the
     * picture panel outside source 1, flip it through setIsFold.
     */
    private var isFold: Boolean = true
    // 卡片来源，决定各控件的展示方式
    private var source = 6
    /**
     * The menu used by showMoreMenu for sources 1, 5 and 6. It contains only the "report" action.
     */
    private val moreActionList =
        listOf(MultiMoreActionDialog.MultiMoreActionModel("report", R.drawable.tx, ResourceHelper.getStringRes(R.string.vl)))
    /**
     * Listeners are set once here. They read friendsInfo and the listener fields at click time, so
     * a new card needs no rebinding.
     */
    init {
        addView(binding.root)
        bindClickListeners()
    }

    fun bindClickListeners() {
        // Any tap on the card root toggles between the folded and expanded forms.
        binding.cardRoot.setOnClickListener { setIsFold(!isFold) }
        // The avatar and the nickname both report click code 1.
        binding.avatar.setOnClickListener {
            cardClickListener?.onCardClick(1)
        }
        binding.nickname.setOnClickListener {
            cardClickListener?.onCardClick(1)
        }
        binding.chatOne2One.setOnClickListener { handleChatButton() }
        // The more menu opens only while a card is bound.
        binding.report.setOnClickListener {
            friendsInfo?.let { friendsInfo -> showMoreMenu(friendsInfo) }
        }
    }


    /**
     * Statuses 0 and 4 are the ones startChatCountdown accepts. In those states a tap reports code
     * 3, stops the countdown, sets status 1 and turns on isShowChatFlag. Every other status only
     * reports code 2.
     */
    fun handleChatButton() {
        val info = friendsInfo ?: return
        when (info.mChatBtnStatus) {
            0, 4 -> {
                cardClickListener?.onCardClick(3)
                chatTimer.detachCallback()
                chatTimer.cancel()
                info.mChatBtnStatus = 1
                info.isShowChatFlag = true
                // The refresh is posted 300 ms later on the button. updateChatStatus then finds
                // status 1, draws the ended style and shows chatFlags.
                binding.chatOne2One.postDelayed({ updateChatStatus() }, 300)
            }
            else -> {
                cardClickListener?.onCardClick(2)
            }
        }
    }

    /**
     * Returns unless the status is 0 or 4. leftChatTimes counts 100 ms steps: 1200 gives 1200 *
     * 100 = 120000 ms, the same as CHAT_DURATION, and showChatCounting would display 1200 / 10 =
     * 120.
     */
    fun startChatCountdown() {
        val info = friendsInfo
        if (info == null || (info.mChatBtnStatus != 0 && info.mChatBtnStatus != 4)) return
        if (info.leftChatTimes > 0) {
            // 1200 matches a full leftChatTimes value, so the ring progress is measured against
            // the full count.
            binding.chatOne2OneBg.setDurationTimeSeconds(1200)
            chatTimer.setMillisInFuture(info.leftChatTimes * 100L)
            chatTimer.start(object : CountDownTimer2.CountDownCallback {
                // Each tick writes the remaining count back to the card, forces status 4, emits
                // event 1 with the count as text, and redraws. It reads friendsInfo at tick time,
                // not the card captured when the timer started.
                override fun onTick(leftTimes: Int) {
                    friendsInfo?.let {
                        it.leftChatTimes = leftTimes
                        it.mChatBtnStatus = 4
                        cardEventListener?.onCardEvent(1, leftTimes.toString())
                        updateChatStatus()
                    }
                }

                // On finish the count becomes 0 and the status 3, event 2 goes out with empty
                // data, and the ended style is drawn.
                override fun onFinish() {
                    friendsInfo?.let {
                        it.leftChatTimes = 0
                        it.mChatBtnStatus = 3
                        cardEventListener?.onCardEvent(2, "")
                        updateChatStatus()
                    }
                }
            })
        } else {
            // With no time left, no timer is started; the status becomes 3 and event 2 is sent
            // directly.
            info.mChatBtnStatus = 3
            cardEventListener?.onCardEvent(2, "")
        }
    }

    /**
     * resetViewStatus must run before bindData, because it sets isFold from the current source and
     * bindData applies that flag. Timers start here only when the view is attached; otherwise
     * onAttachedToWindow starts them.
     */
    fun bindCard(cardInfo: FriendsInfo) {
        friendsInfo = cardInfo
        resetViewStatus()
        bindData()
        if (isAttachedToWindow) {
            // The chat countdown and light animation run only for source 6 with status 0 or 4. The
            // group countdown runs for cardType 1 in any source.
            if (source == 6 && (cardInfo.mChatBtnStatus == 0 || cardInfo.mChatBtnStatus == 4)) {
                startChatCountdown()
                playChatLightAnimation()
            }
            if (cardInfo.cardType == 1) {
                startGroupCountdown()
            }
        }
    }

    /**
     * Only stores the value. Shown widgets change on the next bindCard.
     */
    fun setSource(source: Int) {
        this.source = source
    }

    fun resetViewStatus() {
        friendsInfo?.let {
            LogFacade.debug(TAG, "${it.nickname} ,resetViewStatus")
        }
        // Folded by default for sources 1, 4 and 5. Any other source, for example 6, starts
        // expanded.
        isFold = source == 4 || source == 5 || source == 1
        chatTimer.let { timer ->
            timer.detachCallback()
            timer.cancel()
        }
        groupTimer.let { timer ->
            timer.detachCallback()
            timer.cancel()
        }
        // Hides every optional widget, so the setters in bindData only need to switch on what the
        // current card uses.
        binding.pictureSingle.visibility = GONE
        binding.foldContainer.visibility = GONE
        binding.chatFlags.visibility = GONE
        binding.stateTop.visibility = GONE
        binding.chatOne2One.visibility = GONE
        binding.chatOne2OneBg.visibility = GONE
        binding.chatGroup.visibility = GONE
        binding.groupChatLabel.visibility = GONE
    }
    /**
     * Maps the status to one of three styles: 0 is start, 4 is counting, and any other value is
     * ended. chatFlags is hidden first and shown again only when isShowChatFlag is set.
     */
    fun updateChatStatus() {
        binding.chatFlags.visibility = GONE
        friendsInfo?.let { info ->
            when (info.mChatBtnStatus) {
                0 -> showChatStart()
                4 -> showChatCounting()
                1, 3 -> showChatEnded()
                else -> showChatEnded()
            }
            if (info.isShowChatFlag) {
                binding.chatFlags.visibility = VISIBLE
            }
        }
    }


    /**
     * Start style: the static light is visible, ring progress is 0, and the SVGA light plays if a
     * card is bound.
     */
    fun showChatStart() {
        binding.tvChat.text = ResourceHelper.getStringRes(R.string.v9)
        binding.tvChatLight.visibility = VISIBLE
        binding.chatOne2OneBg.setLeftTimeSeconds(0)
        friendsInfo?.let {
            playChatLightAnimation()
        }
    }

    @SuppressLint("SetTextI18n")
    fun showChatCounting() {
        friendsInfo?.let { info ->
            binding.tvChat.text = ResourceHelper.getFormattedString(R.string.v_, ("${info.leftChatTimes / 10}"))
            binding.chatOne2OneBg.setLeftTimeSeconds(info.leftChatTimes)
            binding.tvChatLight.visibility = GONE
            binding.tvChatLightSvga.visibility = VISIBLE
        }
    }

    /**
     * Ended style: both light views are hidden and the SVGA resources are released.
     */
    fun showChatEnded() {
        binding.tvChat.text = ResourceHelper.getStringRes(R.string.v8)
        binding.tvChatLight.visibility = GONE
        binding.chatOne2OneBg.setLeftTimeSeconds(0)
        stopChatLightSvga()
    }

    fun stopChatLightSvga() {
        binding.tvChatLightSvga.visibility = GONE
        SvgaLoader.release(binding.tvChatLightSvga)
    }

    /**
     * Plays the lighting asset in tvChatLightSvga. If loading fails, the static tvChatLight is
     * shown instead and the SVGA view is hidden and released.
     */
    fun playChatLightAnimation() {
        SvgaLoader.load(binding.tvChatLightSvga,
            AssetPath.of("svga_social_card_chat_lighting.svga"), null, object : SvgaLoader.SvgaAnimationCallbackAdapter() {
                override fun onFailure() {
                    binding.tvChatLight.visibility = VISIBLE

                    stopChatLightSvga()
                }
            })
    }

    /**
     * initData runs first so the setters below read prepared fields. Order matters here: setIsFold
     * comes before the picture setters, and setLeftTopState comes after updateCardLayout, so its
     * padding overrides the group padding.
     */
    fun bindData() {
        friendsInfo?.let { info ->
            info.initData()
            setIsFold(isFold)
            updateBackground()
            setAvatarUrl(info.avatarUrl)
            setNickname(info.nickname)
            setSchool2College2Grade(info.school2College2Grade)
            setContentText(info.content)
            setCity(info.city)
            setSchoolAuth(info)
            updateCardLayout()
            // renderPictures hides the container only for an empty list. For a non-empty list, the
            // visibility chosen by setIsFold above stays in effect.
            setMultiPictures(info.pictures)
            setSinglePicture(info.pictures)
            setTime(info.time)
            setTopTime(info.time)
            setPublic(info.mIsPublic)
            updateReportButton()
            setLeftTopState(info.moodUrl)
            setCenterState(info.moodUrl)
        }
    }

    fun updateBackground() {
        // userBase.sex 1 and 2 select their own drawables. Any other value, including null,
        // selects the default. takeIf skips a zero resource id.
        val gender = friendsInfo?.userInfo?.userBase?.sex?.toInt()
        val background = when (gender) {
            1 -> R.drawable.tn
            2 -> R.drawable.to
            else -> R.drawable.tm
        }
        background.takeIf { it != 0 }?.let {
            binding.endBottomBg.background = ResourceHelper.getDrawableRes(background)
        }
    }
    fun updateCardLayout() {
        // cardType 1 uses the group layout; any other value, including null, uses one-to-one. Both
        // functions return early unless source is 6.
        when (friendsInfo?.cardType) {
            1 -> showChatGroup()
            else -> showOneToOne()
        }
    }
    fun showOneToOne() {
        if (source != 6) return
        binding.chatOne2OneBg.setGapWidth(ScreenUtils.dp2px(2f))
        binding.chatOne2One.visibility = VISIBLE
        binding.chatOne2OneBg.visibility = VISIBLE
        updateChatStatus()
    }
    fun showChatGroup() {
        if (source != 6) return
        binding.chatGroup.visibility = VISIBLE
        binding.groupChatLabel.visibility = VISIBLE
        updateGroupState()
    }
    fun updateGroupState() {
        // Top and bottom padding are set to 15 dp. A non-empty mood URL later changes the top
        // padding to 8 dp in setLeftTopState.
        binding.container.setPadding(0, ScreenUtils.dp2px(15f), 0, ScreenUtils.dp2px(15f))
        val joinStatus = friendsInfo?.joinStatus
        // Text color and the status drawable are reset first, so each branch only sets what
        // differs. A groupStatus outside 0..3 leaves the texts and the enabled state as they were.
        binding.btnJoinGroup.setTextColor(ResourceHelper.getColorRes(R.color.hg))
        binding.groupStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        when (friendsInfo?.groupStatus) {
            0 -> {
                binding.groupStatus.text = "满6人开启"
                // joinStatus 1 shows a disabled waiting button in a different color. Any other
                // value enables the join button, which reports code 16.
                if (joinStatus == 1) {
                    binding.btnJoinGroup.text = "待开启"
                    binding.btnJoinGroup.setTextColor(ResourceHelper.getColorRes(R.color.ho))
                    binding.btnJoinGroup.isEnabled = false
                } else {
                    binding.btnJoinGroup.text = "加入"
                    binding.btnJoinGroup.isEnabled = true
                    binding.btnJoinGroup.setOnClickListener {
                        cardClickListener?.onCardClick(16)
                    }
                }
            }

            // Statuses 1 and 3 render the same way: a hot label with an icon and an enabled join
            // button sending code 16.
            1 -> {
                binding.groupStatus.text = "热聊中"
                val drawable = ResourceUtils.getDrawable(R.drawable.tf)?.apply {
                    setBounds(ScreenUtils.dp2px(12f), 0, 0, 0)
                }
                binding.groupStatus.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                binding.btnJoinGroup.text = "加入"
                binding.btnJoinGroup.isEnabled = true
                binding.btnJoinGroup.setOnClickListener {
                    cardClickListener?.onCardClick(16)
                }
            }

            2 -> { // 已结束
                binding.groupStatus.text = "已结束"
                binding.btnJoinGroup.text = "已结束"
                binding.btnJoinGroup.isEnabled = false
            }

            3 -> { // 热聊中
                binding.groupStatus.text = "热聊中"
                val drawable = ResourceUtils.getDrawable(R.drawable.tf)?.apply {
                    setBounds(ScreenUtils.dp2px(12f), 0, 0, 0)
                }
                binding.groupStatus.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                binding.btnJoinGroup.text = "加入"
                binding.btnJoinGroup.isEnabled = true
                binding.btnJoinGroup.setOnClickListener {
                    cardClickListener?.onCardClick(16)
                }
            }
        }
        // The member row is rebuilt on every call: cleared, then filled with one avatar per URL in
        // joinedMemberList order.
        binding.groupJoined.removeAllViews()
        val avatarList = mutableListOf<String>()
        friendsInfo?.let { info ->
            avatarList.addAll(info.joinedMemberList)
        }
        avatarList.forEachIndexed { index, avatarUrl ->
            binding.groupJoined.addView(createAvatarView(index, avatarUrl))
        }
    }
    fun createAvatarView(
        index: Int,
        imageUrl: String
    ): HelloImageView {
        // A 28 dp square. Every avatar after the first gets a -5 dp left margin so neighbors
        // overlap. An empty URL falls back to a placeholder image. A 14 dp radius, half of 28,
        // with a 1 dp border draws it as a circle.
        return HelloImageView(context).apply {
            layoutParams = (ScreenUtils.dp2px(28f).let {
                ViewGroup.MarginLayoutParams(
                    it,
                    it
                )
            }).apply {
                if (index != 0) leftMargin = ScreenUtils.dp2px(-5f)
            }
            if (imageUrl.isEmpty()) {
                setImageResource(R.drawable.mp)
            } else {
                setImageUrl(imageUrl)
            }
            val builder = getRoundingBuilder()
            builder.setRadius(ScreenUtils.dp2px(14f).toFloat())
            builder.setBorderWidth(ScreenUtils.dp2px(1f).toFloat())
            builder.setBorderColor(ResourceHelper.getColorRes(R.color.ho))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setSinglePicture(pictureList: List<PagedState>) {
        binding.pictureSingle.visibility = GONE
        binding.pictureNum.visibility = GONE
        if (pictureList.isEmpty()) {
            binding.pictureNum.text = ""
            return
        }
        with(binding.pictureSingle) {
            val layoutParams = this.layoutParams
            layoutParams.width = ScreenUtils.dp2px(70f)
            layoutParams.height = ScreenUtils.dp2px(70f)
            this.layoutParams = layoutParams
            setImageUrl(pictureList.first().label)
        }
        if (pictureList.size > 1) {
            binding.pictureNum.text = "+${pictureList.size}"
        } else {
            binding.pictureNum.text = ""
        }
        if (isFold) {
            if (pictureList.size > 1) {
                binding.pictureNum.visibility = VISIBLE
            }
            binding.pictureSingle.visibility = VISIBLE
        }
    }


    private fun setMultiPictures(pictureList: List<PagedState>) {
        renderPictures(binding.pictureContainer, pictureList)
    }

    /**
     * Each PagedState becomes a PictureInfoStruct built from label, page and size. The panel width
     * is the screen width minus 130 dp, and its height wraps its content.
     */
    fun renderPictures(pictureContainer: FrameLayout, pictureList: List<PagedState>) {
        pictureContainer.removeAllViews()
        if (pictureList.isEmpty()) {
            pictureContainer.visibility = GONE
            return
        }
        val pictures = pictureList.map {
            PictureInfoStruct(it.label, it.page, it.size, null)
        }
        val picturePanelView = PicturePanelView(context)
        picturePanelView.setPictureClickListenerListener(object : PicturePanelView.OnPictureClickListener {
            override fun onPictureClick(position: Int, view: View) {
                // Preview needs a FragmentActivity context; with any other context the tap is
                // ignored.
                val activity = this@SocialCardView.context as? FragmentActivity ?: return
                // 原图、按控件宽度缩放后的缩略图以及图片id一一对应
                ImagePreviewActivity.startPreview(
                    activity,
                    pictures.mapTo(ArrayList(pictures.size)) { it.url },
                    pictures.mapTo(ArrayList(pictures.size)) { ImageUrlUtils.getResizedUrl(it.url, view.measuredWidth) },
                    pictures.map { it.mimeType ?: "" },
                    position,
                    5
                )
            }

            // Touch-up toggles fold for every source except 1, which matches that source's folded
            // default.
            override fun onTouchUp() {
                if (source != 1) {
                    setIsFold(!isFold)
                }
            }
        })
        picturePanelView.showPicturesFromUrl(pictures)
        pictureContainer.addView(
            picturePanelView,
            ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(130f),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * The bottom time appears only in source 1; setTopTime shows the top time only in sources 4
     * and 5.
     */
    private fun setTime(time: String) {
        binding.time.visibility = GONE
        if (source == 1) {
            binding.time.visibility = VISIBLE
            binding.time.text = time
        }
    }

    private fun setTopTime(time: String) {
        binding.topTime.visibility = GONE
        if (source == 4 || source == 5) {
            binding.topTime.visibility = VISIBLE
            binding.topTime.text = time
        }
    }

    /**
     * Folded form: the fold container is hidden, the thumbnail (plus the count when there is more
     * than one picture) is shown if pictures exist, content is limited to 2 lines, and the panel
     * is hidden. Expanded form: the reverse, with up to 100 lines.
     */
    fun setIsFold(isFold: Boolean) {
        this.isFold = isFold
        if (isFold) {
            binding.foldContainer.visibility = GONE
            if (friendsInfo?.pictures != null) {
                if (friendsInfo?.pictures!!.isNotEmpty()) {
                    binding.pictureSingle.visibility = VISIBLE
                    if (friendsInfo?.pictures?.size!! > 1) {
                        binding.pictureNum.visibility = VISIBLE
                    }
                } else {
                    binding.pictureSingle.visibility = GONE
                    binding.pictureNum.visibility = GONE
                }
            }
            binding.content.maxLines = 2
            binding.pictureContainer.visibility = GONE
        } else {
            binding.foldContainer.visibility = VISIBLE
            binding.pictureSingle.visibility = GONE
            binding.pictureNum.visibility = GONE
            binding.pictureContainer.visibility = VISIBLE
            binding.content.maxLines = 100
        }
        invalidate()
    }

    /**
     * Shown only in source 4. isPublic picks the matching text and icon pair.
     */
    private fun setPublic(isPublic: Boolean) {
        binding.publicStatus.visibility = GONE
        if (source == 4) {
            binding.publicStatus.visibility = VISIBLE
            if (isPublic) {
                binding.publicStatus.text = ResourceHelper.getStringRes(R.string.vk)
                val drawable = ResourceHelper.getDrawableRes(R.drawable.tr)
                binding.publicStatus.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            } else {
                binding.publicStatus.text = ResourceHelper.getStringRes(R.string.vj)
                val drawable = ResourceHelper.getDrawableRes(R.drawable.tq)
                binding.publicStatus.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
        }
    }

    private fun setContentText(content: String) {
        // Gender selects the icon shown in contentStart: sex 1 and 2 have their own icons, and
        // anything else gets the default.
        val drawableId: Int = when (friendsInfo?.userInfo?.userBase?.sex?.toInt()) {
            1 -> R.drawable.tk
            2 -> R.drawable.tj
            else -> R.drawable.tl
        }

        // A span on the first character indents that paragraph's first line by 65 px and later
        // lines by 0. Empty content cannot hold a span, so the icon is hidden instead.
        val leadingSpace = LeadingMarginSpan.Standard(65, 0)
        val ssb = SpannableStringBuilder(content)
        if (ssb.isNotEmpty()) {
            ssb.setSpan(leadingSpace, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.content.text = ssb
            binding.contentStart.visibility = VISIBLE
            binding.contentStart.setImageResource(drawableId)
        } else {
            binding.contentStart.visibility = GONE
            binding.content.text = content
        }
    }

    /**
     * Mood image in the center, only in sources 4 and 5. An empty URL leaves it hidden.
     */
    private fun setCenterState(stateUrl: String) {
        binding.stateMine.visibility = GONE
        if (stateUrl.isEmpty()) {
            return
        }
        if (source == 4 || source == 5) {
            binding.stateMine.visibility = VISIBLE
            binding.stateMine.setImageUrl(stateUrl)
        }
    }

    /**
     * Mood image at the top left, only in source 6. It also sets the top padding to 8 dp,
     * overriding the 15 dp from updateGroupState.
     */
    private fun setLeftTopState(stateUrl: String) {
        binding.stateTop.visibility = GONE
        if (stateUrl.isEmpty()) {
            return
        }
        if (source != 6) {
            return
        }
        binding.container.setPadding(0, ScreenUtils.dp2px(8f), 0, ScreenUtils.dp2px(15f))
        binding.stateTop.visibility = VISIBLE
        binding.stateTop.setImageUrl(stateUrl)
    }

    private fun setCity(city: String) {
        binding.city.visibility = GONE
        // A blank city, including whitespace only, keeps the label hidden.
        if (city.isBlank()) {
            return
        } else {
            binding.city.visibility = VISIBLE
            binding.city.text = city
        }
    }

    private fun setSchoolAuth(friendsInfo: FriendsInfo) {
        // No badge in sources 4 and 5. Otherwise an official account gets its own badge, a school
        // authority gets the other one, and anyone else gets none.
        if (source == 4 || source == 5) {
            binding.certification.visibility = GONE
            return
        }
        if (friendsInfo.isMomentOfficial) { // 官方认证对象
            binding.certification.setImageResource(R.drawable.ty)
            binding.certification.visibility = VISIBLE
        } else {
            binding.certification.setImageResource(R.drawable.td)
            binding.certification.visibility = VISIBLE
            if (friendsInfo.isSchoolAuthority) {
                binding.certification.setImageResource(R.drawable.td)
                binding.certification.visibility = VISIBLE
            } else {
                binding.certification.visibility = GONE
            }
        }
    }

    private fun setSchool2College2Grade(school2College2Grade: String) {
        // Sources 4 and 5 hide the identity widgets (school line, nickname, avatar). Other sources
        // show them, with the school line hidden when blank.
        if (source == 4 || source == 5) {
            binding.school2college.visibility = GONE
            return
        }
        if (school2College2Grade.isBlank()) {
            binding.school2college.visibility = GONE
        } else {
            binding.school2college.visibility = VISIBLE
            binding.school2college.text = school2College2Grade
        }
    }

    private fun setNickname(nickname: String) {
        if (source == 4 || source == 5) {
            binding.nickname.visibility = GONE
        } else {
            binding.nickname.visibility = VISIBLE
            binding.nickname.text = nickname
        }
    }

    private fun setAvatarUrl(avatarUrl: String) {
        if (source == 4 || source == 5) {
            binding.avatar.visibility = GONE
            binding.userAvatarBg.visibility = GONE
        } else {
            binding.avatar.visibility = VISIBLE
            binding.userAvatarBg.visibility = VISIBLE
            binding.avatar.setImageUrl(avatarUrl)
            // Avatar ring drawable by gender. 0 means there is no drawable and the background is
            // cleared.
            val background: Int = when (friendsInfo?.userInfo?.userBase?.sex?.toInt()) {
                1 -> R.drawable.u6
                2 -> R.drawable.u5
                else -> 0
            }
            if (background == 0) {
                binding.userAvatarBg.background = null
            } else {
                binding.userAvatarBg.background = ResourceHelper.getDrawableRes(background)
            }
        }
    }

    /**
     * Only in source 1: the report button shows when the card owner's uid differs from the
     * logged-in uid from AppPref. Other sources leave its visibility unchanged.
     */
    fun updateReportButton() {
        if (source == 1) {
            if (friendsInfo != null) {
                val uid = AppPref.instance.uid
                if (friendsInfo!!.cardInfoEx.ownerUid != uid) {
                    binding.report.visibility = VISIBLE
                } else {
                    binding.report.visibility = GONE
                }
            }
        }
    }

    fun setOnCardClickListener(listener: OnCardClickListener) {
        this.cardClickListener = listener
    }

    fun setCardEventListener(listener: CardEventListener) {
        this.cardEventListener = listener
    }

    /**
     * For source 6, each attach sends a card exposure report with the card id. For status 0 or 4
     * it also expands the card, starts the countdown and plays the light. Together with bindCard,
     * this covers cards bound both before and after attach.
     */
    override fun onAttachedToWindow() {
        LogFacade.verbose(TAG,"onAttachedToWindow")
        super.onAttachedToWindow()
        if (source == 6) {
            friendsInfo?.let { info ->
                SocialCardReport.CARD_EXPOSURE.CardStat(
                    info.cardInfoEx.cardId,
                    null
                ).send()

                if (info.mChatBtnStatus == 0 || info.mChatBtnStatus == 4) {
                    setIsFold(false)
                    startChatCountdown()
                    playChatLightAnimation()
                }
            }
        }
        if (friendsInfo?.cardType == 1) {
            startGroupCountdown()
        }

    }

    /**
     * Counts down the seconds from createAt until the next day, using 0 when createAt is absent,
     * with 1000 ms ticks. onFinish swaps the status text and hides the label. onTick formats the
     * remaining time and posts the text to the main thread.
     */
    private fun startGroupCountdown() {
        binding.groupLeftTime.visibility = VISIBLE
        // 说明是群点聊的卡
        val seconds = DateTimeHelper.getSecondsUntilTomorrow(friendsInfo?.cardInfoEx?.createAt?.toLong() ?: 0)
        groupTimer.setMillisInFuture(seconds * 1000)
        groupTimer.setCountDownInterval(1000L)
        groupTimer.start(object : CountDownTimer2.CountDownCallback {

            override fun onFinish() {
                binding.groupStatus.text = ResourceHelper.getStringRes(R.string.vb)
                binding.groupLeftTime.visibility = GONE
            }

            override fun onTick(leftTimes: Int) {
                val formatDuration = DateTimeHelper.formatDuration(leftTimes * 1L)
                ThreadUtils.runOnMainThread {
                    binding.groupLeftTime.text = ResourceUtils.getFormattedString(R.string.vd, formatDuration)
                }
            }
        })
    }

    /**
     * Stops both countdowns when the view leaves the window. onAttachedToWindow or the next
     * attached bindCard starts them again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        groupTimer.detachCallback()
        groupTimer.cancel()
        chatTimer.detachCallback()
        chatTimer.cancel()
    }

    fun showMoreMenu(friendsInfo: FriendsInfo) {
        val activity = context as? FragmentActivity
        // Sources 1, 5 and 6 get the report-only menu; other sources get the owner menu. An
        // existing "public" entry is relabeled to match the card's current visibility.
        val moreActionModels = if (source == 1 || source == 6 || source == 5) {
            moreActionList
        } else {
            getMyMoreActionList()
        }
        moreActionModels.find { it.actionId == "public" }?.apply {
            topIconResId = if (friendsInfo.mIsPublic) R.drawable.tw else R.drawable.tv
            title = if (friendsInfo.mIsPublic) ResourceHelper.getStringRes(R.string.vj) else ResourceHelper.getStringRes(R.string.vk)
        }
        val commonMoreActionDialogFragment = MultiMoreActionDialog()

        activity?.supportFragmentManager?.let {
            // 已有菜单在展示时不再重复弹出
            val preFragment = it.findFragmentByTag("MultiMoreActionDialog") as? MultiMoreActionDialog
            if (preFragment != null && preFragment.isShowing()) {
                return
            }
            commonMoreActionDialogFragment.show(it, moreActionModels,
                object : MultiMoreActionDialog.ItemClickListener {
                    override fun onItemClick(moreActionModel: MultiMoreActionDialog.MultiMoreActionModel) {
                        handleMoreAction(moreActionModel)
                    }
                })
        }
    }

    /**
     * report sends 15, edit sends 13, public opens showPublicCardDialog, and delete asks for
     * confirmation before sending 14. Unknown ids are ignored.
     */
    fun handleMoreAction(moreActionModel: MultiMoreActionDialog.MultiMoreActionModel) {
        when (moreActionModel.actionId) {
            "report" ->
                cardClickListener?.onCardClick(15)

            "edit" ->
                cardClickListener?.onCardClick(13)

            "public" ->
                showPublicCardDialog()

            "delete" -> {
                val dialog = CommonDialog.Builder().apply {
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                    setMessage(ResourceHelper.getStringRes(R.string.vh))
                    setPositiveText(ResourceHelper.getStringRes(R.string.ft))
                    setNegativeText(ResourceHelper.getStringRes(R.string.fs))
                    setOnPositive {
                        cardClickListener?.onCardClick(14)
                    }
                }.build()
                val activity = context as? FragmentActivity
                dialog.show(activity?.supportFragmentManager)
            }
        }
    }

    private fun getMyMoreActionList(): List<MultiMoreActionDialog.MultiMoreActionModel> {
        val actionList = mutableListOf<MultiMoreActionDialog.MultiMoreActionModel>()
        // The "public" action is offered only for cardType 0; "delete" is always offered.
        if (friendsInfo?.cardType == 0) {
            actionList.add(MultiMoreActionDialog.MultiMoreActionModel("public", R.drawable.tw, "公开"))
        }
        actionList.add(MultiMoreActionDialog.MultiMoreActionModel("delete", R.drawable.tt, ResourceHelper.getStringRes(R.string.vi)))
        return actionList
    }

    /**
     * For a public card, a confirmation dialog sends 12 on the positive button. For a private
     * card, 11 is sent directly. Nothing happens when no card is bound.
     */
    fun showPublicCardDialog() {
        if (friendsInfo != null) {
            if (friendsInfo!!.mIsPublic) {
                val dialog = CommonDialog.Builder().apply {
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                    setMessage(ResourceHelper.getStringRes(R.string.vg))
                    setPositiveText(ResourceHelper.getStringRes(R.string.v7))
                    setNegativeText(ResourceHelper.getStringRes(R.string.vm))
                    setOnPositive {
                        cardClickListener?.onCardClick(12)
                    }
                }.build()
                val activity = context as? FragmentActivity
                dialog.show(activity?.supportFragmentManager)
            } else {
                cardClickListener?.onCardClick(11)
            }
        }
    }

    /**
     * Codes sent by this view: 1, 2, 3 and 11 through 16.
     */
    interface OnCardClickListener {
        fun onCardClick(
            type: Int
        )
    }

    /**
     * eventType 1 carries the remaining chat count as text on each tick. eventType 2 marks the
     * end, with empty data.
     */
    interface CardEventListener {
        fun onCardEvent(eventType: Int, data: String)
    }
}
