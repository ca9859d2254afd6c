/*
 * Keeps a size- and age-bounded index of the files stored directly in one cache directory,
 * persisted as an append-only text journal beside them. The constructor queues an initialization
 * task that loads the journal, or rebuilds it by scanning the directory. insert, apply and delete
 * each append one journal line and update the in-memory map inside a task on a shared executor, so
 * they run in submission order after initialization. Each of these updates then queues a cleanup
 * task that removes expired least-recently-used files while the total is over the limit, and
 * compacts the journal once enough redundant lines pile up.
 */
package com.opensource.svgaplayer.disk

import android.os.SystemClock
import android.util.Log
import androidx.annotation.WorkerThread
import app.executor.TaskExecutors
import app.thread.NamedThreadFactory
import com.opensource.svgaplayer.control.SVGAManager
import com.opensource.svgaplayer.log.SVGALog
import java.io.EOFException
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okio.BufferedSink
import okio.BufferedSource
import okio.appendingSink
import okio.buffer
import okio.sink
import okio.source

/**
 * Every method except fileForKey defers its work to EXECUTOR, so the map, totalSize and
 * redundantOpCount are only touched from that executor's tasks.
 */
internal class DiskLruCache(dir: File, strategy: CacheParams) {

  val directory: File = dir

  private var journalFile: File
  private var journalFileTmp: File
  private var journalFileBackup: File
  private var strategy: CacheParams

  @Volatile
  private var initialized = false

  /**
   * Sum of the entry sizes in bytes; cleanup compares it with strategy.maxSize().
   */
  private var totalSize = 0L
  /**
   * Journal lines that no longer describe a live entry; cleanup uses this count to decide when to
   * compact the journal.
   */
  private var redundantOpCount = 0
  /**
   * Access-order map: each get or put moves the key to the tail, so iteration starts at the least
   * recently touched key, which is the order cleanup evicts in.
   */
  private val lruEntries = LinkedHashMap<String, Entry?>(0, .75f, true)

  private val listeners = ArrayList<DeleteListener>()

  init {
    if (!directory.exists()) {
      directory.mkdirs()
    }
    journalFile = File(directory, JOURNAL_FILE)
    journalFileTmp = File(directory, "${JOURNAL_FILE}.tmp")
    journalFileBackup = File(directory, "${JOURNAL_FILE}.bkp")
    this.strategy = strategy

    // 初始化磁盘LRU
    executeTask {
      if (!initialized) {
        log("initialize start %s", SystemClock.elapsedRealtime())
        try {
          // 如果备份文件存在：日志文件也存在时删除备份文件，否则用备份文件替代日志文件
          if (journalFileBackup.exists()) {
            // Both swaps rename the journal to the backup before renaming the temp file, so a
            // backup without a journal means a swap stopped between the two renames and the backup
            // is the last complete journal.
            if (journalFile.exists()) {
              journalFileBackup.deleteRecursively()
            } else {
              journalFileBackup.renameTo(journalFile)
            }
          }
        } catch (e: IOException) {
          e.printStackTrace()
          log("rename backup file failed")
        }

        // A missing journal, a parse error or a truncated last line all lead to rebuilding the
        // index from the files on disk.
        var rebuild = true
        if (journalFile.exists()) {
          try {
            // 读取日志
            readJournal()
            rebuild = false
          } catch (e: Exception) {
            logInfo("read journal failed failed dir = ${directory.name}")
          }
        }
        if (rebuild) {
          initJournalFromFiles()
        }

        // Journal parsing fills sizes per entry but never updates totalSize, so the total is
        // summed again here.
        recomputeSize()
        initialized = true
        log("initialize end %s", SystemClock.elapsedRealtime())
      }
    }
  }

