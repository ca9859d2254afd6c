package app.util2

import shark.HeapGraph
import shark.HeapObject
import shark.PrimitiveType
import app.leak.k_2
import app.leak.x_2

// Content size in bytes: element count times the byte size of the element type
inline val k_2.b_2.c_2.h_2.fieldValueSize: Int
    get() = when (c()) {
        // For example, 10 INT elements give 10 * 4 = 40 bytes.
        PrimitiveType.BOOLEAN -> b() * PrimitiveType.BOOLEAN.byteSize
        PrimitiveType.CHAR -> b() * PrimitiveType.CHAR.byteSize
        PrimitiveType.FLOAT -> b() * PrimitiveType.FLOAT.byteSize
        PrimitiveType.DOUBLE -> b() * PrimitiveType.DOUBLE.byteSize
        PrimitiveType.BYTE -> b() * PrimitiveType.BYTE.byteSize
        PrimitiveType.SHORT -> b() * PrimitiveType.SHORT.byteSize
        PrimitiveType.INT -> b() * PrimitiveType.INT.byteSize
        PrimitiveType.LONG -> b() * PrimitiveType.LONG.byteSize
    }

inline val x_2.isNonNullReference: Boolean
    get() = this is x_2.i_2 && !b()

// Describes a chain of object ids: each object followed by the field or index that leads to the next one
internal fun HeapGraph.describeHeapObjects(ids: LongArray?): String {
    // A null or empty id array yields an empty string instead of failing.
    if (ids == null || ids.isEmpty()) {
        return ""
    }

    val builder = StringBuilder()

    // Stops one id before the end so ids[index + 1] stays in range; the last id is printed after
    // the loop.
    for (index in 0 until ids.lastIndex) {
        val srcObj = findObjectByIdOrNull(ids[index])
        // An id missing from the graph is skipped along with its separator.
        if (srcObj != null) {
            builder.append(srcObj)
            val targetObj = findObjectByIdOrNull(ids[index + 1])
            if (targetObj == null) {
                builder.append(",")
            } else {
                if (srcObj is HeapObject.HeapInstance) {
                    val holderField = srcObj.readFields()
                        .firstOrNull { it.c().e() == targetObj.objectId }
                    if (holderField != null) {
                        builder.append("(${holderField.b()})")
                    }
                } else if (srcObj is HeapObject.HeapClass) {
                    val holderField = srcObj.readStaticFields()
                        .firstOrNull { it.c().e() == targetObj.objectId }
                    if (holderField != null) {
                        builder.append("(static ${holderField.b()})")
                    }
                } else if (srcObj is HeapObject.HeapObjectArray) {
                    val elements = srcObj.readRecord().a()
                    // Printed as index:length, where indexOf gives -1 if the next id is not an
                    // element.
                    builder.append("(${srcObj.readRecord().a().indexOf(targetObj.objectId)}:${elements.size})")
                }

                builder.append(",")
            }
        }
    }

    // This part alone is printed when the array holds a single id.
    findObjectByIdOrNull(ids.last())?.also {
        builder.append(it)
        if (it is HeapObject.HeapClass) {
            builder.append("(${it.objectId})")
        }
    }


    return builder.toString()
}
