/*
 * Binds share channel items to a row with a name and an image, and forwards a tap on a row to the
 * view model with that item's channel type.
 */
package app.photowall.share

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder as ItemBinder
import app.binding3.NameImageBinding
import app.list.BindingViewHolder
import sg.bigo.fire.photowall.share.dialog.PhotoWallShareViewModel

class ShareAdapter(private val viewModel: PhotoWallShareViewModel?) : ItemBinder<ShareBean, BindingViewHolder<NameImageBinding>>() {

    override fun onCreateViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<NameImageBinding> = BindingViewHolder(
        NameImageBinding.inflate(layoutInflater, parent, false)
    )

    override fun onBindViewHolder(holder: BindingViewHolder<NameImageBinding>, item: ShareBean) {
        val binding = holder.binding
        binding.run {
            ivImage.setImageResource(item.iconId)
            tvName.text = item.name
            // The listener captures the item bound at this point, so a recycled row reports its
            // latest item.
            root.setOnClickListener{
                handleShareClick(item)
            }
        }
    }

    /**
     * With a null view model, the tap is ignored.
     */
    private fun handleShareClick(item: ShareBean) {
        viewModel?.onShareChannelClick(item.channelType)
    }


}