  /**
   * 插入文件
   */
  fun insert(key: String) {
    log("insert key:%s", key)
    executeTask {
      val time = System.currentTimeMillis()
      // The size is read from disk when the task runs, so it reflects the file as it is at that
      // moment.
      val size = sizeOf(fileForKey(key))

      var bufferedSink: BufferedSink? = null
      try {
        bufferedSink = newJournalWriter()
        // Key length comes before the key so that keys containing spaces can be parsed back, e.g.
        // "INSERT 5 a b.c 1700 42".
        bufferedSink.writeUtf8(INSERT)
          .writeByte(SPACE)
          .writeUtf8("${key.length}")
          .writeByte(SPACE)
          .writeUtf8(key)
          .writeByte(SPACE)
          .writeDecimalLong(time)
          .writeByte(SPACE)
          .writeDecimalLong(size)
          .writeByte(LF)
        bufferedSink.flush()
        // Re-inserting a key replaces its old size in the total and leaves one more stale line in
        // the journal.
        if (lruEntries.containsKey(key)) {
          totalSize -= lruEntries[key]?.size ?: 0L
          redundantOpCount++
        }
        totalSize += size
        lruEntries[key] = Entry(key, time, size)
        // Cleanup is queued behind this task rather than run inline, so it sees the updated map.
        executeTask(cleanupRunnable)
      } catch (e: IOException) {
        e.printStackTrace()
      } finally {
        runCatching { bufferedSink?.close() }
      }
    }
  }

  /**
   * 应用key的最后一次访问时间
   */
  fun apply(key: String) {
    log("apply key:%s", key)
    executeTask {
      if (!lruEntries.containsKey(key)) {
        return@executeTask
      }
      val time = System.currentTimeMillis()
      var bufferedSink: BufferedSink? = null
      try {
        bufferedSink = newJournalWriter()
        bufferedSink.writeUtf8(APPLY)
          .writeByte(SPACE)
          .writeUtf8("${key.length}")
          .writeByte(SPACE)
          .writeUtf8("$key")
          .writeByte(SPACE)
          .writeDecimalLong(time)
          .writeByte(LF)
        bufferedSink.flush()
        // The get also moves the key to the tail of the access-ordered map, marking it most
        // recently used.
        val entry = lruEntries[key] ?: return@executeTask
        entry.lastModifyTime = time
        lruEntries[key] = entry
        redundantOpCount++
        executeTask(cleanupRunnable)
      } catch (e: IOException) {
        e.printStackTrace()
      } finally {
        runCatching { bufferedSink?.close() }
      }
    }
  }

  /**
   * 删除key对应的记录
   */
  fun delete(key: String) {
    log("delete key:%s", key)
    // Only the record is dropped: this path neither deletes the file on disk nor notifies
    // listeners, unlike the eviction in cleanup.
    executeTask {
      if (!lruEntries.containsKey(key)) {
        return@executeTask
      }
      val entry = lruEntries[key]
      if (entry != null) {
        val currentTime = System.currentTimeMillis()
        var bufferedSink: BufferedSink? = null
        try {
          bufferedSink = newJournalWriter()
          bufferedSink.writeUtf8(DELETE)
            .writeByte(SPACE)
            .writeUtf8("${key.length}")
            .writeByte(SPACE)
            .writeUtf8("$key")
            .writeByte(SPACE)
            .writeDecimalLong(currentTime)
            .writeByte(LF)
          bufferedSink.flush()

          totalSize -= entry.size
          lruEntries.remove(key)
          redundantOpCount++
          executeTask(cleanupRunnable)
        } catch (e: IOException) {
          e.printStackTrace()
        } finally {
          runCatching { bufferedSink?.close() }
        }
      }
    }
  }

  internal fun fileForKey(key: String): File {
    return File(directory, key)
  }

  /**
   * EXECUTOR is shared by every instance, so tasks from all caches run one at a time in one queue.
   */
  private fun executeTask(task: (() -> Unit)?) {
    task?.let { EXECUTOR.execute(it) }
  }

