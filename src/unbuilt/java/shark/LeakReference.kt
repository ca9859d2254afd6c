/*
 * Holds a serializable leak reference's element type and name. fromV20 rebuilds a
 * LeakTraceReference from it, mapping each LeakTraceElement.Type to the matching ReferenceType.
 */
package shark

import java.io.Serializable

class LeakReference : Serializable {

    companion object {
        private const val serialVersionUID = 2028550902155599651L
    }

    private var type: LeakTraceElement.Type? = null

    private var name: String? = null

    /**
     * Both type and name are dereferenced with !!, so a NullPointerException is thrown if either
     * is unset.
     */
    fun fromV20(originObject: LeakTraceObject): LeakTraceReference {
        return LeakTraceReference(originObject, when (type!!) {
            LeakTraceElement.Type.INSTANCE_FIELD -> LeakTraceReference.ReferenceType.INSTANCE_FIELD
            LeakTraceElement.Type.STATIC_FIELD -> LeakTraceReference.ReferenceType.STATIC_FIELD
            LeakTraceElement.Type.LOCAL -> LeakTraceReference.ReferenceType.LOCAL
            LeakTraceElement.Type.ARRAY_ENTRY -> LeakTraceReference.ReferenceType.ARRAY_ENTRY
        }, name!!)
    }
}
