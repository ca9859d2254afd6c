/*
 * Serves the "pageTracker" bridge channel. It passes the page code that Flutter sends under "data"
 * to ViewPageTracker.onNewPage and replies with an empty map.
 */
package sg.bigo.fire.flutterservice.bridge

import app.stats.ViewPageTracker
import app.terra.ArgumentHolder
import app.terra.BridgeResultWrapper

class PageTrackerBridge : BaseBridge() {

    override fun getName(): String {
        return "pageTracker"
    }

    fun trackPage(call: ArgumentHolder<*>, result: BridgeResultWrapper<MutableMap<String, String>>) {
        // The value must be a String; a missing or non-String value makes the cast throw.
        val pageCode = call.getByKey<Any>("data") as String
        ViewPageTracker.obtainInstance().onNewPage(pageCode)
        result.success(mutableMapOf<String, String>())
    }
}