  /**
   * Walks entries from least recently used, deleting files only while over the size limit and only
   * if older than maxAgeMillis; the first unexpired entry stops the walk. Example: limit 100 MB,
   * total 120 MB, oldest entry 8 days old with a 7-day limit is deleted; if the next is 2 days
   * old, trimming stops even though the total may still exceed the limit.
   */
  private val cleanupRunnable: () -> Unit = {
    log("trimToSize curSize:%d, maxSize:%d", totalSize, strategy.maxSize())
    val iterator = lruEntries.entries.iterator()
    while (totalSize > strategy.maxSize() && iterator.hasNext()) {
      val entry = iterator.next().value ?: continue
      val expired = System.currentTimeMillis() - entry.lastModifyTime
      if (expired > strategy.maxAgeMillis()) {
        log("removeEntry key:$entry")
        val currentTime = System.currentTimeMillis()
        var bufferedSink: BufferedSink? = null
        try {
          bufferedSink = this.newJournalWriter()
          File(directory, entry.key).deleteRecursively()
          totalSize -= entry.size
          redundantOpCount++
          bufferedSink.writeUtf8(DELETE)
            .writeByte(SPACE)
            .writeUtf8("${entry.key.length}")
            .writeByte(SPACE)
            .writeUtf8(entry.key)
            .writeByte(SPACE)
            .writeDecimalLong(currentTime)
            .writeByte(LF)
          bufferedSink.flush()
          iterator.remove()
          notifyDeleted(entry.key)
        } catch (e: IOException) {
          e.printStackTrace()
        } finally {
          runCatching { bufferedSink?.close() }
        }
      } else {
        log("trim skip %s because not expired", entry.key)
        break
      }
    }
    try {
      // Compacts only when there are both at least 2000 stale lines and no fewer than live
      // entries: 2500 stale with 1000 entries rebuilds, 2500 with 3000 does not.
      if (redundantOpCount >= 2000 && redundantOpCount >= lruEntries.size) {
        rebuildJournal()
        redundantOpCount = 0
      }
    } catch (e: IOException) {
      // 重建日志失败时忽略
    }
  }

  private fun recomputeSize() {
    totalSize = 0L
    lruEntries.values.forEach {
      totalSize += (it?.size ?: 0L)
    }
  }

  @Throws(IOException::class)
  @WorkerThread
  private fun readJournal() {
    log("readJournal")
    var source: BufferedSource? = null
    try {
      source = journalFile.source().buffer()

      val magic = source.readUtf8LineStrict()
      val version = source.readUtf8LineStrict()
      val appVersionString = source.readUtf8LineStrict()

      // The expected header is magic, version and an empty line, which is what both journal
      // writers emit.
      if (JOURNAL_MAGIC != magic || JOURNAL_VERSION_CODE != version || "" != appVersionString) {
        return
      }

      var lineCount = 0
      while (true) {
        try {
          readJournalLine(source.readUtf8LineStrict())
          lineCount++
        } catch (eof: EOFException) {
          break
        }
      }
      // Every parsed line beyond one per surviving key counts as redundant.
      redundantOpCount = lineCount - lruEntries.size

      // If we ended on a truncated line, rebuild the journal before appending to it.
      if (!source.exhausted()) {
        throw IOException("readJournal source exhausted")
      }
    } finally {
      runCatching { source?.close() }
    }
  }

  @Throws(IOException::class)
  @WorkerThread
  private fun readJournalLine(line: String) {
    // Parses "VERB len key time [size]" using the length to find the key's end. For "INSERT 5 a
    // b.c 1700 42": firstSpace=6, secondSpace=8, len=5, index=14, key="a b.c", thirdSpace=19,
    // time="1700", size="42".
    val firstSpace = line.indexOf(SPACE.toChar())
    if (firstSpace == -1) // 文件错误
      throw IOException("unexpected journal line: $line")

    val secondSpace = line.indexOf(SPACE.toChar(), firstSpace + 1)
    val len: Int
    try {
      len = line.substring(firstSpace + 1, secondSpace).toInt()
    } catch (e: NumberFormatException) {
      throw IOException("unexpected key len")
    } catch (e: StringIndexOutOfBoundsException) {
      throw IOException("string index out of bounds")
    }

    // index points at the space that should follow the key.
    val index = secondSpace + len + 1

    val thirdSpace = line.indexOf(SPACE.toChar(), index + 1)
    val key: String
    try {
      key = line.substring(secondSpace + 1, index)
    } catch (e: StringIndexOutOfBoundsException) {
      throw IOException("string index out of bounds")
    }
    val time: Long
    try {
      time = if (thirdSpace == -1) {
        line.substring(index + 1).toLong()
      } else {
        line.substring(index + 1, thirdSpace).toLong()
      }
    } catch (e: NumberFormatException) {
      throw IOException("unexpected time")
    } catch (e: StringIndexOutOfBoundsException) {
      throw IOException("string index out of bounds")
    }

    // Lines for keys whose file is gone are skipped, so stale records are not loaded.
    if (!File(directory, key).exists()) // 文件不存在
      return

    if (firstSpace == DELETE.length && line.startsWith(DELETE)) {
      // 删除key
      lruEntries.remove(key)
      return
    }

    // INSERT and APPLY both create the entry if absent and refresh its time; the put or get also
    // moves it to the tail in journal order.
    var realEntry = lruEntries[key]
    if (realEntry == null) {
      realEntry = Entry(key, time)
      lruEntries[key] = realEntry
    } else {
      realEntry.lastModifyTime = time
    }

    // Only INSERT lines carry a size; APPLY keeps whatever size an earlier INSERT set.
    if (thirdSpace != -1 && firstSpace == INSERT.length && line.startsWith(INSERT)) {
      val size: String
      try {
        size = line.substring(thirdSpace + 1)
      } catch (e: StringIndexOutOfBoundsException) {
        throw IOException("string index out of bounds")
      }
      try {
        realEntry.size = size.toLong()
      } catch (e: NumberFormatException) {
        throw IOException("unexpected size $size")
      }
    }
  }

