/*
 * Four build stages, with ordinals 0 to 3 from Debug to Release.
 */
package sg.bigo.mobile.android.flutter.terra.adapter

enum class AppBuildMode {
    Debug, Alpha, Beta, Release
}
