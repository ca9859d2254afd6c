/*
 * Lets MultiTypeAdapter take diff-based updates. submitList copies the caller's list into
 * submittedItems and hands a snapshot to an AsyncListDiffer. The differ diffs on the shared
 * executor and sends changes through AdapterUpdateCallback. Item count and items both read the
 * differ's current list, and each committed change is reported to onCurrentListChanged.
 */
package sg.bigo.arch.adapter

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import com.drakeet.multitype.MultiTypeAdapter
import app.list.AdapterUpdateCallback
import app.list.ItemDiffCallback
import app.log.LogFacade
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

open class MultiTypeListAdapter<T : Any>(
    diffCallback: DiffUtil.ItemCallback<T> = ItemDiffCallback(),
    private val preventFullUpdateAnim: Boolean = true
) :
    MultiTypeAdapter() {

    /**
     * Latest list passed to submitList; getItem reads from it, so it can run ahead of what the
     * differ has committed and shown.
     */
    private val submittedItems: MutableList<T> = mutableListOf()

    /**
     * Number of diffs submitted but not yet committed; it is only logged.
     */
    private val submitCount = AtomicInteger(0)

    private val differ: AsyncListDiffer<T> by lazy {
        AsyncListDiffer(
            AdapterUpdateCallback(
                this,
                preventFullUpdateAnim
            ),
            AsyncDifferConfig.Builder(diffCallback).setBackgroundThreadExecutor(executor).build()
        )
    }
    private val listListener = AsyncListDiffer.ListListener<T> { previousList, currentList ->
        onCurrentListChanged(previousList, currentList)
    }

    init {
        // listListener is declared above this block, so it is already initialized when registered
        // here.
        differ.addListListener(listListener)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    // The shown list always comes from the differ.
    @Suppress("UNCHECKED_CAST")
    override var items: List<Any>
        get() = differ.currentList as List<Any>
        set(value) {
            super.items = value
        }

    fun submitList(
        list: List<T>,
        forceUpdate: Boolean = false,
        committed: () -> Unit = {}
    ) {
        // Submitting null first empties the shown list, so the new items are inserted fresh rather
        // than diffed against the old ones; submittedItems is refilled only after that clear
        // commits.
        if (forceUpdate) {
            submittedItems.clear()
            differ.submitList(null, Runnable {
                submittedItems.addAll(list)
                submitInner(committed)
            })
        } else {
            submittedItems.clear()
            submittedItems.addAll(list)
            submitInner(committed)
        }
    }

    private fun submitInner(committed: () -> Unit = {}) {
        LogFacade.debug(TAG, "submitInner: submitting count=${submitCount.incrementAndGet()}")
        // A copy is submitted so later clears of submittedItems cannot alter the list the differ
        // holds.
        differ.submitList(submittedItems.toList()) {
            committed()
            LogFacade.debug(TAG, "submitInner: submitting count=${submitCount.decrementAndGet()}")
        }
    }

    /**
     * Called when the current List is updated.
     */
    open fun onCurrentListChanged(previousList: List<T>, currentList: List<T>) {}


    fun getItem(position: Int): T? {
        // Positions outside the list, including negative ones, return null.
        if (position in submittedItems.indices) {
            return submittedItems[position]
        } else {
            return null
        }

    }

    companion object {
        private const val TAG = "MultiTypeListAdapter"
        /**
         * Shared by every adapter instance: two threads that may time out after a minute idle, fed
         * by an unbounded queue.
         */
        val executor: ThreadPoolExecutor =
            ThreadPoolExecutor(
                2,
                2,
                1,
                TimeUnit.MINUTES,
                LinkedBlockingQueue()
            ).apply { allowCoreThreadTimeOut(true) }
    }

}