  /**
   * Writes a fresh journal to the temp file from a directory scan, replacing the map. The temp
   * file is swapped in only when the directory listing is non-empty.
   */
  private fun initJournalFromFiles() {
    log("initJournalFromFiles")
    var bufferedSink: BufferedSink? = null
    try {
      lruEntries.clear()
      bufferedSink = journalFileTmp.sink().buffer()
      bufferedSink.writeUtf8(JOURNAL_MAGIC)
        .writeByte(LF)
        .writeUtf8(JOURNAL_VERSION_CODE)
        .writeByte(LF)
        .writeByte(LF)
      val entries = ArrayList<Entry>()
      val files = directory.listFiles()
      if (files != null && files.isNotEmpty()) {
        files.forEach {
          // Subdirectories and the journal, temp and backup files are left out of the index.
          if (it.isFile && !it.name.contains("journal")) {
            entries.add(Entry(it.name, it.lastModified(), sizeOf(it)))
          }
        }
        // Ascending lastModified order puts the oldest files first in the map, making them the
        // first eviction candidates.
        if (entries.size > 1) {
          entries.sort()
        }
        entries.forEach { entry ->
          bufferedSink.writeUtf8(INSERT)
            .writeByte(SPACE)
            .writeUtf8("${entry.key.length}")
            .writeByte(SPACE)
            .writeUtf8(entry.key)
            .writeByte(SPACE)
            .writeDecimalLong(entry.lastModifyTime)
            .writeByte(SPACE)
            .writeDecimalLong(entry.size)
            .writeByte(LF)
          lruEntries[entry.key] = entry
        }
        redundantOpCount = 0

        // Same rename order as rebuildJournal, which the backup handling in initialization relies
        // on.
        if (journalFile.exists()) {
          journalFile.renameTo(journalFileBackup)
        }
        journalFileTmp.renameTo(journalFile)
        journalFileBackup.deleteRecursively()
      }
    } catch (e: IOException) {
      e.printStackTrace()
      log("initJournalFromFiles exception")
    } finally {
      runCatching { bufferedSink?.close() }
    }
  }

  @Throws(FileNotFoundException::class)
  private fun newJournalWriter(): BufferedSink {
    // If the journal disappeared, it is regenerated from the files and totalSize refreshed before
    // appending.
    if (!journalFile.exists()) {
      log("error:journal file not exists, initFromFiles")
      initJournalFromFiles()
      recomputeSize()
    }
    val fileSink = journalFile.appendingSink()
    // Errors handed to handleError are dropped here, so journal write failures do not reach
    // callers.
    val faultHidingSink = object : FaultTolerantSink(fileSink) {
      override fun handleError(e: IOException) {
        // 写日志出错时不做处理
      }
    }
    return faultHidingSink.buffer()
  }

