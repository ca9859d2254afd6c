/*
 * Shows vote options in a RecyclerView and switches every row between an unvoted look and a voted
 * look that shows each option's share of the total count. selectedIndex is the mode switch: -1
 * means no vote yet, and rows then report clicks to voteListener with their position. A valid
 * index means voted, and rows then pass clicks to itemClickListener. setVotedItems sets animating
 * so the next bind pass grows each progress bar from zero in 20 ms ticks, and binding the last row
 * clears the flag. Shares are rounded to one decimal, and the last option takes the remainder.
 */
package vote

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.moment2.VoteOption
import app.util7.ResourceUtils
import app.util7.ViewUtils
import java.math.BigDecimal
import sg.bigo.fire.R

/**
 * 投票的列表适配器
 */
class VoteAdapter : RecyclerView.Adapter<VoteViewHolder>() {
    // 所有项
    @JvmField
    var items: MutableList<VoteOption> = mutableListOf()

    // 选中的项索引
    @JvmField
    var selectedIndex = -1

    // 是否处于动画中
    @JvmField
    var animating: Boolean = false

    // 点了某个选项的监听器
    @JvmField
    var voteListener: VoteListener? = null

    // 点了某个项的监听器
    @JvmField
    var itemClickListener: View.OnClickListener? = null

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoteViewHolder {
        return createViewHolder(parent)
    }

