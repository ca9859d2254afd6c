package app.peldania

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
            // Type 2 draws the count; the default type 1 is a bare dot.
            binding.badgeView.badgeViewType = 2
            binding.badgeView.visibility = View.VISIBLE
            binding.badgeView.show(unread)
        } else {
            binding.badgeView.hide()
        }
        binding.root.findViewById<TextView>(R.id.name)?.text = context.getString(R.string.im_question_box_title)
        // The view cycles through the first text of each pair: the counts, then the questions.
        val texts = mutableListOf(Pair(context.getString(R.string.im_question_box_summary, item.data.primaryCount, item.data.secondaryCount), ""))
        item.data.items.forEach { texts.add(Pair(it.content.orEmpty(), "")) }
        // A rebind with the same texts leaves the switcher as it is: setting its text again asks
        // the list for a new layout, which binds the row again.
        if (binding.content.tag != texts) {
            binding.content.tag = texts
            binding.content.setTextList(texts)
            // The child text views come with the animation, and the handler copies the list it is given.
            binding.content.setAnimTime(300)
            binding.content.setTextStillTime(3000)
            binding.content.startScroll()
        }
        binding.root.setOnClickListener {
            (it.context as? Activity)?.let { activity ->
                DeepLinkHelper.dispatch(activity, "fire://anonymousQuestionBox", null)
            }
        }
    }

    companion object {
        @JvmStatic
        fun getItemType(): Int = R.layout.conversation_item
    }
}