  @Throws(IOException::class)
  private fun rebuildJournal() {
    log("rebuildJournal")

    // Rewrites the journal as one INSERT line per live entry, in current access order, so
    // replaying it restores both sizes and LRU order.
    val file = journalFileTmp
    val fileSink = try {
      file.sink()
    } catch (e: FileNotFoundException) {
      // 父目录不存在时先创建再重试
      file.parentFile.mkdirs()
      file.sink()
    }
    val bufferedSink = fileSink.buffer()
    try {
      bufferedSink.writeUtf8(JOURNAL_MAGIC).writeByte(LF)
      bufferedSink.writeUtf8(JOURNAL_VERSION_CODE).writeByte(LF)
      bufferedSink.writeByte(LF)

      lruEntries.values.forEach {
        if (it != null) {
          bufferedSink.writeUtf8(INSERT)
            .writeByte(SPACE)
            .writeUtf8("${it.key.length}")
            .writeByte(SPACE)
            .writeUtf8(it.key)
            .writeByte(SPACE)
            .writeDecimalLong(it.lastModifyTime)
            .writeByte(SPACE)
            .writeDecimalLong(it.size).writeByte(LF)
        }
      }
    } finally {
      bufferedSink.close()
    }

    // backup current journal file
    if (journalFile.exists()) {
      // Moving the journal aside before renaming the temp file lets initialization recover the
      // backup if the process stops between renames.
      journalFile.renameTo(journalFileBackup)
    }
    journalFileTmp.renameTo(journalFile)
    journalFileBackup.deleteRecursively()
  }

  private fun notifyDeleted(key: String) {
    log("notifyDeleted key:%s", key)
    // Listeners are called on the main executor, after the file and record are already gone.
    TaskExecutors.getMainExecutor().execute(Runnable {
      listeners.forEach {
        it.onDeleted(key)
      }
    })
  }

  private fun log(format: String, vararg args: Any?) {
    // Prefixes each message with the directory name so that logs from different caches can be told
    // apart.
    logInfo(String.format("[%s]%s", directory.name, String.format(format, *args)))
  }

  private fun logInfo(message: String) {
    val logger = SVGALog.logger
    // Nothing is logged unless a logger is set and allows INFO; the tag falls back to "SVGA".
    if (logger != null && logger.isLoggable(Log.INFO)) {
      val tag = logger.getTag() ?: "SVGA"
      logger.i("$tag-$TAG", message)
    }
  }

  /**
   * One cached file: its name in the directory, last insert or access time in epoch milliseconds,
   * and size in bytes.
   */
  class Entry(var key: String, var lastModifyTime: Long) : Comparable<Entry> {
    var size: Long = 0

    constructor(key: String, lastModifyTime: Long, size: Long) : this(key, lastModifyTime) {
      this.size = size
    }

    /**
     * Orders by lastModifyTime ascending; equal times compare as 0.
     */
    override fun compareTo(o: Entry): Int {
      return when {
        o.lastModifyTime == lastModifyTime -> 0
        o.lastModifyTime > lastModifyTime -> -1
        else -> 1
      }
    }

    override fun toString(): String {
      return "Entry{" +
          "key='" + key + '\'' +
          ", lastModifyTime=" + lastModifyTime +
          ", size=" + size +
          '}'
    }
  }

  /** Bytes of a file, or of all files under a folder. */
  private fun sizeOf(file: File): Long = file.walkBottomUp().filter { it.isFile }.sumOf { it.length() }

  /**
   * Receives keys evicted by cleanup.
   */
  interface DeleteListener {
    fun onDeleted(key: String)
  }

  companion object {
    /** A cache over [config]'s directory and limits; without one, 100 MB for 7 days in the app's cache dir. */
    fun create(config: DiskCacheConfig?): DiskLruCache {
      // The default limit is 100 × 1024 × 1024 = 104,857,600 bytes, and the age limit is 7 days in
      // milliseconds.
      val params = config?.cacheParams() ?: object : CacheParams {
        override fun maxSize(): Long = 100L * 1024 * 1024

        override fun maxAgeMillis(): Long = TimeUnit.DAYS.toMillis(7)
      }
      return DiskLruCache(config?.baseDirectory() ?: File(SVGAManager.sContext.cacheDir, "svga-cache"), params)
    }

    private const val JOURNAL_FILE = "s_journal"
    private const val JOURNAL_VERSION_CODE = "1"
    private const val JOURNAL_MAGIC = "DiskLruCache"
    private const val INSERT = "INSERT"
    private const val DELETE = "DELETE"
    private const val APPLY = "APPLY"
    private const val SPACE = ' '.toInt()
    private const val LF = '\n'.toInt()
    private const val TAG = "DiskLruCache"

    /**
     * Zero core threads, at most one thread and an unbounded queue give a single worker that exits
     * after 10 idle seconds and runs tasks in FIFO order.
     */
    private val EXECUTOR = ThreadPoolExecutor(
      0, 1, 10L, TimeUnit.SECONDS, LinkedBlockingQueue(),
      NamedThreadFactory("svga_disk_thread", 5)
    )
  }
}
