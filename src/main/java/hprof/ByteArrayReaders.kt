package hprof

/**
 * Reads the next two bytes at index as a signed short. Doesn't do bound checks, caller needs to
 * do it.
 */
public fun ByteArray.readShort(index: Int): Short {
    // Big-endian. Masking with 0xff stops a negative byte's sign bits from overwriting the high
    // byte; e.g. 0xFF, 0xFE gives -2.
    return (((this[index].toInt() and 0xff) shl 8)
        or (this[index + 1].toInt() and 0xff))
        .toShort()
}

/**
 * Reads the next four bytes at index as a signed int. Doesn't do bound checks, caller needs to
 * do it.
 */
public fun ByteArray.readInt(index: Int): Int {
    // Same big-endian masking; e.g. 0x00, 0x00, 0x01, 0x00 gives 256.
    return (((this[index].toInt() and 0xff) shl 24)
        or ((this[index + 1].toInt() and 0xff) shl 16)
        or ((this[index + 2].toInt() and 0xff) shl 8)
        or (this[index + 3].toInt() and 0xff))
}

/**
 * Reads the next eight bytes at index as a signed long. Doesn't do bound checks, caller needs to
 * do it.
 */
public fun ByteArray.readLong(index: Int): Long {
    // Bytes are widened to Long before shifting, since an Int cannot be shifted past 31 bits.
    return (((this[index].toLong() and 0xffL) shl 56)
        or ((this[index + 1].toLong() and 0xffL) shl 48)
        or ((this[index + 2].toLong() and 0xffL) shl 40)
        or ((this[index + 3].toLong() and 0xffL) shl 32)
        or ((this[index + 4].toLong() and 0xffL) shl 24)
        or ((this[index + 5].toLong() and 0xffL) shl 16)
        or ((this[index + 6].toLong() and 0xffL) shl 8)
        or (this[index + 7].toLong() and 0xffL))
}
