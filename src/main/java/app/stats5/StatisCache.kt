/*
 * Keeps packed stats packets in an in-memory list mirrored to a per-process file, which is
 * reloaded when the singleton is first created. Appends write only the new bytes to the file,
 * unless trimming dropped old entries, in which case the whole list is rewritten. takeSendable
 * removes the packets that CallbackRegistryImpl.canSend accepts and then rewrites the file. The
 * lock guards changes to the list, while file writes run after it is released.
 */
package app.stats5

import app.config.SdkRuntime
import app.packer.StatsPacker
import app.report2.StatsSdk
import app.util7.AppContext
import app.util8.StatisFileUtils
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo
import java.util.concurrent.CopyOnWriteArrayList
import remote.CallbackRegistryImpl

/**
 * Stat Cache
 *
 */
class StatisCache private constructor() {

    /**
     * Above this many packets the oldest deleteRatio share is dropped: 2000 * 0.25 gives 500, so
     * adding a 2001st packet leaves 1501.
     */
    private val maxCount = 2000
    private var cacheInfoFileName: String
    private val deleteRatio = 0.25f

    private var cache: CopyOnWriteArrayList<ByteArray> = CopyOnWriteArrayList()

    private val lock: Any = Any()

    companion object {
        @JvmStatic
        val instance: StatisCache
            get() = InstanceHolder.instance
    }

    private object InstanceHolder {
        val instance = StatisCache()
    }


    init {
        // Each non-main process gets its own file, suffixed with its process name, so processes do
        // not share one cache file.
        cacheInfoFileName = if (SdkRuntime.isMainProcess()) {
            "statsdk_cache_info_file_v2tcp"
        } else {
            "statsdk_cache_info_file_v2tcp_" + SdkRuntime.getProcessName()
        }
        loadCache()
    }

    private fun loadCache() {
        val isExeed: Boolean
        synchronized(lock) {
            cache = StatisFileUtils.loadByteList(AppContext.getAppContext(), cacheInfoFileName)
            // A loaded list that is already over the limit is trimmed here and then written back
            // whole below.
            isExeed = isSizeExceeded()
        }
        if (isExeed) {
            StatisFileUtils.saveByteList(
                AppContext.getAppContext(), cache, cacheInfoFileName,
                false
            )
        }
    }

    fun addInfo(info: BaseStaticsInfo) {
        appendData(StatsPacker.packInfo(info))
    }

    fun addEvent(eventMap: Map<String, String>, eventId: String) {
        appendData(StatsPacker.packEvent(eventMap, eventId))
    }

    fun appendData(data: ByteArray) {
        val isSizeExceed: Boolean
        synchronized(lock) {
            cache.add(data)
            isSizeExceed = isSizeExceeded()
        }
        if (isSizeExceed) {
            StatisFileUtils.saveByteList(
                AppContext.getAppContext(), cache, cacheInfoFileName,
                false
            )
        } else {
            // No trim happened, so appending just this packet keeps the file in step with the
            // list.
            StatisFileUtils.saveBytes(
                AppContext.getAppContext(), data, cacheInfoFileName,
                true
            )
        }
    }

    private fun isSizeExceeded(): Boolean {
        return if (cache.size > maxCount) {
            val deleteSize = (maxCount * deleteRatio).toInt()
            // Removes from the front, so the oldest packets go first.
            cache.subList(0, deleteSize).clear()

            val maps = HashMap<String, String>(1)
            maps["delete_count"] = deleteSize.toString()
            StatsSdk.getDefaultInstance().reportEventDefer("0501041", maps)
            true
        } else {
            false
        }
    }

    fun size(): Int {
        return cache.size
    }

    /** Takes out the packets the link's state lets go now; CallbackRegistryImpl sends them. */
    fun takeSendable(): List<ByteArray> {
        val taken: List<ByteArray>
        synchronized(lock) {
            taken = cache.filter { CallbackRegistryImpl.canSend(it) }
            // When nothing is sendable, return before touching the file.
            if (taken.isEmpty()) return taken
            cache.removeAll(taken)
        }
        StatisFileUtils.saveByteList(AppContext.getAppContext(), cache, cacheInfoFileName, false)
        return taken
    }
}
