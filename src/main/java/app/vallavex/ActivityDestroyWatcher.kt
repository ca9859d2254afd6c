/*
 * Hooks into the application's activity lifecycle so each destroyed activity is handed to a
 * LeakCanary ObjectWatcher, which expects it to become weakly reachable. The constructor is
 * private, so install is the only way to create one.
 */
package app.vallavex

import android.app.Activity
import android.app.Application
import app.lifecycle2.LifecycleCallbacksAdapter
import leakcanary.ObjectWatcher

internal class ActivityDestroyWatcher private constructor(
  private val watcher: ObjectWatcher
) {

  private val lifecycleListener = object : LifecycleCallbacksAdapter() {
    override fun onActivityDestroyed(activity: Activity) {
      // The description names the activity class so a retained instance can be traced in reports.
      watcher.expectWeaklyReachable(activity, "${activity::class.java.name} received Activity#onDestroy() callback")
    }
  }

  companion object Installer {
    fun install(
      application: Application,
      objectWatcher: ObjectWatcher
    ) {
      val activityDestroyWatcher = ActivityDestroyWatcher(objectWatcher)
      application.registerActivityLifecycleCallbacks(activityDestroyWatcher.lifecycleListener)
    }
  }
}
