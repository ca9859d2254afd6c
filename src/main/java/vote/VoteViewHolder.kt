/*
 * Looks up the five child views of a vote row once, when the holder is created, so each bind
 * reuses them. requireViewById throws if the inflated layout lacks any of these ids.
 */
package vote

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sg.bigo.fire.R

/**
 * 投票列表项的持有者
 */
class VoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val backgroundView: View = itemView.requireViewById(R.id.bg_vote_list_item)
    val progressBar: ProgressBar = itemView.requireViewById(R.id.pb_vote_list_item)
    val labelView: TextView = itemView.requireViewById(R.id.tv_vote_list_item_label)
    val contentView: TextView = itemView.requireViewById(R.id.tv_vote_list_item_content)
    val percentView: TextView = itemView.requireViewById(R.id.tv_vote_list_item_percent)
}