    override fun onBindViewHolder(holder: VoteViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * 获取所有项
     */
    fun getItems(): List<VoteOption> {
        return items
    }

    /**
     * 获取选中的项索引
     */
    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    /**
     * 获取点了某个项的监听器
     */
    fun getItemClickListener(): View.OnClickListener? {
        return itemClickListener
    }

    /**
     * 获取点了某个选项的监听器
     */
    fun getVoteListener(): VoteListener? {
        return voteListener
    }

    /**
     * 创建项的持有者
     */
    fun createViewHolder(parent: ViewGroup): VoteViewHolder {
        val itemView = ViewUtils.getLayoutInflater(parent).inflate(R.layout.au, parent, false)
        return VoteViewHolder(itemView)
    }

    /**
     * 绑定项
     */
    fun bindItem(holder: VoteViewHolder, position: Int) {
        val item = items[position]
        // The mode comes from the adapter-wide selectedIndex, not from the item, so all rows
        // switch together.
        if (selectedIndex == -1) {
            // 未投票
            bindUnvoted(position, item, holder)
        } else {
            // 已投票
            bindVoted(position, item, holder)
        }
        // Later rebinds, such as after scrolling, then show the final progress at once; if the
        // last row is not bound in the pass, animating stays true until it is.
        if (position == items.size - 1) {
            // 绑定最后一项后重置动画状态
            animating = false
        }
    }

    /**
     * 绑定未投票的选项项
     */
    fun bindUnvoted(position: Int, item: VoteOption, holder: VoteViewHolder) {
        holder.backgroundView.visibility = View.VISIBLE
        holder.progressBar.visibility = View.GONE
        holder.labelView.background = getRankIcon(position)
        holder.contentView.text = item.content
        holder.contentView.setTextColor(ResourceUtils.getColor(R.color.hg))
        holder.contentView.setTypeface(null, Typeface.NORMAL)
        holder.percentView.visibility = View.INVISIBLE
        // The lambda captures position at bind time, so onVote receives the index this row was
        // bound with.
        holder.itemView.setOnClickListener {
            onVoteClick(position)
        }
    }

    /**
     * 处理点击选项事件
     */
    fun onVoteClick(position: Int) {
        getVoteListener()?.onVote(position)
    }

    /**
     * 绑定已投票的项
     */
    fun bindVoted(position: Int, item: VoteOption, holder: VoteViewHolder) {
        holder.backgroundView.visibility = View.INVISIBLE
        holder.progressBar.visibility = View.VISIBLE
        // The voter's own option gets distinct drawables, a bold font and its own colors; the
        // other rows fall back to rank-based backgrounds.
        holder.progressBar.progressDrawable = if (position == selectedIndex)
            ResourceUtils.getDrawable(R.drawable.bb) else ResourceUtils.getDrawable(R.drawable.bc)
        // While animating, progress starts at zero and climbs through stepProgress; otherwise it
        // jumps straight to the rounded share, truncated to an int.
        if (animating) {
            holder.progressBar.progress = 0
            startProgressAnimation(holder, position)
        } else {
            holder.progressBar.progress = computePercent(position).toInt()
        }
        holder.labelView.background = if (position == selectedIndex)
            ResourceUtils.getDrawable(R.drawable.kj) else getRankBackground(position)
        holder.contentView.text = item.content
        holder.contentView.setTextColor(
            if (position == selectedIndex) ResourceUtils.getColor(R.color.hg) else ResourceUtils.getColor(R.color.hh)
        )
        holder.contentView.setTypeface(null, if (position == selectedIndex) Typeface.BOLD else Typeface.NORMAL)
        holder.percentView.visibility = View.VISIBLE
        holder.percentView.text = formatPercentText(position)
        holder.percentView.setTextColor(
            if (position == selectedIndex) ResourceUtils.getColor(R.color.ds) else ResourceUtils.getColor(R.color.hi)
        )
        holder.itemView.setOnClickListener { onItemClick(it) }
    }

    /**
     * 处理点击某项事件
     */
    fun onItemClick(view: View) {
        getItemClickListener()?.onClick(view)
    }

    /**
     * 开始进度动画。
     *
     * @param holder 列表项的持有者
     * @param position 位置
     */
    fun startProgressAnimation(holder: VoteViewHolder, position: Int) {
        // Each tick is posted to the progress bar's message queue, so steps run on the UI thread
        // about 20 ms apart.
        holder.progressBar.postDelayed({
            stepProgress(holder, position)
        }, 20)
    }

    /**
     * 逐渐前进进度条。
     *
     * @param holder 列表项的持有者
     * @param position 位置
     */
    fun stepProgress(holder: VoteViewHolder, position: Int) {
        // 进度条只取整数，目标按整数比较，每步至少前进1，避免进度停滞
        if (holder.progressBar.progress < computePercent(position).toInt()) {
            // The step is a fiftieth of the target but at least 1, and the sum is truncated to an
            // int. For targets below 100, each tick therefore adds exactly 1. For a target of 80.0
            // the step is 1.6, so progress goes 0, 1, 2 and so on; at 79 the sum 80.6 passes 80,
            // so progress lands on 80.
            holder.progressBar.progress =
                if (holder.progressBar.progress + computePercent(position) / 50 > computePercent(position))
                computePercent(position).toInt()
                else (holder.progressBar.progress + maxOf(1.0, computePercent(position) / 50)).toInt()
            // The chain continues only while progress is below the integer target, so a target of
            // 0 ends at the first tick.
            startProgressAnimation(holder, position)
        }
    }

    /**
     * 显示百分比文本
     */
    fun formatPercentText(position: Int): CharSequence {
        val itemList = items
        val total = itemList.sumBy { it.count }
        // An all-zero total shows 0% on every row; otherwise the share is printed with one decimal
        // in the default locale's number format.
        return if (total == 0) "0%"
        else String.format("%.1f", computePercent(position)) + "%"
    }

    /**
     * 计算百分比
     */
    fun computePercent(position: Int): Double {
        val itemList = items
        val total = itemList.sumBy { it.count }
        if (total == 0) {
            return 0.0
        }
        // Every option except the last is rounded half-up to one decimal; 1 vote out of 3 gives
        // 33.333... and becomes 33.3.
        if (position < itemList.size - 1) {
            val percent = itemList[position].count * 100.0 / total
            return BigDecimal(percent).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble()
        }
        // The last option gets 100 minus the rounded shares of the others, so counts of 1, 1 and 1
        // show as 33.3, 33.3 and about 33.4.
        var percent = 100.0
        for (i in 0 until itemList.size - 1) {
            percent -= computePercent(i)
        }
        // Rounding the others up can push their sum past 100. With six options at 1 vote each and
        // a seventh at 0, each of the six shows 16.7, their sum is 100.2, and the last is clamped
        // to 0.
        if (percent < 0) {
            percent = 0.0
        }
        return percent
    }

    /**
     * 获取排名的图标
     */
    fun getRankIcon(position: Int): Drawable? {
        // Only the first four positions have rank drawables; any later position passes 0 to
        // ResourceUtils.getDrawable.
        val drawableId = when (position) {
            0 -> R.drawable.ko
            1 -> R.drawable.kp
            2 -> R.drawable.kq
            3 -> R.drawable.kr
            else -> 0
        }
        return ResourceUtils.getDrawable(drawableId)
    }

    /**
     * 获取排名的背景
     */
    fun getRankBackground(position: Int): Drawable? {
        // Like getRankIcon, but it picks the voted-state background for the first four positions,
        // and 0 for the rest.
        val drawableId = when (position) {
            0 -> R.drawable.ks
            1 -> R.drawable.kt
            2 -> R.drawable.ku
            3 -> R.drawable.kv
            else -> 0
        }
        return ResourceUtils.getDrawable(drawableId)
    }

    /**
     * 设置所有项
     */
    fun setItems(items: List<VoteOption>) {
        // Replacing the list always returns the adapter to the unvoted mode.
        this.items.clear()
        this.items.addAll(items)
        this.selectedIndex = -1
        notifyDataSetChanged()
    }

    /**
     * 设置所有项。
     *
     * @param items 所有选项项
     * @param selectedIndex 选中的项索引
     */
    fun setItemsWithSelection(items: List<VoteOption>, selectedIndex: Int) {
        // The index is checked against the new list before any state changes, so a bad index
        // leaves the adapter as it was.
        if (selectedIndex < 0 || selectedIndex >= items.size) {
            throw IllegalArgumentException()
        }
        this.items.clear()
        this.items.addAll(items)
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }

    /**
     * 设置投票过的所有选项项。
     *
     * @param afterVotedItems 投票过的所有选项项
     * @param selectedIndex 选中的项索引
     */
    fun setVotedItems(afterVotedItems: List<VoteOption>, selectedIndex: Int) {
        // The size is compared with the current list, so the number of options must stay the same;
        // both checks run before anything is replaced.
        if (afterVotedItems.size != items.size) {
            throw IllegalStateException("the new and old items are not equal")
        }
        if (selectedIndex < 0 || selectedIndex >= items.size) {
            throw IllegalArgumentException()
        }
        items.clear()
        items.addAll(afterVotedItems)
        this.selectedIndex = selectedIndex
        // This is set before notifyDataSetChanged so the resulting bind pass animates each bound
        // bar from zero.
        animating = true
        notifyDataSetChanged()
    }

    /**
     * 设置点了某个选项的监听器
     */
    fun setVoteListener(listener: VoteListener) {
        this.voteListener = listener
    }

    /**
     * 设置点了某个项的监听器
     */
    fun setItemClickListener(listener: View.OnClickListener) {
        this.itemClickListener = listener
    }
}
