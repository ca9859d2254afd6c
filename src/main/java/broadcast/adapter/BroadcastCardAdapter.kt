package broadcast.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import app.binding.BroadcastCardBinding
import app.broadcast.BroadcastInfo
import app.config4.UrlConfig
import app.list.BindingViewHolder
import app.prefs.AppPref
import app.resources.UrlBuilder
import app.router.SRouter
import app.util7.AppContext
import moment.MomentNavigator
import sg.bigo.fire.broadcast.browse.base.BaseBroadcastFragment
import sg.bigo.fire.broadcast.browse.base.BaseBroadcastViewModel
import sg.bigo.fire.broadcast.view.BroadcastCardView
import sg.bigo.fire.broadcastserviceapi.BroadcastCardSource
import sg.bigo.fire.broadcastserviceapi.LikeOptionType
import sg.bigo.fire.radarserviceapi.proto.BlackOptionType
import sg.bigo.fire.radarserviceapi.proto.RelationOpType
import sg.bigo.fire.report.broadcast.BroadcastListStatReport
import sg.bigo.fire.report.broadcast.BroadcastStatReport
import sg.bigo.fire.report.userinfo.ContactInfoStatReport
import sg.bigo.fire.report.userinfo.OtherContactInfoStatReport
import ui.list.BroadcastItem

/**
 * Binder for displaying and interacting with a single broadcast and profile information.
 *
 * @property fragment The associated fragment for UI interactions.
 * @property viewModel The ViewModel for managing broadcast-related logic.
 * @property source The source of the broadcast card ([BroadcastCardSource]), used for statistics and distinguishing scenarios.
 */
