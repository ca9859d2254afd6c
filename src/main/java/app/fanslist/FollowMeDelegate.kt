/*
 * Binds one follower row in the fans list: the name and avatar come from the user base, plus a
 * follow-state button, a relative time and two navigation taps. The button's look and its tap
 * action both depend on isFollowed as read at bind time. When the user is already followed, the
 * tap opens the chat timeline for the uid; otherwise it asks the view model to follow that uid. A
 * tap anywhere else on the row opens the contact info page for the same uid, and both routes pass
 * the same page-source tag.
 */
package app.fanslist

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import app.binding4.UserItemBinding
import app.follow.FollowCardItem
import app.list.BindingViewHolder
import app.util7.ResourceUtils
import app.resources.DateTimeHelper
import app.router.SRouter
import sg.bigo.fire.R
import sg.bigo.fire.message.followme.FollowMeViewModel
import sg.bigo.fire.radarserviceapi.proto.RelationType

class FollowMeDelegate(
    val viewModel: FollowMeViewModel?
) : ItemViewBinder<FollowCardItem, BindingViewHolder<UserItemBinding>>() {
    override fun onBindViewHolder(holder: BindingViewHolder<UserItemBinding>, item: FollowCardItem) {

        // Either userInfo or userBase may be null; then name and avatar stay as the recycled
        // holder last showed them.
        val userBase = item.followInfo.userInfo?.userBase

        userBase?.let {
            holder.binding.tvUserName.text = it.name
            // TextUtils.isEmpty is true for both null and empty URLs, so either case falls back to
            // the default drawable instead of loading a URL.
            if (!TextUtils.isEmpty(it.avatarUrl)) {
                holder.binding.userAvatar.setImageUrl(it.avatarUrl)
            } else {
                holder.binding.userAvatar.setDefaultImageResId(R.drawable.mp)
            }
        }

        // Captured once per bind, and the click listener below reads this copy. The button keeps
        // acting on this state until the row is bound again.
        val bool = item.followInfo.isFollowed

        // Both branches set the text, colour and background, so a recycled holder never keeps the
        // other state's look.
        if (bool) {
            holder.binding.btUserOperate.text = ResourceUtils.getString(R.string.ol)
            holder.binding.btUserOperate.setTextColor(ResourceUtils.getColor(R.color.ds))
            holder.binding.btUserOperate.background = ResourceUtils.getDrawable(R.drawable.g8)
        } else {
            holder.binding.btUserOperate.text = ResourceUtils.getString(R.string.om)
            holder.binding.btUserOperate.setTextColor(ResourceUtils.getColor(R.color.ho))
            holder.binding.btUserOperate.background = ResourceUtils.getDrawable(R.drawable.g6)
        }

        holder.binding.btUserOperate.setOnClickListener {
            if (bool) {
                SRouter.getInstance().build("/fire/im/timeline")
                    .apply {
                        withLong("chat_id", item.followInfo.uid)
                        withString("from", "T3_MyFans")
                    }
                    .navigate(
                        it.context
                    )
            } else {
                // With a null view model, this tap does nothing.
                viewModel?.relationOpReq(item.followInfo.uid, RelationType.FOLLOW.value)
            }
        }

        // time is divided by 1000 before formatting, e.g. 90000 becomes 90.
        holder.binding.tvTime.text = DateTimeHelper.formatTimeAgo(item.followInfo.time / 1000);

        holder.binding.root.setOnClickListener {
            SRouter.getInstance().build("/fire/contactInfo")
                .apply {
                    withLong("ownerUid", item.followInfo.uid)
                    withString("pageSource", "T3_MyFans")
                }
                .navigate(
                    holder.binding.root.context
                )
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<UserItemBinding> =
        BindingViewHolder(
            UserItemBinding.inflate(
                inflater,
                parent,
                false
            )
        )
}
