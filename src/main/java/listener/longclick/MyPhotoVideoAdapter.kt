/*
 * Binds a cell whose picture is loaded from the PhotoInfo URL at the shared cell height but which
 * cannot be opened. A tap only shows the tc toast. A long press posts the PhotoInfo to the view
 * model's photoInfo and reports photo-wall event 19, the same path the image cells use.
 */
package listener.longclick

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding3.AuditStateBinding
import app.layout.LayoutSizes
import app.list.BindingViewHolder
import app.photowall.PhotoWallReport
import app.resources.ToastUtil
import com.drakeet.multitype.ItemViewBinder as ItemBinder
import sg.bigo.fire.R
import sg.bigo.fire.photowall.myphoto.MyPhotoViewModel

class MyPhotoVideoAdapter(val viewModel: MyPhotoViewModel?) :
    ItemBinder<MyPhotoVideoItem, BindingViewHolder<AuditStateBinding>>() {
    override fun onBindViewHolder(holder: BindingViewHolder<AuditStateBinding>,
                                  item: MyPhotoVideoItem) {
        holder.binding.root.layoutParams.height=LayoutSizes.getItemHeight()
        val photo = item.photoInfo
        holder.binding.image.setImageSource(4)
        holder.binding.image.setImageUrl(photo.baseInfo.photoUrl)

        // A tap never reaches the view model; only the long press does.
        holder.binding.root.setOnClickListener { showUnsupportedToast() }
        holder.binding.root.setOnLongClickListener { onPhotoLongClick(item) }

    }


    /**
     * The report runs even when the view model is null. Returning true consumes the press, so the
     * toast click does not also fire.
     */
    fun onPhotoLongClick(item: MyPhotoVideoItem): Boolean {
        viewModel?.photoInfo?.value = item.photoInfo
        PhotoWallReport().PhotoWallEvent(19).report()
        return true
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<AuditStateBinding> = AuditStateBinding.inflate(inflater, parent, false).let { BindingViewHolder(it) }
}

/**
 * Private to this file and uses no adapter state; it shows the tc string resource as a toast.
 */
private fun showUnsupportedToast() {
    ToastUtil.showToastResWithDuration(R.string.tc)
}
