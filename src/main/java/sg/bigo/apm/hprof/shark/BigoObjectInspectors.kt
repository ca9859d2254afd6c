package sg.bigo.apm.hprof.shark

import android.view.View
import shark.ObjectInspector
import shark.ObjectReporter

enum class BigoObjectInspectors : ObjectInspector {

    VIEW {
        override fun inspect(reporter: ObjectReporter) {
            reporter.whenInstanceOf("android.view.View") { instance ->
                // Adds a label to android.view.View instances stating the value of the mID field
                val viewClass = "android.view.View"
                // Both !! throw if the instance has no mID field or it is not an int.
                val mID = instance[viewClass, "mID"]!!.value.asInt!!
                // Views without an id get no label.
                if (mID != View.NO_ID) {
                    labels.add("View.mID = $mID")
                }
            }
        }
    };

    override abstract fun inspect(reporter: ObjectReporter)

    companion object {
        // Returns one inspector per enum constant.
        fun allInspectors(): List<ObjectInspector> {
            return values().toList()
        }
    }
}
