/*
 * Binds the list cell for a photo that is still uploading. Each bind sets the cell to the shared
 * item height and shows the local file through a Uri made from the item's path. Over it goes the
 * rr drawable, loaded by a res URL with forced static display turned off.
 */
package listener.longclick

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding3.UploadingBinding
import app.bitmap.BitmapUtils
import app.layout.LayoutSizes
import app.list.BindingViewHolder
import com.drakeet.multitype.ItemViewBinder as ItemBinder
import sg.bigo.fire.R
import sg.bigo.fire.photowall.myphoto.MyPhotoViewModel

class MyPhotoAddAdapter(viewModel: MyPhotoViewModel?) :
    ItemBinder<MyPhotoAddItem, BindingViewHolder<UploadingBinding>>() {
    override fun onBindViewHolder(holder: BindingViewHolder<UploadingBinding>,
                                  item: MyPhotoAddItem) {
        // The height is set on every bind because a recycled holder keeps the layout params it was
        // given before.
        holder.binding.root.layoutParams.height=LayoutSizes.getItemHeight()
        holder.binding.image.setImageURI(BitmapUtils.toUri(item.filePath))
        holder.binding.uploadingImage.setForceStaticImage(false)
        // The URL embeds the drawable's resource id, so it changes whenever R.drawable.rr is
        // renumbered.
        holder.binding.uploadingImage.setImageUrl("res://com.yy.huanju/${R.drawable.rr}")
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<UploadingBinding> = UploadingBinding.inflate(inflater, parent, false).let { BindingViewHolder(it) }
}
