/*
 * Bundles heap-analysis results (largest retained objects, leak objects, filtered class aggregates
 * and per-object label sets) and flattens them into a string map for reporting. toMap serializes
 * each collection to JSON with Gson and adds short tags taken from the lists: the first top
 * object's class and root, the most frequent leak class, and the filtered class with the largest
 * retained size.
 */
package sg.bigo.apm.hprof.stat

import androidx.annotation.Keep
import com.google.gson.Gson
import java.io.Serializable
import plugin.Reportable

@Keep
class HeapComponents(
    val topInstances: List<BigoHeapObject>,
    val leakInstances: List<BigoHeapObject>,
    val filteredInstances: List<FilteredHeapInstance>,
    val instancesLabels: Map<Long, Set<String>>,
) : Serializable, Reportable {

    fun toMap(): Map<String, String> {
        val gson = Gson()
        return LinkedHashMap<String, String>().apply {
            // Read from index 0 without sorting; an empty list leaves both keys out of the map.
            topInstances.getOrNull(0)?.apply {
                put("top_instance_tag", className)
                put("top_instance_sub_tag", gcRoot)
            }
            put("top_instances", gson.toJson(topInstances))
            put("leak_instances", gson.toJson(leakInstances))
            put("leak_instances_tag", getLeakInstancesTag())
            put("filtered_instances", gson.toJson(filteredInstances))
            put("filtered_instances_tag",getFilteredInstancesTag())
            put("instances_labels", gson.toJson(instancesLabels))
        }
    }

    private fun getFilteredInstancesTag(): String {
        return filteredInstances.run {
            if(isEmpty()){
                "no_filtered"
            } else{
                // The stable sort keeps the earlier entry when retained sizes tie.
                sortedByDescending {
                    it.retainedSize
                }[0].className
            }
        }
    }

    private fun getLeakInstancesTag(): String {
        return leakInstances.run {
            if (isEmpty()) {
                "no_leak"
            } else {
                //统计list里对象的数量
                val map = mutableMapOf<String, Int>()
                // Counts objects per class, e.g. [A, B, A] gives {A=2, B=1}, so the tag becomes A.
                this.forEach { obj ->
                    map[obj.className] = (map[obj.className] ?: 0) + 1
                }
                // descending排序，然后取第一个，放置key
                map.toList().sortedByDescending { (_, value) ->
                    value
                }.getOrNull(0)?.first ?: "no_leak"
            }
        }
    }

    override fun toString(): String {
        return "HeapComponents(topInstances=$topInstances, leakInstances=$leakInstances, filteredInstances=$filteredInstances, instancesLabels=$instancesLabels)"
    }


}
