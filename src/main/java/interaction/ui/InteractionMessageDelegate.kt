/*
 * Renders one interaction notification, a like or a comment aimed at the user's own post or
 * comment, into a CommentItemBinding row and wires its taps. onBindViewHolder first resets the
 * shared views, then branches on interactionType and myObjType, delegating to the bind helpers and
 * building the header text by appending string resources. Taps go through openPost and openComment
 * to MomentNavigator, while the like area goes through replyToComment to the view model.
 * playLikeAnimation clears showLikeAnimation on the model, so one request plays the animation
 * once.
 */
package interaction.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding4.CommentItemBinding
import app.interactive.InteractiveItem
import app.interactive.InteractiveModel
import app.list.BindingViewHolder
import app.moment2.MpPostInfo
import app.moment2.PostCommentDetail
import app.router.SRouter
import app.util7.AppContext
import app.util7.ResourceUtils
import app.resources.DateTimeHelper
import app.resources.ToastUtil
import asset.AssetPath
import moment.MomentNavigator
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.R
import sg.bigo.fire.broadcastserviceapi.InteractionObjType
import sg.bigo.fire.broadcastserviceapi.InteractionType
import sg.bigo.fire.broadcastserviceapi.PostResourceType
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.message.interactive.InteractiveViewModel
import svga.SvgaLoader

/**
 * viewModel may be null; then like taps reach replyToComment but the safe call makes them do
 * nothing.
 */
