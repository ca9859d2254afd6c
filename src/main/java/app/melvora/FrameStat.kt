/*
 * Mutable timing record: start uptime, wall duration and thread CPU duration, all in milliseconds.
 */
package app.melvora

data class FrameStat(
    var frameTime: Long,
    var costMs: Long,
    var cpuCostMs: Long
)
