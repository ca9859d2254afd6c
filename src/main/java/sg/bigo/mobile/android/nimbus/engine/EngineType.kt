package sg.bigo.mobile.android.nimbus.engine

/**
 * The kinds of page engine: a plain WebView, or a native (hippy) renderer.
 */
enum class EngineType {
    WEB_VIEW,
    WEB_NATIVE
}
