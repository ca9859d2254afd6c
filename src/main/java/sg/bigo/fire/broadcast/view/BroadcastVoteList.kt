/*
 * Shows a vote card: a title, a list of options drawn by VoteAdapter, a total vote count and a
 * link to create a new vote. Callers push option lists in through setItems, setVotedItems or
 * updateItems. Each hands them to the adapter and then calls refreshTotal, which recomputes the
 * total and uses the adapter's selectedIndex to pick the total's color and whether the create link
 * shows.
 */
package sg.bigo.fire.broadcast.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.moment2.VoteOption
import app.util7.AppContext
import app.util7.ResourceUtils
import app.util7.ScreenUtils
import moment.MomentNavigator
import sg.bigo.fire.R
import vote.VoteAdapter
import vote.VoteListener

class BroadcastVoteList @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val itemsView: RecyclerView
    private val totalView: TextView
    private val createView: TextView

    private val adapter: VoteAdapter = VoteAdapter()

    init {
        // Inflates with this view as parent, so the children are looked up in the inflated layout;
        // requireViewById throws if any id is missing.
        val root = LayoutInflater.from(context).inflate(R.layout.at, this, true)
        titleView = root.requireViewById(R.id.tv_vote_list_title)
        itemsView = root.requireViewById(R.id.rv_vote_list_items)
        totalView = root.requireViewById(R.id.tv_vote_list_total)
        createView = root.requireViewById(R.id.tv_vote_list_create)
        createView.setOnClickListener { openVoteCreate() }
        itemsView.adapter = adapter
        itemsView.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Setting the title refreshes the title view at once; the empty default is not pushed to the
     * view until the first assignment.
     */
    var title: String = ""
        set(value) {
            field = value
            refreshTitle()
        }

    fun setItems(items: List<VoteOption>) {
        adapter.setItems(items)
        refreshTotal()
    }

    /**
     * Only allowed while nothing is selected (selectedIndex -1); calling it after a vote throws
     * IllegalStateException. updateItems has no such check and can replace an existing selection.
     */
    fun setVotedItems(items: List<VoteOption>, votedIndex: Int) {
        if (adapter.selectedIndex != -1) {
            throw IllegalStateException("already voted!")
        }
        adapter.setVotedItems(items, votedIndex)
        refreshTotal()
    }

    fun updateItems(items: List<VoteOption>, votedIndex: Int) {
        adapter.setItemsWithSelection(items, votedIndex)
        refreshTotal()
    }

    fun setOnVoteItemClickListener(listener: VoteListener) {
        adapter.setVoteListener(listener)
    }

    fun setClickListener(listener: View.OnClickListener) {
        adapter.setItemClickListener(listener)
    }

    private fun refreshTitle() {
        titleView.text = this.title
        // Deferred with post so the text has been laid out and lineCount reflects the real wrap.
        titleView.post {
            // A wrapped title gets no top margin, a single-line one gets 4dp
            val lp = titleView.layoutParams as ConstraintLayout.LayoutParams
            if (titleView.lineCount > 1) {
                lp.topMargin = 0
            } else {
                lp.topMargin = ScreenUtils.dp2px(4f)
            }
            titleView.layoutParams = lp
        }
    }

    private fun refreshTotal() {
        // Sums the count of every option, e.g. counts 3, 5 and 2 give a total of 10, which is
        // formatted into the string resource.
        val total = adapter.items.sumOf { it.count }
        totalView.text = ResourceUtils.getFormattedString(R.string.bu, total)
        // selectedIndex -1 means no vote yet: the total turns grey and the create link is hidden;
        // once an option is selected the total darkens and the link shows.
        createView.isVisible = if (adapter.selectedIndex == -1) {
            totalView.setTextColor(Color.parseColor("#999999"))
            false
        } else {
            totalView.setTextColor(Color.parseColor("#34383C"))
            true
        }
    }

    companion object {
        /**
         * Opens the vote editor from the top activity instead of this view's context, so the
         * companion needs no view instance.
         */
        private fun openVoteCreate() {
            MomentNavigator.openEditVote(AppContext.getTopActivity(), false)
        }
    }
}
