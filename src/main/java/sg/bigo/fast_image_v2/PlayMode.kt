/*
 * Declares two play modes, REPEAT and SINGLE.
 */
package sg.bigo.fast_image_v2

enum class PlayMode {
  REPEAT, SINGLE
}
