/*
 * Renders a PhotoMessageIgnoreItem into a UserItemBinding row and wires two taps to navigation.
 * Each bind first logs the item verbosely. It then fills the avatar, name, gender icon, school and
 * formatted time, and sets every optional view's visibility in each branch so recycled rows keep
 * no earlier state. Tapping the photo routes to a preview of its URL. Tapping the rest of the row
 * routes to the contact page for the notification's opUid, with no pageSource. Both routes need a
 * current top activity and otherwise do nothing.
 */
package app.photowall.message

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.drakeet.multitype.ItemViewBinder as ItemBinder
import app.binding3.UserItemBinding
import app.list.BindingViewHolder
import app.log.LogFacade
import app.photowall4.PhotoWallUtil
import app.router.SRouter
import app.util7.AppContext
import sg.bigo.fire.R
import sg.bigo.fire.photowall.message.PhotoMessageViewModel

class PhotoMessageIgnoreItemBinder(viewModel: PhotoMessageViewModel) : ItemBinder<PhotoMessageIgnoreItem, BindingViewHolder<UserItemBinding>>() {
    /**
     * The tag passed to LogFacade for this binder's bind logs.
     */
    private val logTag = "PhotoMessageIgnoreItemBinder"

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<UserItemBinding> {
        val binding = UserItemBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<UserItemBinding>, item: PhotoMessageIgnoreItem) {
        // The log text comes from PhotoMessageIgnoreItem.toString, so it includes the whole
        // notification and profile.
        LogFacade.verbose(logTag, "onBindViewHolder item = $item")
        // The avatar URL and the name become null when userExtraInfo or its userBase is missing.
        holder.binding.ivAvatar.setImageUrl(item.userExtraInfo?.userBase?.avatarUrl?.takeIf { item.userExtraInfo?.userBase != null })
        holder.binding.tvName.text = item.userExtraInfo?.userBase?.name?.takeIf { item.userExtraInfo?.userBase != null }
        val sex = item.userExtraInfo?.userBase?.sex?.takeIf { item.userExtraInfo?.userBase != null }
        // Only sex 1 and sex 2 show an icon, each with its own drawable. A null or any other value
        // hides the view, so a reused row does not keep an old icon.
        when (sex) {
            1.toShort() -> {
                holder.binding.ivGender.isVisible = true
                holder.binding.ivGender.setImageResource(R.drawable.ju)
            }
            2.toShort() -> {
                holder.binding.ivGender.isVisible = true
                holder.binding.ivGender.setImageResource(R.drawable.jt)
            }
            else -> holder.binding.ivGender.isVisible = false
        }

        // Both a null school and an empty schoolName hide the label. Any non-empty name shows it.
        val schoolName = item.userExtraInfo?.userSchool?.let { it.schoolName.takeIf { item.userExtraInfo?.userSchool != null }  }
        when {
            schoolName.isNullOrEmpty() -> holder.binding.tvSchool.isVisible = false
            else -> {
                holder.binding.tvSchool.isVisible = true
                holder.binding.tvSchool.text = item.userExtraInfo?.userSchool?.schoolName?.takeIf { item.userExtraInfo?.userSchool != null }
            }
        }

        // The wrapper stays visible only if at least one of gender or school is shown. With sex 0
        // and schoolName "", it is hidden.
        holder.binding.llContainer.isVisible = holder.binding.ivGender.isVisible || holder.binding.tvSchool.isVisible

        holder.binding.tvTime.text = PhotoWallUtil.formatDate(item.info.opTime)
        holder.binding.ivPhoto.setImageSource(4)
        holder.binding.ivPhoto.setImageUrl(item.info.photoBaseInfo.photoUrl)

        // Listeners are replaced on each bind so that the lambdas refer to the current item.
        holder.binding.ivPhoto.setOnClickListener {
            openPhotoPreview(item)
        }

        holder.binding.root.setOnClickListener {
            openContactInfo(item)
        }
    }

    /**
     * The route is built only when AppContext has a top activity. Otherwise the tap has no effect.
     */
    private fun openPhotoPreview(item: PhotoMessageIgnoreItem) {
        val topActivity = AppContext.getTopActivity()
        if (topActivity != null) {
            val builder = SRouter.getInstance().build("/fire/myPhotoPreview")
            builder.withString("extra_photo_url", item.info.photoBaseInfo.photoUrl)
            builder.navigate(topActivity)
        }
    }

    /**
     * Only ownerUid, taken from the notification's opUid, is passed to the contact page.
     */
    private fun openContactInfo(item: PhotoMessageIgnoreItem) {
        val topActivity = AppContext.getTopActivity()
        if (topActivity != null){
            val builder = SRouter.getInstance().build("/fire/contactInfo")
            builder.withLong("ownerUid",item.info.opUid)
            builder.navigate(topActivity)
        }
    }

}
