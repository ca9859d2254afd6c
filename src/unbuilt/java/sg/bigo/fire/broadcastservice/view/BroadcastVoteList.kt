/*
 * Compound view that shows a vote: a title, a RecyclerView of options backed by VoteListAdapter, a
 * total-votes line and a create-vote link. The init block inflates the layout into this view and
 * attaches the adapter and a vertical layout manager. Callers set title, supply options through
 * setItems and install listeners, which are passed on to the adapter. The total and its styling
 * come from the adapter's items and votedPosition, and they change on screen only when updateTotal
 * runs.
 */
package sg.bigo.fire.broadcastservice.view

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lib.app.activity.ActivityStack
import lib.app.main.broadcast.model.VoteOption
import lib.app.main.broadcast.vote.OnVoteItemClickListener
import lib.app.main.broadcast.vote.TitlePostRunnable
import lib.app.main.broadcast.vote.VoteListAdapter
import lib.app.main.router.Router
import lib.app.ui.kit.base.util.UiUtils
import sg.bigo.fire.R

class BroadcastVoteList @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The initial empty value goes straight to the backing field without running the setter, so
     * titleView, assigned later in init, is never touched before it exists.
     */
    var title: String = ""
        set(value) {
            field = value
            titleView.text = value
            // Posted to the title view's queue, so the runnable runs after the new text has been
            // set.
            titleView.post(TitlePostRunnable(this))
        }

    val titleView: TextView
    val itemsView: RecyclerView
    val totalView: TextView
    val createView: TextView

    val adapter = VoteListAdapter()

    init {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.ak, this, true)
        titleView = view.findViewById(R.id.tv_vote_list_title)
        itemsView = view.findViewById(R.id.rv_vote_list_items)
        totalView = view.findViewById(R.id.tv_vote_list_total)
        createView = view.findViewById(R.id.tv_vote_list_create)
        createView.setOnClickListener(CreateClickListener)
        itemsView.adapter = adapter
        itemsView.layoutManager = LinearLayoutManager(context)
    }

    fun updateTotal() {
        // Example: options with voteCount 3 and 5 give a total of 8, formatted through the bl
        // string.
        val total = adapter.items.sumOf {
            it.voteCount
        }
        totalView.text = UiUtils.getString(R.string.bl, total)

        // A votedPosition of -1 means nothing is voted: the total turns grey and the create link
        // is hidden; any other position shows the darker color and the link.
        if (adapter.votedPosition == -1) {
            totalView.setTextColor(Color.parseColor("#999999"))
            createView.visibility = View.GONE
        } else {
            totalView.setTextColor(Color.parseColor("#34383C"))
            createView.visibility = View.VISIBLE
        }
    }

    fun setClickListener(listener: View.OnClickListener) {
        adapter.clickListener = listener
    }

    /**
     * Replaces all options, resets votedPosition to -1 and refreshes the whole list and total, so
     * an empty list shows a total of 0 with the create link hidden.
     */
    fun setItems(items: List<VoteOption>) {
        adapter.items.clear()
        adapter.items.addAll(items)
        adapter.votedPosition = -1
        adapter.notifyDataSetChanged()
        updateTotal()
    }

    fun setOnVoteItemClickListener(listener: OnVoteItemClickListener) {
        adapter.voteItemClickListener = listener
    }

    /**
     * One listener object shared by every instance; if the stack has no top activity the click is
     * ignored, otherwise it opens a fire-scheme URI with authority momentEditVote and source 1.
     */
    object CreateClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            val activity = ActivityStack.getTopActivity() ?: return
            val uri = Uri.Builder().scheme("fire")
                .authority("momentEditVote")
                .appendQueryParameter("source", "1")
                .build()
            Router.open(activity, uri.toString(), null)
        }
    }
}
