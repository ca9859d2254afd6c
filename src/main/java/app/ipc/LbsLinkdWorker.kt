package app.ipc

import sg.bigo.fire.ipc.YYGlobals
import task.BaseTask
import util.ProcessUtils

/**
 * 描述：在主进程或服务进程中初始化IpcGlobals
 */
internal class LbsLinkdWorker(val processName: String) : BaseTask("lbsLinkd", false, 2) {

    /**
     * IpcGlobals is initialised only in the main or service process.
     */
    override fun execute(name: String) {
        if (ProcessUtils.isMainProcess(processName) || ProcessUtils.isServiceProcess(processName)) {
            YYGlobals.init(processName)
        }
    }
}
