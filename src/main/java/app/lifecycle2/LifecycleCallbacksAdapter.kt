/*
 * A no-op base for Application.ActivityLifecycleCallbacks, so subclasses override only the events
 * they need. ActivityMonitor uses it to override just onActivityPostDestroyed, which this class
 * does not declare.
 */
package app.lifecycle2

import android.app.Activity
import android.app.Application
import android.os.Bundle

open class LifecycleCallbacksAdapter : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

    }

    override fun onActivityResumed(activity: Activity) {

    }
}
