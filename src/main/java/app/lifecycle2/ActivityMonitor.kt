/*
 * The singleton's first access registers a lifecycle listener that calls init after every activity
 * is post-destroyed. init sets initialized only once. The four query methods return fixed values:
 * 0, null and false.
 */
package app.lifecycle2

import android.app.Activity
import android.webkit.WebResourceResponse
import app.util7.AppContext

object ActivityMonitor {

    /**
     * Never reset, so every init call after the first does nothing.
     */
    private var initialized = false

    init {
        AppContext.registerLifecycleCallback(object : LifecycleCallbacksAdapter(){
            override fun onActivityPostDestroyed(activity: Activity) {
                super.onActivityPostDestroyed(activity)
                init()
            }
        })
    }


    fun getCacheDuration(): Long {
        return 0
    }

    fun interceptRequest(url: String): WebResourceResponse? {
        return null
    }

    fun isBlockedUrl(): Boolean {
        return false
    }

    fun isPrefetchEnabled(): Boolean {
        return false
    }

    fun init(){
        if (!initialized){
            initialized = true
        }
    }

}
