/*
 * Tracks memory per activity and across the app, and reports through a MemoryCriticalListener.
 * PageLifecycleCallbacks opens a PageRecord in pageMemoryInfoMap when an activity is created. That
 * record is sampled on TaskScheduler at creation, while the page is resumed and at destroy, and it
 * is reported when the activity is destroyed. A crash flushes every record that is still open.
 * Separately, memoryDumpTask re-arms itself through scheduleCheck, and MemoryCheckTask, driven by
 * GcObserver, takes an extra snapshot when GCs bunch up. Every snapshot passes through
 * checkThresholds, and start must run first because it sets enabled and installs the callback.
 */
package memory.info

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import androidx.annotation.WorkerThread
import app.memory.MemoryConfig
import app.oom.RecentActivities
import app.oom.TaskScheduler
import app.util7.AppContext
import app.util7.ThreadUtils
import app.utils.ActivityLifecycleAdapter
import app.utils.AppUtils
import app.utils.DelegatingUncaughtHandler
import app.utils.UptimeClock
import gc.GcObserver
import perfstats.MemorySnapshot
import perfstats.PageRecord
import sg.bigo.apm.plugins.memoryinfo.utils.MemoryUtils
import sg.bigo.apm.plugins.memoryinfo.utils.findOutOfMemoryError
import java.util.concurrent.ConcurrentHashMap

/**
 * 页面内存监控器
 *
 * 负责监控应用页面级别的内存使用情况，包括：
 * 1. 页面创建和销毁时的内存快照
 * 2. 定期内存使用情况检查
 * 3. 内存阈值监控和告警
 * 4. 未捕获异常处理
 *
 * 该类实现了 UncaughtExceptionHandler 接口来处理 OOM 异常
 */
class PageMemoryMonitor : Thread.UncaughtExceptionHandler {
    /** 监控是否已启用 */
    private var enabled: Boolean = false

    /** 应用是否在前台 */
    private var isForeground = true

    /** 内存监控回调 */
    private var callback: MemoryCriticalListener? = null

    /** 异常处理器代理，用于拦截和处理未捕获的异常 */
    private var exceptionHandlerProxy: DelegatingUncaughtHandler? = null

    /** 存储页面内存信息的映射，Key为Activity hashCode，Value为页面索引和内存记录的Pair */
    private val pageMemoryInfoMap = ConcurrentHashMap<Int, Pair<Int, PageRecord>>()

    /**当前激活的页面 */
    private var currentPageId = 0

    /** 已调度的定时内存检查任务 */
    private var scheduledTask: TaskScheduler.ScheduledTaskHandle?= null

    /**
     * 处理未捕获的异常
     *
     * 当发生 Throwable 异常时，会触发此方法。
     * 如果是 OOM 异常，会记录内存快照并通知回调。
     *
     * @param t 发生异常的线程
     * @param e 未捕获的异常
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        // memoryInfo stays null unless an OutOfMemoryError is found in e's chain, in which case
        // flushPageMemoryInfos reuses this snapshot; otherwise it measures its own, so one
        // measurement feeds both the report and the flush.
        var memoryInfo: MemorySnapshot? = null
        val oom = e.findOutOfMemoryError()
        if (oom != null) {
            memoryInfo = MemoryUtils.measureMemoryInfo(false)
            callback?.onCriticalMemory(
                type = 1,
                memoryInfo = memoryInfo,
                oom = oom
            )
        }
        flushPageMemoryInfos(memoryInfo = memoryInfo)
    }

    private fun flushPageMemoryInfos(
        memoryInfo: MemorySnapshot?,
    ) {
        try {
            // Every page still in the map is closed with the same end time and snapshot, and gets
            // the pages after its own index; the map is then cleared, so a later handleDestroyed
            // finds nothing and no record is reported twice.
            val infoToUse = memoryInfo ?: MemoryUtils.measureMemoryInfo(false)
            val time = UptimeClock.elapsedMillis()
            for (pair in pageMemoryInfoMap.values) {
               val pageRange=  pair.first
                val recordPageMemoryInfo = pair.second
                recordPageMemoryInfo.setEndTime(time)
                recordPageMemoryInfo.setEndMemoryInfo(infoToUse)
                recordPageMemoryInfo.setAfterPages(RecentActivities.getPagesAfter(pageRange))
                callback?.onPageMemory(recordPageMemoryInfo)
            }
            pageMemoryInfoMap.clear()
        } catch (e: Throwable) {
            // Any failure is swallowed so it cannot escape from inside the crash handler; the
            // trace is printed only outside release builds.
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
        }
    }


    private val lifecycleCallback=PageLifecycleCallbacks()

    /** 常规内存使用情况检查任务 */
    private val memoryDumpTask = Runnable {
        // Runs on TaskScheduler after the delay chosen in scheduleCheck, then reschedules with
        // removeOld false because the pending handle is this running task; the chain stops once
        // enabled is false.
        val memoryInfo = MemoryUtils.measureMemoryInfo()
        callback?.onTimingMemory(memoryInfo)
        checkThresholds(memoryInfo = memoryInfo)
        // 设置下次检查的延迟时间
        scheduleCheck(false)
    }

