/*
 * Keeps a RecyclerView adapter's rows in an AsyncListDiffer whose diffs run on a pool shared
 * through the companion object. submitList first stores the new list in submittedItems, then hands
 * a copy to the differ. The differ's committed list backs items and getItemCount, while get reads
 * submittedItems, which can be ahead of it. A forced update first commits an empty list and only
 * refills after that commit. Subclasses see each commit through onCurrentListChanged.
 */
package sg.bigo.fire.adapter

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import app.list.AdapterUpdateCallback
import app.list.ItemDiffCallback
import app.log.LogFacade
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

open class MultiTypeAdapter<T>(
    diffCallback: DiffUtil.ItemCallback<T> = ItemDiffCallback(),
    private val preventFullUpdateAnim: Boolean = true
) : com.drakeet.multitype.MultiTypeAdapter() {
    companion object {

        /**
         * Two fixed threads with an unbounded queue, so extra diffs wait rather than being
         * rejected; allowing core timeout lets both threads exit after one idle minute.
         */
        private var backgroundExecutorService: ThreadPoolExecutor =
            ThreadPoolExecutor(
                2,
                2,
                1L,
                TimeUnit.MINUTES,
                LinkedBlockingQueue()
            )
                .apply {
                    allowCoreThreadTimeOut(true)
                }

        fun getExecutor(): ThreadPoolExecutor {
            return backgroundExecutorService
        }


    }

    private val submittedItems: MutableList<T> = mutableListOf()

    private var submitCount = AtomicInteger(0)

    /**
     * Lazy, but the init block forces it during construction; update callbacks are sent to this
     * adapter.
     */
    open val differ: AsyncListDiffer<T> by lazy {
        AsyncListDiffer<T>(
            AdapterUpdateCallback(
                this,
                preventFullUpdateAnim
            ),
            AsyncDifferConfig.Builder<T>(diffCallback)
                .setBackgroundThreadExecutor(
                    getExecutor()
                )
                .build()
        )
    }

    private val listListener = AsyncListDiffer.ListListener<T> { previousList, currentList ->
        onCurrentListChanged(previousList, currentList)
    }

    init {
        // Kotlin runs initializers in source order, so this block must stay below listListener's
        // declaration.
        differ.addListListener(listListener)
    }

    // The shown list always comes from the differ.
    @Suppress("UNCHECKED_CAST")
    override var items: List<Any>
        get() = differ.currentList as List<Any>
        set(value) {
            super.items = value
        }

    /**
     * Uses the committed list so the count matches what RecyclerView was last notified of, not
     * submittedItems.
     */
    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    //  region adapter methods
    operator fun get(position: Int): T? {
        // Reads submittedItems, the latest submitted list, which can run ahead of currentList until its
        // diff commits.
        return if (position < 0 || position >= submittedItems.size) {
            null
        } else {
            submittedItems[position]
        }
    }

    //  endregion

    //  region Average list method
    /**
     * 差异对比算法在独立线程池中执行，包含附加的等待耗时
     * 在堆积状态存在的前提下，列表更新整体耗时为 耗时A(等待队列) + 耗时B(各自提交差异计算过程)
     */
    fun submitList(
        list: List<T>,
        forceUpdate: Boolean = false,
        committed: () -> Unit = {},
    ) {
        // Example: showing [A,B], forced submit of [A,C] first commits an empty list, so both rows
        // are removed; the callback then adds [A,C] and both are inserted rather than diffed.
        // Until then get returns null for any position.
        if (forceUpdate) {
            submittedItems.clear()
            differ.submitList(
                null
            ) {
                submittedItems.addAll(list)
                submitInner(committed)
            }
        } else {
            // submittedItems changes at once, so get sees the new list before its diff commits.
            submittedItems.clear()
            submittedItems.addAll(list)
            submitInner(committed)
        }
    }

    private fun submitInner(
        committed: () -> Unit = {}
    ) {
        // submitCount is incremented here and decremented in the commit callback; it is only
        // logged.
        LogFacade.debug(
            "MultiTypeAdapter",
            "submitInner: submitting count=${submitCount.incrementAndGet()}"
        )
        // The copy keeps later clears or adds on submittedItems out of the list being diffed.
        differ.submitList(
            submittedItems.toList()
        ) {
            // Runs after the differ has committed this list and dispatched its updates.
            committed()
            LogFacade.debug(
                "MultiTypeAdapter",
                "submitInner: submitting count=${submitCount.decrementAndGet()}"
            )
        }
    }
    //  endregion

    open fun onCurrentListChanged(previousList: List<T>, currentList: List<T>) {}


}
