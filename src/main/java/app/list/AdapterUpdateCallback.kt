package app.list

import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

/**
 * preventFullUpdateAnim 为 true 时, 涉及全部条目的变更直接全量刷新, 不做逐项更新
 */
class AdapterUpdateCallback(val mAdapter: RecyclerView.Adapter<*>, val preventFullUpdateAnim: Boolean) : ListUpdateCallback{
    override fun onInserted(position: Int, count: Int) {
        // With the flag set and count equal to the item count, a full refresh replaces the
        // ranged call.
        if (preventFullUpdateAnim && count == mAdapter.itemCount) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.notifyItemRangeInserted(position, count)
        }
    }

    override fun onRemoved(position: Int, count: Int) {
        // Unlike the other branches, this tests an item count of 0 rather than count.
        if (preventFullUpdateAnim && mAdapter.itemCount == 0) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.notifyItemRangeRemoved(position, count)
        }
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        mAdapter.notifyItemMoved(fromPosition, toPosition)
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        // On the full-refresh path the payload is dropped.
        if (preventFullUpdateAnim && count == mAdapter.itemCount) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.notifyItemRangeChanged(position, count, payload)
        }
    }
}