class BroadcastCardAdapter(
    private var fragment: BaseBroadcastFragment?,
    val viewModel: BaseBroadcastViewModel?,
    val source: BroadcastCardSource
) :
    ItemViewBinder<BroadcastItem, BindingViewHolder<BroadcastCardBinding>>() {

    companion object {}

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<BroadcastCardBinding> {
        val binding = BroadcastCardBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<BroadcastCardBinding>,
        item: BroadcastItem
    ) {
        val binding = holder.binding
        val broadcastCardView = binding.broadcastCard
        // The source is set before bind so the card already has it when it binds the broadcast.
        broadcastCardView.source = source
        broadcastCardView.setLayoutVisibility(item.topLayoutVisible, item.timeLayoutVisible)
        broadcastCardView.bind(item.broadcastInfo)
        bindActionCallback(holder)
        // The listener captures the holder, so the position reported on click is read when the
        // click happens, not at bind time.
        binding.root.setOnClickListener { openDetail(holder, item) }
    }

    /**
     * Opens the detail view for the given broadcast item.
     * Reports the click event and navigates to the detail page.
     *
     * @param holder The ViewHolder associated with the broadcast item.
     * @param item The broadcast item to display in detail.
     */
    private fun openDetail(holder: BindingViewHolder<BroadcastCardBinding>, item: BroadcastItem) {
        // "enter_detail" maps to click type "1" in list reports. The report is sent before
        // navigation, so it goes out even if no top activity exists.
        reportBroadcastClick(holder, "enter_detail", item.broadcastInfo, source)
        MomentNavigator.openDetail(
            AppContext.getTopActivity(),
            item.broadcastInfo.postId,
            false,
            false
        )
    }

    /**
     * Binds action callbacks to the broadcast card view.
     * Handles user interactions such as clicks on avatars, names, like buttons, follow buttons, etc.
     *
     * @param holder The ViewHolder associated with the broadcast item.
     */
    private fun bindActionCallback(holder: BindingViewHolder<BroadcastCardBinding>) {
        val card = holder.binding.broadcastCard
        // A new callback is created on each bind and captures this holder. Actions map to reports
        // and view-model calls; some actions are reported only.
        card.cardActionCallback = object : BroadcastCardView.CardActionCallback {
            override fun onActionClicked(
                actionId: String,
                broadcastInfo: BroadcastInfo,
                params: Map<String, String>?,
                anchorView: View?
            ) {
                when (actionId) {
                    "message" -> {
                        reportBroadcastClick(holder, actionId, broadcastInfo, source)

                        val request = SRouter.getInstance().build("/fire/im/timeline")
                        request.withLong("chat_id", broadcastInfo.uid)
                        request.withString("from", "T1_Recommend")
                        request.navigate(AppContext.getTopActivity())
                    }
                    "like" -> {
                        // click like
                        if (!broadcastInfo.isLiked()) {
                            reportBroadcastClick(holder, actionId, broadcastInfo, source)
                        }
                        viewModel?.updateLikePostState(
                            postId = broadcastInfo.postId,
                            likeOptionType = if (broadcastInfo.isLiked()) LikeOptionType.CancelLike else LikeOptionType.Like
                        )
                    }
                    "blackList" -> {
                        // click block
                        if (!broadcastInfo.isAddToBlack) {
                            reportBroadcastClick(holder, actionId, broadcastInfo, source)
                        }
                        viewModel?.blackUser(
                            uid = broadcastInfo.uid,
                            nickName = broadcastInfo.userInfo?.userBase?.name ?: "",
                            blackUserOptionType = if (broadcastInfo.isAddToBlack) BlackOptionType.RemoveBlack else BlackOptionType.AddBlack,
                        )
                    }
                    "report" -> {
                        // click report
                        reportBroadcastClick(holder, actionId, broadcastInfo, source)

                        // The click is already reported, so with no top activity only the
                        // navigation is skipped.
                        val activity = AppContext.getTopActivity() ?: return
                        val url = reasonUrlFor(broadcastInfo)
                        val request = SRouter.getInstance().build("/fire/webview")
                        request.withString("url", url)
                        request.navigate(activity)
                    }
                    "vote" -> {
                        reportBroadcastClick(holder, actionId, broadcastInfo, source)

                        // A missing or non-numeric "vote_option_id" ends the handler without
                        // voting, but the click has already been reported.
                        val optionId = params?.get("vote_option_id")?.toIntOrNull()
                            ?: return
                        viewModel?.vote(broadcastInfo.postId, optionId)
                    }
                    "otherMore" -> {
                        // click more
                        viewModel ?: return
                        // "otherMore" sends no report. The preceding null return smart-casts the
                        // val, so no safe call is needed here.
                        viewModel.onOthersMoreMenuClick(broadcastInfo.postId, broadcastInfo.uid, anchorView)
                    }
                    "delete_confirm" -> {
                        // confirm delete broadcast
                        reportBroadcastClick(holder, actionId, broadcastInfo, source)
                        viewModel?.deletePost(broadcastInfo.postId)
                        reportBroadcastClick(holder, actionId, broadcastInfo, source)
                    }
                    "follow" -> {
                        // click follow/unfollow
                        if (!broadcastInfo.isFollowed) {
                            // Only a new follow is reported, and it is reported even when there is
                            // no view model and nothing else happens.
                            reportBroadcastClick(holder, actionId, broadcastInfo, source)
                        }
                        viewModel ?: return
                        viewModel.updateFollowState(
                            uid = broadcastInfo.uid,
                            nickName = broadcastInfo.userInfo?.userBase?.name ?: "",
                            opType = if (broadcastInfo.isFollowed) RelationOpType.CANCEL_FOLLOW else RelationOpType.FOLLOW
                        )
                    }
                    "check_large_image" -> {
                        viewModel ?: return
                        // Opening a large image sends no click report.
                        viewModel.sendCommunityPictureCheck(broadcastInfo.postId)
                    }
                    else -> {
                        // Actions with no handler of their own are only reported, for example
                        // "avatar", "more", "delete", "share" and "comment".
                        reportBroadcastClick(holder, actionId, broadcastInfo, source)
                    }
                }
            }
        }
    }

    /**
     * Generates the URL for the reason page based on the broadcast info and the current user.
     *
     * @param broadcastInfo The broadcast information.
     * @return The URL string for the reason page.
     */
    private fun reasonUrlFor(broadcastInfo: BroadcastInfo): String {
        // For uid 1001 and postId 42 the query carries from=3, fromuid set to the logged-in user's
        // uid, touid=1001 and postid=42.
        val params = HashMap<String, String>()
        params["from"] = "3"
        params["fromuid"] = AppPref.instance.uid.toString()
        params["touid"] = broadcastInfo.uid.toString()
        params["postid"] = broadcastInfo.postId.toString()
        UrlConfig.checkEnv()
        return UrlBuilder.appendParams(
            "https://h5-static.example/live/fire/app-36369/index.html#/reason?",
            params
        )
    }

    /**
     * Reports a profile-related click action.
     *
     * @param actionId The identifier of the action performed.
     * @param broadcastInfo The broadcast information.
     */
    private fun reportProfileClick(actionId: String, broadcastInfo: BroadcastInfo) {
        // Profile cards use their own events. Only these four actions send anything; all others
        // are dropped.
        when (actionId) {
            "delete" -> {
                ContactInfoStatReport.CLICK_DELETE_MOMENT.ContactInfoEvent().send()
            }
            "delete_confirm" -> {
                ContactInfoStatReport.CLICK_DELETE_MOMENT_TWICE.ContactInfoEvent().send()
            }
            "like" ->
            {
                OtherContactInfoStatReport.CLICK_MOMENT_LIKE.OtherContactInfoEvent(
                    ownerUid = broadcastInfo.uid,
                    broadcastId = broadcastInfo.postId
                ).send()
            }
            "comment" ->
            {
                OtherContactInfoStatReport.CLICK_MOMENT_COMMENT.OtherContactInfoEvent(
                    ownerUid = broadcastInfo.uid,
                    broadcastId = broadcastInfo.postId
                ).send()
            }
            else -> {}
        }
    }

    /**
     * Reports a broadcast-related click action.
     *
     * @param holder The ViewHolder associated with the broadcast item.
     * @param actionId The identifier of the action performed.
     * @param broadcastInfo The broadcast information.
     * @param source The source of the broadcast card.
     */
    fun reportBroadcastClick(
        holder: BindingViewHolder<BroadcastCardBinding>,
        actionId: String,
        broadcastInfo: BroadcastInfo,
        source: BroadcastCardSource)
    {
        val position = holder.bindingAdapterPosition
        // Profile reports return before the fragment is needed, so they still go out when the
        // adapter has no fragment.
        if (source == BroadcastCardSource.Profile) {
            reportProfileClick(actionId, broadcastInfo)
            return
        }

        // Without a fragment, no list report is sent for any action.
        val broadcastFragment = fragment ?: return

        // Recording comes before slideCount() is read below, so the slide count includes the
        // current state.
        broadcastFragment.broadcastListRecorder.updatePageCount()

        val location = intArrayOf(0, 0)
        val lm = broadcastFragment.getLinearLayoutManager()
        if (lm != null) {
            val view = lm.findViewByPosition(position)
            view?.getLocationOnScreen(location)
        }
        // Only the LIST_OP event carries this map; the delete, avatar and more events send just
        // the source page.
        val param = hashMapOf(
            "tab_pos" to "${position + 1}",//item的位置索引值，从1开始
            "slide_num" to "${broadcastFragment.broadcastListRecorder.slideCount}",//滑动屏次
            "click_broadcast_id" to "${broadcastInfo.postId}", //打开的点说的ID。
            "broadcast_uid" to "${broadcastInfo.uid}", //帖子发布者的uid。
        )
        when (actionId) {
            "delete" ->
            {
                BroadcastStatReport.BROADCAST_DELETE.StatParams(
                    source = source.value.toString()
                )
                .report()
            }
            "delete_confirm" ->
            {
                BroadcastStatReport.BROADCAST_DELETE_CONFIRM.StatParams(
                    source = source.value.toString()
                ).report()
            }
            "avatar" -> {
                BroadcastStatReport.CLICK_USER_AVATAR.StatParams(
                    source = source.value.toString()
                )
                .report()
            }
            "more" -> {
                // The more-menu event always sends card menu page "1", whatever the source.
                BroadcastStatReport.BROADCAST_MORE_MENU.StatParams(
                    source = source.value.toString(),
                    cardMenuPage = "1"
                ).report()
            }
            else -> {
                val clickType = clickTypeOf(actionId)
                // Actions without a click type send no list event.
                if (clickType.isNotEmpty()) {
                    BroadcastListStatReport.LIST_OP.ListStatParams(
                        source = source.value.toString(),
                        clickType = clickType,
                        operationExtraMap = param
                    ).report()
                }
            }
        }
    }

    /**
     * Maps an action ID to a corresponding click type.
     *
     * @param actionId The identifier of the action performed.
     * @return The click type as a string, or an empty string if unknown.
     */
    private fun clickTypeOf(actionId: String): String {
        // These codes are the reported click types. "share" and "comment" reach this mapping
        // through the fallback branch of the action callback.
        return when (actionId) {
            "enter_detail" -> "1" // "进入说说详情页"
            "like" -> "2" // "喜欢/取消喜欢"
            "share" -> "3" // "分享"
            "comment" -> "4" // "留言"
            "vote" -> "5" // "投票"
            "report" -> "6" // "举报"
            "follow" -> "7" // "关注"
            "blackList" -> "8"  // "加入黑名单"
            "message" -> "9" // "聊天"
            else -> ""
        }
    }

}
