/*
 * Pairs a decoded heap value with its declaring class id and name string id.
 */
package hprof

import shark.ValueHolder as HeapValue

class FieldValue(
    val declaringClassId: Long,
    val nameStringId: Long,
    val value: HeapValue
)