    private val memoryCheckTask=MemoryCheckTask()
    private inner class MemoryCheckTask:Runnable{
        // Ring buffer of the last six GC callback times; index always points at the next slot to
        // write, which after a wrap is the oldest entry.
        private val timestamps = LongArray(6)
        private var index = 0
        private var lastDumpTime = 0L

        override fun run() {
            val time = SystemClock.uptimeMillis()
            // 记录新的时间戳，但需要处理队列的循环逻辑
            val pos = index++
            if (index == timestamps.size) {
                index = 0
            }
            timestamps[pos] = time
            // Once six callbacks have arrived, this spans the last six GCs: with callbacks at
            // 10000, 10800, 11600, 12400, 13200 and 14000 ms, the sixth writes slot 5, index wraps
            // to 0, and 14000 - 10000 = 4000 is below 5000. Before the buffer fills, the unread
            // slot still holds 0, so the span is the whole uptime.
            val timeToLastGc: Long = time - timestamps[index % timestamps.size]


// 检查GC频率：在短时间内发生了多次GC
            // 如果队列已满且最早的时间戳距离现在很近，说明GC过于频繁
            val recentGcActivity = timeToLastGc < 5000


            // 避免重复执行分析，至少间隔1分钟
            val longTerm = time - lastDumpTime > 60000
            // lastDumpTime starts at 0, so the first burst can dump once uptime passes a minute;
            // after that, dumps must be more than 60000 ms apart.
            if (recentGcActivity && longTerm) {
                lastDumpTime = time
                dumpMemoryAsync()
            }
        }
    }

