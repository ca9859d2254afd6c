package app.list

import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

/**
 * preventFullUpdateAnim 为 true 时, 涉及全部条目的变更直接全量刷新, 不做逐项更新
 */
class AdapterUpdateCallback(val mAdapter: RecyclerView.Adapter<*>, val preventFullUpdateAnim: Boolean) : ListUpdateCallback{
    override fun b(position: Int, count: Int) {
        // With the flag set and count equal to mAdapter.d(), mAdapter.i() replaces the ranged
        // call.
        if (preventFullUpdateAnim && count == mAdapter.d()) {
            mAdapter.i()
        } else {
            mAdapter.m(position, count)
        }
    }

    override fun c(position: Int, count: Int) {
        // Unlike the other branches, this tests mAdapter.d() == 0 rather than count.
        if (preventFullUpdateAnim && mAdapter.d() == 0) {
            mAdapter.i()
        } else {
            mAdapter.n(position, count)
        }
    }

    override fun a(fromPosition: Int, toPosition: Int) {
        mAdapter.k(fromPosition, toPosition)
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        // On the full-refresh path the payload is dropped.
        if (preventFullUpdateAnim && count == mAdapter.d()) {
            mAdapter.i()
        } else {
            mAdapter.notifyItemRangeChanged(position, count, payload)
        }
    }
}
