/*
 * Renders a PhotoMessageScoreItem into a ProfileCardBinding card, adding a formatted score to the
 * profile, photo and time fields. onBindViewHolder logs the item, then fills the avatar, name,
 * gender icon and school. Every optional view is shown or hidden in each branch, so a recycled
 * card keeps no earlier state. The score is read from the notification's reserved map and
 * formatted by PhotoWallUtil. A tap on the photo opens its preview by URL, and a tap on the rest
 * of the card opens the contact page for opUid. Both need a current top activity.
 */
package app.photowall.message

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.drakeet.multitype.ItemViewBinder as ItemBinder
import app.binding3.ProfileCardBinding
import app.list.BindingViewHolder
import app.log.LogFacade
import app.photowall4.PhotoWallUtil
import app.router.SRouter
import app.util7.AppContext
import sg.bigo.fire.R
import sg.bigo.fire.photowall.message.PhotoMessageViewModel

class PhotoMessageScoreItemBinder(viewModel: PhotoMessageViewModel) : ItemBinder<PhotoMessageScoreItem, BindingViewHolder<ProfileCardBinding>>() {
    /**
     * The tag passed to LogFacade for the verbose bind log.
     */
    private val logTag = "PhotoMessageScoreItem"

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<ProfileCardBinding> {
        val binding = ProfileCardBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<ProfileCardBinding>, item: PhotoMessageScoreItem) {
        LogFacade.verbose(logTag, "onBindViewHolder item = $item")
        // The avatar URL and the name fall back to null when userExtraInfo or its userBase is
        // missing.
        holder.binding.avatar.setImageUrl(item.userExtraInfo?.userBase?.avatarUrl?.takeIf { item.userExtraInfo?.userBase != null })
        holder.binding.name.text = item.userExtraInfo?.userBase?.name?.takeIf { item.userExtraInfo?.userBase != null }
        val sex = item.userExtraInfo?.userBase?.sex?.takeIf { item.userExtraInfo?.userBase != null }
        // Sex 1 and sex 2 choose separate drawables. Null or any other value hides the icon, which
        // also clears an icon left by a recycled card.
        when (sex) {
            1.toShort() -> {
                holder.binding.gender.isVisible = true
                holder.binding.gender.setImageResource(R.drawable.ju)
            }
            2.toShort() -> {
                holder.binding.gender.isVisible = true
                holder.binding.gender.setImageResource(R.drawable.jt)
            }
            else -> holder.binding.gender.isVisible = false
        }

        // The result is null when there is no school, and otherwise it is the school's name.
        val schoolName = item.userExtraInfo?.userSchool?.let{
            it.schoolName.takeIf { _ -> item.userExtraInfo?.userSchool != null }
        }
        schoolName.let{
            when {
                // A null or empty name hides the school label. A non-empty one shows it with that
                // text.
                schoolName.isNullOrEmpty() -> holder.binding.school.isVisible = false
                else -> {
                    holder.binding.school.isVisible = true
                    holder.binding.school.text = item.userExtraInfo?.userSchool?.schoolName?.takeIf { item.userExtraInfo?.userSchool != null }
                }
            }
        }

        // The container is shown only if gender or school is visible. For example, sex 0 with no
        // school hides it.
        holder.binding.container.isVisible = holder.binding.gender.isVisible || holder.binding.school.isVisible
        holder.binding.time.text = PhotoWallUtil.formatDate(item.info.opTime)

        holder.binding.photo.setImageSource(4)
        holder.binding.photo.setImageUrl(item.info.photoBaseInfo.photoUrl)

        val score = item.info.reserved["score"]?.toDouble()
        holder.binding.score.text = PhotoWallUtil.formatScore(score ?: 0.0)

        // Listeners are set again on each bind, so they act on the item currently displayed.
        holder.binding.photo.setOnClickListener {
            openPhotoPreview(item)
        }

        holder.binding.root.setOnClickListener {
            openContactInfo(item)
        }
    }

    /**
     * When AppContext has no top activity, the tap does nothing. Otherwise the photo URL goes to
     * the preview route as extra_photo_url.
     */
    private fun openPhotoPreview(item: PhotoMessageScoreItem) {
        val topActivity = AppContext.getTopActivity()
        if (topActivity != null) {
            val builder = SRouter.getInstance().build("/fire/myPhotoPreview")
            builder.withString("extra_photo_url", item.info.photoBaseInfo.photoUrl)
            builder.navigate(topActivity)
        }
    }

    /**
     * Passes the notification's opUid as ownerUid, with no pageSource, and skips navigation when
     * no top activity exists.
     */
    private fun openContactInfo(item: PhotoMessageScoreItem) {
        val topActivity = AppContext.getTopActivity()
        if (topActivity != null){
            val builder = SRouter.getInstance().build("/fire/contactInfo")
            builder.withLong("ownerUid",item.info.opUid)
            builder.navigate(topActivity)
        }
    }
}