    /**
     * 页面生命周期回调类
     *
     * 监听 Activity 的生命周期事件，记录页面创建和销毁时的内存快照。
     */
    private inner class PageLifecycleCallbacks : ActivityLifecycleAdapter() {

        /**
         * Activity 创建时的处理
         *
         * 记录页面创建时的内存快照和页面导航历史。
         *
         * @param activity 被创建的 Activity
         * @param savedInstanceState 保存的实例状态
         */
        override fun handleCreated(
            activity: Activity,
            savedInstanceState: Bundle?
        ) {
            // Records are keyed by hashCode, so an activity with the same hash replaces the entry.
            // pageIndex is captured now, before the async work, and is later passed to
            // getPagesAfter.
            val hashCode = activity.hashCode()
            val pageIndex = RecentActivities.previousIndex()
            // 异步获取之前的页面列表
            val recordPageMemoryInfo = PageRecord(
                page = activity::class.java.simpleName,
                startTime= UptimeClock.elapsedMillis()
            )
            // 存储页面内存信息
            pageMemoryInfoMap.put(hashCode, Pair(pageIndex, recordPageMemoryInfo))
            // Measuring runs on TaskScheduler, matching recordPageMemory's @WorkerThread; the
            // record is already in the map, so a destroy or crash arriving before this task still
            // finds it.
            TaskScheduler.schedule {
                recordPageMemoryInfo.setBeforePages(
                    RecentActivities.getRecentPages())
                recordPageMemory(recordPageMemoryInfo, 0)
            }
        }

        /**
         * currentPageId tells DumpCheckTask which record to sample; the check fires after
         * checkIntervalMs and handlePaused cancels it, so a page paused before the delay is never
         * sampled.
         */
        override fun handleResumed(activity: Activity) {
            // 记录当前页面
            currentPageId=activity.hashCode()
            // 启动定期检查任务
            ThreadUtils.postDelayed2(
                dumpCheckRunnable,
                checkIntervalMs
            )
        }

        override fun handlePaused(activity: Activity) {
            // 清除当前页面
            currentPageId=0
            // 移除检查任务
            ThreadUtils.cancelPending(dumpCheckRunnable)
        }
        /**
         * Activity 销毁时的处理
         *
         * 记录页面销毁时的内存快照和页面导航历史。
         *
         * @param activity 被销毁的 Activity
         */
        override fun handleDestroyed(activity: Activity) {
            // Returns early for activities without a record, such as those created before start or
            // already flushed by a crash. The end time is stamped here, before the queued task, so
            // the duration excludes the scheduler delay.
            val result = pageMemoryInfoMap.remove(activity.hashCode())?:return
            val pageIndex=result.first
            val recordPageMemoryInfo =result.second
            recordPageMemoryInfo.setEndTime(UptimeClock.elapsedMillis())
            TaskScheduler.schedule {
                recordPageMemoryInfo.setAfterPages(RecentActivities.getPagesAfter(pageIndex))
                recordPageMemory(recordPageMemoryInfo, 2)
             // The listener is called only after the end snapshot and after-pages are stored on
             // the record.
             callback?.onPageMemory(recordPageMemoryInfo)
            }
        }

        /**
         * Each transition restarts the timer chain with removeOld true, so the new interval
         * applies at once and no second chain runs.
         */
        override fun onForeground() {
            isForeground = false
            // 重启内存检查定时任务
            scheduleCheck(true)
        }

        override fun onBackground() {
            isForeground=true
            // 重启内存检查定时任务
            scheduleCheck(true)
        }


        private val dumpCheckRunnable: Runnable=DumpCheckTask()
        private inner class DumpCheckTask:Runnable{
            override fun run() {
                if (!enabled) {
                    return
                }
                // Samples the current page as type 1 off the lifecycle thread; with currentPageId
                // cleared on pause, a lookup miss ends the run without reposting.
                val pair = pageMemoryInfoMap.get(currentPageId)?:return
                val recordPageMemoryInfo = pair.second
                TaskScheduler.schedule {
                    recordPageMemory(recordPageMemoryInfo, 1)
                }

                // 继续下一轮检查
                if (! isForeground) {
                    // Reposts itself only while isForeground is false; otherwise each resume
                    // yields a single sample.
                    ThreadUtils.postDelayed2(
                        this,  checkIntervalMs
                    )
                }
            }
        }

        /**
         * 记录页面内存快照
         *
         * 获取当前内存快照，根据类型更新页面内存信息，
         * 并检查内存阈值。
         *
         * @param pageMemoryInfo 页面内存信息记录
         * @param type 快照类型（0-开始，1-中间，2-结束）
         */
        @WorkerThread
        private fun recordPageMemory(
            pageMemoryInfo: PageRecord,
            type: Int
        ) {
            // 获取完整的内存快照
            val memoryInfo = MemoryUtils.measureMemoryInfo()
            // Types 0, 1 and 2 fill the start, mid and end values; any other value only triggers
            // the threshold check.
            when (type) {
                // 页面创建时记录起始内存信息
                0 -> pageMemoryInfo.setStartMemoryInfo(memoryInfo)
                // 页面使用中记录中间内存信息
                1 -> pageMemoryInfo.updateMidMemoryInfo(memoryInfo)
                // 页面销毁时记录结束内存信息
                2 -> pageMemoryInfo.setEndMemoryInfo(memoryInfo)
            }
            // 检查内存阈值
            checkThresholds(memoryInfo = memoryInfo)
        }
    }

