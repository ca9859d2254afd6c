/*
 * Records one stay on a page for reporting. It is built with the page and start time, then filled
 * through setters with the end time, neighbouring pages and the entry and exit snapshots.
 * updateMidMemoryInfo can be called repeatedly while the page is shown. toMap flattens everything,
 * prefixing snapshot keys with start, mid or end.
 */
package perfstats

import app.utils.UptimeClock
import plugin.Reportable

/**
 * 页面驻留关联性能指标数据
 * 1. page 字段，页面的唯一标识
 * 2. startTime、endTime 字段，驻留的起始时间
 * 3. beforePages 字段，驻留前的页面列表
 * 4. afterPages 字段，驻留后的页面列表
 * 5. memory 字段，进入、驻留中和退出页面的内存数据
 */
class PageRecord(
    val page: String,
    private var startTime: Long,
    private var endTime: Long = 0L,
    private var beforePages: List<String>? = null,
    private var afterPages: List<String>? = null,
    private var startMemoryInfo: MemorySnapshot? = null,
    private var midMemoryInfo: MemorySnapshot? = null,
    private var midMemoryInfoTime: Long = 0L,
    private var endMemoryInfo: MemorySnapshot? = null,
): Reportable {

    fun setEndTime(endTime: Long) {
        this.endTime = endTime
    }

    fun setBeforePages(beforePages: List<String>?) {
        this.beforePages = beforePages
    }

    fun setAfterPages(afterPages: List<String>?) {
        this.afterPages = afterPages
    }

    fun setStartMemoryInfo(startMemoryInfo: MemorySnapshot?) {
        this.startMemoryInfo = startMemoryInfo
    }

    fun setEndMemoryInfo(endMemoryInfo: MemorySnapshot?) {
        this.endMemoryInfo = endMemoryInfo
    }

    // 保留 VmRss 最大的一次内存数据作为驻留中的数据
    fun updateMidMemoryInfo(memoryInfo: MemorySnapshot) {
        // The comparison is strict, so on a tie the earlier sample and its time are kept. A
        // snapshot without virtualMemoryInfo counts as rss 0. For example, a stored rss of 300 is
        // replaced by 450, but not by 300.
        midMemoryInfo?.let {
            val midRss = it.virtualMemoryInfo?.vmRss ?: 0
            val rss = memoryInfo.virtualMemoryInfo?.vmRss ?: 0
            if (midRss < rss) {
                midMemoryInfo = memoryInfo
                // This time is taken when the sample is accepted, not when the snapshot itself was
                // measured.
                midMemoryInfoTime = UptimeClock.elapsedMillis()
            }
        } ?: run {
            // The first sample is always accepted, whatever its rss.
            midMemoryInfo = memoryInfo
            midMemoryInfoTime = UptimeClock.elapsedMillis()
        }
    }

    /**
     * For example, prefix "mid" and key "vm_rss" give "mid_vm_rss". A null snapshot adds nothing.
     */
    private fun MutableMap<String, String>.putMemoryInfo(prefix: String, memoryInfo: MemorySnapshot?) {
        memoryInfo?.let {
            memoryInfo.toMap().forEach { (key, value) -> 
                put("${prefix}_$key", value)
            }
        }
    }

    fun toMap(): MutableMap<String, String> {
        return mutableMapOf<String, String>().apply {
            put("page", page)
            put("start_time", startTime.toString())
            put("end_time", endTime.toString())
            // mid_time stays 0 when no mid sample was ever recorded.
            put("mid_time", midMemoryInfoTime.toString())
            // The page lists are stored via the list's toString() rather than joined field by
            // field.
            beforePages?.let { put("before_pages", it.toString()) }
            afterPages?.let { put("after_pages", it.toString()) }
            putMemoryInfo("start", startMemoryInfo)
            putMemoryInfo("mid", midMemoryInfo)
            putMemoryInfo("end", endMemoryInfo)
        }
    }
}
