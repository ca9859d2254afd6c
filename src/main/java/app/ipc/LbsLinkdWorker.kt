package app.ipc

import sg.bigo.fire.ipc.YYGlobals
import task.BaseTask
import app.util7.ProcessUtils2

/**
 * 描述：在主进程或服务进程中初始化YYGlobals
 */
class LbsLinkdWorker(val processName: String) : BaseTask("lbsLinkd", false, 2) {

    /**
     * YYGlobals is initialised only in the main or service process.
     */
    override fun execute(name: String) {
        if (ProcessUtils2.isMainProcess(processName) || ProcessUtils2.isServiceProcess(processName)) {
            YYGlobals.init(processName)
        }
    }
}
