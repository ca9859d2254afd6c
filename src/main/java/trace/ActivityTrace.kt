package trace

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.util7.AppContext

/** Registered in ServiceLocator for [ActivityNavigator]: marks each activity created and resumed. */
class ActivityTrace : ActivityNavigator {

    override fun open() {
        (AppContext.getAppContext() as Application).registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    StartupMonitor.mark("${activity.javaClass.simpleName} created")
                }

                override fun onActivityResumed(activity: Activity) {
                    StartupMonitor.mark("${activity.javaClass.simpleName} resumed")
                }

                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
    }
}
