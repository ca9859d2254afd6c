/*
 * Numbered sources from which a broadcast list can be entered.
 */
package sg.bigo.fire.broadcastservice

/**
 * 进入广播的来源
 */
enum class BroadcastCardSource (val value: Int) {
  Hot(1),
  Follow(2),
  Profile(3)
}
