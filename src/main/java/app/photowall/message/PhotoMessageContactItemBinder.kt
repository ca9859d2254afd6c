/*
 * Renders a PhotoMessageContactItem into a UserLikeItemBinding row and wires two taps to
 * navigation. onCreateViewHolder inflates the row. onBindViewHolder fills the avatar, name, gender
 * icon, school and formatted time from the item's optional profile and its notification. It sets
 * every optional view's visibility in each branch, so a recycled row keeps no state from an
 * earlier item. Tapping the photo opens a preview of its URL, and tapping the rest of the row
 * opens the contact page for the notification's opUid. Both go through the current top activity
 * and do nothing when there is none.
 */
package app.photowall.message

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.drakeet.multitype.ItemViewBinder as ItemBinder
import app.binding3.UserLikeItemBinding
import app.list.BindingViewHolder
import app.photowall4.PhotoWallUtil
import app.router.SRouter
import app.util7.AppContext
import sg.bigo.fire.R
import sg.bigo.fire.photowall.message.PhotoMessageViewModel

class PhotoMessageContactItemBinder(viewModel: PhotoMessageViewModel) : ItemBinder<PhotoMessageContactItem, BindingViewHolder<UserLikeItemBinding>>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<UserLikeItemBinding> {
        val binding = UserLikeItemBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<UserLikeItemBinding>, item: PhotoMessageContactItem) {
        // The avatar URL and the name become null whenever userExtraInfo or its userBase is
        // absent.
        holder.binding.ivAvatar.setImageUrl(item.userExtraInfo?.userBase?.avatarUrl?.takeIf { item.userExtraInfo?.userBase != null })
        holder.binding.tvName.text = item.userExtraInfo?.userBase?.name?.takeIf { item.userExtraInfo?.userBase != null }
        val sex = item.userExtraInfo?.userBase?.sex?.takeIf { item.userExtraInfo?.userBase != null }
        // Sex 1 and sex 2 each pick their own drawable. A null or any other value hides the icon,
        // so a recycled row never shows the previous user's icon.
        when (sex) {
            1.toShort() -> {
                holder.binding.ivGender.isVisible = true
                holder.binding.ivGender.setImageResource(R.drawable.ju)
            }
            2.toShort() -> {
                holder.binding.ivGender.isVisible = true
                holder.binding.ivGender.setImageResource(R.drawable.jt)
            }
            else -> {
                holder.binding.ivGender.isVisible = false
            }
        }

        // A missing school and an empty schoolName are handled alike: both hide the label.
        val schoolName = item.userExtraInfo?.userSchool?.let { it.schoolName.takeIf { item.userExtraInfo?.userSchool != null }  }
        when {
            schoolName.isNullOrEmpty() -> {
                holder.binding.tvSchool.isVisible = false
            }
            else -> {
                holder.binding.tvSchool.isVisible = true
                holder.binding.tvSchool.text = item.userExtraInfo?.userSchool?.schoolName?.takeIf { item.userExtraInfo?.userSchool != null }
            }
        }

        // The wrapper is hidden when neither gender nor school is shown. For example, sex 0 with
        // no school leaves only the name visible.
        holder.binding.llContainer.isVisible = holder.binding.ivGender.isVisible || holder.binding.tvSchool.isVisible

        // opTime is passed straight to PhotoWallUtil.formatDate for display.
        holder.binding.tvTime.text = PhotoWallUtil.formatDate(item.info.opTime)
        holder.binding.ivPhoto.setImageSource(4)
        holder.binding.ivPhoto.setImageUrl(item.info.photoBaseInfo.photoUrl)


        // The listeners are reassigned on every bind, so each one captures the item now shown and
        // not an earlier one.
        holder.binding.ivPhoto.setOnClickListener {
            openPhotoPreview(item)
        }

        holder.binding.root.setOnClickListener {
            openContactInfo(item)
        }
    }

    /**
     * With no top activity the tap is dropped silently. Otherwise the photo URL is routed under
     * the extra_photo_url key.
     */
    private fun openPhotoPreview(item: PhotoMessageContactItem) {
        val topActivity = AppContext.getTopActivity()
        if (topActivity != null) {
            val builder = SRouter.getInstance().build("/fire/myPhotoPreview")
            builder.withString("extra_photo_url", item.info.photoBaseInfo.photoUrl)
            builder.navigate(topActivity)
        }
    }

    private fun openContactInfo(item: PhotoMessageContactItem) {
        val topActivity = AppContext.getTopActivity()
        if (topActivity != null){
            val builder = SRouter.getInstance().build("/fire/contactInfo")
            // Along with ownerUid, this binder sends a fixed pageSource value to the contact page.
            builder.withString("pageSource", "T3_PhotoImpression")
            builder.withLong("ownerUid",item.info.opUid)
            builder.navigate(topActivity)
        }
    }

}
