/*
 * Bridge module named "TerraAPM" whose collectStats merges container and/or engine statistics from
 * the BoostStatManager singleton into one string map, selected by two flags in the incoming
 * config, and returns it.
 */
package sg.bigo.mobile.android.flutter.terra.module.apm

import app.terra.ArgumentHolder
import app.terra.BaseBridgeModule
import app.terra.BridgeResultWrapper
import boost.BoostStatManager
import zalmetra.TerraStatusConfig

class TerraApmModule: BaseBridgeModule() {

    override fun getName(): String {
        return "TerraAPM"
    }

    fun collectStats(call: ArgumentHolder<TerraStatusConfig>, result: BridgeResultWrapper<Map<String, String>>) {
        val statMap = mutableMapOf<String, String>()
        val containerStat = call.value.containerStat
        val engineStat = call.value.engineStat

        if (containerStat) {
            BoostStatManager.getInstance().containerStat?.run { statMap.putAll(data) }
        }

        // Engine entries go in after container entries, so the engine value wins on a shared key;
        // a null stat source adds nothing.
        if (engineStat) {
            BoostStatManager.getInstance().engineStat?.run { statMap.putAll(data) }
        }

        result.success(statMap)
    }
}
