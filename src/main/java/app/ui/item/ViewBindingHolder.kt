/*
 * Base ViewHolder whose itemView is the binding's root. Full binds go through bindItem, while
 * payload binds first ask onBindPayloads whether a full bind is still needed. Exceptions from
 * subclass binding are logged rather than rethrown.
 */
package app.ui.item

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.log.LogFacade
import env.FeatureFlags

/**
 * 绑定体参与绑定
 */
abstract class ViewBindingHolder<T : ItemTypeProvider, VB : ViewBinding>(
    val mViewBinding: VB
) : RecyclerView.ViewHolder(mViewBinding.root) {

    protected val context: Context = itemView.context

    /**
     * 对应的 [Fragment]
     */
    var fragment: Fragment? = null

    /**
     * Set by MultiTypeAdapter2 before onAttached; reading it earlier throws.
     */
    lateinit var adapter: MultiTypeAdapter2

    open fun onAttached() {
    }

    @Suppress("UNCHECKED_CAST")
    fun bindItem(data: ItemTypeProvider?, position: Int) {
        try {
            // Null data, as getItem returns for an out-of-range position, binds nothing.
            if (data != null) {
                // T is erased, so a mismatched item fails as ClassCastException only when the
                // subclass's bindData receives it. That happens inside this try, so the failure is
                // just logged.
                bindData(data as T, position)
            }
        } catch (t: Exception) {
            LogFacade.error(
                "BaseViewHolder",
                "updateItemParse error, class: ${this::class.java}, position: $position"
            )
            FeatureFlags.isAlwaysTrue()
        }
    }

    fun bindItemWithPayloads(data: ItemTypeProvider?, position: Int, payloads: MutableList<Any>) {
        // Stays true when data is null or onBindPayloads throws, so both cases fall back to a full
        // bind.
        var needFullRefresh = true
        if (data != null) {
            try {
                needFullRefresh = onBindPayloads(data, payloads)
            } catch (t: Exception) {
                LogFacade.error(
                    "BaseViewHolder",
                    "onBindViewHolder error, class: ${this::class.java}, position: $position"
                )
                FeatureFlags.isAlwaysTrue()
            }
        }
        if (needFullRefresh) {
            bindItem(data, position)
        }
    }

    /**
     * @param data
     * @param payloads
     * @return true 属性变化，全量更新 ｜ false 无属性变化
     */
    open fun onBindPayloads(data: ItemTypeProvider, payloads: MutableList<Any>): Boolean {
        // By default this always asks for a full rebind, so payloads have no effect unless a
        // subclass overrides it.
        return true
    }

    abstract fun bindData(data: T, position: Int)

    /**
     * 创建 ViewHolder 代理
     */
    interface HolderProxy {

        fun getViewType(): Int

        fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewBindingHolder<*, *>
    }
}
