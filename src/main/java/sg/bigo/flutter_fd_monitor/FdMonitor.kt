/*
 * Counts the process's open file descriptors by listing /proc/<pid>/fd on a private HandlerThread
 * and passes each count to config. start posts a delayed message keyed by the object's hash, and
 * each handled message reschedules itself while running is true. stop ends the loop at the next
 * tick, and shutdown also drops pending messages and quits the thread.
 */
package sg.bigo.flutter_fd_monitor

import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import app.fd.monitor.FdMonitor as AppFdMonitor
import app.fd.monitor.FdMonitorImpl
import java.io.File

class FdMonitor {

    private var running = false
    private val hashLazy = lazy {
        hashCode()
    }

    private val hash: Int
        get() = hashLazy.value

    var config: AppFdMonitor = FdMonitorImpl()

    private val handlerThreadLazy = lazy {
        HandlerThread("flutter_fd_monitor#$hash").apply { start() }
    }

    private val handlerThread: HandlerThread
        get() = handlerThreadLazy.value


    private val myPidLazy = lazy {
        Process.myPid()
    }

    private val myPid: Int
        get() = myPidLazy.value

    private val handlerLazy = lazy {
        Handler(handlerThread.looper) {
            // A message queued before stop still arrives and ends the chain here by not
            // rescheduling.
            if (!running) {
                return@Handler true
            }
            val curFdNum = countFds()
            config.onFdNumChanged(curFdNum)
            handler.sendEmptyMessageDelayed(hash, config.getCollectInterval())
            return@Handler true
        }
    }


    private val handler: Handler
        get() = handlerLazy.value


    fun start() {
        if (running) {
            return
        }
        // Drops a message left queued by stop, so calling stop then start quickly never runs two
        // chains at once.
        handler.removeMessages(hash)
        handler.sendEmptyMessageDelayed(hash, config.getCollectInterval())
        running = true

    }

    fun stop() {
        running = false
    }

    fun shutdown() {
        running = false
        handler.removeMessages(hash)
        handlerThread.quit()
    }


    private fun countFds(): Int {
        try {
            val fiFds = File("/proc/$myPid/fd")
            val list = fiFds.list()
            // A missing or unreadable directory gives null or throws, and both cases count as 0.
            return list?.size ?: 0
        } catch (e: Exception) {
            return 0;
        }
    }

}
