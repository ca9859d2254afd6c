/*
 * Builds tab rows for the emoji panel from a text-label binding inflated without attaching it to
 * the parent. Binding leaves the row untouched, because the tab item carries no data.
 */
package app.emojipanel

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import app.binding2.TextLabelBinding
import app.list.BindingViewHolder

class EmojiTabDelegate : ItemViewBinder<EmojiTabItem, BindingViewHolder<TextLabelBinding>>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<TextLabelBinding> = BindingViewHolder(
        TextLabelBinding.inflate(
            inflater,
            parent,
            false
        )
    )

    override fun onBindViewHolder(holder: BindingViewHolder<TextLabelBinding>, item: EmojiTabItem) {

    }
}
