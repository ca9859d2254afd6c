/*
 * Binds a UserInfoItem into a college card for a multi-type list: each item helper returns a
 * visibility paired with text or an image URL, and both are applied to the matching view. A tap
 * sends a campus stat, opens the school page through a deep link, and hides the new-post count on
 * that card.
 */
package broadcast.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.CollegeCardBinding
import app.deeplink.DeepLinkHelper
import app.list.BindingViewHolder
import app.util7.AppContext
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.report.broadcast.BroadcastStatReport
import ui.list.UserInfoItem

class SchoolMomentAdapter : ItemViewBinder<UserInfoItem, BindingViewHolder<CollegeCardBinding>>() {

    companion object {}

    override fun onBindViewHolder(holder: BindingViewHolder<CollegeCardBinding>, item: UserInfoItem) {
        holder.binding.apply {
            // Visibility and content are both set on every bind, so a reused holder always shows
            // the current item's badge, count and avatars and never a previous item's.
            val (addStateVisibility, addStateText) = item.schoolAuthorityBadge()
            this.addStateText.visibility = addStateVisibility
            this.addStateText.text = addStateText
            val (updateCountVisibility, updateCountText) = item.newPostCountLabel()
            this.updateCountText.visibility = updateCountVisibility
            this.updateCountText.text = updateCountText
            schoolNameText.text = item.getShowSchoolName()
            val (firstAvatarVisibility, firstAvatarUrl) = item.firstAvatarBadge()
            this.viewP1.visibility = firstAvatarVisibility
            this.viewP1.setImageUrl(firstAvatarUrl)
            val (secondAvatarVisibility, secondAvatarUrl) = item.secondAvatarBadge()
            this.viewP2.visibility = secondAvatarVisibility
            this.viewP2.setImageUrl(secondAvatarUrl)
            val (thirdAvatarVisibility, thirdAvatarUrl) = item.thirdAvatarBadge()
            this.viewP3.visibility = thirdAvatarVisibility
            this.viewP3.setImageUrl(thirdAvatarUrl)
            // The listener is replaced on each bind, so it always captures the item currently
            // shown in this holder.
            root.setOnClickListener {
                BroadcastStatReport.SCHOOL_MOMENT.StatParams(campus = item.getShowSchoolName()).report()
                openSchoolPage(item.userInfo)
                // Only the view is changed here. The next bind of this holder sets the visibility
                // again from newPostCountLabel.
                this.updateCountText.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<CollegeCardBinding> {
        // attachToRoot is false because the list attaches the row view itself.
        val binding = CollegeCardBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    fun openSchoolPage(userInfo: UserExtraInfo) {
        val builder = Uri.Builder().also {
            it.scheme("fire")
                .authority("momentSchool")
                .appendQueryParameter("schoolId", "${userInfo.showSchoolId}")
                .appendQueryParameter("schoolName", userInfo.showSchoolName)
        }
        // With no top activity the method returns without dispatching. A tap then only reports the
        // stat and hides the count.
        DeepLinkHelper.dispatch(AppContext.getTopActivity() ?: return, builder.build().toString(), null)
    }
}
