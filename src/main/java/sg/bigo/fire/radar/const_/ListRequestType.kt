/*
 * Pairs each list kind, radar or note, with a fixed integer value.
 */
package sg.bigo.fire.radar.const_

enum class ListRequestType(val value: Int) {
    RADAR(0),
    NOTE(1)
}
