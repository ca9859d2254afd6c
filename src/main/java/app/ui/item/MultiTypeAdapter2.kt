/*
 * Drives a RecyclerView from a list of ItemTypeProvider items. Each item's own type picks the
 * HolderProxy registered under that view type, and that proxy builds the holder. Binding is
 * delegated to the holder's bindItem or bindItemWithPayloads. Proxies must be registered before
 * items of their type are shown.
 */
package app.ui.item

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/**
 * 注册多 item 的轻量 [RecyclerView.Adapter]
 */
open class MultiTypeAdapter2(context: Context, val fragment: Fragment?) :
    RecyclerView.Adapter<ViewBindingHolder<*, *>>() {

    /**
     * Keyed by view type; registering the same type again replaces the earlier proxy.
     */
    private val holderProxies = SparseArray<ViewBindingHolder.HolderProxy>()

    protected val inflater: LayoutInflater = LayoutInflater.from(context)

    protected var items = ArrayList<ItemTypeProvider>()

    companion object {
        private val TAG = MultiTypeAdapter2::class.java.simpleName
    }

    fun registerHolderProxy(holderProxy: ViewBindingHolder.HolderProxy) {
        holderProxies.put(holderProxy.getViewType(), holderProxy)
    }

    /**
     * Clears and then appends, so the single notifyDataSetChanged covers both steps.
     */
    fun replaceItems(data: List<ItemTypeProvider>) {
        items.clear()
        appendItems(data)
    }

    fun appendItems(data: List<ItemTypeProvider>) {
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewBindingHolder<*, *> {
        // Throws if no proxy is registered for viewType, because get then returns null. fragment
        // and adapter are set before onAttached so that it can use them.
        return holderProxies.get(viewType).createViewHolder(inflater, parent).also {
            it.fragment = fragment
            it.adapter = this
            it.onAttached()
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Positions outside the list give -1.
        return getItem(position)?.getItemType(position) ?: -1
    }

    open fun getItem(position: Int): ItemTypeProvider? {
        return if (position < items.size && position >= 0) {
            items[position]
        } else null
    }

    override fun onBindViewHolder(holder: ViewBindingHolder<*, *>, position: Int) {
        holder.bindItem(getItem(position), position)
    }

    override fun onBindViewHolder(holder: ViewBindingHolder<*, *>, position: Int, payloads: MutableList<Any>) {
        holder.bindItemWithPayloads(getItem(position), position, payloads)
    }
}
