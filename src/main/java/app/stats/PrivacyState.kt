package app.stats

/**
 * Process-wide agreement flag; it starts false on each launch.
 */
object PrivacyState {
    var agreed = false
}
