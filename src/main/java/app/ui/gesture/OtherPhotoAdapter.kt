/*
 * Binds OtherPhotoItem entries into list rows inflated from OtherPhotoBinding. Each row gets its
 * height from LayoutSizes, shows the photo, and shows a like count only when the count is nonzero.
 * A tap opens the mark screen for the photo's id, but only for items that carry user extra info. A
 * long press opens a preview route with the photo URL. Both navigations use whatever activity
 * AppContext reports on top, and do nothing if there is none.
 */
package app.ui.gesture

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util7.AppContext
import app.util7.ResourceUtils
import databinding.OtherPhotoBinding
import app.layout.LayoutSizes
import app.router.SRouter
import sg.bigo.fire.R
import sg.bigo.fire.photowall.otherphoto.OtherPhotoViewModel
import sg.bigo.fire.photowall.otherphoto.mark.OtherPhotoMarkActivity
import app.list.BindingViewHolder
import com.drakeet.multitype.ItemViewBinder

class OtherPhotoAdapter(viewModel: OtherPhotoViewModel?)
    : ItemViewBinder<OtherPhotoItem, BindingViewHolder<OtherPhotoBinding>>() {

    override fun onBindViewHolder(holder: BindingViewHolder<OtherPhotoBinding>, item: OtherPhotoItem) {
        holder.binding.root.layoutParams.height = LayoutSizes.getItemHeight()
        holder.binding.image.setImageSource(4)
        holder.binding.image.setImageUrl(item.photoInfo.baseInfo.photoUrl)
        if (item.photoInfo.likeNum == 0L) {
            holder.binding.text.visibility = View.GONE
        } else {
            holder.binding.text.visibility = View.VISIBLE
            holder.binding.text.text = ResourceUtils.getFormattedString(R.string.s6, "${item.photoInfo.likeNum}")
        }
        // The listener is cleared in the else branch so that a recycled row which once held an
        // item with user info stops opening that old item.
        if (item.userExtraInfo != null) {
            holder.binding.root.setOnClickListener {
                openPhotoMark(item)
            }
        } else {
            holder.binding.root.setOnClickListener(null)
        }
        holder.binding.root.setOnLongClickListener {
            openPhotoPreview(item)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<OtherPhotoBinding> {
        val binding = OtherPhotoBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    companion object {

        private fun openPhotoPreview(item: OtherPhotoItem): Boolean {
            AppContext.getTopActivity()?.let {
                val builder = SRouter.getInstance().build("/fire/otherPhotoPreview")
                builder.withString("extra_photo_url", item.photoInfo.baseInfo.photoUrl)
                builder.navigate(it)
            }
            // Returning true marks the long press as consumed, so no ordinary click follows it.
            return true
        }

        private fun openPhotoMark(item: OtherPhotoItem) {
            AppContext.getTopActivity()?.let {
                OtherPhotoMarkActivity.start(it, item.photoInfo.baseInfo.photoId)
            }
        }
    }
}
