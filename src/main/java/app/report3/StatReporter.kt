/*
 * Receives each stat event by type, with its string parameters, which may be null.
 */
package app.report3

interface StatReporter {
    fun report(eventType: String, params: MutableMap<String, String>?)
}
