package framework

import android.app.Application
import app.util9.ActivityTracker

/** Last step of the app's start: the activity stack and foreground state start being tracked. */
object FrameworkInitializer {

    @JvmStatic
    fun install(application: Application) {
        ActivityTracker.getInstance().register(application)
    }
}
