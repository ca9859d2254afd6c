package flutter.bridge

/**
 * Checks, before a Flutter page opens, that the Flutter library can serve it.
 */
interface LibraryChecker {
    fun check(): Boolean
}
