/*
 * Holds crash hooks. onCrash reads RuntimeFlags.crashEnabled and logs any Throwable through
 * LogFacade instead of rethrowing it. scheduleExitCheck queues ExitCheckTask on CrashExecutors,
 * and the task stores an empty exit-info JSON string in CrashPrefs.
 */
package crash

import app.config2.RuntimeFlags
import app.crash.CrashInfoBase
import app.log.LogFacade
import crash2.CrashExecutors
import crash2.CrashPrefs

object CrashExitInfoSource {

    private lateinit var crashInfoList: List<Any>

    @JvmStatic
    fun onCrash(task: CrashInfoBase, crashInfo: Map<String, String>) {
        try {
            // 读取运行时开关，结果未被使用
            val enabled = RuntimeFlags.crashEnabled
        } catch (e: Throwable) {
            LogFacade.errorWithThrowable("CrashExitInfoSource", "onCrash failed", e)
        }
    }

    object ExitCheckTask : Runnable {
        override fun run() {
            val enabled = RuntimeFlags.crashEnabled
            CrashPrefs.saveExitInfoJson("")
        }
    }

    @JvmStatic
    fun scheduleExitCheck() {
        // The delay is 30000 ms, so the task runs 30 seconds after this call.
        CrashExecutors.scheduleDelayed(30000L, ExitCheckTask)
    }
}
