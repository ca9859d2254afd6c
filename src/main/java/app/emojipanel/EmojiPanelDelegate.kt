/*
 * Builds panel rows from a container frame binding inflated with attach set to false, so the list
 * attaches it. Binding sets nothing, because the panel item holds no data.
 */
package app.emojipanel

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import app.binding2.FrameContainerBinding
import app.list.BindingViewHolder

class EmojiPanelDelegate : ItemViewBinder<EmojiPanelItem, BindingViewHolder<FrameContainerBinding>>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<FrameContainerBinding> = BindingViewHolder(
        FrameContainerBinding.inflate(
            inflater,
            parent,
            false
        )
    )

    override fun onBindViewHolder(holder: BindingViewHolder<FrameContainerBinding>, item: EmojiPanelItem) {

    }
}
