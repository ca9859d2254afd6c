/*
 * Two app states; TextureManager maps Dart lifecycle strings onto these.
 */
package sg.bigo.fast_image_v2

enum class FlutterAppLifecycleState {
  RESUMED,
  PAUSED

}