class InteractionMessageDelegate(private val viewModel: InteractiveViewModel?) :
    ItemViewBinder<InteractiveItem, BindingViewHolder<CommentItemBinding>>() {

    override fun onBindViewHolder(holder: BindingViewHolder<CommentItemBinding>, item: InteractiveItem) {
        val messageViewModel = item.model
        val interactionMsg = messageViewModel.interactionMsg
        // Header pieces are appended with no separator; a like on a post gives the p6 text
        // directly followed by the pe text.
        val action = StringBuilder()

        // Initialize view state
        holder.binding.otherCommentTv.setVisibility(View.GONE)
        holder.binding.postContentCl.setVisibility(View.GONE)
        // Holders are recycled, so this reset stops a comment row's visible actions or content box
        // from carrying over into the next row bound to the same holder.
        setActionsVisible(false, holder)

        // Interaction types other than Like and Comment get only the reset above, an empty action
        // text and the time.
        when {
            interactionMsg.interactionType == InteractionType.Like.value -> {
                // A null comment is passed, so like rows always take the plain-name branch of
                // bindUserHeader.
                bindUserHeader(null, messageViewModel.fromUserInfo, holder)
                action.append(ResourceUtils.getString(R.string.p6))

                // targetId is the post opened on tap: for a liked comment it comes from that
                // comment's postId, and an unknown object type gives null, making the tap a no-op.
                val targetId: Long? = when (interactionMsg.myObjType) {
                    InteractionObjType.Comment.value -> {
                        action.append(ResourceUtils.getString(R.string.pf))
                        bindCommentBody(messageViewModel.myCommentDetail, holder)
                        messageViewModel.myCommentDetail?.postId
                    }

                    InteractionObjType.Post.value -> {
                        action.append(ResourceUtils.getString(R.string.pe))
                        bindPostPreview(messageViewModel.myPostInfo, holder)
                        messageViewModel.myPostInfo?.postId
                    }

                    else -> null
                }
                // The lambda captures targetId as computed at bind time.
                holder.binding.root.setOnClickListener {
                    openPost(targetId)
                }
            }

            interactionMsg.interactionType == InteractionType.Comment.value -> {
                bindUserHeader(
                    messageViewModel.otherCommentDetail,
                    messageViewModel.fromUserInfo,
                    holder
                )
                // Bind comment like icon and animation
                bindCommentIcon(messageViewModel, holder)

                // With no else branch, other object types add no suffix to the action text and set
                // no commentClickArea listener in this bind.
                when (interactionMsg.myObjType) {
                    InteractionObjType.Post.value -> {
                        action.append(ResourceUtils.getString(R.string.p4))
                        action.append(ResourceUtils.getString(R.string.pe))
                        bindPostPreview(messageViewModel.myPostInfo, holder)
                        bindCommentText(messageViewModel.otherCommentDetail, holder)
                        // Set comment click behavior
                        holder.binding.commentClickArea.setOnClickListener {
                            // Here myObjId is used as the post id and otherObjId as the comment
                            // id, with 0L as the prior comment id.
                            openComment(
                                interactionMsg.myObjId,
                                interactionMsg.otherObjId,
                                0L
                            )
                        }
                    }

                    InteractionObjType.Comment.value -> {
                        action.append(ResourceUtils.getString(R.string.p8))
                        bindCommentText(messageViewModel.otherCommentDetail, holder)
                        bindCommentBody(messageViewModel.myCommentDetail, holder)
                        // Set comment click behavior
                        holder.binding.commentClickArea.setOnClickListener {
                            // Fields are read at tap time; if the detail or either id is null,
                            // openComment returns without navigating.
                            val commentDetail = messageViewModel.otherCommentDetail
                            openComment(
                                commentDetail?.postId,
                                commentDetail?.commentId,
                                commentDetail?.priorCommentId
                            )
                        }
                    }
                }
                // Set post click behavior (reused for both cases)
                holder.binding.root.setOnClickListener {
                    // A null otherCommentDetail yields a null post id, so the tap is ignored.
                    openPost(messageViewModel.otherCommentDetail?.postId)
                }
                // Set like click behavior (reused for both cases)
                holder.binding.likeClickArea.setOnClickListener {
                    replyToComment(messageViewModel)
                }
                // Toggle actions visibility based on comment existence
                setActionsVisible(messageViewModel.otherCommentDetail != null, holder)
            }
        }

        // Set header text with action description
        holder.binding.actionTv.setText(action.toString())
        // createAt is divided by 1000 before formatting; a value of 5000 is passed as 5.
        holder.binding.timeTv.setText(DateTimeHelper.formatDateForList(interactionMsg.createAt / 1000))
    }

    fun openComment(postId: Long?, commentId: Long?, priorCommentId: Long?) {
        // Both ids are required, but priorCommentId may be null and is passed through unchanged.
        if (postId == null || commentId == null) return
        MomentNavigator.openDetail(
            AppContext.getTopActivity(),
            postId,
            false,
            false,
            commentId,
            priorCommentId
        )
    }

    fun openPost(postId: Long?) {
        if (postId == null) return
        // Uses the shorter openDetail call that carries no comment ids.
        MomentNavigator.openDetail(AppContext.getTopActivity(), postId, false, false)
    }

    fun replyToComment(messageViewModel: InteractiveModel) {
        // Returns unless both like info and the other user's comment exist; otherwise sends that
        // comment's id and the whole model to the view model.
        if (messageViewModel.likeInfo == null || messageViewModel.otherCommentDetail == null) return
        val iLike = messageViewModel.likeInfo?.iLike?.toInt()
        viewModel?.updateLikePostState(messageViewModel.otherCommentDetail?.commentId, messageViewModel)
    }

    /**
     * Toggle visibility of actions (like, comment, and their texts) in comment item.
     * @param visible True to show actions, false to hide.
     */
    fun setActionsVisible(visible: Boolean, holder: BindingViewHolder<CommentItemBinding>) {
        // The two icons and two texts are always shown or hidden together.
        if (visible) {
            holder.binding.likeIv.setVisibility(View.VISIBLE)
            holder.binding.commentIv.setVisibility(View.VISIBLE)
            holder.binding.likeTv.setVisibility(View.VISIBLE)
            holder.binding.commentTv.setVisibility(View.VISIBLE)
        } else {
            holder.binding.likeIv.setVisibility(View.GONE)
            holder.binding.commentIv.setVisibility(View.GONE)
            holder.binding.likeTv.setVisibility(View.GONE)
            holder.binding.commentTv.setVisibility(View.GONE)
        }
    }

    fun bindCommentIcon(
        messageViewModel: InteractiveModel,
        holder: BindingViewHolder<CommentItemBinding>
    ) {
        // When either value is missing the icon keeps its previous drawable; the Comment branch
        // hides the actions when otherCommentDetail is null.
        if (messageViewModel.otherCommentDetail == null || messageViewModel.likeInfo == null)
            return

        // Set like icon based on like state
        if (messageViewModel.likeInfo?.iLike == 1) {
            holder.binding.likeIv.setImageResource(R.drawable.rm)
        } else {
            holder.binding.likeIv.setImageResource(R.drawable.rl)
        }
        if (messageViewModel.showLikeAnimation)
            playLikeAnimation(messageViewModel, holder)
    }

    /**
     * Play like animation if needed.
     */
    fun playLikeAnimation(
        messageViewModel: InteractiveModel,
        holder: BindingViewHolder<CommentItemBinding>
    ) {
        // The guard is repeated so the method also stays idle when called directly with the flag
        // off.
        if (!messageViewModel.showLikeAnimation)
            return

        // Both callbacks release the loader and set INVISIBLE rather than GONE, so the animation
        // view keeps its layout space.
        holder.binding.likeAnimView.setVisibility(View.VISIBLE)
        SvgaLoader.load(
            holder.binding.likeAnimView, AssetPath.path("msg_interactive_like.svga"), null,
            object : SvgaLoader.SvgaAnimationCallbackAdapter() {
                override fun onFailure() {
                    super.onFailure()
                    SvgaLoader.release(holder.binding.likeAnimView)
                    holder.binding.likeAnimView.setVisibility(View.INVISIBLE)
                }

                override fun onFinished() {
                    super.onFinished()
                    SvgaLoader.release(holder.binding.likeAnimView)
                    holder.binding.likeAnimView.setVisibility(View.INVISIBLE)
                }
            })
        // The flag is cleared as soon as loading starts, not on finish, so rebinding this row
        // mid-animation does not start it again.
        messageViewModel.showLikeAnimation = false
    }


    /**
     * Bind user header info to avatar and name. Anonymous comments show a fixed name and
     * the default avatar; comments with an anonymous name show that name.
     * @param userInfo User info containing avatar and name.
     */
    fun bindUserHeader(
        commentInfo: PostCommentDetail?,
        userInfo: UserExtraInfo?,
        holder: BindingViewHolder<CommentItemBinding>
    ) {
        // Anonymous comment: show the fixed anonymous name and the default avatar.
        if (commentInfo?.parseAnonymType() == 1) {
            holder.binding.nameTv.setText(ResourceUtils.getString(R.string.oy))
            holder.binding.avatarIv.setImageResource(R.drawable.rj)
            holder.binding.avatarIv.setOnClickListener {
                ToastUtil.showToastRes(R.string.p0)
            }
        } else if (commentInfo?.parseAnonymType() == 2
            || commentInfo?.parseAnonymType() == 3
        ) {
            // Even with an anonymous name, the real avatar is shown and a tap opens the real
            // profile.
            holder.binding.nameTv.setText(commentInfo.anonymousName)
            holder.binding.avatarIv.setImageUrl(userInfo?.userBase?.avatarUrl)
            holder.binding.avatarIv.setOnClickListener {
                // The profile route opens only when a uid is present, carrying ownerUid and a
                // fixed pageSource extra.
                val owerId = userInfo?.userBase?.uid
                if (owerId != null) {
                    val postcard = SRouter.getInstance().build("/fire/contactInfo")
                    postcard.withLong("ownerUid", owerId)
                    postcard.withString("pageSource", "T3_Interaction")
                    postcard.navigate(AppContext.getTopActivity())
                }
            }
        } else {
            // A missing user or name shows an empty string.
            holder.binding.nameTv.setText(userInfo?.userBase?.name ?: "")
            holder.binding.avatarIv.setImageUrl(userInfo?.userBase?.avatarUrl)
            holder.binding.avatarIv.setOnClickListener {
                val owerId = userInfo?.userBase?.uid
                if (owerId != null) {
                    val postcard = SRouter.getInstance().build("/fire/contactInfo")
                    postcard.withLong("ownerUid", owerId)
                    postcard.withString("pageSource", "T3_Interaction")
                    postcard.navigate(AppContext.getTopActivity())
                }
            }
        }

    }

    /** Bind post content preview or deleted state in message item.
     * @param postInfo Post info to display.
     */
    fun bindPostPreview(
        postInfo: MpPostInfo?,
        holder: BindingViewHolder<CommentItemBinding>
    ) {
        // Container and text start visible and the picture hidden; the branches below can only
        // switch the picture on.
        holder.binding.postContentCl.setVisibility(View.VISIBLE)
        holder.binding.postOrCommentContentTv.setVisibility(View.VISIBLE)
        holder.binding.postPictureIv.setVisibility(View.GONE)
        // A null post shows the p7 placeholder text.
        if (postInfo == null) {
            holder.binding.postOrCommentContentTv.setText(R.string.p7)
        } else {
            if (postInfo == null) {
                holder.binding.postContentCl.setVisibility(View.GONE)
                return
            }
            // Priority is vote, then resources, then plain text: a post with a titled vote and
            // pictures shows the vote title and the fixed rn icon.
            if (!postInfo.vote.title.isNullOrEmpty() && !postInfo.vote.options.isEmpty()) {
                holder.binding.postOrCommentContentTv.setText(postInfo.vote.title ?: "")
                holder.binding.postPictureIv.setVisibility(View.VISIBLE)
                holder.binding.postPictureIv.setImageResourceAutoResize(R.drawable.rn, true)
            } else if (!postInfo.resource.isEmpty()) {
                holder.binding.postOrCommentContentTv.setText(postInfo.content ?: "")
                // Only the first resource is inspected.
                val postResource = postInfo.resource[0]
                if (postResource.type == PostResourceType.Picture.value) {
                    holder.binding.postPictureIv.setVisibility(View.VISIBLE)
                    holder.binding.postPictureIv.setImageUrl(postResource.url)
                    // A picture post with empty content shows the p9 text instead.
                    if (postInfo.content.isNullOrEmpty()) {
                        holder.binding.postOrCommentContentTv.setText(ResourceUtils.getString(R.string.p9))
                    } else {
                        holder.binding.postOrCommentContentTv.setText(postInfo.content ?: "")
                    }
                } else {
                    // A non-picture first resource keeps the content text set above and shows no
                    // picture.
                    holder.binding.postPictureIv.setVisibility(View.GONE)
                }
            } else {
                holder.binding.postPictureIv.setVisibility(View.GONE)
                holder.binding.postOrCommentContentTv.setText(postInfo.content ?: "")
            }
        }


    }

    /**
     * Bind comment content state from comment info in notification like item.
     * @param commentInfo Comment info to display.
     */
    fun bindCommentText(
        commentInfo: PostCommentDetail?,
        holder: BindingViewHolder<CommentItemBinding>
    ) {
        // The text view is always shown; a null comment shows the p3 text.
        holder.binding.otherCommentTv.setVisibility(View.VISIBLE)
        if (commentInfo == null)
            holder.binding.otherCommentTv.setText(ResourceUtils.getString(R.string.p3))
        else
            holder.binding.otherCommentTv.setText(commentInfo?.content ?: "")
    }

    /**
     * Bind comment content or its removed state in comment item.
     * @param commentInfo Comment info to display.
     */
    fun bindCommentBody(
        commentInfo: PostCommentDetail?,
        holder: BindingViewHolder<CommentItemBinding>
    ) {
        if (commentInfo == null) {
            // A null comment hides the whole content box, unlike bindPostPreview, which shows a
            // placeholder.
            holder.binding.postContentCl.setVisibility(View.GONE)
        } else {
            holder.binding.postContentCl.setVisibility(View.VISIBLE)
            holder.binding.postPictureIv.setVisibility(View.GONE)
            // Status 2 or 3 shows the p3 text instead of the content, the same text
            // bindCommentText shows for a null comment.
            if (commentInfo.status == 2 || commentInfo.status == 3) {
                holder.binding.postOrCommentContentTv.setVisibility(View.VISIBLE)
                holder.binding.postOrCommentContentTv.setText(R.string.p3)
            } else {
                holder.binding.postOrCommentContentTv.setVisibility(View.VISIBLE)
                holder.binding.postOrCommentContentTv.setText(commentInfo.content)
            }
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<CommentItemBinding> {
        // attachToParent is false because the RecyclerView attaches the row view itself.
        val binding = CommentItemBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    companion object {
        val layoutId: Int = R.layout.fo
    }
}
