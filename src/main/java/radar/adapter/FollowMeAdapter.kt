/*
 * Binds each follower entry of a follow list to a row showing the user's name, avatar, a relative
 * time and one action button. The button's label, colours, background and click action all come
 * from the entry's followed flag. When followed is true, a click opens a chat, and when it is
 * false, a click sends a follow request through the view model. Tapping anywhere else on the row
 * opens the user's contact page. Each action also sends a RadarReport event keyed by the user's
 * uid.
 */
package radar.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import app.list.BindingViewHolder
import app.resources.DateTimeHelper
import app.router.SRouter
import app.util7.ResourceUtils
import sg.bigo.fire.R
import sg.bigo.fire.radar.viewmodel.NoteFollowListViewModel
import sg.bigo.fire.radarserviceapi.proto.RelationType
import sg.bigo.fire.report.redar.RadarReport
import com.drakeet.multitype.ItemViewBinder
import radar.follow.FollowCardItem
import ui.binding.FollowUserBinding

/**
 * The view model may be null; in that case the follow click sends no request, but it still sends
 * its report event.
 */
class FollowMeAdapter(
    val viewModel: NoteFollowListViewModel?
) : ItemViewBinder<FollowCardItem, BindingViewHolder<FollowUserBinding>>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<FollowUserBinding> {
        return BindingViewHolder(FollowUserBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<FollowUserBinding>,
        item: FollowCardItem
    ) {
        // If userInfo or userBase is null, this bind does not write to the name or avatar views at
        // all.
        val info = item.followInfo.userInfo?.userBase
        if (info != null) {
            holder.binding.userNameText.text = info.name
            // TextUtils.isEmpty treats both null and "" as empty, so either case falls back to the
            // default drawable.
            if (!TextUtils.isEmpty(info.avatarUrl)) {
                holder.binding.avatar.setImageUrl(info.avatarUrl)
            } else {
                holder.binding.avatar.setDefaultImageResId(R.drawable.mp)
            }
        }
        // The followed flag is read once per bind and captured by the click listener below. The
        // label and the click action always match, but a change in follow state shows only after
        // the row is bound again.
        val isFollow = item.followInfo.followed
        if (isFollow) {
            holder.binding.userOperateButton.text = ResourceUtils.getString(R.string.ug)
            holder.binding.userOperateButton.setTextColor(ResourceUtils.getColor(R.color.ds))
            holder.binding.userOperateButton.background =
                ResourceUtils.getDrawable(R.drawable.hm)
        } else {
            holder.binding.userOperateButton.text = ResourceUtils.getString(R.string.u9)
            holder.binding.userOperateButton.setTextColor(ResourceUtils.getColor(R.color.ho))
            holder.binding.userOperateButton.background =
                ResourceUtils.getDrawable(R.drawable.hk)
        }
        // Each bind replaces the listener, so a recycled holder never keeps a previous item's
        // action.
        holder.binding.userOperateButton.setOnClickListener {
            if (isFollow) {
                openChat(holder, item)
                RadarReport.FOLLOW_ME_CLICK_CHAT
                    .ReportEvent(item.followInfo.uid.toString())
                    .send()
            } else {
                // Sends FOLLOW as the relation operation for this uid; the row itself is not
                // changed here.
                viewModel?.relationOpReq(
                    item.followInfo.uid,
                    RelationType.FOLLOW.value
                )
                RadarReport.FOLLOW_ME_CLICK_FOLLOW
                    .ReportEvent(item.followInfo.uid.toString())
                    .send()
            }
        }
        // time is divided by 1000 before formatting, so the two must agree on units if
        // either changes.
        holder.binding.timeText.text = DateTimeHelper.formatTimeAgo(item.followInfo.time / 1000)
        // The row and the button have separate listeners, so a tap on the button does not also
        // open the contact page.
        holder.binding.root.setOnClickListener {
            openContactInfo(holder, item)
            RadarReport.FOLLOW_ME_GOTO_PERSONAL_HOME_PAGE.ReportEvent(item.followInfo.uid.toString()).send()
        }
    }

    /**
     * Opens the chat timeline route with the followed user's uid as chat_id and "T3_MyFans" as the
     * source. It navigates from the row view's context.
     */
    fun openChat(
        holder: BindingViewHolder<FollowUserBinding>,
        item: FollowCardItem
    ) {
        SRouter.getInstance().build("/fire/im/timeline").apply {
            withLong("chat_id", item.followInfo.uid)
            withString("from", "T3_MyFans")
            navigate(holder.binding.root.context)
        }
    }

    /**
     * Opens the contact page route with the uid as ownerUid and the same "T3_MyFans" string as
     * pageSource.
     */
    fun openContactInfo(
        holder: BindingViewHolder<FollowUserBinding>,
        item: FollowCardItem
    ) {
        SRouter.getInstance().build("/fire/contactInfo").apply {
            withLong("ownerUid", item.followInfo.uid)
            withString("pageSource", "T3_MyFans")
            navigate(holder.binding.root.context)
        }
    }
}
