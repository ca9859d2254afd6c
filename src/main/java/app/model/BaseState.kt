/*
 * Open mutable state holding a count and label for subclasses.
 */
package app.model

open class BaseState {
    var count: Int = 0
    var label: String = ""
}
