/*
 * Decodes the packed field bytes of one instance dump record into typed heap values through a
 * single moving cursor. The cursor starts at zero, and each read advances it by the number of
 * bytes consumed. readValue must therefore be called once per field, in exactly the order the
 * fields are laid out, or every later value is read from the wrong offset. Multi-byte values are
 * decoded big-endian through the ByteArray extension readers, and reference width comes from
 * identifierByteSize.
 */
package hprof

import shark.HprofRecord
import shark.ValueHolder as HeapValue
import shark.PrimitiveType

class HprofValueReader(
    @JvmField val record: HprofRecord.HeapDumpRecord.ObjectRecord.InstanceDumpRecord,
    @JvmField val identifierByteSize: Int
) {

    /**
     * Byte offset of the next unread value; with 4-byte ids, reading an int, then a long, then a
     * reference moves it 0, 4, 12, 16.
     */
    @JvmField
    var position = 0

    fun readValue(field: HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord.FieldRecord): HeapValue {
        // The type code picks both the holder and how many bytes are consumed; an unknown code
        // throws without moving position.
        return when (field.type) {
            OBJECT_TYPE -> HeapValue.ReferenceHolder(readId())
            BOOLEAN_TYPE -> HeapValue.BooleanHolder(readBoolean())
            CHAR_TYPE -> HeapValue.CharHolder(readChar())
            FLOAT_TYPE -> HeapValue.FloatHolder(readFloat())
            DOUBLE_TYPE -> HeapValue.DoubleHolder(readDouble())
            BYTE_TYPE -> HeapValue.ByteHolder(readByte())
            SHORT_TYPE -> HeapValue.ShortHolder(readShort())
            INT_TYPE -> HeapValue.IntHolder(readInt())
            LONG_TYPE -> HeapValue.LongHolder(readLong())
            else -> throw IllegalStateException("Unknown type ${field.type}")
        }
    }

    /**
     * The 1, 2 and 4 byte cases are read as signed values and then widened, so an id whose top bit
     * is set comes back negative.
     */
    fun readId(): Long {
        return when (identifierByteSize) {
            1 -> readByte().toLong()
            2 -> readShort().toLong()
            4 -> readInt().toLong()
            8 -> readLong()
            else -> throw IllegalArgumentException("ID Length must be 1, 2, 4, or 8")
        }
    }

    fun readBoolean(): Boolean {
        return record.fieldValues[position++] != 0.toByte()
    }

    fun readByte(): Byte {
        return record.fieldValues[position++]
    }

    fun readInt(): Int {
        return record.fieldValues
            .readInt(position)
            .also { position += 4 }
    }

    fun readShort(): Short {
        return record.fieldValues
            .readShort(position)
            .also { position += 2 }
    }

    fun readLong(): Long {
        return record.fieldValues
            .readLong(position)
            .also { position += 8 }
    }

    /**
     * Reinterprets the bit pattern of the four bytes rather than converting the integer value.
     */
    fun readFloat(): Float = Float.fromBits(readInt())

    fun readDouble(): Double = Double.fromBits(readLong())

    /**
     * Decodes the two bytes at position as one UTF-16 big-endian code unit and keeps its first
     * char.
     */
    fun readChar(): Char {
        return String(record.fieldValues, position, 2, Charsets.UTF_16BE)[0].also {
            position += 2
        }
    }

    companion object {
        const val OBJECT_TYPE = 2
        @JvmField val BOOLEAN_TYPE = PrimitiveType.BOOLEAN.hprofType
        @JvmField val CHAR_TYPE = PrimitiveType.CHAR.hprofType
        @JvmField val FLOAT_TYPE = PrimitiveType.FLOAT.hprofType
        @JvmField val DOUBLE_TYPE = PrimitiveType.DOUBLE.hprofType
        @JvmField val BYTE_TYPE = PrimitiveType.BYTE.hprofType
        @JvmField val SHORT_TYPE = PrimitiveType.SHORT.hprofType
        @JvmField val INT_TYPE = PrimitiveType.INT.hprofType
        @JvmField val LONG_TYPE = PrimitiveType.LONG.hprofType
    }
}
