/*
 * Builds header rows for the emoji list from a title-text binding inflated without attaching it to
 * the parent. Binding sets nothing, so the row keeps whatever the inflated layout holds.
 */
package app.emojipanel

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import app.binding2.TitleTextBinding
import app.list.BindingViewHolder

class EmojiHeaderDelegate : ItemViewBinder<EmojiHeaderItem, BindingViewHolder<TitleTextBinding>>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<TitleTextBinding> = BindingViewHolder(
        TitleTextBinding.inflate(
            inflater,
            parent,
            false
        )
    )

    override fun onBindViewHolder(holder: BindingViewHolder<TitleTextBinding>, item: EmojiHeaderItem) {

    }
}
