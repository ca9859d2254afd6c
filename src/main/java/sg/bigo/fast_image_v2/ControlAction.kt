/*
 * Declares four playback commands: pause, resume, start and stop.
 */
package sg.bigo.fast_image_v2

enum class ControlAction {
  PAUSE, RESUME, START, STOP
}
