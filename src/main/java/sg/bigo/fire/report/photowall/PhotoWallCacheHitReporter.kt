/*
 * Photo wall cache hit outcomes as numeric action codes, with public event ID and parameter key
 * constants.
 */
package sg.bigo.fire.report.photowall

enum class PhotoWallCacheHitReporter(val action : Int) {

    UNKNOWN_EVENT(-1),
    HIT_NONE(0),
    HIT(1);

    companion object {
        private const val TAG = "PhotoWallCacheHitReporter"

        const val EVENT_ID = "050103107"

        const val PARAM_ACTION = "action"
        const val PARAM_URL = "url"
    }
}
