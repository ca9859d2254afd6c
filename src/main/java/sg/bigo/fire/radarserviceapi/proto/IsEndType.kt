/*
 * Byte-sized end flag: NOT_END is 0, END is 1.
 */
package sg.bigo.fire.radarserviceapi.proto

enum class IsEndType(val value: Byte) {
    NOT_END(0),
    END(1),
}
