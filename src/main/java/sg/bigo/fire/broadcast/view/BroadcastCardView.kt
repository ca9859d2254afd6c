/*
 * Renders one broadcast post from a BroadcastInfo into an inflated post layout: author header,
 * body text with clickable jump spans, question/answer block, pictures, vote, top comment, topic
 * tags, location and the like/comment/share bar. bind fills every area from the given info. The
 * click handlers report each user action by name to cardActionCallback and then open detail pages,
 * deep links, dialogs or permission prompts. The card's source and timeLayoutGone shape several
 * areas and should be set before bind. Some handlers write state back into the BroadcastInfo
 * (expansion, vote, like animation, menu flag) so that a later bind of the same info shows the
 * same state.
 */
package sg.bigo.fire.broadcast.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.format.DateUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import app.binding.PostItemBinding
import app.moment2.MpPostTag
import app.prefs.AppPref
import app.prefs.UserPrefs
import app.resources.ClipboardHelper
import app.resources.ResourceHelper
import app.resources.ToastUtil
import app.router.SRouter
import app.util7.AppContext
import app.util7.PermissionUtils
import app.util7.ResourceUtils
import app.util7.ScreenUtils
import app.deeplink.DeepLinkHelper
import app.broadcast.BroadcastInfo
import moment.MomentNavigator
import svga.SvgaLoader
import asset.AssetPath
import app.resources.throttle
import image.url.ImageUrlUtils
import picture.PictureInfoStruct
import vote.VoteListener

import sg.bigo.fire.R
import sg.bigo.fire.broadcastserviceapi.BroadcastCardSource
import sg.bigo.fire.broadcastserviceapi.PostTagType
import sg.bigo.fire.imagepreviewservice.ImagePreviewActivity
import sg.bigo.fire.kotlinex.safeSetSpan
import sg.bigo.fire.ui.dialog.CommonDialog
import sg.bigo.fire.ui.dialog.MultiMoreActionDialog
import sg.bigo.fire.ui.dialog.MultiMoreActionDialog.MultiMoreActionModel
import sg.bigo.fire.ui.picture.PicturePanelView
import sg.bigo.fire.widget.flowlayout.FlowLayout
import sg.bigo.fire.widget.flowlayout.FlowTagAdapter

/**
 * Card view for a single post. It is filled by bind and reports user actions through
 * cardActionCallback.
 */
class BroadcastCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * View binding for the post layout, inflated with this view as its parent. Every update method
     * reaches its child views through this field.
     */
    private val binding = PostItemBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Receiver of every named user action. When it is null, actions still perform their local
     * navigation but nobody is told about them.
     */
    var cardActionCallback: CardActionCallback? = null
        set(value) {
            field = value
        }

    /**
     * The action names sent by this view are enter_detail, avatar, more, otherMore, like, comment,
     * share, check_large_image, vote, delete, delete_confirm, follow, report, message and
     * blackList. Only vote passes extra, holding vote_option_id. Only otherMore passes view, which
     * is the more icon.
     */
    interface CardActionCallback {
        fun onActionClicked(action: String, broadcastInfo: BroadcastInfo,
                            extra: Map<String, String>?=null,
                            view: View? = null)
    }

    /**
     * A clickable jump span sets this flag. The body text click listener and the top-comment click
     * listener each clear it and skip navigation once, so a tap on a span does not also open the
     * detail page.
     */
    private var suppressClick: Boolean = false
    /**
     * The info from the latest bind. Menu item clicks and the anonymous question box read this
     * field, not the info that was current when the menu opened.
     */
    private var broadcastInfo : BroadcastInfo?= null
    /**
     * Decides which refresh time is shown, how the name is built in updateUserName, the profile
     * page source, whether large-image clicks are reported, and the source value passed to
     * sharing. Set it before bind.
     */
    var source = BroadcastCardSource.Hot

    /**
     * Menu for other users' non-anonymous posts. showMoreMenu changes the follow and blackList
     * entries in place on every show, so their icon and title always follow the info being shown.
     */
    private val defaultMoreActions = listOf(
        MultiMoreActionModel("follow", R.drawable.k7, ResourceUtils.getString(R.string.bo)),
        MultiMoreActionModel("message", R.drawable.k5, ResourceUtils.getString(R.string.`as`)),
        MultiMoreActionModel("report", R.drawable.k9, ResourceUtils.getString(R.string.bb)),
        MultiMoreActionModel("blackList", R.drawable.k4, ResourceUtils.getString(R.string.a8))
    )

    /**
     * One-entry menu for the viewer's own posts.
     */
    private val deleteMoreActions = listOf(
        MultiMoreActionModel("delete", R.drawable.k6, ResourceUtils.getString(R.string.af))
    )

    /**
     * One-entry menu for anonymous posts, and for other users' posts when the time row is visible.
     */
    private val reportMoreActions = listOf(
        MultiMoreActionModel("report", R.drawable.k9, ResourceUtils.getString(R.string.bb)),
    )

    /**
     * True when the time row is GONE or INVISIBLE. setLayoutVisibility sets it, and it starts as
     * true. It chooses between defaultMoreActions and reportMoreActions, and it gates the
     * automatic opening of the menu in updateUserArea.
     */
    var timeLayoutGone = true

    /**
     * On each attach, Hot cards rewrite refreshTime from the bound info's formattedTime, so a card
     * that is reattached without a new bind shows the current value.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (source == BroadcastCardSource.Hot) {
            broadcastInfo?.let {
                binding.refreshTime.text = it.formattedTime
            }
        }
    }
    /**
     * The avatar and its background follow the top row's visibility. timeLayoutGone is
     * recalculated here, so call this before bind for the more menu to use the new value.
     */
    fun setLayoutVisibility(topLayoutVisibility: Int, timeLayoutVisibility: Int) {
        binding.topCl.visibility = topLayoutVisibility
        binding.timeCl.visibility = timeLayoutVisibility
        binding.userAvatar.visibility = topLayoutVisibility
        binding.userAvatarBg.visibility = topLayoutVisibility
        timeLayoutGone = timeLayoutVisibility == View.GONE || timeLayoutVisibility == View.INVISIBLE
    }


    /**
     * Order matters. updateUserArea reads timeLayoutGone and may post the menu.
     * updatePostContentArea runs updateVote before updateQaArea, and updateQaArea then has the
     * final say on the body text's visibility.
     */
    fun bind(broadcastInfo: BroadcastInfo) {
        this.broadcastInfo = broadcastInfo
        updateUserArea(broadcastInfo)
        updatePostContentArea(broadcastInfo)
        updateQaArea(broadcastInfo)
        updateHighestComment(broadcastInfo)
        updateBottomArea(broadcastInfo)
        updateTagList(broadcastInfo)
        updateLocation(broadcastInfo)
    }

    /**
     * Both question/answer widgets are reset to GONE first, so a recycled card drops a block left
     * from an earlier post.
     */
    private fun updateQaArea(broadcastInfo: BroadcastInfo) {
        binding.postQaContent.visibility = View.GONE
        binding.postAaMailBox.visibility = View.GONE
        // Body text is shown only with content and no vote. This repeats the rule already applied
        // by updatePostContentArea and updateVote.
        binding.postContentTv.visibility = if (broadcastInfo.postInfo.content != null && !broadcastInfo.hasVote()) View.VISIBLE else View.GONE
        // For type 4 posts the plain body is hidden and the question/answer block is shown in its
        // place.
        if (broadcastInfo.postInfo.type == 4) {
            binding.postContentTv.visibility = View.GONE
            binding.postQaContent.visibility = View.VISIBLE
            val question = broadcastInfo.question
            if (question.isNotEmpty()) {
                val attention = "匿名用户提问："
                val word = SpannableString(attention + question)
                // Only the fixed prefix is colored gray. The span covers indices 0 to the prefix
                // length, so the question text keeps the default color.
                val color = ForegroundColorSpan(Color.parseColor("#CCCCCC"))
                word.setSpan(color, 0, attention.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.postQContentText.text = word
            }
            // The answer shares isExpanded with the body text. The callback below writes each
            // toggle back, so a rebind restores the expanded state.
            binding.postAContent.expanded = broadcastInfo.isExpanded
            // Layout width is the display width minus 15dp of margin on each side.
            binding.postAContent.setContent(ScreenUtils.getDisplayWidth() - ScreenUtils.dp2px(15f) * 2, broadcastInfo.answer)
            binding.postAContent.expandChangeCallback = { expanded ->
                broadcastInfo.isExpanded = expanded
            }

            // Only when sharingScope is 2 does a button appear, labelled with anonymousName, that
            // opens the post owner's anonymous question box.
            if (broadcastInfo.sharingScope == 2) {
                binding.postAaMailBox.visibility = View.VISIBLE
                binding.postAaMailBox.text = broadcastInfo.anonymousName
                binding.postAaMailBox.setOnClickListener {
                    openAnonymousQuestionBox()
                }
            }
        }
    }

    /**
     * Sets up the body text, then pictures and vote. updateVote may hide the body text again
     * afterwards.
     */
    private fun updatePostContentArea(broadcastInfo: BroadcastInfo) {
        val text = broadcastInfo.postInfo.content
        if (text == null) {
            binding.postContentTv.visibility = View.GONE
        } else {
            binding.postContentTv.visibility = View.VISIBLE
            binding.postContentTv.expanded = broadcastInfo.isExpanded
            // Available width is the display width minus twice the bp dimension. The text goes
            // through buildContentText so that jump tags become clickable spans.
            binding.postContentTv.setContent(ScreenUtils.getDisplayWidth() - (2 * ResourceUtils.getDimensionPixelSize(R.dimen.bp)).toInt(), buildContentText(text, broadcastInfo.postInfo.postTag))
            binding.postContentTv.expandChangeCallback = { expanded ->
                broadcastInfo.isExpanded = expanded
            }
            // A tap on the body opens the post detail. If a jump span has just set suppressClick,
            // this tap is skipped once and the flag is cleared.
            binding.postContentTv.setOnClickListener {
                if (suppressClick) {
                    suppressClick = false
                    return@setOnClickListener
                }
                cardActionCallback?.onActionClicked("enter_detail", broadcastInfo)
                MomentNavigator.openDetail(context as? Activity?, broadcastInfo.postId,false, false)
            }
            // A long press copies the raw content string, without spans, and consumes the event.
            binding.postContentTv.setOnLongClickListener { view ->
                onCopyLongClick(text, view)
            }
        }

        updatePictures(binding.pictureContainer, broadcastInfo)
        updateVote(broadcastInfo)
    }

    /**
     * Fills the avatar, badges, name, more button and time labels. Anonymous and named authors
     * take separate branches. meAnonymity is decided afterwards from isMyself, whichever branch
     * ran.
     */
    @SuppressLint("SetTextI18n")
    private fun updateUserArea(broadcastInfo: BroadcastInfo) {
        val anonymous = broadcastInfo.isAnonymous

        // Anonymous authors get the 46dp avatar and named authors get 43dp. An unknown sex later
        // switches a named author back to 46dp.
        setAvatarSize(anonymous)
        if (anonymous) {
            binding.anonymity.visibility = View.VISIBLE
            binding.userAvatarBg.background = null
            binding.userAvatar.getRoundingBuilder().setBorderColor(
                ResourceHelper.getColorRes(
                    R.color.a4
                )
            )
            binding.userAvatar.setImageResource(R.drawable.jl)
            // For an anonymous author, a tap shows a toast unless isMeAnonymous is true. Only then
            // is the author's profile opened.
            binding.userAvatar.setOnClickListener {
                cardActionCallback?.onActionClicked("avatar", broadcastInfo)
                if (!broadcastInfo.isMeAnonymous) {
                    ToastUtil.showToastRes(R.string.ai)
                } else {
                    openUserProfile(broadcastInfo.uid)
                }
            }
        } else {
            binding.anonymity.visibility = View.GONE
            binding.meAnonymity.visibility = View.GONE
            val avatarUrl: String? = broadcastInfo.userInfo?.userBase?.avatarUrl
            binding.userAvatar.setImageUrl(avatarUrl)
            binding.userAvatar.getRoundingBuilder().setBorderColor(
                ResourceHelper.getColorRes(
                    R.color.ho
                )
            )
            // Sex 1 and sex 2 each pick a background ring. Any other value, including null, clears
            // the background and uses the larger avatar instead.
            val sex = broadcastInfo.userInfo?.userBase?.sex?.toInt()
            if (sex == 1) {
                binding.userAvatarBg.background =
                    ResourceHelper.getDrawableRes(R.drawable.k0)
            } else if (sex == 2) {
                binding.userAvatarBg.background =
                    ResourceHelper.getDrawableRes(R.drawable.jp)
            } else {
                setAvatarSize(true)
                binding.userAvatarBg.background = null
            }
            val uid = broadcastInfo.uid
            binding.userAvatar.setOnClickListener {
                cardActionCallback?.onActionClicked("avatar", broadcastInfo)
                openUserProfile(broadcastInfo.uid)
            }
        }

        // This runs after both branches, so an anonymous post by the viewer still shows
        // meAnonymity, even though the named branch hid it.
        if (broadcastInfo.isMyself) {
            binding.meAnonymity.visibility = View.VISIBLE
        } else {
            binding.meAnonymity.visibility = View.GONE
        }

        // The official badge comes before the school badge. The school badge needs a schoolId
        // above 0, and a missing school counts as 0.
        if (broadcastInfo.userInfo?.userBase?.isMomentOfficial == true) {
            binding.userSchoolApproved.setImageResource(R.drawable.k_)
            binding.userSchoolApproved.visibility = View.VISIBLE
        } else if ((broadcastInfo.userInfo?.userSchool?.schoolId ?: 0L) > 0L) {
            binding.userSchoolApproved.setImageResource(R.drawable.kb)
            binding.userSchoolApproved.visibility = View.VISIBLE
        } else {
            binding.userSchoolApproved.visibility = View.GONE
        }

        updateUserName(broadcastInfo)

        // The more button reports "more" first. showMoreActions then either hands off to the
        // callback or opens a menu.
        binding.moreIcon.setOnClickListener(View.OnClickListener {
            cardActionCallback?.onActionClicked("more", broadcastInfo)
            showMoreActions(broadcastInfo)
        }.throttle(500))
        // other more action menu
        if (!broadcastInfo.isMyself && !broadcastInfo.isAnonymous && broadcastInfo.shouldOpenOtherMoreMenu && timeLayoutGone) {
            // The default menu opens by itself only for a non-anonymous post by someone else, with
            // the flag set and the time row hidden. It is posted to the icon so that it runs after
            // the current bind. Once shown, showMoreMenu clears the flag, so the menu opens once
            // per info.
            binding.moreIcon.post {
                showMoreMenu(broadcastInfo, defaultMoreActions)
            }
        }

        // 发布时间 publishTime
        binding.publishTime.text = broadcastInfo.formattedDate
        // 刷新时间 refreshTime
        when (source) {
            // The refresh label depends on source: Follow uses followItemTime, Hot uses
            // formattedTime, and every other source repeats formattedDate.
            BroadcastCardSource.Follow -> {
               binding.refreshTime.text = broadcastInfo.followItemTime
            }
            BroadcastCardSource.Hot -> {
               binding.refreshTime.text = broadcastInfo.formattedTime
            }
            else -> {
               binding.refreshTime.text = broadcastInfo.formattedDate
            }
        }
    }

    /**
     * Width and height are set together, and the params are assigned back so that the new size is
     * applied.
     */
    private fun setAvatarSize(isBig: Boolean) {
        val mParams = binding.userAvatar.layoutParams
        if (isBig) {
            mParams.width = ScreenUtils.dp2px(46f)
            mParams.height = ScreenUtils.dp2px(46f)
        } else {
            mParams.width = ScreenUtils.dp2px(43f)
            mParams.height = ScreenUtils.dp2px(43f)
        }
        binding.userAvatar.layoutParams = mParams
    }

    /**
     * Only Topic tags with a non-null, non-empty name are shown. resultTags feeds the adapter, and
     * tagNameList is used only to decide visibility.
     */
    private fun updateTagList(broadcastInfo: BroadcastInfo) {
        val tagNameList = ArrayList<String>()
        val resultTags = ArrayList<MpPostTag>()
        broadcastInfo.postInfo.postTag.forEach { tag ->
            if (tag.tagType == PostTagType.Topic.value) {
                val tagName = tag.tagName
                if (tagName != null) {
                    if (tagName.isNotEmpty()) {
                        tagNameList.add(tagName)
                        resultTags.add(tag)
                    }
                }
            }
        }
        // The adapter holds resultTags, so a click position in the flow layout maps directly to a
        // filtered tag in onTagItemClick.
        val tagAdapter = object : FlowTagAdapter<MpPostTag>(resultTags) {
            override fun getView(parent: FlowLayout, position: Int, tag: MpPostTag): View {
                return generateSingleTag(
                    parent.context,
                    tag.tagNameOrEmpty
                )
            }
        }
        binding.postTags.adapter = tagAdapter
        // A click reaches onTagItemClick with this card, which reads the tag back from the
        // adapter.
        binding.postTags.setOnTagClickListener { view, position, parent ->
            onTagItemClick(this, view, position, parent)
        }

        // The tag row is hidden when no tag passed the filter, for example when every tag is of a
        // non-Topic type.
        if (tagNameList.isEmpty()) {
            binding.postTags.visibility = View.GONE
        } else {
            binding.postTags.visibility = View.VISIBLE
        }
    }

    /**
     * The address is shown only when extraMap has a non-empty String under location. A value of
     * any other type is treated as missing.
     */
    private fun updateLocation(broadcastInfo: BroadcastInfo) {
        val address = broadcastInfo.postInfo.extraMap["location"] as? String
        if (address.isNullOrEmpty()) {
            binding.location.visibility = View.GONE
        } else {
            binding.location.visibility = View.VISIBLE
            binding.location.setText(address)
        }

        // The listener is attached even when the row is hidden, and it does nothing if there is no
        // top activity.
        binding.location.setOnClickListener {
            val activity = AppContext.getTopActivity() ?: return@setOnClickListener
            // locationMills holds the time of the last denied permission request. Within one day
            // of a denial the city page opens without asking again. For example, after a denial at
            // time T, a tap at T+2h opens the page directly and a tap at T+25h asks again.
            if (System.currentTimeMillis() - UserPrefs.INSTANCE.locationMills > DateUtils.DAY_IN_MILLIS) {
                checkLocationPermission(activity)
            } else {
                openCityPage()
            }
        }
    }

    /**
     * Builds a momentCity deep link whose city parameter is the text currently shown in the
     * location view, then dispatches it from the top activity.
     */
    private fun openCityPage() {
        val uriBuilder = Uri.Builder()
        uriBuilder.scheme("fire").authority("momentCity")
            .appendQueryParameter("city", binding.location.text.toString())
        AppContext.getTopActivity()?.let { activity ->
            DeepLinkHelper.dispatch(activity, uriBuilder.build().toString(), null)
        }
    }

    /**
     * Builds one topic chip. The padding reuses the margin values, so the horizontal gap between
     * chips equals the chip's inner horizontal padding. A left icon sits 4dp from the text.
     */
    private fun generateSingleTag(context: Context, tagName: String): TextView {
        val tag = TextView(context)
        tag.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            marginEnd = tagHorizontalMargin
            topMargin = tagVerticalMargin
        }
        tag.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tag.setPadding(tagHorizontalMargin, tagVerticalMargin, tagHorizontalMargin, tagVerticalMargin)
        tag.setTextColor(Color.parseColor("#FF222222"))
        tag.textSize = 12f
        tag.setBackgroundResource(R.drawable.bh)
        tag.gravity = Gravity.CENTER
        tag.text = tagName
        val left = ResourceHelper.getDrawableRes(R.drawable.ki)
        tag.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null)
        tag.compoundDrawablePadding = ScreenUtils.dp2px(4f)
        return tag
    }

    /**
     * Opens the contact info page for uid, labelled with a page source chosen from source.
     */
    private fun openUserProfile(uid: Long) {
        // This when has no else branch, so it covers every BroadcastCardSource value. For Profile,
        // the viewer's own uid gives T1_MyUserInfo and any other uid gives T2_OtherUserInfo.
        val pageSrc = when (source) {
            BroadcastCardSource.Hot -> {
                "T1_Recommend"
            }

            BroadcastCardSource.Follow -> {
                "T1_Follow"
            }

            BroadcastCardSource.Profile -> {
                if (uid== AppPref.instance.uid) {
                    "T1_MyUserInfo"
                } else {
                    "T2_OtherUserInfo"
                }
            }
        }
        // The route receives ownerUid and pageSource and is started from this view's context.
        val post = SRouter.getInstance().build("/fire/contactInfo")
        post.withLong("ownerUid", uid)
        post.withString("pageSource", pageSrc)
        post.navigate(context)
    }

    /**
     * Official accounts always show their own name, or an empty string. Otherwise the rules differ
     * between the Hot source and every other source.
     */
    private fun updateUserName(broadcastInfo: BroadcastInfo) {
        val isOfficial = broadcastInfo.userInfo?.userBase?.isMomentOfficial == true
        if (isOfficial) {
            val name = broadcastInfo.userInfo?.userBase?.name
            binding.title.text = name ?: ""
            return
        }
        // On Hot, a known author's school comes first. The anonymous label or the user's name is
        // used only when no school name can be found.
        if (source == BroadcastCardSource.Hot) {
            val userInfo = broadcastInfo.userInfo
            if (userInfo == null) {
                if (broadcastInfo.isAnonymous) {
                    binding.title.text = "匿名用户"
                } else {
                    binding.title.text = ""
                }
            } else {
                //优先展示学校
                val userSchool = userInfo.userSchool
                // schoolName is preferred. auditingSchoolName is used only when schoolName is null
                // or empty, and both missing leaves the empty string.
                var schoolName: CharSequence = ""
                if (!userSchool.schoolName.isNullOrEmpty()) {
                    schoolName = userSchool.schoolName!!
                } else if (!userSchool.auditingSchoolName.isNullOrEmpty()) {
                    schoolName = userSchool.auditingSchoolName!!
                }
                if (schoolName.isNullOrEmpty()) {
                    if (broadcastInfo.isAnonymous) {
                        binding.title.text = "匿名用户"
                    } else {
                        val userName = userInfo.userBase.name
                        binding.title.text = userName
                    }
                } else {
                    // The school name is placed into the R.string.aa format string.
                    binding.title.text = ResourceHelper.getFormattedString(R.string.aa, schoolName)
                }
            }
        } else {
            // Outside Hot, anonymous posts show the anonymous name and other posts show the user's
            // name. When userInfo is null on a non-anonymous post, the title is not touched.
            if (broadcastInfo.isAnonymous) {
                binding.title.text = broadcastInfo.anonymousInfo?.name
            } else {
                broadcastInfo.userInfo?.let {
                   binding.title.text = it.userBase.name
                }
            }
        }
    }

    /**
     * Dispatches an anonymousQuestionBox deep link from the top activity. ownerUid comes from the
     * field broadcastInfo, so a null field turns into the text "null".
     */
    private fun openAnonymousQuestionBox() {
        AppContext.getTopActivity()?.let { activity ->
        val uriBuilder = Uri.Builder()
        uriBuilder.scheme("fire").authority("anonymousQuestionBox")
            .appendQueryParameter("ownerUid", "" + (broadcastInfo?.uid))
            DeepLinkHelper.dispatch(activity, uriBuilder.build().toString(), null)
        }
    }

    /**
     * Returns the plain string when there are no tags. Otherwise each Jump tag becomes a clickable
     * span over its start to end range in the content.
     */
    private fun buildContentText(content: String, postTagList: List<MpPostTag>?): CharSequence {
        // A null list and an empty list both return the content unchanged.
        if (postTagList.isNullOrEmpty()) {
            return content
        }

        val ssb = SpannableString(content)
        postTagList.forEach { tag ->
            if (tag.tagType == PostTagType.Jump.value) {
                val cs = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        suppressClick = true
                        handleJumpTag(tag)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ResourceUtils.getColor(R.color.ds)
                        ds.isUnderlineText =  false
                    }
                }
                // start and end must lie inside content, because SpannableString.setSpan throws on
                // a range outside the text. Inclusive flags let the span take in text inserted at
                // its edges.
                ssb.setSpan(cs, tag.start, tag.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }

        return ssb
    }

    /**
     * Dispatches the tag's jump_deeplink when that value is a String and the context is an
     * Activity. Otherwise it does nothing.
     */
    private fun handleJumpTag(postTag: MpPostTag) {
        if (postTag.tagType == PostTagType.Jump.value) {
            val jump = postTag.extraMap["jump_deeplink"] as? String
            if (jump != null) {
                val ctx = context as? Activity
                ctx?.let {
                    DeepLinkHelper.dispatch(it, jump, null)
                }
            }
        }
    }



    /**
     * The like button is set up only when likeInfo exists. Comment, share and the like animation
     * check run on every bind.
     */
    private fun updateBottomArea(broadcastInfo: BroadcastInfo) {
        broadcastInfo.likeInfo?.let {
            var drawable = ResourceUtils.getDrawable(R.drawable.jw)

            if (broadcastInfo.isLiked()) {
                drawable = ResourceUtils.getDrawable(R.drawable.jx)
            }
            binding.likeCount.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            binding.likeCount.text = broadcastInfo.likeText

            // The click reads iLike when the tap happens. When it equals 1, the animation flag is
            // set and played at once, before the callback is told about the like.
            binding.likeCount.setOnClickListener(View.OnClickListener {

                val isLike = (broadcastInfo.likeInfo?.iLike == 1)
                if (isLike) {
                    broadcastInfo.needShowLikeAnim = true
                    updateLikeArea(broadcastInfo)
                }
                cardActionCallback?.onActionClicked("like", broadcastInfo)
            }.throttle(500))
        }

        // The comment count opens the detail page, passing true where the body text click passes
        // false.
        binding.commentCount.text = broadcastInfo.commentText
        binding.commentCount.setOnClickListener {
            cardActionCallback?.onActionClicked("comment", broadcastInfo)
            MomentNavigator.openDetail(context as? Activity?, broadcastInfo.postId,true, false)
        }

        binding.shareIcon.setOnClickListener {
            cardActionCallback?.onActionClicked("share", broadcastInfo)
            showShareDialog(broadcastInfo)
        }

        updateLikeArea(broadcastInfo)
    }

    /**
     * Plays the like animation only when needShowLikeAnim is set, then clears the flag so a later
     * bind of the same info does not play it again.
     */
    private fun updateLikeArea(broadcastInfo: BroadcastInfo) {
        if (broadcastInfo.needShowLikeAnim) {
            binding.likeAnimView.visibility = View.VISIBLE
            SvgaLoader.load(
                binding.likeAnimView,
                AssetPath.fromAssets("moment_like.svga"),
                null,
                object : SvgaLoader.SvgaAnimationCallbackAdapter() {
                    override fun onFinished() {
                        super.onFinished()
                        SvgaLoader.release(binding.likeAnimView)
                        binding.likeAnimView.visibility = View.INVISIBLE
                    }

                    override fun onFailure() {
                        super.onFailure()
                        SvgaLoader.release(binding.likeAnimView)
                        binding.likeAnimView.visibility = View.INVISIBLE
                    }
                }
            )
            // The flag is cleared right after the load starts, not when the animation ends.
            broadcastInfo.needShowLikeAnim = false
        }
    }

    /**
     * Shows the most-liked comment as a name prefix followed by its content, or hides the
     * container when there is none.
     */
    private fun updateHighestComment(broadcastInfo: BroadcastInfo) {
        val commentInfo = broadcastInfo.highestLikeCommentInfo
        if (commentInfo == null) {
            binding.highestCommentContainer.visibility = View.GONE
        } else {
            binding.highestCommentContainer.visibility = View.VISIBLE
            // replaced by an image span when the comment is the current user's anonymous one
            val placeHolder = "[MeAnonymous]"
            val name = commentInfo.commentName ?: ""
            // A comment counts as the viewer's own anonymous one when commentAnonymType is 1, 2 or
            // 3 and senderUid equals the logged-in uid.
            val isMeAnonymous =
                commentInfo.commentAnonymType in 1..3 && (commentInfo.senderUid == AppPref.instance.uid)

            // For example, name "Ann" gives "Ann [MeAnonymous] ：", which is 19 characters. The
            // color span covers 0 to 19, and the placeholder starts at index 4.
            val namePre = if (isMeAnonymous) {
                "$name $placeHolder ："
            } else {
                "$name："
            }
            val builder = SpannableStringBuilder()
            builder.append(namePre)
            builder.append(commentInfo.commentContent ?: "")
            builder.safeSetSpan(
                ForegroundColorSpan(ResourceUtils.getColor(R.color.ay)),
                0, namePre.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            if (isMeAnonymous) {
                // indexOf returns the first match. With name "Ann" the image span covers 4 to 17
                // and replaces the 13-character placeholder with a 16dp icon.
                val indexOfMeAnonymousMe = builder.toString().indexOf(placeHolder)
                val drawable = ResourceUtils.getDrawable(R.drawable.k1)
                drawable.setBounds(0, 0, ScreenUtils.dp2px(16f), ScreenUtils.dp2px(16f))
                val imageSpan = ImageSpan(drawable)
                builder.safeSetSpan(
                    imageSpan,
                    indexOfMeAnonymousMe,
                    indexOfMeAnonymousMe + placeHolder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            binding.highestComment.text  = builder
            // Same one-shot suppressClick check as the body text, then the detail page is opened.
            binding.highestComment.setOnClickListener {
                if(suppressClick){
                    suppressClick = false
                    return@setOnClickListener
                }
                cardActionCallback?.onActionClicked("enter_detail", broadcastInfo)
                MomentNavigator.openDetail(context as? Activity?, broadcastInfo.postId,false, false)
            }

            // The like count is turned into a string before it goes into the R.string.aq format.
            binding.highestCommentLikeCount.text =  ResourceUtils.getFormattedString(R.string.aq, "" + commentInfo.commentLikeCount)
        }
    }

    /**
     * Rebuilds the picture panel from postInfo.resource on every bind. A null url becomes an empty
     * string.
     */
    private fun updatePictures(pictureContainer: FrameLayout, broadcastInfo: BroadcastInfo) {
        val pictures = broadcastInfo.postInfo.resource.map {
            PictureInfoStruct(
                it.url ?: "",
                it.width,
                it.height,
                it.mimeType
            )
        }
        // No resources hides the container and skips building a panel.
        if (pictures.isEmpty()) {
            pictureContainer.visibility = View.GONE
            return
        }

        pictureContainer.visibility = View.VISIBLE
        // Clearing the container first stops panels from piling up when a recycled card is bound
        // again.
        pictureContainer.removeAllViews()
        val panelView = PicturePanelView(context)
        panelView.setPictureClickListenerListener(object : PicturePanelView.OnPictureClickListener {
            override fun onTouchUp() {
                MomentNavigator.openDetail(context as? Activity?, broadcastInfo.postId,false, false)
            }

            // Opens the full-screen preview only when the context is a FragmentActivity. The
            // Hot-only report is sent in either case.
            override fun onPictureClick(position: Int, imageView: View) {
                val activity = context as? FragmentActivity?
                if (activity != null) {
                    // Three parallel lists are built: original urls, urls sized for the tapped
                    // view's measured width, and mime types with null turned into an empty string.
                    val pictureSet = pictures.map { it.url }
                    val pictureList = pictures.map {
                        ImageUrlUtils.getSuitableUrl(it.url, imageView.measuredWidth)
                    }
                    val mimeList = pictures.map {
                        it.mimeType ?: ""
                    }
                    // The tapped position selects the first image shown in the preview.
                    ImagePreviewActivity.startPreview(
                        activity, pictureSet, pictureList, mimeList, position, 5
                    )
                }
                // 处理事件打点在这里
                if (source == BroadcastCardSource.Hot) {
                    // Large-image clicks are reported only for the Hot source.
                    cardActionCallback?.onActionClicked("check_large_image", broadcastInfo)

                }
            }

        })
        panelView.showPicturesFromUrl(pictures)
        // The panel width is the display width minus 130dp, and its height wraps the content.
        pictureContainer.addView(panelView, ScreenUtils.getDisplayWidth() - ScreenUtils.dp2px(130f), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * With a vote, the body text is hidden and the vote list is shown. The list shows results when
     * the viewer has already voted, and otherwise accepts a vote.
     */
    private fun updateVote(broadcastInfo: BroadcastInfo) {
        if (broadcastInfo.hasVote()) {
            // The text is cleared as well as hidden, so the body text holds no stale content while
            // the vote is shown.
            binding.postContentTv.visibility = View.GONE
            binding.postContentTv.text = ""
            binding.voteList.visibility = View.VISIBLE
            binding.voteList.title = broadcastInfo.voteTitle ?: ""
            binding.voteList.setClickListener {
                MomentNavigator.openDetail(context as? Activity?, broadcastInfo.postId,false, false)
            }
            // A votedItemIndex of -1 means no vote yet. Any other index shows results with that
            // option marked.
            if (broadcastInfo.votedItemIndex != -1) {
                binding.voteList.updateItems(broadcastInfo.voteOptions, broadcastInfo.votedItemIndex)
            } else {
                binding.voteList.setItems(broadcastInfo.voteOptions)
                binding.voteList.setOnVoteItemClickListener(object : VoteListener {
                    // The vote is first applied to the info and the list, and only then reported.
                    // For example, with counts [3, 5], a tap on position 1 makes them [3, 6] and
                    // sets votedItemIndex to 1, so a rebind shows results.
                    override fun onVote(position: Int) {
                        broadcastInfo.votedItemIndex = position
                        // The count goes up locally by exactly one, without waiting for any reply.
                        broadcastInfo.voteOptions[position].count = broadcastInfo.voteOptions[position].count + 1
                        binding.voteList.setVotedItems(broadcastInfo.voteOptions, broadcastInfo.votedItemIndex)
                        cardActionCallback?.onActionClicked("vote", broadcastInfo, mapOf("vote_option_id" to broadcastInfo.voteOptions[position].optionId.toString()))
                    }
                })
            }
        } else {
            binding.voteList.visibility = View.GONE
        }
    }

    /**
     * The viewer's own post gives delete. An anonymous post gives report. Anyone else's post gives
     * the default menu when the time row is hidden, and report otherwise.
     */
    private fun getMoreActions(broadcastInfo: BroadcastInfo) : List<MultiMoreActionModel> {
        return if (broadcastInfo.isMyself) {
            deleteMoreActions
        } else if (broadcastInfo.isAnonymous) {
            reportMoreActions
        } else {
            if (timeLayoutGone) {
                defaultMoreActions
            } else {
                reportMoreActions
            }
        }
    }

    /**
     * When the default menu applies, the callback receives otherMore together with the icon view
     * and no dialog is opened here. Every other menu opens as a dialog.
     */
    private fun showMoreActions(broadcastInfo: BroadcastInfo) {
        // getMoreActions returns the default list only when timeLayoutGone is true, so the second
        // check repeats a condition that is already met.
        if (getMoreActions(broadcastInfo) == defaultMoreActions && timeLayoutGone) {
            cardActionCallback?.onActionClicked("otherMore", broadcastInfo, view = binding.moreIcon)
            return
        }
        showMoreMenu(broadcastInfo, getMoreActions(broadcastInfo))
    }

    private fun showMoreMenu(broadcastInfo: BroadcastInfo, moreActionList: List<MultiMoreActionModel>) {
        val activity = context as? FragmentActivity?
        if (moreActionList == defaultMoreActions && !broadcastInfo.shouldOpenOtherMoreMenu) {
            // The default menu stays closed unless shouldOpenOtherMoreMenu is set. Other lists are
            // not checked against this flag.
            return
        }
        // The follow entry's icon and title are updated in place to match isFollowed, because the
        // same model object is reused across shows.
        val followAction = moreActionList.find { it.actionId ==  "follow" }
        followAction?.apply {
            topIconResId = if (broadcastInfo.isFollowed) {
                R.drawable.k8
            } else {
                R.drawable.k7
            }
            title = if (broadcastInfo.isFollowed) {
                ResourceUtils.getString(R.string.bp)
            } else {
                ResourceUtils.getString(R.string.bo)
            }
        }
        // The blackList entry's title is updated to match isAddToBlack.
        val blackAction = moreActionList.find { it.actionId == "blackList"}
        blackAction?.apply {
            title = if (broadcastInfo.isAddToBlack) {
                ResourceUtils.getString(R.string.ba)
            } else {
                ResourceUtils.getString(R.string.a8)
            }
        }

        // No dialog is shown when the context is not a FragmentActivity.
        val commonMoreActionDialogFragment = MultiMoreActionDialog()
        if (activity != null) {
            val fragmentManager = activity.supportFragmentManager
            // If the dialog found under this tag is already showing, the flag is cleared and a
            // second menu is not opened.
            val preFragment = fragmentManager.findFragmentByTag("MultiMoreActionDialog")
            if (preFragment is MultiMoreActionDialog && preFragment.isShowing()) {
                broadcastInfo.shouldOpenOtherMoreMenu = false
                return
            }
            commonMoreActionDialogFragment.show(
                fragmentManager, moreActionList, object : MultiMoreActionDialog.ItemClickListener {
                    override fun onItemClick(moreActionModel: MultiMoreActionModel) {
                        // Reads the view's current broadcastInfo. If the card was rebound while
                        // the menu was open, the action applies to the newly bound post.
                        val broadcastInfoTemp =  this@BroadcastCardView.broadcastInfo ?: return
                        handleMoreAction(moreActionModel, broadcastInfoTemp)
                    }
                }
            )
            // After the default menu has been shown once, the flag is cleared so it does not open
            // again by itself.
            if (moreActionList == defaultMoreActions) {
                broadcastInfo.shouldOpenOtherMoreMenu = false
            }
        }
    }

    /**
     * Maps a menu entry to a reported action. An entry with a null actionId is ignored.
     */
    private fun handleMoreAction(moreActionModel: MultiMoreActionModel, broadcastInfo: BroadcastInfo) {
        val actionId = moreActionModel.actionId ?: return
        when (actionId) {
            "delete" -> {
                // delete is reported as soon as the entry is chosen. delete_confirm follows only
                // if the confirmation dialog's positive button is pressed.
                this.cardActionCallback?.onActionClicked("delete", broadcastInfo)
                val builder = CommonDialog.Builder()
                builder.setCancelable(true)
                builder.setCanceledOnTouchOutside(true)
                builder.setMessage(ResourceUtils.getString(R.string.ag))
                builder.setPositiveText(ResourceUtils.getString(R.string.af))
                builder.setNegativeText(ResourceUtils.getString(R.string.c_))

                // Cancelling or tapping outside the dialog sends nothing more after the first
                // report.
                builder.setOnPositive {
                    this.cardActionCallback?.onActionClicked("delete_confirm", broadcastInfo)
                }
                val dialog = builder.build()
                val activity = context as? FragmentActivity?
                dialog.show(activity?.supportFragmentManager)
            }
            "follow" -> {
                this.cardActionCallback?.onActionClicked("follow", broadcastInfo)
            }
            "report" -> {
                this.cardActionCallback?.onActionClicked("report", broadcastInfo)
            }
            "message" -> {
                this.cardActionCallback?.onActionClicked("message", broadcastInfo)
            }
            "blackList" -> {
                // Removing a post that is already blacklisted is reported at once. Adding one
                // needs confirmation first.
                if (broadcastInfo.isAddToBlack) {
                    this.cardActionCallback?.onActionClicked("blackList", broadcastInfo)
                } else {
                    // The confirmation dialog for blacklisting sends blackList only from its
                    // positive button.
                    val builder = CommonDialog.Builder()
                    builder.setCancelable(true)
                    builder.setCanceledOnTouchOutside(true)
                    builder.setMessage(ResourceUtils.getString(R.string.a9))
                    builder.setPositiveText(ResourceUtils.getString(R.string.ca))
                    builder.setNegativeText(ResourceUtils.getString(R.string.c_))
                    builder.setOnPositive(
                        onPositive = {
                            this.cardActionCallback?.onActionClicked("blackList", broadcastInfo)
                        }
                    )
                    val dialog = builder.build()
                    val activity = context as? FragmentActivity?
                    dialog.show(activity?.supportFragmentManager)
                }
            }
        }
    }

    /**
     * Opens the city page at once if coarse location is already granted. Otherwise it asks for the
     * permission first.
     */
    private fun checkLocationPermission(activity: Activity) {
        if (PermissionUtils.hasPermissions(
                activity, "android.permission.ACCESS_COARSE_LOCATION")) {
            openCityPage()
        } else {
            // The city page opens after the request whatever the result, because it also works
            // without location access.
            PermissionUtils.newPermissionHelper(activity).permission("android.permission.ACCESS_COARSE_LOCATION")
                .request { result ->
                    openCityPage()
                    // Only a denial records the time, which starts the one-day window checked in
                    // updateLocation.
                    if (!result) {
                        UserPrefs.INSTANCE.locationMills = System.currentTimeMillis()
                    }
                }
        }
    }

    /**
     * Opens the share sheet with a title, a description, the first picture's url, the post id,
     * source and the author uid.
     */
    private fun showShareDialog(broadcastInfo: BroadcastInfo)  {
        val activity = context as? FragmentActivity
        activity?.let {
            val userName = if (broadcastInfo.isAnonymous) {
                broadcastInfo.anonymousInfo?.name
            } else {
                broadcastInfo.userInfo?.userBase?.name
            }
            // Without body text, the title is built from the author's display name, which is the
            // anonymous name when the post is anonymous.
            val title = if (broadcastInfo.postInfo.content.isNullOrEmpty()) {
                ResourceUtils.getFormattedString(R.string.v6, userName ?: "")
            } else {
                broadcastInfo.postInfo.content
            }
            val likeNum = broadcastInfo.likeInfo?.likeNum
            // Only a like count of exactly 0 uses the R.string.v5 text. A null likeInfo falls to
            // the else branch and is formatted as 0.
            val desc = if (likeNum == 0) {
                ResourceUtils.getString(R.string.v5)
            } else {
                ResourceUtils.getFormattedString(R.string.v4, likeNum ?: 0)
            }
            // The first resource is the thumbnail. It is null when the post has no pictures.
            val thumbUrl = broadcastInfo.postInfo.resource.getOrNull(0)?.url
            BroadcastShareDialogFragment.newInstance(title,
                desc,
                thumbUrl,
                broadcastInfo.postId,
                source.value,
                broadcastInfo.uid).show(activity.supportFragmentManager, "BroadcastShareDialogFragment")
        }

    }

    /**
     * Helpers and chip spacing shared by every card.
     */
    companion object {

        /**
         * Converted from dp once and then shared by every chip built in generateSingleTag.
         */
        private val tagHorizontalMargin = ScreenUtils.dp2px(12f)
        private val tagVerticalMargin = ScreenUtils.dp2px(3f)

        /**
         * Copies the text to the clipboard and shows a toast. Returning true consumes the long
         * press.
         */
        fun onCopyLongClick(postContent: String, view: View): Boolean {
            ClipboardHelper.setPlainText(postContent, postContent)
            ToastUtil.showToastRes(R.string.b8)
            return true
        }

        /**
         * Handles a click on a topic chip by opening that topic's page through a deep link.
         */
        fun onTagItemClick(
            view: BroadcastCardView,
            view1: View,
            position: Int,
            layout: FlowLayout
        ): Boolean {
            // The position indexes the adapter built in updateTagList, which holds only the
            // filtered topic tags.
            val tag = view.binding.postTags.getAdapter()?.getItem(position) as MpPostTag
            val uriBuilder = Uri.Builder()
            uriBuilder.scheme("fire").authority("momentTopic")
                .appendQueryParameter("topicId", "" + tag.tagId)
                .appendQueryParameter("topicName", tag.tagNameOrEmpty)
            // Dispatches a momentTopic deep link with topicId and topicName from the top activity.
            // It still returns true when there is no top activity.
            AppContext.getTopActivity()?.let { activity ->
                val result = uriBuilder.build()
                DeepLinkHelper.dispatch(activity, result.toString(), null)
            }
            return true
        }
    }

}
