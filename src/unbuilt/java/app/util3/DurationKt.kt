/*
 * Packs a value into a Long by shifting it left one bit and storing a unit flag in the lowest bit,
 * then checks the result with DurationGuard. The millisecond variant uses flag 1, so 5 becomes 11.
 */
package app.util3

fun encodeWithUnit(normalValue: Long, unitDiscriminator: Int): Long =
    encodeRaw(normalValue, unitDiscriminator)

fun encodeMillis(normalMillis: Long): Long =encodeMillisRaw(normalMillis)

fun encodeMillisRaw(normalMillis: Long): Long = ((normalMillis shl 1) + 1)
    .also<Long>(DurationGuard::check)

// 数值左移一位，最低位存放单位标记
fun encodeRaw(normalValue: Long, unitDiscriminator: Int): Long =
    ((normalValue shl 1) + unitDiscriminator)
        .also<Long>(DurationGuard::check)
