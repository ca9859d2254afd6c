/*
 * Helpers for reading a Shark heap graph: a byte size for primitive array records, a non-null
 * reference test for held values, and a text form of a path of object ids. describeHeapObjects
 * resolves each id in the graph. For every consecutive pair, it looks for the instance field,
 * static field or array slot in the first object that points to the second, and appends it in
 * parentheses.
 */
package app.util2

import shark.HeapGraph
import shark.HeapObject
import shark.PrimitiveType
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.PrimitiveArrayDumpRecord
import shark.ValueHolder

// Content size in bytes: element count times the byte size of the element type
inline val PrimitiveArrayDumpRecord.fieldValueSize: Int
    get() = when (this) {
        is PrimitiveArrayDumpRecord.BooleanArrayDump -> size * PrimitiveType.BOOLEAN.byteSize
        is PrimitiveArrayDumpRecord.CharArrayDump -> size * PrimitiveType.CHAR.byteSize
        is PrimitiveArrayDumpRecord.FloatArrayDump -> size * PrimitiveType.FLOAT.byteSize
        is PrimitiveArrayDumpRecord.DoubleArrayDump -> size * PrimitiveType.DOUBLE.byteSize
        is PrimitiveArrayDumpRecord.ByteArrayDump -> size * PrimitiveType.BYTE.byteSize
        is PrimitiveArrayDumpRecord.ShortArrayDump -> size * PrimitiveType.SHORT.byteSize
        is PrimitiveArrayDumpRecord.IntArrayDump -> size * PrimitiveType.INT.byteSize
        is PrimitiveArrayDumpRecord.LongArrayDump -> size * PrimitiveType.LONG.byteSize
    }

/**
 * True only for reference holders that are not null; primitive holders always give false.
 */
inline val ValueHolder.isNonNullReference: Boolean
    get() = this is ValueHolder.ReferenceHolder && !isNull

// Describes a chain of object ids: each object followed by the field or index that leads to the next one
internal fun HeapGraph.describeHeapObjects(ids: LongArray?): String {
    if (ids == null || ids.isEmpty()) {
        return ""
    }

    val builder = StringBuilder()

    // Stops at the second-to-last id so each step can look at ids[index + 1]; the last id is
    // appended after the loop, and a single id skips the loop entirely.
    for (index in 0 until ids.lastIndex) {
        val srcObj = findObjectByIdOrNull(ids[index])
        // An id not found in the graph adds nothing, not even a separator.
        if (srcObj != null) {
            builder.append(srcObj)
            val targetObj = findObjectByIdOrNull(ids[index + 1])
            if (targetObj == null) {
                builder.append(",")
            } else {
                if (srcObj is HeapObject.HeapInstance) {
                    val holderField = srcObj.readFields()
                        .firstOrNull { it.value.asObjectId == targetObj.objectId }
                    if (holderField != null) {
                        builder.append("(${holderField.name})")
                    }
                } else if (srcObj is HeapObject.HeapClass) {
                    val holderField = srcObj.readStaticFields()
                        .firstOrNull { it.value.asObjectId == targetObj.objectId }
                    if (holderField != null) {
                        builder.append("(static ${holderField.name})")
                    }
                } else if (srcObj is HeapObject.HeapObjectArray) {
                    val elements = srcObj.readRecord().elementIds
                    // Appends index:length, for example (2:5) when the next object is the third of
                    // five elements, or (-1:5) when it is not among them.
                    builder.append("(${srcObj.readRecord().elementIds.indexOf(targetObj.objectId)}:${elements.size})")
                }

                builder.append(",")
            }
        }
    }

    findObjectByIdOrNull(ids.last())?.also {
        builder.append(it)
        if (it is HeapObject.HeapClass) {
            // Classes also get their object id appended after their text form.
            builder.append("(${it.objectId})")
        }
    }


    return builder.toString()
}
