/*
 * Two APM status flags that round-trip through a map with container_stat and engine_stat keys.
 */
package zalmetra

import app.convert.MapConvertible
import java.util.HashMap

class TerraStatusConfig : MapConvertible {
    var containerStat = true
    var engineStat = true

    override fun toMap(): Any {
        val map = HashMap<String, Any>()
        map["container_stat"] = containerStat
        map["engine_stat"] = engineStat
        return map
    }

    fun fromMap(any: Any?) {
        // Non-map input returns early and keeps the current values; missing or null keys become
        // true.
        val map = any as? Map<String, Any?> ?: return
        containerStat = map["container_stat"] as Boolean? ?: true
        engineStat = map["engine_stat"] as Boolean? ?: true
    }
}
