package app.peldania

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding2.ConversationItemBinding
import app.conversation.item.DataItem
import app.deeplink.DeepLinkHelper
import app.list.BindingViewHolder
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.R

/**
 * The anonymous question box row of the conversation list: its unread questions; a tap opens the
 * question box (fire://anonymousQuestionBox).
 */
class QuestionBoxBinder : ItemViewBinder<DataItem, BindingViewHolder<ConversationItemBinding>>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<ConversationItemBinding> =
        BindingViewHolder(ConversationItemBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: BindingViewHolder<ConversationItemBinding>, item: DataItem) {
        val binding = holder.binding
        val context = binding.root.context
        val unread = item.data.primaryCount + item.data.secondaryCount
        if (unread > 0) {
            binding.badgeView.visibility = View.VISIBLE
            binding.badgeView.show(unread)
        } else {
            binding.badgeView.hide()
        }
        binding.content.setTextList(
            mutableListOf(
                Pair(
                    context.getString(R.string.im_question_box_title),
                    context.getString(R.string.im_question_box_summary, item.data.primaryCount, item.data.secondaryCount)
                )
            )
        )
        binding.content.startScroll()
        binding.root.setOnClickListener {
            (it.context as? Activity)?.let { activity ->
                DeepLinkHelper.dispatch2(activity, "fire://anonymousQuestionBox", null)
            }
        }
    }

    companion object {
        @JvmStatic
        fun getItemType(): Int = R.layout.conversation_item
    }
}
