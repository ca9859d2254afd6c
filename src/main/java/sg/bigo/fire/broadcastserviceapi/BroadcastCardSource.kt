/*
 * Maps each broadcast card source to a fixed integer code, starting at 1.
 */
package sg.bigo.fire.broadcastserviceapi

enum class BroadcastCardSource(val value: Int) {
    Hot(1),
    Follow(2),
    Profile(3)
}