    object SmallHeapTrimTask:Runnable{
        override fun run(){
            // Returns unchanged if device info is unavailable. Otherwise, when totalMem is below 2
            // * 1024 * 1024, checkIntervalMs becomes twice MemoryConfig.timeoutMs, overriding the
            // value start set.
            val deviceMemoryInfo =
                MemoryUtils.getDeviceMemoryInfo()
                    ?:return
            // 设备内存较小时加倍检查间隔
            if (deviceMemoryInfo.totalMem < 2 * 1024 * 1024) {

                checkIntervalMs =
                    MemoryConfig.timeoutMs*2
            }
        }
    }
    /**
     * 开始内存监控
     *
     * @param callback 监控监听器
     */
    fun start(callback: MemoryCriticalListener) {
        // 标记监控为已启用
        enabled = true
        isForeground=AppUtils.isInBackground()
        // 初始化回调
        this@PageMemoryMonitor.callback = callback
        // 设置异常处理器代理
        if (null == exceptionHandlerProxy) {
            // The first start installs the proxy as a crash handler once; later starts only
            // repoint its delegate, so repeated start calls do not stack handlers.
            exceptionHandlerProxy = DelegatingUncaughtHandler(this@PageMemoryMonitor)
            AppUtils.addCrashHandler(exceptionHandlerProxy!!)
        } else {
            exceptionHandlerProxy!!.delegate = this
        }
        // 注册生命周期回调
        AppUtils.registerLifecycleCallbacks(lifecycleCallback)
        // GCs reported here drive MemoryCheckTask, which may call dumpMemoryAsync.
        GcObserver.register(
            memoryCheckTask
        )
        // 启动定期内存检查任务
        scheduleCheck(true)
        // 页面内存检查间隔
        checkIntervalMs= MemoryConfig.timeoutMs
        // Scheduled after checkIntervalMs is assigned, so the doubled value is not overwritten by
        // that assignment.
        TaskScheduler.schedule(SmallHeapTrimTask)
    }

    private fun dumpMemoryAsync() {
        // Extra snapshot taken on a GC burst; it only runs the threshold check and is not sent to
        // onTimingMemory.
        TaskScheduler.schedule {
            val memorySnapshot = MemoryUtils.measureMemoryInfo()
            checkThresholds(memorySnapshot)
        }
    }

    /**
     * 内存阈值检查
     *
     * 检查各种内存阈值是否超标，并在超标时通知回调。
     * 检查项目包括：堆内存使用率、Java线程数、文件描述符数量。
     *
     * @param memoryInfo 内存快照信息
     */
    private fun checkThresholds(memoryInfo: MemorySnapshot) {
        // 检查堆内存使用率是否超过阈值
        val ratio = memoryInfo.javaHeapUsed * 1.0 / memoryInfo.javaHeapMax
        // n aliases MemoryConfig. Only the first exceeded limit is reported: with javaHeapUsed 450
        // and javaHeapMax 512 the ratio is about 0.88, so against a ratio of 0.85 type 2 is sent
        // and the thread and fd counts are not checked. The types used are 1 for OOM, 2 for heap,
        // 3 for Java threads against minCount and 4 for file descriptors against maxCount.
        val n = MemoryConfig
        if (ratio > n.ratio) {
            callback?.let {
                it.onCriticalMemory(2, memoryInfo)
            }
        } else if (memoryInfo.javaThreadNum > n.minCount) {
            // 检查Java线程数是否过多
            callback?.let { it.onCriticalMemory(3, memoryInfo) }
        } else if (memoryInfo.fdNum > n.maxCount) {
            // 检查文件描述符数量是否过多
            callback?.let { it.onCriticalMemory(4, memoryInfo) }
        }
    }


    /**
     * 运行内存检查
     */
    private fun scheduleCheck(removeOld: Boolean) {
        // Nothing is scheduled until start sets enabled.
        if (!enabled) {
            return
        }
        if (removeOld) {
            scheduledTask?.cancel()
        }
        // 前台和后台采用不同的检查间隔
        val checkDelay = if (isForeground) {
            MemoryConfig.longIntervalMs
        } else {
            MemoryConfig.intervalMs
        }
        // The handle is stored so the next call with removeOld true can cancel it.
        scheduledTask= TaskScheduler.scheduleDelayed(checkDelay, memoryDumpTask)
    }

    /**
     * checkIntervalMs lives in the companion so the nested SmallHeapTrimTask object can write it;
     * every PageMemoryMonitor instance shares it.
     */
    companion object{
        /**当前页面的内存使用情况检查间隔（毫秒） */
        private var checkIntervalMs = 5000L
    }

}
