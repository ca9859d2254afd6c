package app.log2

import app.log.LogFacade
import env.FeatureFlags
import sg.bigo.core.task.AppExecutors
import task.BaseTask

class LogTask : BaseTask("log") {
    override fun execute(name:String) {
        FeatureFlags.isAlwaysTrue()
        // Sets the log level to INFO first, then gives the log sender its callback and the
        // uploader its reporter, and sends the crash logs left in the cache directory.
        LogFacade.setLevel(android.util.Log.INFO)
        LogSender.getInstance().setCallback(DefaultLogSenderCallback.getInstance())
        LogUploader.register(DefaultLogReporter.getInstance())
        AppExecutors.get().backgroundExecutor().execute(LogSender.getInstance().uploadCacheDirTask)
    }
}
