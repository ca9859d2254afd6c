/*
 * Binds each emoji row: it shows the emoji's bitmap and, on tap, sends the emoji's spannable text
 * to the current span callback and reports the click to the optional view model.
 */
package app.emojipanel

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import app.binding2.ImageFrameBinding
import app.list.BindingViewHolder
import sg.bigo.fire.im.chat.common.emoji.common.CommonEmojiViewModel
import ui.adapter.SpanCallback

class EmojiDelegate(
    val listener: () -> SpanCallback?,
    val viewModel:CommonEmojiViewModel?
) : ItemViewBinder<EmojiItem, BindingViewHolder<ImageFrameBinding>>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<ImageFrameBinding> =
        BindingViewHolder(
            ImageFrameBinding.inflate(inflater, parent, false)
        )

    override fun onBindViewHolder(holder: BindingViewHolder<ImageFrameBinding>, item: EmojiItem) {
        holder.binding.image.setImageBitmap(item.emoji.getBitmap())
        holder.binding.root.setOnClickListener {
            // The lambda runs at click time, so a null callback skips only the text insertion.
            listener()?.onSpanText(item.emoji.toSpannable())
            viewModel?.handleEmojiClicked(item.emoji)
        }
    }
}
