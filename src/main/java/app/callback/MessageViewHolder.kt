package app.callback

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.binding2.ImMessageItemBinding

/**
 * 聊天消息项的ViewHolder
 */
open class MessageViewHolder<CV : ViewBinding> (
    val binding: ImMessageItemBinding, val contentBinding: CV
) : RecyclerView.ViewHolder(binding.root)
