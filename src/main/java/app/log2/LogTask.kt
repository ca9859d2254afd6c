package app.log2

import app.log.LogFacade
import env.FeatureFlags
import task.BaseTask

class LogTask : BaseTask("log") {
    override fun execute(name:String) {
        FeatureFlags.isAlwaysTrue()
        // Sets the log level to INFO first, then registers the push callback and the default
        // reporter.
        LogFacade.setLevel(android.util.Log.INFO)
        EvneRelTaskRegistry.getInstance().setCallback(ProtoPushService.getInstance())
        EventListener.register(DefaultLogReporter.getInstance())
    }
}
