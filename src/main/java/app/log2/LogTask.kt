package app.log2

import app.log.LogFacade
import env.FeatureFlags
import task.BaseTask

class LogTask : BaseTask("log") {
    override fun execute(name:String) {
        FeatureFlags.isAlwaysTrue()
        // Sets the log level to INFO first, then gives the log sender its callback and the
        // uploader its reporter.
        LogFacade.setLevel(android.util.Log.INFO)
        LogSender.getInstance().setCallback(DefaultLogSenderCallback.getInstance())
        LogUploader.register(DefaultLogReporter.getInstance())
    }
}
