/*
 * Builds footer rows for the emoji list by inflating a frame binding without attaching it to the
 * parent, leaving attachment to the list. Binding changes nothing, since the footer item carries
 * no data.
 */
package app.emojipanel

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import app.binding2.FrameBinding
import app.list.BindingViewHolder

class EmojiFooterDelegate : ItemViewBinder<EmojiFooterItem, BindingViewHolder<FrameBinding>>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<FrameBinding> = BindingViewHolder(
        FrameBinding.inflate(
            inflater,
            parent,
            false
        )
    )

    override fun onBindViewHolder(holder: BindingViewHolder<FrameBinding>, item: EmojiFooterItem) {

    }
}
