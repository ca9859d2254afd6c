/*
 * MultiType binder that shows each EmojiItem's bitmap; tapping an item passes the emoji's
 * spannable to the current SpanCallback.
 */
package app.emoji3

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding2.ImageBinding
import app.list.BindingViewHolder
import com.drakeet.multitype.ItemViewBinder as ItemBinder
import ui.adapter.SpanCallback

class EmojiAdapter(val listener: () -> SpanCallback?) : ItemBinder<EmojiItem, BindingViewHolder<ImageBinding>>() {
    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<ImageBinding> {
        return BindingViewHolder(ImageBinding.inflate(inflater, parent, false))
    }

    override fun bindViewHolder(holder: BindingViewHolder<ImageBinding>, item: EmojiItem) {
        holder.binding.image.setImageBitmap(item.emoji.bitmap)
        holder.binding.root.setOnClickListener {
            // The listener lambda is evaluated on each click, so if it returns null at that moment
            // the tap does nothing.
            listener()?.onSpanText(item.emoji.toSpannable())
        }
    }
}
