/*
 * Black list type codes; BroadcastAndMessage is sent as 1.
 */
package sg.bigo.fire.radarserviceapi.proto

enum class BlackType(val value: Int) {
    BroadcastAndMessage(1),
}
